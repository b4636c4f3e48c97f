/*
 * Holds typed references to the views named below, all found inside the fragment_device_setttings
 * layout, so callers reach them through fields instead of repeated findViewById calls. The two
 * inflate methods build the view tree from R.layout.fragment_device_setttings and pass its root to
 * bind. bind looks up each id under that root in a fixed order and, only when every lookup
 * succeeds, passes the results by position to the constructor. On the first null lookup, bind
 * stops and throws a NullPointerException that names the missing resource, so no partly filled
 * binding is returned. Fields are final and are set once in the constructor; nothing is looked up
 * again afterwards.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
 * Implements ViewBinding through getRoot. Of the shown code, only bind checks each view before
 * calling the public constructor.
 */
public final class FragmentDeviceSetttingsBinding implements ViewBinding {
  /**
   * The view bind received, cast to LinearLayout. Every other field holds a view found beneath it.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * This and imageIndicator are the only ImageView fields.
   */
  @NonNull
  public final ImageView batteryIndicator;

  @NonNull
  public final LinearLayout bleCredentialLayout;

  @NonNull
  public final LinearLayout blePerformanceLayout;

  /**
   * A LinearLayout despite the label name, so there is no setText on it. Text must be set on a
   * child view, which this binding does not hold.
   */
  @NonNull
  public final LinearLayout capabilitiesLabel;

  @NonNull
  public final LinearLayout deviceConfiguration;

  @NonNull
  public final Spinner deviceNames;

  @NonNull
  public final LinearLayout deviceSettings;

  /**
   * The only EditText in the binding, and so the only field here that accepts typed text.
   */
  @NonNull
  public final EditText editLockNameMerge;

  /**
   * A Spinner despite the edit prefix. Its value is read or set through the selection, not as
   * text.
   */
  @NonNull
  public final Spinner editLockType;

  @NonNull
  public final RelativeLayout gatewaySendDeviceLogs;

  /**
   * One of nine SwitchCompat fields. The others all start with "switch", apart from this one.
   */
  @NonNull
  public final SwitchCompat gatewaySshSwitch;

  /**
   * A RelativeLayout despite the label name. hardwareLabel and capabilitiesLabel are
   * LinearLayouts, so none of the three is a TextView.
   */
  @NonNull
  public final RelativeLayout generalLabel;

  @NonNull
  public final LinearLayout hardwareInfoLayout;

  @NonNull
  public final LinearLayout hardwareLabel;

  @NonNull
  public final RelativeLayout hostSettingsLayout;

  @NonNull
  public final ImageView imageIndicator;

  @NonNull
  public final TextView labelBeeper;

  @NonNull
  public final TextView labelCredentialPerformance;

  @NonNull
  public final TextView labelCredentialRange;

  @NonNull
  public final TextView labelKeypadFacilityCode;

  @NonNull
  public final LinearLayout layoutKeypadFacilityCode;

  @NonNull
  public final LinearLayout layoutKeypadOutputFormat;

  @NonNull
  public final LinearLayout layoutPanelCompatibility;

  @NonNull
  public final LinearLayout layoutReaderOutputFormat;

  @NonNull
  public final RelativeLayout lockAdvancedLayout;

  /**
   * One of eight RelativeLayout fields. These are containers, so anything set on them applies to
   * the whole container rather than to a single text or button view.
   */
  @NonNull
  public final RelativeLayout lockConnectedCalibrateDoorPosition;

  @NonNull
  public final RelativeLayout lockConnectedRunDiagnostics;

  @NonNull
  public final LinearLayout lockConnectedWifi;

  @NonNull
  public final LinearLayout marlinBlinkRapidlyView;

  @NonNull
  public final LinearLayout marlinBlinkView;

  @NonNull
  public final LinearLayout mechOverride;

  /**
   * Four fields carry panel compatibility names, with different types: layoutPanelCompatibility
   * (LinearLayout), this TextView, spinnerPanelCompatibility (Spinner) and
   * textPanelCompatibilityMessage (TextView). Choose by type and exact name.
   */
  @NonNull
  public final TextView panelCompatiblity;

  /**
   * A nested ProgressBarBinding, not a View. The views inside it are reached through that
   * binding's own members rather than through this class.
   */
  @NonNull
  public final ProgressBarBinding progressBar;

  @NonNull
  public final TextView proppedDoorLabel;

  @NonNull
  public final ScrollView settingsScrollView;

  @NonNull
  public final Spinner spinnerCredentialPerformance;

  @NonNull
  public final Spinner spinnerCredentialRange;

  /**
   * Five spinners are declared as AppCompatSpinner and six as plain Spinner. AppCompatSpinner
   * extends Spinner, so code that takes a Spinner accepts any of the eleven.
   */
  @NonNull
  public final AppCompatSpinner spinnerCredentialReadLed;

  @NonNull
  public final AppCompatSpinner spinnerKeypadOutputFormat;

  @NonNull
  public final Spinner spinnerLockFailMode;

  @NonNull
  public final Spinner spinnerPanelCompatibility;

  @NonNull
  public final AppCompatSpinner spinnerReaderOutputFormat;

  @NonNull
  public final AppCompatSpinner spinnerStandbyLedColor;

  @NonNull
  public final AppCompatSpinner spinnerStandbyLedState;

  @NonNull
  public final TextView sshEnabledText;

  @NonNull
  public final LinearLayout sshSwitchLayout;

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
   * A TextView, even though the name starts with "switch". It is separate from
   * switchLockInteriorBlinkingRapidly, so text changes go here and checked-state changes go to the
   * switch.
   */
  @NonNull
  public final TextView switchLockInteriorBlinkingRapidlyLabel;

  @NonNull
  public final SwitchCompat switchLockProppedDoorEnable;

  @NonNull
  public final SwitchCompat switchMechOverride;

  /**
   * A LinearLayout despite the text prefix, so it cannot take setText directly.
   */
  @NonNull
  public final LinearLayout textCapabilitiesNone;

  @NonNull
  public final TextView textCredPerfWarningMessage;

  @NonNull
  public final TextView textCredRangeWarningMessage;

  @NonNull
  public final TextView textHardwareInfo;

  @NonNull
  public final TextView textKeypadFacilityCode;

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

  @NonNull
  public final TextView textPanelCompatibilityMessage;

  @NonNull
  public final TextView textWifiIndicator;

  @NonNull
  public final RelativeLayout troubleShootSectionTitle;

  @NonNull
  public final RelativeLayout updateFromServer;

  /**
   * Declared as a TextView, not a Button, so only TextView and View methods are available on it.
   * It is a separate view from the updateFromServer RelativeLayout.
   */
  @NonNull
  public final TextView updateFromServerButton;

  @NonNull
  public final TextView wifiLabel;

  /**
   * Stores each argument in the field of the same name and does nothing else: no lookups and no
   * checks. Arguments are positional and 23 of them are TextView, so swapping two of the same type
   * still compiles but silently binds the wrong views. Keep this parameter list and the argument
   * list in bind in the same order.
   */
  public FragmentDeviceSetttingsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView batteryIndicator, @NonNull LinearLayout bleCredentialLayout,
      @NonNull LinearLayout blePerformanceLayout, @NonNull LinearLayout capabilitiesLabel,
      @NonNull LinearLayout deviceConfiguration, @NonNull Spinner deviceNames,
      @NonNull LinearLayout deviceSettings, @NonNull EditText editLockNameMerge,
      @NonNull Spinner editLockType, @NonNull RelativeLayout gatewaySendDeviceLogs,
      @NonNull SwitchCompat gatewaySshSwitch, @NonNull RelativeLayout generalLabel,
      @NonNull LinearLayout hardwareInfoLayout, @NonNull LinearLayout hardwareLabel,
      @NonNull RelativeLayout hostSettingsLayout, @NonNull ImageView imageIndicator,
      @NonNull TextView labelBeeper, @NonNull TextView labelCredentialPerformance,
      @NonNull TextView labelCredentialRange, @NonNull TextView labelKeypadFacilityCode,
      @NonNull LinearLayout layoutKeypadFacilityCode,
      @NonNull LinearLayout layoutKeypadOutputFormat,
      @NonNull LinearLayout layoutPanelCompatibility,
      @NonNull LinearLayout layoutReaderOutputFormat, @NonNull RelativeLayout lockAdvancedLayout,
      @NonNull RelativeLayout lockConnectedCalibrateDoorPosition,
      @NonNull RelativeLayout lockConnectedRunDiagnostics,
      @NonNull LinearLayout lockConnectedWifi, @NonNull LinearLayout marlinBlinkRapidlyView,
      @NonNull LinearLayout marlinBlinkView, @NonNull LinearLayout mechOverride,
      @NonNull TextView panelCompatiblity, @NonNull ProgressBarBinding progressBar,
      @NonNull TextView proppedDoorLabel, @NonNull ScrollView settingsScrollView,
      @NonNull Spinner spinnerCredentialPerformance, @NonNull Spinner spinnerCredentialRange,
      @NonNull AppCompatSpinner spinnerCredentialReadLed,
      @NonNull AppCompatSpinner spinnerKeypadOutputFormat,
      @NonNull Spinner spinnerLockFailMode, @NonNull Spinner spinnerPanelCompatibility,
      @NonNull AppCompatSpinner spinnerReaderOutputFormat,
      @NonNull AppCompatSpinner spinnerStandbyLedColor,
      @NonNull AppCompatSpinner spinnerStandbyLedState, @NonNull TextView sshEnabledText,
      @NonNull LinearLayout sshSwitchLayout, @NonNull SwitchCompat switchDpsEnable,
      @NonNull SwitchCompat switchImmediateRelockEnable,
      @NonNull SwitchCompat switchLockBeeper,
      @NonNull SwitchCompat switchLockCredentialEnabled,
      @NonNull SwitchCompat switchLockInteriorBlinking,
      @NonNull SwitchCompat switchLockInteriorBlinkingRapidly,
      @NonNull TextView switchLockInteriorBlinkingRapidlyLabel,
      @NonNull SwitchCompat switchLockProppedDoorEnable,
      @NonNull SwitchCompat switchMechOverride, @NonNull LinearLayout textCapabilitiesNone,
      @NonNull TextView textCredPerfWarningMessage,
      @NonNull TextView textCredRangeWarningMessage, @NonNull TextView textHardwareInfo,
      @NonNull TextView textKeypadFacilityCode, @NonNull TextView textLockADARelockDelay,
      @NonNull TextView textLockADARelockDelayLabel, @NonNull TextView textLockModel,
      @NonNull TextView textLockProppedDoor, @NonNull TextView textLockRelockDelay,
      @NonNull TextView textLockRelockDelayLabel, @NonNull TextView textLockTitle,
      @NonNull TextView textPanelCompatibilityMessage, @NonNull TextView textWifiIndicator,
      @NonNull RelativeLayout troubleShootSectionTitle,
      @NonNull RelativeLayout updateFromServer, @NonNull TextView updateFromServerButton,
      @NonNull TextView wifiLabel) {
    // @NonNull is not checked at runtime. A null passed here is stored as it is, and would surface
    // later as a NullPointerException at whichever field is used.
    this.rootView = rootView;
    this.batteryIndicator = batteryIndicator;
    this.bleCredentialLayout = bleCredentialLayout;
    this.blePerformanceLayout = blePerformanceLayout;
    this.capabilitiesLabel = capabilitiesLabel;
    this.deviceConfiguration = deviceConfiguration;
    this.deviceNames = deviceNames;
    this.deviceSettings = deviceSettings;
    this.editLockNameMerge = editLockNameMerge;
    this.editLockType = editLockType;
    this.gatewaySendDeviceLogs = gatewaySendDeviceLogs;
    this.gatewaySshSwitch = gatewaySshSwitch;
    this.generalLabel = generalLabel;
    this.hardwareInfoLayout = hardwareInfoLayout;
    this.hardwareLabel = hardwareLabel;
    this.hostSettingsLayout = hostSettingsLayout;
    this.imageIndicator = imageIndicator;
    this.labelBeeper = labelBeeper;
    this.labelCredentialPerformance = labelCredentialPerformance;
    this.labelCredentialRange = labelCredentialRange;
    this.labelKeypadFacilityCode = labelKeypadFacilityCode;
    this.layoutKeypadFacilityCode = layoutKeypadFacilityCode;
    this.layoutKeypadOutputFormat = layoutKeypadOutputFormat;
    this.layoutPanelCompatibility = layoutPanelCompatibility;
    this.layoutReaderOutputFormat = layoutReaderOutputFormat;
    this.lockAdvancedLayout = lockAdvancedLayout;
    this.lockConnectedCalibrateDoorPosition = lockConnectedCalibrateDoorPosition;
    this.lockConnectedRunDiagnostics = lockConnectedRunDiagnostics;
    this.lockConnectedWifi = lockConnectedWifi;
    this.marlinBlinkRapidlyView = marlinBlinkRapidlyView;
    this.marlinBlinkView = marlinBlinkView;
    this.mechOverride = mechOverride;
    this.panelCompatiblity = panelCompatiblity;
    this.progressBar = progressBar;
    this.proppedDoorLabel = proppedDoorLabel;
    this.settingsScrollView = settingsScrollView;
    this.spinnerCredentialPerformance = spinnerCredentialPerformance;
    this.spinnerCredentialRange = spinnerCredentialRange;
    this.spinnerCredentialReadLed = spinnerCredentialReadLed;
    this.spinnerKeypadOutputFormat = spinnerKeypadOutputFormat;
    this.spinnerLockFailMode = spinnerLockFailMode;
    this.spinnerPanelCompatibility = spinnerPanelCompatibility;
    this.spinnerReaderOutputFormat = spinnerReaderOutputFormat;
    this.spinnerStandbyLedColor = spinnerStandbyLedColor;
    this.spinnerStandbyLedState = spinnerStandbyLedState;
    this.sshEnabledText = sshEnabledText;
    this.sshSwitchLayout = sshSwitchLayout;
    this.switchDpsEnable = switchDpsEnable;
    this.switchImmediateRelockEnable = switchImmediateRelockEnable;
    this.switchLockBeeper = switchLockBeeper;
    this.switchLockCredentialEnabled = switchLockCredentialEnabled;
    this.switchLockInteriorBlinking = switchLockInteriorBlinking;
    this.switchLockInteriorBlinkingRapidly = switchLockInteriorBlinkingRapidly;
    this.switchLockInteriorBlinkingRapidlyLabel = switchLockInteriorBlinkingRapidlyLabel;
    this.switchLockProppedDoorEnable = switchLockProppedDoorEnable;
    this.switchMechOverride = switchMechOverride;
    this.textCapabilitiesNone = textCapabilitiesNone;
    this.textCredPerfWarningMessage = textCredPerfWarningMessage;
    this.textCredRangeWarningMessage = textCredRangeWarningMessage;
    this.textHardwareInfo = textHardwareInfo;
    this.textKeypadFacilityCode = textKeypadFacilityCode;
    this.textLockADARelockDelay = textLockADARelockDelay;
    this.textLockADARelockDelayLabel = textLockADARelockDelayLabel;
    this.textLockModel = textLockModel;
    this.textLockProppedDoor = textLockProppedDoor;
    this.textLockRelockDelay = textLockRelockDelay;
    this.textLockRelockDelayLabel = textLockRelockDelayLabel;
    this.textLockTitle = textLockTitle;
    this.textPanelCompatibilityMessage = textPanelCompatibilityMessage;
    this.textWifiIndicator = textWifiIndicator;
    this.troubleShootSectionTitle = troubleShootSectionTitle;
    this.updateFromServer = updateFromServer;
    this.updateFromServerButton = updateFromServerButton;
    this.wifiLabel = wifiLabel;
  }

  /**
   * Returns exactly the LinearLayout that bind was given. The return type is narrower than
   * ViewBinding's View, which Java's covariant return types allow.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument form with a null parent and no attach. With no parent,
   * LayoutInflater does not build LayoutParams from the layout root's layout_ attributes, so the
   * caller's container decides them when the view is added.
   */
  @NonNull
  public static FragmentDeviceSetttingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceSetttingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. When parent is non-null it is still used to build LayoutParams
    // for the root. Attaching is done separately because inflate with attachToRoot true returns
    // the parent, and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.fragment_device_setttings, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, or addView is called on
    // null and throws NullPointerException. With a null parent and false, the tree is left
    // detached.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is added to parent before bind runs. If an id is missing, the NullPointerException
    // from bind is thrown after the view is already attached.
    return bind(root);
  }

  /**
   * Accepts a view tree from any source, not only from inflate. rootView must be a LinearLayout,
   * but that cast happens only in the final constructor call. A root of another type with every id
   * present therefore fails with ClassCastException, while a missing id fails earlier with
   * NullPointerException.
   */
  @NonNull
  public static FragmentDeviceSetttingsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view; id then names the missing one.
    int id;
    // A labelled block, not a loop. break missingId skips the return and falls through to the
    // throw below, with id still holding the failed lookup. Finishing the block normally always
    // reaches the return, so the code after the block runs only when a lookup fails.
    missingId: {
      // The order of lookups decides which id is reported. If batteryIndicator and wifiLabel were
      // both absent, only batteryIndicator would be named, and wifiLabel would show up only once
      // that one is found.
      id = R.id.batteryIndicator;
      // findChildViewById searches beneath rootView and returns null when nothing matches. The
      // result is cast to the variable's type on assignment, so a view with this id but an
      // unrelated class throws ClassCastException here rather than giving null.
      ImageView batteryIndicator = ViewBindings.findChildViewById(rootView, id);
      if (batteryIndicator == null) {
        break missingId;
      }

      id = R.id.bleCredentialLayout;
      LinearLayout bleCredentialLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleCredentialLayout == null) {
        break missingId;
      }

      id = R.id.blePerformanceLayout;
      LinearLayout blePerformanceLayout = ViewBindings.findChildViewById(rootView, id);
      if (blePerformanceLayout == null) {
        break missingId;
      }

      id = R.id.capabilitiesLabel;
      LinearLayout capabilitiesLabel = ViewBindings.findChildViewById(rootView, id);
      if (capabilitiesLabel == null) {
        break missingId;
      }

      // The resource id is device_configuration, while the local variable and field are
      // deviceConfiguration. A text search for one name will not find the other.
      id = R.id.device_configuration;
      LinearLayout deviceConfiguration = ViewBindings.findChildViewById(rootView, id);
      if (deviceConfiguration == null) {
        break missingId;
      }

      id = R.id.deviceNames;
      Spinner deviceNames = ViewBindings.findChildViewById(rootView, id);
      if (deviceNames == null) {
        break missingId;
      }

      id = R.id.device_settings;
      LinearLayout deviceSettings = ViewBindings.findChildViewById(rootView, id);
      if (deviceSettings == null) {
        break missingId;
      }

      id = R.id.editLockNameMerge;
      EditText editLockNameMerge = ViewBindings.findChildViewById(rootView, id);
      if (editLockNameMerge == null) {
        break missingId;
      }

      // The variable type is Spinner here. A view with this id whose class is not a Spinner would
      // fail the assignment cast.
      id = R.id.editLockType;
      Spinner editLockType = ViewBindings.findChildViewById(rootView, id);
      if (editLockType == null) {
        break missingId;
      }

      id = R.id.gatewaySendDeviceLogs;
      RelativeLayout gatewaySendDeviceLogs = ViewBindings.findChildViewById(rootView, id);
      if (gatewaySendDeviceLogs == null) {
        break missingId;
      }

      id = R.id.gatewaySshSwitch;
      SwitchCompat gatewaySshSwitch = ViewBindings.findChildViewById(rootView, id);
      if (gatewaySshSwitch == null) {
        break missingId;
      }

      id = R.id.generalLabel;
      RelativeLayout generalLabel = ViewBindings.findChildViewById(rootView, id);
      if (generalLabel == null) {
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

      id = R.id.hostSettingsLayout;
      RelativeLayout hostSettingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (hostSettingsLayout == null) {
        break missingId;
      }

      id = R.id.imageIndicator;
      ImageView imageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageIndicator == null) {
        break missingId;
      }

      id = R.id.labelBeeper;
      TextView labelBeeper = ViewBindings.findChildViewById(rootView, id);
      if (labelBeeper == null) {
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

      id = R.id.layoutPanelCompatibility;
      LinearLayout layoutPanelCompatibility = ViewBindings.findChildViewById(rootView, id);
      if (layoutPanelCompatibility == null) {
        break missingId;
      }

      id = R.id.layoutReaderOutputFormat;
      LinearLayout layoutReaderOutputFormat = ViewBindings.findChildViewById(rootView, id);
      if (layoutReaderOutputFormat == null) {
        break missingId;
      }

      id = R.id.lockAdvancedLayout;
      // Looked up as a RelativeLayout. If the layout element changes to another container class,
      // this assignment throws ClassCastException instead of reporting a missing id.
      RelativeLayout lockAdvancedLayout = ViewBindings.findChildViewById(rootView, id);
      if (lockAdvancedLayout == null) {
        break missingId;
      }

      id = R.id.lockConnectedCalibrateDoorPosition;
      RelativeLayout lockConnectedCalibrateDoorPosition = ViewBindings.findChildViewById(rootView, id);
      if (lockConnectedCalibrateDoorPosition == null) {
        break missingId;
      }

      id = R.id.lockConnectedRunDiagnostics;
      RelativeLayout lockConnectedRunDiagnostics = ViewBindings.findChildViewById(rootView, id);
      if (lockConnectedRunDiagnostics == null) {
        break missingId;
      }

      id = R.id.lockConnectedWifi;
      LinearLayout lockConnectedWifi = ViewBindings.findChildViewById(rootView, id);
      if (lockConnectedWifi == null) {
        break missingId;
      }

      id = R.id.marlinBlinkRapidlyView;
      LinearLayout marlinBlinkRapidlyView = ViewBindings.findChildViewById(rootView, id);
      if (marlinBlinkRapidlyView == null) {
        break missingId;
      }

      id = R.id.marlinBlinkView;
      LinearLayout marlinBlinkView = ViewBindings.findChildViewById(rootView, id);
      if (marlinBlinkView == null) {
        break missingId;
      }

      id = R.id.mechOverride;
      LinearLayout mechOverride = ViewBindings.findChildViewById(rootView, id);
      if (mechOverride == null) {
        break missingId;
      }

      id = R.id.panelCompatiblity;
      TextView panelCompatiblity = ViewBindings.findChildViewById(rootView, id);
      if (panelCompatiblity == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Looked up as a plain View with no narrower cast, because its only use is being handed to
      // ProgressBarBinding.bind below.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // Runs only after the null check above, so ProgressBarBinding.bind never receives null from
      // here. Any failure inside it happens before the remaining lookups, ahead of a missing
      // proppedDoorLabel or any later id.
      ProgressBarBinding binding_progressBar = ProgressBarBinding.bind(progressBar);

      id = R.id.proppedDoorLabel;
      TextView proppedDoorLabel = ViewBindings.findChildViewById(rootView, id);
      if (proppedDoorLabel == null) {
        break missingId;
      }

      id = R.id.settingsScrollView;
      ScrollView settingsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (settingsScrollView == null) {
        break missingId;
      }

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

      id = R.id.spinnerCredentialReadLed;
      // Declared as AppCompatSpinner, so the view with this id must be an AppCompatSpinner or a
      // subclass of it, or the assignment cast fails.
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

      id = R.id.spinnerPanelCompatibility;
      Spinner spinnerPanelCompatibility = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPanelCompatibility == null) {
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

      id = R.id.sshEnabledText;
      TextView sshEnabledText = ViewBindings.findChildViewById(rootView, id);
      if (sshEnabledText == null) {
        break missingId;
      }

      // The resource id is ssh_switch_layout, while the local variable and field are
      // sshSwitchLayout. Search for both spellings when renaming.
      id = R.id.ssh_switch_layout;
      LinearLayout sshSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (sshSwitchLayout == null) {
        break missingId;
      }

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

      // Cast to TextView. Replacing this element with a switch in the layout would break here
      // unless the switch class extends TextView.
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

      // Looked up as a LinearLayout despite the text prefix. If the element becomes a TextView,
      // this assignment throws ClassCastException.
      id = R.id.textCapabilitiesNone;
      LinearLayout textCapabilitiesNone = ViewBindings.findChildViewById(rootView, id);
      if (textCapabilitiesNone == null) {
        break missingId;
      }

      id = R.id.textCredPerfWarningMessage;
      TextView textCredPerfWarningMessage = ViewBindings.findChildViewById(rootView, id);
      if (textCredPerfWarningMessage == null) {
        break missingId;
      }

      id = R.id.textCredRangeWarningMessage;
      TextView textCredRangeWarningMessage = ViewBindings.findChildViewById(rootView, id);
      if (textCredRangeWarningMessage == null) {
        break missingId;
      }

      id = R.id.textHardwareInfo;
      TextView textHardwareInfo = ViewBindings.findChildViewById(rootView, id);
      if (textHardwareInfo == null) {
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
      TextView textLockTitle = ViewBindings.findChildViewById(rootView, id);
      if (textLockTitle == null) {
        break missingId;
      }

      id = R.id.textPanelCompatibilityMessage;
      TextView textPanelCompatibilityMessage = ViewBindings.findChildViewById(rootView, id);
      if (textPanelCompatibilityMessage == null) {
        break missingId;
      }

      id = R.id.textWifiIndicator;
      TextView textWifiIndicator = ViewBindings.findChildViewById(rootView, id);
      if (textWifiIndicator == null) {
        break missingId;
      }

      id = R.id.troubleShootSectionTitle;
      RelativeLayout troubleShootSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (troubleShootSectionTitle == null) {
        break missingId;
      }

      id = R.id.updateFromServer;
      RelativeLayout updateFromServer = ViewBindings.findChildViewById(rootView, id);
      if (updateFromServer == null) {
        break missingId;
      }

      id = R.id.updateFromServerButton;
      TextView updateFromServerButton = ViewBindings.findChildViewById(rootView, id);
      if (updateFromServerButton == null) {
        break missingId;
      }

      // The last lookup. Reaching the return below means every id before it was found as well.
      id = R.id.wifiLabel;
      TextView wifiLabel = ViewBindings.findChildViewById(rootView, id);
      if (wifiLabel == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only here. binding_progressBar, not the raw progressBar
      // View, fills the progressBar position.
      return new FragmentDeviceSetttingsBinding((LinearLayout) rootView, batteryIndicator,
          bleCredentialLayout, blePerformanceLayout, capabilitiesLabel, deviceConfiguration,
          deviceNames, deviceSettings, editLockNameMerge, editLockType, gatewaySendDeviceLogs,
          gatewaySshSwitch, generalLabel, hardwareInfoLayout, hardwareLabel, hostSettingsLayout,
          imageIndicator, labelBeeper, labelCredentialPerformance, labelCredentialRange,
          labelKeypadFacilityCode, layoutKeypadFacilityCode, layoutKeypadOutputFormat,
          layoutPanelCompatibility, layoutReaderOutputFormat, lockAdvancedLayout,
          lockConnectedCalibrateDoorPosition, lockConnectedRunDiagnostics, lockConnectedWifi,
          marlinBlinkRapidlyView, marlinBlinkView, mechOverride, panelCompatiblity,
          binding_progressBar, proppedDoorLabel, settingsScrollView, spinnerCredentialPerformance,
          spinnerCredentialRange, spinnerCredentialReadLed, spinnerKeypadOutputFormat,
          spinnerLockFailMode, spinnerPanelCompatibility, spinnerReaderOutputFormat,
          spinnerStandbyLedColor, spinnerStandbyLedState, sshEnabledText, sshSwitchLayout,
          switchDpsEnable, switchImmediateRelockEnable, switchLockBeeper,
          switchLockCredentialEnabled, switchLockInteriorBlinking, switchLockInteriorBlinkingRapidly,
          switchLockInteriorBlinkingRapidlyLabel, switchLockProppedDoorEnable, switchMechOverride,
          textCapabilitiesNone, textCredPerfWarningMessage, textCredRangeWarningMessage,
          textHardwareInfo, textKeypadFacilityCode, textLockADARelockDelay,
          textLockADARelockDelayLabel, textLockModel, textLockProppedDoor, textLockRelockDelay,
          textLockRelockDelayLabel, textLockTitle, textPanelCompatibilityMessage, textWifiIndicator,
          troubleShootSectionTitle, updateFromServer, updateFromServerButton, wifiLabel);
    }
    // getResourceName turns the numeric id back into its full package:type/entry name for the
    // message. It throws Resources.NotFoundException if the id does not resolve in these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers get either a complete binding or an
    // exception. The message is the fixed prefix followed by the resource name of the first
    // missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
