/*
 * Collects one shop's checkout data: its products, promotions, available red packets and coupons,
 * and the ids chosen from them. It also holds the shipping method, a selected price, and the
 * selection counts and limits. It is a plain holder with no logic, and every list starts empty.
 * Getters return the live lists, so adding to a returned list changes this bean. Nothing here
 * keeps selectCouponNumber or selectRedPacketNumber in step with the select lists.
 */
package com.vellarex.haigou.ui.shoppingcart;

import com.vellarex.haigou.data.beans.YouHuiBean;
import com.vellarex.haigou.ui.mywallet.bean.CouponBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 按每家商店分类bean
 */
public class CartSecondProductsBean {
	/**
	 * 商店物品列表
	 */
	private List<ProductsBean> productDetailsBeans = new ArrayList<ProductsBean>();
	/**
	 * 促销列表
	 */
	private List<YouHuiBean> promotionsList = new ArrayList<YouHuiBean>();
	/**
	 * 可用红包列表
	 */
	private List<CouponBean> redPacketList = new ArrayList<CouponBean>();
	/**
	 * 可用优惠券列表
	 */
	private List<CouponBean> couponList = new ArrayList<CouponBean>();

	/**
	 * 选择的优惠券
	 */
	private List<String> couponSelectList = new ArrayList<String>();
	/**
	 * Chosen red packet ids as strings, the counterpart of couponSelectList; it starts empty.
	 */
	private List<String> redPacketSelectList = new ArrayList<String>();

	/**
	 * 运送方式
	 */
	private String shipper;

	/**
	 * 选择的价格
	 */
	private String selectPrice;

	/**
	 * 已经选择的红包个数
	 */
	private int selectRedPacketNumber;

	/**
	 * 已经选择的优惠券个数
	 */
	private int selectCouponNumber;
	/**
	 * Defaults to 0 until set; no code here reads it or ties it to typeName or msg.
	 */
	private int type;

	private String typeName;
	private String msg;
	/**
	 * Both limits default to 0 and are only stored; nothing here compares them with the selected
	 * counts or list sizes.
	 */
	private int redPacketLimit;
	private int couponLimit;

	public List<String> getCouponSelectList() {
		return couponSelectList;
	}

	public void setCouponSelectList(List<String> couponSelectList) {
		this.couponSelectList = couponSelectList;
	}

	public List<String> getRedPacketSelectList() {
		return redPacketSelectList;
	}

	public void setRedPacketSelectList(List<String> redPacketSelectList) {
		this.redPacketSelectList = redPacketSelectList;
	}

	public String getShipper() {
		return shipper;
	}

	public void setShipper(String shipper) {
		this.shipper = shipper;
	}

	public String getSelectPrice() {
		return selectPrice;
	}

	public void setSelectPrice(String selectPrice) {
		this.selectPrice = selectPrice;
	}

	public int getSelectRedPacketNumber() {
		return selectRedPacketNumber;
	}

	public void setSelectRedPacketNumber(int selectRedPacketNumber) {
		this.selectRedPacketNumber = selectRedPacketNumber;
	}

	public int getSelectCouponNumber() {
		return selectCouponNumber;
	}

	public void setSelectCouponNumber(int selectCouponNumber) {
		this.selectCouponNumber = selectCouponNumber;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getRedPacketLimit() {
		return redPacketLimit;
	}

	public void setRedPacketLimit(int redPacketLimit) {
		this.redPacketLimit = redPacketLimit;
	}

	public int getCouponLimit() {
		return couponLimit;
	}

	public void setCouponLimit(int couponLimit) {
		this.couponLimit = couponLimit;
	}

	/**
	 * Returns the list itself, not a copy, so callers that add or remove items modify this bean
	 * directly.
	 */
	public List<ProductsBean> getProductDetailsBeans() {
		return productDetailsBeans;
	}

	/**
	 * Replaces the list reference; passing null makes later calls to getProductDetailsBeans return
	 * null instead of the initial empty list.
	 */
	public void setProductDetailsBeans(List<ProductsBean> productDetailsBeans) {
		this.productDetailsBeans = productDetailsBeans;
	}

	public List<YouHuiBean> getPromotionsList() {
		return promotionsList;
	}

	public void setPromotionsList(List<YouHuiBean> promotionsList) {
		this.promotionsList = promotionsList;
	}

	public List<CouponBean> getRedPacketList() {
		return redPacketList;
	}

	public void setRedPacketList(List<CouponBean> redPacketList) {
		this.redPacketList = redPacketList;
	}

	public List<CouponBean> getCouponList() {
		return couponList;
	}

	public void setCouponList(List<CouponBean> couponList) {
		this.couponList = couponList;
	}
}
