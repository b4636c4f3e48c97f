/*
 * Runs the commissioning step that updates a device's firmware over the device's own Wi-Fi access
 * point. When the wizard shows the page, it registers itself for the FirmwareUpdateController
 * singleton's callbacks and starts an update in UPDATE_MODE_200 for the device pair held by
 * CommissionController. The controller's callbacks then drive the page: a delayed join of the
 * device network, a flag set once that join succeeds, and a web server started when the user
 * presses Send. The wizard advances with no data once the transfer starts, or with a
 * "commissionException" bundle when a step fails.
 */
package com.telmetia.stingray.commission.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.firmware.data.Firmware;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.CommissionFirmwareUpdateInformationFragmentBinding;
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController;
import com.telmetia.stingray.firmware.domain.IFirmwareUpdateController;
import com.google.android.material.snackbar.BaseTransientBottomBar;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * This class is used to show AP mode firmware upgrade screen to the user.
 */
public class CommissionFirmwareUpdateSoftApFragment extends BaseFragment implements IWizardPage, IFirmwareUpdateController, FirmwareUpdateController.OnFirmwareUpdateListener, FirmwareUpdateController.OnFirmwareUpdateSoftAPListener {

    public WizardRefreshHandler wizardRefreshHandler;
    /**
     * Set only by a successful access-point join; doWorkBeforeGoingNext starts the web server only
     * while it is true.
     */
    public boolean apConnected = false;
    public AppCompatTextView textDescription;
    public AppCompatTextView messageInfo;
    /**
     * Both devices are captured in onPageDisplayed and reused by the later callbacks, so they stay
     * null until the page is first displayed.
     */
    public AlBleDevice currBleDevice;
    public AlWebDevice currWebDevice;

    /**
     * Stores the layout id in the arguments bundle under the key "layoutId"; arguments must be set
     * before the fragment is attached.
     */
    public static CommissionFirmwareUpdateSoftApFragment newInstance(int layoutId) {
        CommissionFirmwareUpdateSoftApFragment fragment = new CommissionFirmwareUpdateSoftApFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("layoutId", layoutId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public boolean canGoPrevious() {
        // Going back is never offered, so the page can only be left through Send or through a
        // failure callback.
        return false;
    }

    @Override
    public boolean canGoNext() {
        return true;
    }

    @Override
    public String leftButtonTitle() {
        return null;
    }

    @Override
    public String rightButtonTitle() {
        // Returns null while the fragment is detached, because getString needs an attached
        // context.
        return isAdded() ? getString(R.string.ui_buttonSendText) : null;
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler wizardRefreshHandler) {
        this.wizardRefreshHandler = wizardRefreshHandler;
        currBleDevice = CommissionController.getInstance().getCurrentAlBleDevice();
        currWebDevice = CommissionController.getInstance().getCurrentAlWebDevice();

        // All three callback roles are registered before updateFirmware starts, so no early
        // callback is missed.
        FirmwareUpdateController.getInstance().registerListener(this);
        FirmwareUpdateController.getInstance().setSoftAPUICallbackListener(this);
        FirmwareUpdateController.getInstance().setUICallbackListener(this);

        // The BLE device takes the cloud record's name before the update starts.
        currBleDevice.setName(currWebDevice.getName());

        FirmwareUpdateController.getInstance().updateFirmware(getActivity(), FirmwareUpdateController.UPDATE_MODE_200, currBleDevice, currWebDevice, this);
        // Guards the text view, which exists only after onCreateView.
        if (isAdded()) {
            messageInfo.setText(getString(R.string.ui_attemptApConnection, currWebDevice.getName()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is null until onPageDisplayed runs, so a resume before that does nothing.
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.refresh();
        }
    }

    @Override
    public void updateData(Bundle data) {

    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler wizardRefreshHandler) {
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler wizardRefreshHandler) {
        // When Send is pressed before the access point is joined, the user sees a short snackbar
        // naming the SSID to wait for.
        if (apConnected) {
            if (currBleDevice != null && currWebDevice != null) {
                @SuppressWarnings("deprecation")
                String firmwareFilePath = String.format(currBleDevice.getFirmwareLocation(), currWebDevice.getModel(), FirmwareUpdateController.getInstance().getFirmwareVersion());
                AlLog.i("Firmware Update File location = %s", firmwareFilePath);
                // Serves the firmware file to the device, using the application's temporary key.
                FirmwareUpdateController.getInstance().startWebServer(EngageApplication.getTempKey(), firmwareFilePath);
            }
        } else {
            if (isAdded() && getView() != null) {
                SnackbarUtility.showMessage(getContext(), getView().findViewById(R.id.coordinatorLayout), -1, getString(R.string.ui_waitForWiFiConnection, FirmwareUpdateController.getInstance().getApUpdateSSID()), BaseTransientBottomBar.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textDescription.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommissionFirmwareUpdateInformationFragmentBinding commissionFirmwareUpdateInformationFragmentBinding = CommissionFirmwareUpdateInformationFragmentBinding.inflate(inflater, container, false);
        textDescription = commissionFirmwareUpdateInformationFragmentBinding.textDescription;
        messageInfo = commissionFirmwareUpdateInformationFragmentBinding.textProgress;
        return commissionFirmwareUpdateInformationFragmentBinding.getRoot();
    }

    @Override
    public void onGetFirmwareList(Exception e, List<? extends Firmware> firmwareList) {

    }

    @Override
    public void onUpdateFirmwareFromServer(AlBleDevice alDevice, int progress, String identifier, String stage, int errCode) {

    }

    @Override
    public void onUpdateFirmwareInAPMode(AlBleDevice alDevice, int progress, String identifier, String stage, int errCode) {

    }

    @Override
    public void onUpdateFirmwareOverBLE(AlBleDevice alDevice, String identifier, String stage, int progress, int errCode) {

    }

    @SuppressWarnings("squid:S1643")
    @Override
    public void onUpdateFirmware(Exception e) {
        // A null exception means no failure, and the method then does nothing.
        if (e != null) {
            // Cancels the pending controller callback and drops the BLE link before the error is
            // reported to the wizard.
            FirmwareUpdateController.getInstance().cancelCallback();
            currBleDevice.disconnect();
            if (!(e instanceof SSLPeerUnverifiedException)) {
                // SSL error was not the cause
                e = new Exception(getString(R.string.error_commissionFailedGenericFdrRequired));
            }
            Bundle result = new Bundle();
            // The next page reads the error from this key.
            result.putSerializable("commissionException", e);
            if (wizardRefreshHandler != null) {
                wizardRefreshHandler.onWorkDoneGoNext(result);
            }
        }
    }

    @Override
    public void onUpdateFirmwareSuccess() {

    }

    @Override
    public void onWifiSettingDisabled() {
        AlLog.i("Mobile Wi-Fi was OFF, attempting to turn ON");
        if (isAdded() && getView() != null) {
            SnackbarUtility.showMessage(getContext(), getView().findViewById(R.id.coordinatorLayout), -1, getString(R.string.ui_turnOnWiFi), BaseTransientBottomBar.LENGTH_LONG);
        }
    }

    @Override
    public void onWifiNetworkConnected(Exception e) {
        if (e != null) {
            AlLog.i("Device Access point connection failed");
            // A failed join goes through the same failure path as a failed update.
            onUpdateFirmware(e);
            return;
        }
        AlLog.i("Device Access point connected");
        apConnected = true;
        if (isAdded()) {
            // Tells the user the link is up and that Send will now start the transfer.
            messageInfo.setText(R.string.ui_pressSendToTransfer);
        }
    }

    @Override
    public void onSoftAPWifiConnection() {
        AlLog.i("Web server started and firmware transfer initiated");
        // Clears every callback this page registered before advancing, so later controller events
        // no longer reach this fragment.
        FirmwareUpdateController.getInstance().setUICallbackListener(null);
        FirmwareUpdateController.getInstance().setSoftAPUICallbackListener(null);
        FirmwareUpdateController.getInstance().unregisterListener(this);
        wizardRefreshHandler.onWorkDoneGoNext(null);
    }

    @Override
    public void onSoftAPWifiConnectYesClicked() {

    }

    /**
     * Joins the device's access point with the SSID and password the controller chose for it.
     */
    private void connectWifiNetwork() {
        FirmwareUpdateController controller = FirmwareUpdateController.getInstance();
        controller.connectToWifi(controller.getApUpdateSSID(), controller.getApUpdatePassword(), this);
    }

    @Override
    public void onFirmwareUpdateInSoftAPMode(int state, String errCode, String percentage) {
        AlLog.i("AP mode turned on");
        new Handler().postDelayed(this::connectWifiNetwork, 4000);
        new Handler().postDelayed(this::onWifiSettingDisabled, 10000);
    }
}
