/*
 * Holds an int flag and an int city id, both 0 until set; toString prints them as
 * JudgeCityBean{flag=0, cityId=0}.
 */
package com.quavovia.home.bean;

public class JudgeCityBean {
    private int flag;
    private int cityId;

    public int getCityId() {
        return cityId;
    }

    public int getFlag() {
        return flag;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "JudgeCityBean{" +
                "flag=" + flag +
                ", cityId=" + cityId +
                '}';
    }
}
