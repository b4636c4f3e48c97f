/*
 * Binds the 48 views of a device settings layout to NewDeviceSettingsFragment and releases them in
 * unbind, following Butter Knife's Unbinder contract. The constructor resolves every view by id
 * within source in a fixed order, checks it against the declared widget class and stores it on the
 * fragment. unbind clears target and then sets the same 48 fields back to null. Every lookup here
 * ends in a field. A binding is single-use: after unbind the instance refuses further calls.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class NewDeviceSettingsFragment_ViewBinding implements Unbinder {
  public NewDeviceSettingsFragment target;

  /**
   * Main-thread only. Lookups run in the listed order, and the first missing or mistyped view
   * throws. When that happens, target and the fields above the failing lookup stay assigned while
   * the rest keep their earlier values. The quoted strings serve only to name the field in that
   * error.
   */
  @UiThread
  public NewDeviceSettingsFragment_ViewBinding(NewDeviceSettingsFragment target, View source) {
    this.target = target;

    target.batteryIndicator = Utils.findRequiredViewAsType(source, R.id.batteryIndicator, "field 'batteryIndicator'", ImageView.class);
    // editName reads the id editLockNameMerge, whereas LockBleConfigDetailFragment_ViewBinding
    // fills its editName from editLockName.
    target.editName = Utils.findRequiredViewAsType(source, R.id.editLockNameMerge, "field 'editName'", EditText.class);
    // deviceNames, editLockType, textLockModel and several ids below are the ones
    // LockBleConfigDetailFragment_ViewBinding also looks up, with the same widget classes
    // expected. Renaming one of these ids therefore touches both binders.
    target.spinnerDeviceNames = Utils.findRequiredViewAsType(source, R.id.deviceNames, "field 'spinnerDeviceNames'", Spinner.class);
    target.spinnerLockType = Utils.findRequiredViewAsType(source, R.id.editLockType, "field 'spinnerLockType'", Spinner.class);
    target.textModel = Utils.findRequiredViewAsType(source, R.id.textLockModel, "field 'textModel'", TextView.class);
    target.wifi = Utils.findRequiredViewAsType(source, R.id.lockConnectedWifi, "field 'wifi'", RelativeLayout.class);
    target.textWifiSsid = Utils.findRequiredViewAsType(source, R.id.textWifiIndicator, "field 'textWifiSsid'", TextView.class);
    // wifi, calibrateDoorPosition, runDiagnostics, advanced, updateFromServer and hostSettings
    // must each be a RelativeLayout or a subclass. Changing the root element of any of those rows
    // in the layout makes its lookup throw.
    target.calibrateDoorPosition = Utils.findRequiredViewAsType(source, R.id.lockConnectedCalibrateDoorPosition, "field 'calibrateDoorPosition'", RelativeLayout.class);
    target.runDiagnostics = Utils.findRequiredViewAsType(source, R.id.lockConnectedRunDiagnostics, "field 'runDiagnostics'", RelativeLayout.class);
    target.advanced = Utils.findRequiredViewAsType(source, R.id.lockAdvancedLayout, "field 'advanced'", RelativeLayout.class);
    target.updateFromServer = Utils.findRequiredViewAsType(source, R.id.updateFromServer, "field 'updateFromServer'", RelativeLayout.class);
    target.hostSettings = Utils.findRequiredViewAsType(source, R.id.hostSettingsLayout, "field 'hostSettings'", RelativeLayout.class);
    target.sshLayout = Utils.findRequiredViewAsType(source, R.id.ssh_switch_layout, "field 'sshLayout'", LinearLayout.class);
    target.labelBeeper = Utils.findRequiredViewAsType(source, R.id.labelBeeper, "field 'labelBeeper'", TextView.class);
    target.switchLockBeeper = Utils.findRequiredViewAsType(source, R.id.switchLockBeeper, "field 'switchLockBeeper'", SwitchCompat.class);
    target.textRelockDelay = Utils.findRequiredViewAsType(source, R.id.textLockRelockDelay, "field 'textRelockDelay'", TextView.class);
    target.textADARelockDelay = Utils.findRequiredViewAsType(source, R.id.textLockADARelockDelay, "field 'textADARelockDelay'", TextView.class);
    target.switchLockProppedDoorEnable = Utils.findRequiredViewAsType(source, R.id.switchLockProppedDoorEnable, "field 'switchLockProppedDoorEnable'", SwitchCompat.class);
    target.textProppedDoorLabel = Utils.findRequiredViewAsType(source, R.id.proppedDoorLabel, "field 'textProppedDoorLabel'", TextView.class);
    target.textProppedDoor = Utils.findRequiredViewAsType(source, R.id.textLockProppedDoor, "field 'textProppedDoor'", TextView.class);
    target.spinnerFailMode = Utils.findRequiredViewAsType(source, R.id.spinnerLockFailMode, "field 'spinnerFailMode'", Spinner.class);
    // The interior LED entries are looked up by the ids marlinBlinkView and marlinBlinkRapidlyView
    // and stored as LinearLayouts. LockBleConfigDetailFragment_ViewBinding binds SwitchCompat
    // views from other ids at this point instead.
    target.blinkInteriorLEDLayout = Utils.findRequiredViewAsType(source, R.id.marlinBlinkView, "field 'blinkInteriorLEDLayout'", LinearLayout.class);
    target.blinkInteriorLEDRapidLayout = Utils.findRequiredViewAsType(source, R.id.marlinBlinkRapidlyView, "field 'blinkInteriorLEDRapidLayout'", LinearLayout.class);
    // switchAntiTailgateEnable takes the id switchImmediateRelockEnable, the same id
    // LockBleConfigDetailFragment_ViewBinding stores as antiTailgateEnableSwitch.
    target.switchAntiTailgateEnable = Utils.findRequiredViewAsType(source, R.id.switchImmediateRelockEnable, "field 'switchAntiTailgateEnable'", SwitchCompat.class);
    target.switchDpsEnable = Utils.findRequiredViewAsType(source, R.id.switchDpsEnable, "field 'switchDpsEnable'", SwitchCompat.class);
    target.spinnerStandbyLedColor = Utils.findRequiredViewAsType(source, R.id.spinnerStandbyLedColor, "field 'spinnerStandbyLedColor'", Spinner.class);
    target.spinnerStandbyLedState = Utils.findRequiredViewAsType(source, R.id.spinnerStandbyLedState, "field 'spinnerStandbyLedState'", Spinner.class);
    target.spinnerCredentialReadLed = Utils.findRequiredViewAsType(source, R.id.spinnerCredentialReadLed, "field 'spinnerCredentialReadLed'", Spinner.class);
    // Keypad and reader output formats each come as a container plus a spinner. The keypad
    // facility code group adds a label and a text view inside its own container, and all five of
    // its views are required.
    target.layoutKeypadOutputFormat = Utils.findRequiredViewAsType(source, R.id.layoutKeypadOutputFormat, "field 'layoutKeypadOutputFormat'", LinearLayout.class);
    target.spinnerKeypadOutputFormat = Utils.findRequiredViewAsType(source, R.id.spinnerKeypadOutputFormat, "field 'spinnerKeypadOutputFormat'", Spinner.class);
    target.layoutKeypadFacilityCode = Utils.findRequiredViewAsType(source, R.id.layoutKeypadFacilityCode, "field 'layoutKeypadFacilityCode'", LinearLayout.class);
    target.labelKeypadFacilityCode = Utils.findRequiredViewAsType(source, R.id.labelKeypadFacilityCode, "field 'labelKeypadFacilityCode'", TextView.class);
    target.textKeypadFacilityCode = Utils.findRequiredViewAsType(source, R.id.textKeypadFacilityCode, "field 'textKeypadFacilityCode'", TextView.class);
    target.layoutReaderOutputFormat = Utils.findRequiredViewAsType(source, R.id.layoutReaderOutputFormat, "field 'layoutReaderOutputFormat'", LinearLayout.class);
    target.spinnerReaderOutputFormat = Utils.findRequiredViewAsType(source, R.id.spinnerReaderOutputFormat, "field 'spinnerReaderOutputFormat'", Spinner.class);
    // hardwareLabel, capabilitiesLabel and layoutCapabilitiesNone are required as LinearLayout.
    // For textCapabilitiesNone, this means the id must sit on a LinearLayout or a subclass and not
    // on a TextView, or this lookup throws.
    target.hardwareLabel = Utils.findRequiredViewAsType(source, R.id.hardwareLabel, "field 'hardwareLabel'", LinearLayout.class);
    target.layoutHardwareInfo = Utils.findRequiredViewAsType(source, R.id.hardwareInfoLayout, "field 'layoutHardwareInfo'", LinearLayout.class);
    target.capabilitiesLabel = Utils.findRequiredViewAsType(source, R.id.capabilitiesLabel, "field 'capabilitiesLabel'", LinearLayout.class);
    target.layoutCapabilitiesNone = Utils.findRequiredViewAsType(source, R.id.textCapabilitiesNone, "field 'layoutCapabilitiesNone'", LinearLayout.class);
    // The credential group binds an enable switch, two spinners with their two labels and two
    // containers. All seven are required, so the layout must always include them.
    target.switchLockCredentialEnabled = Utils.findRequiredViewAsType(source, R.id.switchLockCredentialEnabled, "field 'switchLockCredentialEnabled'", SwitchCompat.class);
    target.spinnerCredentialRange = Utils.findRequiredViewAsType(source, R.id.spinnerCredentialRange, "field 'spinnerCredentialRange'", Spinner.class);
    target.spinnerCredentialPerformance = Utils.findRequiredViewAsType(source, R.id.spinnerCredentialPerformance, "field 'spinnerCredentialPerformance'", Spinner.class);
    target.bleCredentialLayout = Utils.findRequiredViewAsType(source, R.id.bleCredentialLayout, "field 'bleCredentialLayout'", LinearLayout.class);
    target.labelCredentialPerformance = Utils.findRequiredViewAsType(source, R.id.labelCredentialPerformance, "field 'labelCredentialPerformance'", TextView.class);
    target.labelCredentialRange = Utils.findRequiredViewAsType(source, R.id.labelCredentialRange, "field 'labelCredentialRange'", TextView.class);
    target.blePerformanceLayout = Utils.findRequiredViewAsType(source, R.id.blePerformanceLayout, "field 'blePerformanceLayout'", LinearLayout.class);
    // progressBarParent and deviceSettings are the last lookups, so a fault in any earlier view
    // leaves these two unset.
    target.progressBarParent = Utils.findRequiredViewAsType(source, R.id.progressBar_parent, "field 'progressBarParent'", LinearLayout.class);
    target.deviceSettings = Utils.findRequiredViewAsType(source, R.id.device_settings, "field 'deviceSettings'", LinearLayout.class);
  }

  /**
   * Subclass overrides must call this. Reading target into a local and clearing the field first
   * makes a repeated call throw before any field is touched.
   */
  @Override
  @CallSuper
  public void unbind() {
    NewDeviceSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each of the 48 fields set in the constructor is nulled here, so the fragment no longer
    // references the views. A field added to the constructor needs a matching line here, or its
    // view stays referenced after unbind.
    target.batteryIndicator = null;
    target.editName = null;
    target.spinnerDeviceNames = null;
    target.spinnerLockType = null;
    target.textModel = null;
    target.wifi = null;
    target.textWifiSsid = null;
    target.calibrateDoorPosition = null;
    target.runDiagnostics = null;
    target.advanced = null;
    target.updateFromServer = null;
    target.hostSettings = null;
    target.sshLayout = null;
    target.labelBeeper = null;
    target.switchLockBeeper = null;
    target.textRelockDelay = null;
    target.textADARelockDelay = null;
    target.switchLockProppedDoorEnable = null;
    target.textProppedDoorLabel = null;
    target.textProppedDoor = null;
    target.spinnerFailMode = null;
    target.blinkInteriorLEDLayout = null;
    target.blinkInteriorLEDRapidLayout = null;
    target.switchAntiTailgateEnable = null;
    target.switchDpsEnable = null;
    target.spinnerStandbyLedColor = null;
    target.spinnerStandbyLedState = null;
    target.spinnerCredentialReadLed = null;
    target.layoutKeypadOutputFormat = null;
    target.spinnerKeypadOutputFormat = null;
    target.layoutKeypadFacilityCode = null;
    target.labelKeypadFacilityCode = null;
    target.textKeypadFacilityCode = null;
    target.layoutReaderOutputFormat = null;
    target.spinnerReaderOutputFormat = null;
    target.hardwareLabel = null;
    target.layoutHardwareInfo = null;
    target.capabilitiesLabel = null;
    target.layoutCapabilitiesNone = null;
    target.switchLockCredentialEnabled = null;
    target.spinnerCredentialRange = null;
    target.spinnerCredentialPerformance = null;
    target.bleCredentialLayout = null;
    target.labelCredentialPerformance = null;
    target.labelCredentialRange = null;
    target.blePerformanceLayout = null;
    target.progressBarParent = null;
    target.deviceSettings = null;
  }
}
