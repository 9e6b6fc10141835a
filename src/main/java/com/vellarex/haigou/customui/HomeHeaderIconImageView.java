package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 首页商品卡片上的角标图标（美食自由）
 */
public class HomeHeaderIconImageView extends ImageView {

	public HomeHeaderIconImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HomeHeaderIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeHeaderIconImageView(Context context) {
		super(context);
	}

	/**
	 * Forces 80 x 80 of a 720-pixel-wide design, scaled to the real screen width; the parent's specs
	 * are not passed on.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int screenWidth = MyApplication.screenWidth;
		int width = screenWidth * 80 / 720;
		int height = screenWidth * 80 / 720;
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

}
