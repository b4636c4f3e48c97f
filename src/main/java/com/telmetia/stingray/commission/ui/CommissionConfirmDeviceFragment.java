/*
 * A wizard page that makes sure the device chosen for commissioning is connected, plays its
 * blinking animation, and asks the user to confirm it is the right device. When the page is
 * displayed it reconnects if needed. The connected flag then drives the status message, whether
 * the buttons appear, and their titles. Yes starts the capture steps through the shared
 * CommissionController, with this page as the ICommissionInterface listener. Its callbacks then
 * update the progress text, move the wizard on when capture completes, or turn a failure into a
 * user-facing exception for the next page. At HANDSHAKE_COMPLETE the buttons become Back and Next,
 * and capture is skipped.
 */
package com.telmetia.stingray.commission.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.telmetia.blecore.central.devices.ArgosDevice;
import com.telmetia.blecore.central.devices.CTEDevice;
import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.blecore.central.devices.JaguarDevice;
import com.telmetia.blecore.central.devices.KrillDevice;
import com.telmetia.blecore.central.devices.MarlinDevice;
import com.telmetia.blecore.central.devices.RC05Device;
import com.telmetia.blecore.central.devices.SwordfishDevice;
import com.telmetia.blecore.central.devices.TopazDevice;
import com.telmetia.blecore.central.devices.UWEDevice;
import com.telmetia.logging.AlLog;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.data.CommissionStep;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.commission.domain.ICommissionInterface;
import com.telmetia.stingray.commission.domain.IConnectInterface;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.CommissionConfirmDeviceFragmentBinding;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.webtransport.exception.WebException;

import javax.net.ssl.SSLPeerUnverifiedException;

@ExcludeAnalytics
@Deprecated(forRemoval = true)
public class CommissionConfirmDeviceFragment extends BaseFragment implements IWizardPage, ICommissionInterface {

    /**
     * Set in onPageDisplayed. The connect and commission callbacks use it to move the wizard
     * forward.
     */
    public WizardRefreshHandler wizardRefreshHandler;
    /**
     * True only once the device's BLE link is known to be up. While it is false, both button
     * titles are null and both canGoNext and canGoPrevious return false.
     */
    public boolean connected;
    public AppCompatTextView deviceBlinkingText;
    public ProgressBar loadingPanel;
    public ImageView deviceAnimation;

    public CommissionConfirmDeviceFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CommissionConfirmDeviceFragment.
     */
    public static CommissionConfirmDeviceFragment newInstance() {
        return new CommissionConfirmDeviceFragment();
    }

    /**
     * Assumes the view has already been created, because both views are used without a null check.
     */
    public void updateView(int msgId, boolean isLoading) {
        deviceBlinkingText.setText(msgId);

        if (isLoading) {
            loadingPanel.setVisibility(View.VISIBLE);
        } else {
            loadingPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks the message from the connection state and the commission step, then asks the wizard to
     * refresh. For example, when connected at HANDSHAKE_COMPLETE it shows the partially-captured
     * text with the spinner hidden.
     */
    public final void updateView() {
        if (isAdded()) {
            if (!connected) {
                updateView(R.string.progress_connecting_to_lock, true);
            } else if (CommissionController.getInstance().getCommissionStep() == CommissionStep.HANDSHAKE_COMPLETE) {
                updateView(R.string.commProgress_devicePartiallyCaptured, false);
            } else {
                updateView(R.string.ui_confirm_device_message, false);
            }
            if (wizardRefreshHandler != null) {
                wizardRefreshHandler.refresh();
            }
        }
    }

    @Override
    public boolean canGoNext() {
        // Navigation is locked while CAPTURE_FIRST, ORCA_CREATE or CAPTURE_SECOND is running, and
        // while disconnected, so the user cannot leave the page in the middle of a capture.
        return CommissionController.getInstance().getCommissionStep() != CommissionStep.CAPTURE_FIRST && CommissionController.getInstance().getCommissionStep() != CommissionStep.ORCA_CREATE && CommissionController.getInstance().getCommissionStep() != CommissionStep.CAPTURE_SECOND && connected;
    }

    @Override
    public boolean canGoPrevious() {
        // Applies the same rule as canGoNext.
        return CommissionController.getInstance().getCommissionStep() != CommissionStep.CAPTURE_FIRST && CommissionController.getInstance().getCommissionStep() != CommissionStep.ORCA_CREATE && CommissionController.getInstance().getCommissionStep() != CommissionStep.CAPTURE_SECOND && connected;
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler handler) {

        // A device that is already partially captured can only be left after the user confirms
        // exiting in a dialog. The cancel button has no listener, so choosing it keeps the page.
        if (CommissionController.getInstance().getCommissionStep() == CommissionStep.HANDSHAKE_COMPLETE) {
            //exit the wizard
            String msg = getString(R.string.ui_confirmExitWizard);
            DialogUtility.showPositiveNegativeDialog(getContext(), getString(R.string.ui_exitWizard), false, msg, getString(R.string.ui_exit), getString(R.string.generic_cancel), (dialogInterface, i) -> wizardRefreshHandler.onWorkDoneGoBack(null), null);

        } else if (CommissionController.getInstance().getCommissionStep() != CommissionStep.CAPTURE_FIRST && CommissionController.getInstance().getCommissionStep() != CommissionStep.ORCA_CREATE && CommissionController.getInstance().getCommissionStep() != CommissionStep.CAPTURE_SECOND) {
            //disconnect from the device and go back.
            CommissionController.getInstance().disconnect();
            connected = false;
            if (isAdded()) {
                wizardRefreshHandler.onWorkDoneGoBack(null);
            }
        }
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler handler) {
        // At HANDSHAKE_COMPLETE the capture has already happened, so Next moves on at once. It
        // tells the next page whether the current web device supports USB communication mode.
        if (CommissionController.getInstance().getCommissionStep() == CommissionStep.HANDSHAKE_COMPLETE) {
            //capture steps are skipped in this case
            Bundle args = new Bundle();
            args.putBoolean("communicationModeSupported", DeviceSettingsController.getInstance().isUsbCommunicationModeSupported(DeviceSettingsController.getInstance().getCurrWebDevice()));
            wizardRefreshHandler.onWorkDoneGoNext(args);
        } else {
            // start the capture
            CommissionController.getInstance().startCaptureSteps(getContext(), this);
            wizardRefreshHandler.refresh();
        }
    }

    @Override
    public void updateData(Bundle bundle) {

    }

    @Override
    public boolean validate() {
        return true;

    }

    @Override
    public String leftButtonTitle() {
        if (isAdded()) {
            // Returns null, which hides the button, until the device is connected. The label
            // switches from No to Back at HANDSHAKE_COMPLETE, and rightButtonTitle switches from
            // Yes to Next the same way.
            if (CommissionController.getInstance().getCommissionStep() == CommissionStep.HANDSHAKE_COMPLETE) {
                return connected ? getString(R.string.ui_wizardBack) : null;
            } else {
                return connected ? getString(R.string.ui_wizardNo) : null;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommissionConfirmDeviceFragmentBinding binding = CommissionConfirmDeviceFragmentBinding.inflate(inflater, container, false);
        deviceBlinkingText = binding.isReaderBlinking;
        loadingPanel = binding.loadingPanel;
        deviceAnimation = binding.deviceImage;
        return binding.getRoot();
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler wizardRefreshHandler) {
        this.wizardRefreshHandler = wizardRefreshHandler;
        if (isAdded()) {
            // Chooses the confirm animation by the device's concrete class, and the first
            // instanceof that matches wins.
            if (CommissionController.getInstance().getCurrentAlBleDevice() instanceof KrillDevice) {
                deviceAnimation.setImageResource(R.drawable.animation_commissionconfirmdevice_mt20);
            } else if (CommissionController.getInstance().getCurrentAlBleDevice() instanceof CTEDevice) {
                deviceAnimation.setImageResource(R.drawable.animation_commission_confirmdevice_cte);
            } else if (CommissionController.getInstance().getCurrentAlBleDevice() instanceof JaguarDevice) {
                deviceAnimation.setImageResource(R.drawable.animation_commission_confirmdevice_control);
            } else if (CommissionController.getInstance().getCurrentAlBleDevice() instanceof SwordfishDevice) {
                deviceAnimation.setImageResource(R.drawable.animation_commission_confirmdevice_nde);
            } else if (CommissionController.getInstance().getCurrentAlBleDevice() instanceof MarlinDevice) {
                deviceAnimation.setImageResource(R.drawable.animation_commission_confirmdevice_le);
            } else if (CommissionController.getInstance().getCurrentAlBleDevice() instanceof UWEDevice) {
                deviceAnimation.setImageResource(R.drawable.animation_commission_confirmdevice_xe360);
            } else if (CommissionController.getInstance().getCurrentAlBleDevice() instanceof GatewayDevice) {
                deviceAnimation.setImageResource(R.drawable.animation_commission_confirmdevice_gateway);
            } else if (CommissionController.getInstance().getCurrentAlBleDevice() instanceof ArgosDevice) {
                deviceAnimation.setImageResource(R.drawable.animation_commission_confirmdevice_argos);
            } else if (CommissionController.getInstance().getCurrentAlBleDevice() instanceof TopazDevice){
                deviceAnimation.setImageResource(R.drawable.animation_commission_confirmdevice_topaz);
            } else if (CommissionController.getInstance().getCurrentAlBleDevice() instanceof RC05Device) {
                deviceAnimation.setImageResource(R.drawable.animation_commission_confirmdevice_rc05);
            }
            ((AnimationDrawable) deviceAnimation.getDrawable()).start();
        }

        //reconnect if the device is no longer connected
        if (!CommissionController.getInstance().getCurrentAlBleDevice().getBleDevice().isConnected()) {
            // Reconnects when the BLE link has dropped. The connecting spinner stays on screen
            // until one of the callbacks arrives.
            connected = false;
            updateView();
            CommissionController.getInstance().connect(getContext(), new IConnectInterface() {
                @Override
                public void onConnectSuccess() {
                    connected = true;
                    updateView();
                }

                @Override
                public void onConnectFailure(Exception e) {
                    // A failed reconnect skips ahead and passes the exception under
                    // "commissionException", so the next page can show it.
                    connected = false;
                    Bundle args = new Bundle();
                    args.putSerializable("commissionException", e);
                    wizardRefreshHandler.onWorkDoneGoNext(args);

                }
            });

        } else {
            // The device is already connected, so the confirm question is shown immediately.
            connected = true;
            updateView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when the page resumes before it was ever displayed, because the handler is only
        // set in onPageDisplayed.
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.refresh();
        }
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts in the connecting state so the text is right before onPageDisplayed has checked
        // the link.
        updateView(R.string.progress_connecting_to_lock, true);

    }

    @Override
    public String rightButtonTitle() {
        if (isAdded()) {
            if (CommissionController.getInstance().getCommissionStep() == CommissionStep.HANDSHAKE_COMPLETE) {
                return connected ? getString(R.string.ui_wizardNext) : null;
            } else {
                return connected ? getString(R.string.ui_wizardYes) : null;
            }
        }
        return null;
    }

    @Override
    public void onCaptureStepsCompleted() {
        // Capture has finished, so the wizard moves on with the same USB-mode flag as the
        // HANDSHAKE_COMPLETE path in doWorkBeforeGoingNext.
        Bundle args = new Bundle();
        args.putBoolean("communicationModeSupported", DeviceSettingsController.getInstance().isUsbCommunicationModeSupported(DeviceSettingsController.getInstance().getCurrWebDevice()));
        wizardRefreshHandler.onWorkDoneGoNext(args);
    }

    @Override
    public void onCommissionSuccess() {
    }

    @Override
    public void onCommissionFailed(Exception e, boolean isConfig, CommissionStep commissionStep) {
        // Logs the raw exception together with its step before the exception may be replaced by a
        // user-facing message.
        if(e != null) {
            AlLog.e(e, "onCommissionFailed: Commission State = %s", commissionStep);
        }

        // Web exceptions and SSL peer verification errors keep their own exception. Other failures
        // get a message chosen by the failed step. For example, a failure at WRITE_WIFI becomes
        // error_commissionFailedGenericFdrRequired. Steps not listed here keep whatever exception
        // arrived.
        if (e instanceof WebException) {
            if ((commissionStep == CommissionStep.CAPTURE_FIRST || commissionStep == CommissionStep.ORCA_CREATE) && (e == null)) {
                e = new Exception(getString(R.string.error_commissionFailedGenericNoFdr));
            }
        } else if (e instanceof SSLPeerUnverifiedException) {
            //keep the original exception
        } else if (commissionStep == CommissionStep.CAPTURE_FIRST || commissionStep == CommissionStep.ORCA_CREATE) {
            e = new Exception(getString(R.string.error_commissionFailedGenericNoFdr));
        } else if (commissionStep == CommissionStep.CAPTURE_SECOND || commissionStep == CommissionStep.READ_CONFIG_AFTER_CONNECT || commissionStep == CommissionStep.READ_CONFIG || commissionStep == CommissionStep.WRITE_DOOR_NAME || commissionStep == CommissionStep.UPDATE_WEB_DEVICE || commissionStep == CommissionStep.WRITE_WIFI || commissionStep == CommissionStep.CALIBRATE_DPS) {
            e = new Exception(getString(R.string.error_commissionFailedGenericFdrRequired));
        } else if (commissionStep == CommissionStep.UPDATE_DATABASE) {
            e = new Exception(getString(R.string.error_commissionDbUpdateFailed));
        } else if (commissionStep == CommissionStep.READ_AUDITS) {
            e = new Exception(getString(R.string.error_commissionAuditsFailed));
        }

        // Listeners are unregistered and the device is disconnected before the failure is passed
        // on, so the controller does not keep listening or stay connected after a failed attempt.
        CommissionController.getInstance().unregisterReceiversAndListeners();
        CommissionController.getInstance().disconnect();
        Bundle args = new Bundle();
        args.putSerializable("commissionException", e);
        // Guarded because a failure can arrive before the page has ever been displayed. In that
        // case nothing navigates.
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.onWorkDoneGoNext(args);
        }
    }

    @Override
    public void onWifiTestFailure(String msg) {
    }

    @Override
    public void onCommissionStepUpdated(CommissionStep step) {
        // Only steps related to capture change the text. Other steps leave the current message as
        // it is.
        if (isAdded()) {
            if (step == CommissionStep.UNKNOWN || step == CommissionStep.CAPTURE_FIRST || step == CommissionStep.ORCA_CREATE || step == CommissionStep.CAPTURE_SECOND) {
                updateView(R.string.commProgress_preparing, true);
            } else if (step == CommissionStep.HANDSHAKE_COMPLETE) {
                updateView(R.string.commProgress_devicePartiallyCaptured, false);
            }
        }
    }

    @Override
    public void onDisconnected(Exception exception, CommissionStep commissionStep) {
    }
}
