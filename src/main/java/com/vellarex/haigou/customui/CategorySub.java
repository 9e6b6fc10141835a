/*
 * Measures an ImageView as a square with side 123/720 of the screen width, so the image takes the
 * same share of the screen on every device, whatever the parent requests.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 分类子分类的大小
 */
public class CategorySub extends ImageView {

	public CategorySub(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public CategorySub(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public CategorySub(Context context) {
		super(context);
		
	}
	  @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // 获取默认的尺寸
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
	                getDefaultSize(0, heightMeasureSpec));
	        int screenWidth = MyApplication.screenWidth, screenHeight = MyApplication.screenHeight;
	        int width = screenWidth * 123 / 720; 
	        // Truncation can drop under a pixel: 1080*123/720 = 184.5, giving 184 on both sides.
	        int height = screenWidth * 123 / 720;
	        int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
	                MeasureSpec.EXACTLY);
	        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	        super.onMeasure(childWidth, childHeightSpec);
	    }

}
