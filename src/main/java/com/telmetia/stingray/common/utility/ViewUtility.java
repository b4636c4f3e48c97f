package com.telmetia.stingray.common.utility;

import androidx.fragment.app.FragmentManager;

import com.telmetia.stingray.BaseActivity;

/**
 * Screen helpers.
 */
public final class ViewUtility {

    private ViewUtility() {
    }

    /**
     * Leaves the screen on top of the activity's stack, back to the one under it. Does nothing
     * without an activity or when its state is already saved.
     */
    public static void popBackStack(BaseActivity activity) {
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (!fragmentManager.isStateSaved()) {
            fragmentManager.popBackStack();
        }
    }
}
