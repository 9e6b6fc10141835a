/*
 * Holds the data behind a wallet screen: one list of CouponBean for coupons, another for
 * activities, and a BalanceBean. Each field starts as an empty list or a new BalanceBean, so the
 * getters return non-null values until a setter stores something else.
 */
package com.vellarex.haigou.ui.mywallet.bean;

import com.vellarex.haigou.ui.mybeilou.BalanceBean;

import java.util.ArrayList;
import java.util.List;

public class MyWalletBean {
	private List<CouponBean> couponList = new ArrayList<CouponBean>();
	private List<CouponBean> activityList = new ArrayList<CouponBean>();
	private BalanceBean balanceBean = new BalanceBean();

	public List<CouponBean> getCouponList() {
		return couponList;
	}

	public void setCouponList(List<CouponBean> couponList) {
		this.couponList = couponList;
	}

	public List<CouponBean> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<CouponBean> activityList) {
		this.activityList = activityList;
	}

	public BalanceBean getBalanceBean() {
		return balanceBean;
	}

	public void setBalanceBean(BalanceBean balanceBean) {
		this.balanceBean = balanceBean;
	}

}
