/*
 * Sizes this image to a 702:269 box scaled from MyApplication.screenWidth, overriding the parent's
 * measure specs so the banner keeps the same proportions on every screen width.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 首页限时抢购
 */
public class HomeSalesView extends ImageView {

	public HomeSalesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HomeSalesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeSalesView(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		int childWidth = 702;
		int childHeight = 269;
		int parentWidth = screenWidth * childWidth / 720;
		// The height also uses screenWidth, not screenHeight; for screenWidth 1080 the width is
		// 1053 and the height is 290520/720 = 403.5, truncated to 403.
		int parentHeight = screenWidth * childHeight / 720;

		int childWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth,
				MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight,
				MeasureSpec.EXACTLY);

		// EXACTLY specs make ImageView report these sizes as they are, whatever the original specs
		// asked for.
		super.onMeasure(childWidthSpec, childHeightSpec);
	}

}
