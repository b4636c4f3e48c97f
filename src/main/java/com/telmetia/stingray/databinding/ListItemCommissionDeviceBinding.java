/*
 * Holds typed references to the views of the list_item_commission_device layout, whose root is a
 * RelativeLayout. inflate produces the tree and bind resolves two text children by id, in order.
 * bind throws a NullPointerException naming the first child it cannot find. The background field
 * points at the root instead of a child.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class ListItemCommissionDeviceBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView textDeviceTitle;

  @NonNull
  public final AppCompatTextView textSerialNumber;

  /**
   * Shares its object with rootView: bind assigns the cast root here, so it always equals
   * getRoot().
   */
  @NonNull
  public final RelativeLayout viewBackground;

  public ListItemCommissionDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView textDeviceTitle, @NonNull AppCompatTextView textSerialNumber,
      @NonNull RelativeLayout viewBackground) {
    this.rootView = rootView;
    this.textDeviceTitle = textDeviceTitle;
    this.textSerialNumber = textSerialNumber;
    this.viewBackground = viewBackground;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCommissionDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is left detached, with no parent layout params applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCommissionDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so it still gets parent's layout params. It is added
    // manually only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_commission_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCommissionDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.textDeviceTitle;
      AppCompatTextView textDeviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceTitle == null) {
        break missingId;
      }

      // This lookup runs only after textDeviceTitle succeeded. If it fails, id already holds
      // R.id.textSerialNumber, so the message names this view.
      id = R.id.textSerialNumber;
      AppCompatTextView textSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (textSerialNumber == null) {
        break missingId;
      }

      // If the layout's top view is not a RelativeLayout, this cast throws ClassCastException
      // instead of the missing-view error.
      RelativeLayout viewBackground = (RelativeLayout) rootView;

      return new ListItemCommissionDeviceBinding((RelativeLayout) rootView, textDeviceTitle,
          textSerialNumber, viewBackground);
    }
    // The failed id is turned into its package:type/entry name before throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
