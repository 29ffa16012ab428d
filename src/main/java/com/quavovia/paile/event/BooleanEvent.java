/*
 * Event holding one boolean in a public, writable field.
 */
package com.quavovia.paile.event;

public class BooleanEvent {
    public boolean value;

    public BooleanEvent(boolean value) {
        this.value = value;
    }
}
