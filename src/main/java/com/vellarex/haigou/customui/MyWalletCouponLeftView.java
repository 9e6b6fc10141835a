/*
 * Limits only the height of this relative layout to 150/720 of MyApplication.screenWidth and
 * passes the parent's width spec through unchanged, so the width follows the normal layout rules.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 产品详情的优惠券外层的布局的左边View
 */
public class MyWalletCouponLeftView extends RelativeLayout {

	public MyWalletCouponLeftView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyWalletCouponLeftView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWalletCouponLeftView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		int childHeight = 150;
		// At screenWidth 1080 the height cap is 1080*150/720 = 225.
		int parentHeight = screenWidth * childHeight / 720;

		// AT_MOST lets the content be shorter than the cap; MyWalletCouponRightView uses the same
		// cap, so both halves share one height limit.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight,
				MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, childHeightSpec);
	}


}
