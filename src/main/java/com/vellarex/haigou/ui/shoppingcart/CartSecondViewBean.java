/*
 * Holds the whole checkout summary: one CartSecondProductsBean per shop plus tariff, freight,
 * promotion, payable and sale totals. Every total is kept as a string. No arithmetic happens here,
 * so the totals are whatever the caller sets, not sums derived from productList.
 */
package com.vellarex.haigou.ui.shoppingcart;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算中心
 */
public class CartSecondViewBean {
	/**
	 * 全部商店列表
	 */
	private List<CartSecondProductsBean> productList = new ArrayList<CartSecondProductsBean>();
	/**
	 * 关税
	 */
	private String totalTariff;
	/**
	 * 总运费
	 */
	private String totalFreight;
	/**
	 * 促销或优惠金额
	 */
	private String totalPromotions;
	/**
	 * 支付总额
	 */
	private String totalPrice;

	/**
	 * Stored as a string like the other totals; nothing in this class relates it to totalPrice.
	 */
	private String totaSalePrice;

	public List<CartSecondProductsBean> getProductList() {
		return productList;
	}

	public void setProductList(List<CartSecondProductsBean> productList) {
		this.productList = productList;
	}

	public String getTotalTariff() {
		return totalTariff;
	}

	public void setTotalTariff(String totalTariff) {
		this.totalTariff = totalTariff;
	}

	public String getTotalFreight() {
		return totalFreight;
	}

	public void setTotalFreight(String totalFreight) {
		this.totalFreight = totalFreight;
	}

	public String getTotalPromotions() {
		return totalPromotions;
	}

	public void setTotalPromotions(String totalPromotions) {
		this.totalPromotions = totalPromotions;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getTotaSalePrice() {
		return totaSalePrice;
	}

	public void setTotaSalePrice(String totaSalePrice) {
		this.totaSalePrice = totaSalePrice;
	}
}
