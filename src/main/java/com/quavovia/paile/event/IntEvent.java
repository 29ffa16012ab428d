/*
 * Event holding one int in a public, writable field.
 */
package com.quavovia.paile.event;

public class IntEvent {
    public int value;

    public IntEvent(int value) {
        this.value = value;
    }
}
