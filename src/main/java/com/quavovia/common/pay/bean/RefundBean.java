/*
 * Holds public subcode and submsg strings, accessed directly without accessors.
 */
package com.quavovia.common.pay.bean;

public class RefundBean {
    public String subcode;

    public String submsg;
}
