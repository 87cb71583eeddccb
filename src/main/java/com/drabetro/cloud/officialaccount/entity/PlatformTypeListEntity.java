/*
 * Holds a list of area entries, each an id paired with a display name.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The areas of the account list.
 */
public class PlatformTypeListEntity implements Serializable {

    private ArrayList<PlatformTypeEntity> list;

    /**
     * The list stays null after this constructor, so iterating getList() needs a null check until
     * setList runs.
     */
    public PlatformTypeListEntity() {
    }

    public ArrayList<PlatformTypeEntity> getList() {
        return list;
    }

    public void setList(ArrayList<PlatformTypeEntity> list) {
        this.list = list;
    }

    /**
     * An area the accounts can be filtered by.
     */
    public class PlatformTypeEntity implements Serializable {

        private String area_id;
        private String name;

        /**
         * The area class is inner, not static. Building one needs an enclosing instance, as in
         * outer.new PlatformTypeEntity(id, name), and each area keeps a reference to that list, so
         * serializing an area serializes the outer list too.
         */
        public PlatformTypeEntity(String area_id, String name) {
            this.area_id = area_id;
            this.name = name;
        }

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
