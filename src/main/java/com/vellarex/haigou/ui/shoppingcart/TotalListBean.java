/*
 * Holds the whole cart as a list of group beans, starting empty; the setter replaces the list
 * itself.
 */
package com.vellarex.haigou.ui.shoppingcart;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *	总的购物车列表数据类
 *
 */

public class TotalListBean {

	List<CartGroupListBean> groupArray = new ArrayList<CartGroupListBean>();

	public List<CartGroupListBean> getGroupArray() {
		return groupArray;
	}

	public void setGroupArray(List<CartGroupListBean> groupArray) {
		this.groupArray = groupArray;
	}
	
}
