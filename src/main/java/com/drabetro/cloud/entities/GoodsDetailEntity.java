/*
 * Full detail of one mall goods item. Unlike GoodsEntity it does not implement Serializable, so it
 * cannot be passed anywhere Java serialization is required.
 */
package com.drabetro.cloud.entities;

/**
 * One goods of the points mall (data.detail of app/mall). islimit 1 marks a time-limited offer,
 * sold for limit_integral instead of integral. content is the description as HTML.
 */
public class GoodsDetailEntity {
    private String goods_id;
    private String name;
    private String thumb_url;
    private int integral;
    /**
     * limit_integral is a string while integral is an int. Showing the price means picking one of
     * them by islimit, and limit_integral must be parsed before any arithmetic.
     */
    private String limit_integral;
    private int islimit;
    /**
     * inventory is the stock count. At 0, nothing in this class blocks an exchange, so callers
     * must check it themselves.
     */
    private int inventory;
    private String content;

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

    public String getLimit_integral() {
        return limit_integral;
    }

    public void setLimit_integral(String limit_integral) {
        this.limit_integral = limit_integral;
    }

    public int getIslimit() {
        return islimit;
    }

    public void setIslimit(int islimit) {
        this.islimit = islimit;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
