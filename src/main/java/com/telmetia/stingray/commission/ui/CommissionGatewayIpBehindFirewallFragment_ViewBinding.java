/*
 * Binds three pairs of input views onto the fragment: server URL, CA server URL and keep-alive,
 * each a TextInputLayout container with its AppCompatEditText. Unbind nulls all six fields in the
 * same order and throws if the binding was already cleared.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;
import com.google.android.material.textfield.TextInputLayout;

public class CommissionGatewayIpBehindFirewallFragment_ViewBinding implements Unbinder {
  public CommissionGatewayIpBehindFirewallFragment target;

  @UiThread
  public CommissionGatewayIpBehindFirewallFragment_ViewBinding(
      CommissionGatewayIpBehindFirewallFragment target, View source) {
    this.target = target;

    // Lookups run in order and stop at the first missing or mistyped view, so a failure here
    // leaves the later fields unset.
    target.containerServerUrl = Utils.findRequiredViewAsType(source, R.id.containerServerUrl, "field 'containerServerUrl'", TextInputLayout.class);
    target.serverUrlEditText = Utils.findRequiredViewAsType(source, R.id.serverUrlEditText, "field 'serverUrlEditText'", androidx.appcompat.widget.AppCompatEditText.class);
    target.containerCaServerUrl = Utils.findRequiredViewAsType(source, R.id.containerCaServerUrl, "field 'containerCaServerUrl'", TextInputLayout.class);
    target.caServerUrlEditText = Utils.findRequiredViewAsType(source, R.id.caServerUrlEditText, "field 'caServerUrlEditText'", androidx.appcompat.widget.AppCompatEditText.class);
    // The keep-alive container is found under keepAliveLayout, an id that does not follow the
    // container prefix of the other two.
    target.containerKeepAlive = Utils.findRequiredViewAsType(source, R.id.keepAliveLayout, "field 'containerKeepAlive'", TextInputLayout.class);
    target.keepAliveEditText = Utils.findRequiredViewAsType(source, R.id.keepAliveEditText, "field 'keepAliveEditText'", androidx.appcompat.widget.AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionGatewayIpBehindFirewallFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment is reached through the local copy once the field is cleared.
    this.target = null;

    target.containerServerUrl = null;
    target.serverUrlEditText = null;
    target.containerCaServerUrl = null;
    target.caServerUrlEditText = null;
    target.containerKeepAlive = null;
    target.keepAliveEditText = null;
  }
}
