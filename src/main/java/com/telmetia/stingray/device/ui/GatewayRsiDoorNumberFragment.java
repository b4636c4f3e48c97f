/*
 * A gateway-linking wizard page on which the user picks an RSI door number for the link being
 * created. onViewCreated builds the inclusive range from the gateway config's low door to its high
 * door, leaving out 170, and shows it in a NumberPicker. It also registers the page with
 * GatewayLinkWizardController for link status callbacks until onDestroyView. When the user moves
 * on, validate checks the number against the low door and the addresses already taken, and
 * doWorkBeforeGoingNext hands it to the controller and starts RSI create. The controller's
 * mapp-initiated-linking flag ties these together: display clears it, a passed validation or a
 * Continue sets it, and onLinkingFailed moves the wizard on only while it is clear.
 */
package com.telmetia.stingray.device.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.telmetia.core.exception.BleException;
import com.telmetia.stingray.BleBaseActivity;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.ui.CommissionSuccessFragment;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.FormatUtility;
import com.telmetia.stingray.common.utility.WizardBuilder;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.GatewayLinkWizardController;

import java.util.ArrayList;

public class GatewayRsiDoorNumberFragment extends BaseFragment implements IWizardPage, GatewayLinkWizardController.OnLinkStatusListener {

    /**
     * Saved-state key for gatewayConfigData; the arguments use "config".
     */
    public static final String CONFIG_EXTRA = "ConfigExtra";

    @BindView(R.id.doorNumberPicker)
    public NumberPicker doorNumberPicker;

    /**
     * Door number held for validation and for the controller; begins as the first listed door and
     * follows the picker.
     */
    public int selectedDoorNumber;

    public GatewayConfigData gatewayConfigData;

    public String[] valueArray;
    public ArrayList<Integer> doorNumbers;

    /**
     * Set only when the host activity implements CaptureCompleteListener; otherwise it stays null.
     */
    public CommissionSuccessFragment.CaptureCompleteListener listener;

    /**
     * Saved from onPageDisplayed; the back, next and link failure paths navigate only once it is
     * set.
     */
    public WizardRefreshHandler wizardRefreshHandler;

    public static GatewayRsiDoorNumberFragment getInstance(GatewayConfigData gatewayConfigData) {
        GatewayRsiDoorNumberFragment gatewayRsiDoorNumberFragment = new GatewayRsiDoorNumberFragment();
        Bundle args = new Bundle();
        // JSON under "config", parsed back in onCreateView when no saved state carries the config.
        args.putString("config", gatewayConfigData.toJSON());
        gatewayRsiDoorNumberFragment.setArguments(args);
        return gatewayRsiDoorNumberFragment;
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler handler) {
        // Uses the handler stored by onPageDisplayed, and tells it through "wizard_type" which
        // wizard is returning.
        if (wizardRefreshHandler != null) {
                Bundle bundle = new Bundle();
                bundle.putString("wizard_type", WizardBuilder.WizardType.GWE_LINKING_WIZARD.toString());
                wizardRefreshHandler.onWorkDoneGoBack(bundle);
        }
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler newWizardRefreshHandler) {
        wizardRefreshHandler = newWizardRefreshHandler;
        // Each display clears the flag, so a link failure reported before validation passes is
        // forwarded by onLinkingFailed.
        GatewayLinkWizardController.getInstance().setMappInitiatedLinking(false);

        if (getActivity() instanceof BleBaseActivity) {
            ((BleBaseActivity) getActivity()).setWizardNextButtonEnabled(true);
        }
    }

    @Override
    public boolean canGoNext() {
        return true;
    }

    @Override
    public boolean canGoPrevious() {
        return true;
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler handler) {
        // Store the selected door number and continue with RSI create.
        GatewayLinkWizardController.getInstance().setDoorNumberSelected(selectedDoorNumber);
        GatewayLinkWizardController.getInstance().nextRsiCreateSelected();

        // The controller calls above run even without a stored handler; the next button is
        // disabled and the wizard advanced, with no bundle, only once onPageDisplayed has stored
        // one.
        if (wizardRefreshHandler != null) {
            if (getActivity() instanceof BleBaseActivity) {
                ((BleBaseActivity) getActivity()).setWizardNextButtonEnabled(false);
            }

            wizardRefreshHandler.onWorkDoneGoNext(null);
        }
    }

    /**
     * Runs the range check first, then the taken-address check; only a number that passes both
     * sets the flag and returns true.
     */
    @Override
    public boolean validate() {
        // Reads the low door from the device held by DeviceSettingsController, not from
        // gatewayConfigData.
        int parsedStartAddress = FormatUtility.tryParseInt(
                DeviceSettingsController.getInstance().getCurrBleDevice().getGatewayConfig().getGatewayDeviceInfo().getGatewayRsiModeConfig().getLowDoor());

        // Only the ten numbers from the low door upward pass: with a low door of 100, 109 passes,
        // while 110 shows the wrong address error and returns false.
        if (selectedDoorNumber >= parsedStartAddress + 10) {
            DialogUtility.showError(getContext(), getString(R.string.generic_error),
                    getString(R.string.error_wrongApmAddressMessage));
            return false;
        } else {
            // If the address entered is already taken, prompt the user.
            if (GatewayLinkWizardController.getInstance().checkIfAddressAlreadyExists(selectedDoorNumber)) {

                // A taken address fails this validation. Continue sets the app-initiated flag and
                // goes on with the taken address, and cancel leaves it unchanged.
                DialogUtility.showPositiveNegativeDialog(
                        getContext(),
                        getString(R.string.generic_notice),
                        getString(R.string.notice_apmAddressAlreadyUsed),
                        getString(R.string.ui_continue),
                        getString(android.R.string.cancel),
                        (dialog, which) -> {
                            GatewayLinkWizardController.getInstance().setMappInitiatedLinking(true);
                            // Continue calls doWorkBeforeGoingNext directly, so the page advances
                            // without validate returning true.
                            doWorkBeforeGoingNext(wizardRefreshHandler);
                        },
                        null);
                return false;
            }
        }

        // Set before returning true, so later link failures are not forwarded by onLinkingFailed.
        GatewayLinkWizardController.getInstance().setMappInitiatedLinking(true);
        return true;
    }

    @Override
    public String leftButtonTitle() {
        // getString needs the fragment to be attached, hence the isAdded guard that returns null
        // otherwise.
        return isAdded() ? getString(R.string.ui_wizardBack) : null;
    }

    @Override
    public String rightButtonTitle() {
        return isAdded() ? getString(R.string.ui_wizardNext) : null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof CommissionSuccessFragment.CaptureCompleteListener) {
            listener = (CommissionSuccessFragment.CaptureCompleteListener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gwe_link_wizard_door_number, container, false);

        Bundle args = getArguments();

        // Saved state is used only when it holds CONFIG_EXTRA; otherwise the arguments are parsed.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(CONFIG_EXTRA)) {
            gatewayConfigData = (GatewayConfigData) savedInstanceState.getSerializable(CONFIG_EXTRA);
        } else if ((args != null) && args.containsKey("config")) {
            String deviceJson = args.getString("config");
            gatewayConfigData = new GatewayConfigData().fromJson(deviceJson);
        }

        return view;
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list is rebuilt on each view creation, starting empty, and stays empty when there is
        // no config.
        doorNumbers = new ArrayList<>();

        if (gatewayConfigData != null) {
            // Integer.parseInt throws NumberFormatException if a door string is not a plain
            // integer.
            int startRange = Integer.parseInt(gatewayConfigData
                    .getGatewayDeviceInfo().getGatewayRsiModeConfig().getLowDoor());
            int endRange = Integer.parseInt(gatewayConfigData
                    .getGatewayDeviceInfo().getGatewayRsiModeConfig().getHighDoor());

            // Inclusive range without 170: low 168 and high 172 give [168, 169, 171, 172], so the
            // picker spans indices 0 to 3.
            for (int i = startRange; i <= endRange ; i++) {
                if (i != 170) {
                    doorNumbers.add(i);
                }
            }
        }
        doorNumbers =  doorNumbers;

        if (gatewayConfigData != null) {
            // An empty list falls back to the parsed low door.
            selectedDoorNumber = doorNumbers.isEmpty() ? Integer.valueOf(
                    gatewayConfigData.getGatewayDeviceInfo().getGatewayRsiModeConfig().getLowDoor()) : doorNumbers.get(0);
            // The default selection is the first door listed, matching index 0.
            doorNumberPicker.setMinValue(0);
            doorNumberPicker.setMaxValue(doorNumbers.size() - 1);
            doorNumberPicker.setValue(0);

            valueArray = new String[doorNumbers.size()];

            for (int i = 0; i < doorNumbers.size(); i++) {
                valueArray[i] = String.valueOf(doorNumbers.get(i));
            }

            // Shows door numbers in place of the raw indices; the listener below maps an index
            // back through the same array.
            doorNumberPicker.setDisplayedValues(valueArray);
            // Keeps the inner text field from taking focus, so the value is changed by scrolling
            // rather than typing.
            doorNumberPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }

        doorNumberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            int formattedValue = 0;
            // With the list above, index 2 reads "171" and selects 171.
            formattedValue = Integer.valueOf(valueArray[newVal]);
            selectedDoorNumber = formattedValue;
        });

        // Register as the wizard controller's link status listener.
        GatewayLinkWizardController.getInstance().registerListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onViewCreated registers this page again with a new view.
        GatewayLinkWizardController.getInstance().cancelCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Asks the wizard to refresh on each resume, once onPageDisplayed has supplied a handler.
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.refresh();
        }
    }

    @Override
    public void onLinkingSuccessful(GatewayLinkingData gatewayLinkingData) {

    }

    @Override
    public void onAbortSuccessful(GatewayLinkingData gatewayLinkData) {

    }

    @Override
    public void onLinkingFailed(AlBleDevice device,
                                       GatewayLinkingData gatewayLinkingData,
                                       BleException exception) {
        // Forwards a failure only while the flag is clear, handing the next page the exception
        // under "key_is_device_disconnected" when there is one, and the linking data under
        // "GWayLinkData".
        if (!GatewayLinkWizardController.getInstance().isMappInitiatedLinking()) {
            Bundle b = new Bundle();
            if (exception != null) {
                b.putSerializable("key_is_device_disconnected", exception);
            }
            // The key is written even when the data is null, as it is when called from
            // onDisconnected.
            b.putSerializable("GWayLinkData", gatewayLinkingData);

            if (wizardRefreshHandler != null) {
                wizardRefreshHandler.onWorkDoneGoNext(b);
            }
        }
    }

    @Override
    public void onScanListCompleted(ArrayList<GatewayScanDevicesReadData> list, BleException exception) {
        // We don't need to implement this here.
    }

    @Override
    public void onAbortFailed(GatewayLinkingData gatewayLinkingData) {

    }

    @Override
    public void onGatewayLinkStatusChanged(AlBleDevice device, GatewayLinkingData gatewayLinkingData, BleException e) {

    }

    @Override
    public void onDisconnected(AlBleDevice device, BleException e) {
        // Acts only while the page is visible; the failure goes through onLinkingFailed with no
        // linking data.
        if (isVisible()) {
            onLinkingFailed(device, null, e);
        }
    }

    @Override
    public void onError(GatewayLinkWizardController.GatewayLinkingErrorCodes errorCode, String errorMessage) {
        // If this error is returned, the entered manually address is already taken.
        if (errorCode == GatewayLinkWizardController.GatewayLinkingErrorCodes.ERROR_TYPE_DOOR_NUMBER) {
            // Unlike the dialog in validate, Continue here only sets the flag and does not advance
            // the page.
            DialogUtility.showPositiveNegativeDialog(
                    getContext(),
                    getString(R.string.generic_notice),
                    getString(R.string.notice_apmAddressAlreadyUsed),
                    getString(R.string.ui_continue),
                    getString(android.R.string.cancel),
                    (dialog, which) -> {
                        GatewayLinkWizardController.getInstance().setMappInitiatedLinking(true);
                    },
                    null);
        } else if (errorCode == GatewayLinkWizardController.GatewayLinkingErrorCodes.ERROR_TYPE_WRONG_APM) {
            // Wrong-address errors reuse the same message that validate shows for the range check.
            DialogUtility.showError(getContext(), getString(R.string.generic_error), getString(R.string.error_wrongApmAddressMessage));
        } else {
            // Any other code shows the controller's message text as is.
            DialogUtility.showError(getContext(), getString(R.string.generic_error), errorMessage);
        }
    }

    @Override
    public void updateData(Bundle wizardBundle) {

    }
}
