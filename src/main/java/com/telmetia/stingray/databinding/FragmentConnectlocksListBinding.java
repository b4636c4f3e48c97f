/*
 * Maps the fragment_connectlocks_list layout onto typed fields, with a CoordinatorLayout as the
 * root and six required views beneath it. The two inflate overloads inflate the layout and pass
 * the root to bind. bind resolves each view by ID in declaration order and builds the binding only
 * when every lookup succeeds; the first ID that cannot be found stops it with a
 * NullPointerException naming that ID.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.CustomViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public final class FragmentConnectlocksListBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final View dividerNew;

  @NonNull
  public final TextView siteConnectLockragmentLabel;

  /**
   * The name is misleading: this field holds the AppBarLayout found under ID tabLayout, while the
   * TabLayout itself is the tabs field.
   */
  @NonNull
  public final AppBarLayout tabLayout;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final CustomViewPager viewpager;

  public FragmentConnectlocksListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull View divider, @NonNull View dividerNew,
      @NonNull TextView siteConnectLockragmentLabel, @NonNull AppBarLayout tabLayout,
      @NonNull TabLayout tabs, @NonNull CustomViewPager viewpager) {
    this.rootView = rootView;
    this.divider = divider;
    this.dividerNew = dividerNew;
    this.siteConnectLockragmentLabel = siteConnectLockragmentLabel;
    this.tabLayout = tabLayout;
    this.tabs = tabs;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectlocksListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attach; the returned root is not part of any
    // view tree until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectlocksListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so parent only provides layout params; attachment
    // happens solely through addView below when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_connectlocks_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectlocksListBinding bind(@NonNull View rootView) {
    // Each lookup overwrites id before searching, so the error path after the labeled block can
    // report exactly which required view was absent.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.dividerNew;
      View dividerNew = ViewBindings.findChildViewById(rootView, id);
      if (dividerNew == null) {
        break missingId;
      }

      id = R.id.siteConnectLockragmentLabel;
      TextView siteConnectLockragmentLabel = ViewBindings.findChildViewById(rootView, id);
      if (siteConnectLockragmentLabel == null) {
        break missingId;
      }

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
      // findChildViewById is generic, so a view with this ID that is not a CustomViewPager throws
      // a ClassCastException at this assignment instead of returning null.
      CustomViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // Constructed only after all six lookups succeeded, so none of the @NonNull fields is ever
      // null; the root itself must be a CoordinatorLayout or the cast throws.
      return new FragmentConnectlocksListBinding((CoordinatorLayout) rootView, divider, dividerNew,
          siteConnectLockragmentLabel, tabLayout, tabs, viewpager);
    }
    // For example, if the tabs view is absent, id is still R.id.tabs here and the message ends
    // with its resource name, ending in id/tabs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
