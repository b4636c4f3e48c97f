/*
 * Binds the fragment_holidays layout, a LinearLayout root holding two included sub-layouts, each
 * wrapped by its own binding class rather than held as a bare view. bind finds each include by id,
 * hands that subtree to the matching class's bind, then builds this binding from the root and the
 * two child bindings.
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

public final class FragmentHolidaysBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Reaches the included views through their own binding; getRoot on it gives the view found under
   * R.id.listDevicesLayout.
   */
  @NonNull
  public final ListDevicesBinding listDevicesLayout;

  @NonNull
  public final ProgressBarBinding progressBarLayout;

  public FragmentHolidaysBinding(@NonNull LinearLayout rootView,
      @NonNull ListDevicesBinding listDevicesLayout,
      @NonNull ProgressBarBinding progressBarLayout) {
    this.rootView = rootView;
    this.listDevicesLayout = listDevicesLayout;
    this.progressBarLayout = progressBarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHolidaysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHolidaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_holidays, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHolidaysBinding bind(@NonNull View rootView) {
    // Look up each required child; on a miss, id holds the view that was not found.
    int id;
    missingId: {
      id = R.id.listDevicesLayout;
      View listDevicesLayout = ViewBindings.findChildViewById(rootView, id);
      if (listDevicesLayout == null) {
        break missingId;
      }
      // Any exception from this nested bind leaves the method before progressBarLayout is
      // searched; only a miss of the include itself reaches the message below.
      ListDevicesBinding binding_listDevicesLayout = ListDevicesBinding.bind(listDevicesLayout);

      id = R.id.progressBarLayout;
      View progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }
      ProgressBarBinding binding_progressBarLayout = ProgressBarBinding.bind(progressBarLayout);

      // The cast of the root to LinearLayout is made last, after both includes are bound, so a
      // root of another type throws ClassCastException here.
      return new FragmentHolidaysBinding((LinearLayout) rootView, binding_listDevicesLayout,
          binding_progressBarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
