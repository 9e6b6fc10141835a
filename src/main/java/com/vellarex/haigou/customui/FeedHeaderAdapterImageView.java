package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 帖子详情头部横向滑动的图片
 */
public class FeedHeaderAdapterImageView extends ImageView {

	public FeedHeaderAdapterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FeedHeaderAdapterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeedHeaderAdapterImageView(Context context) {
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
