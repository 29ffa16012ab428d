/*
 * Groups four lists of records: active, banner, baokuan and icon entries. Each list holds its own
 * nested record type. ActiveBean and BannerBean carry the same five fields, IconBean adds a text
 * field, and BaokuanBean holds sixteen String fields. All classes only store and return values,
 * and the lists stay null until a setter fills them.
 */
package com.quavovia.home.bean;

import java.util.List;

public class HomeBean {

    /**
     * Null until setActive runs; the getter returns the stored reference itself, so changes made
     * through it affect this bean.
     */
    private List<ActiveBean> active;

    private List<BannerBean> banner;


    /**
     * Holds BaokuanBean entries, the only record type here with String-only fields and its own
     * constructors.
     */
    private List<BaokuanBean> baokuan;

    private List<IconBean> icon;

    public List<ActiveBean> getActive() {
        return active;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<BaokuanBean> getBaokuan() {
        return baokuan;
    }

    public List<IconBean> getIcon() {
        return icon;
    }

    public void setActive(List<ActiveBean> active) {
        this.active = active;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public void setBaokuan(List<BaokuanBean> baokuan) {
        this.baokuan = baokuan;
    }

    public void setIcon(List<IconBean> icon) {
        this.icon = icon;
    }
    /**
     * Every field is a String, including prices, weight and times, so callers must parse them
     * before doing arithmetic or numeric ordering.
     */
    public static class BaokuanBean {
        private String id;
        private String goods_name;
        private String sale_price;
        private String sid;
        private String goods_price;
        private String goods_img;
        private String goods_grade;
        private String show_status;
        private String goods_store;
        private String is_experience;
        private String weight;
        private String ctime;
        private String utime;
        private String img;
        private String addr;
        private String action;

        /**
         * Needed next to the three-argument constructor, because declaring that one removes the
         * implicit default; it leaves every field null.
         */
        public BaokuanBean() {}

        /**
         * Sets only id, name and sale price; the other thirteen fields stay null until their
         * setters run.
         */
        public BaokuanBean(String id, String goods_name, String sale_price) {
            this.id = id;
            this.goods_name = goods_name;
            this.sale_price = sale_price;
        }

        public String getAction() {
            return action;
        }

        public String getAddr() {
            return addr;
        }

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

        public String getGoods_store() {
            return goods_store;
        }

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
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

        public void setAction(String action) {
            this.action = action;
        }

        public void setAddr(String addr) {
            this.addr = addr;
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

        public void setGoods_store(String goods_store) {
            this.goods_store = goods_store;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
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
    }

    /**
     * Same fields as ActiveBean and BannerBean, plus text.
     */
    public static class IconBean {
        private String id;
        private String text;
        private String imgurl;
        /**
         * An int, so it reads 0 when never set, while the String fields read null.
         */
        private int type;
        private String action;
        /**
         * Also an int; unlike BaokuanBean's String weight, it can be compared numerically without
         * parsing.
         */
        private int weight;

        public String getAction() {
            return action;
        }

        public String getId() {
            return id;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }

        public int getWeight() {
            return weight;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }

    /**
     * Same five fields as BannerBean; only BannerBean adds a toString.
     */
    public static class ActiveBean {
        private String id;
        private String imgurl;
        private int type;
        private String action;
        private int weight;

        public String getAction() {
            return action;
        }

        public String getId() {
            return id;
        }

        public String getImgurl() {
            return imgurl;
        }

        public int getType() {
            return type;
        }

        public int getWeight() {
            return weight;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }

    /**
     * Same layout as ActiveBean, plus a text form from toString.
     */
    public static class BannerBean {
        private String id;
        private String imgurl;
        private int type;
        private String action;
        private int weight;

        public String getAction() {
            return action;
        }

        public String getId() {
            return id;
        }

        public String getImgurl() {
            return imgurl;
        }

        public int getType() {
            return type;
        }

        public int getWeight() {
            return weight;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        /**
         * Prints every field: String fields are wrapped in single quotes and a null one prints as
         * 'null', while type and weight print as plain numbers, e.g. BannerBean{id='1',
         * imgurl='null', type=0, action='null', weight=0}.
         */
        @Override
        public String toString() {
            return "BannerBean{" +
                    "id='" + id + '\'' +
                    ", imgurl='" + imgurl + '\'' +
                    ", type=" + type +
                    ", action='" + action + '\'' +
                    ", weight=" + weight +
                    '}';
        }
    }

}
