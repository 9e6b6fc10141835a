/*
 * Holds the return address and the list of return types parsed from one server response, so the
 * return form can read both from a single object.
 */
package com.vellarex.haigou.ui.returngoods;

import java.util.List;

public class BackAddressBean {

	private AddressBean address;
	private List<ReturnTypeBean> returnBeans;
	
	public AddressBean getAddress() {
		return address;
	}
	public void setAddress(AddressBean address) {
		this.address = address;
	}
	public List<ReturnTypeBean> getReturnBeans() {
		return returnBeans;
	}
	public void setReturnBeans(List<ReturnTypeBean> returnBeans) {
		this.returnBeans = returnBeans;
	}
}
