/*
 * Holds two lists of category records, data and fdata, with getters and setters and no other
 * logic. The two record types differ only in DataBean's extra sanid field, and every value,
 * including ids and times, is a String. LinkageConverter reads the first fdata entry as a parent
 * and every data entry as a child, taking id and type_name from each.
 */
package com.quavovia.home.bean;

import java.util.List;

public class ClassFicationBean {

    /**
     * Null until set; LinkageConverter walks this list in full, so a null value makes that
     * conversion throw.
     */
    private List<DataBean> data;
    /**
     * LinkageConverter reads only index 0, so the list needs at least one entry before conversion.
     */
    private List<FdataBean> fdata;

    public List<DataBean> getData() {
        return data;
    }

    public List<FdataBean> getFdata() {
        return fdata;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setFdata(List<FdataBean> fdata) {
        this.fdata = fdata;
    }

    /**
     * Child record; LinkageConverter reads only getId and getType_name, and the other fields are
     * not used there.
     */
    public static class DataBean {
        private String id;
        private String type_name;
        private String fid;
        /**
         * The only field DataBean has that FdataBean lacks.
         */
        private String sanid;
        private String isshow;
        private String ctime;
        private String utime;

        public String getId() {
            return id;
        }

        public String getType_name() {
            return type_name;
        }

        public String getFid() {
            return fid;
        }

        public String getSanid() {
            return sanid;
        }

        public String getIsshow() {
            return isshow;
        }

        public String getCtime() {
            return ctime;
        }

        public String getUtime() {
            return utime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setSanid(String sanid) {
            this.sanid = sanid;
        }

        public void setIsshow(String isshow) {
            this.isshow = isshow;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setUtime(String utime) {
            this.utime = utime;
        }
    }

    /**
     * Parent record with the same fields as DataBean minus sanid.
     */
    public static class FdataBean {
        private String id;
        private String type_name;
        private String fid;
        private String isshow;
        private String ctime;
        private String utime;

        public String getId() {
            return id;
        }

        public String getType_name() {
            return type_name;
        }

        public String getFid() {
            return fid;
        }

        public String getIsshow() {
            return isshow;
        }

        public String getCtime() {
            return ctime;
        }

        public String getUtime() {
            return utime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setIsshow(String isshow) {
            this.isshow = isshow;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setUtime(String utime) {
            this.utime = utime;
        }
    }
}
