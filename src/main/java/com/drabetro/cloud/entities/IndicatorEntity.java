/*
 * Channel menu made of a recommended channel list and a list of named groups, each holding its
 * child channels. Both levels reuse MenuChildEntity for the channels themselves.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The shared channel menu (data.menu of the share request): recommended channels and the channel groups.
 */
public class IndicatorEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored copies readable after compatible field changes; the
     * nested Indicator declares none.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A flag that this class only stores; nothing here sets or reads it.
     */
    private boolean localdata;
    private List<MenuChildEntity> recommend;
    private List<Indicator> list;

    public boolean isLocaldata() {
        return localdata;
    }

    public void setLocaldata(boolean localdata) {
        this.localdata = localdata;
    }

    public List<MenuChildEntity> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<MenuChildEntity> recommend) {
        this.recommend = recommend;
    }

    public List<Indicator> getList() {
        return list;
    }

    public void setList(List<Indicator> list) {
        this.list = list;
    }

    /**
     * A group of channels.
     */
    public class Indicator implements Serializable {

        /**
         * Indicator is a non-static inner class, so each group holds a reference to its enclosing
         * menu and is serialized together with it.
         */
        private int id;
        private String name;
        private List<MenuChildEntity> children;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<MenuChildEntity> getChildren() {
            return children;
        }

        public void setChildren(List<MenuChildEntity> children) {
            this.children = children;
        }
    }
}
