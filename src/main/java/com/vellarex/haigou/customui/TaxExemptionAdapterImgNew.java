/*
 * Sizes a large picture from the static screen width, whatever room the parent layout offers.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 免税专区列表的商品大图
 */
public class TaxExemptionAdapterImgNew extends ImageView {

	public TaxExemptionAdapterImgNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Forces 702 x 338 of a 720-pixel-wide design, scaled to the real screen width; the parent's specs
	 * are not passed on.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int screenWidth = MyApplication.screenWidth;
		int width = screenWidth * 702 / 720;
		// On a 1080-pixel screen this is 1080 * 702 / 720 = 1053 wide and 1080 * 338 / 720 = 507
		// high.
		int height = screenWidth * 338 / 720;
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

}
