/*
 * Makes this image a square of 228/720 of MyApplication.screenWidth per side, matching
 * HomeSpecialsImageView, and replaces the parent's measure specs with exact ones.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 产品详情闪购的imageview
 */
public class ShanGouImageL extends ImageView {

	public ShanGouImageL(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShanGouImageL(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShanGouImageL(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This first measurement uses the parent's specs, but super.onMeasure replaces it when it
		// runs with the new specs below.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		int childWidth = 228;
		int childHeight = 228;
		int parentWidth = screenWidth * childWidth / 720;
		// At screenWidth 1080 each side is 342; at 1440 it is 456.
		int parentHeight = screenWidth * childHeight / 720;

		// EXACTLY specs mean the drawable's own size has no effect on the measured square.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth,
				MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight,
				MeasureSpec.EXACTLY);

		super.onMeasure(childWidthSpec, childHeightSpec);
	}

}
