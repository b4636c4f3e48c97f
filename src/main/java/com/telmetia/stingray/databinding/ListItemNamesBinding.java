/*
 * Wraps the list_item_names layout. inflate builds the tree, and bind resolves a RelativeLayout
 * container, the name TextView and a RelativeLayout background by id. The result is an immutable
 * holder that exposes these views as fields, next to the ConstraintLayout root.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class ListItemNamesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout containerDeviceDetails;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final RelativeLayout viewBackground;

  public ListItemNamesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout containerDeviceDetails, @NonNull AppCompatTextView name,
      @NonNull RelativeLayout viewBackground) {
    this.rootView = rootView;
    this.containerDeviceDetails = containerDeviceDetails;
    this.name = name;
    this.viewBackground = viewBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object that bind received, typed as ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static ListItemNamesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNamesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root parent-derived layout params
    // while bind still receives the layout root. attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_names, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNamesBinding bind(@NonNull View rootView) {
    int id;
    // If any of the three lookups returns null, control breaks here with id still holding that
    // view's id.
    missingId: {
      id = R.id.container_device_details;
      RelativeLayout containerDeviceDetails = ViewBindings.findChildViewById(rootView, id);
      if (containerDeviceDetails == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.viewBackground;
      RelativeLayout viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new ListItemNamesBinding((ConstraintLayout) rootView, containerDeviceDetails, name,
          viewBackground);
    }
    // Reached only after a break. It resolves the failing id to its resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
