/*
 * Adds nothing of its own, so all sizing comes from CreateGridViewImageViewNew and changes there
 * change these pictures too.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 消息和评论里一行四张的小图: the 150 x 150 square (of a 720-pixel-wide design) of CreateGridViewImageViewNew.
 */
public class MsgHanFanErImgAdapter extends CreateGridViewImageViewNew {

	public MsgHanFanErImgAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
