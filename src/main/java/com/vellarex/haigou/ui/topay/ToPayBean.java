/*
 * Holds one order awaiting payment as plain fields with getters and setters: its id, its products,
 * the total as text, the trade id and numeric codes for state and payment. Nothing is checked or
 * derived, and the lists are kept as the setters receive them, so changes made through a returned
 * list show up in the bean.
 */
package com.vellarex.haigou.ui.topay;

import java.util.List;

public class ToPayBean {
	private String id;
	private int payMethod;
	/**
	 * Numeric codes of the payment methods offered; payMethod holds a single code.
	 */
	private List<Integer> paymentMethods;
	private List<ToPayProductBean> productList;
	private int state;
	private String totalPrice;
	private String tradeid;
	private int payType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(int payMethod) {
		this.payMethod = payMethod;
	}

	public List<Integer> getPaymentMethods() {
		return paymentMethods;
	}

	public void setPaymentMethods(List<Integer> paymentMethods) {
		this.paymentMethods = paymentMethods;
	}

	public List<ToPayProductBean> getProductList() {
		return productList;
	}

	public void setProductList(List<ToPayProductBean> productList) {
		this.productList = productList;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getTradeid() {
		return tradeid;
	}

	public void setTradeid(String tradeid) {
		this.tradeid = tradeid;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
}
