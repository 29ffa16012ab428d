/*
 * Pairs one left-side entry with a list of right-side entries, the shape LinkageConverter builds
 * from category and area data. It and both nested classes implement Serializable. A whole object
 * can therefore go through Java serialization, provided the list it holds is serializable too.
 */
package com.quavovia.home.bean;

import java.io.Serializable;
import java.util.List;

public class LinkageWindowBean implements Serializable {

    private LeftBean leftBean;
    private List<RightBean> rightBeanList;
    public LeftBean getLeftBean() {
        return leftBean;
    }
    public List<RightBean> getRightBeanList() {
        return rightBeanList;
    }
    public void setLeftBean(LeftBean leftBean) {
        this.leftBean = leftBean;
    }
    public void setRightBeanList(List<RightBean> rightBeanList) {
        this.rightBeanList = rightBeanList;
    }
    public static class RightBean implements Serializable {
        private String id;
        /**
         * Stored as text; only the NearByBean conversion fills latitude and longitude, and the
         * category conversion leaves both null.
         */
        private String latitude;
        private String longitude;
        private String right_name;
        public String getId() {
            return id;
        }
        public String getLatitude() {
            return latitude;
        }
        public String getLongitude() {
            return longitude;
        }
        public String getRight_name() {
            return right_name;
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
        public void setRight_name(String right_name) {
            this.right_name = right_name;
        }
    }

    public static class LeftBean implements Serializable {
        private String id;
        private String left_name;
        /**
         * Starts false and LinkageConverter never sets it, so any selection state comes only from
         * setChoose.
         */
        private boolean choose;

        public String getId() {
            return id;
        }

        public String getLeft_name() {
            return left_name;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLeft_name(String left_name) {
            this.left_name = left_name;
        }
    }
}
