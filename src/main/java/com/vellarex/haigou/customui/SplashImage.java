/*
 * Sizes a launch picture to the whole screen, using the static size kept by MyApplication.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 启动广告图：fills the whole screen.
 */
public class SplashImage extends ImageView {

	public SplashImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Forces the screen size, whatever the parent offers.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's specs are ignored, so inside a smaller parent the picture keeps the full
		// screen size and the parent may clip it.
		super.onMeasure(MeasureSpec.makeMeasureSpec(MyApplication.screenWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(MyApplication.screenHeight, MeasureSpec.EXACTLY));
	}

}
