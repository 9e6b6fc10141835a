/*
 * Plain holder for one operation image: its size, title, subject, image URL and target URL, set
 * and read through getters and setters with no checks.
 */
package com.vellarex.haigou.ui.discovery;

public class OperationImageBean {
	/**
	 * width and height are whole numbers that stay 0 until set.
	 */
	private int height;
	private String imgURL;
	private String subject;
	private String targetURL;
	private String title;
	private int width;

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTargetURL() {
		return targetURL;
	}

	public void setTargetURL(String targetURL) {
		this.targetURL = targetURL;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
