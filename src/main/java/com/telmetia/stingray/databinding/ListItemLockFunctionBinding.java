/*
 * Holds typed references to the views of the list_item_lock_function layout, whose root is a
 * ConstraintLayout. inflate creates the tree and hands the root to bind. bind looks up all nine
 * child fields by id in a fixed order. It throws at the first null with that id's resource name;
 * otherwise it casts the root and builds one binding holding every view.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class ListItemLockFunctionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout containerDescription;

  @NonNull
  public final RelativeLayout containerDeviceDetails;

  @NonNull
  public final RelativeLayout containerDeviceImg;

  @NonNull
  public final RelativeLayout containerTitle;

  /**
   * Typed as plain View, so whatever view class the layout uses for divider fits this field.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView imgLockType;

  @NonNull
  public final AppCompatImageView imgSelected;

  @NonNull
  public final AppCompatTextView textDescription;

  @NonNull
  public final AppCompatTextView textTitleLockFunction;

  /**
   * The constructor just stores its ten arguments. The lookups, null checks and root cast that
   * guarantee them happen in bind.
   */
  public ListItemLockFunctionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout containerDescription,
      @NonNull RelativeLayout containerDeviceDetails, @NonNull RelativeLayout containerDeviceImg,
      @NonNull RelativeLayout containerTitle, @NonNull View divider,
      @NonNull AppCompatImageView imgLockType, @NonNull AppCompatImageView imgSelected,
      @NonNull AppCompatTextView textDescription,
      @NonNull AppCompatTextView textTitleLockFunction) {
    this.rootView = rootView;
    this.containerDescription = containerDescription;
    this.containerDeviceDetails = containerDeviceDetails;
    this.containerDeviceImg = containerDeviceImg;
    this.containerTitle = containerTitle;
    this.divider = divider;
    this.imgLockType = imgLockType;
    this.imgSelected = imgSelected;
    this.textDescription = textDescription;
    this.textTitleLockFunction = textTitleLockFunction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLockFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned detached, without any container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemLockFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false keeps parent's layout params while attachment is decided below. It
    // is added only when attachToParent is true, so parent must be non-null then.
    View root = inflater.inflate(R.layout.list_item_lock_function, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLockFunctionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Nine lookups run in sequence, and any null jumps to the throw with id naming that view.
    // Views after it are never searched, so with several missing only the earliest in this order
    // is reported.
    missingId: {
      id = R.id.container_description;
      LinearLayout containerDescription = ViewBindings.findChildViewById(rootView, id);
      if (containerDescription == null) {
        break missingId;
      }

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

      id = R.id.container_title;
      RelativeLayout containerTitle = ViewBindings.findChildViewById(rootView, id);
      if (containerTitle == null) {
        break missingId;
      }

      // Because the field is a plain View, this lookup fails only when no view has this id, not
      // because of its class.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.img_lock_type;
      AppCompatImageView imgLockType = ViewBindings.findChildViewById(rootView, id);
      if (imgLockType == null) {
        break missingId;
      }

      // Example: if the first six views resolve but img_selected is missing, the message names
      // img_selected and the two text views are skipped.
      id = R.id.img_selected;
      AppCompatImageView imgSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgSelected == null) {
        break missingId;
      }

      id = R.id.text_description;
      AppCompatTextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.text_title_lock_function;
      AppCompatTextView textTitleLockFunction = ViewBindings.findChildViewById(rootView, id);
      if (textTitleLockFunction == null) {
        break missingId;
      }

      // The root cast comes last, after all nine children are found. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ListItemLockFunctionBinding((ConstraintLayout) rootView, containerDescription,
          containerDeviceDetails, containerDeviceImg, containerTitle, divider, imgLockType,
          imgSelected, textDescription, textTitleLockFunction);
    }
    // Only the id of the first missing view reaches this line, expanded to its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
