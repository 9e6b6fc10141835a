/*
 * Makes this image a square whose side is 152/480 of MyApplication.screenWidth, ignoring the
 * parent's specs; unlike the neighbouring views, the divisor here is 480 rather than 720.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 产品详情。底部限时抢购view
 */
public class ProductListImageLayout extends ImageView {

	public ProductListImageLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProductListImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProductListImageLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		int childWidth = 152;
		int childHeight = 152;
		// At screenWidth 480 the side is exactly 152; at 1080 it is 1080*152/480 = 342, the same
		// size a 228/720 scale would give.
		int parentWidth = screenWidth * childWidth / 480;
		int parentHeight = screenWidth * childHeight / 480;

		int childWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth,
				MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight,
				MeasureSpec.EXACTLY);

		// Exact specs fix the final size at the computed square.
		super.onMeasure(childWidthSpec, childHeightSpec);
	}

}
