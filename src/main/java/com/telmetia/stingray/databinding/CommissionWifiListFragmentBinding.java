/*
 * Wraps the commission_wifi_list_fragment layout: a title, a guideline, a CustomSwipeRefreshLayout
 * and a RecyclerView, under a CoordinatorLayout root. The inflate overloads create the tree and
 * call bind. bind resolves the four children in order and builds the instance, or throws naming
 * the first ID it cannot find.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.CustomSwipeRefreshLayout;

/**
 * A view binding class for convenience that contains hard references to views with IDs and
 * utility functions like inflate providing a marked improvement over findViewById.
 */
public final class CommissionWifiListFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Guideline bottomHorizontalGuide;

  /**
   * The view with this ID must be a CustomSwipeRefreshLayout, otherwise the assignment in bind
   * fails with a ClassCastException.
   */
  @NonNull
  public final CustomSwipeRefreshLayout swiperefresh;

  @NonNull
  public final RecyclerView wifiList;

  @NonNull
  public final AppCompatTextView wifiTitle;

  /**
   * The parameters come in a different order from the fields (title first, root third); any caller
   * must follow this signature, as bind does.
   */
  public CommissionWifiListFragmentBinding(@NonNull AppCompatTextView wifiTitle,
      @NonNull Guideline bottomHorizontalGuide, @NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView wifiList, @NonNull CustomSwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.bottomHorizontalGuide = bottomHorizontalGuide;
    this.swiperefresh = swiperefresh;
    this.wifiList = wifiList;
    this.wifiTitle = wifiTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommissionWifiListFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionWifiListFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // If parent is given, it only informs the layout parameters here. The view is added to it
    // below when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.commission_wifi_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionWifiListFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each of the four lookups, so the exit path names the missing view,
      // for example with a message ending in ":id/wifiList".
      id = R.id.bottomHorizontalGuide;
      Guideline bottomHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      CustomSwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      id = R.id.wifiList;
      RecyclerView wifiList = ViewBindings.findChildViewById(rootView, id);
      if (wifiList == null) {
        break missingId;
      }

      id = R.id.wifiTitle;
      AppCompatTextView wifiTitle = ViewBindings.findChildViewById(rootView, id);
      if (wifiTitle == null) {
        break missingId;
      }

      // The root is cast only at construction, after all lookups succeed. A root that is not a
      // CoordinatorLayout therefore throws ClassCastException instead of the missing-view error.
      return new CommissionWifiListFragmentBinding(wifiTitle, bottomHorizontalGuide,
          (CoordinatorLayout) rootView, wifiList, swiperefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
