/*
 * Binds the fragment's tab layout, custom view pager and site title label by id from the source
 * view, and unbind clears them. Calling unbind a second time throws, since the target is nulled on
 * the first call.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

public class ListLocksFragment_ViewBinding implements Unbinder {

    public ListLocksFragment target;

    @UiThread
    public ListLocksFragment_ViewBinding(ListLocksFragment target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
        // The pager is bound as CustomViewPager, so the layout must use that class at this id.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", CustomViewPager.class);
        target.siteTitle = Utils.findRequiredViewAsType(source, R.id.siteConnectLockragmentLabel, "field 'siteTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ListLocksFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
        // After this the fragment holds no view references from this binding.
        target.siteTitle = null;
    }
}
