/*
 * Passes the context and XML attributes straight to MyListViewUtil and adds no behaviour of its
 * own.
 */
package com.vellarex.haigou.logic.homeview;

import android.content.Context;
import android.util.AttributeSet;

import com.vellarex.haigou.customui.MyListViewUtil;

/**
 * 订单详情/退货详情里的物流列表：the non-scrolling list of customui.MyListViewUtil.
 */
public class MyListView extends MyListViewUtil {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
