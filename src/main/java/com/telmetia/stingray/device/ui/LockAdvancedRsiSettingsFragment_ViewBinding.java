/*
 * Looks up the rsi settings views of a LockAdvancedRsiSettingsFragment inside a given root view,
 * stores them in the fragment's fields, and nulls those fields again on unbind. The constructor
 * does every lookup at once, so all fields are usable as soon as it returns. unbind must come
 * after it, and only once.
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

public class LockAdvancedRsiSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Lets unbind reach the fragment; null means the bindings have already been cleared.
   */
  public LockAdvancedRsiSettingsFragment target;

  /**
   * Must run on the main thread with a view tree that already holds every id below. ButterKnife's
   * findRequiredViewAsType throws IllegalStateException naming the quoted field when an id is
   * missing or the view is not of the stated class. A layout that drops or retypes one of these
   * views therefore fails here, with the fields assigned before it already set.
   */
  @UiThread
  public LockAdvancedRsiSettingsFragment_ViewBinding(LockAdvancedRsiSettingsFragment target,
      View source) {
    this.target = target;

    target.relockMethod = Utils.findRequiredViewAsType(source, R.id.editLockAdvancedRsiRelockMethod, "field 'relockMethod'", Spinner.class);
    target.gatewayCommFailureMode = Utils.findRequiredViewAsType(source, R.id.editLockAdvancedRsiGwCommFailureMode, "field 'gatewayCommFailureMode'", Spinner.class);
    target.firstDelay = Utils.findRequiredViewAsType(source, R.id.lockAdvancedRsiFirstDelay, "field 'firstDelay'", TextView.class);
    target.subsequentDelay = Utils.findRequiredViewAsType(source, R.id.lockAdvancedRsiSubsequentDelay, "field 'subsequentDelay'", TextView.class);
    target.retryTimes = Utils.findRequiredViewAsType(source, R.id.lockAdvancedRsiRetryTimes, "field 'retryTimes'", TextView.class);
    target.cacheModeEnable = Utils.findRequiredViewAsType(source, R.id.switchLockAdvancedRsiCacheModeEnable, "field 'cacheModeEnable'", SwitchCompat.class);
    // Bound as a plain View with no class check, so any view type under this id is accepted.
    target.cacheModeContainer = Utils.findRequiredView(source, R.id.lockAdvancedRsiCacheModeContainer, "field 'cacheModeContainer'");
    target.cacheMemoryBitsPerCard = Utils.findRequiredViewAsType(source, R.id.lockAdvancedRsiCacheMemoryBitsPerCard, "field 'cacheMemoryBitsPerCard'", TextView.class);
    target.cacheMode = Utils.findRequiredViewAsType(source, R.id.editLockAdvancedRsiCacheMode, "field 'cacheMode'", Spinner.class);
    target.purgeUnused = Utils.findRequiredViewAsType(source, R.id.lockAdvancedRsiPurgeUnused, "field 'purgeUnused'", SwitchCompat.class);
    target.ipbLedBlinkEnable = Utils.findRequiredViewAsType(source, R.id.switchLockAdvancedRsiIpbLedBlink, "field 'ipbLedBlinkEnable'", SwitchCompat.class);
    target.ipbOnlineConfig = Utils.findRequiredViewAsType(source, R.id.editAdvancedRsiOnLineCfg, "field 'ipbOnlineConfig'", Spinner.class);
    target.ipbOfflineConfig = Utils.findRequiredViewAsType(source, R.id.editAdvancedRsiOffLineCfg, "field 'ipbOfflineConfig'", Spinner.class);
    target.ipbLongPress = Utils.findRequiredViewAsType(source, R.id.advancedRsiLongPress, "field 'ipbLongPress'", TextView.class);
  }

  /**
   * Subclasses that override this must call super so these fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    LockAdvancedRsiSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a second call hits the check above and throws instead of
    // silently doing nothing.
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
    target.ipbOnlineConfig = null;
    target.ipbOfflineConfig = null;
    target.ipbLongPress = null;
  }
}
