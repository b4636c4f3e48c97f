/*
 * Binds views of the site default device settings layout to fields of that fragment with
 * Butterknife, and releases them in unbind. The constructor looks up each view by id in source and
 * stores it in a field of target. unbind sets those same fields back to null and drops the held
 * fragment, so a binding can be cleared only once. Lookups fail during construction if the layout
 * lacks an id or holds a view of another type.
 */
package com.telmetia.stingray.site.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class SiteDefaultDeviceSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value marks the binding as already
   * cleared, which unbind checks before doing anything.
   */
  public SiteDefaultDeviceSettingsFragment target;

  @UiThread
  public SiteDefaultDeviceSettingsFragment_ViewBinding(SiteDefaultDeviceSettingsFragment target,
      View source) {
    this.target = target;

    // Only checks that the view is present; the result is not kept.
    Utils.findRequiredViewAsType(source, R.id.layoutBeeper, "field 'layoutBeeper'", LinearLayout.class);
    // The quoted string only shapes the error message; the id is what gets looked up, so the id
    // (switchLockBeeper) and the field name (switchBeeper) need not match.
    target.switchBeeper = Utils.findRequiredViewAsType(source, R.id.switchLockBeeper, "field 'switchBeeper'", SwitchCompat.class);
    target.textRelockDelay = Utils.findRequiredViewAsType(source, R.id.textLockRelockDelay, "field 'textRelockDelay'", TextView.class);
    target.textADARelockDelay = Utils.findRequiredViewAsType(source, R.id.textLockADARelockDelay, "field 'textADARelockDelay'", TextView.class);
    target.textProppedDoorLabel = Utils.findRequiredViewAsType(source, R.id.proppedDoorLabel, "field 'textProppedDoorLabel'", TextView.class);
    target.textProppedDoor = Utils.findRequiredViewAsType(source, R.id.textLockProppedDoor, "field 'textProppedDoor'", TextView.class);
    target.spinnerFailMode = Utils.findRequiredViewAsType(source, R.id.spinnerLockFailMode, "field 'spinnerFailMode'", Spinner.class);
    target.switchLockInteriorBlinkingRapidlySwitch = Utils.findRequiredViewAsType(source, R.id.switchLockInteriorBlinkingRapidly, "field 'switchLockInteriorBlinkingRapidlySwitch'", SwitchCompat.class);
    target.switchLockInteriorBlinkingSwitch = Utils.findRequiredViewAsType(source, R.id.switchLockInteriorBlinking, "field 'switchLockInteriorBlinkingSwitch'", SwitchCompat.class);
    target.dpsEnableSwitch = Utils.findRequiredViewAsType(source, R.id.switchDpsEnable, "field 'dpsEnableSwitch'", SwitchCompat.class);
    // Field and id differ here: antiTailgateEnableSwitch is bound to switchImmediateRelockEnable,
    // so renaming either one needs the matching change on this line.
    target.antiTailgateEnableSwitch = Utils.findRequiredViewAsType(source, R.id.switchImmediateRelockEnable, "field 'antiTailgateEnableSwitch'", SwitchCompat.class);
    target.proppedDoorEnableSwitch = Utils.findRequiredViewAsType(source, R.id.switchLockProppedDoorEnable, "field 'proppedDoorEnableSwitch'", SwitchCompat.class);
    // These three LED spinners must be AppCompatSpinner, not just any Spinner, or the type check
    // fails. spinnerFailMode above accepts any Spinner.
    target.spinnerStandbyLedColor = Utils.findRequiredViewAsType(source, R.id.spinnerStandbyLedColor, "field 'spinnerStandbyLedColor'", androidx.appcompat.widget.AppCompatSpinner.class);
    target.spinnerStandbyLedState = Utils.findRequiredViewAsType(source, R.id.spinnerStandbyLedState, "field 'spinnerStandbyLedState'", androidx.appcompat.widget.AppCompatSpinner.class);
    target.spinnerCredentialReadLed = Utils.findRequiredViewAsType(source, R.id.spinnerCredentialReadLed, "field 'spinnerCredentialReadLed'", androidx.appcompat.widget.AppCompatSpinner.class);
    // Like layoutBeeper, the keypad output format layout, the facility code layout below and the
    // BLE credential layout are looked up only to require them. No field of target receives them,
    // so unbind has nothing to clear for them.
    Utils.findRequiredViewAsType(source, R.id.layoutKeypadOutputFormat, "field 'layoutKeypadOutputFormat'", LinearLayout.class);
    target.spinnerKeypadOutputFormat = Utils.findRequiredViewAsType(source, R.id.spinnerKeypadOutputFormat, "field 'spinnerKeypadOutputFormat'", androidx.appcompat.widget.AppCompatSpinner.class);
    Utils.findRequiredViewAsType(source, R.id.layoutKeypadFacilityCode, "field 'layoutKeypadFacilityCode'", LinearLayout.class);
    target.labelKeypadFacilityCode = Utils.findRequiredViewAsType(source, R.id.labelKeypadFacilityCode, "field 'labelKeypadFacilityCode'", TextView.class);
    target.textKeypadFacilityCode = Utils.findRequiredViewAsType(source, R.id.textKeypadFacilityCode, "field 'textKeypadFacilityCode'", TextView.class);
    target.spinnerReaderOutputFormat = Utils.findRequiredViewAsType(source, R.id.spinnerReaderOutputFormat, "field 'spinnerReaderOutputFormat'", androidx.appcompat.widget.AppCompatSpinner.class);
    Utils.findRequiredViewAsType(source, R.id.bleCredentialLayout, "field 'bleCredentialLayout'", LinearLayout.class);
    target.switchLockCredentialEnabled = Utils.findRequiredViewAsType(source, R.id.switchLockCredentialEnabled, "field 'switchLockCredentialEnabled'", SwitchCompat.class);
    // The credential range and performance spinners are typed as plain Spinner, so any Spinner
    // subclass in the layout passes.
    target.spinnerCredentialRange = Utils.findRequiredViewAsType(source, R.id.spinnerCredentialRange, "field 'spinnerCredentialRange'", Spinner.class);
    target.spinnerCredentialPerformance = Utils.findRequiredViewAsType(source, R.id.spinnerCredentialPerformance, "field 'spinnerCredentialPerformance'", Spinner.class);
    target.labelCredentialPerformance = Utils.findRequiredViewAsType(source, R.id.labelCredentialPerformance, "field 'labelCredentialPerformance'", TextView.class);
    target.labelCredentialRange = Utils.findRequiredViewAsType(source, R.id.labelCredentialRange, "field 'labelCredentialRange'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SiteDefaultDeviceSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is set back to null here, so the fragment stops
    // holding views of a torn-down layout. A field added to the constructor needs a matching line
    // here.
    target.switchBeeper = null;
    target.textRelockDelay = null;
    target.textADARelockDelay = null;
    target.textProppedDoorLabel = null;
    target.textProppedDoor = null;
    target.spinnerFailMode = null;
    target.switchLockInteriorBlinkingRapidlySwitch = null;
    target.switchLockInteriorBlinkingSwitch = null;
    target.dpsEnableSwitch = null;
    target.antiTailgateEnableSwitch = null;
    target.proppedDoorEnableSwitch = null;
    target.spinnerStandbyLedColor = null;
    target.spinnerStandbyLedState = null;
    target.spinnerCredentialReadLed = null;
    target.spinnerKeypadOutputFormat = null;
    target.labelKeypadFacilityCode = null;
    target.textKeypadFacilityCode = null;
    target.spinnerReaderOutputFormat = null;
    target.switchLockCredentialEnabled = null;
    target.spinnerCredentialRange = null;
    target.spinnerCredentialPerformance = null;
    target.labelCredentialPerformance = null;
    target.labelCredentialRange = null;
  }
}
