/*
 * Binds a CommissionHostConfigFragment to its layout. The constructor looks up two radio groups,
 * the four radio buttons used with them, the server input layout with its edit text, and a
 * progress bar, and stores each in a field of the fragment. unbind detaches the fragment and nulls
 * the same nine fields, so the binding cannot be reused.
 */
package com.telmetia.stingray.commission.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;
import com.google.android.material.textfield.TextInputLayout;

public class CommissionHostConfigFragment_ViewBinding implements Unbinder {
  public CommissionHostConfigFragment target;

  @UiThread
  public CommissionHostConfigFragment_ViewBinding(CommissionHostConfigFragment target, View source) {
    this.target = target;

    // Each call looks the id up under source and casts the view. A missing id or a view of another
    // class ends the constructor with an IllegalStateException whose message cites the quoted
    // field name.
    target.radioHost = Utils.findRequiredViewAsType(source, R.id.commissionWizard_radioLockWifiHost, "field 'radioHost'", RadioGroup.class);
    target.radioIp = Utils.findRequiredViewAsType(source, R.id.commissionWizard_radioIp, "field 'radioIp'", androidx.appcompat.widget.AppCompatRadioButton.class);
    target.radioDns = Utils.findRequiredViewAsType(source, R.id.commissionWizard_radioDns, "field 'radioDns'", androidx.appcompat.widget.AppCompatRadioButton.class);
    target.radioSecurityEnabled = Utils.findRequiredViewAsType(source, R.id.commissionWizard_radioLockWifiSecurityEnabled, "field 'radioSecurityEnabled'", RadioGroup.class);
    target.radioSecured = Utils.findRequiredViewAsType(source, R.id.commissionWizard_radioSecured, "field 'radioSecured'", androidx.appcompat.widget.AppCompatRadioButton.class);
    target.radioUnsecured = Utils.findRequiredViewAsType(source, R.id.commissionWizard_radioUnsecured, "field 'radioUnsecured'", androidx.appcompat.widget.AppCompatRadioButton.class);
    target.wifiServerLayout = Utils.findRequiredViewAsType(source, R.id.commissionWizard_wifiServerLayout, "field 'wifiServerLayout'", TextInputLayout.class);
    target.editServer = Utils.findRequiredViewAsType(source, R.id.commissionWizard_editLockWifiServer, "field 'editServer'", androidx.appcompat.widget.AppCompatEditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommissionHostConfigFragment target = this.target;
    // Only the first unbind finds a target; any later call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to these views once it is unbound.
    target.radioHost = null;
    target.radioIp = null;
    target.radioDns = null;
    target.radioSecurityEnabled = null;
    target.radioSecured = null;
    target.radioUnsecured = null;
    target.wifiServerLayout = null;
    target.editServer = null;
    target.progressBar = null;
  }
}
