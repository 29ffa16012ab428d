/*
 * Mutable holder for one order line: order number, goods name, goods image and price, all kept as
 * strings with no checks.
 */
package com.quavovia.common.pay.bean;

public class GoodOrderBean {
    private String order_sn;
    private String goods_img;
    private String goods_name;
    private String price;

    public GoodOrderBean() {
    }

    /**
     * Arguments come in the order order_sn, goods_name, goods_img, price, which differs from the
     * field order of goods_img then goods_name. Swapping the middle two still compiles, since both
     * are String.
     */
    public GoodOrderBean(String order_sn, String goods_name, String goods_img, String price) {
        this.order_sn = order_sn;
        this.goods_name = goods_name;
        this.goods_img = goods_img;
        this.price = price;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getPrice() {
        return price;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String toString() {
        // Unlike the other fields, price is printed without quotes, so an empty price shows as
        // price= with nothing after it.
        return "GoodOrderBean{" +
                "order_sn='" + order_sn + '\'' +
                ", goods_img='" + goods_img + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", price=" + price +
                '}';
    }
}
