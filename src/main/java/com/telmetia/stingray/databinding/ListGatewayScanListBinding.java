/*
 * Binds one entry of a scan result list: an indicator image, an inner LinearLayout and two
 * TextViews for a scanned device's id and name, under a RelativeLayout root. Both inflate
 * overloads build the tree and pass its root to bind. bind looks up the four children in order and
 * throws naming the first id it cannot find.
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

public final class ListGatewayScanListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imageIndicator;

  @NonNull
  public final LinearLayout layoutListItem;

  @NonNull
  public final TextView scannedDeviceId;

  @NonNull
  public final TextView scannedDeviceName;

  /**
   * Parameter order differs from field order, with rootView third. scannedDeviceId and
   * scannedDeviceName are both TextView, so swapping them still compiles but crosses the two
   * fields.
   */
  public ListGatewayScanListBinding(@NonNull ImageView imageIndicator,
      @NonNull LinearLayout layoutListItem, @NonNull RelativeLayout rootView,
      @NonNull TextView scannedDeviceId, @NonNull TextView scannedDeviceName) {
    this.rootView = rootView;
    this.imageIndicator = imageIndicator;
    this.layoutListItem = layoutListItem;
    this.scannedDeviceId = scannedDeviceId;
    this.scannedDeviceName = scannedDeviceName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListGatewayScanListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListGatewayScanListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and attaches afterwards only when asked; attachToParent true with
    // a null parent throws in addView.
    View root = inflater.inflate(R.layout.list_gateway_scan_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListGatewayScanListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.imageIndicator;
      ImageView imageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageIndicator == null) {
        break missingId;
      }

      id = R.id.layout_list_item;
      LinearLayout layoutListItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutListItem == null) {
        break missingId;
      }

      id = R.id.scannedDeviceId;
      TextView scannedDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (scannedDeviceId == null) {
        break missingId;
      }

      id = R.id.scannedDeviceName;
      TextView scannedDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (scannedDeviceName == null) {
        break missingId;
      }

      // The root goes in third to match the constructor; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new ListGatewayScanListBinding(imageIndicator, layoutListItem,
          (RelativeLayout) rootView, scannedDeviceId, scannedDeviceName);
    }
    // Names the first missing id in lookup order. For example, with imageIndicator present but
    // layout_list_item absent, the message names layout_list_item, and the two TextViews are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
