/*
 * Binds the rsi settings views of a LockBleAdvancedRsiSettingsFragment from a root view into the
 * fragment's fields and clears them on unbind. For the led blink, online and offline
 * configuration, and long press settings, it binds both the input control and the row that
 * contains it. The constructor must run first, and unbind exactly once after it.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class LockBleAdvancedRsiSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  public LockBleAdvancedRsiSettingsFragment target;

  /**
   * Lookups run in source order on the main thread. Each throws IllegalStateException naming its
   * quoted field when the id is missing or the view is of the wrong class. An error therefore
   * stops binding partway, with earlier fields already set and later ones still unassigned.
   */
  @UiThread
  public LockBleAdvancedRsiSettingsFragment_ViewBinding(LockBleAdvancedRsiSettingsFragment target,
      View source) {
    this.target = target;

    target.relockMethod = Utils.findRequiredViewAsType(source, R.id.editLockAdvancedRsiRelockMethod, "field 'relockMethod'", Spinner.class);
    target.gatewayCommFailureMode = Utils.findRequiredViewAsType(source, R.id.editLockAdvancedRsiGwCommFailureMode, "field 'gatewayCommFailureMode'", Spinner.class);
    target.firstDelay = Utils.findRequiredViewAsType(source, R.id.lockAdvancedRsiFirstDelay, "field 'firstDelay'", TextView.class);
    target.subsequentDelay = Utils.findRequiredViewAsType(source, R.id.lockAdvancedRsiSubsequentDelay, "field 'subsequentDelay'", TextView.class);
    target.retryTimes = Utils.findRequiredViewAsType(source, R.id.lockAdvancedRsiRetryTimes, "field 'retryTimes'", TextView.class);
    target.cacheModeEnable = Utils.findRequiredViewAsType(source, R.id.switchLockAdvancedRsiCacheModeEnable, "field 'cacheModeEnable'", SwitchCompat.class);
    target.cacheModeContainer = Utils.findRequiredView(source, R.id.lockAdvancedRsiCacheModeContainer, "field 'cacheModeContainer'");
    target.cacheMemoryBitsPerCard = Utils.findRequiredViewAsType(source, R.id.lockAdvancedRsiCacheMemoryBitsPerCard, "field 'cacheMemoryBitsPerCard'", TextView.class);
    target.cacheMode = Utils.findRequiredViewAsType(source, R.id.editLockAdvancedRsiCacheMode, "field 'cacheMode'", Spinner.class);
    target.purgeUnused = Utils.findRequiredViewAsType(source, R.id.lockAdvancedRsiPurgeUnused, "field 'purgeUnused'", SwitchCompat.class);
    target.ipbLedBlinkEnable = Utils.findRequiredViewAsType(source, R.id.switchLockAdvancedRsiIpbLedBlink, "field 'ipbLedBlinkEnable'", SwitchCompat.class);
    // The row views are bound as plain View with no class check, so any container type works under
    // these ids. Only the controls themselves must match Spinner, TextView or SwitchCompat.
    target.ipbLedBlinkRow = Utils.findRequiredView(source, R.id.rowAdvancedRsiLedBlinkEnable, "field 'ipbLedBlinkRow'");
    target.ipbOnlineConfig = Utils.findRequiredViewAsType(source, R.id.editAdvancedRsiOnLineCfg, "field 'ipbOnlineConfig'", Spinner.class);
    target.ipbOnlineConfigRow = Utils.findRequiredView(source, R.id.rowAdvancedRsiOnlineCfg, "field 'ipbOnlineConfigRow'");
    target.ipbOfflineConfig = Utils.findRequiredViewAsType(source, R.id.editAdvancedRsiOffLineCfg, "field 'ipbOfflineConfig'", Spinner.class);
    target.ipbOfflineConfigRow = Utils.findRequiredView(source, R.id.rowAdvancedRsiOfflineCfg, "field 'ipbOfflineConfigRow'");
    target.ipbLongPress = Utils.findRequiredViewAsType(source, R.id.advancedRsiLongPress, "field 'ipbLongPress'", TextView.class);
    target.ipbLongPressRow = Utils.findRequiredView(source, R.id.rowAdvancedRsiLongPress, "field 'ipbLongPressRow'");
  }

  /**
   * Subclasses that override this must call super so the control and row fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    LockBleAdvancedRsiSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes a repeated call throw at the null check rather than clear an
    // already cleared fragment again.
    this.target = null;

    target.relockMethod = null;
    target.gatewayCommFailureMode = null;
    target.firstDelay = null;
    target.subsequentDelay = null;
    target.retryTimes = null;
    target.cacheModeEnable = null;
    target.cacheModeContainer = null;
    target.cacheMemoryBitsPerCard = null;
    target.cacheMode = null;
    target.purgeUnused = null;
    target.ipbLedBlinkEnable = null;
    target.ipbLedBlinkRow = null;
    target.ipbOnlineConfig = null;
    target.ipbOnlineConfigRow = null;
    target.ipbOfflineConfig = null;
    target.ipbOfflineConfigRow = null;
    target.ipbLongPress = null;
    target.ipbLongPressRow = null;
  }
}
