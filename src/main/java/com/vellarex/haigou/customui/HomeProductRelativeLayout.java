/*
 * Gives a bar a height that follows the screen width, so it keeps the same proportions on every
 * device.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 首页商品卡片上"提前开抢"的开抢时间条
 */
public class HomeProductRelativeLayout extends RelativeLayout {

	public HomeProductRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the width the parent offers; the height is 60 of a 720-pixel-wide design, scaled to the
	 * real screen width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// On a 1080-pixel screen this is 1080 * 60 / 720 = 90 pixels, whatever height the XML or
		// the parent asks for.
		int height = MyApplication.screenWidth * 60 / 720;
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

}
