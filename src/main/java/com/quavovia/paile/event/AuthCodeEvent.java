/*
 * Carries a WeChat sign-in code; WXEntryActivity posts it sticky.
 */
package com.quavovia.paile.event;

public class AuthCodeEvent {
    public String code;

    public AuthCodeEvent(String code) {
        this.code = code;
    }
}
