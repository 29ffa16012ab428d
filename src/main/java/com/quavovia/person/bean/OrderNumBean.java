/*
 * Holds four int counters, all zero until set; toString prints the zone field under the label
 * zero.
 */
package com.quavovia.person.bean;

public class OrderNumBean {

    public int zone;
    public int one;
    public int five;
    public int six;

    @Override
    public String toString() {
        return "OrderNumBean{" +
                "zero=" + zone +
                ", one=" + one +
                ", five=" + five +
                ", six=" + six +
                '}';
    }
}
