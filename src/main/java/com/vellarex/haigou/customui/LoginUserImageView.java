/*
 * Adds nothing of its own, so all sizing comes from UserHeadImageView and changes there change
 * this avatar too.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 我的页面已登录用户头像: the 170 x 170 square (of a 720-pixel-wide design) of UserHeadImageView.
 */
public class LoginUserImageView extends UserHeadImageView {

	public LoginUserImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
