/*
 * Binds the views of the wifi_list_fragment layout to typed final fields, so callers reach them
 * without their own findViewById calls. Either inflate overload loads the layout and hands its
 * root to bind. A caller can also pass an already inflated root straight to bind. bind looks up
 * six required children by id and builds the instance. The object holds no other state, and
 * getRoot returns the CoordinatorLayout that callers show as the fragment's view.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.CustomSwipeRefreshLayout;

public final class WifiListFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Guideline bottomHorizontalGuide;

  @NonNull
  public final CardView cardview;

  @NonNull
  public final Button leftButton;

  @NonNull
  public final CustomSwipeRefreshLayout swiperefresh;

  @NonNull
  public final RecyclerView wifiList;

  @NonNull
  public final AppCompatTextView wifiTitle;

  public WifiListFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Guideline bottomHorizontalGuide, @NonNull CardView cardview,
      @NonNull Button leftButton, @NonNull CustomSwipeRefreshLayout swiperefresh,
      @NonNull RecyclerView wifiList, @NonNull AppCompatTextView wifiTitle) {
    this.rootView = rootView;
    this.bottomHorizontalGuide = bottomHorizontalGuide;
    this.cardview = cardview;
    this.leftButton = leftButton;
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
  public static WifiListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because LayoutInflater.inflate with true returns the parent rather
    // than the inflated view, and bind needs the layout's own root. The parent still supplies
    // layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.wifi_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiListFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching. A break out of this labelled block therefore
    // leaves id naming the first child that was not found, in the order listed.
    missingId: {
      id = R.id.bottomHorizontalGuide;
      Guideline bottomHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.cardview;
      CardView cardview = ViewBindings.findChildViewById(rootView, id);
      if (cardview == null) {
        break missingId;
      }

      id = R.id.left_button;
      Button leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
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

      // The cast throws ClassCastException if the layout root is not a CoordinatorLayout.
      return new WifiListFragmentBinding((CoordinatorLayout) rootView, bottomHorizontalGuide,
          cardview, leftButton, swiperefresh, wifiList, wifiTitle);
    }
    // For example, with no left_button in the tree the message ends in the resource name
    // package:id/left_button, as returned by getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
