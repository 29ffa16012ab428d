/*
 * Mutable keyword holder that can travel through a Java object stream.
 */
package com.quavovia.home.bean;

import java.io.Serializable;

/**
 * One saved search keyword; the list is cached in History.dat with ObjectOutputStream.
 */
public class SearchHistoryBean implements Serializable {
    /**
     * Fixed, so cached lists stay readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
