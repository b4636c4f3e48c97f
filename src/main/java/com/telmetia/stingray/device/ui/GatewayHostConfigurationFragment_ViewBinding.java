/*
 * Binds the host configuration fragment's tab layout and CustomViewPager from source by id, and
 * unbind clears both fields again.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

public class GatewayHostConfigurationFragment_ViewBinding implements Unbinder {
  public GatewayHostConfigurationFragment target;

  @UiThread
  public GatewayHostConfigurationFragment_ViewBinding(GatewayHostConfigurationFragment target,
      View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    // The view with id viewpager must be a CustomViewPager, not a plain ViewPager, or this lookup
    // throws.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GatewayHostConfigurationFragment target = this.target;
    // Guards against a repeated unbind after target was set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
