/*
 * Record of one exchange order: the goods taken, the points spent, the order state and numbers,
 * and the recipient's name, phone and address. Every field except islimit and state is a string,
 * so callers must parse numbers themselves.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class ExchangeRecordGood implements Serializable {

    private String goods_id;
    private String goods_name;
    private String goods_thumb;
    /**
     * An int flag. GoodsDetailEntity documents 1 as a time-limited offer that is priced by
     * limit_integral.
     */
    private int islimit;
    /**
     * Point amounts are strings here, while GoodsDetailEntity keeps integral as an int. Values
     * must be converted before any arithmetic or comparison.
     */
    private String limit_integral;
    private String consume_integral;
    /**
     * State is a plain int whose meanings are not defined in this class; it stays 0 when never
     * set.
     */
    private int state;
    /**
     * sn and ordersn are separate strings, and nothing here links one to the other.
     */
    private String sn;
    private String member_name;
    private String phone;
    private String address;
    private String ordersn;
    /**
     * The order time is kept as the raw string received, unparsed.
     */
    private String order_time;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public int getIslimit() {
        return islimit;
    }

    public void setIslimit(int islimit) {
        this.islimit = islimit;
    }

    public String getLimit_integral() {
        return limit_integral;
    }

    public void setLimit_integral(String limit_integral) {
        this.limit_integral = limit_integral;
    }

    public String getConsume_integral() {
        return consume_integral;
    }

    public void setConsume_integral(String consume_integral) {
        this.consume_integral = consume_integral;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }
}
