/*
 * Fixes an ImageView at 331/720 of the screen width by 168/720 of it, a tile roughly twice as wide
 * as tall on any screen, overriding the parent's specs.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 首页的分类图标item的尺寸大小
 */
public class CategoryIconLayout extends ImageView {

	public CategoryIconLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public CategoryIconLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public CategoryIconLayout(Context context) {
		super(context);
		
	}
	  @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // 获取默认的尺寸
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
	                getDefaultSize(0, heightMeasureSpec));
	        int screenWidth = MyApplication.screenWidth, screenHeight = MyApplication.screenHeight;
	        int width = screenWidth * 331 / 720; 
	        // At 1080 px this is 1080*331/720 = 496 wide (496.5 truncated) and 1080*168/720 = 252
	        // high.
	        int height = screenWidth * 168 / 720;
	        int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
	                MeasureSpec.EXACTLY);
	        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	        super.onMeasure(childWidth, childHeightSpec);
	    }

}
