/*
 * Carries one status string; OrderItemHolder opens the QR code only when it equals "1".
 */
package com.quavovia.person.bean;

public class OrderStatusBean {

    public String status;
}
