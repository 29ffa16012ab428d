/*
 * Holds an order number, goods name, price and qccode as public strings.
 */
package com.quavovia.person.bean;

public class OrderDetailBean {

    public String orderSn;
    public String goods_name;
    public String price;
    public String qccode;

}
