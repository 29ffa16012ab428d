/*
 * Holds two lists of area records, child_zone and fdata. Their record classes have identical
 * String fields and the same toString format apart from the class name. LinkageConverter takes the
 * first fdata entry as the parent area and turns each child_zone entry, with its coordinates, into
 * a child. The outer toString nests both lists and calls each record's toString in turn.
 */
package com.quavovia.home.bean;

import java.util.List;

public class NearByBean {


    /**
     * Each entry becomes one right-side row, and its id, zone name, latitude and longitude are
     * copied across.
     */
    private List<ChildZoneBean> child_zone;

    /**
     * Only index 0 is read during conversion; an empty list makes that throw
     * IndexOutOfBoundsException, and a null one a NullPointerException.
     */
    private List<FdataBean> fdata;

    public List<ChildZoneBean> getChild_zone() {
        return child_zone;
    }

    public List<FdataBean> getFdata() {
        return fdata;
    }

    public void setChild_zone(List<ChildZoneBean> child_zone) {
        this.child_zone = child_zone;
    }

    public void setFdata(List<FdataBean> fdata) {
        this.fdata = fdata;
    }
    /**
     * Same shape as FdataBean, but the two classes share no supertype, so code written for one
     * cannot take the other.
     */
    public static class ChildZoneBean {
        private String id;
        private String city;
        private String fid;
        private String zone;
        /**
         * A String, so order values compare as text unless parsed first.
         */
        private String order;
        /**
         * Longitude and latitude are kept as text exactly as set; no parsing or range check
         * happens here.
         */
        private String longitude;
        private String latitude;

        public String getCity() {
            return city;
        }

        public String getFid() {
            return fid;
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

        public String getOrder() {
            return order;
        }

        public String getZone() {
            return zone;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setFid(String fid) {
            this.fid = fid;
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

        public void setOrder(String order) {
            this.order = order;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }

        @Override
        public String toString() {
            // Prints all seven fields quoted, with nulls as 'null', e.g. ChildZoneBean{id='5',
            // city='null', ...} for a bean with only id set.
            return "ChildZoneBean{" +
                    "id='" + id + '\'' +
                    ", city='" + city + '\'' +
                    ", fid='" + fid + '\'' +
                    ", zone='" + zone + '\'' +
                    ", order='" + order + '\'' +
                    ", longitude='" + longitude + '\'' +
                    ", latitude='" + latitude + '\'' +
                    '}';
        }
    }

    /**
     * Parent-area record; LinkageConverter reads only getId and getZone from it.
     */
    public static class FdataBean {
        private String id;
        private String city;
        private String fid;
        private String zone;
        private String order;
        private String longitude;
        private String latitude;

        public String getCity() {
            return city;
        }

        public String getFid() {
            return fid;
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

        public String getOrder() {
            return order;
        }

        public String getZone() {
            return zone;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setFid(String fid) {
            this.fid = fid;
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

        public void setOrder(String order) {
            this.order = order;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }

        @Override
        public String toString() {
            return "FdataBean{" +
                    "id='" + id + '\'' +
                    ", city='" + city + '\'' +
                    ", fid='" + fid + '\'' +
                    ", zone='" + zone + '\'' +
                    ", order='" + order + '\'' +
                    ", longitude='" + longitude + '\'' +
                    ", latitude='" + latitude + '\'' +
                    '}';
        }
    }

    /**
     * Prints fdata before child_zone even though the fields are declared the other way round. A
     * null list prints as null, and a filled one prints as brackets around each record's toString.
     */
    @Override
    public String toString() {
        return "NearByBean{" +
                "fdata=" + fdata +
                ", child_zone=" + child_zone +
                '}';
    }


}
