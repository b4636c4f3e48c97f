/*
 * Holds typed references to the views of the site_defaults_fragment layout, whose root is a
 * CoordinatorLayout, plus a nested ProgressBarBinding built over one of its child views. Inflation
 * always ends in bind, which checks each required id in order. It either builds the binding or
 * throws a NullPointerException naming the first id it could not find. The nested binding is
 * created during that same pass, so both bindings refer to the same view tree.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.CustomViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public final class SiteDefaultsFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CardView containerCardAlert;

  @NonNull
  public final CustomViewPager deviceSettingsViewPager;

  @NonNull
  public final TabLayout deviceTypeTabs;

  @NonNull
  public final AppCompatImageView imageViewCloseAlert;

  /**
   * A second binding rather than a view, built by ProgressBarBinding.bind over the child with id
   * progressBarLayout.
   */
  @NonNull
  public final ProgressBarBinding progressBarLayout;

  /**
   * Typed AppBarLayout despite its name; the TabLayout is deviceTypeTabs.
   */
  @NonNull
  public final AppBarLayout tabLayout;

  public SiteDefaultsFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CardView containerCardAlert, @NonNull CustomViewPager deviceSettingsViewPager,
      @NonNull TabLayout deviceTypeTabs, @NonNull AppCompatImageView imageViewCloseAlert,
      @NonNull ProgressBarBinding progressBarLayout, @NonNull AppBarLayout tabLayout) {
    this.rootView = rootView;
    this.containerCardAlert = containerCardAlert;
    this.deviceSettingsViewPager = deviceSettingsViewPager;
    this.deviceTypeTabs = deviceTypeTabs;
    this.imageViewCloseAlert = imageViewCloseAlert;
    this.progressBarLayout = progressBarLayout;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiteDefaultsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiteDefaultsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so parent only supplies LayoutParams, then attaches below when
    // asked; attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.site_defaults_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiteDefaultsFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container_card_alert;
      CardView containerCardAlert = ViewBindings.findChildViewById(rootView, id);
      if (containerCardAlert == null) {
        break missingId;
      }

      id = R.id.deviceSettingsViewPager;
      CustomViewPager deviceSettingsViewPager = ViewBindings.findChildViewById(rootView, id);
      if (deviceSettingsViewPager == null) {
        break missingId;
      }

      id = R.id.deviceTypeTabs;
      TabLayout deviceTypeTabs = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeTabs == null) {
        break missingId;
      }

      id = R.id.imageView_close_alert;
      AppCompatImageView imageViewCloseAlert = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCloseAlert == null) {
        break missingId;
      }

      id = R.id.progressBarLayout;
      // Found as a plain View, because only the nested binding built from it is stored.
      View progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }
      // Any exception from ProgressBarBinding.bind propagates from here, before tabLayout is
      // checked.
      ProgressBarBinding binding_progressBarLayout = ProgressBarBinding.bind(progressBarLayout);

      id = R.id.tabLayout;
      AppBarLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Casts the root to CoordinatorLayout, so a layout with another root element throws
      // ClassCastException.
      return new SiteDefaultsFragmentBinding((CoordinatorLayout) rootView, containerCardAlert,
          deviceSettingsViewPager, deviceTypeTabs, imageViewCloseAlert, binding_progressBarLayout,
          tabLayout);
    }
    // Names the first missing id, such as "com.telmetia.stingray:id/imageView_close_alert".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
