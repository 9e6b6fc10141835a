/*
 * Bounds this relative layout to a square of 180/720 of MyApplication.screenWidth per side,
 * letting RelativeLayout shrink to its children within that limit instead of using the parent's
 * specs.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 产品详情的閃購Url地址外层布局的图片
 */
public class ShanGouImageR extends RelativeLayout {

	public ShanGouImageR(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShanGouImageR(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShanGouImageR(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		int childWidth = 180;
		int childHeight = 180;
		int parentWidth = screenWidth * childWidth / 720;
		// At screenWidth 1080 the bound is 270 on each side; at 720 it is 180.
		int parentHeight = screenWidth * childHeight / 720;

		// AT_MOST makes the computed value a ceiling, not a fixed size, so content smaller than
		// the bound gives a smaller layout.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth,
				MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight,
				MeasureSpec.AT_MOST);

		super.onMeasure(childWidthSpec, childHeightSpec);
	}

}
