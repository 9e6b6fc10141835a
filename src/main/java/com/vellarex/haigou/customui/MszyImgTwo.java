/*
 * Fixes this small image to an 80:45 box scaled from MyApplication.screenWidth, ignoring the
 * parent's specs, so its share of the screen width is the same on any device.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 钱包提现二级列表内的imageview
 */
public class MszyImgTwo extends ImageView {

	public MszyImgTwo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MszyImgTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MszyImgTwo(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		int childWidth = 80;
		int childHeight = 45;
		// With values this small, truncation matters: at screenWidth 1080 the width is 120 and the
		// height of 67.5 rounds down to 67, so the ratio drifts slightly.
		int parentWidth = screenWidth * childWidth / 720;
		int parentHeight = screenWidth * childHeight / 720;

		int childWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth,
				MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight,
				MeasureSpec.EXACTLY);

		// EXACTLY specs make these computed sizes the final ones.
		super.onMeasure(childWidthSpec, childHeightSpec);
	}


}
