/*
 * A serializable bean of nine optional text fields for a user's profile, each with a plain getter
 * and setter and no checks. All fields start null and stay null until a setter fills them.
 */
package com.jallarex.android.pumpkin.net;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes it, and instances serialized earlier can then no longer be read back.
 */
public final class ProfileInfo  implements Serializable{

	private String title; // 职业
	private String mobile; // 手机
	private String qq; //qq
	private String email; // 邮箱
	private String website; // 网址
	private String nickname; // 昵称
	private String city; // 城市
	private String birthday; // 生日
	private String company; // 公司
	
	/**
	 * Leaves every field null, so readers must expect null from any getter that was never set.
	 */
	public ProfileInfo() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}
	
}
