/*
 * Measures an ImageView to a fixed aspect ratio. Once both image sizes are positive, the height
 * follows from the width; until then normal ImageView measuring applies.
 */
package com.vellarex.haigou.ui.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 瀑布流图片：takes the width it is given and a height in the ratio of setImageWidth to
 * setImageHeight, so an image shows uncropped before it has loaded.
 */
public class ScaleImageView extends ImageView {

	private int mImageWidth;
	private int mImageHeight;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(int width) {
		mImageWidth = width;
		// requestLayout makes the new ratio take effect on the next measure pass, as does the same
		// call in setImageHeight.
		requestLayout();
	}

	public void setImageHeight(int height) {
		mImageHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mImageWidth <= 0 || mImageHeight <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// An UNSPECIFIED width uses the image width itself; any other mode takes the size from the
		// spec.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? mImageWidth
				: MeasureSpec.getSize(widthMeasureSpec);
		// Long arithmetic avoids int overflow. For width 720 and an 800x1200 image, the height is
		// 720*1200/800 = 1080.
		int height = (int) ((long) width * mImageHeight / mImageWidth);
		setMeasuredDimension(width, height);
	}
}
