/*
 * Wraps the firmware_update_failure layout so callers get typed handles to its error text, exit
 * text and retry button instead of looking views up by ID. Both inflate overloads end in bind,
 * which resolves each required child and builds the immutable holder, or throws if one is absent.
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

public final class FirmwareUpdateFailureBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextView exit;

  @NonNull
  public final AppCompatButton retryButton;

  public FirmwareUpdateFailureBinding(@NonNull LinearLayout rootView,
      @NonNull TextView errorMessage, @NonNull TextView exit, @NonNull AppCompatButton retryButton) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.exit = exit;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FirmwareUpdateFailureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FirmwareUpdateFailureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // while leaving attachment to the explicit addView below, so the view is attached at most
    // once.
    View root = inflater.inflate(R.layout.firmware_update_failure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FirmwareUpdateFailureBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id holding the lookup that failed: if error_message is found but exit is
    // not, the exception names exit and retry_button is never searched.
    missingId: {
      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.exit;
      TextView exit = ViewBindings.findChildViewById(rootView, id);
      if (exit == null) {
        break missingId;
      }

      id = R.id.retry_button;
      AppCompatButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      return new FirmwareUpdateFailureBinding((LinearLayout) rootView, errorMessage, exit,
          retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
