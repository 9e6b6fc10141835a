/*
 * Adds nothing of its own, so all sizing comes from TopicSecondImageView and changes there change
 * this picture too.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 帖子详情头部横向滑动的图片: the 350 x 350 square (of a 720-pixel-wide design) of TopicSecondImageView.
 */
public class FeedHeaderAdapterImageView extends TopicSecondImageView {

	public FeedHeaderAdapterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
