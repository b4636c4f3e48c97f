package com.telmetia.host;

import android.view.View;
import android.widget.ViewSwitcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Part of the host (a Robolectric shadow, named in robolectric.properties): Robolectric's
 * ViewAnimator shadow keeps the shown child in a field of its own, while ViewSwitcher's
 * getNextView reads the real one, which stays 0, so it always gave the second child, even when
 * that child was the one shown. Here the next view is the other child than the one shown, as on
 * a phone.
 */
@Implements(ViewSwitcher.class)
public class HostViewSwitcher extends ShadowViewAnimator {
    @RealObject
    private ViewSwitcher switcher;

    @Implementation
    protected View getNextView() {
        return switcher.getChildAt(switcher.getDisplayedChild() == 0 ? 1 : 0);
    }
}
