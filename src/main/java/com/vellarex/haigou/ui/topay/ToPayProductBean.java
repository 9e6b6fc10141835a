/*
 * One product of an order awaiting payment, reduced to the text of its picture.
 */
package com.vellarex.haigou.ui.topay;

public class ToPayProductBean {
	private String photo;

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
