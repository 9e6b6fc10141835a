/*
 * Holds one return record as the adapter fills it: the refund code and remark, two tip texts, the
 * package it belongs to and its returned product items, each kept in a public field that also has
 * a getter and setter.
 */
package com.vellarex.haigou.ui.returngoods;

import java.util.ArrayList;

public class ReturnGoodBean {
	/**
	 * Numeric status; the adapter compares it with fixed codes to choose the tip colour and
	 * whether the continue button shows.
	 */
	public int refundCode;
	public String refundRemark;
	public String id;
	/**
	 * Passed on as the package id when a product row or the continue button opens another screen.
	 */
	public long packageId;
	public ArrayList<ReturnProductItem> returnGoodsList;
	/**退货单状态**/
	public String refundTip;
	/**
	 * The adapter shows this shorter text in the row's status line, not refundTip.
	 */
	public String shortRefundTip;
	public String getShortRefundTip() {
		return shortRefundTip;
	}
	public void setShortRefundTip(String shortRefundTip) {
		this.shortRefundTip = shortRefundTip;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public ArrayList<ReturnProductItem> getReturnGoodsList() {
		return returnGoodsList;
	}
	public void setReturnGoodsList(ArrayList<ReturnProductItem> returnGoodsList) {
		this.returnGoodsList = returnGoodsList;
	}
	public int getRefundCode() {
		return refundCode;
	}
	public void setRefundCode(int refundCode) {
		this.refundCode = refundCode;
	}
	public String getRefundRemark() {
		return refundRemark;
	}
	public void setRefundRemark(String refundRemark) {
		this.refundRemark = refundRemark;
	}
	public String getRefundTip() {
		return refundTip;
	}
	public void setRefundTip(String refundTip) {
		this.refundTip = refundTip;
	}
	public long getPackageId() {
		return packageId;
	}
	public void setPackageId(long packageId) {
		this.packageId = packageId;
	}
	
}
