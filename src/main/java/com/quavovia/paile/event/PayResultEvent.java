/*
 * Pay outcome code posted by WXPayEntryActivity: 100 or WeChat's errCode.
 */
package com.quavovia.paile.event;

public class PayResultEvent {
    public int value;

    public PayResultEvent(int value) {
        this.value = value;
    }
}
