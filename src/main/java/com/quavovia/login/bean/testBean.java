/*
 * Holds a user profile in which credential_no, credential_type, email, openid and unionid are
 * typed as five nested classes that declare no fields; the rest are strings. Any data mapped into
 * those five nested types is dropped, so for them only whether the value is null or not can be
 * told. Every field is private, with a plain getter and setter.
 */
package com.quavovia.login.bean;

public class testBean {

    private String avatar;
    private String baby_birthday;
    private String baby_name;
    private String baby_sex;
    /**
     * Its type CredentialNoBean has no fields, so this keeps no value beyond being null or not.
     */
    private CredentialNoBean credential_no;
    private CredentialTypeBean credential_type;
    private String ctime;
    private EmailBean email;
    private String id;
    private OpenidBean openid;
    private String phone;
    private String token;
    private UnionidBean unionid;
    private String username;
    private String utime;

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

    /**
     * Returns the empty nested object, not a string, so callers get no credential number from it.
     */
    public CredentialNoBean getCredential_no() {
        return credential_no;
    }

    public CredentialTypeBean getCredential_type() {
        return credential_type;
    }

    public String getCtime() {
        return ctime;
    }

    public EmailBean getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public OpenidBean getOpenid() {
        return openid;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public UnionidBean getUnionid() {
        return unionid;
    }

    public String getUsername() {
        return username;
    }

    public String getUtime() {
        return utime;
    }

    /**
     * Each setter stores the argument as given, with no checks and no copy.
     */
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

    public void setCredential_no(CredentialNoBean credential_no) {
        this.credential_no = credential_no;
    }

    public void setCredential_type(CredentialTypeBean credential_type) {
        this.credential_type = credential_type;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setEmail(EmailBean email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOpenid(OpenidBean openid) {
        this.openid = openid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnionid(UnionidBean unionid) {
        this.unionid = unionid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    /**
     * Declares no fields or methods; instances carry no data.
     */
    public static class CredentialNoBean {
    }

    public static class CredentialTypeBean {
    }

    public static class EmailBean {
    }

    public static class OpenidBean {
    }

    /**
     * Like the other four nested classes, this one is empty, so unionid can only be present or
     * null.
     */
    public static class UnionidBean {
    }
}
