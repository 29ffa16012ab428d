/*
 * Plain data holder for one applied-experience entry, made only of public string fields.
 */
package com.quavovia.experience.bean;

public class AppliedBean {
    public String id;
    public String gid;
    public String label_url;

    public String goods_name;
    public String goods_img;
    public String applytime;

    public String eid;
    public String status_val;
    public String status_text;
}
