/*
 * Forces this image to a fixed 702:338 shape scaled by the screen width held in MyApplication,
 * whatever size the parent layout offers, and hands the computed sizes to ImageView as exact
 * specs.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 跨境海淘界面二级列表头部界面
 */
public class HomeListImg extends ImageView {


	public HomeListImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HomeListImg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeListImg(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		int childWidth = 702;
		int childHeight = 338;
		// Both sides scale by screenWidth/720, and the height ignores screen height, so the aspect
		// ratio stays fixed; with screenWidth 1080 this gives 1053 by 507, and integer division
		// drops fractions.
		int parentWidth = screenWidth * childWidth / 720;
		int parentHeight = screenWidth * childHeight / 720;

		int childWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth,
				MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight,
				MeasureSpec.EXACTLY);

		super.onMeasure(childWidthSpec, childHeightSpec);
	}

}
