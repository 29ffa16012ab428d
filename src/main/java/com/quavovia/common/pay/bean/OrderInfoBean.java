/*
 * Carries an order summary of goods name, order number, payable price, qccode and one coupon, all
 * read and written through plain accessors with no parsing or defaults. The coupon uses the nested
 * static CouponsBean. That class is a different type from the top-level CouponsBean in this
 * package and holds only title, full_price, price and type.
 */
package com.quavovia.common.pay.bean;

public class OrderInfoBean {

    private String goods_name;//商品名称
    private String orderSn;//订单号
    private String price;//商品支付价格
    private String qccode;
    /**
     * Resolves to the nested OrderInfoBean.CouponsBean, which shadows the package's CouponsBean
     * throughout this file.
     */
    private CouponsBean coupons;

    public CouponsBean getCoupons() {
        return coupons;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getPrice() {
        return price;
    }

    public String getQccode() {
        return qccode;
    }

    public void setCoupons(CouponsBean coupons) {
        this.coupons = coupons;
    }

    @Override
    public String toString() {
        return "OrderInfoBean{" +
                "goods_name='" + goods_name + '\'' +
                ", orderSn='" + orderSn + '\'' +
                ", price='" + price + '\'' +
                ", qccode='" + qccode + '\'' +
                ", coupons=" + coupons +
                '}';
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQccode(String qccode) {
        this.qccode = qccode;
    }

    /**
     * Static, so it can exist without an OrderInfoBean, unlike the inner beans of the top-level
     * CouponsBean.
     */
    public static class CouponsBean {
        private String title;
        private String full_price;
        private String price;
        private String type;

        public String getTitle() {
            return title;
        }

        public String getFull_price() {
            return full_price;
        }

        public String getPrice() {
            return price;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setFull_price(String full_price) {
            this.full_price = full_price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // type is not printed, so two coupons that differ only in type give the same text.
            return "CouponsBean{" +
                    "title='" + title + '\'' +
                    ", full_price='" + full_price + '\'' +
                    ", price='" + price + '\'' +
                    '}';
        }
    }
}
