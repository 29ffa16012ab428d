/*
 * Holds an uploaded picture's id, uri, width and height as strings.
 */
package com.quavovia.person.bean;

public class UpLoadPictureBean {

    public String id;
    public String uri;
    public String width;
    public String height;
}
