/*
 * Binds the IP configuration fragment's views: eight address, URL and keep-alive text fields, two
 * layouts and a checkbox are looked up by id and stored in the target. unbind nulls the same
 * eleven fields, and a second call throws.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class GatewayIpConfigurationFragment_ViewBinding implements Unbinder {
  public GatewayIpConfigurationFragment target;

  @UiThread
  public GatewayIpConfigurationFragment_ViewBinding(GatewayIpConfigurationFragment target,
      View source) {
    this.target = target;

    // Every lookup throws if its id is absent from source or the view has the wrong type, so the
    // layout must contain all of these views.
    target.fixedIpAddrEditText = Utils.findRequiredViewAsType(source, R.id.fixedIpAddrEditText, "field 'fixedIpAddrEditText'", EditText.class);
    target.defGatewayIpAddrEditText = Utils.findRequiredViewAsType(source, R.id.defGatewayIpAddrEditText, "field 'defGatewayIpAddrEditText'", EditText.class);
    target.netmaskEditText = Utils.findRequiredViewAsType(source, R.id.netmaskEditText, "field 'netmaskEditText'", EditText.class);
    target.ipDnsAddrEditText = Utils.findRequiredViewAsType(source, R.id.ipDnsAddrEditText, "field 'ipDnsAddrEditText'", EditText.class);
    target.altDnsAddrEditText = Utils.findRequiredViewAsType(source, R.id.altDnsAddrEditText, "field 'altDnsAddrEditText'", EditText.class);
    target.serverUrlEditText = Utils.findRequiredViewAsType(source, R.id.serverUrlEditText, "field 'serverUrlEditText'", EditText.class);
    target.caServerUrlEditText = Utils.findRequiredViewAsType(source, R.id.caServerUrlEditText, "field 'caServerUrlEditText'", EditText.class);
    target.keepAliveEditText = Utils.findRequiredViewAsType(source, R.id.keepAliveEditText, "field 'keepAliveEditText'", EditText.class);
    // fdrNote and hostProtocol are looked up but not stored, so they only have to exist in the
    // layout with the TextView type; nothing clears them in unbind.
    Utils.findRequiredViewAsType(source, R.id.fdrNote, "field 'fdrNote'", TextView.class);
    Utils.findRequiredViewAsType(source, R.id.hostProtocol, "field 'hostProtocol'", TextView.class);
    // staticIpLayout and ipBehindFirewallLayout are containers, stored so the fragment can work
    // with each section as a whole.
    target.staticIpLayout = Utils.findRequiredViewAsType(source, R.id.staticIpLayout, "field 'staticIpLayout'", LinearLayout.class);
    target.ipBehindFirewallLayout = Utils.findRequiredViewAsType(source, R.id.ipBehindFirewallLayout, "field 'ipBehindFirewallLayout'", LinearLayout.class);
    target.ipBehindFirewallCheckBox = Utils.findRequiredViewAsType(source, R.id.ipBehindFirewallCheckBox, "field 'ipBehindFirewallCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GatewayIpConfigurationFragment target = this.target;
    // target is cleared before the fields, so an unbind that repeats hits this check instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fixedIpAddrEditText = null;
    target.defGatewayIpAddrEditText = null;
    target.netmaskEditText = null;
    target.ipDnsAddrEditText = null;
    target.altDnsAddrEditText = null;
    target.serverUrlEditText = null;
    target.caServerUrlEditText = null;
    target.keepAliveEditText = null;
    target.staticIpLayout = null;
    target.ipBehindFirewallLayout = null;
    target.ipBehindFirewallCheckBox = null;
  }
}
