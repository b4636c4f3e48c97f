package com.telmetia.stingray.common.ui;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Ways out of a flow that cannot go on.
 */
public final class BackFlowUtils {

    private BackFlowUtils() {
    }

    /**
     * Drops the screens that the flow stacked in the activity and closes the activity, so that the
     * screen under it comes back. Does nothing without an activity.
     */
    public static void closeAndClearActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            if (!fragmentManager.isStateSaved() && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
        activity.finish();
    }
}
