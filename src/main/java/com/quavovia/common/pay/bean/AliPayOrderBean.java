/*
 * Mutable holder for a single string, alipayStr, read and written through its getter and setter;
 * toString prints it in quotes.
 */
package com.quavovia.common.pay.bean;

public class AliPayOrderBean {
    private String alipayStr;

    public String getAlipayStr() {
        return alipayStr;
    }

    public void setAlipayStr(String alipayStr) {
        this.alipayStr = alipayStr;
    }

    @Override
    public String toString() {
        return "AliPayOrderBean{" +
                "alipayStr='" + alipayStr + '\'' +
                '}';
    }
}
