/*
 * Binds five views of the site device defaults layout to fields of that fragment: the tab strip,
 * the custom view pager, the progress overlay, the alert card and its close icon. unbind clears
 * those five fields. Each lookup throws if the id is missing from source or the view has another
 * type, and unbind may run only once.
 */
package com.telmetia.stingray.site.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

public class SiteDeviceDefaultsFragment_ViewBinding implements Unbinder {
  public SiteDeviceDefaultsFragment target;

  @UiThread
  public SiteDeviceDefaultsFragment_ViewBinding(SiteDeviceDefaultsFragment target, View source) {
    this.target = target;

    target.deviceTypesTabs = Utils.findRequiredViewAsType(source, R.id.deviceTypeTabs, "field 'deviceTypesTabs'", TabLayout.class);
    // The view with this id must be the app's CustomViewPager; any other pager class in the layout
    // fails the type check.
    target.deviceSettingsViewpager = Utils.findRequiredViewAsType(source, R.id.deviceSettingsViewPager, "field 'deviceSettingsViewpager'", CustomViewPager.class);
    target.progressBarParent = Utils.findRequiredViewAsType(source, R.id.progressBar_parent, "field 'progressBarParent'", android.widget.LinearLayout.class);
    target.containerAlertCard = Utils.findRequiredViewAsType(source, R.id.container_card_alert, "field 'containerAlertCard'", CardView.class);
    // The close icon must be an AppCompatImageView for the cast to pass.
    target.viewDismissAlert = Utils.findRequiredViewAsType(source, R.id.imageView_close_alert, "field 'viewDismissAlert'", androidx.appcompat.widget.AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SiteDeviceDefaultsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceTypesTabs = null;
    target.deviceSettingsViewpager = null;
    target.progressBarParent = null;
    target.containerAlertCard = null;
    target.viewDismissAlert = null;
  }
}
