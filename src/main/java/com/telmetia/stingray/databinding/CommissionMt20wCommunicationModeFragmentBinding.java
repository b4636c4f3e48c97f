/*
 * Binds the views of the commission_mt20w_communication_mode_fragment layout to typed final
 * fields. Both inflate overloads build the view tree and hand its root to bind. bind looks up each
 * required child by id and builds the binding only if all five are found. The root must be a
 * ConstraintLayout, and a missing child ends binding with an exception naming that id. Callers
 * then reach the views through the public fields and getRoot.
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

/**
 * Each field is final and assigned only in the constructor, so an instance always refers to the
 * one view tree it was built from.
 */
public final class CommissionMt20wCommunicationModeFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton buttonUsbMode;

  @NonNull
  public final AppCompatButton buttonWifiMode;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatTextView textViewSelectCommMode;

  public CommissionMt20wCommunicationModeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton buttonUsbMode, @NonNull AppCompatButton buttonWifiMode,
      @NonNull ImageView deviceImage, @NonNull Guideline guideline,
      @NonNull AppCompatTextView textViewSelectCommMode) {
    this.rootView = rootView;
    this.buttonUsbMode = buttonUsbMode;
    this.buttonWifiMode = buttonWifiMode;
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
  public static CommissionMt20wCommunicationModeFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionMt20wCommunicationModeFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a non-null parent only supplies layout params
    // and attaching is done separately below. When attachToParent is true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.commission_mt20w_communication_mode_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionMt20wCommunicationModeFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so when a lookup returns null and breaks out, id
    // still holds the view that was missing. Lookups run in the order listed, so only the first
    // missing view is reported.
    missingId: {
      id = R.id.buttonUsbMode;
      AppCompatButton buttonUsbMode = ViewBindings.findChildViewById(rootView, id);
      if (buttonUsbMode == null) {
        break missingId;
      }

      id = R.id.buttonWifiMode;
      AppCompatButton buttonWifiMode = ViewBindings.findChildViewById(rootView, id);
      if (buttonWifiMode == null) {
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

      // Reached only when all five lookups returned non-null. The cast throws ClassCastException
      // if the layout's root is not a ConstraintLayout.
      return new CommissionMt20wCommunicationModeFragmentBinding((ConstraintLayout) rootView,
          buttonUsbMode, buttonWifiMode, deviceImage, guideline, textViewSelectCommMode);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
