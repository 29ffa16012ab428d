/*
 * Plain holder for two string fields, order and order_name, each read and written only through a
 * matching getter and setter.
 */
package com.quavovia.home.bean;

public class SortBean {
    private String order;
    private String order_name;

    public String getOrder() {
        return order;
    }

    public String getOrder_name() {
        return order_name;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }
}
