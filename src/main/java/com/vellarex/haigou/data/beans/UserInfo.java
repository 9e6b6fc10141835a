package com.vellarex.haigou.data.beans;

public class UserInfo {
	private String avatar;
	private String cookise;
	private String email;
	private String id;
	private String nickname;
	private String phone;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCookise() {
		return cookise;
	}

	public void setCookise(String cookise) {
		this.cookise = cookise;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
