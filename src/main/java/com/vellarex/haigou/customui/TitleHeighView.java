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
 * 标题栏背景：keeps the width the parent offers and takes a fixed title-bar height.
 */
public class TitleHeighView extends RelativeLayout {

	public TitleHeighView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The height is 96 of a 720-pixel-wide design, scaled to the real screen width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// On a 1080-pixel screen this is 1080 * 96 / 720 = 144 pixels, whatever height the XML
		// asks for.
		int height = MyApplication.screenWidth * 96 / 720;
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

}
