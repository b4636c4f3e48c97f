package com.telmetia.stingray.common.utility;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer of the wizards: a page turns about its bottom centre as it is swiped, up to
 * MAX_ROTATION degrees when it is one page away, and is upright when it is the current page.
 */
public class RotateTransformation implements ViewPager.PageTransformer {
    private static final float MAX_ROTATION = 15f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position < -1f || position > 1f) {
            page.setRotation(0f);
            return;
        }
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight());
        page.setRotation(MAX_ROTATION * position);
    }
}
