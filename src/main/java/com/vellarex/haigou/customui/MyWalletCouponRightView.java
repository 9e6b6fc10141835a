/*
 * Caps the height of this linear layout at 150/720 of MyApplication.screenWidth while leaving the
 * parent's width spec as it is, matching the limit in MyWalletCouponLeftView.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 产品详情的优惠券外层的布局的右边View
 */
public class MyWalletCouponRightView extends LinearLayout {

	public MyWalletCouponRightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyWalletCouponRightView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWalletCouponRightView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		int childHeight = 150;
		// At screenWidth 720 the cap is exactly 150; at 1440 it is 300.
		int parentHeight = screenWidth * childHeight / 720;

		int childHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight,
				MeasureSpec.AT_MOST);

		// Only the height spec is replaced; LinearLayout then measures its children within that
		// bound and may end up shorter.
		super.onMeasure(widthMeasureSpec, childHeightSpec);
	}

}
