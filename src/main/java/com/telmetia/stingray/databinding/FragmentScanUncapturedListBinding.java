/*
 * Holds typed references to the views of the fragment_scan_uncaptured_list layout: a close button,
 * a heading, a swipe-to-refresh list, an empty-state scroll view with its text, a progress
 * indicator, a view switcher and two guidelines. Both inflate methods end in bind, which looks up
 * each view under the root. If any is missing, bind throws NullPointerException naming the first
 * missing id. The CoordinatorLayout root is exposed twice, as rootView and as coordinatorLayout.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class FragmentScanUncapturedListBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Guideline bottomHorizontalGuide;

  @NonNull
  public final AppCompatImageButton closeButton;

  /**
   * This refers to the same object as rootView, because bind takes it from the root by a cast
   * rather than by a lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ScrollView empty;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final AppCompatTextView labelHeading;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final ViewSwitcher switcher;

  @NonNull
  public final Guideline topHorizontalGuide;

  public FragmentScanUncapturedListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Guideline bottomHorizontalGuide, @NonNull AppCompatImageButton closeButton,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ScrollView empty,
      @NonNull TextView emptyText, @NonNull AppCompatTextView labelHeading,
      @NonNull RecyclerView list, @NonNull ProgressBar progressIndicator,
      @NonNull SwipeRefreshLayout swiperefresh, @NonNull ViewSwitcher switcher,
      @NonNull Guideline topHorizontalGuide) {
    this.rootView = rootView;
    this.bottomHorizontalGuide = bottomHorizontalGuide;
    this.closeButton = closeButton;
    this.coordinatorLayout = coordinatorLayout;
    this.empty = empty;
    this.emptyText = emptyText;
    this.labelHeading = labelHeading;
    this.list = list;
    this.progressIndicator = progressIndicator;
    this.swiperefresh = swiperefresh;
    this.switcher = switcher;
    this.topHorizontalGuide = topHorizontalGuide;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanUncapturedListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanUncapturedListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that root is the CoordinatorLayout itself, which bind casts.
    // Attaching is done by hand below and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_scan_uncaptured_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanUncapturedListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Any failed lookup leaves this block early and goes to the error path, and only a pass with
    // every view found returns from inside it.
    missingId: {
      // id holds the last id tried when the block is left, so if both closeButton and switcher are
      // absent, only closeButton is named.
      id = R.id.bottomHorizontalGuide;
      Guideline bottomHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.closeButton;
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // No lookup is needed because this is the root itself. A root that is not a
      // CoordinatorLayout throws ClassCastException here, before any later lookup runs.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // The empty view and the list use the framework ids android.R.id.empty and android.R.id.list
      // rather than app ids, so an error for them reads android:id/empty or android:id/list.
      id = android.R.id.empty;
      ScrollView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.label_heading;
      AppCompatTextView labelHeading = ViewBindings.findChildViewById(rootView, id);
      if (labelHeading == null) {
        break missingId;
      }

      id = android.R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      ProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      id = R.id.switcher;
      ViewSwitcher switcher = ViewBindings.findChildViewById(rootView, id);
      if (switcher == null) {
        break missingId;
      }

      id = R.id.topHorizontalGuide;
      Guideline topHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (topHorizontalGuide == null) {
        break missingId;
      }

      // This cast was already shown to succeed at the coordinatorLayout step above, so rootView
      // and coordinatorLayout end up as the same reference.
      return new FragmentScanUncapturedListBinding((CoordinatorLayout) rootView,
          bottomHorizontalGuide, closeButton, coordinatorLayout, empty, emptyText, labelHeading,
          list, progressIndicator, swiperefresh, switcher, topHorizontalGuide);
    }
    // getResourceName turns the saved integer id into the package:type/entry form that the message
    // shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
