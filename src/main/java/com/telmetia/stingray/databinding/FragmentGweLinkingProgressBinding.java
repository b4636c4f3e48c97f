/*
 * Wraps the views of the fragment_gwe_linking_progress layout in one object: inflate builds the
 * view tree and hands its root to bind, which finds six required children by id and passes them
 * with the root to the constructor. The root is a CoordinatorLayout and fills two fields, rootView
 * and coordinatorLayout. A missing child stops bind with a NullPointerException naming that id, so
 * a built binding has no null field.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class FragmentGweLinkingProgressBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatImageView connectionDots;

  /**
   * Same object as rootView; bind casts the root once and passes that one reference for both
   * parameters.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final AppCompatImageView deviceImage;

  @NonNull
  public final AppCompatImageView gatewayImage;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatTextView headerText;

  @NonNull
  public final AppCompatTextView linkStatus;

  /**
   * Argument order differs from field order: guideline comes after the two text views and rootView
   * is seventh, so a caller must follow this list, not the field list.
   */
  public FragmentGweLinkingProgressBinding(@NonNull AppCompatImageView connectionDots,
      @NonNull AppCompatImageView deviceImage, @NonNull AppCompatImageView gatewayImage,
      @NonNull AppCompatTextView headerText, @NonNull AppCompatTextView linkStatus,
      @NonNull Guideline guideline, @NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.connectionDots = connectionDots;
    this.coordinatorLayout = coordinatorLayout;
    this.deviceImage = deviceImage;
    this.gatewayImage = gatewayImage;
    this.guideline = guideline;
    this.headerText = headerText;
    this.linkStatus = linkStatus;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGweLinkingProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGweLinkingProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the layout take its LayoutParams from parent without being
    // attached; attaching here would make inflate return parent instead of the layout root, and
    // bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.fragment_gwe_linking_progress, parent, false);
    // parent must be non-null when attachToParent is true, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGweLinkingProgressBinding bind(@NonNull View rootView) {
    // Look up each required child; on a miss, id holds the view that was not found.
    int id;
    missingId: {
      id = R.id.connectionDots;
      AppCompatImageView connectionDots = ViewBindings.findChildViewById(rootView, id);
      if (connectionDots == null) {
        break missingId;
      }

      // The root is cast only after connectionDots is found, so a root of another type fails with
      // ClassCastException rather than the missing-view message.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.deviceImage;
      AppCompatImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.gatewayImage;
      AppCompatImageView gatewayImage = ViewBindings.findChildViewById(rootView, id);
      if (gatewayImage == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.headerText;
      AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.linkStatus;
      AppCompatTextView linkStatus = ViewBindings.findChildViewById(rootView, id);
      if (linkStatus == null) {
        break missingId;
      }

      return new FragmentGweLinkingProgressBinding(connectionDots, deviceImage, gatewayImage,
          headerText, linkStatus, guideline, coordinatorLayout, coordinatorLayout);
    }
    // getResourceName gives the package:type/entry form, e.g.
    // "com.telmetia.stingray:id/linkStatus".
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups run in a fixed order, so when several views are missing only the first is reported:
    // with deviceImage and linkStatus both absent, the message names deviceImage.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
