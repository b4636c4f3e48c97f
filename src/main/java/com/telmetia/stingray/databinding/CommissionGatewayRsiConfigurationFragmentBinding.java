/*
 * Holds typed references to the views of the commission_gateway_rsi_configuration_fragment layout:
 * three AppCompatTextView address fields, three LinearLayout containers, a CardView, a title text
 * view and a guideline under a CoordinatorLayout root. inflate builds the tree and passes it to
 * bind, which resolves all nine children before calling the constructor, so a returned binding has
 * no null fields. getRoot supplies the root for display.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class CommissionGatewayRsiConfigurationFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatTextView gateWayHighDoorAddress;

  @NonNull
  public final AppCompatTextView gatewayLowDoorAddress;

  @NonNull
  public final AppCompatTextView gatewayRS485Address;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final LinearLayout highDoorAddressLayout;

  @NonNull
  public final LinearLayout lowDoorAddressLayout;

  @NonNull
  public final LinearLayout rs485AddressLayout;

  @NonNull
  public final CardView rsiCardView;

  @NonNull
  public final AppCompatTextView wifiTitle;

  /**
   * Copies each argument into its final field with no checks; bind is the path that guarantees
   * none is null.
   */
  public CommissionGatewayRsiConfigurationFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatTextView gateWayHighDoorAddress,
      @NonNull AppCompatTextView gatewayLowDoorAddress,
      @NonNull AppCompatTextView gatewayRS485Address, @NonNull Guideline guideline,
      @NonNull LinearLayout highDoorAddressLayout, @NonNull LinearLayout lowDoorAddressLayout,
      @NonNull LinearLayout rs485AddressLayout, @NonNull CardView rsiCardView,
      @NonNull AppCompatTextView wifiTitle) {
    this.rootView = rootView;
    this.gateWayHighDoorAddress = gateWayHighDoorAddress;
    this.gatewayLowDoorAddress = gatewayLowDoorAddress;
    this.gatewayRS485Address = gatewayRS485Address;
    this.guideline = guideline;
    this.highDoorAddressLayout = highDoorAddressLayout;
    this.lowDoorAddressLayout = lowDoorAddressLayout;
    this.rs485AddressLayout = rs485AddressLayout;
    this.rsiCardView = rsiCardView;
    this.wifiTitle = wifiTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommissionGatewayRsiConfigurationFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent and no attaching: the result is a detached tree that the caller must add to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionGatewayRsiConfigurationFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params. attachToRoot is false, so the inflater
    // returns this layout's root, which is what bind needs. Attaching, when requested, happens
    // through addView instead.
    View root = inflater.inflate(R.layout.commission_gateway_rsi_configuration_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionGatewayRsiConfigurationFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing child view can be reported by name.
    int id;
    // A break from any check leaves the block with id set to the failed lookup, skipping the
    // return. The order is fixed, so a layout lacking both guideline and wifiTitle reports
    // guideline.
    missingId: {
      id = R.id.gateWayHighDoorAddress;
      AppCompatTextView gateWayHighDoorAddress = ViewBindings.findChildViewById(rootView, id);
      if (gateWayHighDoorAddress == null) {
        break missingId;
      }

      id = R.id.gatewayLowDoorAddress;
      AppCompatTextView gatewayLowDoorAddress = ViewBindings.findChildViewById(rootView, id);
      if (gatewayLowDoorAddress == null) {
        break missingId;
      }

      id = R.id.gatewayRS485Address;
      AppCompatTextView gatewayRS485Address = ViewBindings.findChildViewById(rootView, id);
      if (gatewayRS485Address == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.highDoorAddressLayout;
      LinearLayout highDoorAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (highDoorAddressLayout == null) {
        break missingId;
      }

      id = R.id.lowDoorAddressLayout;
      LinearLayout lowDoorAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (lowDoorAddressLayout == null) {
        break missingId;
      }

      id = R.id.rs485AddressLayout;
      LinearLayout rs485AddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (rs485AddressLayout == null) {
        break missingId;
      }

      id = R.id.rsiCardView;
      CardView rsiCardView = ViewBindings.findChildViewById(rootView, id);
      if (rsiCardView == null) {
        break missingId;
      }

      id = R.id.wifiTitle;
      AppCompatTextView wifiTitle = ViewBindings.findChildViewById(rootView, id);
      if (wifiTitle == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; a layout with a different root element throws
      // ClassCastException at this cast.
      return new CommissionGatewayRsiConfigurationFragmentBinding((CoordinatorLayout) rootView,
          gateWayHighDoorAddress, gatewayLowDoorAddress, gatewayRS485Address, guideline,
          highDoorAddressLayout, lowDoorAddressLayout, rs485AddressLayout, rsiCardView, wifiTitle);
    }
    // Turns the saved ID into a resource name, e.g. one ending in id/rsiCardView, so the message
    // names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
