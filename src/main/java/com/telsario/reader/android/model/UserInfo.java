/*
 * Holds one user account as strings, with a setter for every field and getters for five of them.
 * Every field starts as the empty string, so a getter returns "" rather than null unless a setter
 * was passed null.
 */
package com.telsario.reader.android.model;

/**
 * A user account. Every value starts as "", so a guest user has empty values.
 */
public class UserInfo {
	private String id = "";
	private String logName = "";
	private String nickName = "";
	private String icon = "";
	private String balance = "";
	private String password = "";
	private String phone = "";
	private String lastLoginTime = "";
	private String sex = "";
	private String birthday = "";
	private String brief = "";
	private String qq = "";
	private String city = "";
	private String authors = "";
	private String regTime = "";

	public String getUserId() {
		// Reads the id field, the same one setId writes.
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The login name.
	 */
	public String getLogName() {
		// Gives "" for a guest user, since the field starts empty.
		return logName;
	}

	public void setLogName(String logName) {
		this.logName = logName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * The avatar url.
	 */
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * The coin balance.
	 */
	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		// Kept as the string given; no number check is made.
		this.balance = balance;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setAuthors(String authors) {
		this.authors = authors;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}
}
