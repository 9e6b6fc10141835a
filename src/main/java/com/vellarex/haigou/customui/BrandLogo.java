/*
 * Sizes an ImageView from the screen width alone, scaling a 720-pixel-wide design, so layout XML
 * sizes and parent limits have no effect.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 首页热门品牌 品牌logo
 */
public class BrandLogo extends ImageView {

	public BrandLogo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BrandLogo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BrandLogo(Context context) {
		super(context);
	}
	  @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // 获取默认的尺寸
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),  
	                getDefaultSize(0, heightMeasureSpec));  
	        int screenWidth = MyApplication.screenWidth, screenHeight = MyApplication.screenHeight;
	        // Multiply first so integer division keeps precision: on a 1080 px screen this gives
	        // 1080*228/720 = 342 wide and 1080*336/720 = 504 high.
	        int width = screenWidth * 228 / 720;
	        int height = screenWidth * 336 / 720;
	        int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
	                MeasureSpec.EXACTLY);
	        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	        // EXACTLY specs make super take these numbers as final; a screenWidth of 0 measures
	        // the view as 0 by 0.
	        super.onMeasure(childWidth, childHeightSpec);
	    }

}
