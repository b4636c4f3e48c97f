/*
 * Wraps the fingerprint settings layout, whose root is a CoordinatorLayout, and holds typed
 * references to its switch, image and two text views. Both inflate overloads only produce the root
 * view and pass it to bind. bind looks up each required child by id and stops at the first one
 * that is absent, then throws with that id's resource name. When every child is found, it builds
 * the binding once so that callers can reach the views without further lookups.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class MyaccountFingerprintFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final SwitchCompat enableFingerprintSwitch;

  /**
   * This is not a separate child view: bind fills it with the root view itself, so it is the same
   * object as rootView.
   */
  @NonNull
  public final CoordinatorLayout fingerprintCoordinatorLayout;

  @NonNull
  public final AppCompatImageView fingerprintImage;

  @NonNull
  public final AppCompatTextView headerText;

  @NonNull
  public final AppCompatTextView subText;

  public MyaccountFingerprintFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SwitchCompat enableFingerprintSwitch,
      @NonNull CoordinatorLayout fingerprintCoordinatorLayout,
      @NonNull AppCompatImageView fingerprintImage, @NonNull AppCompatTextView headerText,
      @NonNull AppCompatTextView subText) {
    this.rootView = rootView;
    this.enableFingerprintSwitch = enableFingerprintSwitch;
    this.fingerprintCoordinatorLayout = fingerprintCoordinatorLayout;
    this.fingerprintImage = fingerprintImage;
    this.headerText = headerText;
    this.subText = subText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyaccountFingerprintFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached to any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyaccountFingerprintFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that the root's layout params are built for it, and attaching
    // is left to the explicit addView below. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.myaccount_fingerprint_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyaccountFingerprintFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so after a break the variable id holds the view
    // that was missing. The order of the lookups decides which view is reported when several are
    // absent.
    missingId: {
      id = R.id.enableFingerprintSwitch;
      SwitchCompat enableFingerprintSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableFingerprintSwitch == null) {
        break missingId;
      }

      // The child lookup does not match the root itself, so the root is cast directly instead. A
      // root that is not a CoordinatorLayout throws ClassCastException here, before the remaining
      // lookups run.
      CoordinatorLayout fingerprintCoordinatorLayout = (CoordinatorLayout) rootView;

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

      return new MyaccountFingerprintFragmentBinding((CoordinatorLayout) rootView,
          enableFingerprintSwitch, fingerprintCoordinatorLayout, fingerprintImage, headerText,
          subText);
    }
    // getResourceName turns the integer id into its full package:type/entry name, so a missing
    // headerText is reported by its entry name rather than by a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
