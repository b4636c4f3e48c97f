/*
 * Binds a CommissionGatewayRsiConfigurationFragment to its layout. The constructor finds three row
 * layouts and their address text views in source by resource id and writes each into the
 * fragment's matching field. unbind sets those six fields back to null, so the fragment holds
 * these views only from construction until unbind.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class CommissionGatewayRsiConfigurationFragment_ViewBinding implements Unbinder {
  public CommissionGatewayRsiConfigurationFragment target;

  @UiThread
  public CommissionGatewayRsiConfigurationFragment_ViewBinding(
      CommissionGatewayRsiConfigurationFragment target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws IllegalStateException naming the quoted field when the
    // id is missing from source or the view has another class. A layout that lacks any of these
    // rows fails here.
    target.rs485AddressLayout = Utils.findRequiredViewAsType(source, R.id.rs485AddressLayout, "field 'rs485AddressLayout'", android.widget.LinearLayout.class);
    target.rs485AddressTextView = Utils.findRequiredViewAsType(source, R.id.gatewayRS485Address, "field 'rs485AddressTextView'", androidx.appcompat.widget.AppCompatTextView.class);
    target.lowDoorAddressLayout = Utils.findRequiredViewAsType(source, R.id.lowDoorAddressLayout, "field 'lowDoorAddressLayout'", android.widget.LinearLayout.class);
    target.lowDoorAddressTextView = Utils.findRequiredViewAsType(source, R.id.gatewayLowDoorAddress, "field 'lowDoorAddressTextView'", androidx.appcompat.widget.AppCompatTextView.class);
    target.highDoorAddressLayout = Utils.findRequiredViewAsType(source, R.id.highDoorAddressLayout, "field 'highDoorAddressLayout'", android.widget.LinearLayout.class);
    target.highDoorAddressTextView = Utils.findRequiredViewAsType(source, R.id.gateWayHighDoorAddress, "field 'highDoorAddressTextView'", androidx.appcompat.widget.AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionGatewayRsiConfigurationFragment target = this.target;
    // A second unbind finds target already null and throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rs485AddressLayout = null;
    target.rs485AddressTextView = null;
    target.lowDoorAddressLayout = null;
    target.lowDoorAddressTextView = null;
    target.highDoorAddressLayout = null;
    target.highDoorAddressTextView = null;
  }
}
