/*
 * Adds nothing of its own, so all behaviour comes from SpecialMyWebView.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 商品详情网页：the web view of SpecialMyWebView, which works together with the ScrollViewExtend
 * around it.
 */
public class MyWebView extends SpecialMyWebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
