/*
 * Data holder for one discovery-feed entry: a cursor, an integer type and three optional payloads,
 * namely a list of text links, an image entry and a product. Nothing here ties the type to which
 * payload is set. Each getter returns whatever its setter last stored, which is null for the
 * objects and 0 for the numbers until set.
 */
package com.vellarex.haigou.ui.discovery;

import com.vellarex.haigou.data.beans.ProductBean;

import java.util.ArrayList;

public class DicoveryBean {
	private long cursor;
	private int  type; 
	private ArrayList<OperationTextBean>  operationTextBeanList;
	private  OperationImageBean operationImageBean;
	private ProductBean productBean;
	public  long  getCursor() {
		return cursor;
	}
	public void  setCursor(long cursor) {
		this.cursor = cursor;
	}
	public int  getType() {
		return type;
	}
	public void  setType(int type) {
		this.type = type;
	}
	/**
	 * Returns the stored list itself, so a caller that changes it changes this bean's data.
	 */
	public ArrayList<OperationTextBean>  getOperationTextBeanList() {
		return operationTextBeanList;
	}
	public void  setOperationTextBeanList(
			ArrayList<OperationTextBean> operationTextBeanList) {
		this.operationTextBeanList = operationTextBeanList;
	}
	public  OperationImageBean  getOperationImageBean() {
		return operationImageBean;
	}
	public void  setOperationImageBean(OperationImageBean operationImageBean) {
		this.operationImageBean = operationImageBean;
	}
	public ProductBean getProductBean() {
		return productBean;
	}
	public void setProductBean(ProductBean mProductBean) {
		this.productBean = mProductBean;
	}
}
