/*
 * Holds one coupon record as public strings, including prices, type, validity window and status;
 * no value is parsed or checked.
 */
package com.quavovia.person.bean;

public class CouponBean {

    public String id;
    public String cid;
    public String title;
    public String uid;
    public String full_price;
    public String price;
    public String type;
    public String start_time;
    public String end_time;
    public String ctime;
    public String utime;
    public String status;
    public String source;
}
