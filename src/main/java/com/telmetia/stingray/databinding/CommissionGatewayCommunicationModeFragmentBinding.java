/*
 * Inflates the commission_gateway_communication_mode_fragment layout and holds typed references to
 * its ConstraintLayout root, two buttons, an image view, a guideline and a text view. Both inflate
 * overloads pass the inflated root to bind, which checks each id in turn and builds the binding
 * only when all five are found. getRoot returns that root as a ConstraintLayout.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class CommissionGatewayCommunicationModeFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton buttonIpMode;

  @NonNull
  public final AppCompatButton buttonRsiMode;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatTextView textViewSelectCommMode;

  /**
   * Stores views exactly as given; only bind checks that they exist and have the right types.
   */
  public CommissionGatewayCommunicationModeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton buttonIpMode, @NonNull AppCompatButton buttonRsiMode,
      @NonNull ImageView deviceImage, @NonNull Guideline guideline,
      @NonNull AppCompatTextView textViewSelectCommMode) {
    this.rootView = rootView;
    this.buttonIpMode = buttonIpMode;
    this.buttonRsiMode = buttonRsiMode;
    this.deviceImage = deviceImage;
    this.guideline = guideline;
    this.textViewSelectCommMode = textViewSelectCommMode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommissionGatewayCommunicationModeFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionGatewayCommunicationModeFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach false keeps the layout's own root as the result, so bind receives it and not
    // the parent.
    View root = inflater.inflate(R.layout.commission_gateway_communication_mode_fragment, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionGatewayCommunicationModeFragmentBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the error below can name the missing view.
    int id;
    // Each lookup that returns null jumps to the throw with id still on that view; if
    // buttonRsiMode is missing, buttonIpMode was already found and the message names
    // buttonRsiMode.
    missingId: {
      id = R.id.buttonIpMode;
      AppCompatButton buttonIpMode = ViewBindings.findChildViewById(rootView, id);
      if (buttonIpMode == null) {
        break missingId;
      }

      id = R.id.buttonRsiMode;
      AppCompatButton buttonRsiMode = ViewBindings.findChildViewById(rootView, id);
      if (buttonRsiMode == null) {
        break missingId;
      }

      id = R.id.deviceImage;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.textViewSelectCommMode;
      AppCompatTextView textViewSelectCommMode = ViewBindings.findChildViewById(rootView, id);
      if (textViewSelectCommMode == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all five
      // lookups have succeeded.
      return new CommissionGatewayCommunicationModeFragmentBinding((ConstraintLayout) rootView,
          buttonIpMode, buttonRsiMode, deviceImage, guideline, textViewSelectCommMode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
