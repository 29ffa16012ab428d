/*
 * Mutable holder grouping four strings, subcode, submsg, order_sn and balance, each read and
 * written through plain accessors with no parsing or checks.
 */
package com.quavovia.common.pay.bean;

public class PailePayBean {

    private String subcode;

    private String submsg;

    private String order_sn;

    /**
     * Kept as a String; nothing here converts balance to a number, so any arithmetic or formatting
     * happens elsewhere.
     */
    private String balance;

    public String getBalance() {
        return balance;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getSubcode() {
        return subcode;
    }

    public String getSubmsg() {
        return submsg;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setSubcode(String subcode) {
        this.subcode = subcode;
    }

    public void setSubmsg(String submsg) {
        this.submsg = submsg;
    }

    @Override
    public String toString() {
        // Quotes every field, so a null one prints as 'null'.
        return "PailePayBean{" +
                "subcode='" + subcode + '\'' +
                ", submsg='" + submsg + '\'' +
                ", order_sn='" + order_sn + '\'' +
                ", balance='" + balance + '\'' +
                '}';
    }
}
