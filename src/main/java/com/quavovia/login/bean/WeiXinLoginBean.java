/*
 * Holds a login response made of an int bind value and a nested UserinfoBean with profile, score,
 * contact, credential, openid, unionid and access token strings. All fields are private and
 * reached only through plain getters and setters that copy the value in and out with no checks.
 */
package com.quavovia.login.bean;

public class WeiXinLoginBean {

    /**
     * An int, so it is 0 when not set; its meaning is not decided in this class.
     */
    private int bind;
    /**
     * Null until setUserinfo is called, so callers of getUserinfo must allow for null.
     */
    private UserinfoBean userinfo;

    public int getBind() {
        return bind;
    }

    public void setBind(int bind) {
        this.bind = bind;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * Static, so it can be created without an outer WeiXinLoginBean, which tools that build
     * objects by reflection need.
     */
    public static class UserinfoBean {

        private String head_url;
        /**
         * Score is kept as a string, not as a number.
         */
        private String score;
        private String id;
        private String username;
        private String tel;
        private String email;
        private String credential_no;
        private String credential_type;
        private String unionid;
        private String openid;
        /**
         * Stored as given; only the setter and getter handle it.
         */
        private String access_token;

        public String getAccess_token() {
            return access_token;
        }

        public String getCredential_no() {
            return credential_no;
        }

        public String getCredential_type() {
            return credential_type;
        }

        public String getEmail() {
            return email;
        }

        public String getHead_url() {
            return head_url;
        }

        public String getId() {
            return id;
        }

        public String getOpenid() {
            return openid;
        }

        public String getScore() {
            return score;
        }

        public String getTel() {
            return tel;
        }

        public String getUnionid() {
            return unionid;
        }

        public String getUsername() {
            return username;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public void setCredential_no(String credential_no) {
            this.credential_no = credential_no;
        }

        public void setCredential_type(String credential_type) {
            this.credential_type = credential_type;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setHead_url(String head_url) {
            this.head_url = head_url;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
