/*
 * Adds nothing of its own, so all sizing comes from UserIconLayout and changes there change this
 * icon too.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页商品卡片上的角标图标（美食自由）: the 80 x 80 square (of a 720-pixel-wide design) of UserIconLayout.
 */
public class HomeHeaderIconImageView extends UserIconLayout {

	public HomeHeaderIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
