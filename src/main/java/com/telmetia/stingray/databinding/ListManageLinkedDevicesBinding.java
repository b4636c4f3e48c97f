/*
 * Gives typed access to the list_manage_linked_devices layout: a RelativeLayout root holding a
 * LinearLayout, three TextViews and an ImageView. inflate creates the tree and passes it to bind.
 * bind finds the five children by id in a fixed order and builds the holder. Any child that is not
 * found stops construction with a NullPointerException naming that child's id.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class ListManageLinkedDevicesBinding implements ViewBinding {
  /**
   * The view handed to bind; getRoot returns it typed as RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layoutListItem;

  @NonNull
  public final TextView linkedDeviceId;

  @NonNull
  public final TextView linkedDeviceLinkId;

  @NonNull
  public final TextView linkedDeviceName;

  @NonNull
  public final ImageView linkedDeviceSignal;

  public ListManageLinkedDevicesBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutListItem, @NonNull TextView linkedDeviceId,
      @NonNull TextView linkedDeviceLinkId, @NonNull TextView linkedDeviceName,
      @NonNull ImageView linkedDeviceSignal) {
    this.rootView = rootView;
    this.layoutListItem = layoutListItem;
    this.linkedDeviceId = linkedDeviceId;
    this.linkedDeviceLinkId = linkedDeviceLinkId;
    this.linkedDeviceName = linkedDeviceName;
    this.linkedDeviceSignal = linkedDeviceSignal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListManageLinkedDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListManageLinkedDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the layout root. addView attaches it
    // afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.list_manage_linked_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListManageLinkedDevicesBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it identifies the child that could not be found.
    int id;
    // The labeled block lets every null check jump straight past the constructor to the shared
    // error path below.
    missingId: {
      id = R.id.layout_list_item;
      LinearLayout layoutListItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutListItem == null) {
        break missingId;
      }

      id = R.id.linkedDeviceId;
      TextView linkedDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (linkedDeviceId == null) {
        break missingId;
      }

      id = R.id.linkedDeviceLinkId;
      TextView linkedDeviceLinkId = ViewBindings.findChildViewById(rootView, id);
      if (linkedDeviceLinkId == null) {
        break missingId;
      }

      id = R.id.linkedDeviceName;
      TextView linkedDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (linkedDeviceName == null) {
        break missingId;
      }

      id = R.id.linkedDeviceSignal;
      ImageView linkedDeviceSignal = ViewBindings.findChildViewById(rootView, id);
      if (linkedDeviceSignal == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, this throws ClassCastException rather than the
      // missing-view exception.
      return new ListManageLinkedDevicesBinding((RelativeLayout) rootView, layoutListItem,
          linkedDeviceId, linkedDeviceLinkId, linkedDeviceName, linkedDeviceSignal);
    }
    // For example, a tree that has the first three children but no linkedDeviceName exits at that
    // check, and this resolves linkedDeviceName's id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
