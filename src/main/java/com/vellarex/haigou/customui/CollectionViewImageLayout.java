/*
 * Sizes an ImageView to the screen width minus 40 pixels and gives it a height in a 526:660 ratio
 * to that width, overriding the parent's measure specs.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 我的收藏里的商品图片
 *
 */
public class CollectionViewImageLayout extends ImageView {

	public CollectionViewImageLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CollectionViewImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CollectionViewImageLayout(Context context) {
		super(context);
	}
	  @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // 获取默认的尺寸
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
	                getDefaultSize(0, heightMeasureSpec));
	        // The 40 is raw pixels, not scaled, so it takes a larger share of narrow screens.
	        int screenWidth = MyApplication.screenWidth - 40, screenHeight = MyApplication.screenHeight;
	        int width = screenWidth; 
	        // At 720 px: width 680, height 680*526/660 = 541 after truncation.
	        int height = screenWidth * 526 / 660;
	        int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
	                MeasureSpec.EXACTLY);
	        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	        super.onMeasure(childWidth, childHeightSpec);
	    }

}
