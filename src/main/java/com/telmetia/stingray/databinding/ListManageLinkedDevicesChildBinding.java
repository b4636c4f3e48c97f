/*
 * Binds the list_manage_linked_devices_child layout, a LinearLayout root with a single TextView,
 * so callers get the label without calling findViewById themselves.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class ListManageLinkedDevicesChildBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView lblListItem;

  public ListManageLinkedDevicesChildBinding(@NonNull LinearLayout rootView,
      @NonNull TextView lblListItem) {
    this.rootView = rootView;
    this.lblListItem = lblListItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListManageLinkedDevicesChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListManageLinkedDevicesChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the returned view is the layout root. addView then attaches it,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.list_manage_linked_devices_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListManageLinkedDevicesChildBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup this block has one exit: either the TextView is found, or the error
    // path runs with id set to lblListItem.
    missingId: {
      id = R.id.lblListItem;
      TextView lblListItem = ViewBindings.findChildViewById(rootView, id);
      if (lblListItem == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ListManageLinkedDevicesChildBinding((LinearLayout) rootView, lblListItem);
    }
    // The resource name of the missing id becomes part of the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
