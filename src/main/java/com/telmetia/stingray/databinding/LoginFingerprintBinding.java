/*
 * Gives typed access to the views of the login_fingerprint layout, built the same way as the other
 * binding. inflate creates the tree and hands its root to bind. bind looks up each required child
 * by id, throws a NullPointerException naming the first id it cannot find, and otherwise passes
 * all the views to the constructor for the public final fields. Unlike the other fields,
 * fingerprintLayout is not looked up: it is the root view itself.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class LoginFingerprintBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout conatinerCancelButton;

  @NonNull
  public final AppCompatTextView email;

  @NonNull
  public final AppCompatTextView fingerprintHint;

  @NonNull
  public final ImageView fingerprintImage;

  @NonNull
  public final ConstraintLayout fingerprintLayout;

  @NonNull
  public final AppCompatTextView fingerprintLoginContainerText;

  @NonNull
  public final ProgressBar progressIndicator;

  public LoginFingerprintBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout conatinerCancelButton, @NonNull AppCompatTextView email,
      @NonNull AppCompatTextView fingerprintHint, @NonNull ImageView fingerprintImage,
      @NonNull ConstraintLayout fingerprintLayout,
      @NonNull AppCompatTextView fingerprintLoginContainerText,
      @NonNull ProgressBar progressIndicator) {
    this.rootView = rootView;
    this.conatinerCancelButton = conatinerCancelButton;
    this.email = email;
    this.fingerprintHint = fingerprintHint;
    this.fingerprintImage = fingerprintImage;
    this.fingerprintLayout = fingerprintLayout;
    this.fingerprintLoginContainerText = fingerprintLoginContainerText;
    this.progressIndicator = progressIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFingerprintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFingerprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attaching stays off. When attachToParent is true,
    // parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.login_fingerprint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFingerprintBinding bind(@NonNull View rootView) {
    int id;
    // On failure, id keeps the value of the lookup that returned null, so the message after the
    // block names that view.
    missingId: {
      id = R.id.conatinerCancelButton;
      LinearLayout conatinerCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (conatinerCancelButton == null) {
        break missingId;
      }

      id = R.id.email;
      AppCompatTextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.fingerprintHint;
      AppCompatTextView fingerprintHint = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintHint == null) {
        break missingId;
      }

      id = R.id.fingerprintImage;
      ImageView fingerprintImage = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintImage == null) {
        break missingId;
      }

      // The root itself is taken here through a cast, with no lookup, so fingerprintLayout and
      // rootView are the same object. A root that is not a ConstraintLayout fails here with
      // ClassCastException.
      ConstraintLayout fingerprintLayout = (ConstraintLayout) rootView;

      id = R.id.fingerprintLoginContainerText;
      AppCompatTextView fingerprintLoginContainerText = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintLoginContainerText == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      ProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      // rootView is cast again for the root field, giving the same object as fingerprintLayout.
      return new LoginFingerprintBinding((ConstraintLayout) rootView, conatinerCancelButton, email,
          fingerprintHint, fingerprintImage, fingerprintLayout, fingerprintLoginContainerText,
          progressIndicator);
    }
    // For example, if progressIndicator is missing, id is R.id.progressIndicator and the message
    // ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
