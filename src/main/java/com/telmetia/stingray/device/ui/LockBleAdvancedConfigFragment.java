/*
 * Shows the advanced details of the connected lock or gateway: clock, power, firmware, hardware,
 * reader and network data. It also lets permitted users edit reader sensitivity and block
 * construction mode and save them. onAttach reads the parameter objects once from the
 * DeviceSettingsController singleton and caches them in fields: gateway data when there is no
 * current BLE device or it is a GatewayDevice, otherwise the lock's ConfigData. onCreateView binds
 * the views, onViewCreated decides which rows are visible, and updateData fills them.
 * performUpdateConfig copies the editable widget states back into the cached config before saving
 * or before opening the RSI or card-reader screens. Controller listeners are registered in onStart
 * and removed in onStop or on disconnect.
 */
package com.telmetia.stingray.device.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.snackbar.Snackbar;
import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.blecore.data.ConfigData;
import com.telmetia.blecore.data.GatewayConfigData;
import com.telmetia.blecore.data.parameters.BatteryParameters;
import com.telmetia.blecore.data.parameters.ConfigurationParameters;
import com.telmetia.blecore.data.parameters.FirmwareParameters;
import com.telmetia.blecore.data.parameters.LineParameters;
import com.telmetia.blecore.data.parameters.ReaderParameters;
import com.telmetia.blecore.data.parameters.gateway.EthernetProperties;
import com.telmetia.blecore.data.parameters.gateway.GatewayParameters;
import com.telmetia.blecore.data.parameters.gateway.Ipv4Interfaces;
import com.telmetia.blecore.data.parameters.gateway.WifiClientProperties;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.device.data.DeviceType;
import com.telmetia.orcalib.lookup.data.LookUpType;
import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.FormatUtility;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.stingray.common.utility.VersionUtility;
import com.telmetia.stingray.databinding.LockAdvancedFragmentBinding;
import com.telmetia.stingray.device.ListDevicesActivity_old;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.PermissionController;
import com.telmetia.stingray.lookup.data.LookupManager;
import com.telmetia.stingray.user.utility.AlAccountSettings;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Acts as the click listener for the card-reader and RSI rows, so both clicks are routed through
 * onClick below.
 */
public class LockBleAdvancedConfigFragment extends DeviceSettingsBaseFragment implements View.OnClickListener {
    /**
     * Worked out once in onAttach from the current role; it decides whether the save menu appears
     * and whether the block construction mode switch stays enabled.
     */
    public boolean hasPermission;
    /**
     * Resolved lazily through Koin; the first getValue call happens in onAttach.
     */
    public Lazy<PermissionController> permissionController = KoinJavaComponent.inject(PermissionController.class);
    /**
     * Set in onAttach and read by onViewCreated through deviceType.name(), so it must be non-null
     * by the time the view is created.
     */
    public DeviceType deviceType;

    public TextView fwMain;
    public TextView fwCredReader;
    public TextView fwBt;
    public TextView fwEthernet;
    public TextView fwWifi;
    public TextView fwMainBl;
    public TextView fwCredRdrBl;
    public TextView fwEthernetBl;
    public TextView fwWifiMac;
    public TextView fwEthernetMac;
    public TextView hwSn;
    public TextView hwMfgDate;
    public TextView hwVersion;
    public TextView hwDaysInUse;
    public TextView hwWrtyDate;

    public TextView rdrSn;
    public TextView rdrMfgDate;
    public TextView rdrVersion;
    public TextView rdrDaysInUse;

    public TextView gatewayUpTime;
    public TextView gatewayConnectionType;
    public TextView ipAddress;
    public TextView gatewayIpAddress;
    public TextView gatewayNetmask;
    public TextView gatewaySshEnabled;
    public TextView dateTime;
    public TextView lockType;
    public TextView lockPower;
    public RelativeLayout credTypeLayout;
    public RelativeLayout rsiLayout;
    public SwitchCompat blockConstructionModeEnabledSwitch;
    public LinearLayout blockConstructionModeLayout;
    public LinearLayout rsiLayoutContainer;
    /**
     * The hosting activity when it implements the interface; otherwise null, and the two
     * navigation rows then do nothing.
     */
    public OnAdvancedConfigurationListener listener;
    /**
     * Lock-side parameter groups stay null for a gateway, and the gateway groups stay null for a
     * lock, because onAttach fills only one side; updateData null-checks each group.
     */
    public ConfigurationParameters lockPrmtrs;
    public ReaderParameters rdrPrmtrs;
    public LineParameters lineParameters;
    public FirmwareParameters fwPrmtrs;
    public GatewayParameters gatewayPrmtrs;
    public Ipv4Interfaces gatewayIpInterface;
    public BatteryParameters battPrmtrs;
    /**
     * The same ConfigData object that performUpdateConfig mutates and that is handed to
     * updateDevice on save.
     */
    public ConfigData config;

    public Spinner spinnerReaderSensitivity;
    public LinearLayout readerSensitivityLayout;
    /**
     * Filled asynchronously by the lookup subscription in updateData and kept in the same order as
     * the spinner adapter items. performUpdateConfig uses that alignment to map the selected
     * position to a key.
     */
    public List<LookupModel> readerSensitivityValues;

    /**
     * Display name of the lock type from the controller; updateData prefers it over the raw type
     * string.
     */
    public String deviceFunction;

    /**
     * Implemented by the host activity. onClick calls performUpdateConfig before each callback, so
     * the next screen sees the pending edits in the shared config.
     */
    public interface OnAdvancedConfigurationListener {
        void onAdvancedRsiSelected();

        void onCardReaderConfigurationSelected();
    }

    /**
     * Takes no arguments, because all data comes from the controller in onAttach.
     */
    public static LockBleAdvancedConfigFragment getInstance() {
        return new LockBleAdvancedConfigFragment();
    }

    /**
     * Runs before onCreateView and onViewCreated, which depend on deviceType, lockPrmtrs and
     * hasPermission being set here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // If the cast fails, the failure is only logged and listener stays null.
            listener = (OnAdvancedConfigurationListener) context;
        } catch (ClassCastException e) {
            AlLog.wtf("Class cast exception on activity to OnAdvancedConfigurationListener");
        }

        DeviceSettingsController controller = DeviceSettingsController.getInstance();


        // Setup our configuration parameters
        if (controller.getCurrBleDevice() == null || controller.getCurrBleDevice() instanceof GatewayDevice) {
            // On the gateway path only fwPrmtrs, gatewayPrmtrs and gatewayIpInterface are set, and
            // all three stay null when the controller has no gateway data.
            GatewayConfigData data = controller.getGatewayConfigData();
            if (data != null) {
                fwPrmtrs = data.getGatewayDeviceInfo().getFirmwareParameters();
                gatewayPrmtrs = data.getGatewayDeviceInfo().getGatewayParameters();
                gatewayIpInterface = data.getGatewayDeviceInfo().getIpv4Interfaces();
            }
        } else {
            // On the lock path, five parameter groups are taken from the controller's config; when
            // config is null they all stay null.
            config = controller.getConfigData();
            if (config != null) {
                lockPrmtrs = config.getLockPrmtrs();
                rdrPrmtrs = config.getRdrPrmtrs();
                fwPrmtrs = config.getFwVerPrmtrs();
                battPrmtrs = config.getBattPrmtrs();
                lineParameters = config.getLinePrmtrs();
            }
        }

        // Read regardless of which branch ran, so the view setup can still use the device type
        // when no parameter data exists.
        deviceType = controller.getCurrDeviceType();

        if (lockPrmtrs != null) {
            // Computed only for locks with parameters, so gateways always fall back to other
            // lockType handling in updateData.
            deviceFunction = controller.getOrcaLockType(lockPrmtrs.getType());
        }

        hasPermission = permissionController.getValue().hasPermission(PermissionController.Action.SAVE_BLE_CONFIG, EngageApplication.getRole());

        // Needed so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Both rows first store the current widget state into config, then hand control to the
     * activity. Nothing happens while listener is null.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lockCredentialTypeLayout) {
            if (listener != null) {
                performUpdateConfig();
                listener.onCardReaderConfigurationSelected();
            }
        } else if (v.getId() == R.id.lockAdvancedRsiLayout) {
            if (listener != null) {
                performUpdateConfig();
                listener.onAdvancedRsiSelected();
            }
        }
    }
    
    @Override
    public void onConnected() {
        // No action needed
    }

    /**
     * Tells the user the lock dropped, then detaches from the controller and, on the list
     * activity, marks the disconnection and starts a rescan.
     */
    @Override
    public void onDisconnected() {
        SnackbarUtility.showMessage(getContext(), getView(), -1, getResources().getString(R.string.ui_lockDisconnected), Snackbar.LENGTH_SHORT);

        if (AlAccountSettings.isNonEngageManaged() || (!AlAccountSettings.isNonEngageManaged())) {
            // Unregisters here as well as in onStop, so no further device callbacks reach this
            // fragment after a disconnect.
            DeviceSettingsController.getInstance().unregisterListeners();
            if (getActivity() instanceof ListDevicesActivity_old) {
                ListDevicesActivity_old listDevicesActivity = (ListDevicesActivity_old) getActivity();
                listDevicesActivity.setDisconnectedFromLock();
                listDevicesActivity.onRefreshScanSelected();
            }
        }
    }

    @Override
    public void onDeviceConfigError(Exception exception) {
        // No action needed
    }

    @Override
    public void onRunDiagnostics() {

    }

    @Override
    public void onCalibrateDPS() {
        // Not an action needed on this tab
    }

    /**
     * Inflates the save menu only for permitted users on non-GATEWAY devices; everyone else gets
     * the empty menu, so no save item exists. For example, a gateway viewed with permission still
     * shows no save action.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (hasPermission && !DeviceSettingsController.getInstance().getCurrDeviceType().equals(DeviceType.GATEWAY)) {
            inflater.inflate(R.menu.group_save_actions, menu);
        } else {
            inflater.inflate(R.menu.group_empty_actions, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Saving proceeds only when the user has permission, the lock has a non-empty name and the
     * user is not an operator. Each refusal shows an error, and updateData then redraws the views
     * from the cached parameters.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuItemSave) {
            if (hasPermission) {
                // A gateway leaves lockPrmtrs null, so it also lands on this name error.
                if (lockPrmtrs == null || lockPrmtrs.getName() == null || lockPrmtrs.getName().isEmpty()) {
                    DialogUtility.showError(getActivity(), getString(R.string.ui_bleErrorLockConfig), getString(R.string.ui_bleErrorName));
                } else {
                    if (AlAccountSettings.isOperator()) {
                        DialogUtility.showError(getActivity(), new BleException(getResources().getString(R.string.permission_denied)));
                        updateData();
                    } else {
                        // Widget edits must be copied into config before the save begins, or
                        // updateDevice would send the old values.
                        performUpdateConfig();
                        (((BaseActivity) getActivity())).setProgress(getString(R.string.progress_saving));
                        // Registers this fragment with the controller before the update starts, so
                        // the result callbacks of the save reach it.
                        DeviceSettingsController.getInstance().registerListeners(this, null, getContext());
                        updateDevice(config);
                    }
                }
            } else {
                // Show a dialog informing the user that their role does not allow them to make changes to the lock.
                DialogUtility.showError(getContext(), getString(R.string.generic_error), getString(R.string.ui_lockActionNotAllowed));
                updateData();
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * With no profile loaded, the error dialog finishes the activity when dismissed, and the early
     * return skips listener registration.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (EngageApplication.getProfile() == null) {
            DialogUtility.showError(getContext(), getString(R.string.generic_error), getString(R.string.ui_permission_error), (dialog, which) -> {
                getActivity().finish();
            });
            return;
        }

        // The registration for listeners will be each time the user navigates to the tab
        // and will be unregistered on stopping the fragment
        DeviceSettingsController.getInstance().registerListeners(this, getContext());
    }

    @Override
    public void onStop() {
        // Paired with the registration in onStart, so listeners exist only while the fragment is
        // started.
        super.onStop();

        DeviceSettingsController.getInstance().unregisterListeners();
    }

    /**
     * Records the screen view, inflates the binding and keeps each needed view in a public field;
     * the binding itself is not stored. Every view that updateData writes to is assigned here.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AlLog.trackScreen(getString(R.string.screen_device_more_settings_advanced));

        View view;
        LockAdvancedFragmentBinding binding = LockAdvancedFragmentBinding.inflate(inflater, container, false);
        view = binding.getRoot();

        dateTime = binding.textLockDateTime;
        lockPower = binding.textLockPower;

        blockConstructionModeEnabledSwitch = binding.switchBlockConstructionModeEnabled;
        blockConstructionModeLayout = binding.blockConstructionModeLayout;

        lockType = binding.textLockType;

        fwMain = binding.textFirmwareMain;
        fwCredReader = binding.textFirmwareCredentialReader;
        fwBt = binding.textFirmwareBluetooth;
        fwEthernet = binding.textFirmwareEthernet;
        fwWifi = binding.textFirmwareWifi;
        fwMainBl = binding.textFirmwareBootloaderMain;
        fwCredRdrBl = binding.textFirmwareBootloaderCredentialReader;
        fwEthernetBl = binding.textBootloaderEthernet;
        fwWifiMac = binding.textFirmwareWifiMac;
        fwEthernetMac = binding.textFirmwareEthernetMac;

        hwSn = binding.textHardwareSerialNumber;
        hwMfgDate = binding.textHardwareManufactureDate;
        hwVersion = binding.textHardwareVersionNumber;
        hwDaysInUse = binding.textHardwareDaysInUse;
        hwWrtyDate = binding.textWarrantyActivationDate;

        rdrSn = binding.textHardwareReaderSerialNumber;
        rdrMfgDate = binding.textHardwareReaderManufactureDate;
        rdrVersion = binding.textHardwareReaderVersionNumber;
        rdrDaysInUse = binding.textHardwareReaderDaysInUse;

        gatewayUpTime = binding.textGatewayUpTime;
        gatewayConnectionType = binding.connectionTypeText;
        ipAddress = binding.fixedIpAddrText;
        gatewayIpAddress = binding.defGatewayIpAddrText;
        gatewayNetmask = binding.netmaskText;
        gatewaySshEnabled = binding.sshEnabledText;


        credTypeLayout = binding.lockCredentialTypeLayout;

        rsiLayoutContainer = binding.lockAdvancedRsiContainer;
        rsiLayout = binding.lockAdvancedRsiLayout;

        spinnerReaderSensitivity = binding.spinnerReaderSensitivity;
        readerSensitivityLayout = binding.spinnerReaderSensitivityLayout;

        return view;
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment is not retained across configuration changes, so a recreated instance reads
        // its data again from the controller in onAttach.
        setRetainInstance(false);

        // Read from resources which items to show
        String key = deviceType.name().toLowerCase(Locale.ROOT) + "_advanced_list";
        int resId = getResources().getIdentifier(key, "array", getActivity().getPackageName());
        final String[] resCodes;
        if (resId == 0) {
            resCodes = this.getResources().getStringArray(R.array.unknown_advanced_list);
        } else {
            resCodes = this.getResources().getStringArray(resId);
        }

        // Each code is a view tag; the first view with that tag is made visible, and codes with no
        // matching view are skipped.
        for (String code : resCodes) {
            if ((view.findViewWithTag(code)) != null) {
                view.findViewWithTag(code).setVisibility(View.VISIBLE);
            }
        }

        // The RSI row appears only for non-Engage-managed MARLIN or SWORDFISH_LOCK devices whose
        // lock mode equals "410rsi" ignoring case, so "410RSI" also matches. Its click listener is
        // attached only in that case.
        if ((lockPrmtrs != null) &&
                (AlAccountSettings.isNonEngageManaged()) &&
                (((deviceType == DeviceType.MARLIN) || (deviceType == DeviceType.SWORDFISH_LOCK)))) {
            final String lckModeRsi = "410rsi";
            String lckModeCurr = lockPrmtrs.getLckMode();
            if ((lckModeCurr != null) && (lckModeCurr.equalsIgnoreCase(lckModeRsi))) {
                rsiLayoutContainer.setVisibility(View.VISIBLE);
                rsiLayout.setOnClickListener(this);
            }
        }

        if (credTypeLayout != null) {
            // The credential type row gets its click listener whenever the view exists, with no
            // device-type condition.
            credTypeLayout.setOnClickListener(this);
        }

        if (blockConstructionModeLayout != null) {
            // Only these four device types can show the row, and only when the controller reports
            // support for the current web device's components. Without a web device, support stays
            // false and the row is hidden.
            if (deviceType == DeviceType.SWORDFISH_LOCK ||
                    deviceType == DeviceType.MARLIN ||
                    deviceType == DeviceType.ARGOS ||
                    deviceType == DeviceType.CTE) {
                boolean supportBlockConstructionMode = false;
                DeviceSettingsController deviceSettingsController = DeviceSettingsController.getInstance();
                if (deviceSettingsController != null &&
                        deviceSettingsController.getCurrWebDevice() != null) {
                    supportBlockConstructionMode =
                            deviceSettingsController.isDeviceSupportBlockConstructionMode(
                                    deviceSettingsController.getCurrWebDevice().getComponents()
                            );
                }

                if (supportBlockConstructionMode) {
                    blockConstructionModeLayout.setVisibility(View.VISIBLE);
                    // The row stays visible but read-only for users without save permission and
                    // for operators.
                    if (!hasPermission || AlAccountSettings.isOperator()) {
                        blockConstructionModeEnabledSwitch.setEnabled(false);
                    }
                } else {
                    blockConstructionModeLayout.setVisibility(View.GONE);
                }
            } else {
                blockConstructionModeLayout.setVisibility(View.GONE);
            }
        }

        // Reader sensitivity is hidden on MARLIN when the main firmware compares below "1.04.61",
        // on SWORDFISH_LOCK when it compares below "2.9.0", and always on CTE. A negative
        // compareStatic result counts as older. This has to run before updateData and
        // performUpdateConfig, which both check the row's visibility.
        if (deviceType == DeviceType.MARLIN) {
            // Without config, the firmware check is skipped and the row keeps whatever visibility
            // it already has.
            if (config != null && VersionUtility.compareStatic(config.fwVerPrmtrs.getMainFirmware(), "1.04.61") < 0) {
                readerSensitivityLayout.setVisibility(View.GONE);
            }
        } else if (deviceType == DeviceType.SWORDFISH_LOCK) {
            if (config != null && VersionUtility.compareStatic(config.fwVerPrmtrs.getMainFirmware(), "2.9.0") < 0) {
                readerSensitivityLayout.setVisibility(View.GONE);
            }
        } else if (deviceType == DeviceType.CTE) {
            readerSensitivityLayout.setVisibility(View.GONE);
        }
        // Runs last because it reads the visibility decided above to choose whether to load the
        // sensitivity lookups.
        updateData();
    }

    /**
     * Writes nothing unless config and its reader parameters exist, so on a gateway it does
     * nothing.
     */
    public final void performUpdateConfig() {
        if (config != null && config.getRdrPrmtrs() != null) {
            // Sensitivity is written only after the lookups have loaded and while the row is
            // visible. The selected spinner position indexes readerSensitivityValues, and that
            // entry's key is stored, not its display value.
            if (readerSensitivityValues != null && !readerSensitivityValues.isEmpty() && spinnerReaderSensitivity != null &&
                    readerSensitivityLayout.getVisibility() == View.VISIBLE) {
                config.getRdrPrmtrs().setReaderSensitivity(readerSensitivityValues.get(spinnerReaderSensitivity.getSelectedItemPosition()).getKey());
            }

            // The switch state is copied whenever the switch view exists, whether or not its
            // layout is shown.
            if (blockConstructionModeEnabledSwitch != null) {
                config.getLockPrmtrs().setBlockConstructionModeEnabled(blockConstructionModeEnabledSwitch.isChecked());
            }
        }
    }

    /**
     * Each value is written only when present, so missing data leaves the layout's default text.
     * The lock and gateway groups write to shared views such as dateTime, hwSn and hwVersion, but
     * onAttach fills only one group, so they do not clash.
     */
    public final void updateData() {
        if (lockPrmtrs != null) {
            if (lockPrmtrs.getClockTime() != null) {
                // The device clock string is parsed with the pattern yyyyMMddHHmmss and shown in
                // the pattern "MMM dd, yyyy, HH:mm:ss" for the default locale.
                String dateTimeString = FormatUtility.getDateString(lockPrmtrs.getClockTime(), "yyyyMMddHHmmss", "MMM dd, yyyy, HH:mm:ss", Locale.getDefault());
                dateTime.setText(dateTimeString);
            }

            if (deviceFunction != null) {
                lockType.setText(deviceFunction);
            } else if (lockPrmtrs.getType() != null) {
                lockType.setText(lockPrmtrs.getType());
            }

            if (lockPrmtrs.getBlockConstructionModeEnabled() != null) {
                // The switch is set only when the lock reports a value; otherwise it keeps its
                // current state, which performUpdateConfig later writes back.
                blockConstructionModeEnabledSwitch.setChecked(lockPrmtrs.getBlockConstructionModeEnabled());
            }

            if (lockPrmtrs.getMainSerialNumber() != null) {
                // Serial numbers are shown in upper case, and the same applies to the reader and
                // gateway serials below.
                hwSn.setText(lockPrmtrs.getMainSerialNumber().toUpperCase());
            }

            if (lockPrmtrs.getLockManufactureDate() != null) {
                String dateTimeString = FormatUtility.getDateString(lockPrmtrs.getLockManufactureDate(), "yyyyMMdd", "MMM dd, yyyy", Locale.getDefault());
                hwMfgDate.setText(dateTimeString);
            }

            if (lockPrmtrs.getHardwareVersion() != null) {
                hwVersion.setText(lockPrmtrs.getHardwareVersion());
            }

            if (lockPrmtrs.getDaysInUse() != null) {
                hwDaysInUse.setText(String.valueOf(lockPrmtrs.getDaysInUse()));
            }

            if (lockPrmtrs.getWarrntyActDate() != null) {
                String dateTimeString = FormatUtility.getDateString(lockPrmtrs.getWarrntyActDate(), "yyyyMMdd", "MMM dd, yyyy", Locale.getDefault());
                hwWrtyDate.setText(dateTimeString);
            }

        }

        if (rdrPrmtrs != null) {
            if (rdrPrmtrs.getReaderSerialNumber() != null) {
                rdrSn.setText(rdrPrmtrs.getReaderSerialNumber().toUpperCase());
            }

            if (rdrPrmtrs.getReaderManufactureDate() != null) {
                String dateTimeString = FormatUtility.getDateString(rdrPrmtrs.getReaderManufactureDate(), "yyyyMMdd", "MMM dd, yyyy", Locale.getDefault());
                rdrMfgDate.setText(dateTimeString);
            }

            if (rdrPrmtrs.getReaderHardwareVersion() != null) {
                rdrVersion.setText(rdrPrmtrs.getReaderHardwareVersion());
            }

            // A missing or empty reader days-in-use value is shown as "0" instead of leaving the
            // default text.
            if (rdrPrmtrs.getReaderDaysInUse() == null || rdrPrmtrs.getReaderDaysInUse().isEmpty()) {
                rdrDaysInUse.setText("0");
            } else {
                rdrDaysInUse.setText(rdrPrmtrs.getReaderDaysInUse());
            }
        }

        if (gatewayPrmtrs != null) {
            if (gatewayPrmtrs.getRtcTime() != null) {
                String dateTimeString = FormatUtility.getDateString(gatewayPrmtrs.getRtcTime(), "yyyyMMddHHmmss", "MMM dd, yyyy, HH:mm:ss", Locale.getDefault());
                dateTime.setText(dateTimeString);
            }

            if (gatewayPrmtrs.getGwUpTime() != null) {
                gatewayUpTime.setText(gatewayPrmtrs.getGwUpTime());
            }

            if (gatewayPrmtrs.getMainSn() != null) {
                hwSn.setText(gatewayPrmtrs.getMainSn().toUpperCase());
            }

            if (gatewayPrmtrs.getMfgDt() != null) {
                String dateTimeString = FormatUtility.getDateString(gatewayPrmtrs.getMfgDt(), "yyyyMMdd", "MMM dd, yyyy", Locale.getDefault());
                hwMfgDate.setText(dateTimeString);
            }

            if (gatewayPrmtrs.getHwVer() != null) {
                hwVersion.setText(gatewayPrmtrs.getHwVer());
            }

            if (gatewayPrmtrs.getDaysInUse() != null) {
                hwDaysInUse.setText(gatewayPrmtrs.getDaysInUse());
            }

            if (gatewayPrmtrs.getGwUpTime() != null) {
                gatewayUpTime.setText(gatewayPrmtrs.getGwUpTime());
            }

            // SSH shows as enabled only when the value equals "true" ignoring case; null or any
            // other string shows it as disabled.
            gatewaySshEnabled.setText(getString((gatewayPrmtrs.getSshEnable() != null && gatewayPrmtrs.getSshEnable().equalsIgnoreCase("true")) ? R.string.ui_GatewayEnableSSH : R.string.ui_GatewayDisableSSH));
        }

        if (null == gatewayIpInterface) {
            // For a lock, onAttach never sets gatewayIpInterface, so this error is logged on every
            // updateData for a lock.
            AlLog.e("Null gatewayIpInterface");
        } else {
            EthernetProperties ipIntEth = gatewayIpInterface.getEthernetProperties();
            WifiClientProperties wifiClientProperties = gatewayIpInterface.getWifiClientProperties();

            // The connection type prefers Ethernet, then Wi-Fi, judged by which one has a
            // non-empty assigned address. The address fields below come from the Ethernet
            // properties when they have an assigned address, otherwise from the Wi-Fi properties.
            if (ipIntEth != null && !TextUtils.isEmpty(ipIntEth.getAssignedIpAddr())) {
                gatewayConnectionType.setText(R.string.ui_connectionType);
            } else if (wifiClientProperties != null && !TextUtils.isEmpty(wifiClientProperties.getAssignedIpAddr())) {
                gatewayConnectionType.setText(R.string.ui_lockWifiConfigEnable);
            } else {
                gatewayConnectionType.setText(R.string.ui_disable);
            }

            if (ipIntEth != null && !TextUtils.isEmpty(ipIntEth.getAssignedIpAddr())) {
                if (ipIntEth.getAssignedIpAddr() != null) {
                    ipAddress.setText(String.valueOf(ipIntEth.getAssignedIpAddr()));
                }

                if (ipIntEth.getDefGatewayIpAddr() != null) {
                    gatewayIpAddress.setText(String.valueOf(ipIntEth.getDefGatewayIpAddr()));
                }

                if (ipIntEth.getNetmask() != null) {
                    gatewayNetmask.setText(String.valueOf(ipIntEth.getNetmask()));
                }
            } else if (wifiClientProperties != null) {
                if (wifiClientProperties.getAssignedIpAddr() != null) {
                    ipAddress.setText(String.valueOf(wifiClientProperties.getAssignedIpAddr()));
                }

                if (wifiClientProperties.getDefGatewayIpAddr() != null) {
                    gatewayIpAddress.setText(String.valueOf(wifiClientProperties.getDefGatewayIpAddr()));
                }

                if (wifiClientProperties.getNetmask() != null) {
                    gatewayNetmask.setText(String.valueOf(wifiClientProperties.getNetmask()));
                }

            }
        }

        // The battery reading is written first, so a line voltage reading, when present, replaces
        // it in the same view.
        if (battPrmtrs != null) {
            if (battPrmtrs.getBatteryMain() != null) {
                lockPower.setText(battPrmtrs.getBatteryMain());
            }
        }

        if (lineParameters != null) {
            if (lineParameters.getLineVMain() != null) {
                lockPower.setText(lineParameters.getLineVMain());
            }
        }


        if (fwPrmtrs != null) {
            if (fwPrmtrs.getMainFirmware() != null) {
                fwMain.setText(fwPrmtrs.getMainFirmware());
            }

            if (fwPrmtrs.getCredentialReaderFirmware() != null) {
                fwCredReader.setText(fwPrmtrs.getCredentialReaderFirmware());
            }

            if (fwPrmtrs.getEthernetFirmware() != null) {
                fwEthernet.setText(fwPrmtrs.getEthernetFirmware());
            }

            // The second BLE firmware field is shown only when the first is null.
            if (fwPrmtrs.getBleFirmware() != null) {
                fwBt.setText(fwPrmtrs.getBleFirmware());
            } else if (fwPrmtrs.getBleFirmware2() != null) {
                fwBt.setText(fwPrmtrs.getBleFirmware2());
            }

            if (fwPrmtrs.getWifiFirmware() != null) {
                fwWifi.setText(fwPrmtrs.getWifiFirmware());
            }

            if (fwPrmtrs.getMainBootloader() != null) {
                fwMainBl.setText(fwPrmtrs.getMainBootloader());
            }

            if (fwPrmtrs.getCredentialReaderBootLoader() != null) {
                fwCredRdrBl.setText(fwPrmtrs.getCredentialReaderBootLoader());
            }

            if (fwPrmtrs.getEthernetBootloader() != null) {
                fwEthernetBl.setText(fwPrmtrs.getEthernetBootloader());
            }

            // A null or empty MAC shows the placeholder string resource, and the Ethernet MAC
            // below does the same.
            if (fwPrmtrs.getWifiMac() != null && !fwPrmtrs.getWifiMac().isEmpty()) {
                fwWifiMac.setText(fwPrmtrs.getWifiMac());
            } else {
                fwWifiMac.setText(R.string.ui_unknownManufacturerDate);
            }

            if (fwPrmtrs.getEthernetMac() != null && !fwPrmtrs.getEthernetMac().isEmpty()) {
                fwEthernetMac.setText(fwPrmtrs.getEthernetMac());
            } else {
                fwEthernetMac.setText(R.string.ui_unknownManufacturerDate);
            }
        }

        // The lookups are fetched only while the sensitivity row is visible. Each call to
        // updateData starts a new subscription and builds a new adapter, and the subscription is
        // added to compositeDisposable.
        if (readerSensitivityLayout.getVisibility() == View.VISIBLE) {
            compositeDisposable.add(
                            LookupManager
                                    .getInstance()
                                    .getLookups(LookUpType.READER_SENSITIVITY)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(l -> {
                                        // The list is kept so performUpdateConfig can map the
                                        // spinner position back to a key; the spinner itself shows
                                        // only the values.
                                        readerSensitivityValues = l;
                                        List<String> sensitivityItems = l.stream().map(LookupModel::getValue).collect(Collectors.toList());

                                        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                                                this.getContext(), R.layout.support_simple_spinner_dropdown_item, sensitivityItems);
                                        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                        spinnerReaderSensitivity.setAdapter(adapter);

                                        if (rdrPrmtrs != null) {
                                            String readerSensitivityValue = rdrPrmtrs.getReaderSensitivity();
                                            for (int i = 0; i < l.size(); i++) {
                                                // The device value is matched against lookup keys. A
                                                // null value becomes "null" through String.valueOf
                                                // and so matches no ordinary key, and with no match
                                                // the spinner keeps its default first position.
                                                if (String.valueOf(readerSensitivityValue).equals(l.get(i).getKey())) {
                                                    spinnerReaderSensitivity.setSelection(i);
                                                    break;
                                                }
                                            }
                                        }
                                    }, err -> {
                                        // On failure readerSensitivityValues stays as it was, so
                                        // if the lookups never loaded, performUpdateConfig leaves
                                        // the stored sensitivity untouched.
                                        DialogUtility.showError(getContext(),
                                                getString(R.string.error),
                                                getString(R.string.error_did_not_fetch_data));
                                    }
                            )
            );
        }
    }

}
