/*
 * One city entry: an id and a display name, both as text.
 */
package com.quavovia.home.bean;

public class CityBean {
    private String id;
    private String city_name;

    public String getId() {
        return id;
    }

    public String getCity_name() {
        return city_name;
    }
}
