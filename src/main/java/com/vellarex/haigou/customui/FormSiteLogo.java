/*
 * Sizes an ImageView as a short, wide strip scaled from a 480-pixel-wide design rather than the
 * 720 base used elsewhere, overriding the specs from the parent.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 
 * 立即购买的ui改版 原官网产品的图片
 *
 */
public class FormSiteLogo extends ImageView {

	public FormSiteLogo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public FormSiteLogo(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public FormSiteLogo(Context context) {
		super(context);
		
	}
	  @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // 获取默认的尺寸
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
	                getDefaultSize(0, heightMeasureSpec));
	        int screenWidth = MyApplication.screenWidth, screenHeight = MyApplication.screenHeight;
	        int width = screenWidth * 78 / 480; 
	        // Width to height is 78:18; at 720 px this gives 720*78/480 = 117 by 720*18/480 = 27.
	        int height = screenWidth * 18 / 480;
	        int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
	                MeasureSpec.EXACTLY);
	        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	        // Integer division truncates, so on a 500 px screen the height is 500*18/480 = 18.75,
	        // stored as 18.
	        super.onMeasure(childWidth, childHeightSpec);
	    }

}
