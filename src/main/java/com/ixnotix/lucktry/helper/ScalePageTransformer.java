/*
 * Shrinks and fades ViewPager pages as they move away from the centre. The page at position 0 is
 * full size and opaque, and pages at ±1 or beyond sit at 0.85 scale and 0.5 alpha.
 */
package com.ixnotix.lucktry.helper;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer{

    private static final float MAX_SCALE = 1.0f;
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {

        if (position < -1){
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setAlpha(MIN_ALPHA);

        }else if (position <= 1){

            // For example, position 0.5 gives scale 0.925 and alpha 0.75.
            float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);

            page.setScaleX(scaleFactor);

            if (position > 0){

                // Shifts side pages about two pixels toward the centre; the page at exactly 0
                // keeps its translation.
                page.setTranslationX(-1 * scaleFactor * 2);

            }else if(position < 0){
                page.setTranslationX(1 * scaleFactor * 2);
            }

            page.setScaleY(scaleFactor);
            page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

        }else{
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setAlpha(MIN_ALPHA);
        }

    }

}
