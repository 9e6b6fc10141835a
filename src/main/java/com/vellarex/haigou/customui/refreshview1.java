/*
 * Layout container that always takes the full screen width from MyApplication and a height of
 * 180/720 of it, regardless of the measure specs the parent passes in.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellarex.haigou.ui.main.MyApplication;

public class refreshview1 extends RelativeLayout {

	public refreshview1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public refreshview1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public refreshview1(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));

		int measuredWidth = MyApplication.screenWidth;
		int measuredHeight = MyApplication.screenHeight;

		// Full screen width; height scaled from a 720px-wide design
		int childWidthSize = measuredWidth;
		// With a 1080px screen this gives 1080*180/720 = 270, and a 1000px screen gives 250. The
		// EXACTLY specs passed to super make the children measure against that box.
		int childHeightSize = measuredWidth * 180 / 720;

		heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize,
				MeasureSpec.EXACTLY);
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
