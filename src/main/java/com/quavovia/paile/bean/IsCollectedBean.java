/*
 * Collect status reply holding one public text flag.
 */
package com.quavovia.paile.bean;

public class IsCollectedBean {
    /** "1" when the goods is already collected. */
    public String iscollect;
}
