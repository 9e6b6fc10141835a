/*
 * An ImageView measured as a fixed square whose side is 170/720 of the screen width, so it keeps
 * the same share of the screen on every device; the parent's width and height specs are discarded.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

public class UserHeadImageView extends ImageView{

	public UserHeadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UserHeadImageView(Context context,  AttributeSet attrs) {
		super(context, attrs);

	}

	public UserHeadImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),getDefaultSize(0, heightMeasureSpec));

		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		
		// Sizes are given for a 720px-wide design and scaled to the screen width
		 int childHeightSize = screenWidth * 170 / 720;
		 int  childWidthSize = screenWidth * 170 / 720;
		 int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
		 // Because both specs are EXACTLY, the image's scale type decides how the picture fills
		 // this square.
		 super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY),childHeightMeasureSpec);

	}
}
