/*
 * Holds one text link: the keyword text that is shown and the URL it points to, each with a plain
 * getter and setter and null until set.
 */
package com.vellarex.haigou.ui.discovery;

public class OperationTextBean {

	private String keyword;  // 显示内容
	private String targetURL;//链接
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getTargetURL() {
		return targetURL;
	}
	public void  setTargetURL(String targetURL) {
		this.targetURL = targetURL;
	}
}
