/*
 * Extends ProductItem with a currency symbol, a supplier image, a total price and three ids.
 * isSpecial and setSpecial forward to the inherited isSpecil and setSpecil, so both pairs of names
 * reach the same value.
 */
package com.vellarex.haigou.ui.shoppingcart;

import com.vellarex.haigou.data.beans.ProductItem;

/**
 * 订单确认页、退货页中的一件商品
 */
public class ProductsBean extends ProductItem {
	private String currencySymbol;
	private String supplierImg;
	/**
	 * The total is kept as text exactly as given, with no number parsing or checks.
	 */
	private String totalPrice;
	private String id;
	private String offerItemId;
	private String refundId;

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public String getSupplierImg() {
		return supplierImg;
	}

	public void setSupplierImg(String supplierImg) {
		this.supplierImg = supplierImg;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOfferItemId(String offerItemId) {
		this.offerItemId = offerItemId;
	}

	public void setRefundId(String refundId) {
		this.refundId = refundId;
	}

	public boolean isSpecial() {
		// Delegates to the inherited isSpecil, so the two getters always agree.
		return isSpecil();
	}

	public void setSpecial(boolean special) {
		// Writes through the inherited setSpecil, so a value set here is what isSpecil returns.
		setSpecil(special);
	}
}
