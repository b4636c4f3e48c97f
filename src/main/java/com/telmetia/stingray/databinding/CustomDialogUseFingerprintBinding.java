/*
 * Binds the custom_dialog_use_fingerprint layout: a LinearLayout root containing an
 * AppCompatButton and a description TextView. inflate creates the tree, optionally adds it to a
 * given parent, and delegates to bind. bind resolves the button first and the label second, and
 * throws on the first that is absent.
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

public final class CustomDialogUseFingerprintBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final TextView labelDescription;

  public CustomDialogUseFingerprintBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton cancelButton, @NonNull TextView labelDescription) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.labelDescription = labelDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogUseFingerprintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDialogUseFingerprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation so that bind receives the layout's own root, not
    // the parent.
    View root = inflater.inflate(R.layout.custom_dialog_use_fingerprint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogUseFingerprintBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null from either lookup leaves id at that view's id, which the code after this block turns
    // into the error message.
    missingId: {
      id = R.id.cancel_button;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.label_description;
      // label_description is also an id in custom_dialog_with_edittext, but the search starts at
      // rootView, so the view found is the one inside this layout's tree.
      TextView labelDescription = ViewBindings.findChildViewById(rootView, id);
      if (labelDescription == null) {
        break missingId;
      }

      return new CustomDialogUseFingerprintBinding((LinearLayout) rootView, cancelButton,
          labelDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
