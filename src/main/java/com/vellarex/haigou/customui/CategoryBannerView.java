/*
 * Caps a FrameLayout at the full screen width and 315/720 of that width in height, letting it
 * shrink to its content within that limit instead of following the parent's specs.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 分类列表页的广告位
 */
public class CategoryBannerView extends FrameLayout {

	public CategoryBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public CategoryBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public CategoryBannerView(Context context) {
		super(context);
		
	}
	  @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // 获取默认的尺寸
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
	                getDefaultSize(0, heightMeasureSpec));
	        int screenWidth = MyApplication.screenWidth, screenHeight = MyApplication.screenHeight;
	        int width = screenWidth;
	        int height = screenWidth * 315 / 720;
	        // AT_MOST makes these numbers ceilings rather than fixed sizes: on a 720 px screen the
	        // view is at most 720 by 315, and FrameLayout takes less if its children need less.
	        int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
	                MeasureSpec.AT_MOST);
	        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
	        super.onMeasure(childWidth, childHeightSpec);
	    }

}
