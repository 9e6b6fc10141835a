/*
 * Adds only the two-argument constructor to RoundImageView, so layouts can declare it under this
 * app's name.
 */
package com.vellarex.haigou.ui.community.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.umeng.comm.ui.widgets.RoundImageView;

/**
 * 圆形头像：the community's round image view, which draws its image clipped to the largest circle
 * that fits.
 */
public class MetaoRoundImageView extends RoundImageView {

    public MetaoRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
