/*
 * Holds a single BaseBean record in base and a list of DataBean records in data. BaseBean carries
 * a name, grade, image, address, coordinates, type name and distance, all as Strings. DataBean
 * carries ids, two prices, an image, grade, status, stock, weight, times and a sold count, also as
 * Strings. Besides getters and setters, each class builds a text form in toString, and the outer
 * toString nests the others.
 */
package com.quavovia.home.bean;

import java.util.List;

public class SearchShopBean {


    /**
     * A single record, not a list; null until setBase runs.
     */
    private BaseBean base;
    /**
     * Null until setData runs; an empty list prints as [] in toString.
     */
    private List<DataBean> data;

    public BaseBean getBase() {
        return base;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setBase(BaseBean base) {
        this.base = base;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * String concatenation calls BaseBean.toString and the list's toString, which calls
     * DataBean.toString for each entry, so one call yields the whole tree; a null part prints as
     * null.
     */
    @Override
    public String toString() {
        return "SearchShopBean{" +
                "base=" + base +
                ", data=" + data +
                '}';
    }

    /**
     * Nine String fields, all null by default.
     */
    public static class BaseBean {

        private String id;
        private String store_name;
        private String store_grade;
        private String store_img;
        private String store_sadd;
        private String longitude;
        private String latitude;
        private String type_name;
        /**
         * Text as set by the caller; nothing here computes or parses it.
         */
        private String distance;

        public String getDistance() {
            return distance;
        }

        public String getId() {
            return id;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getStore_grade() {
            return store_grade;
        }

        public String getStore_img() {
            return store_img;
        }

        public String getStore_name() {
            return store_name;
        }

        public String getStore_sadd() {
            return store_sadd;
        }

        public String getType_name() {
            return type_name;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setStore_grade(String store_grade) {
            this.store_grade = store_grade;
        }

        public void setStore_img(String store_img) {
            this.store_img = store_img;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public void setStore_sadd(String store_sadd) {
            this.store_sadd = store_sadd;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        /**
         * Quotes every String field, e.g. BaseBean{id='7', store_name='null', ...} for a bean with
         * only id set.
         */
        @Override
        public String toString() {
            return "BaseBean{" +
                    "id='" + id + '\'' +
                    ", store_name='" + store_name + '\'' +
                    ", store_grade='" + store_grade + '\'' +
                    ", store_img='" + store_img + '\'' +
                    ", store_sadd='" + store_sadd + '\'' +
                    ", longitude='" + longitude + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", type_name='" + type_name + '\'' +
                    ", distance='" + distance + '\'' +
                    '}';
        }
    }

    /**
     * Fourteen String fields; grade, prices, stock, weight and sold count need parsing before they
     * can be used as numbers.
     */
    public static class DataBean {
        private String id;
        /**
         * Same field name as the sid in HomeBean.BaokuanBean and HotStyleBean.
         */
        private String sid;
        private String goods_name;
        private String goods_price;
        private String sale_price;
        private String goods_img;
        private String goods_grade;
        private String show_status;
        private String goods_store;
        private String is_experience;
        private String weight;
        private String ctime;
        private String utime;
        private String goods_sold;

        public String getCtime() {
            return ctime;
        }

        public String getGoods_grade() {
            return goods_grade;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_sold() {
            return goods_sold;
        }

        public String getGoods_store() {
            return goods_store;
        }

        public String getId() {
            return id;
        }

        public String getIs_experience() {
            return is_experience;
        }

        public String getSale_price() {
            return sale_price;
        }

        public String getShow_status() {
            return show_status;
        }

        public String getSid() {
            return sid;
        }

        public String getUtime() {
            return utime;
        }

        public String getWeight() {
            return weight;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setGoods_grade(String goods_grade) {
            this.goods_grade = goods_grade;
        }

        public void setGoods_img(String goods_img) {
            this.goods_img = goods_img;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public void setGoods_sold(String goods_sold) {
            this.goods_sold = goods_sold;
        }

        public void setGoods_store(String goods_store) {
            this.goods_store = goods_store;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIs_experience(String is_experience) {
            this.is_experience = is_experience;
        }

        public void setSale_price(String sale_price) {
            this.sale_price = sale_price;
        }

        public void setShow_status(String show_status) {
            this.show_status = show_status;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setUtime(String utime) {
            this.utime = utime;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        /**
         * Each listed field prints in quotes, and a null one prints as 'null'.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "id='" + id + '\'' +
                    ", sid='" + sid + '\'' +
                    ", goods_name='" + goods_name + '\'' +
                    ", goods_price='" + goods_price + '\'' +
                    ", sale_price='" + sale_price + '\'' +
                    ", goods_img='" + goods_img + '\'' +
                    ", goods_grade='" + goods_grade + '\'' +
                    ", show_status='" + show_status + '\'' +
                    ", goods_store='" + goods_store + '\'' +
                    ", is_experience='" + is_experience + '\'' +
                    ", weight='" + weight + '\'' +
                    ", ctime='" + ctime + '\'' +
                    ", utime='" + utime + '\'' +
                    '}';
        }
    }
}
