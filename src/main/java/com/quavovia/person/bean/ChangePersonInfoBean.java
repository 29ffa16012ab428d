/*
 * Groups the fields of a person profile change, including a child's name, sex and birthday, as
 * public strings set and read directly with no checks. toString builds a single line of
 * name='value' pairs for logging; it lists every field but age.
 */
package com.quavovia.person.bean;

public class ChangePersonInfoBean {
    public String name;
    public String phone;
    public String avatar;
    public String token;
    public String baby_name;
    public String baby_sex;
    public String baby_birthday;
    public String vip;
    public String balance;
    public String age;
    public String type;

    @Override
    public String toString() {
        return "ChangePersonInfoBean{" +
                "name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", avatar='" + avatar + '\'' +
                ", token='" + token + '\'' +
                ", baby_name='" + baby_name + '\'' +
                ", baby_sex='" + baby_sex + '\'' +
                ", baby_birthday='" + baby_birthday + '\'' +
                ", vip='" + vip + '\'' +
                ", balance='" + balance + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
