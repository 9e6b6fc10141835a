package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 首页一行两个商品的商品图片
 */
public class HomeProductImageView extends ImageView {

	public HomeProductImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HomeProductImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeProductImageView(Context context) {
		super(context);
	}

	/**
	 * Forces 350 x 350 of a 720-pixel-wide design, scaled to the real screen width; the parent's specs
	 * are not passed on.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int screenWidth = MyApplication.screenWidth;
		int width = screenWidth * 350 / 720;
		int height = screenWidth * 350 / 720;
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

}
