/*
 * Holds typed references to a ConstraintLayout root and nine child views of the
 * list_item_lock_function_expanded layout, so callers avoid repeated id lookups. Both inflate
 * overloads create the view tree and pass its root to bind. bind resolves every child by id and
 * hands them to the constructor, which only stores them. Callers then use the public final fields,
 * and getRoot returns the top view.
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

public final class ListItemLockFunctionExpandedBinding implements ViewBinding {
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
   * Does no lookup or null checking itself, so a caller that skips bind must supply views from a
   * matching tree.
   */
  public ListItemLockFunctionExpandedBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout containerDescription, @NonNull RelativeLayout containerDeviceDetails,
      @NonNull RelativeLayout containerDeviceImg, @NonNull RelativeLayout containerTitle,
      @NonNull View divider, @NonNull AppCompatImageView imgLockType,
      @NonNull AppCompatImageView imgSelected, @NonNull AppCompatTextView textDescription,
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

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLockFunctionExpandedBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to derive the root's layout params from,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemLockFunctionExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and passes the parent only so the inflater can build the
    // root's layout params. With attach true, inflate would return the parent instead of the
    // layout root, so attaching is left to addView and bind always gets the layout's own root.
    View root = inflater.inflate(R.layout.list_item_lock_function_expanded, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLockFunctionExpandedBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so after an early exit it still names the view that was
    // not found.
    int id;
    // A null from any lookup breaks out of this labeled block, skips the constructor and falls
    // through to the exception. Reaching the return means all nine views were found.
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

      // Throws ClassCastException if rootView is not a ConstraintLayout, for example when bind is
      // given the root of another layout.
      return new ListItemLockFunctionExpandedBinding((ConstraintLayout) rootView,
          containerDescription, containerDeviceDetails, containerDeviceImg, containerTitle, divider,
          imgLockType, imgSelected, textDescription, textTitleLockFunction);
    }
    // getResourceName turns the numeric id into a package:type/entry string, so the message names
    // the absent view. Lookups run in the order above, so only the first absent view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
