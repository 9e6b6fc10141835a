/*
 * Measures this relative layout as a 700:375 box scaled from MyApplication.screenWidth;
 * RelativeLayout's own measuring then lays out the children inside that fixed area.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * header头部的背景
 */
public class MSZYAreaLayout extends RelativeLayout {

	public MSZYAreaLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MSZYAreaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MSZYAreaLayout(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		int childWidth = 700;
		int childHeight = 375;
		int parentWidth = screenWidth * childWidth / 720;
		// Example at screenWidth 1080: the width is 1080*700/720 = 1050 and the height is
		// 1080*375/720 = 562.5, which integer division truncates to 562.
		int parentHeight = screenWidth * childHeight / 720;

		int childWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth,
				MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight,
				MeasureSpec.EXACTLY);

		// RelativeLayout measures its children against these exact specs, so children cannot grow
		// the header beyond this box.
		super.onMeasure(childWidthSpec, childHeightSpec);
	}

}
