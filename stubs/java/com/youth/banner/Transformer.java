// Stand-in for youth Banner 1.4's Transformer (com.youth.banner, not served by Maven Central): the page
// animations a Banner can be given, as ViewPager.PageTransformer classes.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {

    public static Class<? extends ViewPager.PageTransformer> Accordion = AccordionTransformer.class;

    /** Pages fold in and out like an accordion: each is squeezed horizontally toward its outer edge. */
    public static class AccordionTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            if (position < -1 || position > 1) {
                page.setScaleX(1f);
                return;
            }
            page.setPivotX(position < 0 ? 0 : page.getWidth());
            page.setScaleX(position < 0 ? 1f + position : 1f - position);
        }
    }
}
