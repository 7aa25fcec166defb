package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Stand-in for youth Banner 1.x's page animations. Default is the plain slide. */
public class Transformer {

    public static Class<? extends ViewPager.PageTransformer> Default = Plain.class;

    public static class Plain implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
