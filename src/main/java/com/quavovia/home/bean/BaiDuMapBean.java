/*
 * Reverse-geocoder reply read through nested getters; a part absent from the reply stays null, so
 * each level needs a null check before getCity.
 */
package com.quavovia.home.bean;

/**
 * Reverse-geocoder answer: status ("OK" on success) and result.addressComponent.city.
 */
public class BaiDuMapBean {
    private String status;
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private AddressComponentBean addressComponent;

        public AddressComponentBean getAddressComponent() {
            return addressComponent;
        }
    }

    public static class AddressComponentBean {
        private String city;

        public String getCity() {
            return city;
        }
    }
}
