/*
 * Connects DeviceSettingsFragment's fields to the views of its settings layout with ButterKnife
 * and lets them go again on unbind. The constructor resolves each resource id against the root
 * view it is given through findRequiredViewAsType, which throws when a view is absent or of
 * another class, so a layout missing any of these ids fails at binding time. unbind clears the
 * same fields in the same order except the title view, which the constructor checks but never
 * stores.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class DeviceSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment between construction and unbind; null here means the bindings are already
   * cleared.
   */
  public DeviceSettingsFragment target;

  /**
   * Runs on the UI thread, and source must be the root that contains every id below, since all
   * lookups search only beneath it.
   */
  @UiThread
  public DeviceSettingsFragment_ViewBinding(DeviceSettingsFragment target, View source) {
    this.target = target;

    // Lookups run top to bottom and the first missing or mistyped view throws, leaving every later
    // field unset; the message names the field, here 'scrollView'.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.settingsScrollView, "field 'scrollView'", ScrollView.class);
    // Field names and ids often differ, as with editName reading editLockNameMerge or
    // antiTailgateEnableSwitch reading switchImmediateRelockEnable, so renaming an id in the
    // layout means editing the matching line here, not searching by field name.
    target.editName = Utils.findRequiredViewAsType(source, R.id.editLockNameMerge, "field 'editName'", EditText.class);
    target.spinnerLockType = Utils.findRequiredViewAsType(source, R.id.editLockType, "field 'spinnerLockType'", Spinner.class);
    target.textModel = Utils.findRequiredViewAsType(source, R.id.textLockModel, "field 'textModel'", TextView.class);
    // Switch fields are typed SwitchCompat, so the layout must declare that widget; a platform
    // Switch with the same id would fail the type check and throw.
    target.switchLockBeeper = Utils.findRequiredViewAsType(source, R.id.switchLockBeeper, "field 'switchLockBeeper'", SwitchCompat.class);
    target.dpsEnableSwitch = Utils.findRequiredViewAsType(source, R.id.switchDpsEnable, "field 'dpsEnableSwitch'", SwitchCompat.class);
    target.antiTailgateEnableSwitch = Utils.findRequiredViewAsType(source, R.id.switchImmediateRelockEnable, "field 'antiTailgateEnableSwitch'", SwitchCompat.class);
    target.proppedDoorEnableSwitch = Utils.findRequiredViewAsType(source, R.id.switchLockProppedDoorEnable, "field 'proppedDoorEnableSwitch'", SwitchCompat.class);
    // The relock delay, ADA relock delay and propped-door values have their labels bound as
    // separate fields: textProppedDoorLabel just below, and the two relock delay labels near the
    // end.
    target.textRelockDelay = Utils.findRequiredViewAsType(source, R.id.textLockRelockDelay, "field 'textRelockDelay'", TextView.class);
    target.textADARelockDelay = Utils.findRequiredViewAsType(source, R.id.textLockADARelockDelay, "field 'textADARelockDelay'", TextView.class);
    target.textProppedDoorLabel = Utils.findRequiredViewAsType(source, R.id.proppedDoorLabel, "field 'textProppedDoorLabel'", TextView.class);
    target.textProppedDoor = Utils.findRequiredViewAsType(source, R.id.textLockProppedDoor, "field 'textProppedDoor'", TextView.class);
    target.spinnerFailMode = Utils.findRequiredViewAsType(source, R.id.spinnerLockFailMode, "field 'spinnerFailMode'", Spinner.class);
    // wifi and the later rows for door calibration, diagnostics, host settings, advanced and
    // server update are bound as RelativeLayout, so changing a row's root class in the layout
    // requires changing the class argument here.
    target.wifi = Utils.findRequiredViewAsType(source, R.id.lockConnectedWifi, "field 'wifi'", RelativeLayout.class);
    target.wifiLabel = Utils.findRequiredViewAsType(source, R.id.wifiLabel, "field 'wifiLabel'", TextView.class);
    target.textWifiSsid = Utils.findRequiredViewAsType(source, R.id.textWifiIndicator, "field 'textWifiSsid'", TextView.class);
    target.calibrateDoorPosition = Utils.findRequiredViewAsType(source, R.id.lockConnectedCalibrateDoorPosition, "field 'calibrateDoorPosition'", RelativeLayout.class);
    target.runDiagnostics = Utils.findRequiredViewAsType(source, R.id.lockConnectedRunDiagnostics, "field 'runDiagnostics'", RelativeLayout.class);
    target.hostSettings = Utils.findRequiredViewAsType(source, R.id.hostSettingsLayout, "field 'hostSettings'", RelativeLayout.class);
    target.advanced = Utils.findRequiredViewAsType(source, R.id.lockAdvancedLayout, "field 'advanced'", RelativeLayout.class);
    target.updateFromServer = Utils.findRequiredViewAsType(source, R.id.updateFromServer, "field 'updateFromServer'", RelativeLayout.class);
    // Only verifies that the title view is present; the result is not kept.
    Utils.findRequiredViewAsType(source, R.id.textLockTitle, "field 'textLockTitle'", TextView.class);
    target.switchInteriorBlinking = Utils.findRequiredViewAsType(source, R.id.switchLockInteriorBlinking, "field 'switchInteriorBlinking'", SwitchCompat.class);
    target.switchInteriorBlinkingRapidly = Utils.findRequiredViewAsType(source, R.id.switchLockInteriorBlinkingRapidly, "field 'switchInteriorBlinkingRapidly'", SwitchCompat.class);
    target.switchLockInteriorBlinkingRapidlyLabel = Utils.findRequiredViewAsType(source, R.id.switchLockInteriorBlinkingRapidlyLabel, "field 'switchLockInteriorBlinkingRapidlyLabel'", TextView.class);
    target.textADARelockDelayLabel = Utils.findRequiredViewAsType(source, R.id.textLockADARelockDelayLabel, "field 'textADARelockDelayLabel'", TextView.class);
    target.textRelockDelayLabel = Utils.findRequiredViewAsType(source, R.id.textLockRelockDelayLabel, "field 'textRelockDelayLabel'", TextView.class);
    target.spinnerDeviceNames = Utils.findRequiredViewAsType(source, R.id.deviceNames, "field 'spinnerDeviceNames'", Spinner.class);
    target.batteryIndicator = Utils.findRequiredViewAsType(source, R.id.batteryIndicator, "field 'batteryIndicator'", ImageView.class);
    target.deviceSettings = Utils.findRequiredViewAsType(source, R.id.device_settings, "field 'deviceSettings'", LinearLayout.class);
    target.progressBar_parent = Utils.findRequiredViewAsType(source, R.id.progressBar_parent, "field 'progressBar_parent'", LinearLayout.class);
    // The SSH switch and the layout around it are two separate fields, so the switch and its whole
    // row are both reachable without a tree search.
    target.gatewaySshSwitch = Utils.findRequiredViewAsType(source, R.id.gatewaySshSwitch, "field 'gatewaySshSwitch'", SwitchCompat.class);
    target.gatewaySshSwitchLayout = Utils.findRequiredViewAsType(source, R.id.ssh_switch_layout, "field 'gatewaySshSwitchLayout'", LinearLayout.class);
    // The credential switch, its range and performance spinners, their two labels and the
    // surrounding bleCredentialLayout are each a separate required view, so all six ids must exist
    // in the layout even when the section is not used.
    target.switchLockCredentialEnabled = Utils.findRequiredViewAsType(source, R.id.switchLockCredentialEnabled, "field 'switchLockCredentialEnabled'", SwitchCompat.class);
    target.spinnerCredentialRange = Utils.findRequiredViewAsType(source, R.id.spinnerCredentialRange, "field 'spinnerCredentialRange'", Spinner.class);
    target.spinnerCredentialPerformance = Utils.findRequiredViewAsType(source, R.id.spinnerCredentialPerformance, "field 'spinnerCredentialPerformance'", Spinner.class);
    target.bleCredentialLayout = Utils.findRequiredViewAsType(source, R.id.bleCredentialLayout, "field 'bleCredentialLayout'", LinearLayout.class);
    target.labelCredentialPerformance = Utils.findRequiredViewAsType(source, R.id.labelCredentialPerformance, "field 'labelCredentialPerformance'", TextView.class);
    target.labelCredentialRange = Utils.findRequiredViewAsType(source, R.id.labelCredentialRange, "field 'labelCredentialRange'", TextView.class);
    target.gatewaySendDeviceLogs = Utils.findRequiredViewAsType(source, R.id.gatewaySendDeviceLogs, "field 'gatewaySendDeviceLogs'", RelativeLayout.class);
    target.deviceConfiguration = Utils.findRequiredViewAsType(source, R.id.device_configuration, "field 'deviceConfiguration'", LinearLayout.class);
    target.troubleShootSectionTitle = Utils.findRequiredViewAsType(source, R.id.troubleShootSectionTitle, "field 'troubleShootSectionTitle'", RelativeLayout.class);
    // Last lookup in the list; any view added after it also needs a matching null assignment in
    // unbind.
    target.spinnerPanelCompatibility = Utils.findRequiredViewAsType(source, R.id.spinnerPanelCompatibility, "field 'spinnerPanelCompatibility'", Spinner.class);
    target.layoutPanelCompatibility = Utils.findRequiredViewAsType(source, R.id.layoutPanelCompatibility, "field 'layoutPanelCompatibility'", LinearLayout.class);
  }

  /**
   * CallSuper obliges an overriding subclass to call this method. The target field is nulled
   * before the view fields, so a second call finds null and throws IllegalStateException rather
   * than clearing twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    DeviceSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field stored by the constructor is nulled here, so the fragment keeps no reference to
    // its old views after unbind; a field bound in the constructor but left out here would keep
    // its view reachable.
    target.scrollView = null;
    target.editName = null;
    target.spinnerLockType = null;
    target.textModel = null;
    target.switchLockBeeper = null;
    target.dpsEnableSwitch = null;
    target.antiTailgateEnableSwitch = null;
    target.proppedDoorEnableSwitch = null;
    target.textRelockDelay = null;
    target.textADARelockDelay = null;
    target.textProppedDoorLabel = null;
    target.textProppedDoor = null;
    target.spinnerFailMode = null;
    target.wifi = null;
    target.wifiLabel = null;
    target.textWifiSsid = null;
    target.calibrateDoorPosition = null;
    target.runDiagnostics = null;
    target.hostSettings = null;
    target.advanced = null;
    target.updateFromServer = null;
    target.switchInteriorBlinking = null;
    target.switchInteriorBlinkingRapidly = null;
    target.switchLockInteriorBlinkingRapidlyLabel = null;
    target.textADARelockDelayLabel = null;
    target.textRelockDelayLabel = null;
    target.spinnerDeviceNames = null;
    target.batteryIndicator = null;
    target.deviceSettings = null;
    target.progressBar_parent = null;
    target.gatewaySshSwitch = null;
    target.gatewaySshSwitchLayout = null;
    target.switchLockCredentialEnabled = null;
    target.spinnerCredentialRange = null;
    target.spinnerCredentialPerformance = null;
    target.bleCredentialLayout = null;
    target.labelCredentialPerformance = null;
    target.labelCredentialRange = null;
    target.gatewaySendDeviceLogs = null;
    target.deviceConfiguration = null;
    target.troubleShootSectionTitle = null;
    target.spinnerPanelCompatibility = null;
    target.layoutPanelCompatibility = null;
  }
}
