/*
 * Holds one public alipayStr field, read and written directly without accessors.
 */
package com.quavovia.common.pay.bean;

public class PayStringBean {

    public String alipayStr;

}
