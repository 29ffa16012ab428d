/*
 * Groups coupons into two lists, usable and nousable, whose elements are inner beans carrying the
 * same thirteen String fields. CouponPagerAdapter hands one CouponsBean to both coupon fragments.
 * The row adapters read title, full_price, start_time, end_time, type and price from each element
 * to fill a row. No field is parsed or checked here, so empty or null values pass through
 * unchanged to whatever reads them.
 */
package com.quavovia.common.pay.bean;

import java.util.List;

/**
 * Neither list is initialised, so getUsable and getNousable return null until the matching setter
 * runs.
 */
public class CouponsBean {

    /**
     * Element type UsableBean is the type UsableCouponAdapter binds.
     */
    private List<UsableBean> usable;
    /**
     * Element type NousableBean is the type NousableCouponAdapter binds; nothing here merges or
     * compares the two lists.
     */
    private List<NousableBean> nousable;

    public List<UsableBean> getUsable() {
        return usable;
    }

    public List<NousableBean> getNousable() {
        return nousable;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getUsable.
     */
    public void setUsable(List<UsableBean> usable) {
        this.usable = usable;
    }

    public void setNousable(List<NousableBean> nousable) {
        this.nousable = nousable;
    }

    @Override
    public String toString() {
        // String concatenation turns a null list into the text null; otherwise standard List
        // implementations print each element through its own toString, so the output nests every
        // coupon's fields.
        return "CouponsBean{" +
                "usable=" + usable +
                ", nousable=" + nousable +
                '}';
    }

    /**
     * Non-static inner class: each instance holds a reference to an enclosing CouponsBean and can
     * only be built from one, as in outer.new UsableBean().
     */
    public class UsableBean {

        private String id;
        private String cid;
        private String uid;
        private String status;
        private String source;
        /**
         * start_time and end_time are raw text; the row adapters print them unchanged on either
         * side of a dash, so any date format comes from whoever sets them.
         */
        private String start_time;
        private String end_time;
        private String ctime;
        private String utime;
        private String title;
        /**
         * Shown unchanged in the row's limit-money view.
         */
        private String full_price;
        /**
         * Goes through AppUtils.formatNumber, with 0 as the second argument, before display.
         */
        private String price;
        /**
         * The row adapters colour the money area blue only for "0"; "1", null and any other value
         * give yellow.
         */
        private String type;

        public String getId() {
            return id;
        }

        public String getCid() {
            return cid;
        }

        public String getUid() {
            return uid;
        }

        public String getStatus() {
            return status;
        }

        public String getSource() {
            return source;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getCtime() {
            return ctime;
        }

        public String getUtime() {
            return utime;
        }

        public String getTitle() {
            return title;
        }

        public String getFull_price() {
            return full_price;
        }

        public String getPrice() {
            return price;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setUtime(String utime) {
            this.utime = utime;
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
            // Quotes every field, so a null field prints as 'null' and looks the same as the
            // four-letter string.
            return "UsableBean{" +
                    "id='" + id + '\'' +
                    ", cid='" + cid + '\'' +
                    ", uid='" + uid + '\'' +
                    ", status='" + status + '\'' +
                    ", source='" + source + '\'' +
                    ", start_time='" + start_time + '\'' +
                    ", end_time='" + end_time + '\'' +
                    ", ctime='" + ctime + '\'' +
                    ", utime='" + utime + '\'' +
                    ", title='" + title + '\'' +
                    ", full_price='" + full_price + '\'' +
                    ", price='" + price + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    /**
     * Has the same thirteen fields, accessors and non-static nesting as UsableBean, but is a
     * separate type: NousableCouponAdapter accepts only this class, so a UsableBean list cannot be
     * fed to it without copying.
     */
    public class NousableBean {
        private String id;
        private String cid;
        private String uid;
        private String status;
        private String source;
        private String start_time;
        private String end_time;
        private String ctime;
        private String utime;
        private String title;
        private String full_price;
        private String price;

        @Override
        public String toString() {
            // Matches UsableBean's toString except for the class-name prefix, which is the only
            // way to tell the two printouts apart.
            return "NousableBean{" +
                    "id='" + id + '\'' +
                    ", cid='" + cid + '\'' +
                    ", uid='" + uid + '\'' +
                    ", status='" + status + '\'' +
                    ", source='" + source + '\'' +
                    ", start_time='" + start_time + '\'' +
                    ", end_time='" + end_time + '\'' +
                    ", ctime='" + ctime + '\'' +
                    ", utime='" + utime + '\'' +
                    ", title='" + title + '\'' +
                    ", full_price='" + full_price + '\'' +
                    ", price='" + price + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }

        /**
         * Declared after toString, which still prints it; field order inside a class does not
         * affect methods, so moving it changes nothing.
         */
        private String type;

        public String getId() {
            return id;
        }

        public String getCid() {
            return cid;
        }

        public String getUid() {
            return uid;
        }

        public String getStatus() {
            return status;
        }

        public String getSource() {
            return source;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getCtime() {
            return ctime;
        }

        public String getUtime() {
            return utime;
        }

        public String getTitle() {
            return title;
        }

        public String getFull_price() {
            return full_price;
        }

        public String getPrice() {
            return price;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setUtime(String utime) {
            this.utime = utime;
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

    }
}
