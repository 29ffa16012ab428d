/*
 * Holds one order as public strings filled directly with no checks. OrderItemHolder reads the
 * store and goods names, goods image, sum, both prices and order_sn to fill a list row and to
 * request the order's status.
 */
package com.quavovia.person.bean;

public class OrderBean {

    public String id;   //订单ID
    public String order_sn; //订单号
    public String price;
    public String status;
    public String uid;
    public String gid;
    public String sid;
    public String sum;  //数量
    public String ctime;
    public String stime;
    public String ticket_id;
    public String utime;
    public String is_experience;    //是否体验票
    public String goods_name;
    public String goods_img;
    public String goods_price;  //原价
    public String sale_price;   //优惠价
    public String goods_store;
    public String weight;
    public String goods_grade;
    public String show_status;  //显示状态
    public String store_name;
}
