/*
 * View binding for commission_calibrate_dps_fragment: a CoordinatorLayout root with a device
 * image, a layout guideline and a description text. bind resolves the three children by id, first
 * deviceImage, then guideline, then textDescription. It either returns them together with the root
 * or throws for the first one absent, and both inflate overloads end in bind.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class CommissionCalibrateDpsFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatImageView deviceImage;

  /**
   * A Guideline is a View, so it is looked up and checked like the visible children.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatTextView textDescription;

  public CommissionCalibrateDpsFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatImageView deviceImage, @NonNull Guideline guideline,
      @NonNull AppCompatTextView textDescription) {
    this.rootView = rootView;
    this.deviceImage = deviceImage;
    this.guideline = guideline;
    this.textDescription = textDescription;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommissionCalibrateDpsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionCalibrateDpsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent with attach false; when attaching, addView joins it afterwards,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.commission_calibrate_dps_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionCalibrateDpsFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // Setting id before each lookup is what lets the code after the block report which view was
      // missing.
      id = R.id.deviceImage;
      AppCompatImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.textDescription;
      AppCompatTextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout makes this cast throw ClassCastException.
      return new CommissionCalibrateDpsFragmentBinding((CoordinatorLayout) rootView, deviceImage,
          guideline, textDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
