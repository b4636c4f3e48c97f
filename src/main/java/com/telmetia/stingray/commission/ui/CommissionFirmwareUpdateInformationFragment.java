/*
 * Wizard page that starts downloading the latest firmware for the device being commissioned as
 * soon as it is displayed, and enables Next only after the download succeeds. onPageDisplayed
 * captures the current BLE and web devices from CommissionController and passes this fragment to
 * FirmwareUpdateController as the download listener. onLatestFirmwareDownloaded either disconnects
 * and forwards an exception under "commissionException" or sets firmwareDownloaded and refreshes
 * the wizard. On Next, the update mode, chosen from whether Wi-Fi is on, goes to the following
 * page.
 */
package com.telmetia.stingray.commission.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.CommissionFirmwareUpdateInformationFragmentBinding;
import com.telmetia.stingray.device.domain.WifiController;
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * {@link IWizardPage} that downloads the latest firmware before the firmware update starts.
 */
@Deprecated(forRemoval = true)
public class CommissionFirmwareUpdateInformationFragment extends BaseFragment implements IWizardPage, FirmwareUpdateController.FirmwareDownloadListener {
    /**
     * Captured in onPageDisplayed; the failure callback and doWorkBeforeGoingNext rely on these
     * values.
     */
    public AlWebDevice currWebDevice;
    public AlBleDevice currBleDevice;
    public AppCompatTextView textProgress;
    public WizardRefreshHandler wizardRefreshHandler;
    /**
     * Set only by a successful download callback. It gates both canGoNext and the right button
     * title, which the wizard reads again on refresh.
     */
    public boolean firmwareDownloaded = false;

    public static CommissionFirmwareUpdateInformationFragment newInstance(int layoutId) {
        CommissionFirmwareUpdateInformationFragment commissionFirmwareUpdateInformationFragment = new CommissionFirmwareUpdateInformationFragment();
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        commissionFirmwareUpdateInformationFragment.setArguments(args);
        return commissionFirmwareUpdateInformationFragment;
    }

    @Override
    public String leftButtonTitle() {
        return null;
    }

    @Override
    public String rightButtonTitle() {
        // A null title hides Next until the download has finished.
        return this.isAdded() && firmwareDownloaded ? getString(R.string.ui_nextWizardButton) : null;
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public boolean canGoPrevious() {
        return false;
    }

    @Override
    public boolean canGoNext() {
        return firmwareDownloaded;
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler wizardRefreshHandler) {
        // do nothing
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler wizardRefreshHandler) {
        Bundle bundle = new Bundle();
        FirmwareUpdateController firmwareUpdateController = FirmwareUpdateController.getInstance();
        // Wi-Fi on selects UPDATE_MODE_210 and Wi-Fi off selects UPDATE_MODE_200. The mode
        // resolved for the current web device is passed on under "firmwareUpdateMode".
        String updateModeKey = WifiController.getInstance().isWifiOn() ? FirmwareUpdateController.UPDATE_MODE_210 : FirmwareUpdateController.UPDATE_MODE_200;
        bundle.putSerializable("firmwareUpdateMode", firmwareUpdateController.getUpdateMode(currWebDevice, updateModeKey));
        wizardRefreshHandler.onWorkDoneGoNext(bundle);
    }

    @Override
    public void updateData(Bundle bundle) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CommissionFirmwareUpdateInformationFragmentBinding binding = CommissionFirmwareUpdateInformationFragmentBinding.inflate(inflater, container, false);

        textProgress = binding.textProgress;

        return binding.getRoot();
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler wizardRefreshHandler) {
        this.wizardRefreshHandler = wizardRefreshHandler;
        currBleDevice = CommissionController.getInstance().getCurrentAlBleDevice();
        currWebDevice = CommissionController.getInstance().getCurrentAlWebDevice();
        // A new download starts each time the page is displayed, with this fragment receiving the
        // result callback.
        FirmwareUpdateController.getInstance().downloadLatestFirmware(getContext(), currBleDevice, currWebDevice, this);
    }

    @Override
    public void onLatestFirmwareDownloaded(Exception e) {
        FirmwareUpdateController firmwareUpdateController = FirmwareUpdateController.getInstance();
        // The controller's download listener is cleared before the result is handled.
        firmwareUpdateController.setFirmwareDownloadListener(null);
        if (e != null) {
            // disconnect during firmware update failure
            currBleDevice.disconnect();
            Exception exception;
            // Any error other than SSLPeerUnverifiedException is replaced by a generic message. A
            // certificate failure is passed through unchanged, so the next page shows its own
            // message.
            if (!(e instanceof SSLPeerUnverifiedException)) {
                exception = new Exception(getString(R.string.error_commissionFailedGenericFdrRequired));
            } else {
                exception = e;
            }

            Bundle bundle = new Bundle();
            // The key matches the one CommissionFailureFragment.updateData reads to show and log
            // the exception.
            bundle.putSerializable("commissionException", exception);
            if (wizardRefreshHandler != null) {
                wizardRefreshHandler.onWorkDoneGoNext(bundle);
            }
        } else {
            // The text is updated only while attached, but the flag and refresh run regardless, so
            // Next becomes available anyway.
            if (this.isAdded()) {
                textProgress.setText(R.string.ui_pressNextToBeginTransfer);
            }
            firmwareDownloaded = true;
            if (wizardRefreshHandler != null) {
                wizardRefreshHandler.refresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume brings the wizard's buttons up to date with firmwareDownloaded.
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.refresh();
        }
    }
}
