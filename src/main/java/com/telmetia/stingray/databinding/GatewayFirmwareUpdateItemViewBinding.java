/*
 * Binds a firmware item row layout: a LinearLayout root, a version TextView and a selection
 * ImageView. bind exposes the root twice, as rootView and as firmwareSelectionLayout, then finds
 * the two children by ID, leaving id set to the first missing one so the thrown message can name
 * it.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class GatewayFirmwareUpdateItemViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Same object as rootView, so a listener or background set through either field affects the
   * whole row.
   */
  @NonNull
  public final LinearLayout firmwareSelectionLayout;

  @NonNull
  public final TextView firmwareVersion;

  @NonNull
  public final ImageView selectionImage;

  public GatewayFirmwareUpdateItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout firmwareSelectionLayout, @NonNull TextView firmwareVersion,
      @NonNull ImageView selectionImage) {
    this.rootView = rootView;
    this.firmwareSelectionLayout = firmwareSelectionLayout;
    this.firmwareVersion = firmwareVersion;
    this.selectionImage = selectionImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GatewayFirmwareUpdateItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GatewayFirmwareUpdateItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gateway_firmware_update_item_view, parent, false);
    // A true flag with a null parent throws here, because the inflater is never told to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GatewayFirmwareUpdateItemViewBinding bind(@NonNull View rootView) {
    int id;
    // The cast inside this block runs before any lookup, so a root that is not a LinearLayout
    // throws ClassCastException before any missing-ID check.
    missingId: {
      // The root layout itself serves as the firmware selection layout
      LinearLayout firmwareSelectionLayout = (LinearLayout) rootView;

      // If firmwareVersion is missing, nothing more is checked; the message names firmwareVersion
      // even when selectionImage is absent too.
      id = R.id.firmwareVersion;
      TextView firmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (firmwareVersion == null) {
        break missingId;
      }

      id = R.id.selectionImage;
      ImageView selectionImage = ViewBindings.findChildViewById(rootView, id);
      if (selectionImage == null) {
        break missingId;
      }

      return new GatewayFirmwareUpdateItemViewBinding((LinearLayout) rootView,
          firmwareSelectionLayout, firmwareVersion, selectionImage);
    }
    // Reached only through a break; the numeric id becomes a package:type/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
