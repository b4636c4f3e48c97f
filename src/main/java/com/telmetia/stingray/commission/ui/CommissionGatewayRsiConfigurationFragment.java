/*
 * Collects a gateway's RSI mode settings in a wizard page: an RS485 address and a low and high
 * door address, each chosen from a number picker. Tapping a row opens NumberPickerDialogFragment
 * with request code 1, 2 or 3 and this fragment as target; the pick returns through
 * onActivityResult, which stores it as text in a field and its text view. onViewCreated restores
 * picks from saved state, fills gaps from the controller's stored config, falls back to defaults
 * of 0, 0 and 15, and builds the list of selectable values. validate requires the high door to be
 * between the low door and the low door plus 15, and doWorkBeforeGoingNext then stores RSI mode
 * and a config read from the text views in the CommissionController singleton.
 */
package com.telmetia.stingray.commission.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.blecore.data.parameters.gateway.GatewayRsiModeConfig;
import com.telmetia.logging.AlLog;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.ui.NumberPickerDialogFragment;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.FormatUtility;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.CommissionGatewayRsiConfigurationFragmentBinding;

import java.util.ArrayList;

/**
 * @deprecated RSI configuration is deprecated.
 */
@Deprecated
@ExcludeAnalytics
public class CommissionGatewayRsiConfigurationFragment extends BaseFragment implements IWizardPage, View.OnClickListener {

    public LinearLayout rs485AddressLayout;
    public LinearLayout lowDoorAddressLayout;
    public LinearLayout highDoorAddressLayout;

    public AppCompatTextView rs485AddressTextView;
    public AppCompatTextView lowDoorAddressTextView;
    public AppCompatTextView highDoorAddressTextView;
    /**
     * Picked values as decimal strings; null means nothing was picked or restored. They are saved
     * by onSaveInstanceState and cleared once the page advances.
     */
    public String rsd485Address;
    public String lowDoorAddress;
    public String highDoorAddress;
    /**
     * Selectable values "0" to "254" without "170", 254 entries; from 171 up, a value's index is
     * one less than the value.
     */
    public ArrayList<String> pickerList;
    public WizardRefreshHandler wizardRefreshHandler;

    /**
     * The layout id is stored under "layoutId" in the arguments; nothing in this class reads it
     * back.
     */
    public static CommissionGatewayRsiConfigurationFragment newInstance(int layoutId) {
        CommissionGatewayRsiConfigurationFragment fragment = new CommissionGatewayRsiConfigurationFragment();
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler refreshHandler) {
        // Going back stores nothing in the controller.
        if (refreshHandler != null) {
            refreshHandler.onWorkDoneGoBack(null);
        }
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler refreshHandler) {
        GatewayRsiModeConfig gatewayRsiModeConfig = new GatewayRsiModeConfig();
        // Values come from the text views, not the fields, so shown defaults are stored even when
        // nothing was picked.
        gatewayRsiModeConfig.setRsdAddress(rs485AddressTextView.getText().toString());
        gatewayRsiModeConfig.setLowDoor(lowDoorAddressTextView.getText().toString());
        gatewayRsiModeConfig.setHighDoor(highDoorAddressTextView.getText().toString());

        // Mode and config are both written before the page advances, so the controller holds a
        // consistent pair.
        CommissionController.getInstance().setGatewayMode(GatewayDevice.GatewayMode.RsiMode);
        CommissionController.getInstance().setGatewayRsiModeConfig(gatewayRsiModeConfig);

        if (refreshHandler != null) {
            refreshHandler.onWorkDoneGoNext(null);
            // Clearing the picks makes the next onViewCreated take its values from the controller
            // config just written; this happens only when a handler was passed.
            highDoorAddress = null;
            lowDoorAddress = null;
            rsd485Address = null;
        }
    }

    @Override
    public String leftButtonTitle() {
        return isAdded() ? getString(R.string.ui_wizardBack) : null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match those passed to showNumberPicker in onClick; for example a pick of
        // 200 with code 3 sets the high door to "200". getIntExtra yields 0 if the extra is not an
        // int.
        if (resultCode == Activity.RESULT_OK && data.hasExtra("value")) {
            switch (requestCode) {
                case 1: // RS485
                    rsd485Address = String.valueOf(data.getIntExtra("value", 0));
                    rs485AddressTextView.setText(rsd485Address);
                    break;
                case 2: // LowDoor
                    lowDoorAddress = String.valueOf(data.getIntExtra("value", 0));
                    lowDoorAddressTextView.setText(lowDoorAddress);
                    break;
                case 3: // HighDoor
                    highDoorAddress = String.valueOf(data.getIntExtra("value", 0));
                    highDoorAddressTextView.setText(highDoorAddress);
                    break;
                default:
                    // An unknown request code is only logged and changes nothing.
                    AlLog.wtf("Invalid result");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rs485AddressLayout:
                // find the position of rs485Address
                int rsAddress = FormatUtility.tryParseInt(rs485AddressTextView.getText().toString());
                int rs485Position = pickerList.indexOf(String.valueOf(rsAddress));
                showNumberPicker(rs485Position, 1, getString(R.string.ui_RS485Address));

                break;
            case R.id.lowDoorAddressLayout:
                int lowAddress = FormatUtility.tryParseInt(lowDoorAddressTextView.getText().toString());
                int lowDoorAddressPosition = pickerList.indexOf(String.valueOf(lowAddress));
                showNumberPicker(lowDoorAddressPosition, 2, getString(R.string.ui_lowDoorAddress));

                break;
            case R.id.highDoorAddressLayout:
                int highDoorAddressInt = FormatUtility.tryParseInt(highDoorAddressTextView.getText().toString());
                int highDoorAddressPosition = pickerList.indexOf(String.valueOf(highDoorAddressInt));
                showNumberPicker(highDoorAddressPosition, 3, getString(R.string.ui_highDoorAddress));

                break;
            default:
                AlLog.wtf("Invalid Id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The binding itself is not kept; only the three rows and their text views are stored.
        CommissionGatewayRsiConfigurationFragmentBinding binding = CommissionGatewayRsiConfigurationFragmentBinding.inflate(inflater, container, false);

        rs485AddressLayout = binding.rs485AddressLayout;
        rs485AddressTextView = binding.gatewayRS485Address;
        lowDoorAddressLayout = binding.lowDoorAddressLayout;
        lowDoorAddressTextView = binding.gatewayLowDoorAddress;
        highDoorAddressLayout = binding.highDoorAddressLayout;
        highDoorAddressTextView = binding.gateWayHighDoorAddress;

        return binding.getRoot();
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler refreshHandler) {
        // Only stores the handler; values are filled in onViewCreated.
        wizardRefreshHandler = refreshHandler;
    }

    @Override
    public void onResume() {
        super.onResume();
        // update the wizard button to the correct text
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.refresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Keys match those read back in onViewCreated; null fields are saved as null strings.
        bundle.putString("rs485Address", rsd485Address);
        bundle.putString("lowDoorAddress", lowDoorAddress);
        bundle.putString("highDoorAddress", highDoorAddress);
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One shared listener handles all three rows, told apart by view id in onClick.
        rs485AddressLayout.setOnClickListener(this);

        lowDoorAddressLayout.setOnClickListener(this);

        highDoorAddressLayout.setOnClickListener(this);

        // Saved state is applied first so a pick made before a configuration change wins over the
        // controller's values.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("rs485Address")) {
                rsd485Address = savedInstanceState.getString("rs485Address");
            }
            if (savedInstanceState.containsKey("lowDoorAddress")) {
                lowDoorAddress = savedInstanceState.getString("lowDoorAddress");
            }
            if (savedInstanceState.containsKey("highDoorAddress")) {
                highDoorAddress = savedInstanceState.getString("highDoorAddress");
            }
        }

        GatewayRsiModeConfig alGatewayRsiModeConfig = CommissionController.getInstance().getGatewayRsiModeConfig();
        if (alGatewayRsiModeConfig != null) { //If this is not the first time this wizard screen is seen
            // When the controller already has a config, its values fill any field that has no
            // restored pick.
            if (highDoorAddress == null) {
                highDoorAddress = alGatewayRsiModeConfig.getHighDoor();
            }
            if (lowDoorAddress == null) {
                lowDoorAddress = alGatewayRsiModeConfig.getLowDoor();
            }
            if (rsd485Address == null) {
                rsd485Address = alGatewayRsiModeConfig.getRsdAddress();
            }
        }

        // The defaults 0, 0 and 15 pass validate, since 0 ≤ 15 ≤ 0 + 15.
        rs485AddressTextView.setText(rsd485Address != null ? rsd485Address : "0");
        lowDoorAddressTextView.setText(lowDoorAddress != null ? lowDoorAddress : "0");
        highDoorAddressTextView.setText(highDoorAddress != null ? highDoorAddress : "15");

        // Rebuilt on every view creation; onClick needs it before any picker can open.
        pickerList = new ArrayList<>();
        for (int startRange = 0; startRange <= 254; startRange++) {
            // The loop adds 254 strings, values 0 to 169 and 171 to 254.
            if (startRange != Integer.valueOf("170")) { // 0xAA is never used
                pickerList.add(String.valueOf(startRange));
            }
        }
    }

    @Override
    public void updateData(Bundle data) {

    }

    @Override
    public String rightButtonTitle() {
        return isAdded() ? getString(R.string.ui_wizardNext) : null;
    }

    /**
     * The position is an index into pickerList, not a value. Targeting this fragment with the
     * request code lets the dialog route its result to onActivityResult, where the code selects
     * the field to update.
     */
    public final void showNumberPicker(int position, int requestCode, String title) {

        NumberPickerDialogFragment numberPickerDialogFragment = NumberPickerDialogFragment.newStringInstance(0,
                pickerList, position, title);
        numberPickerDialogFragment.setTargetFragment(this, requestCode);
        numberPickerDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        numberPickerDialogFragment.show(getFragmentManager(), "numberPicker");
    }

    @Override
    public boolean validate() {

        boolean returnValue = true;
        // lowDoorAddress should be <= highDoor address
        int lowDoorAddressInt = FormatUtility.tryParseInt(lowDoorAddressTextView.getText().toString());
        int highDoorAddressInt = FormatUtility.tryParseInt(highDoorAddressTextView.getText().toString());

        if (lowDoorAddressInt > highDoorAddressInt) {
            String title = getString(R.string.ui_invalidRsiSettings);
            String message = getString(R.string.ui_invalidLowDow_highDoor_value);
            // Shows an error dialog and returns false, so the page stays put.
            DialogUtility.showError(getActivity(), title, message);
            returnValue = false;
        } else {
            // The high door may be at most 15 above the low door; for example low 10 accepts high
            // 10 to 25, and high 26 fails this check.
            int doorAddress = 15 + lowDoorAddressInt;
            if (highDoorAddressInt > doorAddress) {
                String title = getString(R.string.ui_invalidRsiSettings);
                String message = getString(R.string.ui_invalidHighDoorValue);
                DialogUtility.showError(getActivity(), title, message);
                returnValue = false;
            }
        }
        return returnValue;
    }

    @Override
    public boolean canGoNext() {
        // Always true; the address checks happen in validate.
        return true; //handled in doWorkBeforeGoingNext
    }

    @Override
    public boolean canGoPrevious() {
        // Always true; going back stores nothing and never blocks.
        return true; //handled in doWorkBeforeGoingBack
    }
}
