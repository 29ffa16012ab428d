/*
 * Holds an order price as text, read-only through getPrice.
 */
package com.quavovia.common.pay.bean;

public class OrderPriceBean {
    private String price;

    public String getPrice() {
        return price;
    }
}
