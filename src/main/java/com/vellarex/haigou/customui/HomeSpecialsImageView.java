/*
 * Makes this image a square whose side is 228/720 of MyApplication.screenWidth, replacing whatever
 * size the parent layout proposes, so product thumbnails match across screens.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 首页热门产品
 */
public class HomeSpecialsImageView extends ImageView {

	public HomeSpecialsImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HomeSpecialsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeSpecialsImageView(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		int childHeight = 228;
		int childWidth = 228;
		// With screenWidth 1080 each side is 1080*228/720 = 342; if screenWidth is still 0, the
		// view measures 0 by 0.
		int parentWidth = screenWidth * childWidth / 720;
		int parentHeight = screenWidth * childHeight / 720;

		int childWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth,
				MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight,
				MeasureSpec.EXACTLY);

		// The superclass measures again with the exact specs, so its result replaces the earlier
		// setMeasuredDimension call.
		super.onMeasure(childWidthSpec, childHeightSpec);
	}

}
