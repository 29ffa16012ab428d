/*
 * Event holding one boolean, fixed at construction and read by getFlag.
 */
package com.quavovia.paile.event;

public class FlagEvent {
    private boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
