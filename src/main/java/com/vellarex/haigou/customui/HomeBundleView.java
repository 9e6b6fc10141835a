/*
 * Limits a FrameLayout to the full screen width and 404/720 of that width in height, using AT_MOST
 * so it can shrink to its content below these limits.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 首页列表界面的 活动广告位
 *
 */
public class HomeBundleView extends FrameLayout {

	public HomeBundleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public HomeBundleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public HomeBundleView(Context context) {
		super(context);
		
	}
	
	   @Override  
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
	         //获取默认的尺寸  
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),  
	                getDefaultSize(0, heightMeasureSpec));
	        int screenWidth = MyApplication.screenWidth, screenHeight = MyApplication.screenHeight;
	        int width = screenWidth;
	        // At 1080 px the ceiling is 1080 by 1080*404/720 = 606.
	        int height = screenWidth * 404 / 720;
	         //设定最大尺寸  
	        int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
	                MeasureSpec.AT_MOST);
	        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
	        // The incoming specs are discarded, so even a larger allowance from the parent cannot
	        // make it exceed these bounds.
	        super.onMeasure(childWidth, childHeightSpec);
	    }  

}
