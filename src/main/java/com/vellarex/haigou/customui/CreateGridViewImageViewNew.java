/*
 * Sizes a picture cell from the static screen width kept by MyApplication, so one layout gives
 * cells of the same share of the screen on every device.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 发帖选图的图片格子，一行四张
 */
public class CreateGridViewImageViewNew extends ImageView {

	public CreateGridViewImageViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Forces 150 x 150 of a 720-pixel-wide design, scaled to the real screen width; the parent's specs
	 * are not passed on.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int screenWidth = MyApplication.screenWidth;
		// Multiply comes before divide in integer math: on a 1080-pixel screen 1080 * 150 / 720 =
		// 225, while 150 / 720 alone would be 0.
		int width = screenWidth * 150 / 720;
		int height = screenWidth * 150 / 720;
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

}
