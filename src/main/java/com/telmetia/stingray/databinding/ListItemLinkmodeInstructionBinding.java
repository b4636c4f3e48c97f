/*
 * Holds typed references to the views of the list_item_linkmode_instruction layout, rooted at a
 * ConstraintLayout. inflate builds the tree and passes its root to bind. bind resolves five
 * children by id in order, with no field aliased to the root. It throws a NullPointerException
 * naming the first child it cannot find.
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

public final class ListItemLinkmodeInstructionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout containerDeviceDetails;

  @NonNull
  public final RelativeLayout containerDeviceImg;

  @NonNull
  public final RelativeLayout containerTitle;

  @NonNull
  public final AppCompatImageView imgLockType;

  @NonNull
  public final AppCompatTextView textTitleInstruction;

  /**
   * The constructor stores the given views without checking them; only bind performs the lookups
   * and null checks.
   */
  public ListItemLinkmodeInstructionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout containerDeviceDetails, @NonNull RelativeLayout containerDeviceImg,
      @NonNull RelativeLayout containerTitle, @NonNull AppCompatImageView imgLockType,
      @NonNull AppCompatTextView textTitleInstruction) {
    this.rootView = rootView;
    this.containerDeviceDetails = containerDeviceDetails;
    this.containerDeviceImg = containerDeviceImg;
    this.containerTitle = containerTitle;
    this.imgLockType = imgLockType;
    this.textTitleInstruction = textTitleInstruction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLinkmodeInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives a detached root that the caller must attach itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemLinkmodeInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent but not attached, so parent's layout params apply. It is
    // added only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_linkmode_instruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLinkmodeInstructionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every lookup below sets id before searching, so a break always carries the id that failed.
    // Later lookups are skipped once one fails.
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

      id = R.id.container_title;
      RelativeLayout containerTitle = ViewBindings.findChildViewById(rootView, id);
      if (containerTitle == null) {
        break missingId;
      }

      // Example: if the three containers resolve but img_lock_type does not, id holds
      // R.id.img_lock_type and text_title_instruction is never searched.
      id = R.id.img_lock_type;
      AppCompatImageView imgLockType = ViewBindings.findChildViewById(rootView, id);
      if (imgLockType == null) {
        break missingId;
      }

      id = R.id.text_title_instruction;
      AppCompatTextView textTitleInstruction = ViewBindings.findChildViewById(rootView, id);
      if (textTitleInstruction == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ListItemLinkmodeInstructionBinding((ConstraintLayout) rootView,
          containerDeviceDetails, containerDeviceImg, containerTitle, imgLockType,
          textTitleInstruction);
    }
    // The failing id is converted to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
