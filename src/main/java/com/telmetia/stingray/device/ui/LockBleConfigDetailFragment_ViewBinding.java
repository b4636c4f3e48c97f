/*
 * Connects the views of a lock configuration layout to fields of LockBleConfigDetailFragment and
 * later releases them, using Butter Knife's Unbinder contract. The constructor looks up each view
 * inside the given root by resource id, checks it against the declared widget class and stores it
 * on the fragment. unbind reverses that by nulling each field the constructor set. The instance
 * keeps the fragment in target between the two calls, and one binding can be unbound only once.
 */
package com.telmetia.stingray.device.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class LockBleConfigDetailFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind runs, and is null afterwards; that null is how a
   * repeated unbind is detected.
   */
  public LockBleConfigDetailFragment target;

  /**
   * Must run on the main thread. Each lookup throws if the id is absent from source or the view is
   * not of the requested class. Because target and the earlier fields are already assigned by
   * then, a failed lookup leaves the fragment partly bound. The quoted text only names the field
   * in that error.
   */
  @UiThread
  public LockBleConfigDetailFragment_ViewBinding(LockBleConfigDetailFragment target, View source) {
    this.target = target;

    target.editName = Utils.findRequiredViewAsType(source, R.id.editLockName, "field 'editName'", EditText.class);
    // spinnerLockType is filled from the view whose id is editLockType, so the layout must put
    // that id on a Spinner or a subclass of it.
    target.spinnerLockType = Utils.findRequiredViewAsType(source, R.id.editLockType, "field 'spinnerLockType'", Spinner.class);
    target.textModel = Utils.findRequiredViewAsType(source, R.id.textLockModel, "field 'textModel'", TextView.class);
    target.switchLockBeeper = Utils.findRequiredViewAsType(source, R.id.switchLockBeeper, "field 'switchLockBeeper'", SwitchCompat.class);
    target.dpsEnableSwitch = Utils.findRequiredViewAsType(source, R.id.switchDpsEnable, "field 'dpsEnableSwitch'", SwitchCompat.class);
    // antiTailgateEnableSwitch takes the view with id switchImmediateRelockEnable.
    target.antiTailgateEnableSwitch = Utils.findRequiredViewAsType(source, R.id.switchImmediateRelockEnable, "field 'antiTailgateEnableSwitch'", SwitchCompat.class);
    target.proppedDoorEnableSwitch = Utils.findRequiredViewAsType(source, R.id.switchLockProppedDoorEnable, "field 'proppedDoorEnableSwitch'", SwitchCompat.class);
    target.textRelockDelay = Utils.findRequiredViewAsType(source, R.id.textLockRelockDelay, "field 'textRelockDelay'", TextView.class);
    target.textADARelockDelay = Utils.findRequiredViewAsType(source, R.id.textLockADARelockDelay, "field 'textADARelockDelay'", TextView.class);
    target.textProppedDoorLabel = Utils.findRequiredViewAsType(source, R.id.proppedDoorLabel, "field 'textProppedDoorLabel'", TextView.class);
    target.textProppedDoor = Utils.findRequiredViewAsType(source, R.id.textLockProppedDoor, "field 'textProppedDoor'", TextView.class);
    target.spinnerFailMode = Utils.findRequiredViewAsType(source, R.id.spinnerLockFailMode, "field 'spinnerFailMode'", Spinner.class);
    target.advanced = Utils.findRequiredViewAsType(source, R.id.lockAdvancedLayout, "field 'advanced'", RelativeLayout.class);
    // Required to be present, but not kept in any field
    TextView textLockTitle = Utils.findRequiredViewAsType(source, R.id.textLockTitle, "field 'textLockTitle'", TextView.class);
    target.switchInteriorBlinking = Utils.findRequiredViewAsType(source, R.id.switchLockInteriorBlinking, "field 'switchInteriorBlinking'", SwitchCompat.class);
    target.switchInteriorBlinkingRapidly = Utils.findRequiredViewAsType(source, R.id.switchLockInteriorBlinkingRapidly, "field 'switchInteriorBlinkingRapidly'", SwitchCompat.class);
    target.switchLockInteriorBlinkingRapidlyLabel = Utils.findRequiredViewAsType(source, R.id.switchLockInteriorBlinkingRapidlyLabel, "field 'switchLockInteriorBlinkingRapidlyLabel'", TextView.class);
    target.textADARelockDelayLabel = Utils.findRequiredViewAsType(source, R.id.textLockADARelockDelayLabel, "field 'textADARelockDelayLabel'", TextView.class);
    target.textRelockDelayLabel = Utils.findRequiredViewAsType(source, R.id.textLockRelockDelayLabel, "field 'textRelockDelayLabel'", TextView.class);
    target.spinnerDeviceNames = Utils.findRequiredViewAsType(source, R.id.deviceNames, "field 'spinnerDeviceNames'", Spinner.class);
  }

  /**
   * Subclasses that override this must call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    LockBleConfigDetailFragment target = this.target;
    // Reading target into a local and clearing the field before touching any view field makes a
    // second call throw straight away instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every stored view lets the fragment drop its references to the view hierarchy. After
    // this the fragment must not read these fields until a new binding fills them again.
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
    target.advanced = null;
    target.switchInteriorBlinking = null;
    target.switchInteriorBlinkingRapidly = null;
    target.switchLockInteriorBlinkingRapidlyLabel = null;
    target.textADARelockDelayLabel = null;
    target.textRelockDelayLabel = null;
    target.spinnerDeviceNames = null;
  }
}
