/*
 * Sizes a small flag icon from the static screen width, so it keeps a 3:2 shape on every device.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 免税专区列表的国家图标
 */
public class TaxExemptionCountryImg extends ImageView {

	public TaxExemptionCountryImg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Forces 60 x 40 of a 720-pixel-wide design, scaled to the real screen width; the parent's specs
	 * are not passed on.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int screenWidth = MyApplication.screenWidth;
		int width = screenWidth * 60 / 720;
		// On a 1080-pixel screen this is 1080 * 60 / 720 = 90 wide and 1080 * 40 / 720 = 60 high.
		int height = screenWidth * 40 / 720;
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

}
