/*
 * Binds the lock_ble_configure_device layout, rooted at a ScrollView, to typed fields for its lock
 * name and type inputs, spinners, SwitchCompat toggles, labels and nested layouts. The inflate
 * overloads build the view tree and pass its root to bind. bind resolves 28 required children one
 * by one in a fixed order; on the first one that is absent, it throws a NullPointerException
 * naming that id. A binding returned by bind therefore has every field set to a view inside the
 * inflated tree.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

/**
 * Adding a required child means adding a new field, a constructor parameter and assignment, a
 * lookup block in bind, and a constructor argument, all kept in the same relative order.
 */
public final class LockBleConfigureDeviceBinding implements ViewBinding {
  /**
   * getRoot returns this typed as ScrollView, so the layout's top element must be a ScrollView for
   * bind to succeed.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final LinearLayout capabilitiesLabel;

  @NonNull
  public final Spinner deviceNames;

  @NonNull
  public final EditText editLockName;

  @NonNull
  public final Spinner editLockType;

  @NonNull
  public final LinearLayout hardwareInfoLayout;

  @NonNull
  public final LinearLayout hardwareLabel;

  @NonNull
  public final RelativeLayout lockAdvancedLayout;

  @NonNull
  public final LinearLayout lockHolidayLayout;

  @NonNull
  public final LinearLayout lockScheduleLayout;

  @NonNull
  public final LinearLayout marlinBlinkView;

  @NonNull
  public final TextView proppedDoorLabel;

  @NonNull
  public final Spinner spinnerLockFailMode;

  @NonNull
  public final SwitchCompat switchDpsEnable;

  @NonNull
  public final SwitchCompat switchImmediateRelockEnable;

  @NonNull
  public final SwitchCompat switchLockBeeper;

  @NonNull
  public final SwitchCompat switchLockInteriorBlinking;

  @NonNull
  public final SwitchCompat switchLockInteriorBlinkingRapidly;

  @NonNull
  public final TextView switchLockInteriorBlinkingRapidlyLabel;

  @NonNull
  public final SwitchCompat switchLockProppedDoorEnable;

  /**
   * Despite the text prefix, textCapabilitiesNone is typed and looked up as a LinearLayout, so the
   * layout must declare it as one or bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout textCapabilitiesNone;

  @NonNull
  public final TextView textHardwareInfo;

  @NonNull
  public final TextView textLockADARelockDelay;

  @NonNull
  public final TextView textLockADARelockDelayLabel;

  @NonNull
  public final TextView textLockModel;

  @NonNull
  public final TextView textLockProppedDoor;

  @NonNull
  public final TextView textLockRelockDelay;

  @NonNull
  public final TextView textLockRelockDelayLabel;

  @NonNull
  public final TextView textLockTitle;

  /**
   * Parameters follow the field order exactly, with rootView first. Several neighbours share a
   * type, such as the SwitchCompat and TextView runs, so a misplaced argument would compile and
   * silently bind the wrong view.
   */
  public LockBleConfigureDeviceBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout capabilitiesLabel, @NonNull Spinner deviceNames,
      @NonNull EditText editLockName, @NonNull Spinner editLockType,
      @NonNull LinearLayout hardwareInfoLayout, @NonNull LinearLayout hardwareLabel,
      @NonNull RelativeLayout lockAdvancedLayout, @NonNull LinearLayout lockHolidayLayout,
      @NonNull LinearLayout lockScheduleLayout, @NonNull LinearLayout marlinBlinkView,
      @NonNull TextView proppedDoorLabel, @NonNull Spinner spinnerLockFailMode,
      @NonNull SwitchCompat switchDpsEnable, @NonNull SwitchCompat switchImmediateRelockEnable,
      @NonNull SwitchCompat switchLockBeeper, @NonNull SwitchCompat switchLockInteriorBlinking,
      @NonNull SwitchCompat switchLockInteriorBlinkingRapidly,
      @NonNull TextView switchLockInteriorBlinkingRapidlyLabel,
      @NonNull SwitchCompat switchLockProppedDoorEnable,
      @NonNull LinearLayout textCapabilitiesNone, @NonNull TextView textHardwareInfo,
      @NonNull TextView textLockADARelockDelay, @NonNull TextView textLockADARelockDelayLabel,
      @NonNull TextView textLockModel, @NonNull TextView textLockProppedDoor,
      @NonNull TextView textLockRelockDelay, @NonNull TextView textLockRelockDelayLabel,
      @NonNull TextView textLockTitle) {
    // Each argument is assigned to the field of the same name. The @NonNull annotations are not
    // enforced at run time, so only bind guarantees non-null fields.
    this.rootView = rootView;
    this.capabilitiesLabel = capabilitiesLabel;
    this.deviceNames = deviceNames;
    this.editLockName = editLockName;
    this.editLockType = editLockType;
    this.hardwareInfoLayout = hardwareInfoLayout;
    this.hardwareLabel = hardwareLabel;
    this.lockAdvancedLayout = lockAdvancedLayout;
    this.lockHolidayLayout = lockHolidayLayout;
    this.lockScheduleLayout = lockScheduleLayout;
    this.marlinBlinkView = marlinBlinkView;
    this.proppedDoorLabel = proppedDoorLabel;
    this.spinnerLockFailMode = spinnerLockFailMode;
    this.switchDpsEnable = switchDpsEnable;
    this.switchImmediateRelockEnable = switchImmediateRelockEnable;
    this.switchLockBeeper = switchLockBeeper;
    this.switchLockInteriorBlinking = switchLockInteriorBlinking;
    this.switchLockInteriorBlinkingRapidly = switchLockInteriorBlinkingRapidly;
    this.switchLockInteriorBlinkingRapidlyLabel = switchLockInteriorBlinkingRapidlyLabel;
    this.switchLockProppedDoorEnable = switchLockProppedDoorEnable;
    this.textCapabilitiesNone = textCapabilitiesNone;
    this.textHardwareInfo = textHardwareInfo;
    this.textLockADARelockDelay = textLockADARelockDelay;
    this.textLockADARelockDelayLabel = textLockADARelockDelayLabel;
    this.textLockModel = textLockModel;
    this.textLockProppedDoor = textLockProppedDoor;
    this.textLockRelockDelay = textLockRelockDelay;
    this.textLockRelockDelayLabel = textLockRelockDelayLabel;
    this.textLockTitle = textLockTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Narrows the View return type declared by ViewBinding, so callers get ScrollView methods
    // without casting.
    return rootView;
  }

  @NonNull
  public static LockBleConfigureDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LockBleConfigureDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached. Passing parent still lets the inflater build
    // layout params for the root, and attachment is done by addView below only when requested.
    View root = inflater.inflate(R.layout.lock_ble_configure_device, parent, false);
    if (attachToParent) {
      // This throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child still fails even though the root may already
    // sit inside parent.
    return bind(root);
  }

  @NonNull
  public static LockBleConfigureDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in the order below and stop at the first null. With both deviceNames and
    // textLockTitle absent, only deviceNames is reported, in the package:id/name form that
    // getResourceName returns.
    missingId: {
      id = R.id.capabilitiesLabel;
      // The found view is cast to the local's type at this assignment. A capabilitiesLabel
      // declared as another view class therefore fails with ClassCastException here rather than
      // being reported as missing.
      LinearLayout capabilitiesLabel = ViewBindings.findChildViewById(rootView, id);
      if (capabilitiesLabel == null) {
        break missingId;
      }

      id = R.id.deviceNames;
      Spinner deviceNames = ViewBindings.findChildViewById(rootView, id);
      if (deviceNames == null) {
        break missingId;
      }

      id = R.id.editLockName;
      EditText editLockName = ViewBindings.findChildViewById(rootView, id);
      if (editLockName == null) {
        break missingId;
      }

      id = R.id.editLockType;
      // editLockType is looked up as a Spinner, not a text field, even though it shares the edit
      // prefix with the EditText above.
      Spinner editLockType = ViewBindings.findChildViewById(rootView, id);
      if (editLockType == null) {
        break missingId;
      }

      id = R.id.hardwareInfoLayout;
      LinearLayout hardwareInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (hardwareInfoLayout == null) {
        break missingId;
      }

      id = R.id.hardwareLabel;
      LinearLayout hardwareLabel = ViewBindings.findChildViewById(rootView, id);
      if (hardwareLabel == null) {
        break missingId;
      }

      id = R.id.lockAdvancedLayout;
      // lockAdvancedLayout is the one RelativeLayout among the container lookups; the other layout
      // lookups here are LinearLayouts.
      RelativeLayout lockAdvancedLayout = ViewBindings.findChildViewById(rootView, id);
      if (lockAdvancedLayout == null) {
        break missingId;
      }

      id = R.id.lockHolidayLayout;
      LinearLayout lockHolidayLayout = ViewBindings.findChildViewById(rootView, id);
      if (lockHolidayLayout == null) {
        break missingId;
      }

      id = R.id.lockScheduleLayout;
      LinearLayout lockScheduleLayout = ViewBindings.findChildViewById(rootView, id);
      if (lockScheduleLayout == null) {
        break missingId;
      }

      id = R.id.marlinBlinkView;
      LinearLayout marlinBlinkView = ViewBindings.findChildViewById(rootView, id);
      if (marlinBlinkView == null) {
        break missingId;
      }

      id = R.id.proppedDoorLabel;
      TextView proppedDoorLabel = ViewBindings.findChildViewById(rootView, id);
      if (proppedDoorLabel == null) {
        break missingId;
      }

      id = R.id.spinnerLockFailMode;
      Spinner spinnerLockFailMode = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLockFailMode == null) {
        break missingId;
      }

      id = R.id.switchDpsEnable;
      // The switch lookups expect androidx SwitchCompat. A layout using the platform Switch would
      // fail the cast here even though the id is present.
      SwitchCompat switchDpsEnable = ViewBindings.findChildViewById(rootView, id);
      if (switchDpsEnable == null) {
        break missingId;
      }

      id = R.id.switchImmediateRelockEnable;
      SwitchCompat switchImmediateRelockEnable = ViewBindings.findChildViewById(rootView, id);
      if (switchImmediateRelockEnable == null) {
        break missingId;
      }

      id = R.id.switchLockBeeper;
      SwitchCompat switchLockBeeper = ViewBindings.findChildViewById(rootView, id);
      if (switchLockBeeper == null) {
        break missingId;
      }

      id = R.id.switchLockInteriorBlinking;
      SwitchCompat switchLockInteriorBlinking = ViewBindings.findChildViewById(rootView, id);
      if (switchLockInteriorBlinking == null) {
        break missingId;
      }

      id = R.id.switchLockInteriorBlinkingRapidly;
      SwitchCompat switchLockInteriorBlinkingRapidly = ViewBindings.findChildViewById(rootView, id);
      if (switchLockInteriorBlinkingRapidly == null) {
        break missingId;
      }

      id = R.id.switchLockInteriorBlinkingRapidlyLabel;
      TextView switchLockInteriorBlinkingRapidlyLabel = ViewBindings.findChildViewById(rootView, id);
      if (switchLockInteriorBlinkingRapidlyLabel == null) {
        break missingId;
      }

      id = R.id.switchLockProppedDoorEnable;
      SwitchCompat switchLockProppedDoorEnable = ViewBindings.findChildViewById(rootView, id);
      if (switchLockProppedDoorEnable == null) {
        break missingId;
      }

      id = R.id.textCapabilitiesNone;
      LinearLayout textCapabilitiesNone = ViewBindings.findChildViewById(rootView, id);
      if (textCapabilitiesNone == null) {
        break missingId;
      }

      id = R.id.textHardwareInfo;
      TextView textHardwareInfo = ViewBindings.findChildViewById(rootView, id);
      if (textHardwareInfo == null) {
        break missingId;
      }

      id = R.id.textLockADARelockDelay;
      // The ADA relock delay value and its label are two separate required TextViews, matching the
      // plain relock delay pair looked up further down.
      TextView textLockADARelockDelay = ViewBindings.findChildViewById(rootView, id);
      if (textLockADARelockDelay == null) {
        break missingId;
      }

      id = R.id.textLockADARelockDelayLabel;
      TextView textLockADARelockDelayLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLockADARelockDelayLabel == null) {
        break missingId;
      }

      id = R.id.textLockModel;
      TextView textLockModel = ViewBindings.findChildViewById(rootView, id);
      if (textLockModel == null) {
        break missingId;
      }

      id = R.id.textLockProppedDoor;
      TextView textLockProppedDoor = ViewBindings.findChildViewById(rootView, id);
      if (textLockProppedDoor == null) {
        break missingId;
      }

      id = R.id.textLockRelockDelay;
      TextView textLockRelockDelay = ViewBindings.findChildViewById(rootView, id);
      if (textLockRelockDelay == null) {
        break missingId;
      }

      id = R.id.textLockRelockDelayLabel;
      TextView textLockRelockDelayLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLockRelockDelayLabel == null) {
        break missingId;
      }

      id = R.id.textLockTitle;
      // textLockTitle is the last lookup; reaching the return means all 28 children were found.
      TextView textLockTitle = ViewBindings.findChildViewById(rootView, id);
      if (textLockTitle == null) {
        break missingId;
      }

      // The ScrollView cast happens only after every child lookup has succeeded, so a wrong root
      // type surfaces as ClassCastException rather than as a missing-view error. Arguments are
      // passed in constructor order.
      return new LockBleConfigureDeviceBinding((ScrollView) rootView, capabilitiesLabel,
          deviceNames, editLockName, editLockType, hardwareInfoLayout, hardwareLabel,
          lockAdvancedLayout, lockHolidayLayout, lockScheduleLayout, marlinBlinkView,
          proppedDoorLabel, spinnerLockFailMode, switchDpsEnable, switchImmediateRelockEnable,
          switchLockBeeper, switchLockInteriorBlinking, switchLockInteriorBlinkingRapidly,
          switchLockInteriorBlinkingRapidlyLabel, switchLockProppedDoorEnable,
          textCapabilitiesNone, textHardwareInfo, textLockADARelockDelay,
          textLockADARelockDelayLabel, textLockModel, textLockProppedDoor, textLockRelockDelay,
          textLockRelockDelayLabel, textLockTitle);
    }
    // This is reached only by a break, and at that point id still holds the lookup that failed;
    // the message appends its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
