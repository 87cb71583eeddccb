/*
 * List entry for one goods item: id, name, thumbnail, point price, stock, a limited price and two
 * time strings. It is Serializable, unlike GoodsDetailEntity, and has no islimit field of its own.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class GoodsEntity implements Serializable {

    private String goods_id;
    private String name;
    private String thumb_url;
    private int integral;
    private int inventory;
    /**
     * A string, unlike integral.
     */
    private String limit_integral;
    /**
     * now_time and off_time are kept as unparsed strings. A countdown can compare them only after
     * the caller converts both to times in the same format.
     */
    private String now_time;
    private String off_time;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public String getLimit_integral() {
        return limit_integral;
    }

    public void setLimit_integral(String limit_integral) {
        this.limit_integral = limit_integral;
    }

    public String getNow_time() {
        return now_time;
    }

    public void setNow_time(String now_time) {
        this.now_time = now_time;
    }

    public String getOff_time() {
        return off_time;
    }

    public void setOff_time(String off_time) {
        this.off_time = off_time;
    }
}
