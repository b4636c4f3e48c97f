/*
 * Gives typed access to the 44 child views of the wifi_configuration_fragment layout, plus its
 * ScrollView root, through final fields, so callers do not repeat ID lookups. The inflate methods
 * build the view tree from the layout resource and may add it to a parent, then pass the root to
 * bind. bind looks up each child ID in a fixed order and builds the binding only if every lookup
 * succeeds. Otherwise it throws, naming the first ID it could not find. An instance holds nothing
 * but these references, and getRoot returns the root.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.CustomSpinner;

/**
 * Holds one reference per required child view found beneath the root. Every field is final and set
 * once in the constructor, so a binding keeps pointing at the views present when bind ran.
 */
public final class WifiConfigurationFragmentBinding implements ViewBinding {
  /**
   * The top view of the layout. bind casts the root it is given to ScrollView, so a layout whose
   * top element is some other class fails with ClassCastException.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * The child fields from here on are sorted by name in case-sensitive order, which is why
   * editLockWifiSSID comes before editLockWifiServer. The constructor parameters and the lookups
   * in bind follow the same order.
   */
  @NonNull
  public final TextView apConfigDivider;

  @NonNull
  public final AppCompatButton buttonSendLink;

  @NonNull
  public final AppCompatTextView captureSuccessMessage;

  @NonNull
  public final LinearLayout commModeLayout;

  @NonNull
  public final RadioGroup commModeRadioGroup;

  @NonNull
  public final ViewSwitcher commModeSwitcher;

  @NonNull
  public final RadioButton commModeUsb;

  @NonNull
  public final RadioButton commModeWifi;

  @NonNull
  public final EditText editLockWifiPassword;

  @NonNull
  public final EditText editLockWifiSSID;

  @NonNull
  public final EditText editLockWifiServer;

  @NonNull
  public final EditText editLockWifiUser;

  @NonNull
  public final LinearLayout hostConfigFragmentInWifi;

  @NonNull
  public final TextView labelLockWifiKeyIndex;

  @NonNull
  public final TextView labelLockWifiSecurity;

  @NonNull
  public final TextView labelWifiNetwork;

  @NonNull
  public final LinearLayout layoutConnectionTest;

  @NonNull
  public final RelativeLayout layoutKeyIndex;

  @NonNull
  public final LinearLayout layoutPassword;

  @NonNull
  public final LinearLayout layoutSSID;

  @NonNull
  public final RelativeLayout layoutSecurity;

  @NonNull
  public final LinearLayout layoutShowPassword;

  @NonNull
  public final LinearLayout layoutUser;

  @NonNull
  public final RelativeLayout layoutWifiNetwork;

  @NonNull
  public final TextView lockWifiKeyIndex;

  @NonNull
  public final RadioButton radioDns;

  @NonNull
  public final RadioButton radioIp;

  @NonNull
  public final RadioGroup radioLockWifiHost;

  @NonNull
  public final RadioGroup radioLockWifiSecurityEnabled;

  @NonNull
  public final RadioButton radioSecured;

  @NonNull
  public final RadioButton radioUnsecured;

  @NonNull
  public final LinearLayout rowSaveNetworks;

  @NonNull
  public final LinearLayout rowSwitchWifi;

  @NonNull
  public final TextView securityId;

  @NonNull
  public final CheckBox showPasswordCheckBox;

  @NonNull
  public final CustomSpinner spinnerLockWifiNetwork;

  @NonNull
  public final CustomSpinner spinnerLockWifiSecurity;

  @NonNull
  public final SwitchCompat switchSaveNetworks;

  @NonNull
  public final SwitchCompat switchWifi;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final LinearLayout usbLayout;

  @NonNull
  public final LinearLayout wifiLayout;

  @NonNull
  public final LinearLayout wifiSettingsLayout;

  /**
   * Takes the root and the 44 children by position, in name order. Many parameters share a type
   * (for example, eleven LinearLayouts), so swapping two arguments still compiles but binds the
   * wrong views. Keep this list in step with the call at the end of bind.
   */
  public WifiConfigurationFragmentBinding(@NonNull ScrollView rootView,
      @NonNull TextView apConfigDivider, @NonNull AppCompatButton buttonSendLink,
      @NonNull AppCompatTextView captureSuccessMessage, @NonNull LinearLayout commModeLayout,
      @NonNull RadioGroup commModeRadioGroup, @NonNull ViewSwitcher commModeSwitcher,
      @NonNull RadioButton commModeUsb, @NonNull RadioButton commModeWifi,
      @NonNull EditText editLockWifiPassword, @NonNull EditText editLockWifiSSID,
      @NonNull EditText editLockWifiServer, @NonNull EditText editLockWifiUser,
      @NonNull LinearLayout hostConfigFragmentInWifi, @NonNull TextView labelLockWifiKeyIndex,
      @NonNull TextView labelLockWifiSecurity, @NonNull TextView labelWifiNetwork,
      @NonNull LinearLayout layoutConnectionTest, @NonNull RelativeLayout layoutKeyIndex,
      @NonNull LinearLayout layoutPassword, @NonNull LinearLayout layoutSSID,
      @NonNull RelativeLayout layoutSecurity, @NonNull LinearLayout layoutShowPassword,
      @NonNull LinearLayout layoutUser, @NonNull RelativeLayout layoutWifiNetwork,
      @NonNull TextView lockWifiKeyIndex, @NonNull RadioButton radioDns, @NonNull RadioButton radioIp,
      @NonNull RadioGroup radioLockWifiHost, @NonNull RadioGroup radioLockWifiSecurityEnabled,
      @NonNull RadioButton radioSecured, @NonNull RadioButton radioUnsecured,
      @NonNull LinearLayout rowSaveNetworks, @NonNull LinearLayout rowSwitchWifi,
      @NonNull TextView securityId, @NonNull CheckBox showPasswordCheckBox,
      @NonNull CustomSpinner spinnerLockWifiNetwork,
      @NonNull CustomSpinner spinnerLockWifiSecurity, @NonNull SwitchCompat switchSaveNetworks,
      @NonNull SwitchCompat switchWifi, @NonNull TextView textView4, @NonNull TextView textView5,
      @NonNull LinearLayout usbLayout, @NonNull LinearLayout wifiLayout,
      @NonNull LinearLayout wifiSettingsLayout) {
    // Plain assignments with no checks. @NonNull is only an annotation, so a direct caller that
    // passes null gets a null field without any error here.
    this.rootView = rootView;
    this.apConfigDivider = apConfigDivider;
    this.buttonSendLink = buttonSendLink;
    this.captureSuccessMessage = captureSuccessMessage;
    this.commModeLayout = commModeLayout;
    this.commModeRadioGroup = commModeRadioGroup;
    this.commModeSwitcher = commModeSwitcher;
    this.commModeUsb = commModeUsb;
    this.commModeWifi = commModeWifi;
    this.editLockWifiPassword = editLockWifiPassword;
    this.editLockWifiSSID = editLockWifiSSID;
    this.editLockWifiServer = editLockWifiServer;
    this.editLockWifiUser = editLockWifiUser;
    this.hostConfigFragmentInWifi = hostConfigFragmentInWifi;
    this.labelLockWifiKeyIndex = labelLockWifiKeyIndex;
    this.labelLockWifiSecurity = labelLockWifiSecurity;
    this.labelWifiNetwork = labelWifiNetwork;
    this.layoutConnectionTest = layoutConnectionTest;
    this.layoutKeyIndex = layoutKeyIndex;
    this.layoutPassword = layoutPassword;
    this.layoutSSID = layoutSSID;
    this.layoutSecurity = layoutSecurity;
    this.layoutShowPassword = layoutShowPassword;
    this.layoutUser = layoutUser;
    this.layoutWifiNetwork = layoutWifiNetwork;
    this.lockWifiKeyIndex = lockWifiKeyIndex;
    this.radioDns = radioDns;
    this.radioIp = radioIp;
    this.radioLockWifiHost = radioLockWifiHost;
    this.radioLockWifiSecurityEnabled = radioLockWifiSecurityEnabled;
    this.radioSecured = radioSecured;
    this.radioUnsecured = radioUnsecured;
    this.rowSaveNetworks = rowSaveNetworks;
    this.rowSwitchWifi = rowSwitchWifi;
    this.securityId = securityId;
    this.showPasswordCheckBox = showPasswordCheckBox;
    this.spinnerLockWifiNetwork = spinnerLockWifiNetwork;
    this.spinnerLockWifiSecurity = spinnerLockWifiSecurity;
    this.switchSaveNetworks = switchSaveNetworks;
    this.switchWifi = switchWifi;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.usbLayout = usbLayout;
    this.wifiLayout = wifiLayout;
    this.wifiSettingsLayout = wifiSettingsLayout;
  }

  /**
   * Returns the ScrollView given at construction. Every child field was found beneath this view,
   * so this is the view to hand to whatever displays the layout.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the inflater has no parent from which to build LayoutParams
   * for the root element's layout attributes.
   */
  @NonNull
  public static WifiConfigurationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater so the root gets LayoutParams suited to that parent type.
   * Attach is always false, so inflate returns the layout's own root rather than the parent, and
   * attaching is done by hand below. This keeps bind working on the real root in both cases.
   */
  @NonNull
  public static WifiConfigurationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wifi_configuration_fragment, parent, false);
    // If attachToParent is true while parent is null, addView is called on null and throws
    // NullPointerException before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView. If a required view is missing, the exception is thrown while the
    // root is already attached to the parent.
    return bind(root);
  }

  /**
   * Works on an already-inflated tree, for example one inflated by other code. It checks the 44
   * IDs one by one and returns a new binding only after all are found.
   */
  @NonNull
  public static WifiConfigurationFragmentBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup failed. The message below is built from that ID.
    int id;
    // Each failed lookup breaks out of this block to the throw after it, so the return statement
    // is the only normal exit. For example, if commModeSwitcher is absent, the five lookups before
    // it succeed, id is set to R.id.commModeSwitcher, and the break skips every later lookup.
    missingId: {
      // findChildViewById searches the root's children and their descendants, never the root
      // itself. It returns null when the root is not a ViewGroup, so such a root always fails here
      // with the apConfigDivider ID. Among several views sharing an ID, the first one found in
      // child order wins.
      id = R.id.apConfigDivider;
      TextView apConfigDivider = ViewBindings.findChildViewById(rootView, id);
      if (apConfigDivider == null) {
        break missingId;
      }

      id = R.id.buttonSendLink;
      // The generic result is cast to the declared local type on assignment. A view that has this
      // ID but is not an AppCompatButton therefore throws ClassCastException here, not the
      // missing-ID exception.
      AppCompatButton buttonSendLink = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendLink == null) {
        break missingId;
      }

      id = R.id.captureSuccessMessage;
      AppCompatTextView captureSuccessMessage = ViewBindings.findChildViewById(rootView, id);
      if (captureSuccessMessage == null) {
        break missingId;
      }

      id = R.id.commModeLayout;
      LinearLayout commModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (commModeLayout == null) {
        break missingId;
      }

      id = R.id.commModeRadioGroup;
      RadioGroup commModeRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (commModeRadioGroup == null) {
        break missingId;
      }

      id = R.id.commModeSwitcher;
      ViewSwitcher commModeSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (commModeSwitcher == null) {
        break missingId;
      }

      id = R.id.commModeUsb;
      RadioButton commModeUsb = ViewBindings.findChildViewById(rootView, id);
      if (commModeUsb == null) {
        break missingId;
      }

      id = R.id.commModeWifi;
      RadioButton commModeWifi = ViewBindings.findChildViewById(rootView, id);
      if (commModeWifi == null) {
        break missingId;
      }

      id = R.id.editLockWifiPassword;
      EditText editLockWifiPassword = ViewBindings.findChildViewById(rootView, id);
      if (editLockWifiPassword == null) {
        break missingId;
      }

      id = R.id.editLockWifiSSID;
      EditText editLockWifiSSID = ViewBindings.findChildViewById(rootView, id);
      if (editLockWifiSSID == null) {
        break missingId;
      }

      id = R.id.editLockWifiServer;
      EditText editLockWifiServer = ViewBindings.findChildViewById(rootView, id);
      if (editLockWifiServer == null) {
        break missingId;
      }

      id = R.id.editLockWifiUser;
      EditText editLockWifiUser = ViewBindings.findChildViewById(rootView, id);
      if (editLockWifiUser == null) {
        break missingId;
      }

      id = R.id.hostConfigFragmentInWifi;
      LinearLayout hostConfigFragmentInWifi = ViewBindings.findChildViewById(rootView, id);
      if (hostConfigFragmentInWifi == null) {
        break missingId;
      }

      id = R.id.labelLockWifiKeyIndex;
      TextView labelLockWifiKeyIndex = ViewBindings.findChildViewById(rootView, id);
      if (labelLockWifiKeyIndex == null) {
        break missingId;
      }

      id = R.id.labelLockWifiSecurity;
      TextView labelLockWifiSecurity = ViewBindings.findChildViewById(rootView, id);
      if (labelLockWifiSecurity == null) {
        break missingId;
      }

      id = R.id.labelWifiNetwork;
      TextView labelWifiNetwork = ViewBindings.findChildViewById(rootView, id);
      if (labelWifiNetwork == null) {
        break missingId;
      }

      id = R.id.layoutConnectionTest;
      LinearLayout layoutConnectionTest = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnectionTest == null) {
        break missingId;
      }

      id = R.id.layoutKeyIndex;
      RelativeLayout layoutKeyIndex = ViewBindings.findChildViewById(rootView, id);
      if (layoutKeyIndex == null) {
        break missingId;
      }

      id = R.id.layoutPassword;
      LinearLayout layoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.layoutSSID;
      LinearLayout layoutSSID = ViewBindings.findChildViewById(rootView, id);
      if (layoutSSID == null) {
        break missingId;
      }

      id = R.id.layoutSecurity;
      RelativeLayout layoutSecurity = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecurity == null) {
        break missingId;
      }

      id = R.id.layoutShowPassword;
      LinearLayout layoutShowPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutShowPassword == null) {
        break missingId;
      }

      id = R.id.layoutUser;
      LinearLayout layoutUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutUser == null) {
        break missingId;
      }

      id = R.id.layoutWifiNetwork;
      RelativeLayout layoutWifiNetwork = ViewBindings.findChildViewById(rootView, id);
      if (layoutWifiNetwork == null) {
        break missingId;
      }

      id = R.id.lockWifiKeyIndex;
      TextView lockWifiKeyIndex = ViewBindings.findChildViewById(rootView, id);
      if (lockWifiKeyIndex == null) {
        break missingId;
      }

      id = R.id.radioDns;
      RadioButton radioDns = ViewBindings.findChildViewById(rootView, id);
      if (radioDns == null) {
        break missingId;
      }

      id = R.id.radioIp;
      RadioButton radioIp = ViewBindings.findChildViewById(rootView, id);
      if (radioIp == null) {
        break missingId;
      }

      id = R.id.radioLockWifiHost;
      RadioGroup radioLockWifiHost = ViewBindings.findChildViewById(rootView, id);
      if (radioLockWifiHost == null) {
        break missingId;
      }

      id = R.id.radioLockWifiSecurityEnabled;
      RadioGroup radioLockWifiSecurityEnabled = ViewBindings.findChildViewById(rootView, id);
      if (radioLockWifiSecurityEnabled == null) {
        break missingId;
      }

      id = R.id.radioSecured;
      RadioButton radioSecured = ViewBindings.findChildViewById(rootView, id);
      if (radioSecured == null) {
        break missingId;
      }

      id = R.id.radioUnsecured;
      RadioButton radioUnsecured = ViewBindings.findChildViewById(rootView, id);
      if (radioUnsecured == null) {
        break missingId;
      }

      id = R.id.rowSaveNetworks;
      LinearLayout rowSaveNetworks = ViewBindings.findChildViewById(rootView, id);
      if (rowSaveNetworks == null) {
        break missingId;
      }

      id = R.id.rowSwitchWifi;
      LinearLayout rowSwitchWifi = ViewBindings.findChildViewById(rootView, id);
      if (rowSwitchWifi == null) {
        break missingId;
      }

      id = R.id.securityId;
      TextView securityId = ViewBindings.findChildViewById(rootView, id);
      if (securityId == null) {
        break missingId;
      }

      id = R.id.showPasswordCheckBox;
      CheckBox showPasswordCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (showPasswordCheckBox == null) {
        break missingId;
      }

      // The matching view in the layout must be a CustomSpinner or a subclass, for the same cast
      // reason as the typed lookups above.
      id = R.id.spinnerLockWifiNetwork;
      CustomSpinner spinnerLockWifiNetwork = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLockWifiNetwork == null) {
        break missingId;
      }

      id = R.id.spinnerLockWifiSecurity;
      CustomSpinner spinnerLockWifiSecurity = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLockWifiSecurity == null) {
        break missingId;
      }

      id = R.id.switchSaveNetworks;
      SwitchCompat switchSaveNetworks = ViewBindings.findChildViewById(rootView, id);
      if (switchSaveNetworks == null) {
        break missingId;
      }

      id = R.id.switchWifi;
      SwitchCompat switchWifi = ViewBindings.findChildViewById(rootView, id);
      if (switchWifi == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.usbLayout;
      LinearLayout usbLayout = ViewBindings.findChildViewById(rootView, id);
      if (usbLayout == null) {
        break missingId;
      }

      id = R.id.wifiLayout;
      LinearLayout wifiLayout = ViewBindings.findChildViewById(rootView, id);
      if (wifiLayout == null) {
        break missingId;
      }

      // The last lookup. Reaching the return below proves that all 44 views were found.
      id = R.id.wifiSettingsLayout;
      LinearLayout wifiSettingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (wifiSettingsLayout == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after every child lookup has succeeded. A wrong root
      // class with all children present therefore gives ClassCastException instead of the
      // missing-ID message. Arguments are passed positionally in constructor order.
      return new WifiConfigurationFragmentBinding((ScrollView) rootView, apConfigDivider,
          buttonSendLink, captureSuccessMessage, commModeLayout, commModeRadioGroup,
          commModeSwitcher, commModeUsb, commModeWifi, editLockWifiPassword, editLockWifiSSID,
          editLockWifiServer, editLockWifiUser, hostConfigFragmentInWifi, labelLockWifiKeyIndex,
          labelLockWifiSecurity, labelWifiNetwork, layoutConnectionTest, layoutKeyIndex,
          layoutPassword, layoutSSID, layoutSecurity, layoutShowPassword, layoutUser,
          layoutWifiNetwork, lockWifiKeyIndex, radioDns, radioIp, radioLockWifiHost,
          radioLockWifiSecurityEnabled, radioSecured, radioUnsecured, rowSaveNetworks,
          rowSwitchWifi, securityId, showPasswordCheckBox, spinnerLockWifiNetwork,
          spinnerLockWifiSecurity, switchSaveNetworks, switchWifi, textView4, textView5, usbLayout,
          wifiLayout, wifiSettingsLayout);
    }
    // getResourceName gives the full name of the failing ID, in the form
    // package:id/commModeSwitcher. It throws Resources.NotFoundException instead if the ID cannot
    // be resolved by the root's Resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as NullPointerException. For the example above, the message reads
    // "Missing required view with ID: " followed by that full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
