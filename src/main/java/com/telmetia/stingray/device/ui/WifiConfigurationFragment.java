/*
 * Lets the user view and edit the WiFi and server (host) settings of the current device, and
 * choose USB or WiFi as the communication mode on devices that support it. onViewCreated reads the
 * current configuration from the WifiController singleton, fills the form and wires the listeners.
 * The save action runs saveWifiConfig. That goes through validate, validateHostSettings and
 * saveConfig to saveWifiDeviceSettings, which either updates the device through
 * DeviceSettingsController or writes WiFi directly through WifiController. Write completion
 * reaches onWifiControllerWrite, then syncSuccessful and a re-read, which ends in
 * onWifiControllerRead. The fragment and the singletons share state: config, hostConfig, the
 * current SSID, the WiFi switch and the pending WifiData builder. Controller listeners are
 * registered in onResume and removed in onPause.
 */
package com.telmetia.stingray.device.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.telmetia.blecore.central.devices.KrillDevice;
import com.telmetia.blecore.data.WifiData;
import com.telmetia.blecore.data.parameters.WifiParameters;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.common.exception.UnAuthorizedException;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.data.FragmentTags;
import com.telmetia.stingray.common.environment.AlStingrayEnvironment;
import com.telmetia.stingray.common.ui.CustomSpinner;
import com.telmetia.stingray.common.ui.SpinnerStringAdapter;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.PreferenceUtility;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.stingray.common.utility.ValidationUtility;
import com.telmetia.stingray.device.ListDevicesActivity;
import com.telmetia.stingray.device.data.HostConfig;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.DoorSyncController;
import com.telmetia.stingray.device.domain.IWifiController;
import com.telmetia.stingray.device.domain.PermissionController;
import com.telmetia.stingray.device.domain.WifiController;
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility;
import com.telmetia.stingray.user.utility.AlAccountSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * Configures the WiFi and host settings of a device.
 */
public class WifiConfigurationFragment extends DeviceSettingsBaseFragment implements
  AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, IWifiController, DeviceSettingsController.DeviceConfigListener, IDrawerEnable, WifiListDialogFragment.WifiListToWifiConfigListener, WifiController.OnWifiReadListener {

  // UI elements
  @BindView(R.id.showPasswordCheckBox)
  public CheckBox showPasswordCheckBox;

  @BindView(R.id.editLockWifiSSID)
  public EditText editSSID;

  @BindView(R.id.editLockWifiPassword)
  public EditText editPassword;

  @BindView(R.id.editLockWifiUser)
  public EditText editUser;

  @BindView(R.id.editLockWifiServer)
  public EditText editServer;

  @BindView(R.id.rowSwitchWifi)
  public View rowSwitchWifi;

  @BindView(R.id.layoutPassword)
  public View layoutPassword;

  @BindView(R.id.layoutUser)
  public View layoutUser;

  @BindView(R.id.layoutKeyIndex)
  public View layoutKeyIndex;

  @BindView(R.id.layoutShowPassword)
  public View layoutShowPassword;

  @BindView(R.id.layoutSSID)
  public View layoutSSID;

  @BindView(R.id.lockWifiKeyIndex)
  public TextView wifiKeyIndex;

  @BindView(R.id.spinnerLockWifiSecurity)
  public CustomSpinner spinnerWifiSecurity;

  @BindView(R.id.spinnerLockWifiNetwork)
  public CustomSpinner spinnerWifiNetwork;

  @BindView(R.id.switchWifi)
  public SwitchCompat switchWifi;

  @BindView(R.id.switchSaveNetworks)
  public SwitchCompat switchSaveNetworks;

  @BindView(R.id.layoutConnectionTest)
  public View layoutConnectionTest;

  @BindView(R.id.buttonSendLink)
  public Button buttonSendLink;

  @BindView(R.id.layoutWifiNetwork)
  public View layoutWiFiSelect;

  @BindView(R.id.radioLockWifiSecurityEnabled)
  public RadioGroup radioSecurityEnabled;

  @BindView(R.id.radioSecured)
  public RadioButton secured;

  @BindView(R.id.radioLockWifiHost)
  public RadioGroup radioHost;

  @BindView(R.id.radioIp)
  public RadioButton radioBtnIp;

  @BindView(R.id.apConfigDivider)
  public View layoutDivider;

  @BindView(R.id.radioDns)
  public RadioButton radioBtnDns;

  @BindView(R.id.radioUnsecured)
  public RadioButton unSecured;

  @BindView(R.id.hostConfigFragmentInWifi)
  public View hostConfigGroup;

  @BindView(R.id.wifiLayout)
  public LinearLayout wifiLayout;

  @BindView(R.id.wifiSettingsLayout)
  public LinearLayout wifiSettingsLayout;

  @BindView(R.id.usbLayout)
  public LinearLayout usbLayout;

  @BindView(R.id.commModeLayout)
  public LinearLayout commModeLayout;

  @BindView(R.id.commModeSwitcher)
  public ViewSwitcher commModeSwitcher;

  @BindView(R.id.commModeRadioGroup)
  public RadioGroup commModeRadioGroup;

  @BindView(R.id.commModeWifi)
  public RadioButton commModeWifi;

  @BindView(R.id.commModeUsb)
  public RadioButton commModeUsb;

  /**
   * Set to true each time the form is filled from stored data. The first focus on the password
   * field then clears the shown password, so the user types a new one instead of editing it.
   */
  public boolean firstPasswordChange = false;

  /**
   * Assigned in onAttach before the superclass call. Used for error dialogs, the network list
   * adapter, the keyboard helper and the messaging-app check.
   */
  public Context context = null;

  //Holds the Wifi config currently written to the BLE device
  public WifiParameters config;

  /**
   * Server, discovery type and secure flag for the current environment's base URL. It is used when
   * no device config was read, or when the account is not non-Engage managed. It is kept across
   * recreation under "HostConfigExtra".
   */
  public HostConfig hostConfig;

  /**
   * Built once in onResume around the shared scanResults list. onWifiScanResults pushes new scan
   * data into it.
   */
  public NetworkListAdapter networkListAdapter;

  /**
   * Guard that keeps the network spinner from opening the network list dialog again while one is
   * pending. It is cleared on selection, cancel, error, reset and destroy.
   */
  public boolean isNetworkListRequest = false;

  /**
   * Picks the branch of onWifiControllerRead: true opens the connection test screen, false
   * confirms the save and leaves this screen. It is mirrored into WifiController whenever it
   * changes.
   */
  public boolean testingWifiConnection;

  /**
   * Cleared each time the network list dialog is opened, and refilled from onWifiScanResults.
   */
  public ArrayList<WifiData> scanResults = new ArrayList<>();

  /**
   * While true, a spinner selection that would open the network list dialog opens nothing. The
   * spinner listener resets it to false after every selection event.
   */
  public boolean isPreventDialogShow = false;

  /**
   * Checked against the application role for SAVE_WIFI_CONFIG. The result picks the menu, enables
   * or disables the form controls and gates both save paths.
   */
  @Inject
  public PermissionController permissionController;

  /**
   * getInstance()
   */
  public static WifiConfigurationFragment getInstance() {
    // Returns a new fragment with no arguments. All state is read later from the controller
    // singletons in onViewCreated.
    WifiConfigurationFragment fragment = new WifiConfigurationFragment();

    return fragment;
  }

  /**
   * Shows the saving progress text while the controller reports it is connecting to the server.
   */
  @Override
  public void connectingServer() {
    setProgress(getString(R.string.progress_saving));
  }

  // IDrawerEnable
  @Override
  public void enablesDrawer(boolean enables) {

  }

  /**
   * onAttach(Context context)
   */
  @Override
  public void onAttach(@NotNull Context context) {
    // setHasOptionsMenu must be called so that onCreateOptionsMenu and onOptionsItemSelected are
    // invoked for this fragment.
    this.context = context;
    setHasOptionsMenu(true);
    super.onAttach(context);
  }

  /**
   * Called when the network list dialog ends without a choice. It clears the form and both dialog
   * guards, so choosing from the spinner can open the list again.
   */
  @Override
  public void onCancel() {
    resetUIElements();
    isNetworkListRequest = false;
    isPreventDialogShow = false;
  }

  // CompoundButton.OnCheckedChangeListener
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    // Only switchWifi is registered with this listener (see onViewCreated). Its state is mirrored
    // into WifiController, so the controller and the form agree on whether WiFi is enabled.
    switch (buttonView.getId()) {
      case R.id.switchWifi:
        // Switching off hides the settings and the host group but keeps the typed values.
        // saveConfig then writes saveConfigs "F" and an empty SSID.
        if (!isChecked) {
          WifiController.getInstance().setWifiSwitch(false);
          wifiSettingsLayout.setVisibility(View.GONE);
          hostConfigGroup.setVisibility(View.GONE);
        } else {
          WifiController.getInstance().setWifiSwitch(true);
          wifiSettingsLayout.setVisibility(View.VISIBLE);
          // The connection test row is shown only when the web device's components report WiFi
          // test capability. Switching on never hides a row that is already visible.
          if (DeviceSettingsController.getInstance().isDeviceHavingWifiTestCapabilities(DeviceSettingsController.getInstance().getCurrWebDevice().getComponents())) {
            layoutConnectionTest.setVisibility(View.VISIBLE);
          }
          // Only non-Engage-managed accounts edit the host fields by hand; Engage accounts take
          // them from hostConfig in saveConfig.
          if (AlAccountSettings.isNonEngageManaged()) {
            if (config == null) {
              // With no device config read, hostConfig is refreshed from the environment so
              // setHostConfigFields has defaults to show. setHostConfigFields prefers config
              // whenever it is non-null.
              hostConfig = WifiController.getInstance().getHostConfig(AlStingrayEnvironment.getCurrent().getBaseOrcaUrl());
            }
            setHostConfigFields();
            hostConfigGroup.setVisibility(View.VISIBLE);
          }
        }
        break;
    }
  }

  /**
   * onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
   */
  @Override
  public void onCreateOptionsMenu(@NotNull final Menu menu, @NotNull final MenuInflater inflater) {
    // Capture mode gets a finish action, users without save permission get an empty menu, and
    // everyone else gets the save action handled in onOptionsItemSelected.
    if (DeviceSettingsController.getInstance().isCaptureMode()) {
      inflater.inflate(R.menu.general_finish_action, menu);
    } else if (!permissionController.hasPermission(PermissionController.Action.SAVE_WIFI_CONFIG, EngageApplication.getRole())) {
      inflater.inflate(R.menu.general_empty_actions, menu);
    } else {
      inflater.inflate(R.menu.group_save_actions, menu);
    }
    super.onCreateOptionsMenu(menu, inflater);
  }

  /**
   * onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   */
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Records the screen view before inflating. The view is not attached to the container because
    // the fragment manager attaches it.
    AlLog.trackScreen(getString(R.string.screen_device_more_settings_wifi));
    return inflater.inflate(R.layout.wifi_configuration_fragment, container, false);
  }

  /**
   * onDestroy()
   */
  @Override
  public void onDestroy() {
    // Clears the dialog guard, unregisters the DeviceSettingsController listeners registered in
    // onViewCreated and saveWifiDeviceSettings, and disposes the inherited subscriptions.
    isNetworkListRequest = false;
    super.onDestroy();
    DeviceSettingsController.getInstance().unregisterListeners();
    compositeDisposable.dispose();
  }

  /**
   * Three paths. Devices without USB communication mode use the base class behaviour. USB mode
   * writes only host settings, or none for Engage accounts. WiFi mode builds, checks and saves the
   * full WiFi configuration.
   */
  @Override
  public void onDeviceSave(boolean isConnected) {
    if (!DeviceSettingsController.getInstance().isUsbCommunicationModeSupported(DeviceSettingsController.getInstance().getCurrWebDevice())) {
      super.onDeviceSave(isConnected);
    } else if (commModeUsb.isChecked()) {
      if (AlAccountSettings.isNonEngageManaged()) {
        WifiController instance = WifiController.getInstance();
        // Reuses the builder left in WifiController by an earlier save, so WiFi values already
        // pending are kept. A fresh builder starts with saveConfigs "T".
        WifiData.Builder dataBuilder = instance.getWifiDataBuilder();
        if (dataBuilder == null) {
          dataBuilder = new WifiData.Builder();
          dataBuilder.setSaveConfigs("T");
        }
        // Host fields come from the form only when they validate. validateHostSettings shows its
        // own error dialog.
        if (validateHostSettings(getActivity())) {
          dataBuilder.setDiscoveryType(getDiscoveryType(radioBtnIp.isChecked()));
          dataBuilder.setServer(editServer.getText().toString().trim());
          dataBuilder.setSecureConnection(getSecureConnString(secured.isChecked()));
        }
          instance.setWifiDataBuilder(dataBuilder);
          // The built data is converted to WifiParameters and stored both in config and in the
          // shared device config data, so later reads of either see the same host settings.
          config = instance.wifiDataToParameter(dataBuilder.build());
          DeviceSettingsController.getInstance().getConfigData().setWifiPrmtrs(config);
          try {
            // Registering before the write makes sure onWifiControllerWrite and
            // onWifiControllerRead reach this fragment for this write.
            WifiController.getInstance().registerListener(this);
            instance.writeHostConfig(dataBuilder, context);
          } catch (UnAuthorizedException | IllegalArgumentException e) {
            DialogUtility.showError(context, getString(R.string.generic_error), e.getMessage());
          }
      } else {
        // Engage accounts in USB mode have nothing to write here, so the save is confirmed and the
        // screen closes.
        dismissProgress();
        if (isVisible()) {
          SnackbarUtility.showMessage(getContext(), getView(), -1,
            getString(R.string.ui_device_update), -1);
        }
        if (getActivity() != null) {
          // popBackStackImmediate throws IllegalStateException after the state has been saved, so
          // the pop is skipped in that case.
          if (!getActivity().getSupportFragmentManager().isStateSaved()) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
          }
        }
      }
    } else {
      // WiFi mode follows the same build, IP check and save sequence as the non-USB branch of
      // saveWifiConfig. A null builder means validation failed.
      WifiData.Builder saveConfig = saveConfig();
      if (saveConfig != null) {
        WifiData data = saveConfig.build();
        if (WifiController.getInstance().isValidIPAddress(data)) {
          saveWifiDeviceSettings(saveConfig, data);
        } else {
          DialogUtility.showError(this.context, this.getString(R.string.generic_error),
            this.getString(R.string.ui_invalidIPAddressMessage));
        }
      } else {
        DialogUtility.showError(this.context, this.getString(R.string.generic_error),
                this.getString(R.string.ui_bleErrorInvalidWifiConfig));
      }
    }
  }

  /**
   * onDisconnected()
   */
  @Override
  public void onDisconnected() {
    // Both account types get the same handling: stop listening to DeviceSettingsController and,
    // when hosted by ListDevicesActivity, mark the lock disconnected and start a new scan.
    SnackbarUtility.showMessage(getContext(), getView(), -1,
      getResources().getString(R.string.ui_lockDisconnected), -1);
    if (AlAccountSettings.isNonEngageManaged()) {
      //For Non Engage User, when lock is disconnected, show Lock List
      DeviceSettingsController.getInstance().unregisterListeners();
      if (getActivity() instanceof ListDevicesActivity) {
        ListDevicesActivity instance = ((ListDevicesActivity) getActivity());
        instance.setDisconnectedFromLock();
        instance.onRefreshScanSelected();
      }
    } else if (!AlAccountSettings.isNonEngageManaged()) {
      DeviceSettingsController.getInstance().unregisterListeners();
      if (getActivity() instanceof ListDevicesActivity) {
        ListDevicesActivity instance = ((ListDevicesActivity) getActivity());
        instance.setDisconnectedFromLock();
        instance.onRefreshScanSelected();
      }
    }
  }

  /**
   * onError()
   */
  @Override
  public void onError(int error) {
    // Progress is dismissed first, even when detached. getString needs an attached fragment, so
    // the dialog is built only while added.
    dismissProgress();
    if (getActivity() != null && isAdded()) {
      String dialogTitle = getString(R.string.generic_error);
      String dialogMsg = getString(R.string.ui_wifi_generic_error);
      // Codes 1, 2 and 4 get their own messages (WiFi off, no networks, HMAC failure). Any other
      // code keeps the generic WiFi error text.
      switch (error) {
        case 1:
          dialogMsg = getString(R.string.ui_wifi_off);
          break;
        case 2:
          dialogMsg = getString(R.string.ui_wifi_networks_unavailable);
          break;
        case 4:
          dialogMsg = getString(R.string.ui_wifi_hmac_failed);
          break;
        default:
          break;
      }
      // Clearing the guard lets the network spinner open the list dialog again after a failed
      // request.
      isNetworkListRequest = false;
      DialogUtility.showError(context, dialogTitle, dialogMsg);
    }
  }

  // AdapterView.OnItemSelectedListener
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Only the security spinner uses this listener. Its adapter is built from
    // WIFI_SECURITY_LABELS, so position p maps to label p, and that label decides which credential
    // fields are shown.
    if (spinnerWifiSecurity != null) {
      String securityLabel = WifiData.WIFI_SECURITY_LABELS[position];
      populateViewsOnWifiSecurity(securityLabel);
    }
  }

  // AdapterView.OnItemSelectedListener
  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

  /**
   * onOptionsItemSelected(MenuItem item)
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Saving clears the test flag in both the fragment and the controller. The read after the save
    // then takes the confirm-and-close branch of onWifiControllerRead instead of opening the
    // connection test.
    switch (item.getItemId()) {
      case R.id.menuItemSave:
        hideKeyboard();
        testingWifiConnection = false;
        WifiController.getInstance().setIsTestingWifiConnection(testingWifiConnection);
        saveWifiConfig();
        break;
    }
    // Other menu items fall through to the superclass handling.
    return (super.onOptionsItemSelected(item));
  }

  @Override
  public void onPause() {
    // Unchecking show-password masks the password again through its listener. The controller
    // listener registered in onResume is removed so callbacks stop while the fragment is not in
    // front.
    super.onPause();
    showPasswordCheckBox.setChecked(false);
    WifiController.getInstance().unregisterListener(this);
  }

  /**
   * onResume()
   */
  @Override
  public void onResume() {
    super.onResume();
    // Paired with the unregister in onPause, so WifiController callbacks reach this fragment only
    // while it is resumed.
    WifiController.getInstance().registerListener(this);
    if (networkListAdapter == null) {
      // Created only once. It keeps a reference to scanResults, which onWifiScanResults updates in
      // place.
      networkListAdapter = new NetworkListAdapter(context, scanResults, WifiController.getInstance().getWifiNetworkCredentialsList());
    }
  }

  /**
   * onSaveInstanceState(@NonNull Bundle outState)
   */
  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    // Only non-null values are stored. onViewCreated reads them back under the same "ConfigExtra"
    // and "HostConfigExtra" keys.
    super.onSaveInstanceState(outState);
    if (config != null) {
      outState.putSerializable("ConfigExtra", config);
    }
    if (hostConfig != null) {
      outState.putSerializable("HostConfigExtra", hostConfig);
    }
  }

  /**
   * Called with the network picked in the list dialog. Stored credentials for that SSID take
   * priority. Otherwise the SSID is filled and locked, the security is set from the network and
   * the credential fields are cleared for new input.
   */
  @Override
  public void onSelection(WifiData wifiData) {
    if (wifiData != null) {
      AlLog.i("Selected Network = %s", wifiData.getSSID());
      // The network's security label sets which credential rows are visible before the focus is
      // chosen below.
      populateViewsOnWifiSecurity(wifiData.getSecurityType());
      WifiData savedNetworkDataOnMatch = WifiController.getInstance().getSavedNetworkDataOnMatch(
        wifiData.getSSID(), WifiController.getInstance().getWifiNetworkCredentialsList());
      if (savedNetworkDataOnMatch != null) {
        populateSelectedNetworkFields(savedNetworkDataOnMatch);
      } else {
        editSSID.setText(wifiData.getSSID());
        editSSID.setEnabled(false);
        spinnerWifiSecurity.setSelection(wifiData.getSecurity(), false);
        // A security value of 0 leaves the spinner enabled so the user can still change it. Any
        // other value locks it to what the network reports.
        if (wifiData.getSecurity() != 0) {
          spinnerWifiSecurity.setEnabled(false);
        }
        editUser.setText("");
        editPassword.setText("");
        // Focus goes to the first visible credential field. For example, a WPA2(PEAP) network
        // shows the user row, so the user field gets focus and the keyboard opens.
        if (layoutUser.getVisibility() == View.VISIBLE) {
          editUser.requestFocus();
          PreferenceUtility.showKeyboard(context);
        } else if (layoutPassword.getVisibility() == View.VISIBLE) {
          editPassword.requestFocus();
          PreferenceUtility.showKeyboard(context);
        }
      }
    }
    // Cleared even when wifiData is null, so the spinner can open the dialog again.
    isNetworkListRequest = false;
  }

  /**
   * onViewCreated(View view, Bundle savedInstanceState)
   */
  @Override
  public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    //-Handle configuration changes for sub views
    setRetainInstance(false);
    // Restores values saved by onSaveInstanceState, only for keys that are present.
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey("ConfigExtra")) {
        config = (WifiParameters) savedInstanceState.getSerializable("ConfigExtra");
      }

      if (savedInstanceState.containsKey("HostConfigExtra")) {
        hostConfig = (HostConfig) savedInstanceState
          .getSerializable("HostConfigExtra");
      }
    }

    // Registers this fragment for device settings callbacks such as onDeviceSave, onDisconnected
    // and onError.
    DeviceSettingsController.getInstance().registerListeners(this, this.getContext());
    firstPasswordChange = true;
    //Read the saved configuration to get existing data state
    config = WifiController.getInstance().getWifiConfig();
    WifiController.getInstance().setCurrentSSID((config == null) ? "" : config.getSsid());
    hostConfig = WifiController.getInstance().getHostConfig(AlStingrayEnvironment.getCurrent().getBaseOrcaUrl());
    // Without save permission every editable control is disabled, so the form is read-only.
    if (!permissionController.hasPermission(PermissionController.Action.SAVE_WIFI_CONFIG, EngageApplication.getRole())) {
      enableView(switchWifi, false);
      enableView(unSecured, false);
      enableView(secured, false);
      enableView(new int[]{
        R.id.radioIp,
        R.id.radioDns,
        R.id.radioLockWifiSecurityEnabled,
        R.id.radioLockWifiHost,
        R.id.spinnerLockWifiNetwork,
        R.id.lockWifiKeyIndex,
        R.id.editLockWifiSSID,
        R.id.editLockWifiPassword,
        R.id.showPasswordCheckBox,
        R.id.editLockWifiUser,
        R.id.editLockWifiServer}, false);
    }

    // Attached before setWifiSecurityFields and the Krill branch call setChecked, so those calls
    // run onCheckedChanged and update the layouts.
    switchWifi.setOnCheckedChangeListener(this);

    editPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View v, boolean isFocused) {
        // Combined with firstPasswordChange, the stored password shown after filling the form is
        // cleared on the first focus only. Later focus changes keep what the user typed.
        if (isFocused && firstPasswordChange) {  // check if it is first time onFocusChange in the password edittext is called
          firstPasswordChange = false;
          editPassword.setText("");
        }
      }
    });

    showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // HideReturnsTransformationMethod shows the text in plain form and
        // PasswordTransformationMethod masks it. The selection is moved to the end so the cursor
        // stays after the text when the transformation changes.
        if (isChecked) {
          editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
          editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editPassword.setSelection(editPassword.getText().length());
      }
    });

    switchSaveNetworks.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The switch state is persisted. Turning it off also clears the stored network data, and
        // the spinner is rebuilt from the reduced list.
        AlDeviceSettingsUtility.setStoreWifiSwitch(isChecked);
        if (!isChecked) {
          WifiController.getInstance().clearNetworkData();
          //Reload Wifi Networks Spinner
          setSpinnerWifiNetworkName(WifiController.getInstance().getNetworkList());
        }
      }
    });

    layoutConnectionTest.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startTest();
      }
    });
    commModeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // The switcher shows child 1 for USB mode and child 0 for WiFi mode. Checking a radio
        // button from code elsewhere runs this listener as well.
        switch (checkedId) {
          case R.id.commModeUsb:
            commModeSwitcher.setDisplayedChild(1);
            break;
          case R.id.commModeWifi:
            commModeSwitcher.setDisplayedChild(0);
            break;
        }
      }
    });

    buttonSendLink.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sendWifiConfigUrl();
      }
    });
    //Show Communication mode only if the device has that feature
    if (!DeviceSettingsController.getInstance().isUsbCommunicationModeSupported(DeviceSettingsController.getInstance().getCurrWebDevice())) {
      // Hiding the row leaves both radio buttons unchecked unless set below. saveWifiConfig and
      // onDeviceSave only read them for devices that support USB mode.
      commModeLayout.setVisibility(View.GONE);
    }

    //Hide the WiFi settings if WiFi is off and the device is not a Krill device
    if (!WifiController.getInstance().isWifiOn() && !(DeviceSettingsController.getInstance().getCurrBleDevice() instanceof KrillDevice)) {
      // Krill devices always show the settings, because WiFi is forced on for them further down.
      wifiSettingsLayout.setVisibility(View.GONE);
    }

    boolean storeWifiSwitch = AlDeviceSettingsUtility.getStoreWifiSwitch();
    switchSaveNetworks.setChecked(storeWifiSwitch);
    // Host fields are filled and shown only for non-Engage accounts with WiFi on. Otherwise the
    // group stays hidden until the WiFi switch turns it on.
    if (AlAccountSettings.isNonEngageManaged() && switchWifi.isChecked()) {
      setHostConfigFields();
    } else {
      hostConfigGroup.setVisibility(View.GONE);
    }

    if (spinnerWifiSecurity != null) {
      // The adapter uses the same label array that onItemSelected, saveConfig and validate index
      // by position.
      SpinnerStringAdapter adapter = new SpinnerStringAdapter(getActivity(),
        R.layout.spinner_row, WifiData.WIFI_SECURITY_LABELS);
      adapter.setDropDownViewResource(R.layout.spinner_row);
      spinnerWifiSecurity.setAdapter(adapter);
      spinnerWifiSecurity.setOnItemSelectedListener(this);
      // All credential rows start hidden. The first selection event through onItemSelected shows
      // the rows the selected security needs.
      layoutPassword.setVisibility(View.GONE);
      layoutShowPassword.setVisibility(View.GONE);
      layoutUser.setVisibility(View.GONE);
      layoutKeyIndex.setVisibility(View.GONE);
    }

    // Must run before setSpinnerWifiNetworkName, because that method branches on switchWifi, which
    // this call may turn on.
    setWifiSecurityFields();
    // The network list is built from stored network data plus the current device config, and the
    // spinner is filled from it.
    WifiController.getInstance().createNetworkList(AlDeviceSettingsUtility.getStoreWifiNetworkData(), config);
    setSpinnerWifiNetworkName(WifiController.getInstance().getNetworkList());

    // Krill devices always use WiFi. The switch is checked, which runs onCheckedChanged, then
    // disabled and hidden with its divider.
    if (DeviceSettingsController.getInstance().getCurrBleDevice() instanceof KrillDevice) {
      switchWifi.setChecked(true);
      WifiController.getInstance().setWifiSwitch(true);
      switchWifi.setEnabled(false);
      rowSwitchWifi.setVisibility(View.GONE);
      layoutDivider.setVisibility(View.GONE);
    }
    // The test row is visible only when WiFi is on and the web device reports WiFi test
    // capability.
    if (!switchWifi.isChecked() || !DeviceSettingsController.getInstance()
      .isDeviceHavingWifiTestCapabilities(
        DeviceSettingsController.getInstance().getCurrWebDevice().getComponents())) {
      layoutConnectionTest.setVisibility(View.GONE);
    } else {
      layoutConnectionTest.setVisibility(View.VISIBLE);
    }

    if (WifiController.getInstance().isWifiOn()) {
      WifiData savedNetworkDataOnMatch = WifiController.getInstance().getSavedNetworkDataOnMatch(
        spinnerWifiNetwork.getSelectedItem().toString(), WifiController.getInstance().getWifiNetworkCredentialsList());

      // When the spinner's current network has stored credentials, the SSID entry is hidden and
      // the form is filled from them.
      if (savedNetworkDataOnMatch != null) {
        layoutSSID.setVisibility(View.GONE);
        populateSelectedNetworkFields(savedNetworkDataOnMatch);
      }
    }
    // The lock's stored communication mode is compared case-insensitively. "usb" checks the USB
    // radio, which also switches the view through the radio group listener. Any other value
    // selects WiFi.
    if ("usb".equalsIgnoreCase(DeviceSettingsController.getInstance().getConfigData().getLockPrmtrs().getCommunicationMode())) {
      commModeUsb.setChecked(true);
      if (AlAccountSettings.isNonEngageManaged()) {
        setHostConfigFields();
      }
    } else {
      commModeWifi.setChecked(true);
    }
  }

  /**
   * onWifiControllerRead()
   */
  @Override
  public void onWifiControllerRead() {
    // Runs after a post-save read and also straight from startTest. Nothing is touched on the view
    // unless the fragment is attached.
    if (isAdded()) {
      AlLog.i("Wifi data read");
      dismissProgress();
        // Test path: clear the flag, rebuild the form from the freshly read config and open the
        // connection test screen.
        if (testingWifiConnection) {
          WifiController.getInstance().setIsTestingWifiConnection(false);
          testingWifiConnection = false;
        //Read the saved configuration to get existing data state
        config = WifiController.getInstance().getWifiConfig();
        hostConfig = WifiController.getInstance().getHostConfig(AlStingrayEnvironment.getCurrent().getBaseOrcaUrl());
        WifiController.getInstance().createNetworkList(AlDeviceSettingsUtility.getStoreWifiNetworkData(), config);
        setSpinnerWifiNetworkName(WifiController.getInstance().getNetworkList());

        setWifiSecurityFields();
        if (WifiController.getInstance().isWifiOn()) {
          WifiData savedNetworkDataOnMatch = WifiController.getInstance().getSavedNetworkDataOnMatch(
            WifiController.getInstance().getCurrentSSID(), WifiController.getInstance().getWifiNetworkCredentialsList());
          if (savedNetworkDataOnMatch != null) {
            layoutSSID.setVisibility(View.GONE);
            populateSelectedNetworkFields(savedNetworkDataOnMatch);
          }
        }

        // The test screen is added through BaseActivity. A ListDevicesActivity host is passed to
        // it, and any other host passes null.
        if (getActivity() != null && (getActivity() instanceof BaseActivity)) {
          WifiConnectionTestFragment newInstance = WifiConnectionTestFragment.newInstance(
            getActivity() instanceof ListDevicesActivity ? (ListDevicesActivity) getActivity() : null);
          ((BaseActivity) getActivity()).addMainFragment(newInstance,
            FragmentTags.WIFI_CONNECTION.toString(), true);
        }
      } else {
        // Save path: confirm the update and leave the screen, skipping the pop if the state is
        // already saved.
        if (isVisible()) {
          SnackbarUtility.showMessage(getContext(), getView(), -1,
            getString(R.string.ui_device_update), -1);
        }
        if (getActivity() != null) {
          if (!getActivity().getSupportFragmentManager().isStateSaved()) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
          }
        }
      }
    }
    // Runs even when the fragment is detached, so the web device mode follows every completed
    // read.
    DeviceSettingsController.getInstance().updateWebDeviceMode();
  }

  /**
   * onWifiControllerWrite()
   */
  @Override
  public void onWifiControllerWrite() {
    // A finished write starts the read-back in syncSuccessful, but only while the fragment is
    // attached.
    if (isAdded()) {
      AlLog.i("Wifi data written");
      syncSuccessful();
    }
  }

  // WifiController.OnWifiReadListener
  @Override
  public void onWifiRead() {
    // One-shot listener: it removes itself on the first read so later reads do not dismiss
    // progress shown by other steps.
    WifiController.getInstance().unregisterWifiReadListener(this);
    dismissProgress();
  }

  @Override
  public void onWifiScanResults(List<WifiData> results) {
    // Results are copied into the shared list and the adapter, and only while the fragment is
    // attached to an activity.
    if (getActivity()!=null && isAdded()) {
      AlLog.d(" Wifi Scan Results available");
      scanResults.clear();
      scanResults.addAll(results);
      networkListAdapter.updateScanData(results);
      networkListAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Fills the form from stored or connected network data and locks SSID and security so only the
   * credentials can change. Selecting with animation true runs onItemSelected, which sets the
   * visible credential rows.
   */
  public final void populateSelectedNetworkFields(WifiData selectedNetworkData) {
    editSSID.setText(selectedNetworkData.getSSID());
    editSSID.setEnabled(false);

    editUser.setText(selectedNetworkData.getUserName());
    editPassword.setText(selectedNetworkData.getPassword());
    editPassword.setTransformationMethod(new PasswordTransformationMethod());
    spinnerWifiSecurity.setSelection(selectedNetworkData.getSecurity(), true);
    spinnerWifiSecurity.setEnabled(false);
    editPassword.clearFocus();

    showPasswordCheckBox.setChecked(false);
    // Reset so the first focus on the password field clears the password just filled in.
    firstPasswordChange = true;
  }

  /**
   * populateViewsOnWifiSecurity(String securityType)
   */
  public final void populateViewsOnWifiSecurity(String securityType) {

    // Labels are compared case-insensitively. Open hides all credential rows; WPA2 shows password
    // and show-password; WPA2(PEAP) adds the user row; WEP adds the key index row. Any other label
    // leaves the rows as they are.
    if (securityType.equalsIgnoreCase("Open"))
    {
      layoutPassword.setVisibility(View.GONE);
      layoutShowPassword.setVisibility(View.GONE);
      layoutUser.setVisibility(View.GONE);
      layoutKeyIndex.setVisibility(View.GONE);

    } else if (securityType.equalsIgnoreCase("WPA2"))
    {
      layoutPassword.setVisibility(View.VISIBLE);
      layoutShowPassword.setVisibility(View.VISIBLE);
      layoutUser.setVisibility(View.GONE);
      layoutKeyIndex.setVisibility(View.GONE);

    } else if (securityType.equalsIgnoreCase("WPA2(PEAP)"))
    {
      layoutPassword.setVisibility(View.VISIBLE);
      layoutShowPassword.setVisibility(View.VISIBLE);
      layoutUser.setVisibility(View.VISIBLE);
      layoutKeyIndex.setVisibility(View.GONE);

    } else if (securityType.equalsIgnoreCase("WEP"))
    {
      layoutPassword.setVisibility(View.VISIBLE);
      layoutShowPassword.setVisibility(View.VISIBLE);
      layoutUser.setVisibility(View.GONE);
      layoutKeyIndex.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Clears and unlocks the SSID, credentials and security spinner, moves security back to position
   * 0 and clears the dialog guard.
   */
  public final void resetUIElements() {
    editSSID.setText("");
    editSSID.setEnabled(true);
    editUser.setText("");
    editPassword.setText("");
    spinnerWifiSecurity.setEnabled(true);
    spinnerWifiSecurity.setSelection(0, true);
    isNetworkListRequest = false;
  }

  @NonNull
  public final String getDiscoveryType(boolean checked) {
    // setHostConfigFields compares the discovery type with "ipAddr", so the IP radio round-trips
    // through this value and any other value means DNS.
    return checked ? "ipAddr" : "dmnNm";
  }

  @NonNull
  public final String getSecureConnString(boolean checked) {
    // setHostConfigFields treats only "http" as unsecured, so the secured radio round-trips
    // through "https".
    return checked ? "https" : "http";
  }

  /**
   * Returns null when validate fails (it has already shown its dialog) or when host validation
   * fails for non-Engage accounts. Otherwise it returns a builder with saveConfigs, SSID,
   * security, credentials and host settings.
   */
  public final WifiData.Builder saveConfig()
  {
    hideKeyboard();
    String saveConfigs = "";
    String ssid;
    String securityType;
    int security = 0;
    String password;
    String user;
    int keyIndex = 0;

    if (!validate(getActivity())) {
      return null;
    }

    securityType = WifiData.WIFI_SECURITY_LABELS[spinnerWifiSecurity.getSelectedItemPosition()];
    WifiData.Builder dataBuilder = new WifiData.Builder();
    if (switchWifi.isChecked()) {
      //saveConfigs
      saveConfigs = "T";
      dataBuilder.setSaveConfigs(saveConfigs);
      //ssid
      if (layoutSSID.getVisibility() == View.VISIBLE) {
        ssid = editSSID.getText().toString().trim();
      } else {
        ssid = "";
        for (String name : WifiController.getInstance().getNetworkList()) {
          if (name.equalsIgnoreCase(spinnerWifiNetwork.getSelectedItem().toString())) {
            ssid = name;
            break;
          }
        }
      }
      dataBuilder.setSSID(ssid);
      //security
      security = spinnerWifiSecurity.getSelectedItemPosition();
      dataBuilder.setSecurity(security);
      //password
      if (securityType.equalsIgnoreCase("WPA2"))
      {
        password = editPassword.getText().toString().trim();
        dataBuilder.setPassword(password);
      } else if (securityType.equalsIgnoreCase("WPA2(PEAP)"))
      {
        //user name
        user = editUser.getText().toString().trim();
        //password
        password = editPassword.getText().toString().trim();
        dataBuilder.setUser(user);
        dataBuilder.setPassword(password);
      } else if (securityType.equalsIgnoreCase("WEP"))
      {
        password = editPassword.getText().toString().trim();
        //key index
        keyIndex = Integer.parseInt(wifiKeyIndex.getText().toString());
        dataBuilder.setPassword(password);
        dataBuilder.setKey(keyIndex);
      }
    } else {
      // With WiFi off the device gets saveConfigs "F" and an empty SSID, and the controller's
      // current SSID is cleared.
      saveConfigs = "F";
      dataBuilder.setSaveConfigs(saveConfigs);
      WifiController.getInstance().setCurrentSSID("");
      dataBuilder.setSSID("");
    }
    //In case of Non Engage Management, discovery type, server and secureConnection should be taken from fields.
    //In case of Engage, they should be read from the host config
    // hostConfig information
    if (AlAccountSettings.isNonEngageManaged() && (switchWifi.isChecked())) {
      if (validateHostSettings(getActivity())) {
        dataBuilder.setDiscoveryType(getDiscoveryType(radioBtnIp.isChecked()));
        dataBuilder.setServer(editServer.getText().toString().trim());
        dataBuilder.setSecureConnection(getSecureConnString(secured.isChecked()));
      } else {
        return null;
      }
    } else {
      // hostConfig is refreshed from the environment's base URL on every save, so Engage accounts
      // always send the environment's host settings.
      hostConfig = WifiController.getInstance().getHostConfig(AlStingrayEnvironment.getCurrent().getBaseOrcaUrl());
      dataBuilder.setDiscoveryType(getDiscoveryType(hostConfig.isIp()));
      dataBuilder.setServer(hostConfig.getServer());
      dataBuilder.setSecureConnection(getSecureConnString(hostConfig.isSecure()));
    }
    return dataBuilder;
  }

  public final void saveWifiConfig() {
    // Without permission nothing is built or written, and a not-allowed error is shown.
    if (permissionController.hasPermission(PermissionController.Action.SAVE_WIFI_CONFIG, EngageApplication.getRole())) {
      if (DeviceSettingsController.getInstance().isUsbCommunicationModeSupported(DeviceSettingsController.getInstance().getCurrWebDevice())) {
        if (commModeUsb.isChecked()) {
          // USB mode: Engage accounts skip host validation. Non-Engage accounts must pass it
          // before the mode is set to "usb".
          if (!AlAccountSettings.isNonEngageManaged() || validateHostSettings(getContext())) {
            DeviceSettingsController.getInstance().getConfigData().getLockPrmtrs().setCommunicationMode("usb");
          } else {
            return;
          }
        } else {
          // WiFi mode needs a valid WiFi form, and for non-Engage accounts also valid host
          // settings, before the mode is set to "wifi".
          if (!validate(getContext()) || (AlAccountSettings.isNonEngageManaged() && !validateHostSettings(getContext()))) {
            return;
          } else {
            DeviceSettingsController.getInstance().getConfigData().getLockPrmtrs().setCommunicationMode("wifi");
          }
        }
        setProgress();
        // The whole shared device config data, including the communication mode set above, is sent
        // to the device.
        updateDevice(DeviceSettingsController.getInstance().getConfigData());
      } else {
        WifiData.Builder saveConfig = saveConfig();
        if (saveConfig != null) {
          WifiData data = saveConfig.build();
          // The built data must pass the controller's IP address check before anything is saved.
          if (WifiController.getInstance().isValidIPAddress(data)) {
            saveWifiDeviceSettings(saveConfig, data);
          } else {
            DialogUtility.showError(this.context, this.getString(R.string.generic_error),
              this.getString(R.string.ui_invalidIPAddressMessage));
          }
        } else {
          DialogUtility.showError(this.context, this.getString(R.string.generic_error),
                  this.getString(R.string.ui_bleErrorInvalidWifiConfig));
        }
      }
    } else {
      //Show Error for restrictions
      DialogUtility.showError(context, getString(R.string.generic_error), getString(R.string.ui_lockActionNotAllowed));
    }
  }

  public final void saveWifiDeviceSettings(WifiData.Builder saveConfig, WifiData wifiData) {
    // Permission is checked again here because onDeviceSave reaches this method without going
    // through saveWifiConfig.
    if (!permissionController.hasPermission(PermissionController.Action.SAVE_WIFI_CONFIG, EngageApplication.getRole())) {
      DialogUtility.showError(getActivity(), new BleException(getResources().getString(R.string.permission_denied)));
    } else {
      WifiController instance = WifiController.getInstance();
      // The controller keeps the SSID and builder being saved. onDeviceSave may later reuse the
      // builder for a USB-mode host write.
      instance.setCurrentSSID((wifiData != null) ? wifiData.getSSID() : "");
      instance.setWifiDataBuilder(saveConfig);
      WifiData.Builder clonedConfig = (WifiData.Builder) PreferenceUtility.copyObject(saveConfig);
      String ssid = (wifiData != null) ? wifiData.getSSID().trim() : "";
      // The network list is only updated for a non-empty SSID, using the result of copyObject
      // together with the save-networks switch state.
      if (!TextUtils.isEmpty(ssid) && clonedConfig != null) {
        instance.saveNetworkList(clonedConfig, switchSaveNetworks.isChecked());
      }
      setProgress();
      // HMAC-capable devices get the new WiFi parameters through a scheduled sync of the device
      // config. Other devices get a direct WiFi write using the application's temporary key.
      if (DeviceSettingsController.getInstance().canDeviceSupportHmac()) {
        setProgress(getString(R.string.progress_saving));
        DoorSyncController.getInstance().setScheduleSync(true);
        DeviceSettingsController.getInstance().registerListeners(this, null, getContext());
        DeviceSettingsController.getInstance().updateDevice();
        config = instance.wifiDataToParameter(wifiData);
        DeviceSettingsController.getInstance().getConfigData().setWifiPrmtrs(config);
      } else {
        instance.writeWifi(wifiData, EngageApplication.getTempKey());
      }
    }
  }

  /**
   * Does nothing unless the account is non-Engage managed and WiFi is on. A device config read
   * earlier takes priority over the environment hostConfig.
   */
  public final void setHostConfigFields() {
    if (AlAccountSettings.isNonEngageManaged() && switchWifi.isChecked()) {
      if (config != null) {
        // Only "http", in any case, counts as unsecured. "HTTP" checks unsecured, while "https" or
        // a null value checks secured.
        if ((config.getScrCnn() != null) && (config.getScrCnn().equalsIgnoreCase("http"))) {
          secured.setChecked(false);
          unSecured.setChecked(true);
        } else {
          secured.setChecked(true);
          unSecured.setChecked(false);
        }
        if ((config.getDscvryTyp() != null) && (config.getDscvryTyp().toLowerCase()
          .equalsIgnoreCase("ipAddr"))) {
          radioBtnIp.setChecked(true);
          radioBtnDns.setChecked(false);
        } else {
          radioBtnIp.setChecked(false);
          radioBtnDns.setChecked(true);
        }
        // The server field shows the config's IP, or its DNS name when the IP is null.
        editServer.setText((config.getIp() != null) ? config.getIp() : config.getIpDNS());
      } else if (hostConfig != null) {
        if (hostConfig.isSecure()) {
          secured.setChecked(true);
          unSecured.setChecked(false);
        } else {
          secured.setChecked(false);
          unSecured.setChecked(true);
        }
        if (hostConfig.isIp()) {
          radioBtnIp.setChecked(true);
          radioBtnDns.setChecked(false);
        } else {
          radioBtnIp.setChecked(false);
          radioBtnDns.setChecked(true);
        }
        editServer.setText(hostConfig.getServer());
      }
    }
  }

  /**
   * @param scannedWifiNetworks
   */
  public final void setSpinnerWifiNetworkName(String[] scannedWifiNetworks) {
    // Rebuilds the network spinner from the given names. With WiFi off it selects "Add
    // Network...".
    if (spinnerWifiNetwork != null) {
      SpinnerStringAdapter adapter = new SpinnerStringAdapter(getActivity(),
        R.layout.spinner_row, scannedWifiNetworks);
      spinnerWifiNetwork.setAdapter(adapter);
      if (!switchWifi.isChecked()) {
        spinnerWifiNetwork.setSelection(adapter.getPosition("Add Network..."), false);
      } else {
        spinnerWifiNetwork.setSelection(Integer.MIN_VALUE, false);
      }
      spinnerWifiNetwork.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          if (spinnerWifiNetwork != null) {
            // With save-networks on, choosing a stored network fills the form from its
            // credentials. "Add Network..." or save-networks off opens the network list dialog
            // instead.
            if (switchSaveNetworks.isChecked() && (!spinnerWifiNetwork.getSelectedItem().toString().equals("Add Network..."))) {
              layoutSSID.setVisibility(View.GONE);
              WifiData savedNetworkDataOnMatch = WifiController.getInstance().getSavedNetworkDataOnMatch(
                spinnerWifiNetwork.getSelectedItem().toString(), WifiController.getInstance().getWifiNetworkCredentialsList());
              if (savedNetworkDataOnMatch != null) {
                populateSelectedNetworkFields(savedNetworkDataOnMatch);
              }
            } else {
              // The guard flags stop a second dialog while one is pending or when suppressed.
              // Results come back to this fragment through onSelection or onCancel.
              if (!isNetworkListRequest && !isPreventDialogShow) {
                isNetworkListRequest = true;
                layoutSSID.setVisibility(View.VISIBLE);
                scanResults.clear();
                FragmentManager fragmentManager = getFragmentManager();
                WifiListDialogFragment networkListDialog = WifiListDialogFragment.newInstance();
                // Sets this fragment as the dialog's target with request code 300, so the dialog
                // can call back into it.
                networkListDialog.setTargetFragment(WifiConfigurationFragment.this, 300);
                if (fragmentManager != null) {
                  networkListDialog.show(fragmentManager, "fragment_wifi_dialog");
                }
              }
            }
          }
          // Suppression applies to one selection event only.
          isPreventDialogShow = false;
        }
      });
      // With WiFi on, the form is filled from stored credentials for the selected network if there
      // are any. Otherwise it uses the device's current config, unless the current SSID is null or
      // "Off". Failing both, the form is cleared with the SSID entry visible.
      if (switchWifi.isChecked()) {
        WifiData savedNetworkDataOnMatch = WifiController.getInstance().getSavedNetworkDataOnMatch(
          spinnerWifiNetwork.getSelectedItem().toString(), WifiController.getInstance().getWifiNetworkCredentialsList());
        if (savedNetworkDataOnMatch != null) {
          layoutSSID.setVisibility(View.GONE);
          populateSelectedNetworkFields(savedNetworkDataOnMatch);
        } else if (WifiController.getInstance().getWifiConfig() != null
          && WifiController.getInstance().getCurrentSSID() != null
          && !WifiController.getInstance().getCurrentSSID().equals("Off")) {
          layoutSSID.setVisibility(View.GONE);
          WifiData connectedWifiData = new WifiData();
          WifiParameters wifiConfig = WifiController.getInstance().getWifiConfig();
          if (wifiConfig != null) {
            connectedWifiData.setSSID(wifiConfig.getSsid());
            connectedWifiData.setUserName(wifiConfig.getUsrNm());
            connectedWifiData.setPassword(wifiConfig.getPsswd());
            // The controller turns the config's security value into the spinner index that
            // populateSelectedNetworkFields selects.
            connectedWifiData.setSecurity(WifiController.getInstance().getSecurityType(wifiConfig.getWifiSec()));
          }
          populateSelectedNetworkFields(connectedWifiData);
        } else {
          layoutSSID.setVisibility(View.VISIBLE);
          resetUIElements();
        }
      }
    }
  }

  public final void setWifiSecurityFields() {
    // A device config read by the controller turns the WiFi switch on, which runs
    // onCheckedChanged, and the form fields are then filled from this fragment's config.
    if (WifiController.getInstance().getWifiConfig() != null) {
      switchWifi.setChecked(true);
      WifiController.getInstance().setWifiSwitch(true);
      if (config != null) {
        editSSID.setText(config.getSsid());
        // The position is the index of the config's security value in WIFI_SECURITY_VALUES, which
        // also indexes the spinner labels. A value not in the array gives -1.
        int position = Arrays.asList(WifiData.WIFI_SECURITY_VALUES).indexOf(config.getWifiSec());
        spinnerWifiSecurity.setSelection(position);
        // Positions 1 and 3 fill only the password, position 2 fills user and password, and 0 or
        // any other value fills no credentials.
        switch (position) {
          case 0:
            break;
          case 3:
          case 1:
            editPassword.setText(config.getPsswd());
            break;
          case 2:
            editUser.setText(config.getUsrNm());
            editPassword.setText(config.getPsswd());
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Ends the scheduled door sync, then re-reads the device configuration. onWifiRead dismisses
   * progress once, and onWifiControllerRead finishes the save or test flow.
   */
  @Override
  public void syncSuccessful() {
    DoorSyncController.getInstance().setScheduleSync(false);
    DoorSyncController.getInstance().unRegisterUIListener();
    WifiController.getInstance().registerWifiReadListener(this);
    setProgress(getString(R.string.progress_reading_configuration));
    WifiController.getInstance().readAfterSavingWifi();
  }

  /**
   * Shows the saving progress text while the BLE device is updated.
   */
  public void updatingBle() {
    setProgress(getString(R.string.progress_saving));
  }

  /**
   * Sets the test flag, then runs onWifiControllerRead at once, which takes the test branch using
   * the controller's current data.
   */
  private void startTest() {
    setProgress(getString(R.string.progress_reading_configuration));
    testingWifiConnection = true;
    WifiController.getInstance().setIsTestingWifiConnection(testingWifiConnection);
    WifiController.getInstance().registerWifiReadListener(this);
    onWifiControllerRead();
  }

  /**
   * Returns true without checks when WiFi is off. Otherwise it needs a non-empty SSID and label, a
   * non-empty password for WPA2, WPA2(PEAP) and WEP, and a user for WPA2(PEAP). Example:
   * WPA2(PEAP) with SSID "Lab", password "x" and an empty user fails and shows one error dialog.
   */
  public final boolean validate(Context context) {
    String security;
    String ssid;
    String password = null;
    boolean valid = true;
    if (switchWifi.isChecked()) {
      security = WifiData.WIFI_SECURITY_LABELS[spinnerWifiSecurity.getSelectedItemPosition()];
      ssid = editSSID.getText().toString().trim();

      if (!(TextUtils.isEmpty(security)) && !(TextUtils.isEmpty(ssid))) {
        valid = true;
      } else {
        valid = false;
      }

      if ("WPA2".equalsIgnoreCase(security) ||
        "WPA2(PEAP)".equalsIgnoreCase(security) ||
        "WEP".equalsIgnoreCase(security)) {
        password = editPassword.getText().toString().trim();
        if (!valid || TextUtils.isEmpty(password)) {
          valid = false;
        } else {
          valid = true;
        }
      }

      if ("WPA2(PEAP)".equalsIgnoreCase(security)) {
        String user = editUser.getText().toString().trim();
        if (!valid || TextUtils.isEmpty(user)) {
          valid = false;
        } else {
          valid = true;
        }
      }

      if (!valid) {
        DialogUtility.showError(context, getString(R.string.generic_error),
          getString(R.string.invalid_wifi_configuration));
      }
    }
    return valid;
  }

  /**
   * Checks in order: both radio groups must have a selection and the server text must be
   * non-empty, then an IP choice needs a valid IP and a DNS choice a valid DNS name. Only the
   * first failure is reported, with its own dialog.
   */
  public final boolean validateHostSettings(Context context) {
    boolean valid = true;
    // server can be IP address or a DNS
    // Should be IP or DNS Type
    if (radioHost.getCheckedRadioButtonId() == -1 || radioSecurityEnabled.getCheckedRadioButtonId() == -1 || (editServer.getText().toString()).isEmpty()) {
      valid = false;
      DialogUtility.showError(context, getString(R.string.generic_error), getString(R.string.ui_invalidHostConfig));
    } else if (radioHost.getCheckedRadioButtonId() == R.id.radioIp && !ValidationUtility.isValidIp(editServer.getText().toString().trim())) {
      valid = false;
      DialogUtility.showError(context, getString(R.string.generic_error),
        getString(R.string.ui_invalidIPAddressMessage));
    } else if (radioHost.getCheckedRadioButtonId() == R.id.radioDns && !ValidationUtility.validDNS(
      editServer.getText().toString().trim())) {
      valid = false;
      DialogUtility.showError(context, getString(R.string.generic_error),
        getString(R.string.ui_invalidDNSServerMessage));
    }
    return valid;
  }

  private void sendWifiConfigUrl() {
    setProgress(getString(R.string.progress_checking_installations));
    // Without a messaging app a short toast is shown. Otherwise the SMS composer is opened.
    if (!PreferenceUtility.isMessagingAppInstalled(context)) {
      dismissProgress();
      Toast.makeText(context, R.string.generic_sms_ux_msg, Toast.LENGTH_SHORT).show();
    } else {
      dismissProgress();
      launchMessageApp();
    }
  }

  private void launchMessageApp() {
    Intent SendIntent = new Intent(Intent.ACTION_SENDTO);
    // The message is the link text, the environment's base URL, the users service path, "?macId="
    // with the device address from the host activity's title, and a trailing space.
    String message = getResources().getString(R.string.wifi_config_url_link) + AlStingrayEnvironment.getCurrent().getBaseOrcaUrl() + getResources().getString(R.string.users_service) + "?macId=" + ((BaseActivity) getContext()).getDeviceAddressFromTitle() + " ";
    SendIntent.putExtra(Intent.EXTRA_STREAM, message);
    SendIntent.putExtra("sms_body", message);
    // ACTION_SENDTO with an "sms:" URI opens an SMS composer, and "sms_body" pre-fills the message
    // text.
    SendIntent.setData(Uri.parse("sms:"));
    startActivity(SendIntent);
  }

  /**
   * Any BLE error ends the progress. Its message is shown only while the fragment is visible.
   */
  @Override
  public void onError(BleException e) {
    dismissProgress();
    if (isVisible()) {
      SnackbarUtility.showMessage(getContext(), getView(), -1, e.getMessage(), -1);
    }
  }

  /**
   * The remaining listener callbacks have no effect on this screen.
   */
  @Override
  public void connectSync() {
  }

  @Override
  public void connectingSync() {
  }

  @Override
  public void downloadingDatabase() {
  }

  @Override
  public void hmacFailed() {
  }

  @Override
  public void onCalibrateDPS() {
  }

  @Override
  public void onConnected() {
  }

  @Override
  public void onDeviceConfigError(Exception e) {
  }

  @Override
  public void onRunDiagnostics() {
  }
}
