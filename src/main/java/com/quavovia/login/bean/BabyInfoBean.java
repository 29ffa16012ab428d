/*
 * Plain holder of public string fields for a baby's name, birthday and sex, together with account,
 * contact, credential, timestamp and token data, with no methods.
 */
package com.quavovia.login.bean;

public class BabyInfoBean {

    public String baby_name;
    public String baby_birthday;
    public String baby_sex;
    public String id;
    public String username;
    public String phone;
    public String unionid;
    public String openid;
    public String credential_type;
    public String credential_no;
    public String utime;
    public String ctime;
    public String email;
    public String avatar;
    public String token;
}
