/*
 * Pairs the enter transition for an incoming fragment with the exit transition for the outgoing
 * one, for FragmentHandler.push to apply. The factories give no animation, a bottom-up modal
 * slide, or a right-to-left slide.
 */
package com.telmetia.stingray.common.utility;

import android.transition.Fade;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;

import androidx.annotation.Nullable;

public class FragmentTransition {
    @Nullable
    public final Transition enterTransition;

    @Nullable
    public final Transition exitTransition;

    public FragmentTransition(final Slide slideIn, final Transition slideOut) {
        enterTransition = slideIn;
        exitTransition = slideOut;
    }

    public static FragmentTransition appear() {
        return new FragmentTransition(null, null);
    }

    public static FragmentTransition modal() {
        // The outgoing fragment starts fading only after a 100 ms delay while the new one slides
        // up from the bottom.
        return new FragmentTransition(new Slide(Gravity.BOTTOM), new Fade(Fade.OUT).setStartDelay(100));
    }

    public static FragmentTransition sliding() {
        // The new fragment enters from the right while the old one exits to the left.
        return new FragmentTransition(new Slide(Gravity.RIGHT), new Slide(Gravity.LEFT));
    }

    @Nullable
    public Transition enterTransition() {
        return enterTransition;
    }

    @Nullable
    public Transition exitTransition() {
        return exitTransition;
    }
}
