/*
 * Connects the views of the inflated lock_advanced_fragment_cte layout to typed public final
 * fields, so callers can use each widget without looking it up by id. The inflate methods build
 * the view tree from that layout, attach it to a parent only when asked, and pass the root to
 * bind. bind looks up each required child by id in a fixed order and passes all of them to the
 * constructor. If any lookup returns null, bind throws a NullPointerException naming the first
 * missing id, so an object returned by bind or inflate has every field set. The fields are
 * assigned once in the constructor and never change.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.telmetia.stingray.R;

/**
 * A binding holds references to views that belong to the inflated tree and creates none of them
 * itself. A binding is usable only while that tree is: once the tree is discarded, its fields
 * point at detached views.
 */
public final class LockAdvancedFragmentCteBinding implements ViewBinding {
  /**
   * The layout's root view: getRoot returns it, and bind obtains it by casting its argument. The
   * layout's root element must therefore be a ScrollView.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final LinearLayout blockConstructionModeLayout;

  @NonNull
  public final TextView connectionTypeText;

  @NonNull
  public final TextView defGatewayIpAddrText;

  @NonNull
  public final TextView fixedIpAddrText;

  @NonNull
  public final LinearLayout lockAdvancedRsiContainer;

  @NonNull
  public final RelativeLayout lockAdvancedRsiLayout;

  @NonNull
  public final LinearLayout lockCredReaderContainer;

  @NonNull
  public final RelativeLayout lockCredentialTypeLayout;

  @NonNull
  public final TextView netmaskText;

  @NonNull
  public final TextView readerSettingsTextView;

  /**
   * The one Spinner in this binding. Adapter setup and selection handling belong to the code that
   * uses the binding, not to this class.
   */
  @NonNull
  public final Spinner spinnerReaderSensitivity;

  @NonNull
  public final LinearLayout spinnerReaderSensitivityLayout;

  @NonNull
  public final TextView sshEnabledText;

  /**
   * The one SwitchCompat in this binding. bind looks it up by id with the same null check as the
   * plain TextViews.
   */
  @NonNull
  public final SwitchCompat switchBlockConstructionModeEnabled;

  @NonNull
  public final TextView textBootloaderEthernet;

  @NonNull
  public final TextView textFirmwareBluetooth;

  @NonNull
  public final TextView textFirmwareBootloaderCredentialReader;

  @NonNull
  public final TextView textFirmwareBootloaderMain;

  @NonNull
  public final TextView textFirmwareBootloaderReader;

  @NonNull
  public final TextView textFirmwareCredentialReader;

  @NonNull
  public final TextView textFirmwareEthernet;

  @NonNull
  public final TextView textFirmwareEthernetMac;

  @NonNull
  public final TextView textFirmwareMain;

  @NonNull
  public final TextView textFirmwareReader;

  @NonNull
  public final TextView textFirmwareWifi;

  @NonNull
  public final TextView textFirmwareWifiMac;

  @NonNull
  public final TextView textGatewayUpTime;

  @NonNull
  public final TextView textHardwareDaysInUse;

  @NonNull
  public final TextView textHardwareManufactureDate;

  @NonNull
  public final TextView textHardwareReaderDaysInUse;

  @NonNull
  public final TextView textHardwareReaderManufactureDate;

  @NonNull
  public final TextView textHardwareReaderSerialNumber;

  @NonNull
  public final TextView textHardwareReaderVersionNumber;

  @NonNull
  public final TextView textHardwareSerialNumber;

  @NonNull
  public final TextView textHardwareVersionNumber;

  @NonNull
  public final TextView textLockDateTime;

  @NonNull
  public final TextView textLockPower;

  @NonNull
  public final TextView textLockType;

  /**
   * The name is kept exactly as the layout's id, because bind looks this view up with
   * R.id.textView2.
   */
  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textWarrantyActivationDate;

  public LockAdvancedFragmentCteBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout blockConstructionModeLayout, @NonNull TextView connectionTypeText,
      @NonNull TextView defGatewayIpAddrText, @NonNull TextView fixedIpAddrText,
      @NonNull LinearLayout lockAdvancedRsiContainer, @NonNull RelativeLayout lockAdvancedRsiLayout,
      @NonNull LinearLayout lockCredReaderContainer,
      @NonNull RelativeLayout lockCredentialTypeLayout, @NonNull TextView netmaskText,
      @NonNull TextView readerSettingsTextView, @NonNull Spinner spinnerReaderSensitivity,
      @NonNull LinearLayout spinnerReaderSensitivityLayout, @NonNull TextView sshEnabledText,
      @NonNull SwitchCompat switchBlockConstructionModeEnabled,
      @NonNull TextView textBootloaderEthernet, @NonNull TextView textFirmwareBluetooth,
      @NonNull TextView textFirmwareBootloaderCredentialReader,
      @NonNull TextView textFirmwareBootloaderMain,
      @NonNull TextView textFirmwareBootloaderReader,
      @NonNull TextView textFirmwareCredentialReader, @NonNull TextView textFirmwareEthernet,
      @NonNull TextView textFirmwareEthernetMac, @NonNull TextView textFirmwareMain,
      @NonNull TextView textFirmwareReader, @NonNull TextView textFirmwareWifi,
      @NonNull TextView textFirmwareWifiMac, @NonNull TextView textGatewayUpTime,
      @NonNull TextView textHardwareDaysInUse, @NonNull TextView textHardwareManufactureDate,
      @NonNull TextView textHardwareReaderDaysInUse,
      @NonNull TextView textHardwareReaderManufactureDate,
      @NonNull TextView textHardwareReaderSerialNumber,
      @NonNull TextView textHardwareReaderVersionNumber,
      @NonNull TextView textHardwareSerialNumber, @NonNull TextView textHardwareVersionNumber,
      @NonNull TextView textLockDateTime, @NonNull TextView textLockPower,
      @NonNull TextView textLockType, @NonNull TextView textView2,
      @NonNull TextView textWarrantyActivationDate) {
    this.rootView = rootView;
    this.blockConstructionModeLayout = blockConstructionModeLayout;
    this.connectionTypeText = connectionTypeText;
    this.defGatewayIpAddrText = defGatewayIpAddrText;
    this.fixedIpAddrText = fixedIpAddrText;
    this.lockAdvancedRsiContainer = lockAdvancedRsiContainer;
    this.lockAdvancedRsiLayout = lockAdvancedRsiLayout;
    this.lockCredReaderContainer = lockCredReaderContainer;
    this.lockCredentialTypeLayout = lockCredentialTypeLayout;
    this.netmaskText = netmaskText;
    this.readerSettingsTextView = readerSettingsTextView;
    this.spinnerReaderSensitivity = spinnerReaderSensitivity;
    this.spinnerReaderSensitivityLayout = spinnerReaderSensitivityLayout;
    this.sshEnabledText = sshEnabledText;
    this.switchBlockConstructionModeEnabled = switchBlockConstructionModeEnabled;
    this.textBootloaderEthernet = textBootloaderEthernet;
    this.textFirmwareBluetooth = textFirmwareBluetooth;
    this.textFirmwareBootloaderCredentialReader = textFirmwareBootloaderCredentialReader;
    this.textFirmwareBootloaderMain = textFirmwareBootloaderMain;
    this.textFirmwareBootloaderReader = textFirmwareBootloaderReader;
    this.textFirmwareCredentialReader = textFirmwareCredentialReader;
    this.textFirmwareEthernet = textFirmwareEthernet;
    this.textFirmwareEthernetMac = textFirmwareEthernetMac;
    this.textFirmwareMain = textFirmwareMain;
    this.textFirmwareReader = textFirmwareReader;
    this.textFirmwareWifi = textFirmwareWifi;
    this.textFirmwareWifiMac = textFirmwareWifiMac;
    this.textGatewayUpTime = textGatewayUpTime;
    this.textHardwareDaysInUse = textHardwareDaysInUse;
    this.textHardwareManufactureDate = textHardwareManufactureDate;
    this.textHardwareReaderDaysInUse = textHardwareReaderDaysInUse;
    this.textHardwareReaderManufactureDate = textHardwareReaderManufactureDate;
    this.textHardwareReaderSerialNumber = textHardwareReaderSerialNumber;
    this.textHardwareReaderVersionNumber = textHardwareReaderVersionNumber;
    this.textHardwareSerialNumber = textHardwareSerialNumber;
    this.textHardwareVersionNumber = textHardwareVersionNumber;
    this.textLockDateTime = textLockDateTime;
    this.textLockPower = textLockPower;
    this.textLockType = textLockType;
    this.textView2 = textView2;
    this.textWarrantyActivationDate = textWarrantyActivationDate;
  }

  /**
   * Meets the ViewBinding contract with a narrower return type, so callers get the ScrollView
   * without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach. With no parent, the inflater cannot create
   * LayoutParams for the root, so the root element's layout_ attributes are not applied until a
   * container assigns its own params.
   */
  @NonNull
  public static LockAdvancedFragmentCteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because the parent is then used directly in
   * addView. If parent is null and attachToParent is false, this behaves like the one-argument
   * overload.
   */
  @NonNull
  public static LockAdvancedFragmentCteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root. The parent is still used to build
    // the root's LayoutParams from its layout_ attributes, so the view fits the container that
    // will hold it.
    View root = inflater.inflate(R.layout.lock_advanced_fragment_cte, parent, false);
    // Attaching is done here, after inflation, so the same code path serves both the attached and
    // detached cases.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the view has been added. If bind throws, the root stays inside parent.
    return bind(root);
  }

  @NonNull
  public static LockAdvancedFragmentCteBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported after the block.
    int id;
    // Every successful path returns at the constructor call inside this block. The code after the
    // block therefore runs only after a break, that is, only when a view is missing.
    missingId: {
      // Lookups follow the constructor's parameter order, which is roughly alphabetical by field
      // name. When several views are missing, only the first in that order is reported. For
      // example, if both connectionTypeText and textLockType are absent, the message names
      // connectionTypeText.
      id = R.id.blockConstructionModeLayout;
      // findViewById searches rootView and its descendants and casts the result to the local
      // variable's type. A view that has this id but a different class raises ClassCastException
      // instead of the missing-view error.
      LinearLayout blockConstructionModeLayout = rootView.findViewById(id);
      if (blockConstructionModeLayout == null) {
        break missingId;
      }

      // If blockConstructionModeLayout was found but this view is absent, id equals
      // R.id.connectionTypeText when the break happens, so that id is what gets reported.
      id = R.id.connectionTypeText;
      TextView connectionTypeText = rootView.findViewById(id);
      if (connectionTypeText == null) {
        break missingId;
      }

      id = R.id.defGatewayIpAddrText;
      TextView defGatewayIpAddrText = rootView.findViewById(id);
      if (defGatewayIpAddrText == null) {
        break missingId;
      }

      id = R.id.fixedIpAddrText;
      TextView fixedIpAddrText = rootView.findViewById(id);
      if (fixedIpAddrText == null) {
        break missingId;
      }

      id = R.id.lockAdvancedRsiContainer;
      LinearLayout lockAdvancedRsiContainer = rootView.findViewById(id);
      if (lockAdvancedRsiContainer == null) {
        break missingId;
      }

      // The container and the RelativeLayout are looked up separately. Finding one does not mean
      // the other exists, so each gets its own null check.
      id = R.id.lockAdvancedRsiLayout;
      RelativeLayout lockAdvancedRsiLayout = rootView.findViewById(id);
      if (lockAdvancedRsiLayout == null) {
        break missingId;
      }

      id = R.id.lockCredReaderContainer;
      LinearLayout lockCredReaderContainer = rootView.findViewById(id);
      if (lockCredReaderContainer == null) {
        break missingId;
      }

      id = R.id.lockCredentialTypeLayout;
      RelativeLayout lockCredentialTypeLayout = rootView.findViewById(id);
      if (lockCredentialTypeLayout == null) {
        break missingId;
      }

      id = R.id.netmaskText;
      TextView netmaskText = rootView.findViewById(id);
      if (netmaskText == null) {
        break missingId;
      }

      id = R.id.readerSettingsTextView;
      TextView readerSettingsTextView = rootView.findViewById(id);
      if (readerSettingsTextView == null) {
        break missingId;
      }

      // The Spinner and the LinearLayout named after it have different ids. Both must be present
      // even if a screen only uses one of them.
      id = R.id.spinnerReaderSensitivity;
      Spinner spinnerReaderSensitivity = rootView.findViewById(id);
      if (spinnerReaderSensitivity == null) {
        break missingId;
      }

      id = R.id.spinnerReaderSensitivityLayout;
      LinearLayout spinnerReaderSensitivityLayout = rootView.findViewById(id);
      if (spinnerReaderSensitivityLayout == null) {
        break missingId;
      }

      id = R.id.sshEnabledText;
      TextView sshEnabledText = rootView.findViewById(id);
      if (sshEnabledText == null) {
        break missingId;
      }

      // Inferred as SwitchCompat. A plain Switch with this id in the layout would fail the cast,
      // not the null check.
      id = R.id.switchBlockConstructionModeEnabled;
      SwitchCompat switchBlockConstructionModeEnabled = rootView.findViewById(id);
      if (switchBlockConstructionModeEnabled == null) {
        break missingId;
      }

      id = R.id.textBootloaderEthernet;
      TextView textBootloaderEthernet = rootView.findViewById(id);
      if (textBootloaderEthernet == null) {
        break missingId;
      }

      id = R.id.textFirmwareBluetooth;
      TextView textFirmwareBluetooth = rootView.findViewById(id);
      if (textFirmwareBluetooth == null) {
        break missingId;
      }

      id = R.id.textFirmwareBootloaderCredentialReader;
      TextView textFirmwareBootloaderCredentialReader = rootView.findViewById(id);
      if (textFirmwareBootloaderCredentialReader == null) {
        break missingId;
      }

      id = R.id.textFirmwareBootloaderMain;
      TextView textFirmwareBootloaderMain = rootView.findViewById(id);
      if (textFirmwareBootloaderMain == null) {
        break missingId;
      }

      id = R.id.textFirmwareBootloaderReader;
      TextView textFirmwareBootloaderReader = rootView.findViewById(id);
      if (textFirmwareBootloaderReader == null) {
        break missingId;
      }

      id = R.id.textFirmwareCredentialReader;
      TextView textFirmwareCredentialReader = rootView.findViewById(id);
      if (textFirmwareCredentialReader == null) {
        break missingId;
      }

      id = R.id.textFirmwareEthernet;
      TextView textFirmwareEthernet = rootView.findViewById(id);
      if (textFirmwareEthernet == null) {
        break missingId;
      }

      id = R.id.textFirmwareEthernetMac;
      TextView textFirmwareEthernetMac = rootView.findViewById(id);
      if (textFirmwareEthernetMac == null) {
        break missingId;
      }

      id = R.id.textFirmwareMain;
      TextView textFirmwareMain = rootView.findViewById(id);
      if (textFirmwareMain == null) {
        break missingId;
      }

      id = R.id.textFirmwareReader;
      TextView textFirmwareReader = rootView.findViewById(id);
      if (textFirmwareReader == null) {
        break missingId;
      }

      id = R.id.textFirmwareWifi;
      TextView textFirmwareWifi = rootView.findViewById(id);
      if (textFirmwareWifi == null) {
        break missingId;
      }

      id = R.id.textFirmwareWifiMac;
      TextView textFirmwareWifiMac = rootView.findViewById(id);
      if (textFirmwareWifiMac == null) {
        break missingId;
      }

      id = R.id.textGatewayUpTime;
      TextView textGatewayUpTime = rootView.findViewById(id);
      if (textGatewayUpTime == null) {
        break missingId;
      }

      // The main hardware fields and the reader hardware fields are separate views with distinct
      // ids. A layout that leaves out the reader section fails at the first reader id it lacks.
      id = R.id.textHardwareDaysInUse;
      TextView textHardwareDaysInUse = rootView.findViewById(id);
      if (textHardwareDaysInUse == null) {
        break missingId;
      }

      id = R.id.textHardwareManufactureDate;
      TextView textHardwareManufactureDate = rootView.findViewById(id);
      if (textHardwareManufactureDate == null) {
        break missingId;
      }

      id = R.id.textHardwareReaderDaysInUse;
      TextView textHardwareReaderDaysInUse = rootView.findViewById(id);
      if (textHardwareReaderDaysInUse == null) {
        break missingId;
      }

      id = R.id.textHardwareReaderManufactureDate;
      TextView textHardwareReaderManufactureDate = rootView.findViewById(id);
      if (textHardwareReaderManufactureDate == null) {
        break missingId;
      }

      id = R.id.textHardwareReaderSerialNumber;
      TextView textHardwareReaderSerialNumber = rootView.findViewById(id);
      if (textHardwareReaderSerialNumber == null) {
        break missingId;
      }

      id = R.id.textHardwareReaderVersionNumber;
      TextView textHardwareReaderVersionNumber = rootView.findViewById(id);
      if (textHardwareReaderVersionNumber == null) {
        break missingId;
      }

      id = R.id.textHardwareSerialNumber;
      TextView textHardwareSerialNumber = rootView.findViewById(id);
      if (textHardwareSerialNumber == null) {
        break missingId;
      }

      id = R.id.textHardwareVersionNumber;
      TextView textHardwareVersionNumber = rootView.findViewById(id);
      if (textHardwareVersionNumber == null) {
        break missingId;
      }

      id = R.id.textLockDateTime;
      TextView textLockDateTime = rootView.findViewById(id);
      if (textLockDateTime == null) {
        break missingId;
      }

      id = R.id.textLockPower;
      TextView textLockPower = rootView.findViewById(id);
      if (textLockPower == null) {
        break missingId;
      }

      id = R.id.textLockType;
      TextView textLockType = rootView.findViewById(id);
      if (textLockType == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      // Last lookup. Reaching the check below means every earlier view was found.
      id = R.id.textWarrantyActivationDate;
      TextView textWarrantyActivationDate = rootView.findViewById(id);
      if (textWarrantyActivationDate == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed. If rootView is not a ScrollView, the result
      // is a ClassCastException, not a missing-view NullPointerException.
      return new LockAdvancedFragmentCteBinding((ScrollView) rootView, blockConstructionModeLayout,
          connectionTypeText, defGatewayIpAddrText, fixedIpAddrText, lockAdvancedRsiContainer,
          lockAdvancedRsiLayout, lockCredReaderContainer, lockCredentialTypeLayout, netmaskText,
          readerSettingsTextView, spinnerReaderSensitivity, spinnerReaderSensitivityLayout,
          sshEnabledText, switchBlockConstructionModeEnabled, textBootloaderEthernet,
          textFirmwareBluetooth, textFirmwareBootloaderCredentialReader, textFirmwareBootloaderMain,
          textFirmwareBootloaderReader, textFirmwareCredentialReader, textFirmwareEthernet,
          textFirmwareEthernetMac, textFirmwareMain, textFirmwareReader, textFirmwareWifi,
          textFirmwareWifiMac, textGatewayUpTime, textHardwareDaysInUse, textHardwareManufactureDate,
          textHardwareReaderDaysInUse, textHardwareReaderManufactureDate,
          textHardwareReaderSerialNumber, textHardwareReaderVersionNumber,
          textHardwareSerialNumber, textHardwareVersionNumber, textLockDateTime, textLockPower,
          textLockType, textView2, textWarrantyActivationDate);
    }
    // Runs only after a break. getResourceName turns the stored integer id into its full resource
    // name, so the message shows a readable identifier rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException. Callers that want to recover from a
    // layout lacking one of these ids must catch that type, and no partly filled binding is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
