/*
 * Gives a RelativeLayout a fixed box of 370/720 by 200/720 of the screen width and measures its
 * children inside it, ignoring the parent's specs.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 *  首页精选品牌二期ui 的商品图片尺寸
 */
public class HomeBaoPinAdapterImg extends RelativeLayout {

	public HomeBaoPinAdapterImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HomeBaoPinAdapterImg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeBaoPinAdapterImg(Context context) {
		super(context);
	}
	  @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // 获取默认的尺寸
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
	                getDefaultSize(0, heightMeasureSpec));
	        int screenWidth = MyApplication.screenWidth, screenHeight = MyApplication.screenHeight;
	        int width = screenWidth * 370 / 720; 
	        // At 720 px the box is 370 by 200; at 1080 px it is 555 by 300.
	        int height = screenWidth * 200 / 720;
	        int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
	                MeasureSpec.EXACTLY);
	        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	        // screenWidth is read on every measure pass, so it must be set before the first
	        // layout.
	        super.onMeasure(childWidth, childHeightSpec);
	    }

}
