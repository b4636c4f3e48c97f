/*
 * Binds the firmware_update_success layout, a LinearLayout root holding a finish button and a
 * success message, into a holder with one final field per view. inflate produces the view tree and
 * bind checks both children, throwing NullPointerException naming the first absent one.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class FirmwareUpdateSuccessBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatButton finishButton;

  @NonNull
  public final TextView successMessage;

  public FirmwareUpdateSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton finishButton, @NonNull TextView successMessage) {
    this.rootView = rootView;
    this.finishButton = finishButton;
    this.successMessage = successMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FirmwareUpdateSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FirmwareUpdateSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; attachToParent decides separately whether the root
    // is added to it.
    View root = inflater.inflate(R.layout.firmware_update_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FirmwareUpdateSuccessBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters for the error: finish_button is checked first, so if both views are missing
      // the message names finish_button.
      id = R.id.finish_button;
      AppCompatButton finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.success_message;
      TextView successMessage = ViewBindings.findChildViewById(rootView, id);
      if (successMessage == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type throws ClassCastException
      // here after both children were found.
      return new FirmwareUpdateSuccessBinding((LinearLayout) rootView, finishButton,
          successMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
