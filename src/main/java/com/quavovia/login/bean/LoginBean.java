/*
 * Serializable holder of a signed-in user's profile: account IDs, contact data, the baby's name,
 * sex and birthday, balance, VIP state, type and token. Every field is public and most also have a
 * plain getter and setter. typeCode has neither, and headimgurl, nickname and utime have getters
 * but no setters, so those are only set by direct field access.
 */
package com.quavovia.login.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible; changing it makes objects stored earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -7620435178023928252L;

    public String avatar;

    public String baby_sex;

    public String phone;

    public String age;

    /**
     * 现在面额
     */
    public String balance;

    public String vip;

    /**
     * The only int field, so it reads 0 rather than null when it was never set.
     */
    public int type;

    public String baby_birthday;

    public String baby_name;

    /**
     * Only a getter exists, so this field is filled by direct assignment.
     */
    public String headimgurl;//头像

    public String credential_type;

    public String email;

    public String credential_no;

    public String id;

    public String nickname;

    public String name;
    public String openid;

    public String unionid;

    /**
     * No accessor is declared, so it is read and written only through the public field.
     */
    public String typeCode;

    public String getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBaby_birthday() {
        return baby_birthday;
    }

    public String getBaby_name() {
        return baby_name;
    }

    public String getBaby_sex() {
        return baby_sex;
    }

    public String getBalance() {
        return balance;
    }

    public String getCredential_no() {
        return credential_no;
    }

    public String getCredential_type() {
        return credential_type;
    }

    public String getCtime() {
        return ctime;
    }

    public String getEmail() {
        return email;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getUtime() {
        return utime;
    }

    public String getVip() {
        return vip;
    }

    /**
     * Declared below the getters, but these three fields are part of the serialized state like the
     * others.
     */
    public String ctime;

    public String token;

    public String utime;

    /**
     * Static, so it returns the class constant without needing an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBaby_birthday(String baby_birthday) {
        this.baby_birthday = baby_birthday;
    }

    public void setBaby_name(String baby_name) {
        this.baby_name = baby_name;
    }

    public void setBaby_sex(String baby_sex) {
        this.baby_sex = baby_sex;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCredential_no(String credential_no) {
        this.credential_no = credential_no;
    }

    public void setCredential_type(String credential_type) {
        this.credential_type = credential_type;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        // Prints only token, name, the baby fields, age, vip, balance, type and phone; IDs, email,
        // credential fields and timestamps are left out.
        return "LoginBean{" +
                "token='" + token + '\'' +
                ", name='" + name + '\'' +
                ", baby_name='" + baby_name + '\'' +
                ", baby_sex='" + baby_sex + '\'' +
                ", baby_birthday='" + baby_birthday + '\'' +
                ", age='" + age + '\'' +
                ", vip='" + vip + '\'' +
                ", balance='" + balance + '\'' +
                ", type=" + type +
                ", phone='" + phone + '\'' +
                '}';
    }
}
