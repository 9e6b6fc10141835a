/*
 * Fixes a RelativeLayout at 700/720 of the screen width and 660/720 of it in height, giving a box
 * nearly as tall as it is wide on any screen, independent of the parent's specs.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 购物车二期相关uiconstraints 新增的
 *
 */
public class CartViewChildNewAreaLayout extends RelativeLayout {

	public CartViewChildNewAreaLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CartViewChildNewAreaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CartViewChildNewAreaLayout(Context context) {
		super(context);
	}
	  @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // 获取默认的尺寸
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
	                getDefaultSize(0, heightMeasureSpec));
	        int screenWidth = MyApplication.screenWidth, screenHeight = MyApplication.screenHeight;
	        int width = screenWidth * 700  / 720; 
	        // Height scales with width, not screen height: a 1080 px screen yields 1050 wide by
	        // 990 high regardless of how tall the display is.
	        int height = screenWidth * 660  / 720;
	        int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
	                MeasureSpec.EXACTLY);
	        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	        super.onMeasure(childWidth, childHeightSpec);
	    }

}
