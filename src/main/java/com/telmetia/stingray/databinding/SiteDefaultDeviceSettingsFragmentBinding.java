/*
 * Holds typed references to the 38 views of the site_default_device_settings_fragment layout,
 * whose root is a ScrollView, so callers read fields instead of repeating findViewById. Either
 * inflate overload builds the view tree and hands its root to bind. bind looks up each required id
 * in a fixed order and calls the constructor only when every lookup succeeds. The first id that
 * finds no view stops the lookup and is named in a NullPointerException. Every field is final and
 * set once by the constructor, so an instance stays tied to the one view tree it was built from.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

/**
 * Implementing ViewBinding lets code that accepts any binding reach the root through getRoot; the
 * ScrollView root type is enforced by the cast at the end of bind.
 */
public final class SiteDefaultDeviceSettingsFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated tree and the value getRoot returns; bind casts the view it receives to
   * ScrollView, so a layout whose top element is another type fails there with ClassCastException.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * First id bind checks, so when the layout lacks several required views, this one is reported
   * ahead of all the others.
   */
  @NonNull
  public final LinearLayout bleCredentialLayout;

  @NonNull
  public final TextView labelCredentialPerformance;

  @NonNull
  public final TextView labelCredentialRange;

  @NonNull
  public final TextView labelKeypadFacilityCode;

  @NonNull
  public final LinearLayout layoutBeeper;

  @NonNull
  public final LinearLayout layoutKeypadFacilityCode;

  @NonNull
  public final LinearLayout layoutKeypadOutputFormat;

  @NonNull
  public final LinearLayout marlinBlinkView;

  /**
   * A LinearLayout despite the switch in its name; the view under this id only has to be a
   * LinearLayout or a subclass for bind's cast to pass.
   */
  @NonNull
  public final LinearLayout marlinSwitchBlinking;

  @NonNull
  public final LinearLayout marlinSwitchBlinkingRapidly;

  @NonNull
  public final LinearLayout mechOverride;

  @NonNull
  public final LinearLayout mechOverrideSwitch;

  @NonNull
  public final TextView proppedDoorLabel;

  /**
   * Typed as the platform Spinner, which also accepts an AppCompatSpinner because that class
   * extends Spinner; the AppCompatSpinner-typed fields below accept only that class or its
   * subclasses.
   */
  @NonNull
  public final Spinner spinnerCredentialPerformance;

  @NonNull
  public final Spinner spinnerCredentialRange;

  /**
   * The view with this id must be an AppCompatSpinner or a subclass; a plain Spinner under this id
   * fails bind's cast with ClassCastException instead of the missing-view message.
   */
  @NonNull
  public final AppCompatSpinner spinnerCredentialReadLed;

  @NonNull
  public final AppCompatSpinner spinnerKeypadOutputFormat;

  @NonNull
  public final Spinner spinnerLockFailMode;

  @NonNull
  public final AppCompatSpinner spinnerReaderOutputFormat;

  @NonNull
  public final AppCompatSpinner spinnerStandbyLedColor;

  @NonNull
  public final AppCompatSpinner spinnerStandbyLedState;

  /**
   * Requires a SwitchCompat under this id; the platform Switch is not a SwitchCompat and would
   * fail the cast in bind.
   */
  @NonNull
  public final SwitchCompat switchDpsEnable;

  @NonNull
  public final SwitchCompat switchImmediateRelockEnable;

  @NonNull
  public final SwitchCompat switchLockBeeper;

  @NonNull
  public final SwitchCompat switchLockCredentialEnabled;

  @NonNull
  public final SwitchCompat switchLockInteriorBlinking;

  @NonNull
  public final SwitchCompat switchLockInteriorBlinkingRapidly;

  /**
   * A TextView with its own id, looked up separately from switchLockInteriorBlinkingRapidly, so
   * either can be missing on its own and each is reported by its own name.
   */
  @NonNull
  public final TextView switchLockInteriorBlinkingRapidlyLabel;

  @NonNull
  public final SwitchCompat switchLockProppedDoorEnable;

  @NonNull
  public final SwitchCompat switchMechOverride;

  @NonNull
  public final TextView textCredPerfMessage;

  @NonNull
  public final TextView textCredRangeMessage;

  @NonNull
  public final TextView textKeypadFacilityCode;

  @NonNull
  public final TextView textLockADARelockDelay;

  @NonNull
  public final TextView textLockADARelockDelayLabel;

  @NonNull
  public final TextView textLockProppedDoor;

  @NonNull
  public final TextView textLockRelockDelay;

  @NonNull
  public final TextView textLockRelockDelayLabel;

  public SiteDefaultDeviceSettingsFragmentBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout bleCredentialLayout, @NonNull TextView labelCredentialPerformance,
      @NonNull TextView labelCredentialRange, @NonNull TextView labelKeypadFacilityCode,
      @NonNull LinearLayout layoutBeeper, @NonNull LinearLayout layoutKeypadFacilityCode,
      @NonNull LinearLayout layoutKeypadOutputFormat, @NonNull LinearLayout marlinBlinkView,
      @NonNull LinearLayout marlinSwitchBlinking, @NonNull LinearLayout marlinSwitchBlinkingRapidly,
      @NonNull LinearLayout mechOverride, @NonNull LinearLayout mechOverrideSwitch,
      @NonNull TextView proppedDoorLabel, @NonNull Spinner spinnerCredentialPerformance,
      @NonNull Spinner spinnerCredentialRange, @NonNull AppCompatSpinner spinnerCredentialReadLed,
      @NonNull AppCompatSpinner spinnerKeypadOutputFormat, @NonNull Spinner spinnerLockFailMode,
      @NonNull AppCompatSpinner spinnerReaderOutputFormat,
      @NonNull AppCompatSpinner spinnerStandbyLedColor,
      @NonNull AppCompatSpinner spinnerStandbyLedState, @NonNull SwitchCompat switchDpsEnable,
      @NonNull SwitchCompat switchImmediateRelockEnable,
      @NonNull SwitchCompat switchLockBeeper, @NonNull SwitchCompat switchLockCredentialEnabled,
      @NonNull SwitchCompat switchLockInteriorBlinking,
      @NonNull SwitchCompat switchLockInteriorBlinkingRapidly,
      @NonNull TextView switchLockInteriorBlinkingRapidlyLabel,
      @NonNull SwitchCompat switchLockProppedDoorEnable,
      @NonNull SwitchCompat switchMechOverride, @NonNull TextView textCredPerfMessage,
      @NonNull TextView textCredRangeMessage, @NonNull TextView textKeypadFacilityCode,
      @NonNull TextView textLockADARelockDelay, @NonNull TextView textLockADARelockDelayLabel,
      @NonNull TextView textLockProppedDoor, @NonNull TextView textLockRelockDelay,
      @NonNull TextView textLockRelockDelayLabel) {
    this.rootView = rootView;
    this.bleCredentialLayout = bleCredentialLayout;
    this.labelCredentialPerformance = labelCredentialPerformance;
    this.labelCredentialRange = labelCredentialRange;
    this.labelKeypadFacilityCode = labelKeypadFacilityCode;
    this.layoutBeeper = layoutBeeper;
    this.layoutKeypadFacilityCode = layoutKeypadFacilityCode;
    this.layoutKeypadOutputFormat = layoutKeypadOutputFormat;
    this.marlinBlinkView = marlinBlinkView;
    this.marlinSwitchBlinking = marlinSwitchBlinking;
    this.marlinSwitchBlinkingRapidly = marlinSwitchBlinkingRapidly;
    this.mechOverride = mechOverride;
    this.mechOverrideSwitch = mechOverrideSwitch;
    this.proppedDoorLabel = proppedDoorLabel;
    this.spinnerCredentialPerformance = spinnerCredentialPerformance;
    this.spinnerCredentialRange = spinnerCredentialRange;
    this.spinnerCredentialReadLed = spinnerCredentialReadLed;
    this.spinnerKeypadOutputFormat = spinnerKeypadOutputFormat;
    this.spinnerLockFailMode = spinnerLockFailMode;
    this.spinnerReaderOutputFormat = spinnerReaderOutputFormat;
    this.spinnerStandbyLedColor = spinnerStandbyLedColor;
    this.spinnerStandbyLedState = spinnerStandbyLedState;
    this.switchDpsEnable = switchDpsEnable;
    this.switchImmediateRelockEnable = switchImmediateRelockEnable;
    this.switchLockBeeper = switchLockBeeper;
    this.switchLockCredentialEnabled = switchLockCredentialEnabled;
    this.switchLockInteriorBlinking = switchLockInteriorBlinking;
    this.switchLockInteriorBlinkingRapidly = switchLockInteriorBlinkingRapidly;
    this.switchLockInteriorBlinkingRapidlyLabel = switchLockInteriorBlinkingRapidlyLabel;
    this.switchLockProppedDoorEnable = switchLockProppedDoorEnable;
    this.switchMechOverride = switchMechOverride;
    this.textCredPerfMessage = textCredPerfMessage;
    this.textCredRangeMessage = textCredRangeMessage;
    this.textKeypadFacilityCode = textKeypadFacilityCode;
    this.textLockADARelockDelay = textLockADARelockDelay;
    this.textLockADARelockDelayLabel = textLockADARelockDelayLabel;
    this.textLockProppedDoor = textLockProppedDoor;
    this.textLockRelockDelay = textLockRelockDelay;
    this.textLockRelockDelayLabel = textLockRelockDelayLabel;
  }

  /**
   * Narrows ViewBinding's View return type to ScrollView, so callers can use ScrollView methods on
   * the root without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SiteDefaultDeviceSettingsFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container from which to build LayoutParams for the
    // root, and the root is returned detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiteDefaultDeviceSettingsFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent but always false for attach: the inflater uses parent only to build the root's
    // LayoutParams, and any attaching happens below, after inflation, so both cases share one
    // path.
    View root = inflater.inflate(R.layout.site_default_device_settings_fragment, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView, so callers
    // must pass a parent whenever they ask to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so if a required view is missing, the exception is
    // thrown while the root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static SiteDefaultDeviceSettingsFragmentBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that, after a break, it still holds the id that was not
    // found; the message built after the block relies on this order.
    int id;
    // Labeled block used as a jump target: any missing view breaks out to the throw after the
    // block, and only completing every check reaches the return inside.
    missingId: {
      id = R.id.bleCredentialLayout;
      // findChildViewById searches the views inside rootView and returns null when none has the
      // id. Its generic result is cast to the declared variable type, so a view of the wrong type
      // under this id throws ClassCastException here rather than taking the missing-id path.
      LinearLayout bleCredentialLayout = ViewBindings.findChildViewById(rootView, id);
      // A null result breaks out at once, so later ids are never looked up and only the first
      // absent view in this sequence is reported.
      if (bleCredentialLayout == null) {
        break missingId;
      }

      id = R.id.labelCredentialPerformance;
      TextView labelCredentialPerformance = ViewBindings.findChildViewById(rootView, id);
      if (labelCredentialPerformance == null) {
        break missingId;
      }

      id = R.id.labelCredentialRange;
      TextView labelCredentialRange = ViewBindings.findChildViewById(rootView, id);
      if (labelCredentialRange == null) {
        break missingId;
      }

      id = R.id.labelKeypadFacilityCode;
      TextView labelKeypadFacilityCode = ViewBindings.findChildViewById(rootView, id);
      if (labelKeypadFacilityCode == null) {
        break missingId;
      }

      id = R.id.layoutBeeper;
      LinearLayout layoutBeeper = ViewBindings.findChildViewById(rootView, id);
      if (layoutBeeper == null) {
        break missingId;
      }

      id = R.id.layoutKeypadFacilityCode;
      LinearLayout layoutKeypadFacilityCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutKeypadFacilityCode == null) {
        break missingId;
      }

      id = R.id.layoutKeypadOutputFormat;
      LinearLayout layoutKeypadOutputFormat = ViewBindings.findChildViewById(rootView, id);
      if (layoutKeypadOutputFormat == null) {
        break missingId;
      }

      id = R.id.marlinBlinkView;
      LinearLayout marlinBlinkView = ViewBindings.findChildViewById(rootView, id);
      if (marlinBlinkView == null) {
        break missingId;
      }

      id = R.id.marlinSwitchBlinking;
      LinearLayout marlinSwitchBlinking = ViewBindings.findChildViewById(rootView, id);
      if (marlinSwitchBlinking == null) {
        break missingId;
      }

      id = R.id.marlinSwitchBlinkingRapidly;
      LinearLayout marlinSwitchBlinkingRapidly = ViewBindings.findChildViewById(rootView, id);
      if (marlinSwitchBlinkingRapidly == null) {
        break missingId;
      }

      id = R.id.mechOverride;
      LinearLayout mechOverride = ViewBindings.findChildViewById(rootView, id);
      if (mechOverride == null) {
        break missingId;
      }

      id = R.id.mechOverrideSwitch;
      LinearLayout mechOverrideSwitch = ViewBindings.findChildViewById(rootView, id);
      if (mechOverrideSwitch == null) {
        break missingId;
      }

      id = R.id.proppedDoorLabel;
      TextView proppedDoorLabel = ViewBindings.findChildViewById(rootView, id);
      if (proppedDoorLabel == null) {
        break missingId;
      }

      // Lookups run in the same order as the fields; reordering them changes which id is named
      // when several views are absent.
      id = R.id.spinnerCredentialPerformance;
      Spinner spinnerCredentialPerformance = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCredentialPerformance == null) {
        break missingId;
      }

      id = R.id.spinnerCredentialRange;
      Spinner spinnerCredentialRange = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCredentialRange == null) {
        break missingId;
      }

      // The assignment casts to AppCompatSpinner, so this id must resolve to that class or a
      // subclass.
      id = R.id.spinnerCredentialReadLed;
      AppCompatSpinner spinnerCredentialReadLed = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCredentialReadLed == null) {
        break missingId;
      }

      id = R.id.spinnerKeypadOutputFormat;
      AppCompatSpinner spinnerKeypadOutputFormat = ViewBindings.findChildViewById(rootView, id);
      if (spinnerKeypadOutputFormat == null) {
        break missingId;
      }

      id = R.id.spinnerLockFailMode;
      Spinner spinnerLockFailMode = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLockFailMode == null) {
        break missingId;
      }

      id = R.id.spinnerReaderOutputFormat;
      AppCompatSpinner spinnerReaderOutputFormat = ViewBindings.findChildViewById(rootView, id);
      if (spinnerReaderOutputFormat == null) {
        break missingId;
      }

      id = R.id.spinnerStandbyLedColor;
      AppCompatSpinner spinnerStandbyLedColor = ViewBindings.findChildViewById(rootView, id);
      if (spinnerStandbyLedColor == null) {
        break missingId;
      }

      id = R.id.spinnerStandbyLedState;
      AppCompatSpinner spinnerStandbyLedState = ViewBindings.findChildViewById(rootView, id);
      if (spinnerStandbyLedState == null) {
        break missingId;
      }

      // This and the following switch lookups cast to SwitchCompat, so each id must resolve to a
      // SwitchCompat.
      id = R.id.switchDpsEnable;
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

      id = R.id.switchLockCredentialEnabled;
      SwitchCompat switchLockCredentialEnabled = ViewBindings.findChildViewById(rootView, id);
      if (switchLockCredentialEnabled == null) {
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

      // Looked up as a TextView, independent of the switch just above it.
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

      id = R.id.switchMechOverride;
      SwitchCompat switchMechOverride = ViewBindings.findChildViewById(rootView, id);
      if (switchMechOverride == null) {
        break missingId;
      }

      id = R.id.textCredPerfMessage;
      TextView textCredPerfMessage = ViewBindings.findChildViewById(rootView, id);
      if (textCredPerfMessage == null) {
        break missingId;
      }

      id = R.id.textCredRangeMessage;
      TextView textCredRangeMessage = ViewBindings.findChildViewById(rootView, id);
      if (textCredRangeMessage == null) {
        break missingId;
      }

      id = R.id.textKeypadFacilityCode;
      TextView textKeypadFacilityCode = ViewBindings.findChildViewById(rootView, id);
      if (textKeypadFacilityCode == null) {
        break missingId;
      }

      id = R.id.textLockADARelockDelay;
      TextView textLockADARelockDelay = ViewBindings.findChildViewById(rootView, id);
      if (textLockADARelockDelay == null) {
        break missingId;
      }

      id = R.id.textLockADARelockDelayLabel;
      TextView textLockADARelockDelayLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLockADARelockDelayLabel == null) {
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

      // Last required id; passing this check means all 38 views were found.
      id = R.id.textLockRelockDelayLabel;
      TextView textLockRelockDelayLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLockRelockDelayLabel == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast assumes the layout's root element is a
      // ScrollView, and the arguments must follow the constructor's parameter order exactly.
      return new SiteDefaultDeviceSettingsFragmentBinding((ScrollView) rootView, bleCredentialLayout,
          labelCredentialPerformance, labelCredentialRange, labelKeypadFacilityCode, layoutBeeper,
          layoutKeypadFacilityCode, layoutKeypadOutputFormat, marlinBlinkView, marlinSwitchBlinking,
          marlinSwitchBlinkingRapidly, mechOverride, mechOverrideSwitch, proppedDoorLabel,
          spinnerCredentialPerformance, spinnerCredentialRange, spinnerCredentialReadLed,
          spinnerKeypadOutputFormat, spinnerLockFailMode, spinnerReaderOutputFormat,
          spinnerStandbyLedColor, spinnerStandbyLedState, switchDpsEnable,
          switchImmediateRelockEnable, switchLockBeeper, switchLockCredentialEnabled,
          switchLockInteriorBlinking, switchLockInteriorBlinkingRapidly,
          switchLockInteriorBlinkingRapidlyLabel, switchLockProppedDoorEnable, switchMechOverride,
          textCredPerfMessage, textCredRangeMessage, textKeypadFacilityCode,
          textLockADARelockDelay, textLockADARelockDelayLabel, textLockProppedDoor,
          textLockRelockDelay, textLockRelockDelayLabel);
    }
    // getResourceName returns the package:type/entry form, such as
    // "com.telmetia.stingray:id/layoutBeeper" when layoutBeeper is the first view missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Both inflate overloads surface this NullPointerException too, since they end in bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
