/*
 * Gives typed access to the gateway_host_config layout, a LinearLayout root whose descendants
 * include an AppBarLayout, a TabLayout and a CustomViewPager. inflate builds the tree and passes
 * its root to bind, which looks up tabLayout, tabs and viewpager in that order and throws a
 * NullPointerException that names the first missing id.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.CustomViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public final class GatewayHostConfigBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Despite its name this field holds an AppBarLayout; the TabLayout is the separate tabs field.
   */
  @NonNull
  public final AppBarLayout tabLayout;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final CustomViewPager viewpager;

  public GatewayHostConfigBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout tabLayout,
      @NonNull TabLayout tabs, @NonNull CustomViewPager viewpager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.tabs = tabs;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GatewayHostConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GatewayHostConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout's own root; a given parent only lends
    // layout parameters before addView attaches it, which needs that parent to be non-null.
    View root = inflater.inflate(R.layout.gateway_host_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GatewayHostConfigBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.tabLayout;
      AppBarLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewpager;
      CustomViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; any other class throws
      // ClassCastException here.
      return new GatewayHostConfigBinding((LinearLayout) rootView, tabLayout, tabs, viewpager);
    }
    // Reached only through a break; a missing viewpager, for example, gives a message ending in
    // id/viewpager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
