/*
 * Holds typed references to the views of the list_item_device_type layout, whose root is a
 * ConstraintLayout. inflate creates the tree and hands the root to bind. bind looks up all six
 * child fields by id in a fixed order. At the first lookup that returns null it stops and throws
 * with that id's resource name; otherwise it casts the root and builds the binding.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class ListItemDeviceTypeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout containerDeviceDetails;

  @NonNull
  public final RelativeLayout containerDeviceImg;

  @NonNull
  public final AppCompatImageView imgDeviceType;

  @NonNull
  public final AppCompatTextView titleDeviceModels;

  @NonNull
  public final AppCompatTextView titleDeviceType;

  /**
   * Unlike rootView, this is found by id as a child, so bind fails if the layout has no
   * viewBackground view.
   */
  @NonNull
  public final RelativeLayout viewBackground;

  public ListItemDeviceTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout containerDeviceDetails, @NonNull RelativeLayout containerDeviceImg,
      @NonNull AppCompatImageView imgDeviceType, @NonNull AppCompatTextView titleDeviceModels,
      @NonNull AppCompatTextView titleDeviceType, @NonNull RelativeLayout viewBackground) {
    this.rootView = rootView;
    this.containerDeviceDetails = containerDeviceDetails;
    this.containerDeviceImg = containerDeviceImg;
    this.imgDeviceType = imgDeviceType;
    this.titleDeviceModels = titleDeviceModels;
    this.titleDeviceType = titleDeviceType;
    this.viewBackground = viewBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDeviceTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDeviceTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false keeps parent's layout params for the root while leaving
    // attachment to the check below. A true attachToParent with a null parent cannot be added.
    View root = inflater.inflate(R.layout.list_item_device_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDeviceTypeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Six lookups run in sequence, and any null breaks straight to the throw with id still set to
    // that lookup. If container_device_img and title_device_type are both absent, only
    // container_device_img is reported.
    missingId: {
      id = R.id.container_device_details;
      RelativeLayout containerDeviceDetails = ViewBindings.findChildViewById(rootView, id);
      if (containerDeviceDetails == null) {
        break missingId;
      }

      id = R.id.container_device_img;
      RelativeLayout containerDeviceImg = ViewBindings.findChildViewById(rootView, id);
      if (containerDeviceImg == null) {
        break missingId;
      }

      id = R.id.img_device_type;
      AppCompatImageView imgDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (imgDeviceType == null) {
        break missingId;
      }

      id = R.id.title_device_models;
      AppCompatTextView titleDeviceModels = ViewBindings.findChildViewById(rootView, id);
      if (titleDeviceModels == null) {
        break missingId;
      }

      id = R.id.title_device_type;
      AppCompatTextView titleDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (titleDeviceType == null) {
        break missingId;
      }

      // This last lookup searches by id rather than reusing the root, so even the background must
      // exist as a descendant.
      id = R.id.viewBackground;
      RelativeLayout viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      // The root cast runs only after all six children are found. A non-ConstraintLayout root then
      // throws ClassCastException.
      return new ListItemDeviceTypeBinding((ConstraintLayout) rootView, containerDeviceDetails,
          containerDeviceImg, imgDeviceType, titleDeviceModels, titleDeviceType, viewBackground);
    }
    // Only the first missing id reaches this line, as a full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
