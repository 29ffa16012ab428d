/*
 * Stores one row of goods data: two ids, a creation time, a name, an address, a distance, two
 * prices and an image reference. Every field is a String with a plain getter and setter, so
 * distance and prices reach callers unparsed and start out null.
 */
package com.quavovia.home.bean;

public class HotStyleBean {
    private String sid;
    private String gid;
    private String ctime;
    private String goods_name;
    private String store_sadd;
    /**
     * Held as text, so a text comparison would put "10" before "9"; parse it before ordering by
     * distance.
     */
    private String distance;
    private String goods_price;
    private String goods_img;
    private String sale_price;

    public String getCtime() {
        return ctime;
    }

    public String getDistance() {
        return distance;
    }

    public String getGid() {
        return gid;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getSale_price() {
        return sale_price;
    }

    public String getSid() {
        return sid;
    }

    public String getStore_sadd() {
        return store_sadd;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStore_sadd(String store_sadd) {
        this.store_sadd = store_sadd;
    }
}
