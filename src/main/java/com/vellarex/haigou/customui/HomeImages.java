/*
 * Measures an ImageView as a square with side 196/720 of the screen width, overriding any size
 * from the layout or parent.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 首页图片
 *
 */
public class HomeImages extends ImageView {

	public HomeImages(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public HomeImages(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public HomeImages(Context context) {
		super(context);
		
	}
	  @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // 获取默认的尺寸
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
	                getDefaultSize(0, heightMeasureSpec));
	        int screenWidth = MyApplication.screenWidth, screenHeight = MyApplication.screenHeight;
	        int width = screenWidth * 196 / 720; 
	        // At 720 px each side is 196; at 1080 px it is 1080*196/720 = 294.
	        int height = screenWidth * 196 / 720;
	        int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
	                MeasureSpec.EXACTLY);
	        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	        // EXACTLY keeps the square fixed even if the drawable is larger or smaller; the scale
	        // type decides how the drawable fits.
	        super.onMeasure(childWidth, childHeightSpec);
	    }

}
