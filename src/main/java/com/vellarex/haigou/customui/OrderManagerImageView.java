/*
 * Bounds this icon image to a square of 154/720 of MyApplication.screenWidth on each side, letting
 * ImageView size itself from its drawable within that limit instead of taking the parent's specs.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 首页的订单管理等图标的大小实现
 */
public class OrderManagerImageView extends ImageView {


	public OrderManagerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OrderManagerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OrderManagerImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		int childWidth = 154;
		int childHeight = 154;
		int parentWidth = screenWidth * childWidth / 720;
		// At screenWidth 1080 the bound is 1080*154/720 = 231 on each side.
		int parentHeight = screenWidth * childHeight / 720;

		// With AT_MOST the icon comes out smaller than the bound when its drawable is smaller, but
		// never larger.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth,
				MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight,
				MeasureSpec.AT_MOST);

		super.onMeasure(childWidthSpec, childHeightSpec);
	}


}
