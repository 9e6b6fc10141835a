package com.vellarex.haigou.ui.returngoods;

import com.vellarex.haigou.data.beans.ProductItem;

/**
 * 退货列表中的一件商品
 */
public class ReturnProductItem extends ProductItem {
	private long refundId;
	private int businessType;

	public long getRefundId() {
		return refundId;
	}

	public void setRefundId(long refundId) {
		this.refundId = refundId;
	}

	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}

	public void setOrderItemId(long orderItemId) {
		setOrderItemId(String.valueOf(orderItemId));
	}

	public void setProductId(long productId) {
		setProductId(String.valueOf(productId));
	}
}
