/*
 * Holds one favourited goods record as sixteen private strings, each reached through a plain
 * getter and setter pair. Nothing is parsed or checked: prices, weight, stock, grade and sold
 * counts stay text, so a caller that does arithmetic must convert them and handle null or
 * malformed values itself.
 */
package com.quavovia.person.bean;

public class CollectShopBean {

    /**
     * Identity and timestamp fields (id, ctime, utime, sid) are kept exactly as given; no format
     * is enforced.
     */
    private String id;
    private String ctime;
    private String utime;
    private String sid;
    private String goods_name;
    private String weight;
    /**
     * goods_price and sale_price are separate strings; nothing here keeps sale_price below
     * goods_price or ties the two together.
     */
    private String goods_price;
    private String sale_price;
    private String goods_store;
    private String goods_img;
    /**
     * is_experience is a text flag, so tests against it must compare strings rather than booleans.
     */
    private String is_experience;
    private String show_status;
    /**
     * show_status and show_status_value are stored independently; setting one never updates the
     * other.
     */
    private String show_status_value;
    private String goods_desc;
    private String goods_grade;
    private String goods_sold;

    /**
     * Every setter assigns the given value as is, so null is accepted and later returned by the
     * matching getter.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_store() { return goods_store; }

    public void setGoods_store(String goods_store) { this.goods_store = goods_store; }

    public String getShow_status() {
        return show_status;
    }

    public void setShow_status(String show_status) {
        this.show_status = show_status;
    }

    public String getShow_status_value() {
        return show_status_value;
    }

    public void setShow_status_value(String show_status_value) {
        this.show_status_value = show_status_value;
    }

    public String getGoods_grade() {
        return goods_grade;
    }

    public void setGoods_grade(String goods_grade) {
        this.goods_grade = goods_grade;
    }

    public String getGoods_sold() {
        return goods_sold;
    }

    public void setGoods_sold(String goods_sold) {
        this.goods_sold = goods_sold;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public String getIs_experience() {
        return is_experience;
    }

    public void setIs_experience(String is_experience) {
        this.is_experience = is_experience;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }
}
