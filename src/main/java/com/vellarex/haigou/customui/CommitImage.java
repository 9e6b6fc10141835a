/*
 * Forces an ImageButton to a square of 150/720 of the screen width, replacing the layout's size
 * with one that scales across screen widths.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 二期需要修改的登录界面 的那个QQ登录按钮的尺寸
 */
public class CommitImage extends ImageButton {

	public CommitImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public CommitImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public CommitImage(Context context) {
		super(context);
		
	}
	  @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // 获取默认的尺寸
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
	                getDefaultSize(0, heightMeasureSpec));
	        int screenWidth = MyApplication.screenWidth, screenHeight = MyApplication.screenHeight;
	        int width = screenWidth * 150 / 720; 
	        // On a 720 px screen the side is exactly 150; on 1080 px it is 1080*150/720 = 225.
	        int height = screenWidth * 150 / 720;
	        int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
	                MeasureSpec.EXACTLY);
	        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	        // The drawable is fitted into this square by the button's scale type.
	        super.onMeasure(childWidth, childHeightSpec);
	    }

}
