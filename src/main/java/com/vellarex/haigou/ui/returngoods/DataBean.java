package com.vellarex.haigou.ui.returngoods;

/**
 * 表单提交的一个参数: 名称和值
 */
public class DataBean {
	private String key;
	private String value;

	public DataBean(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
