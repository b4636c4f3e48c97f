/*
 * Wraps the views of the create_account_toggle_fingerprint_authentication layout: a
 * ConstraintLayout root holding a switch, an image and two text views. inflate builds the tree
 * unattached, adds it to the parent only when asked, and passes it to bind. bind looks up each of
 * the four children by id and constructs the binding only when all are present. Otherwise it
 * throws a NullPointerException naming the missing id.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class CreateAccountToggleFingerprintAuthenticationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A SwitchCompat whose checked state callers read or set directly; this class attaches no
   * listener to it.
   */
  @NonNull
  public final SwitchCompat enableFingerprintSwitch;

  @NonNull
  public final AppCompatImageView fingerprintImage;

  @NonNull
  public final AppCompatTextView headerText;

  @NonNull
  public final AppCompatTextView subText;

  public CreateAccountToggleFingerprintAuthenticationBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat enableFingerprintSwitch,
      @NonNull AppCompatImageView fingerprintImage, @NonNull AppCompatTextView headerText,
      @NonNull AppCompatTextView subText) {
    this.rootView = rootView;
    this.enableFingerprintSwitch = enableFingerprintSwitch;
    this.fingerprintImage = fingerprintImage;
    this.headerText = headerText;
    this.subText = subText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateAccountToggleFingerprintAuthenticationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateAccountToggleFingerprintAuthenticationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards lets a non-null parent supply layout
    // params; attachToParent true with a null parent makes parent.addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.create_account_toggle_fingerprint_authentication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateAccountToggleFingerprintAuthenticationBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so breaking out of this block leaves it naming the view
    // that was not found.
    missingId: {
      // Lookups run in this order, so with several views missing only the first one here appears
      // in the error.
      id = R.id.enableFingerprintSwitch;
      SwitchCompat enableFingerprintSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableFingerprintSwitch == null) {
        break missingId;
      }

      id = R.id.fingerprintImage;
      AppCompatImageView fingerprintImage = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintImage == null) {
        break missingId;
      }

      id = R.id.headerText;
      AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.subText;
      AppCompatTextView subText = ViewBindings.findChildViewById(rootView, id);
      if (subText == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a missing child is reported before a
      // root that is not a ConstraintLayout causes ClassCastException.
      return new CreateAccountToggleFingerprintAuthenticationBinding((ConstraintLayout) rootView,
          enableFingerprintSwitch, fingerprintImage, headerText, subText);
    }
    // getResourceName gives the package:id/entry form, so a missing subText yields a message
    // ending in id/subText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
