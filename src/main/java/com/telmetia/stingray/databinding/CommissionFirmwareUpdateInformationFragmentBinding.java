/*
 * Inflates the commission_firmware_update_information_fragment layout and holds typed references
 * to its root and three views beneath it. Both inflate overloads pass the inflated root to bind,
 * which resolves guideline, textDescription and textProgress in that order. bind stores the root
 * twice, as rootView and as coordinatorLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class CommissionFirmwareUpdateInformationFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Set by bind to the root itself, not to a separate child view.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatTextView textDescription;

  @NonNull
  public final AppCompatTextView textProgress;

  public CommissionFirmwareUpdateInformationFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull Guideline guideline,
      @NonNull AppCompatTextView textDescription, @NonNull AppCompatTextView textProgress) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.guideline = guideline;
    this.textDescription = textDescription;
    this.textProgress = textProgress;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommissionFirmwareUpdateInformationFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionFirmwareUpdateInformationFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false returns the layout's root, which bind needs; attaching, if asked, is done below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.commission_firmware_update_information_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionFirmwareUpdateInformationFragmentBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the error below can name the missing view.
    int id;
    missingId: {
      // Cast before any id is assigned: a root of another type throws ClassCastException here. id
      // is still assigned before each break, so the throw below always has a value.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.guideline;
      // A null here breaks out with id set to R.id.guideline, skipping both text view lookups.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.textDescription;
      AppCompatTextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textProgress;
      AppCompatTextView textProgress = ViewBindings.findChildViewById(rootView, id);
      if (textProgress == null) {
        break missingId;
      }

      return new CommissionFirmwareUpdateInformationFragmentBinding((CoordinatorLayout) rootView,
          coordinatorLayout, guideline, textDescription, textProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
