/*
 * Sizes a logo from the static screen width, so it keeps a 2:1 shape on every device.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 搜索结果里的商家logo
 */
public class SupplierIconLayout extends ImageView {

	public SupplierIconLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Forces 228 x 114 of a 720-pixel-wide design, scaled to the real screen width; the parent's specs
	 * are not passed on.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int screenWidth = MyApplication.screenWidth;
		int width = screenWidth * 228 / 720;
		// On a 1080-pixel screen this is 1080 * 228 / 720 = 342 wide and 1080 * 114 / 720 = 171
		// high.
		int height = screenWidth * 114 / 720;
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

}
