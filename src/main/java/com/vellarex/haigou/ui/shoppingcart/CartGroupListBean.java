/*
 * Holds one supplier's group of cart items: currency, supplier id and logo, a rate string and the
 * product list. It has no logic, only getters and setters.
 */
package com.vellarex.haigou.ui.shoppingcart;

import com.vellarex.haigou.data.beans.CartProductNewBean;

import java.util.ArrayList;
import java.util.List;

public class CartGroupListBean {
	private String Currencuy;
	private String supplierId;
	private String supplierLogo;
	private String rate;
	/**
	 * Starts as an empty list, so callers can add to it without a null check. The getter returns
	 * this live list, and setChildAarray replaces the reference, null included.
	 */
	private List<CartProductNewBean> childAarray = new ArrayList<CartProductNewBean>();
	public String getCurrencuy() {
		return Currencuy;
	}
	public void setCurrencuy(String currencuy) {
		Currencuy = currencuy;
	}
	public String getSupplierId() {
		return supplierId;
	}
	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}
	public String getSupplierLogo() {
		return supplierLogo;
	}
	public void setSupplierLogo(String supplierLogo) {
		this.supplierLogo = supplierLogo;
	}
	public List<CartProductNewBean> getChildAarray() {
		return childAarray;
	}
	public void setChildAarray(List<CartProductNewBean> childAarray) {
		this.childAarray = childAarray;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	
}
