/*
 * Binds the views of the lock's advanced config screen into a LockBleAdvancedConfigFragment and
 * clears them on unbind. These cover the clock and power readouts, firmware and bootloader
 * versions, hardware and reader identity, gateway network status, and the rsi and reader
 * sensitivity sections. The constructor looks up each view once in the given root, so it must run
 * after the layout exists and before the fragment touches any of these fields. unbind undoes the
 * binding exactly once.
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

public class LockBleAdvancedConfigFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind, then becomes null; that null is how a
   * repeated unbind is detected.
   */
  public LockBleAdvancedConfigFragment target;

  /**
   * Every lookup is required. ButterKnife's findRequiredViewAsType throws IllegalStateException
   * naming the quoted field when an id is absent from source or the view found is not the
   * requested class. One missing view aborts the whole bind: fields assigned before it stay set
   * and later ones are never assigned. The call must be made on the main thread.
   */
  @UiThread
  public LockBleAdvancedConfigFragment_ViewBinding(LockBleAdvancedConfigFragment target,
      View source) {
    this.target = target;

    target.dateTime = Utils.findRequiredViewAsType(source, R.id.textLockDateTime, "field 'dateTime'", TextView.class);
    target.lockPower = Utils.findRequiredViewAsType(source, R.id.textLockPower, "field 'lockPower'", TextView.class);
    // Typed as SwitchCompat, so the layout must use that class or a subclass here; a platform
    // Switch would fail the type check at runtime.
    target.blockConstructionModeEnabledSwitch = Utils.findRequiredViewAsType(source, R.id.switchBlockConstructionModeEnabled, "field 'blockConstructionModeEnabledSwitch'", SwitchCompat.class);
    target.blockConstructionModeLayout = Utils.findRequiredViewAsType(source, R.id.blockConstructionModeLayout, "field 'blockConstructionModeLayout'", LinearLayout.class);
    target.lockType = Utils.findRequiredViewAsType(source, R.id.textLockType, "field 'lockType'", TextView.class);
    target.fwMain = Utils.findRequiredViewAsType(source, R.id.textFirmwareMain, "field 'fwMain'", TextView.class);
    target.fwCredReader = Utils.findRequiredViewAsType(source, R.id.textFirmwareCredentialReader, "field 'fwCredReader'", TextView.class);
    target.fwBt = Utils.findRequiredViewAsType(source, R.id.textFirmwareBluetooth, "field 'fwBt'", TextView.class);
    target.fwEthernet = Utils.findRequiredViewAsType(source, R.id.textFirmwareEthernet, "field 'fwEthernet'", TextView.class);
    target.fwWifi = Utils.findRequiredViewAsType(source, R.id.textFirmwareWifi, "field 'fwWifi'", TextView.class);
    target.fwMainBl = Utils.findRequiredViewAsType(source, R.id.textFirmwareBootloaderMain, "field 'fwMainBl'", TextView.class);
    target.fwCredRdrBl = Utils.findRequiredViewAsType(source, R.id.textFirmwareBootloaderCredentialReader, "field 'fwCredRdrBl'", TextView.class);
    target.fwEthernetBl = Utils.findRequiredViewAsType(source, R.id.textBootloaderEthernet, "field 'fwEthernetBl'", TextView.class);
    target.fwWifiMac = Utils.findRequiredViewAsType(source, R.id.textFirmwareWifiMac, "field 'fwWifiMac'", TextView.class);
    target.fwEthernetMac = Utils.findRequiredViewAsType(source, R.id.textFirmwareEthernetMac, "field 'fwEthernetMac'", TextView.class);
    target.hwSn = Utils.findRequiredViewAsType(source, R.id.textHardwareSerialNumber, "field 'hwSn'", TextView.class);
    target.hwMfgDate = Utils.findRequiredViewAsType(source, R.id.textHardwareManufactureDate, "field 'hwMfgDate'", TextView.class);
    target.hwVersion = Utils.findRequiredViewAsType(source, R.id.textHardwareVersionNumber, "field 'hwVersion'", TextView.class);
    target.hwDaysInUse = Utils.findRequiredViewAsType(source, R.id.textHardwareDaysInUse, "field 'hwDaysInUse'", TextView.class);
    target.hwWrtyDate = Utils.findRequiredViewAsType(source, R.id.textWarrantyActivationDate, "field 'hwWrtyDate'", TextView.class);
    target.rdrSn = Utils.findRequiredViewAsType(source, R.id.textHardwareReaderSerialNumber, "field 'rdrSn'", TextView.class);
    target.rdrMfgDate = Utils.findRequiredViewAsType(source, R.id.textHardwareReaderManufactureDate, "field 'rdrMfgDate'", TextView.class);
    target.rdrVersion = Utils.findRequiredViewAsType(source, R.id.textHardwareReaderVersionNumber, "field 'rdrVersion'", TextView.class);
    target.rdrDaysInUse = Utils.findRequiredViewAsType(source, R.id.textHardwareReaderDaysInUse, "field 'rdrDaysInUse'", TextView.class);
    target.gatewayUpTime = Utils.findRequiredViewAsType(source, R.id.textGatewayUpTime, "field 'gatewayUpTime'", TextView.class);
    // From here the ids stop following the text prefix used above. When searching the layout for
    // one of these fields, go by the id given here rather than the field name.
    target.gatewayConnectionType = Utils.findRequiredViewAsType(source, R.id.connectionTypeText, "field 'gatewayConnectionType'", TextView.class);
    target.ipAddress = Utils.findRequiredViewAsType(source, R.id.fixedIpAddrText, "field 'ipAddress'", TextView.class);
    target.gatewayIpAddress = Utils.findRequiredViewAsType(source, R.id.defGatewayIpAddrText, "field 'gatewayIpAddress'", TextView.class);
    target.gatewayNetmask = Utils.findRequiredViewAsType(source, R.id.netmaskText, "field 'gatewayNetmask'", TextView.class);
    target.gatewaySshEnabled = Utils.findRequiredViewAsType(source, R.id.sshEnabledText, "field 'gatewaySshEnabled'", TextView.class);
    // These containers are typed to their exact layout class, RelativeLayout or LinearLayout.
    // Changing the container type in the XML breaks binding at runtime, not at compile time.
    target.credTypeLayout = Utils.findRequiredViewAsType(source, R.id.lockCredentialTypeLayout, "field 'credTypeLayout'", RelativeLayout.class);
    target.rsiLayoutContainer = Utils.findRequiredViewAsType(source, R.id.lockAdvancedRsiContainer, "field 'rsiLayoutContainer'", LinearLayout.class);
    target.rsiLayout = Utils.findRequiredViewAsType(source, R.id.lockAdvancedRsiLayout, "field 'rsiLayout'", RelativeLayout.class);
    target.spinnerReaderSensitivity = Utils.findRequiredViewAsType(source, R.id.spinnerReaderSensitivity, "field 'spinnerReaderSensitivity'", Spinner.class);
    // This is the only untyped binding in the class, so any view type may sit under this id.
    target.readerSensitivityLayout = Utils.findRequiredView(source, R.id.spinnerReaderSensitivityLayout, "field 'readerSensitivityLayout'");
  }

  /**
   * Subclasses that override this must call super so all fields below are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    LockBleAdvancedConfigFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw at the check above. The fields are then
    // cleared one by one, so the fragment no longer references any of the bound views.
    this.target = null;

    target.dateTime = null;
    target.lockPower = null;
    target.blockConstructionModeEnabledSwitch = null;
    target.blockConstructionModeLayout = null;
    target.lockType = null;
    target.fwMain = null;
    target.fwCredReader = null;
    target.fwBt = null;
    target.fwEthernet = null;
    target.fwWifi = null;
    target.fwMainBl = null;
    target.fwCredRdrBl = null;
    target.fwEthernetBl = null;
    target.fwWifiMac = null;
    target.fwEthernetMac = null;
    target.hwSn = null;
    target.hwMfgDate = null;
    target.hwVersion = null;
    target.hwDaysInUse = null;
    target.hwWrtyDate = null;
    target.rdrSn = null;
    target.rdrMfgDate = null;
    target.rdrVersion = null;
    target.rdrDaysInUse = null;
    target.gatewayUpTime = null;
    target.gatewayConnectionType = null;
    target.ipAddress = null;
    target.gatewayIpAddress = null;
    target.gatewayNetmask = null;
    target.gatewaySshEnabled = null;
    target.credTypeLayout = null;
    target.rsiLayoutContainer = null;
    target.rsiLayout = null;
    target.spinnerReaderSensitivity = null;
    target.readerSensitivityLayout = null;
  }
}
