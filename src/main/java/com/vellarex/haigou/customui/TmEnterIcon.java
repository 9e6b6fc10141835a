/*
 * Sizes a full-width entry picture from the static screen width, whatever room the parent layout
 * offers.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 首页特卖入口图片
 */
public class TmEnterIcon extends ImageView {

	public TmEnterIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Forces 720 x 200 of a 720-pixel-wide design, scaled to the real screen width; the parent's specs
	 * are not passed on.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int screenWidth = MyApplication.screenWidth;
		int width = screenWidth * 720 / 720;
		// The width equals the screen width: 1080 * 200 / 720 = 300 high on a 1080-pixel screen.
		int height = screenWidth * 200 / 720;
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

}
