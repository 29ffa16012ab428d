/*
 * Pairs a mark with an order_sn through plain accessors; both stay null until set, since no
 * constructor takes them.
 */
package com.quavovia.common.pay.bean;

public class WechatEventBusBean {
    private String mark;
    private String order_sn;

    public String getMark() {
        return mark;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }
}
