/*
 * Plain holder for one tab-bar entry with a name, a type, a URL and an image string, filled
 * through setters with no checks or logic.
 */
package com.vellarex.haigou.ui.home;

public class TabbarBean {
	private String name;
	private String type;
	private String url;
	private String clickBeforeImg;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setClickBeforeImg(String clickBeforeImg) {
		this.clickBeforeImg = clickBeforeImg;
	}
}
