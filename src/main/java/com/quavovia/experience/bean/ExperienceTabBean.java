/*
 * Holds one row of the experience tabs as public strings and serves both tab types. ExpHolder
 * reads the goods, price, quota, applicant and end_time fields plus id. ExpAppliedHolder reads
 * goods_img, goods_name, status_text, applytime, id and eid. Values stay as raw strings, so prices
 * are displayed without parsing.
 */
package com.quavovia.experience.bean;

public class ExperienceTabBean {

    public String id;
    public String gid;
    public String label_url;
    public String sum_num;
    public String end_time;
    public String goods_name;
    public String goods_price;
    public String sale_price;
    public String goods_img;
    public String haveApply;
    public String st_time;

    public String ed_time;
    public String start_time;
    public String topImgUrl;
    //体验进度相关
    public String eid;
    public String status_val;
    public String applytime;
    public String status_text;
    public String store_address;

    /**
     * Prints only part of the fields: st_time, ed_time, start_time, topImgUrl and store_address
     * are left out.
     */
    @Override
    public String toString() {
        return "ExperienceTabBean{" +
                "id='" + id + '\'' +
                ", gid='" + gid + '\'' +
                ", label_url='" + label_url + '\'' +
                ", sum_num='" + sum_num + '\'' +
                ", end_time='" + end_time + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", sale_price='" + sale_price + '\'' +
                ", goods_img='" + goods_img + '\'' +
                ", haveApply='" + haveApply + '\'' +
                ", eid='" + eid + '\'' +
                ", status_val='" + status_val + '\'' +
                ", applytime='" + applytime + '\'' +
                ", status_text='" + status_text + '\'' +
                '}';
    }
}
