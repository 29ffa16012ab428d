/*
 * Generic reply envelope; T fixes the payload type so one class serves every endpoint.
 */
package com.quavovia.common.bean;

/**
 * The envelope every shop API answer comes in: code 0 means success, message explains a failure,
 * data carries the payload.
 */
public class HttpResposeBean<T> {
    public int code;
    public String message;
    public T data;
}
