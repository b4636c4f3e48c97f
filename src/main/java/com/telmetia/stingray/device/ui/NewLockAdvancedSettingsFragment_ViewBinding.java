/*
 * Attaches the views of a fragment's inflated layout to that fragment's fields, and detaches them
 * again. The constructor looks up each view by resource id under the given root view and stores
 * it, cast to the expected widget class, in the matching field of the target. unbind sets every
 * one of those fields back to null and drops the target. The constructor must run before the
 * fragment reads any bound field, and unbind works only once per binding instance.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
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

public class NewLockAdvancedSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. It is set in the constructor and cleared by unbind, which
   * treats null as the sign that the bindings are already gone.
   */
  public NewLockAdvancedSettingsFragment target;

  /**
   * Must run on the UI thread. The quoted text passed with each lookup names the field in the
   * error raised when a required view is missing from the layout or has a different class.
   */
  @UiThread
  public NewLockAdvancedSettingsFragment_ViewBinding(NewLockAdvancedSettingsFragment target,
      View source) {
    // Kept before any lookup so that unbind can later reach the same fragment.
    this.target = target;

    // Resource ids and field names do not always match; for example textLockDateTime feeds
    // lockClockTime. Each lookup is independent, so their order carries no meaning.
    target.lockPower = Utils.findRequiredViewAsType(source, R.id.textLockPower, "field 'lockPower'", TextView.class);
    target.lockClockTime = Utils.findRequiredViewAsType(source, R.id.textLockDateTime, "field 'lockClockTime'", TextView.class);
    target.lockType = Utils.findRequiredViewAsType(source, R.id.textLockType, "field 'lockType'", TextView.class);
    target.fwMain = Utils.findRequiredViewAsType(source, R.id.textFirmwareMain, "field 'fwMain'", TextView.class);
    target.fwReader = Utils.findRequiredViewAsType(source, R.id.textFirmwareReader, "field 'fwReader'", TextView.class);
    target.fwCredReader = Utils.findRequiredViewAsType(source, R.id.textFirmwareCredentialReader, "field 'fwCredReader'", TextView.class);
    target.fwBt = Utils.findRequiredViewAsType(source, R.id.textFirmwareBluetooth, "field 'fwBt'", TextView.class);
    target.fwMainBl = Utils.findRequiredViewAsType(source, R.id.textFirmwareBootloaderMain, "field 'fwMainBl'", TextView.class);
    target.fwReaderBl = Utils.findRequiredViewAsType(source, R.id.textFirmwareBootloaderReader, "field 'fwReaderBl'", TextView.class);
    target.fwCredRdrBl = Utils.findRequiredViewAsType(source, R.id.textFirmwareBootloaderCredentialReader, "field 'fwCredRdrBl'", TextView.class);
    target.fwEthernetBl = Utils.findRequiredViewAsType(source, R.id.textBootloaderEthernet, "field 'fwEthernetBl'", TextView.class);
    target.fwWifiVersion = Utils.findRequiredViewAsType(source, R.id.textFirmwareWifi, "field 'fwWifiVersion'", TextView.class);
    target.fwEthernet = Utils.findRequiredViewAsType(source, R.id.textFirmwareEthernet, "field 'fwEthernet'", TextView.class);
    target.fwWifiMac = Utils.findRequiredViewAsType(source, R.id.textFirmwareWifiMac, "field 'fwWifiMac'", TextView.class);
    target.fwEthernetMac = Utils.findRequiredViewAsType(source, R.id.textFirmwareEthernetMac, "field 'fwEthernetMac'", TextView.class);
    target.hwSn = Utils.findRequiredViewAsType(source, R.id.textHardwareSerialNumber, "field 'hwSn'", TextView.class);
    target.hwMfgDate = Utils.findRequiredViewAsType(source, R.id.textHardwareManufactureDate, "field 'hwMfgDate'", TextView.class);
    target.hwDaysInUse = Utils.findRequiredViewAsType(source, R.id.textHardwareDaysInUse, "field 'hwDaysInUse'", TextView.class);
    target.hwVersion = Utils.findRequiredViewAsType(source, R.id.textHardwareVersionNumber, "field 'hwVersion'", TextView.class);
    target.rdrDaysInUse = Utils.findRequiredViewAsType(source, R.id.textHardwareReaderDaysInUse, "field 'rdrDaysInUse'", TextView.class);
    target.rdrSn = Utils.findRequiredViewAsType(source, R.id.textHardwareReaderSerialNumber, "field 'rdrSn'", TextView.class);
    target.rdrVersion = Utils.findRequiredViewAsType(source, R.id.textHardwareReaderVersionNumber, "field 'rdrVersion'", TextView.class);
    target.rdrMfgDate = Utils.findRequiredViewAsType(source, R.id.textHardwareReaderManufactureDate, "field 'rdrMfgDate'", TextView.class);
    // These two are bound as a LinearLayout and a SwitchCompat rather than text views. A view of
    // another class under these ids fails the cast at bind time.
    target.blockConstructionModeLayout = Utils.findRequiredViewAsType(source, R.id.blockConstructionModeLayout, "field 'blockConstructionModeLayout'", LinearLayout.class);
    target.blockConstructionModeEnabledSwitch = Utils.findRequiredViewAsType(source, R.id.switchBlockConstructionModeEnabled, "field 'blockConstructionModeEnabledSwitch'", SwitchCompat.class);
    // The whole RelativeLayout is bound here, not a text view inside it.
    target.credentialTypeAccepted = Utils.findRequiredViewAsType(source, R.id.lockCredentialTypeLayout, "field 'credentialTypeAccepted'", RelativeLayout.class);
    target.readerSettingsTextView = Utils.findRequiredViewAsType(source, R.id.readerSettingsTextView, "field 'readerSettingsTextView'", TextView.class);
    target.readerSensitivitySpinner = Utils.findRequiredViewAsType(source, R.id.spinnerReaderSensitivity, "field 'readerSensitivitySpinner'", Spinner.class);
    // dst, dstStart and dstEnd are the only optional lookups. They leave the field null when the
    // layout has no such id, so fragment code must null-check these three.
    target.dst = Utils.findOptionalViewAsType(source, R.id.dst, "field 'dst'", TextView.class);
    target.dstStart = Utils.findOptionalViewAsType(source, R.id.dstStart, "field 'dstStart'", TextView.class);
    target.dstEnd = Utils.findOptionalViewAsType(source, R.id.dstEnd, "field 'dstEnd'", TextView.class);
    // The network fields are required again; a layout without them fails binding.
    target.connectionType = Utils.findRequiredViewAsType(source, R.id.connectionTypeText, "field 'connectionType'", TextView.class);
    target.ipAddress = Utils.findRequiredViewAsType(source, R.id.fixedIpAddrText, "field 'ipAddress'", TextView.class);
    target.defGatewayIpAddress = Utils.findRequiredViewAsType(source, R.id.defGatewayIpAddrText, "field 'defGatewayIpAddress'", TextView.class);
    target.netMask = Utils.findRequiredViewAsType(source, R.id.netmaskText, "field 'netMask'", TextView.class);
    target.sshEnabled = Utils.findRequiredViewAsType(source, R.id.sshEnabledText, "field 'sshEnabled'", TextView.class);
  }

  /**
   * Subclasses that override this must call it. A second call throws IllegalStateException because
   * target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first so the fields can still be cleared after the shared reference is
    // dropped.
    NewLockAdvancedSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call hits the guard above.
    this.target = null;

    // Every field assigned in the constructor is nulled, including the optional ones, so the
    // fragment stops holding its views. Any fragment code that reads these fields after unbind
    // sees null.
    target.lockPower = null;
    target.lockClockTime = null;
    target.lockType = null;
    target.fwMain = null;
    target.fwReader = null;
    target.fwCredReader = null;
    target.fwBt = null;
    target.fwMainBl = null;
    target.fwReaderBl = null;
    target.fwCredRdrBl = null;
    target.fwEthernetBl = null;
    target.fwWifiVersion = null;
    target.fwEthernet = null;
    target.fwWifiMac = null;
    target.fwEthernetMac = null;
    target.hwSn = null;
    target.hwMfgDate = null;
    target.hwDaysInUse = null;
    target.hwVersion = null;
    target.rdrDaysInUse = null;
    target.rdrSn = null;
    target.rdrVersion = null;
    target.rdrMfgDate = null;
    target.blockConstructionModeLayout = null;
    target.blockConstructionModeEnabledSwitch = null;
    target.credentialTypeAccepted = null;
    target.readerSettingsTextView = null;
    target.readerSensitivitySpinner = null;
    target.dst = null;
    target.dstStart = null;
    target.dstEnd = null;
    target.connectionType = null;
    target.ipAddress = null;
    target.defGatewayIpAddress = null;
    target.netMask = null;
    target.sshEnabled = null;
  }
}
