package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 我的页面已登录用户头像
 */
public class LoginUserImageView extends ImageView {

	public LoginUserImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LoginUserImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginUserImageView(Context context) {
		super(context);
	}

	/**
	 * Forces 170 x 170 of a 720-pixel-wide design, scaled to the real screen width; the parent's specs
	 * are not passed on.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int screenWidth = MyApplication.screenWidth;
		int width = screenWidth * 170 / 720;
		int height = screenWidth * 170 / 720;
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

}
