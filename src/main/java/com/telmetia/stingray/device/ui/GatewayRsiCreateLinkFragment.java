/*
 * Shows the door numbers in a gateway's RSI mode range in a NumberPicker and keeps the chosen one
 * for the ManageLinkedDevicesContract caller, which reads it through returnDoorNumber. The gateway
 * config arrives as JSON in the arguments, or as a Serializable in saved state after recreation.
 * onCreateView builds the door list from the config's low and high door strings, and onViewCreated
 * fills the picker from that list and tracks changes to it. setBleLinkListener points the current
 * BLE device's gateway link list callbacks at ManageLinkedDevicesController, while the other
 * contract methods have empty bodies.
 */
package com.telmetia.stingray.device.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.data.GatewayConfigData;
import com.telmetia.blecore.data.GatewayLinkingData;
import com.telmetia.blecore.data.parameters.gateway.GatewayScanDevicesReadData;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.ManageLinkedDevicesContract;
import com.telmetia.stingray.device.domain.ManageLinkedDevicesController;

import java.util.ArrayList;

public class GatewayRsiCreateLinkFragment extends BaseFragment implements ManageLinkedDevicesContract.toManageLinkFragment {

    /**
     * Saved-state key for config; the arguments use the separate key "config".
     */
    public static final String CONFIG_EXTRA = "ConfigExtra";

    @BindView(R.id.doorNumberPicker)
    public NumberPicker doorNumberPicker;

    /**
     * Starts as the first listed door, or as the parsed low door when the list is empty, and
     * follows the picker after that.
     */
    public int doorNumberSelected;

    /**
     * Parallel to doorNumbers: picker index i displays valueArray[i], and the listener parses that
     * string back to the door number.
     */
    public String[] valueArray;

    public ArrayList<Integer> doorNumbers;

    public GatewayConfigData config;

    public static GatewayRsiCreateLinkFragment getInstance(GatewayConfigData gatewayConfigData) {
        GatewayRsiCreateLinkFragment gatewayRsiCreateLinkFragment = new GatewayRsiCreateLinkFragment();
        Bundle args = new Bundle();
        // The config travels as a JSON string and is parsed again with fromJson in onCreateView.
        args.putString("config", gatewayConfigData.toJSON());
        gatewayRsiCreateLinkFragment.setArguments(args);
        return gatewayRsiCreateLinkFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without this, onCreateOptionsMenu is not called and the next actions menu does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.general_next_actions, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gateway_rsi_create_link, container, false);

        Bundle args = getArguments();

        // Saved state takes precedence; if it exists but lacks CONFIG_EXTRA, the arguments are not
        // read and config stays null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CONFIG_EXTRA)) {
                config = (GatewayConfigData) savedInstanceState.getSerializable(CONFIG_EXTRA);
            }
        } else if (args != null && args.containsKey("config")) {
            String deviceJson = args.getString("config");
            config = new GatewayConfigData().fromJson(deviceJson);
        }

        doorNumbers = new ArrayList<>();
        if (config != null) {
            // Low and high door are strings parsed on each pass; the range is inclusive and skips
            // 170, so low 168 and high 172 give [168, 169, 171, 172].
            for (int i = Integer.valueOf(config.getGatewayDeviceInfo().getGatewayRsiModeConfig().getLowDoor()); i <= Integer.valueOf(config.getGatewayDeviceInfo().getGatewayRsiModeConfig().getHighDoor()); i++) {
                if (i != 170) {
                    doorNumbers.add(i);
                }
            }
        }
        doorNumbers =  doorNumbers;

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (config != null) {
            outState.putSerializable(CONFIG_EXTRA, config);
        }
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (config != null) {
            doorNumberSelected = doorNumbers.isEmpty() ? Integer.valueOf(config.getGatewayDeviceInfo().getGatewayRsiModeConfig().getLowDoor()) : doorNumbers.get(0);
        }

        if (config != null) {
            // The picker runs over list indices, not door numbers, with index 0 as the default to
            // match doorNumberSelected.
            doorNumberPicker.setMinValue(0);
            doorNumberPicker.setMaxValue(doorNumbers.size() - 1);
            doorNumberPicker.setValue(0);

            valueArray = new String[doorNumbers.size()];

            for (int i = 0; i < doorNumbers.size(); i++) {
                valueArray[i] = String.valueOf(doorNumbers.get(i));
            }

            doorNumberPicker.setDisplayedValues(valueArray);
            // Keeps the picker's inner text field from taking focus, so the value changes by
            // scrolling rather than typing.
            doorNumberPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }

        // With the list above, moving to index 2 reads "171" from valueArray and stores 171.
        doorNumberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            int formattedValue = 0;
            formattedValue = Integer.valueOf(valueArray[newVal]);
            doorNumberSelected = formattedValue;
        });
    }

    @Override
    public int returnDoorNumber() {
        return doorNumberSelected;
    }

    @Override
    public void updateList(ArrayList<GatewayScanDevicesReadData> nwScanDeviceGatewayList) {

    }

    @Override
    public void setLinkStatusFragmentData(GatewayLinkingData gatewayLinkingData) {

    }

    @Override
    public void setBleLinkListener() {
        // Uses the device currently held by DeviceSettingsController and passes the hosting
        // activity along with the controller.
        AlBleDevice device = DeviceSettingsController.getInstance().getCurrBleDevice();
        device.setOnBleGatewayLinkListListener(ManageLinkedDevicesController.getInstance(), getActivity());
    }

    @Override
    public void hideAbort() {

    }

    @Override
    public void activateButton(boolean shouldDelete) {

    }

    public void registerManageLinkControllerListener(ManageLinkedDevicesContract.toManageLinkController objLinkController) {

    }
}
