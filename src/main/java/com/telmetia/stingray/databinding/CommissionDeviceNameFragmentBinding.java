/*
 * Inflates the commission_device_name_fragment layout and holds typed references to its root and
 * seven views beneath it, plus the root a second time under another name. Both inflate overloads
 * reach bind, which resolves the views one by one in a fixed order and builds the binding only
 * after all have been found. The first id that cannot be found stops the lookups and is reported
 * in the thrown exception.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.google.android.material.textfield.TextInputLayout;

public final class CommissionDeviceNameFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextInputLayout commissionWizardDeviceNameLayout;

  @NonNull
  public final AppCompatEditText commissionWizardEditDeviceName;

  /**
   * Not a child view: bind sets it to the root view itself, so in a binding made by bind it is the
   * same object as rootView.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final AppCompatSpinner deviceNameSpinner;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final AppCompatTextView textView3;

  public CommissionDeviceNameFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextInputLayout commissionWizardDeviceNameLayout,
      @NonNull AppCompatEditText commissionWizardEditDeviceName,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ImageView deviceImage,
      @NonNull AppCompatSpinner deviceNameSpinner, @NonNull Guideline guideline,
      @NonNull Guideline guideline2, @NonNull AppCompatTextView textView3) {
    this.rootView = rootView;
    this.commissionWizardDeviceNameLayout = commissionWizardDeviceNameLayout;
    this.commissionWizardEditDeviceName = commissionWizardEditDeviceName;
    this.coordinatorLayout = coordinatorLayout;
    this.deviceImage = deviceImage;
    this.deviceNameSpinner = deviceNameSpinner;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommissionDeviceNameFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionDeviceNameFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so the inflated root, not the parent, comes back for bind; the
    // parent only informs layout params.
    View root = inflater.inflate(R.layout.commission_device_name_fragment, parent, false);
    // Calling with attachToParent true and a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionDeviceNameFragmentBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the error below can name the missing view.
    int id;
    // Lookups run in field order, and a null from any one jumps past the return to the throw with
    // id left on that view; for example, when only the spinner is absent, id ends as
    // R.id.deviceNameSpinner.
    missingId: {
      id = R.id.commissionWizard_deviceNameLayout;
      // The inferred type adds a cast, so a view with this id but another class throws
      // ClassCastException rather than counting as missing.
      TextInputLayout commissionWizardDeviceNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (commissionWizardDeviceNameLayout == null) {
        break missingId;
      }

      id = R.id.commissionWizard_editDeviceName;
      AppCompatEditText commissionWizardEditDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (commissionWizardEditDeviceName == null) {
        break missingId;
      }

      // No lookup is needed for the root, so id is not updated and this entry can never be the one
      // named in the error; a root of another type throws ClassCastException here.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.deviceImage;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.deviceNameSpinner;
      AppCompatSpinner deviceNameSpinner = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameSpinner == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      AppCompatTextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // rootView is cast again here for the rootView field.
      return new CommissionDeviceNameFragmentBinding((CoordinatorLayout) rootView,
          commissionWizardDeviceNameLayout, commissionWizardEditDeviceName, coordinatorLayout,
          deviceImage, deviceNameSpinner, guideline, guideline2, textView3);
    }
    // getResourceName returns the package:type/entry form, for example
    // "com.telmetia.stingray:id/guideline2".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
