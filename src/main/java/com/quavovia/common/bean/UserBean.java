/*
 * Plain serializable data holder for a user's account record: an id, name and login token,
 * social-login ids, contact details, child details, an identity document number and type, and a
 * score. Each value is kept as a String and exposed through a matching getter and setter with no
 * checks or conversion, and implementing Serializable lets instances pass through Java object
 * streams.
 */
package com.quavovia.common.bean;

import java.io.Serializable;

public class UserBean implements Serializable{
	/**
	 * Fixed serialization id; Java deserialization rejects a stream whose id differs from this
	 * value, so changing it makes previously written instances unreadable.
	 */
	private static final long serialVersionUID = 7981560250804078637L;
	 private String id;
	 private String username; 
	 private String access_token; 
	 private String head_url; 
	 private String openid; 
	 private String unionid;
	 private String email; 
	 private String tel; 
	 private String baby_name; 
	 private String baby_sex; 
	 private String baby_birthday; 
	 private String credential_no; 
	 private String credential_type; 
	 /**
	  * The score is stored as text like every other field, so callers must parse it themselves
	  * before doing any arithmetic.
	  */
	 private String score;
	/**
	 * Static accessor for the id, so it is not an instance property like the other getters.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getId() {
		return id;
	}
	public String getUsername() {
		return username;
	}
	public String getAccess_token() {
		return access_token;
	}
	public String getHead_url() {
		return head_url;
	}
	public String getOpenid() {
		return openid;
	}
	public String getUnionid() {
		return unionid;
	}
	public String getEmail() {
		return email;
	}
	public String getTel() {
		return tel;
	}
	public String getBaby_name() {
		return baby_name;
	}
	public String getBaby_sex() {
		return baby_sex;
	}
	public String getBaby_birthday() {
		return baby_birthday;
	}
	public String getCredential_no() {
		return credential_no;
	}
	public String getCredential_type() {
		return credential_type;
	}
	public String getScore() {
		return score;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setBaby_name(String baby_name) {
		this.baby_name = baby_name;
	}
	public void setBaby_sex(String baby_sex) {
		this.baby_sex = baby_sex;
	}
	public void setBaby_birthday(String baby_birthday) {
		this.baby_birthday = baby_birthday;
	}
	public void setCredential_no(String credential_no) {
		this.credential_no = credential_no;
	}
	public void setCredential_type(String credential_type) {
		this.credential_type = credential_type;
	}
	public void setScore(String score) {
		this.score = score;
	} 
	 
	
	
	
}
