/*
 * Binds the gateway_rsi_config layout: a LinearLayout root with five TextView descendants,
 * fdrNote, gateWayHighDoorAddress, gatewayLowDoorAddress, gatewayRS48Address and hostProtocol. The
 * inflate overloads produce the tree and delegate to bind. bind resolves the five ids in that
 * order and builds the binding only when all of them are present; otherwise it throws a
 * NullPointerException that names the first one missing.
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

public final class GatewayRsiConfigBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView fdrNote;

  /**
   * The capital W matches R.id.gateWayHighDoorAddress, unlike its gatewayLowDoorAddress sibling;
   * renaming the id in the layout means changing the reference in bind as well.
   */
  @NonNull
  public final TextView gateWayHighDoorAddress;

  @NonNull
  public final TextView gatewayLowDoorAddress;

  @NonNull
  public final TextView gatewayRS48Address;

  @NonNull
  public final TextView hostProtocol;

  /**
   * Accepts the views without checks; bind is what ensures they are non-null and found under
   * rootView.
   */
  public GatewayRsiConfigBinding(@NonNull LinearLayout rootView, @NonNull TextView fdrNote,
      @NonNull TextView gateWayHighDoorAddress, @NonNull TextView gatewayLowDoorAddress,
      @NonNull TextView gatewayRS48Address, @NonNull TextView hostProtocol) {
    this.rootView = rootView;
    this.fdrNote = fdrNote;
    this.gateWayHighDoorAddress = gateWayHighDoorAddress;
    this.gatewayLowDoorAddress = gatewayLowDoorAddress;
    this.gatewayRS48Address = gatewayRS48Address;
    this.hostProtocol = hostProtocol;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GatewayRsiConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GatewayRsiConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root and not the parent; when
    // attachToParent is true, addView then attaches it and needs parent to be non-null.
    View root = inflater.inflate(R.layout.gateway_rsi_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GatewayRsiConfigBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Each failed check breaks out with id set to the missing view and skips the return; if
    // gatewayLowDoorAddress is absent, fdrNote and gateWayHighDoorAddress are found first and the
    // exception names gatewayLowDoorAddress.
    missingId: {
      id = R.id.fdrNote;
      TextView fdrNote = ViewBindings.findChildViewById(rootView, id);
      if (fdrNote == null) {
        break missingId;
      }

      id = R.id.gateWayHighDoorAddress;
      TextView gateWayHighDoorAddress = ViewBindings.findChildViewById(rootView, id);
      if (gateWayHighDoorAddress == null) {
        break missingId;
      }

      id = R.id.gatewayLowDoorAddress;
      TextView gatewayLowDoorAddress = ViewBindings.findChildViewById(rootView, id);
      if (gatewayLowDoorAddress == null) {
        break missingId;
      }

      id = R.id.gatewayRS48Address;
      TextView gatewayRS48Address = ViewBindings.findChildViewById(rootView, id);
      if (gatewayRS48Address == null) {
        break missingId;
      }

      id = R.id.hostProtocol;
      TextView hostProtocol = ViewBindings.findChildViewById(rootView, id);
      if (hostProtocol == null) {
        break missingId;
      }

      // Casting to LinearLayout assumes the layout's top element is one; otherwise a
      // ClassCastException follows even though all lookups succeeded.
      return new GatewayRsiConfigBinding((LinearLayout) rootView, fdrNote, gateWayHighDoorAddress,
          gatewayLowDoorAddress, gatewayRS48Address, hostProtocol);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
