/*
 * Edits the RSI parameters of the lock configuration held by DeviceSettingsController, mirroring
 * them between the form widgets and that shared RsiParameters object. onAttach reads the device
 * type and config, and onCreateView binds the views. onViewCreated builds the lookup lists, greys
 * out controls when the role lacks the save permission, shows the rows listed for the device type,
 * and then calls updateData to fill the widgets. Numeric fields open a NumberPickerDialogFragment
 * whose result comes back through onActivityResult using request codes 1 to 5. Save reads the
 * widgets back through updateConfig and passes the config to the inherited updateDevice, while
 * device listeners are registered only between onResume and onPause.
 */
package com.telmetia.stingray.device.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;
import com.telmetia.blecore.data.ConfigData;
import com.telmetia.blecore.data.parameters.RsiParameters;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.device.data.DeviceType;
import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.NumberPickerDialogFragment;
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.stingray.databinding.FragmentLockAdvancedrsisettingsBinding;
import com.telmetia.stingray.device.ListDevicesActivity;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.PermissionController;
import com.telmetia.stingray.lookup.data.LookupUtil;
import com.telmetia.stingray.user.utility.AlAccountSettings;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class LockBleAdvancedRsiSettingsFragment extends DeviceSettingsBaseFragment implements View.OnClickListener {

    public Context context;
    public Spinner relockMethod;
    public Spinner gatewayCommFailureMode;
    public Spinner cacheMode;
    public SwitchCompat ipbLedBlinkEnable;
    public SwitchCompat purgeUnused;
    public TextView firstDelay;
    public TextView subsequentDelay;
    public TextView retryTimes;
    public TextView cacheMemoryBitsPerCard;
    public SwitchCompat cacheModeEnable;
    public LinearLayout cacheModeContainer;

    public LinearLayout ipbLedBlinkRow;
    public Spinner ipbOnlineConfig;
    public LinearLayout ipbOnlineConfigRow;
    public Spinner ipbOfflineConfig;
    public LinearLayout ipbOfflineConfigRow;

    public TextView ipbLongPress;
    public LinearLayout ipbLongPressRow;

    public ArrayList<LookupModel> relockMethodValues;
    public ArrayList<LookupModel> gatewayCommFailureModeValues;
    public ArrayList<LookupModel> firstDelayValues;
    public ArrayList<LookupModel> subsequentDelayValues;
    public ArrayList<LookupModel> retryTimesValues;
    public ArrayList<LookupModel> cacheMemoryBitsPerCardValues;
    public ArrayList<LookupModel> cacheModeValues;
    public ArrayList<LookupModel> ipbOnlineCfgValues;
    public ArrayList<LookupModel> ipbOfflineCfgValues;
    public ArrayList<LookupModel> ipbLongPressValues;
    public DeviceType deviceType;

    /**
     * Taken from DeviceSettingsController in onAttach; updateData and areIpbSettingsEditable
     * dereference it, so they expect it to be non-null by then.
     */
    public ConfigData config;
    /**
     * Points into config rather than holding a copy made here, so every setter below changes the
     * configuration that a later save sends; it stays null when config was null at attach time.
     */
    public RsiParameters rsiPrmtrs;

    /**
     * Set in onViewCreated from the SAVE_BLE_CONFIG permission for the current role. It decides
     * the menu that is inflated, whether value pickers open, and whether a save proceeds.
     */
    public boolean hasPermission;

    /**
     * Writes the LED blink flag straight into rsiPrmtrs as soon as the switch changes, so the
     * value is already in the config before save. It is attached only after updateData has set the
     * initial checked state, so loading values does not fire it.
     */
    public CompoundButton.OnCheckedChangeListener ipbLedBlinkEnableClickListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                if(config != null && !rsiPrmtrs.getIpbLedBlink())
                    rsiPrmtrs.setIpbLedBlink(true);
            } else {
                if(config != null) {
                    rsiPrmtrs.setIpbLedBlink(false);
                }
            }
        }
    };
    /**
     * Koin lazy injection: the controller is resolved on the first getValue, which happens in
     * onViewCreated.
     */
    public Lazy<PermissionController> permissionController = KoinJavaComponent.inject(PermissionController.class);

    public static LockBleAdvancedRsiSettingsFragment getInstance(){
        return new LockBleAdvancedRsiSettingsFragment();
    }

    /**
     * True only for a MARLIN device whose lock model the controller does not report as LEMS.
     * Because of short-circuiting, config is read only for MARLIN, so config must be non-null in
     * that case. This gate decides both whether the IPB rows are shown and whether their values
     * are read and written.
     */
    public final boolean areIpbSettingsEditable() {
        return deviceType==DeviceType.MARLIN
                && !DeviceSettingsController.getInstance().isLems(config.getLockPrmtrs().getModel());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                setActivityResultValue(firstDelay, resultCode, data);
                break;
            case 2:
                setActivityResultValue(subsequentDelay, resultCode, data);
                break;
            case 3:
                setActivityResultValue(retryTimes, resultCode, data);
                break;
            case 4:
                setActivityResultValue(cacheMemoryBitsPerCard, resultCode, data);
                break;
            case 5:
                setActivityResultValue(ipbLongPress, resultCode, data);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        // The config must be loaded before super and before the view exists, because onViewCreated
        // and updateData read deviceType, config and rsiPrmtrs.
        this.context = context;
        deviceType = DeviceSettingsController.getInstance().getCurrDeviceType();
        config = DeviceSettingsController.getInstance().getConfigData();
        if (config != null) {
            rsiPrmtrs = config.getRsiPrmtrs();
        }

        //Inform Activity that it has an options menu
        setHasOptionsMenu(true);
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        // Without the permission the value fields ignore taps, so they stay read-only even though
        // they remain enabled.
        if(hasPermission) {
            switch (view.getId()) {
                case R.id.lockAdvancedRsiFirstDelay: {
                    String currentValueStr = firstDelay.getText().toString();
                    // The current text is used to preselect the picker. If the text is empty,
                    // setupNumberPickerFragment returns null and no dialog is shown.
                    showNumberPickerDialogFragment(setupNumberPickerFragment(getString(R.string.ui_lockAdvancedRsiFirstDelay), currentValueStr,
                            firstDelayValues), 1, "numberPicker");
                    break;
                }
                case R.id.lockAdvancedRsiSubsequentDelay: {
                    String currentValueStr = subsequentDelay.getText().toString();
                    showNumberPickerDialogFragment(setupNumberPickerFragment(getString(R.string.ui_lockAdvancedRsiSubsequentDelay), currentValueStr,
                            subsequentDelayValues), 2, "numberPicker");
                    break;
                }
                case R.id.lockAdvancedRsiRetryTimes: {
                    String currentValueStr = retryTimes.getText().toString();
                    showNumberPickerDialogFragment(setupNumberPickerFragment(getString(R.string.ui_lockAdvancedRsiRetryTimes), currentValueStr,
                            retryTimesValues), 3, "numberPicker");
                    break;
                }
                case R.id.lockAdvancedRsiCacheMemoryBitsPerCard: {
                    String currentValueStr = cacheMemoryBitsPerCard.getText().toString();
                    showNumberPickerDialogFragment(setupNumberPickerFragment(getString(R.string.ui_lockAdvancedRsiCacheMemoryBitsPerCard), currentValueStr,
                            cacheMemoryBitsPerCardValues), 4, "numberPicker");
                    break;
                }
                case R.id.advancedRsiLongPress: {
                    String currentValueStr = ipbLongPress.getText().toString();
                    showNumberPickerDialogFragment(setupNumberPickerFragment(getString(R.string.ui_lockAdvancedRsiLongPress), currentValueStr, ipbLongPressValues),
                            5, "ipbLongPress");
                    break;
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Users without the permission get an empty action menu, so the save action is never
        // offered to them.
        if (!hasPermission)
            inflater.inflate(R.menu.general_empty_actions, menu);
        else
            inflater.inflate(R.menu.group_save_actions, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is not stored; each view the fragment needs is copied into a field before
        // the root view is returned.
        FragmentLockAdvancedrsisettingsBinding binding = FragmentLockAdvancedrsisettingsBinding.inflate(inflater, container, false);
        relockMethod = binding.editLockAdvancedRsiRelockMethod;
        gatewayCommFailureMode = binding.editLockAdvancedRsiGwCommFailureMode;
        firstDelay = binding.lockAdvancedRsiFirstDelay;
        subsequentDelay = binding.lockAdvancedRsiSubsequentDelay;
        retryTimes = binding.lockAdvancedRsiRetryTimes;
        cacheModeEnable = binding.switchLockAdvancedRsiCacheModeEnable;
        cacheModeContainer = binding.lockAdvancedRsiCacheModeContainer;
        cacheMemoryBitsPerCard = binding.lockAdvancedRsiCacheMemoryBitsPerCard;
        cacheMode = binding.editLockAdvancedRsiCacheMode;
        purgeUnused = binding.lockAdvancedRsiPurgeUnused;
        ipbLedBlinkEnable = binding.switchLockAdvancedRsiIpbLedBlink;
        ipbLedBlinkRow = binding.rowAdvancedRsiLedBlinkEnable;
        ipbOnlineConfig = binding.editAdvancedRsiOnLineCfg;
        ipbOnlineConfigRow = binding.rowAdvancedRsiOnlineCfg;
        ipbOfflineConfig = binding.editAdvancedRsiOffLineCfg;
        ipbOfflineConfigRow = binding.rowAdvancedRsiOfflineCfg;
        ipbLongPress = binding.advancedRsiLongPress;
        ipbLongPressRow = binding.rowAdvancedRsiLongPress;

        return binding.getRoot();
    }

    @Override
    public void onDeviceSave(boolean success) {
        super.onDeviceSave(success);
    }

    @Override
    public void onDisconnected() {
        // Both branches release the controller listeners and mark the host activity as
        // disconnected. Only the branch where Bluetooth is still on also starts a new scan;
        // otherwise a longer message asks the user to turn Bluetooth on.
        if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON) {
            SnackbarUtility.showMessage(getContext(), getView(), -1, getResources().getString(R.string.ui_lockDisconnected), Snackbar.LENGTH_SHORT);

            // The account test is true whichever way isNonEngageManaged answers, so only the host
            // being a ListDevicesActivity decides whether this block runs.
            if ((AlAccountSettings.isNonEngageManaged() || !AlAccountSettings.isNonEngageManaged())
                    && getActivity() instanceof ListDevicesActivity) {
                ListDevicesActivity activity = (ListDevicesActivity) getActivity();
                DeviceSettingsController.getInstance().unregisterListeners();
                activity.setDisconnectedFromLock();
                activity.onRefreshScanSelected();
            }
        } else {
            SnackbarUtility.showMessage(getContext(), getView(), -1, getResources().getString(R.string.ui_errorTurnOnBluetoothToScan), Snackbar.LENGTH_LONG);

            if ((AlAccountSettings.isNonEngageManaged() || !AlAccountSettings.isNonEngageManaged())
                    && getActivity() instanceof ListDevicesActivity) {
                ListDevicesActivity activity = (ListDevicesActivity) getActivity();
                DeviceSettingsController.getInstance().unregisterListeners();
                activity.setDisconnectedFromLock();
            }
        }

    }

    @Override
    public void onCalibrateDPS() {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menuItemNext:
            case R.id.menuItemSave:
                // updateConfig runs before the permission check, so the widget values are copied
                // into the shared config even when the save is then refused.
                updateConfig();
                if(hasPermission) {
                    // A lock name is required; a null or empty name shows a configuration error
                    // and nothing is sent.
                    if (config.getLockPrmtrs().getName() == null || config.getLockPrmtrs().getName().isEmpty()) {
                        DialogUtility.showError(getActivity(),
                                getString(R.string.ui_bleErrorLockConfig), getString(R.string.ui_bleErrorName));
                    } else if (getResources().getBoolean(R.bool.exception_roleBased_permission)
                            && EngageApplication.getProfile().getActiveAccount().getRoleName()
                            .equalsIgnoreCase("Operator")) {
                        // When the role-based exception flag resource is true, an account whose
                        // role name equals "Operator" (case-insensitive) gets a permission-denied
                        // error, even if hasPermission is true.
                        final BleException ble = new BleException(getResources().getString(R.string.permission_denied));
                        DialogUtility.showError(getActivity(), ble);
                    } else {
                        ((BaseActivity) getActivity()).setProgress(getString(R.string.progress_saving));
                        // The progress indicator is shown before the write; the result arrives
                        // later through onDeviceSave.
                        updateDevice(config);
                    }
                } else{
                    DialogUtility.showError(getContext(), getString(R.string.generic_error), getString(R.string.ui_lockActionNotAllowed));
                }
                break;

            default:
                break;
        }
        // Both the save and the next actions fall through here as well, so the superclass always
        // sees the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registerListeners in onResume, so controller callbacks such as
        // onDisconnected reach this fragment only while it is resumed.
        DeviceSettingsController.getInstance().unregisterListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceSettingsController.getInstance().registerListeners(this, getContext());
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Computed before the lookup lists and greying below, and before updateData attaches click
        // listeners that check it.
        hasPermission = permissionController.getValue().hasPermission(PermissionController.Action.SAVE_BLE_CONFIG, EngageApplication.getRole());

        setRetainInstance(false);

        /* initialize the relock method spinner values */
        relockMethodValues = new ArrayList<>();
        // In each lookup list the key is the value stored in RsiParameters and the value is the
        // text shown to the user. The spinners rely on list order matching adapter positions.
        relockMethodValues.add(new LookupModel("tmr", "Timer Only"));
        relockMethodValues.add(new LookupModel("drOpn", "Door Open or Timer"));
        relockMethodValues.add(new LookupModel("drCls", "Door Close or Timer"));

        /* initialize the gateway comm failure mode spinner values */
        gatewayCommFailureModeValues = new ArrayList<>();
        gatewayCommFailureModeValues.add(new LookupModel("disbld", "As-is/Disabled"));
        gatewayCommFailureModeValues.add(new LookupModel("sec", "Secured/Locked"));
        gatewayCommFailureModeValues.add(new LookupModel("safe", "Unsecure/Unlocked"));

        /* initialize the number picker values */
        firstDelayValues = new ArrayList<>();
        // Key i is shown as i*100, for i from 1 to 15. For example, a stored first delay of 3 is
        // displayed as "300".
        for (int i = 1; i <= 15; i++)
            firstDelayValues.add(new LookupModel("" + i, "" + (i * 100)));

        subsequentDelayValues = new ArrayList<>();
        for (int i = 1; i <= 15; i++)
            subsequentDelayValues.add(new LookupModel("" + i, "" + (i * 100)));

        retryTimesValues = new ArrayList<>();
        for (int i = 1; i <= 15; i++)
            retryTimesValues.add(new LookupModel("" + i, "" + i));

        // Keys and shown text are equal here, from 1 to 255. A value of 0 is not in the list; it
        // is handled separately as the cache being off.
        cacheMemoryBitsPerCardValues = new ArrayList<>();
        for (int i = 1; i <= 255; i++)
            cacheMemoryBitsPerCardValues.add(new LookupModel("" + i, "" + i));

        /* initialize the cache mode spinner values */
        cacheModeValues = new ArrayList<>();
        cacheModeValues.add(new LookupModel("full", "Full Card Number"));
        cacheModeValues.add(new LookupModel("fcltyCd", "Facility Code"));

        ipbOnlineCfgValues = new ArrayList<>();
        // Unlike the lists above, the IPB labels come from string resources, which is why the
        // Context saved in onAttach must be available.
        ipbOnlineCfgValues.add(new LookupModel("disbld", context.getString(R.string.ui_lockAdvancedRsiDisabled)));
        ipbOnlineCfgValues.add(new LookupModel("lckUnlck", context.getString(R.string.ui_lockAdvancedRsiLockUnlock)));

        ipbOfflineCfgValues = new ArrayList<>();
        ipbOfflineCfgValues.add(new LookupModel("disbld", context.getString(R.string.ui_lockAdvancedRsiDisabled)));
        ipbOfflineCfgValues.add(new LookupModel("lckUnlck", context.getString(R.string.ui_lockAdvancedRsiLockUnlock)));
        ipbOfflineCfgValues.add(new LookupModel("disblRdr", context.getString(R.string.ui_lockAdvancedRsiDisableRdr)));


        ipbLongPressValues = new ArrayList<>();
        for (int i = 1; i <= 15; i ++)
            ipbLongPressValues.add(new LookupModel("" + i, "" + i ));


        // Switches are made unclickable and dimmed, and spinners are disabled with a transparent
        // background. The text fields stay enabled and are guarded by the hasPermission check in
        // onClick.
        if(!hasPermission) {
            purgeUnused.setClickable(false);
            purgeUnused.setAlpha(0.5f);
            cacheModeEnable.setClickable(false);
            cacheModeEnable.setAlpha(0.5f);
            ipbLedBlinkEnable.setClickable(false);
            ipbLedBlinkEnable.setAlpha(0.5f);
            relockMethod.setEnabled(false);
            relockMethod.setBackgroundColor(Color.TRANSPARENT);
            gatewayCommFailureMode.setEnabled(false);
            gatewayCommFailureMode.setBackgroundColor(Color.TRANSPARENT);
            cacheMode.setEnabled(false);
            cacheMode.setBackgroundColor(Color.TRANSPARENT);
            ipbOnlineConfig.setEnabled(false);
            ipbOnlineConfig.setBackgroundColor(Color.TRANSPARENT);
            ipbOfflineConfig.setEnabled(false);
            ipbOfflineConfig.setBackgroundColor(Color.TRANSPARENT);
        }


        // Builds a per-device array resource name from the lowercased enum name. For example,
        // MARLIN gives "marlin_advancedrsi_list".
        String type = (deviceType.name().toLowerCase(Locale.ROOT) + "_advancedrsi_list");
        // show each row the specific device type supports.
        int resId = getResources().getIdentifier(type, "array", getActivity().getPackageName());
        if (resId != 0) {
            String[] rowsToShow = getResources().getStringArray(resId);
            if (rowsToShow != null && rowsToShow.length > 0) {
                for (String row : rowsToShow) {
                    // Each array entry is a view tag; rows whose tag is not found in this view are
                    // skipped.
                    if (view.findViewWithTag(row) != null)
                        view.findViewWithTag(row).setVisibility(View.VISIBLE);
                }
                // This runs after the loop, so it hides the IPB rows even when the device array
                // lists them.
                if(!areIpbSettingsEditable()) { // hide the IPB settings where they cannot be edited
                    ipbLedBlinkRow.setVisibility(View.GONE);
                    ipbOnlineConfigRow.setVisibility(View.GONE);
                    ipbOfflineConfigRow.setVisibility(View.GONE);
                    ipbLongPressRow.setVisibility(View.GONE);
                }
            }
        }
        // This must come after the lookup lists are built, because updateData creates the spinner
        // adapters from them and maps stored numbers to text through them.
        updateData();
    }

    /**
     * show the numberPickerDialogFragment in an activity if the fragment is not null
     * @param fragment
     * @param requestCode
     * @param tag
     */
    public final void showNumberPickerDialogFragment(NumberPickerDialogFragment fragment, int requestCode, String tag) {
        if (fragment != null) {
            // Setting the target fragment and request code is what routes the picker's result back
            // to onActivityResult here.
            fragment.setTargetFragment(this, requestCode);
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
            fragment.show(getActivity().getSupportFragmentManager(), tag);
        }
    }

    /**
     * Show or hide the cache mode editor
     * @param isEnabled
     */
    public void toggleConfigMode(boolean isEnabled) {
        // A bits-per-card value of 0 stands for cache mode off, and updateData checks the switch
        // on that basis. Turning the switch on with a stored 0 therefore raises the value to 1,
        // the smallest value in the picker list. Turning it off writes 0 to both the config and
        // the text.
        if(isEnabled) {
            cacheModeContainer.setVisibility(View.VISIBLE);
            if(rsiPrmtrs != null && rsiPrmtrs.getCacheMemoryBitsPerCard() != null && rsiPrmtrs.getCacheMemoryBitsPerCard() == 0) {
                rsiPrmtrs.setCacheMemoryBitsPerCard(1);
                cacheMemoryBitsPerCard.setText(String.valueOf(1));
            }
        }
        else {
            cacheModeContainer.setVisibility(View.GONE);
            if(rsiPrmtrs != null) {
                rsiPrmtrs.setCacheMemoryBitsPerCard(0);
                cacheMemoryBitsPerCard.setText("0");
            }
        }
    }

    /**
     * update the configuration object with the edit text values
     */
    public void updateConfig()
    {
        if(rsiPrmtrs != null) {
            // Each spinner position indexes the same list that updateData used to build its
            // adapter, so position 1 of the relock method spinner stores the key "drOpn".
            if(relockMethod != null)
                rsiPrmtrs.setRelockMethod(relockMethodValues.get(
                        relockMethod.getSelectedItemPosition()).getKey());
            if(gatewayCommFailureMode != null)
                rsiPrmtrs.setCommFailureMode(gatewayCommFailureModeValues.get(
                        gatewayCommFailureMode.getSelectedItemPosition()).getKey());

            if(cacheMode != null)
                rsiPrmtrs.setCacheMode(cacheModeValues.get(
                        cacheMode.getSelectedItemPosition()).getKey());

            // The LED blink flag is written only when the IPB rows are editable, so a hidden
            // switch cannot overwrite the stored value.
            if(areIpbSettingsEditable())
                rsiPrmtrs.setIpbLedBlink(ipbLedBlinkEnable.isChecked());
            rsiPrmtrs.setPurgeUnused(purgeUnused.isChecked());

            // The shown text is turned back into a stored number through the same list updateData
            // used to produce it. For example, a first delay showing "300" is stored as 3.
            String selValueStr = firstDelay.getText().toString();
            rsiPrmtrs.setFirstDelay(Integer.valueOf(LookupUtil.getLookUpModelKey(firstDelayValues, selValueStr)));
            selValueStr = subsequentDelay.getText().toString();
            rsiPrmtrs.setSubsequentDelay(Integer.valueOf(LookupUtil.getLookUpModelKey(subsequentDelayValues, selValueStr)));
            selValueStr = retryTimes.getText().toString();
            rsiPrmtrs.setRetryTimes(Integer.valueOf(LookupUtil.getLookUpModelKey(retryTimesValues, selValueStr)));

            selValueStr = cacheMemoryBitsPerCard.getText().toString();
            // Text "0" means cache mode is off. In that case the 0 already written by
            // toggleConfigMode is kept, because the lookup list has no entry for 0.
            if(Integer.valueOf(selValueStr) > 0) {
                rsiPrmtrs.setCacheMemoryBitsPerCard(Integer.valueOf(LookupUtil.getLookUpModelKey(cacheMemoryBitsPerCardValues, selValueStr)));
            }

            // Online, offline and long-press values are written only when the rows are editable,
            // matching the gating in updateData.
            if(areIpbSettingsEditable()) {
                if (ipbOnlineConfig != null)
                    rsiPrmtrs.setIpbOnlineCfgEnable(ipbOnlineCfgValues.get(
                            ipbOnlineConfig.getSelectedItemPosition()).getKey());
                if (ipbOfflineConfig != null)
                    rsiPrmtrs.setIpbOfflineCfgEnable(ipbOfflineCfgValues.get(
                            ipbOfflineConfig.getSelectedItemPosition()).getKey());
                selValueStr = ipbLongPress.getText().toString();
                rsiPrmtrs.setIpbLongPress(Integer.valueOf(LookupUtil.getLookUpModelKey(ipbLongPressValues, selValueStr)));
            }
        }
    }

    public void updateData()
    {
        SpinnerLookUpModelAdapter adapterRelockMethod;
        SpinnerLookUpModelAdapter adapterGatewayCommFailureMode;
        SpinnerLookUpModelAdapter adapterCacheMode;
        SpinnerLookUpModelAdapter adapterIpbOnlineCfg;
        SpinnerLookUpModelAdapter adapterIpbOfflineCfg;

        // This reads config without a null check, so updateData requires a loaded config. The lock
        // type is used only as a gate before the stored selections are applied.
        String lockModelStr = config.getLockPrmtrs().getType();

        if(relockMethodValues != null && relockMethodValues.size() != 0) {
            adapterRelockMethod = new SpinnerLookUpModelAdapter(getActivity(),
                    android.R.layout.simple_spinner_item, relockMethodValues);
            adapterRelockMethod.setDropDownViewResource(R.layout.spinner_dropdown);
            // After setAdapter the spinner shows the first item. The selection changes only when
            // the stored value matches one of the known keys, compared without regard to case.
            relockMethod.setAdapter(adapterRelockMethod);
            if (lockModelStr != null && rsiPrmtrs != null) {
                String currValueStr = rsiPrmtrs.getRelockMethod();
                if(currValueStr != null) {
                    if (currValueStr.equalsIgnoreCase("tmr"))
                        relockMethod.setSelection(adapterRelockMethod.getPosition("tmr"));
                    else if (currValueStr.equalsIgnoreCase("drOpn"))
                        relockMethod.setSelection(adapterRelockMethod.getPosition("drOpn"));
                    else if (currValueStr.equalsIgnoreCase("drCls"))
                        relockMethod.setSelection(adapterRelockMethod.getPosition("drCls"));
                }
            }
        } else {
            relockMethod.setEnabled(false);
        }

        if(gatewayCommFailureModeValues != null && gatewayCommFailureModeValues.size() != 0) {
            adapterGatewayCommFailureMode = new SpinnerLookUpModelAdapter(getActivity(),
                    android.R.layout.simple_spinner_item, gatewayCommFailureModeValues);
            adapterGatewayCommFailureMode.setDropDownViewResource(R.layout.spinner_dropdown);
            gatewayCommFailureMode.setAdapter(adapterGatewayCommFailureMode);
            if (lockModelStr != null && rsiPrmtrs != null) {
                String currValueStr = rsiPrmtrs.getCommFailureMode();
                if(currValueStr != null) {
                    if (currValueStr.equalsIgnoreCase("disbld"))
                        gatewayCommFailureMode.setSelection(adapterGatewayCommFailureMode.getPosition("disbld"));
                    else if (currValueStr.equalsIgnoreCase("sec"))
                        gatewayCommFailureMode.setSelection(adapterGatewayCommFailureMode.getPosition("sec"));
                    else if (currValueStr.equalsIgnoreCase("safe"))
                        gatewayCommFailureMode.setSelection(adapterGatewayCommFailureMode.getPosition("safe"));
                }
            }
        } else {
            gatewayCommFailureMode.setEnabled(false);
        }

        if(cacheModeValues != null && cacheModeValues.size() != 0) {
            adapterCacheMode = new SpinnerLookUpModelAdapter(getActivity(),
                    android.R.layout.simple_spinner_item, cacheModeValues);
            adapterCacheMode.setDropDownViewResource(R.layout.spinner_dropdown);
            cacheMode.setAdapter(adapterCacheMode);
            if (lockModelStr != null && rsiPrmtrs != null) {
                String currValueStr = rsiPrmtrs.getCacheMode();
                if(currValueStr != null) {
                    if (currValueStr.equalsIgnoreCase("full"))
                        cacheMode.setSelection(adapterCacheMode.getPosition("full"));
                    else if (currValueStr.equalsIgnoreCase("fcltyCd"))
                        cacheMode.setSelection(adapterCacheMode.getPosition("fcltyCd"));
                }
            }
        } else {
            cacheMode.setEnabled(false);
        }
        // The switch is off only when the stored bits per card is exactly 0. A null value leaves
        // the switch on and the cache editor visible.
        if(rsiPrmtrs != null && rsiPrmtrs.getCacheMemoryBitsPerCard() != null && rsiPrmtrs.getCacheMemoryBitsPerCard() == 0) {
            cacheModeEnable.setChecked(false);
            cacheModeContainer.setVisibility(View.GONE);
        } else {
            cacheModeEnable.setChecked(true);
            cacheModeContainer.setVisibility(View.VISIBLE);
        }
        // The listener is attached after setChecked, so loading the stored state does not call
        // toggleConfigMode and rewrite bits per card.
        cacheModeEnable.setOnCheckedChangeListener((buttonView, isChecked) -> toggleConfigMode(isChecked));

        if(rsiPrmtrs != null && rsiPrmtrs.getPurgeUnused() != null) {
            purgeUnused.setChecked(rsiPrmtrs.getPurgeUnused());
        }

        // Each value field gets this fragment as its click listener, and its text is the display
        // value for the stored number. A null stored number leaves the layout's text unchanged.
        if(firstDelayValues == null) {
            firstDelay.setEnabled(false);
        } else {
            firstDelay.setOnClickListener(this);
            if (rsiPrmtrs != null && rsiPrmtrs.getFirstDelay() != null)
                firstDelay.setText(LookupUtil.getLookUpModelValue(firstDelayValues, String.valueOf(rsiPrmtrs.getFirstDelay())));
        }
        if(subsequentDelayValues == null) {
            subsequentDelay.setEnabled(false);
        } else {
            subsequentDelay.setOnClickListener(this);
            if (rsiPrmtrs != null && rsiPrmtrs.getSubsequentDelay() != null)
                subsequentDelay.setText(LookupUtil.getLookUpModelValue(subsequentDelayValues, String.valueOf(rsiPrmtrs.getSubsequentDelay())));
        }
        if(retryTimesValues == null) {
            retryTimes.setEnabled(false);
        } else {
            retryTimes.setOnClickListener(this);
            if(rsiPrmtrs != null && rsiPrmtrs.getRetryTimes() != null)
                retryTimes.setText(LookupUtil.getLookUpModelValue(retryTimesValues, String.valueOf(rsiPrmtrs.getRetryTimes())));
        }
        if(cacheMemoryBitsPerCardValues == null) {
            cacheMemoryBitsPerCard.setEnabled(false);
        } else {
            cacheMemoryBitsPerCard.setOnClickListener(this);
            // A null or 0 stored value shows "0", which updateConfig reads as cache off and does
            // not write back.
            if(rsiPrmtrs != null && rsiPrmtrs.getCacheMemoryBitsPerCard() != null && rsiPrmtrs.getCacheMemoryBitsPerCard() != 0)
                cacheMemoryBitsPerCard.setText(LookupUtil.getLookUpModelValue(cacheMemoryBitsPerCardValues, String.valueOf(rsiPrmtrs.getCacheMemoryBitsPerCard())));
            else
                cacheMemoryBitsPerCard.setText("0");
        }

        if(areIpbSettingsEditable()) {
            if (rsiPrmtrs != null) {
                // Any exception while loading the IPB widgets is logged, and the widgets after the
                // failing step keep their current state. For example, getIpbLedBlink is unboxed
                // into setChecked, so a null value ends the block there.
                try {
                    ipbLedBlinkEnable.setChecked(rsiPrmtrs.getIpbLedBlink());
                    ipbLedBlinkEnable.setOnCheckedChangeListener(ipbLedBlinkEnableClickListener);

                    adapterIpbOnlineCfg = new SpinnerLookUpModelAdapter(context,
                            android.R.layout.simple_spinner_item, ipbOnlineCfgValues);
                    adapterIpbOnlineCfg.setDropDownViewResource(R.layout.spinner_dropdown);
                    ipbOnlineConfig.setAdapter(adapterIpbOnlineCfg);
                    if (config.getLockPrmtrs().getType() != null) {
                        String currValueStr = rsiPrmtrs.getIpbOnlineCfgEnable();
                        // The spinner is positioned from the stored key through the adapter. The
                        // offline spinner below works the same way with its three-entry list.
                        ipbOnlineConfig.setSelection(adapterIpbOnlineCfg.getPosition(currValueStr));
                    }

                    adapterIpbOfflineCfg = new SpinnerLookUpModelAdapter(context,
                            android.R.layout.simple_spinner_item, ipbOfflineCfgValues);
                    adapterIpbOfflineCfg.setDropDownViewResource(R.layout.spinner_dropdown);
                    ipbOfflineConfig.setAdapter(adapterIpbOfflineCfg);
                    if (config.getLockPrmtrs().getType() != null) {
                        String currValueStr = rsiPrmtrs.getIpbOfflineCfgEnable();
                        ipbOfflineConfig.setSelection(adapterIpbOfflineCfg.getPosition(currValueStr));
                    }

                    ipbLongPress.setOnClickListener(this);
                    ipbLongPress.setText(LookupUtil.getLookUpModelValue(ipbLongPressValues, String.valueOf(rsiPrmtrs.getIpbLongPress())));
                } catch (Exception e) {
                    AlLog.e(e);
                }
            }
        }
    }

    public boolean validate() {
        // True only when all thirteen editable views have been bound, which onCreateView does for
        // each of them.
        return relockMethod != null
                && gatewayCommFailureMode != null
                && cacheMode != null
                && ipbLedBlinkEnable != null
                && cacheModeEnable != null
                && purgeUnused != null
                && firstDelay != null
                && subsequentDelay != null
                && retryTimes != null
                && cacheMemoryBitsPerCard != null
                && ipbOnlineConfig != null
                && ipbOfflineConfig != null
                && ipbLongPress != null;
    }

    @Override
    public void onRunDiagnostics() {

    }

    @Override
    public void onDeviceConfigError(Exception ble) {

    }

    /**
     * Get an instance of the numberPickerDialogFragment
     * @param title
     * @param value
     * @param itemsList
     * @return
     */
    public static NumberPickerDialogFragment setupNumberPickerFragment(String title, String value,
                                                                ArrayList<LookupModel> itemsList) {
        // Returns null when the current text is null or empty or when the list is null, so
        // showNumberPickerDialogFragment shows nothing. Otherwise the picker opens at the list
        // position that matches the current text.
        NumberPickerDialogFragment fragment = null;
        if(value != null && !value.isEmpty() && itemsList != null)
            fragment = NumberPickerDialogFragment.newInstance(0, itemsList,
                    LookupUtil.getLookUpModelPosition(itemsList, value), title);

        return fragment;
    }

    /**
     * Set the edit text with the values
     * @param editText
     * @param resultCode
     * @param data
     */
    public static void setActivityResultValue(TextView editText, int resultCode, Intent data)
    {
        // Only RESULT_OK changes the field, so a cancelled picker leaves the text as it was. A
        // missing "value" extra writes "0", and a returned 7 is written as "7".
        if(editText != null) {
            if (resultCode == Activity.RESULT_OK) {
                int result = 0;
                // get the result value the edit box with the result value
                if (data != null && data.hasExtra("value")) {
                    result = data.getIntExtra("value", 0);
                }
                editText.setText(String.valueOf(result));
            }
        }
    }
}
