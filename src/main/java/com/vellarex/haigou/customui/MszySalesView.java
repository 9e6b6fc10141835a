/*
 * Sizes this image to a 702:338 box scaled from MyApplication.screenWidth, the same numbers
 * HomeListImg uses, and replaces the parent's specs with exact ones.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 自营首页限时抢购
 */
public class MszySalesView extends ImageView{

	public MszySalesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MszySalesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MszySalesView(Context context) {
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
		int childHeight = 338;
		int parentWidth = screenWidth * childWidth / 720;
		// At screenWidth 1440 the box is 1440*702/720 = 1404 by 1440*338/720 = 676; at 720 it is
		// exactly 702 by 338.
		int parentHeight = screenWidth * childHeight / 720;

		int childWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth,
				MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight,
				MeasureSpec.EXACTLY);

		// ImageView takes these exact specs as its final size, replacing the measurement made at
		// the top of the method.
		super.onMeasure(childWidthSpec, childHeightSpec);
	}

}
