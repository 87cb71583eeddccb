/*
 * Carries a set of start-up settings as a plain bean extending BaseDataEntity: province, city and
 * area ids with names, display flags and numbers, a column URL, forcing flags and ids, a level and
 * a current id. Each data field is private with a getter and setter, and nothing is derived or
 * checked, so unset ints read 0, the boolean reads false and strings read null.
 */
package com.drabetro.cloud.entities;

import com.drabetro.ctmediacloud.base.BaseDataEntity;

public class ConsultStartDataEntity extends BaseDataEntity {

    /**
     * Fixed serialization version; changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Ids and names come in matching pairs per region level; nothing checks that a name agrees
     * with its id.
     */
    private int area_id;
    private int city_id;
    private int province_id;
    private String area_name;
    private String city_name;
    private String province_name;
    /**
     * This one field is reached through two accessor pairs, getIs_float/setIs_float and
     * getFloat1/setFloat1, so writing through either changes what both return.
     */
    private int is_float;
    private int comment_time;
    private int style;
    private int column_first;
    private String column_url;
    private int is_column;
    /**
     * Two getters, is_force() and isIs_force(), return this same value; setIs_force is its only
     * setter.
     */
    private boolean is_force;
    private int force_type;
    private String force_id;
    private int level;
    private int current_id;

    public int getIs_float() {
        return is_float;
    }

    public void setIs_float(int is_float) {
        this.is_float = is_float;
    }

    /**
     * Returns the same field as isIs_force.
     */
    public boolean is_force() {
        return is_force;
    }

    public int getIs_column() {
        return is_column;
    }

    public void setIs_column(int is_column) {
        this.is_column = is_column;
    }

    public String getColumn_url() {
        return column_url;
    }

    public void setColumn_url(String column_url) {
        this.column_url = column_url;
    }

    public int getColumn_first() {
        return column_first;
    }

    public void setColumn_first(int column_first) {
        this.column_first = column_first;
    }

    public int getComment_time() {
        return comment_time;
    }

    public void setComment_time(int comment_time) {
        this.comment_time = comment_time;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Alias of getIs_float over the same field.
     */
    public int getFloat1() {
        return is_float;
    }

    /**
     * Alias of setIs_float; it writes is_float.
     */
    public void setFloat1(int is_float) {
        this.is_float = is_float;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getForce_id() {
        return force_id;
    }

    public void setForce_id(String force_id) {
        this.force_id = force_id;
    }

    public boolean isIs_force() {
        return is_force;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public int getForce_type() {
        return force_type;
    }

    public void setForce_type(int force_type) {
        this.force_type = force_type;
    }

    public int getCurrent_id() {
        return current_id;
    }

    public void setCurrent_id(int current_id) {
        this.current_id = current_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }


}
