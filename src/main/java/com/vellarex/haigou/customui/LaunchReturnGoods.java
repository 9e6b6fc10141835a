/*
 * Gives this image button a fixed 312:170 size scaled from MyApplication.screenWidth, so the
 * button takes the same share of the screen width on any device, whatever its parent layout
 * offers.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.vellarex.haigou.ui.main.MyApplication;

public class LaunchReturnGoods extends ImageButton {

	public LaunchReturnGoods(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LaunchReturnGoods(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LaunchReturnGoods(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		int childWidth = 312;
		int childHeight = 170;
		// The height is derived from screenWidth too, which keeps the shape; for screenWidth 1080
		// this yields 468 by 255.
		int parentWidth = screenWidth * childWidth / 720;
		int parentHeight = screenWidth * childHeight / 720;

		int childWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth,
				MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight,
				MeasureSpec.EXACTLY);

		// Passing EXACTLY specs up means the button's drawable and padding do not change the final
		// size.
		super.onMeasure(childWidthSpec, childHeightSpec);
	}

}
