/*
 * ViewPager calls transformPage for each page while scrolling; position 0 is the centred page, 1 a
 * page one width to the right.
 */
package com.vellarex.haigou.ui.community.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages slide in from the left while the page being left fades out and shrinks away.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // Translating by -position widths holds the right-hand page in place as it fades and
            // shrinks; at 0.5, alpha is 0.5 and scale 0.875.
            page.setAlpha(1 - position);
            page.setTranslationX(pageWidth * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
