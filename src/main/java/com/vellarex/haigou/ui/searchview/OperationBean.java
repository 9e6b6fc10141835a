/*
 * Plain holder pairing a list of ImageBean entries with an int type, with getters and setters and
 * no checks.
 */
package com.vellarex.haigou.ui.searchview;

import java.util.ArrayList;

public class OperationBean {
	private ArrayList<ImageBean> imageBeanList;
	private int type;

	public ArrayList<ImageBean> getImageBeanList() {
		return imageBeanList;
	}

	public void setImageBeanList(ArrayList<ImageBean> imageBeanList) {
		this.imageBeanList = imageBeanList;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
