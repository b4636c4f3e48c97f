/*
 * Binds the gateway IP configuration screen onto the fragment: a behind-firewall switch, a
 * settings spinner, and five TextInputLayout containers each paired with an AppCompatEditText, for
 * fixedIpAddr, defGatewayIpAddr, netmask, ipDnsAddr and altDnsAddr. Unbind nulls all twelve fields
 * in the same order and throws on a second call.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;
import com.google.android.material.textfield.TextInputLayout;

public class CommissionGatewayIpConfigurationFragment_ViewBinding implements Unbinder {
  public CommissionGatewayIpConfigurationFragment target;

  @UiThread
  public CommissionGatewayIpConfigurationFragment_ViewBinding(
      CommissionGatewayIpConfigurationFragment target, View source) {
    this.target = target;

    // The switch must be a SwitchCompat. Each lookup throws if its view is missing or of another
    // type, and any field after a failed lookup stays unset.
    target.ipBehindFirewallSwitch = Utils.findRequiredViewAsType(source, R.id.ipBehindFirewallSwitch, "field 'ipBehindFirewallSwitch'", SwitchCompat.class);
    // The spinner is cast to AppCompatSpinner, as on the device-naming screen.
    target.ipSettingsSpinner = Utils.findRequiredViewAsType(source, R.id.ipSettingsSpinner, "field 'ipSettingsSpinner'", androidx.appcompat.widget.AppCompatSpinner.class);
    target.fixedIpAddrLayout = Utils.findRequiredViewAsType(source, R.id.fixedIpAddrLayout, "field 'fixedIpAddrLayout'", TextInputLayout.class);
    // This field spells IP in capitals, unlike its container fixedIpAddrLayout; both names must
    // match the fragment's fields exactly.
    target.fixedIPAddressEditText = Utils.findRequiredViewAsType(source, R.id.fixedIPAddressEditText, "field 'fixedIPAddressEditText'", androidx.appcompat.widget.AppCompatEditText.class);
    target.defGatewayIpAddrLayout = Utils.findRequiredViewAsType(source, R.id.defGatewayIpAddrLayout, "field 'defGatewayIpAddrLayout'", TextInputLayout.class);
    target.defGatewayIpAddrEditText = Utils.findRequiredViewAsType(source, R.id.defGatewayIpAddrEditText, "field 'defGatewayIpAddrEditText'", androidx.appcompat.widget.AppCompatEditText.class);
    target.netmaskLayout = Utils.findRequiredViewAsType(source, R.id.netmaskLayout, "field 'netmaskLayout'", TextInputLayout.class);
    target.netmaskEditText = Utils.findRequiredViewAsType(source, R.id.netmaskEditText, "field 'netmaskEditText'", androidx.appcompat.widget.AppCompatEditText.class);
    // The DNS pairs follow the same Layout and EditText naming as the address fields above, with
    // ids equal to the field names.
    target.ipDnsAddrLayout = Utils.findRequiredViewAsType(source, R.id.ipDnsAddrLayout, "field 'ipDnsAddrLayout'", TextInputLayout.class);
    target.ipDnsAddrEditText = Utils.findRequiredViewAsType(source, R.id.ipDnsAddrEditText, "field 'ipDnsAddrEditText'", androidx.appcompat.widget.AppCompatEditText.class);
    target.altDnsAddrLayout = Utils.findRequiredViewAsType(source, R.id.altDnsAddrLayout, "field 'altDnsAddrLayout'", TextInputLayout.class);
    target.altDnsAddrEditText = Utils.findRequiredViewAsType(source, R.id.altDnsAddrEditText, "field 'altDnsAddrEditText'", androidx.appcompat.widget.AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionGatewayIpConfigurationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first keeps a second unbind from running the resets below, because
    // that call throws at the check instead.
    this.target = null;

    target.ipBehindFirewallSwitch = null;
    target.ipSettingsSpinner = null;
    target.fixedIpAddrLayout = null;
    target.fixedIPAddressEditText = null;
    target.defGatewayIpAddrLayout = null;
    target.defGatewayIpAddrEditText = null;
    target.netmaskLayout = null;
    target.netmaskEditText = null;
    target.ipDnsAddrLayout = null;
    target.ipDnsAddrEditText = null;
    target.altDnsAddrLayout = null;
    target.altDnsAddrEditText = null;
  }
}
