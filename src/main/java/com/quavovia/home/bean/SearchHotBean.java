/*
 * One hot search term, read-only through getName.
 */
package com.quavovia.home.bean;

public class SearchHotBean {
    private String name;

    public String getName() {
        return name;
    }
}
