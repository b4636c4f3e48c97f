/*
 * Finds every view of the WiFi configuration screen by id in the given root and stores it in the
 * matching WifiConfigurationFragment field. unbind later nulls those fields, so the fragment keeps
 * no references to a view tree it no longer shows. Binding needs the inflated layout that holds
 * every listed id. Each binding can be unbound only once, and target being null marks that it has
 * been released.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.CustomSpinner;

public class WifiConfigurationFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a null value means the bindings are gone.
   */
  public WifiConfigurationFragment target;

  @UiThread
  public WifiConfigurationFragment_ViewBinding(WifiConfigurationFragment target, View source) {
    this.target = target;

    // Each typed lookup throws when the id is absent from source or the view has a different
    // class. The field description passed in names the field in that error.
    target.switchWifi = Utils.findRequiredViewAsType(source, R.id.switchWifi, "field 'switchWifi'", SwitchCompat.class);
    // Several fields differ from their ids, for example editSSID is bound to editLockWifiSSID and
    // radioHost to radioLockWifiHost, so search by id when tracing a layout change.
    target.editSSID = Utils.findRequiredViewAsType(source, R.id.editLockWifiSSID, "field 'editSSID'", EditText.class);
    target.spinnerWifiSecurity = Utils.findRequiredViewAsType(source, R.id.spinnerLockWifiSecurity, "field 'spinnerWifiSecurity'", CustomSpinner.class);
    target.spinnerWifiNetwork = Utils.findRequiredViewAsType(source, R.id.spinnerLockWifiNetwork, "field 'spinnerWifiNetwork'", CustomSpinner.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.editLockWifiPassword, "field 'editPassword'", EditText.class);
    target.editUser = Utils.findRequiredViewAsType(source, R.id.editLockWifiUser, "field 'editUser'", EditText.class);
    target.showPasswordCheckBox = Utils.findRequiredViewAsType(source, R.id.showPasswordCheckBox, "field 'showPasswordCheckBox'", CheckBox.class);
    target.radioHost = Utils.findRequiredViewAsType(source, R.id.radioLockWifiHost, "field 'radioHost'", RadioGroup.class);
    target.radioSecurityEnabled = Utils.findRequiredViewAsType(source, R.id.radioLockWifiSecurityEnabled, "field 'radioSecurityEnabled'", RadioGroup.class);
    target.editServer = Utils.findRequiredViewAsType(source, R.id.editLockWifiServer, "field 'editServer'", EditText.class);
    // Layout rows and groups are kept as plain View fields, so they are only used for things like
    // visibility and not cast further.
    target.layoutDivider = Utils.findRequiredView(source, R.id.apConfigDivider, "field 'layoutDivider'");
    target.layoutWiFiSelect = Utils.findRequiredView(source, R.id.layoutWifiNetwork, "field 'layoutWiFiSelect'");
    target.layoutSSID = Utils.findRequiredView(source, R.id.layoutSSID, "field 'layoutSSID'");
    // layoutSecurity is looked up but not stored: the layout must still contain it or binding
    // fails, yet no field refers to it.
    Utils.findRequiredView(source, R.id.layoutSecurity, "field 'layoutSecurity'");
    target.layoutPassword = Utils.findRequiredView(source, R.id.layoutPassword, "field 'layoutPassword'");
    target.layoutShowPassword = Utils.findRequiredView(source, R.id.layoutShowPassword, "field 'layoutShowPassword'");
    target.layoutUser = Utils.findRequiredView(source, R.id.layoutUser, "field 'layoutUser'");
    target.layoutKeyIndex = Utils.findRequiredView(source, R.id.layoutKeyIndex, "field 'layoutKeyIndex'");
    target.rowSwitchWifi = Utils.findRequiredView(source, R.id.rowSwitchWifi, "field 'rowSwitchWifi'");
    // radioBtnIp, radioBtnDns, secured and unSecured are separate fields for the buttons that
    // belong to the radio groups bound above.
    target.radioBtnIp = Utils.findRequiredViewAsType(source, R.id.radioIp, "field 'radioBtnIp'", RadioButton.class);
    target.radioBtnDns = Utils.findRequiredViewAsType(source, R.id.radioDns, "field 'radioBtnDns'", RadioButton.class);
    target.secured = Utils.findRequiredViewAsType(source, R.id.radioSecured, "field 'secured'", RadioButton.class);
    target.unSecured = Utils.findRequiredViewAsType(source, R.id.radioUnsecured, "field 'unSecured'", RadioButton.class);
    target.hostConfigGroup = Utils.findRequiredView(source, R.id.hostConfigFragmentInWifi, "field 'hostConfigGroup'");
    target.wifiKeyIndex = Utils.findRequiredViewAsType(source, R.id.lockWifiKeyIndex, "field 'wifiKeyIndex'", TextView.class);
    // rowSaveNetworks, like layoutSecurity, is only checked for presence; just its switch is
    // stored.
    Utils.findRequiredView(source, R.id.rowSaveNetworks, "field 'layoutSaveNetworks'");
    target.switchSaveNetworks = Utils.findRequiredViewAsType(source, R.id.switchSaveNetworks, "field 'switchSaveNetworks'", SwitchCompat.class);
    target.layoutConnectionTest = Utils.findRequiredView(source, R.id.layoutConnectionTest, "field 'layoutConnectionTest'");
    // The communication-mode group, its view switcher, the WiFi and USB layouts and their two
    // radio buttons are bound as a set.
    target.commModeRadioGroup = Utils.findRequiredViewAsType(source, R.id.commModeRadioGroup, "field 'commModeRadioGroup'", RadioGroup.class);
    target.commModeSwitcher = Utils.findRequiredViewAsType(source, R.id.commModeSwitcher, "field 'commModeSwitcher'", ViewSwitcher.class);
    target.commModeLayout = Utils.findRequiredViewAsType(source, R.id.commModeLayout, "field 'commModeLayout'", LinearLayout.class);
    target.wifiLayout = Utils.findRequiredViewAsType(source, R.id.wifiLayout, "field 'wifiLayout'", LinearLayout.class);
    target.usbLayout = Utils.findRequiredViewAsType(source, R.id.usbLayout, "field 'usbLayout'", LinearLayout.class);
    target.commModeWifi = Utils.findRequiredViewAsType(source, R.id.commModeWifi, "field 'commModeWifi'", RadioButton.class);
    target.commModeUsb = Utils.findRequiredViewAsType(source, R.id.commModeUsb, "field 'commModeUsb'", RadioButton.class);
    target.wifiSettingsLayout = Utils.findRequiredViewAsType(source, R.id.wifiSettingsLayout, "field 'wifiSettingsLayout'", LinearLayout.class);
    target.buttonSendLink = Utils.findRequiredViewAsType(source, R.id.buttonSendLink, "field 'buttonSendLink'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiConfigurationFragment target = this.target;
    // A repeated unbind throws instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is released before the fields are nulled, so even a partial clear counts as unbound.
    this.target = null;

    // The same fields are cleared as were bound; layoutSecurity and layoutSaveNetworks have no
    // field, so there is nothing to clear for them.
    target.switchWifi = null;
    target.editSSID = null;
    target.spinnerWifiSecurity = null;
    target.spinnerWifiNetwork = null;
    target.editPassword = null;
    target.editUser = null;
    target.showPasswordCheckBox = null;
    target.radioHost = null;
    target.radioSecurityEnabled = null;
    target.editServer = null;
    target.layoutDivider = null;
    target.layoutWiFiSelect = null;
    target.layoutSSID = null;
    target.layoutPassword = null;
    target.layoutShowPassword = null;
    target.layoutUser = null;
    target.layoutKeyIndex = null;
    target.rowSwitchWifi = null;
    target.radioBtnIp = null;
    target.radioBtnDns = null;
    target.secured = null;
    target.unSecured = null;
    target.hostConfigGroup = null;
    target.wifiKeyIndex = null;
    target.switchSaveNetworks = null;
    target.layoutConnectionTest = null;
    target.commModeRadioGroup = null;
    target.commModeSwitcher = null;
    target.commModeLayout = null;
    target.wifiLayout = null;
    target.usbLayout = null;
    target.commModeWifi = null;
    target.commModeUsb = null;
    target.wifiSettingsLayout = null;
    target.buttonSendLink = null;
  }
}
