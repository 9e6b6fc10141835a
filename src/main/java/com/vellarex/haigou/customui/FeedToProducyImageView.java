/*
 * Adds nothing of its own, so all sizing comes from CreateGridViewImageViewNew and changes there
 * change this picture too.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 帖子关联商品的图片: the 150 x 150 square (of a 720-pixel-wide design) of CreateGridViewImageViewNew.
 */
public class FeedToProducyImageView extends CreateGridViewImageViewNew {

	public FeedToProducyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
