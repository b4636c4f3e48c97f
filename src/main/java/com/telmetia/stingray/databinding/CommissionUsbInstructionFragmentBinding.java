/*
 * Wraps the commission_usb_instruction_fragment layout and exposes its button, text, guideline,
 * image and root as typed final fields. The inflate overloads create the tree and delegate to
 * bind. bind looks up every required child by ID and stops at the first one that is absent,
 * throwing with that ID's resource name; otherwise it returns a fully populated instance.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

/**
 * A view binding class for convenience that contains hard references to views with IDs and
 * utility functions like inflate providing a marked improvement over findViewById.
 */
public final class CommissionUsbInstructionFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton buttonSendLink;

  @NonNull
  public final AppCompatTextView captureSuccessMessage;

  /**
   * This is not a child: bind stores the root itself here, so it is the same object as rootView.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView usb;

  public CommissionUsbInstructionFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatButton buttonSendLink, @NonNull AppCompatTextView captureSuccessMessage,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull Guideline guideline,
      @NonNull ImageView usb) {
    this.rootView = rootView;
    this.buttonSendLink = buttonSendLink;
    this.captureSuccessMessage = captureSuccessMessage;
    this.coordinatorLayout = coordinatorLayout;
    this.guideline = guideline;
    this.usb = usb;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommissionUsbInstructionFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionUsbInstructionFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent. The view is added only after inflation
    // with attach set to false, so parent still supplies the layout parameters.
    View root = inflater.inflate(R.layout.commission_usb_instruction_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionUsbInstructionFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup first records its ID in id, so the exit path can name whichever view was
      // missing.
      id = R.id.buttonSendLink;
      AppCompatButton buttonSendLink = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendLink == null) {
        break missingId;
      }

      id = R.id.captureSuccessMessage;
      AppCompatTextView captureSuccessMessage = ViewBindings.findChildViewById(rootView, id);
      if (captureSuccessMessage == null) {
        break missingId;
      }

      // The root is cast only after buttonSendLink and captureSuccessMessage are found. If either
      // is absent, the missing-view error is thrown before any ClassCastException for a root that
      // is not a CoordinatorLayout.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.usb;
      ImageView usb = ViewBindings.findChildViewById(rootView, id);
      if (usb == null) {
        break missingId;
      }

      return new CommissionUsbInstructionFragmentBinding((CoordinatorLayout) rootView,
          buttonSendLink, captureSuccessMessage, coordinatorLayout, guideline, usb);
    }
    // Converts the numeric ID into its "package:type/entry" form for the message, for example
    // ending in ":id/usb" when the image is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
