package com.vellarex.haigou.ui.mywallet.bean;

import java.io.Serializable;

public class CouponBean implements Serializable {
	private String beginTime;
	private long created;
	private String endTime;
	private int id;
	private String longTerm;
	private String rules;
	private String subTitle;
	private String title;
	private int type;
	private boolean canSelect;
	private boolean click;
	private String actual;
	private String max;
	private String name;

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLongTerm() {
		return longTerm;
	}

	public void setLongTerm(String longTerm) {
		this.longTerm = longTerm;
	}

	public String getRules() {
		return rules;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isCanSelect() {
		return canSelect;
	}

	public void setCanSelect(boolean canSelect) {
		this.canSelect = canSelect;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}

	public void setActual(String actual) {
		this.actual = actual;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public void setName(String name) {
		this.name = name;
	}
}
