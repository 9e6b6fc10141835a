/*
 * Caps this frame layout at the full MyApplication.screenWidth across and two thirds of that width
 * in height, letting FrameLayout pick a smaller size from its children within those limits.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 绑定我的钱包
 */
public class MszyBundleView extends FrameLayout {

	public MszyBundleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MszyBundleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MszyBundleView(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		int childWidth = 720;
		int childHeight = 480;
		int parentWidth = screenWidth * childWidth / 720;
		// At screenWidth 1080 the caps are 1080 across and 1080*480/720 = 720 high.
		int parentHeight = screenWidth * childHeight / 720;

		// AT_MOST makes these values upper bounds rather than fixed sizes, so a layout with little
		// content ends up smaller, and larger children are measured against the bounds.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth,
				MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight,
				MeasureSpec.AT_MOST);

		super.onMeasure(childWidthSpec, childHeightSpec);
	}

}
