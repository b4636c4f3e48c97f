/*
 * Binds a CommissionWifiSecurityFragment to its layout. The constructor looks up an SSID text
 * view, user-name and password edit texts with their TextInputLayouts, the key-index row and a
 * SwitchCompat, and stores each in the fragment's field. unbind detaches the fragment and nulls
 * all seven fields.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;
import com.google.android.material.textfield.TextInputLayout;

public class CommissionWifiSecurityFragment_ViewBinding implements Unbinder {
  public CommissionWifiSecurityFragment target;

  @UiThread
  public CommissionWifiSecurityFragment_ViewBinding(CommissionWifiSecurityFragment target,
      View source) {
    this.target = target;

    // Lookups run in order. If one throws IllegalStateException, the fields bound before it stay
    // set on the fragment and the later ones are left untouched.
    target.ssid = Utils.findRequiredViewAsType(source, R.id.ssid, "field 'ssid'", androidx.appcompat.widget.AppCompatTextView.class);
    target.userNameID = Utils.findRequiredViewAsType(source, R.id.userNameID, "field 'userNameID'", androidx.appcompat.widget.AppCompatEditText.class);
    target.passwordID = Utils.findRequiredViewAsType(source, R.id.passwordID, "field 'passwordID'", androidx.appcompat.widget.AppCompatEditText.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.nameLayout, "field 'nameLayout'", TextInputLayout.class);
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.passwordLayout, "field 'passwordLayout'", TextInputLayout.class);
    // The key-index row is bound from R.id.layoutKeyIndexCommission as the RelativeLayout the
    // field holds.
    target.layoutKeyIndex = Utils.findRequiredViewAsType(source, R.id.layoutKeyIndexCommission, "field 'layoutKeyIndex'", android.widget.RelativeLayout.class);
    // switchSaveNetwork must be a SwitchCompat for the cast to pass.
    target.switchSaveNetwork = Utils.findRequiredViewAsType(source, R.id.switchSaveNetwork, "field 'switchSaveNetwork'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionWifiSecurityFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ssid = null;
    target.userNameID = null;
    target.passwordID = null;
    target.nameLayout = null;
    target.passwordLayout = null;
    target.layoutKeyIndex = null;
    target.switchSaveNetwork = null;
  }
}
