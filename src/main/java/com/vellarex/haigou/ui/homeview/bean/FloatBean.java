/*
 * Holds one floating item's enabled flag, image URL and target URL as plain properties; enable is
 * false and both URLs are null until set.
 */
package com.vellarex.haigou.ui.homeview.bean;

public class FloatBean  {

	private boolean enable;
	private String imgURL;
	private String targetURL;
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public String getImgURL() {
		return imgURL;
	}
	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}
	public String getTargetURL() {
		return targetURL;
	}
	public void setTargetURL(String targetURL) {
		this.targetURL = targetURL;
	}
	
	
}
