/*
 * Runs the remaining commissioning steps as a wizard page and turns the CommissionController
 * callbacks into progress text and a result Bundle for the wizard. onPageDisplayed stores the
 * WizardRefreshHandler, starts the animation, shows the device image and then starts the
 * controller with this fragment as its ICommissionInterface. The controller then reports each step
 * through onCommissionStepUpdated and ends in onCommissionSuccess, onWifiTestFailure,
 * onCommissionFailed or onDisconnected. Each of these hands a Bundle to onWorkDoneGoNext, except
 * the duplicate-name failure, which opens a rename dialog and reruns WRITE_CONFIG. The page cannot
 * be left by the user, since canGoNext and canGoPrevious return false.
 */
package com.telmetia.stingray.commission.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.blecore.central.devices.SwordfishDevice;
import com.telmetia.logging.AlLog;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.data.CommissionStep;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.commission.domain.ICommissionInterface;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.DeviceImageUtility;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.VersionUtility;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.CommissionProgressFragmentBinding;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.WifiController;
import com.telmetia.webtransport.exception.WebException;

import java.text.MessageFormat;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Fragment responsible for configuring the Orca / Device through Commission steps.
 */
@ExcludeAnalytics
@Deprecated(forRemoval = true)
public class CommissionProgressFragment extends BaseFragment implements IWizardPage, ICommissionInterface
{
    /**
     * The three views are bound in onCreateView and stay null until the view has been inflated.
     */
    public AppCompatTextView progressText;
    public AppCompatImageView connectionDotsImage;
    public AppCompatImageView deviceImage;

    /**
     * Set in onPageDisplayed. onDisconnected and onCommissionFailed check it for null, but
     * onCommissionSuccess and onWifiTestFailure use it directly, so those callbacks need
     * onPageDisplayed to have run first.
     */
    public WizardRefreshHandler wizardRefreshHandler;

    public CommissionProgressFragment()
    {
    }

    public static CommissionProgressFragment newInstance()
    {
        return new CommissionProgressFragment();
    }

    /**
     * Clears the controller state and moves on with an exception mapped by step. For example, a
     * disconnect during READ_AUDITS passes an exception with the audits-failed message under
     * "commissionException".
     */
    @Override
    public void onDisconnected(Exception e, CommissionStep commissionStep)
    {
        AlLog.e(e, "onDisconnected: Commission State = %s", commissionStep);

        CommissionController.getInstance().resetCommissionState();

        Bundle bundle = new Bundle();
        bundle.putSerializable("commissionException", getBleException(e, commissionStep));
        if(commissionStep == CommissionStep.PERFORM_TEST_WIFI)
        {
            // The success page's updateData checks this key to show its Wi-Fi failure message
            // instead of the normal completion text.
            bundle.putBoolean("device_disconnected_in_test_wifi",true);
        }
        if (wizardRefreshHandler != null)
        {
            wizardRefreshHandler.onWorkDoneGoNext(bundle);
        }
    }

    @Override
    public void updateData(Bundle data)
    {
        // Nothing
    }

    @Override
    public void onResume()
    {
        super.onResume();
        hideKeyboard();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        CommissionProgressFragmentBinding binding = CommissionProgressFragmentBinding.inflate(inflater, container, false);

        progressText = binding.progressText;
        connectionDotsImage = binding.connectionDots;
        deviceImage = binding.deviceImage;

        return binding.getRoot();
    }

    /**
     * The handler is stored before the controller is started, because the controller's callbacks
     * forward their results through it.
     */
    @Override
    public void onPageDisplayed(WizardRefreshHandler wizardRefreshHandler)
    {
        this.wizardRefreshHandler = wizardRefreshHandler;
        hideKeyboard();

        // The context is read once here and passed to the controller as it is, even if the
        // fragment is not attached at this point.
        Context context = getContext();

        if (isAdded())
        {
            // The cast to AnimationDrawable needs the drawable resource to be an animation list,
            // and it only runs while the fragment is added.
            connectionDotsImage.setImageResource(R.drawable.animation_connection_dots);
            ((AnimationDrawable)connectionDotsImage.getDrawable()).start();
        }

        if (isAdded() && getContext() != null)
        {
            // The image is chosen from the controller's current BLE device together with its web
            // device.
            deviceImage.setImageDrawable(ContextCompat.getDrawable(getContext(), DeviceImageUtility.getDeviceImageResource(CommissionController.getInstance().getCurrentAlBleDevice(), CommissionController.getInstance().getCurrentAlWebDevice())));
        }

        // Kick off the entire rest of the commission process
        CommissionController.getInstance().completeRestOfCommissionProcess(context, this);
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler wizardRefreshHandler)
    {
        // Do nothing
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler wizardRefreshHandler)
    {
        // Do nothing
    }

    @Override
    public boolean validate()
    {
        return true;
    }

    @Override
    public boolean canGoNext()
    {
        // Because this is false, the page only moves on when a commission callback calls
        // onWorkDoneGoNext.
        return false;
    }

    @Override
    public boolean canGoPrevious()
    {
        return false;
    }

    @Override
    public String leftButtonTitle()
    {
        return null;
    }

    @Override
    public String rightButtonTitle()
    {
        return null;
    }

    /**
     * Maps each step to a progress message. Steps not listed here, such as CALIBRATE_DPS, leave
     * the previous text in place.
     */
    @Override
    public void onCommissionStepUpdated(CommissionStep commissionStep)
    {
        // Fragment might have been removed from the viewpager at the time of this callback.
        if (isAdded())
        {
            if (commissionStep == CommissionStep.UNKNOWN || commissionStep == CommissionStep.CAPTURE_FIRST
                    || commissionStep == CommissionStep.ORCA_CREATE || commissionStep == CommissionStep.CAPTURE_SECOND)
            {
                progressText.setText(getString(R.string.commProgress_preparing));
            }
            else if (commissionStep == CommissionStep.READ_CONFIG_AFTER_CONNECT || commissionStep == CommissionStep.READ_CONFIG)
            {
                progressText.setText(getString(R.string.commProgress_readConfig));
            }
            else if (commissionStep == CommissionStep.WRITE_CONFIG || commissionStep == CommissionStep.WRITE_DOOR_NAME
                    || commissionStep == CommissionStep.UPDATE_WEB_DEVICE)
            {
                progressText.setText(getString(R.string.commProgress_writeConfig));
            }
            else if (commissionStep == CommissionStep.WRITE_WIFI)
            {
                // Only the communication mode "usb" (in any case) shows the host-config text. A
                // null, empty or other mode falls through to the Wi-Fi text.
                if(!TextUtils.isEmpty(CommissionController.getInstance().getCommunicationMode()) &&
                        "usb".equalsIgnoreCase(CommissionController.getInstance().getCommunicationMode()))
                {
                    progressText.setText(getString(R.string.commProgress_writeHostConfig));
                }
                else
                {
                    progressText.setText(getString(R.string.commProgress_writeWifi));
                }
            }
            else if (commissionStep == CommissionStep.UPDATE_DATABASE)
            {
                progressText.setText(getString(R.string.commProgress_updatingDb));
            }
            else if (commissionStep == CommissionStep.READ_AUDITS)
            {
                progressText.setText(getString(R.string.commProgress_fetchAudits));
            }
            else if (commissionStep == CommissionStep.PERFORM_TEST_WIFI)
            {
                progressText.setText(getString(R.string.ui_testingWifiConnection));
            }
        }
    }

    /**
     * There are three outcomes: go to a firmware update, go on with an optional Wi-Fi test result,
     * or go on with a null bundle. Commission state is reset first in every case.
     */
    @Override
    public void onCommissionSuccess()
    {
        // Reset all commission state
        CommissionController.getInstance().resetCommissionState();

        // We need to check whether a firmware update is required.
        boolean isFirmwareUpdateRequired = false;
        // The firmware check only applies to SwordfishDevice. Its main firmware version is read
        // from the config data held by DeviceSettingsController.
        if (CommissionController.getInstance().getCurrentAlBleDevice() instanceof SwordfishDevice)
        {
            // Check the version number of the Nde Firmware
            try
            {
                String ndeFirmwareVersion = DeviceSettingsController.getInstance().getConfigData().getFwVerPrmtrs().getMainFirmware();
                // We need to send device to Management firmware update also if device has a firmware version 1.8.18 or 1.8.23
                if ((VersionUtility.compareStatic(ndeFirmwareVersion, "1.8.18") == 0)
                    || (VersionUtility.compareStatic(ndeFirmwareVersion, "1.8.23") == 0))
                {
                    // For example, "1.8.23" needs an update whatever the Wi-Fi state. "2.5.9"
                    // needs one only while Wi-Fi is on, because it compares below "2.6.0". "2.6.0"
                    // or above needs none.
                    isFirmwareUpdateRequired = true;
                }
                else if (WifiController.getInstance().isWifiOn())
                {
                    // With Wi-Fi on, firmware older than 2.6.0 needs an update.
                    if (VersionUtility.compareStatic(ndeFirmwareVersion, "2.6.0") < 0)
                    {
                        isFirmwareUpdateRequired = true;
                    }
                }
            }
            catch (NumberFormatException e)
            {
                // A version string that cannot be parsed as numbers is treated as not needing an
                // update, so commissioning completes normally.
                isFirmwareUpdateRequired = false;
            }
        }

        // Only complete if there is no firmware update required
        if(isFirmwareUpdateRequired)
        {
            // We want to remove all receivers and all listeners at this point
            CommissionController.getInstance().unregisterReceivers();
            // Receivers and both controller listeners are cleared before leaving. The device is
            // not disconnected on this path.
            CommissionController.getInstance().setCommissionListener(null);
            CommissionController.getInstance().setConnectListener(null);

            Bundle bundle = new Bundle();
            // This bundle carries only the firmware flag and no Wi-Fi test result.
            bundle.putBoolean("firmwareUpdateRequired", true);
            wizardRefreshHandler.onWorkDoneGoNext(bundle);
            return;
        }

        // Pass on the Wi-Fi test result unless the device communicates over USB.
        Bundle bundle = null;

        // The Wi-Fi result is skipped only when the current web device supports USB and the mode
        // is "usb". A USB-capable device in any other mode still reports its Wi-Fi result.
        if (!DeviceSettingsController.getInstance().isUsbCommunicationModeSupported(
                DeviceSettingsController.getInstance().getCurrWebDevice())
                || !"usb".equalsIgnoreCase(CommissionController.getInstance().getCommunicationMode()))
        {
            // If the Wi-Fi test is not supported, the bundle stays null.
            if(CommissionController.getInstance().isTestWifiSupported())
            {
                bundle = new Bundle();
                bundle.putBoolean("wifiConnectionSuccessful", CommissionController.getInstance().isWifiTestSuccessful());
            }
        }

        // Gateway devices stay connected.
        if (!(CommissionController.getInstance().getCurrentAlBleDevice() instanceof GatewayDevice))
        {
            // Every other device type is disconnected before moving on.
            CommissionController.getInstance().disconnect();
        }

        // The bundle may be null here.
        wizardRefreshHandler.onWorkDoneGoNext(bundle);
    }

    @Override
    public void onCaptureStepsCompleted()
    {
    }

    @Override
    public void onWifiTestFailure(String failureMessage)
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("wifiConnectionSuccessful", false);
        // The error code and message come from the values the controller stored, not from the
        // callback argument.
        bundle.putInt("wifi_test_error_code", CommissionController.getInstance().getWifiTestErrorCode());
        bundle.putString("wifi_test_error_message", CommissionController.getInstance().getWifiTestErrorMessage());
        wizardRefreshHandler.onWorkDoneGoNext(bundle);
    }

    /**
     * A WebException whose message contains the duplicate-name text keeps the user on this page
     * with a rename dialog, without resetting or disconnecting. Every other failure resets,
     * unregisters, disconnects and moves on with the exception.
     */
    @Override
    public void onCommissionFailed(final Exception e, boolean isDeviceConnected, final CommissionStep commissionStep)
    {
        if(e != null)
        {
            AlLog.e(e, "onCommissionFailed: Commission State = %s", commissionStep);
        }
        Exception commissionException = e;

        if (e instanceof WebException && e.getMessage().contains("Device with matching name already exists"))
        {
            AlLog.e(e, "showWebException.Duplicate Device Name");
            final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.custom_dialog_with_edittext, null);
            // The server's message is formatted into the dialog description. The dialog's button
            // runs duplicateNameClickListener.
            DialogUtility.showCustomViewDialog(getContext(),
                    dialogView,
                    R.string.dialog_title_name_already_exists,
                    MessageFormat.format(getString(R.string.dialog_error_desc_duplicate_name), e.getMessage()),
                    duplicateNameClickListener);
        }
        else
        {
            // Web exceptions do not go through getBleException, so their own message is passed on.
            if (e instanceof WebException)
            {
                if ((commissionStep == CommissionStep.CAPTURE_FIRST || commissionStep == CommissionStep.ORCA_CREATE) && e == null)
                {
                    commissionException = new Exception(getString(R.string.error_commissionFailedGenericNoFdr));
                }
            }
            else
            {
                // SSLPeerUnverifiedException is passed on unchanged. Any other exception,
                // including a null one, is replaced by the step's message. For example, a null
                // exception at UPDATE_DATABASE becomes the database-update-failed exception, while
                // at PERFORM_TEST_WIFI it stays null.
                if (!(e instanceof SSLPeerUnverifiedException)) // If exception is anything other than certification exception, perform following
                // normal flow
                {
                    commissionException = getBleException(e, commissionStep);
                }
            }

            // The controller is reset, its receivers and listeners are removed, and the device is
            // disconnected before the wizard moves on, so no more callbacks reach this page.
            CommissionController.getInstance().resetCommissionState();
            CommissionController.getInstance().unregisterReceiversAndListeners();
            CommissionController.getInstance().disconnect();

            Bundle bundle = new Bundle();
            bundle.putSerializable("commissionException", commissionException);
            if (wizardRefreshHandler != null)
            {
                wizardRefreshHandler.onWorkDoneGoNext(bundle);
            }
        }
    }

    /**
     * Replaces the exception with a localized message chosen by step group. CAPTURE_FIRST and
     * ORCA_CREATE get the NoFdr message, and the eight steps in the next group get the FdrRequired
     * message. Any other step, such as UNKNOWN or PERFORM_TEST_WIFI, returns the original
     * exception, which may be null.
     */
    public final Exception getBleException(Exception e, CommissionStep commissionStep)
    {
        if (commissionStep == CommissionStep.CAPTURE_FIRST || commissionStep == CommissionStep.ORCA_CREATE)
        {
            e = new Exception(getString(R.string.error_commissionFailedGenericNoFdr));
        }
        else if (commissionStep == CommissionStep.CAPTURE_SECOND || commissionStep == CommissionStep.READ_CONFIG_AFTER_CONNECT
                || commissionStep == CommissionStep.READ_CONFIG || commissionStep == CommissionStep.WRITE_DOOR_NAME
                || commissionStep == CommissionStep.UPDATE_WEB_DEVICE || commissionStep == CommissionStep.WRITE_WIFI
                || commissionStep == CommissionStep.CALIBRATE_DPS || commissionStep == CommissionStep.WRITE_CONFIG)
        {
            e = new Exception(getString(R.string.error_commissionFailedGenericFdrRequired));
        }
        else if (commissionStep == CommissionStep.UPDATE_DATABASE)
        {
            e = new Exception(getString(R.string.error_commissionDbUpdateFailed));
        }
        else if (commissionStep == CommissionStep.READ_AUDITS)
        {
            e = new Exception(getString(R.string.error_commissionAuditsFailed));
        }
        return e;
    }

    /**
     * Takes the trimmed text of editDeviceName from the dialog. Only a non-empty name dismisses
     * the dialog, stores the name in the controller and restarts from WRITE_CONFIG. An empty or
     * missing field does nothing here.
     */
    public final DialogInterface.OnClickListener duplicateNameClickListener = (dialog, which) -> {
        // The cast requires the dialog that DialogUtility shows to be an androidx AlertDialog.
        AlertDialog alertDialog = ((AlertDialog) dialog);
        final EditText editText = alertDialog.findViewById(R.id.editDeviceName);
        String name = editText != null ? editText.getText().toString().trim() : null;
        if (!TextUtils.isEmpty(name))
        {
            // hide dialog
            dialog.dismiss();
            // reset name for commission controller
            CommissionController.getInstance().setDeviceName(name);
            // start write config with new name
            CommissionController.getInstance().performCommissionStep(CommissionStep.WRITE_CONFIG);
        }
    };
}
