/*
 * Measures a FrameLayout as an exact square scaled from the stored screen width, and its children
 * are laid out inside that square.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 精选商品的Layout
 *
 */
public class TopicJingFrameLayout extends FrameLayout{
	public TopicJingFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopicJingFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopicJingFrameLayout(Context context) {
		super(context);
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int width = MyApplication.screenWidth;
		int height = MyApplication.screenHeight;
		// The side is 700/720 of the screen width, leaving 20 of the 720 design units unused; a
		// 1080-wide screen gives 1080*700/720 = 1050.
		int childWidthSize = width * 700 / 720;
		int childeHeghtSize = width * 700 / 720;
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childeHeghtSize, MeasureSpec.EXACTLY);
		super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
	}
}
