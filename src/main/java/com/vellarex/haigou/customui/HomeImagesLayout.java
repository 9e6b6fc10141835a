/*
 * Caps a RelativeLayout at 400/720 of the screen width and 128/720 of it in height, letting it
 * size to its children within those limits and ignoring the parent's specs.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 品质保证除了首页的图片外，其余的相关uiconstraints
 *
 */
public class HomeImagesLayout extends RelativeLayout {

	public HomeImagesLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public HomeImagesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public HomeImagesLayout(Context context) {
		super(context);
		
	}
	  @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // 获取默认的尺寸
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
	                getDefaultSize(0, heightMeasureSpec));
	        int screenWidth = MyApplication.screenWidth, screenHeight = MyApplication.screenHeight;
	        int width = screenWidth * 400 / 720; 
	        // At 720 px the ceilings are 400 by 128; at 1080 px they are 600 by 192.
	        int height = screenWidth * 128 / 720;
	        int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
	                MeasureSpec.AT_MOST);
	        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
	        // With AT_MOST, RelativeLayout wraps its children and clamps to these values.
	        super.onMeasure(childWidth, childHeightSpec);
	    }

}
