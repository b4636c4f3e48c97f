/*
 * Binds the device types layout: a heading, a RecyclerView list and two guidelines under a
 * ConstraintLayout root. Both inflate overloads build the tree and call bind. bind finds the four
 * children by id in the order of the fields and throws, naming the first one it cannot find.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class LayoutDeviceTypesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline bottomHorizontalGuide;

  @NonNull
  public final AppCompatTextView labelHeading;

  @NonNull
  public final RecyclerView listDeviceTypes;

  @NonNull
  public final Guideline topHorizontalGuide;

  public LayoutDeviceTypesBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline bottomHorizontalGuide, @NonNull AppCompatTextView labelHeading,
      @NonNull RecyclerView listDeviceTypes, @NonNull Guideline topHorizontalGuide) {
    this.rootView = rootView;
    this.bottomHorizontalGuide = bottomHorizontalGuide;
    this.labelHeading = labelHeading;
    this.listDeviceTypes = listDeviceTypes;
    this.topHorizontalGuide = topHorizontalGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceTypesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceTypesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that attaching happens only once, by addView; a true
    // attachToParent with a null parent throws there.
    View root = inflater.inflate(R.layout.layout_device_types, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceTypesBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The guidelines are checked like any other view, so a layout without bottomHorizontalGuide
      // fails here.
      id = R.id.bottomHorizontalGuide;
      Guideline bottomHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.label_heading;
      AppCompatTextView labelHeading = ViewBindings.findChildViewById(rootView, id);
      if (labelHeading == null) {
        break missingId;
      }

      id = R.id.list_device_types;
      // A child with this id that is not a RecyclerView throws ClassCastException at this
      // assignment instead of reaching the missing-view error.
      RecyclerView listDeviceTypes = ViewBindings.findChildViewById(rootView, id);
      if (listDeviceTypes == null) {
        break missingId;
      }

      id = R.id.topHorizontalGuide;
      Guideline topHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (topHorizontalGuide == null) {
        break missingId;
      }

      // Needs the layout's root to be a ConstraintLayout, or the cast throws ClassCastException.
      return new LayoutDeviceTypesBinding((ConstraintLayout) rootView, bottomHorizontalGuide,
          labelHeading, listDeviceTypes, topHorizontalGuide);
    }
    // Reports the id from the last lookup that ran. For example, if label_heading is absent, the
    // message names it, and list_device_types and topHorizontalGuide are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
