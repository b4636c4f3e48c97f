/*
 * Shows the last page of a gateway-linking wizard: a result image, a message and two buttons that
 * reflect either a link outcome or a BLE error. The wizard hands data in through updateData, which
 * stores the bundle and, once the fragment is added, sends a BleException or GatewayLinkingData to
 * updateViews; that picks one of four display paths and may call updateLinkResultViews and
 * handleLinkingError for the message text. Both buttons report to the host activity's
 * CaptureCompleteListener, captured in onAttach. The isDisconnected flag, set on the error path,
 * decides whether the "another device" button goes back to scanning or restarts linking.
 */
package com.telmetia.stingray.device.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.blecore.data.GatewayConfigData;
import com.telmetia.blecore.data.GatewayLinkingData;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.ui.CommissionSuccessFragment;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.GatewayLinkWizardController;

public class GatewayLinkWizardCompletionFragment extends BaseFragment implements IWizardPage {

    @BindView(R.id.imageView)
    public ImageView imageViewLinkResult;
    @BindView(R.id.buttonLinkAnotherDevice)
    public Button buttonLinkAnotherDevice;
    @BindView(R.id.buttonFinish)
    public Button buttonFinish;
    @BindView(R.id.detailedMessage)
    public AppCompatTextView detailedMessage;

    public WizardRefreshHandler wizardRefreshHandler;
    public GatewayLinkingData gatewayLinkingData;
    /**
     * Last bundle given to updateData; updateViews checks it for the
     * "key_is_gateway_in_linking_mode" key to choose its branch.
     */
    public Bundle mBundle;
    /**
     * Set from the last BleException shown by updateViews and false until then; when true, the
     * "another device" button returns to scanning instead of linking again.
     */
    public boolean isDisconnected = false;

    /**
     * Assigned in onAttach only when the host activity implements the interface; otherwise it
     * stays null.
     */
    public CommissionSuccessFragment.CaptureCompleteListener listener;

    public static GatewayLinkWizardCompletionFragment newInstance() {
        return new GatewayLinkWizardCompletionFragment();
    }

    /**
     * Null titles and false from both navigation checks, so the two buttons wired in onViewCreated
     * are this page's own way out.
     */
    @Override
    public String leftButtonTitle() {
        return null;
    }

    @Override
    public String rightButtonTitle() {
        return null;
    }

    @Override
    public boolean canGoPrevious() {
        return false;
    }

    @Override
    public boolean canGoNext() {
        return false;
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

    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler wizardRefreshHandler) {
        // Stored on each display, so it always holds the handler from the latest call.
        this.wizardRefreshHandler = wizardRefreshHandler;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gwe_linking_complete, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the host from getActivity() rather than from the context argument.
        Activity activity = getActivity();
        if (activity instanceof CommissionSuccessFragment.CaptureCompleteListener) {
            listener = (CommissionSuccessFragment.CaptureCompleteListener) activity;
        }
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The choice is made at click time, so it follows the latest value of isDisconnected.
        buttonLinkAnotherDevice.setOnClickListener(v -> {
            if (isDisconnected) {
                // Same arguments as the Finish button, so a disconnected device makes both buttons
                // do the same thing.
                listener.returnToScanFragment(true, false);
            } else {
                initiateGatewayLinking();
            }
        });

        buttonFinish.setOnClickListener(v -> {
            listener.returnToScanFragment(true, false);
        });
    }

    @Override
    public void updateData(Bundle bundle) {

        // Stored before any early return, so updateViews can read mBundle on every path, including
        // the exception path.
        this.mBundle = bundle;
        // The value under this key is read as a BleException; when present and the fragment is
        // added, the error is shown and any linking data in the same bundle is not read on this
        // call.
        if (bundle != null && bundle.containsKey("key_is_device_disconnected")) {
            BleException bleException = (BleException) bundle.getSerializable("key_is_device_disconnected");
            if (isAdded() && bleException != null) {
                updateViews(null, bleException);
                return;
            }
        }

        // Without this key the field keeps its earlier value, so a later call can redisplay older
        // linking data.
        if (bundle != null && bundle.containsKey("GWayLinkData")) {
            gatewayLinkingData = (GatewayLinkingData) bundle.getSerializable("GWayLinkData");
        }

        // When the fragment is not added, the data is only stored and the views are left
        // untouched.
        if (isAdded() && gatewayLinkingData != null) {
            updateViews(gatewayLinkingData, null);
        }
    }

    /**
     * Null data or a null status code leaves every view as it is; otherwise the button is enabled
     * first, even for an ordinal that no case below matches.
     */
    public final void updateLinkResultViews(GatewayLinkingData gatewayLinkingData) {

        if (gatewayLinkingData != null && gatewayLinkingData.getStatusCode() != null) {
            //enable the button now, since its all completed.
            updateButtonUI(true, buttonLinkAnotherDevice);

            // status codes are matched by their ordinal
            switch (gatewayLinkingData.getStatusCode().ordinal()) {
                // Ordinal 1 shows the success image and message; 2 shows failure with text from
                // handleLinkingError and the retry label; 3 and 4 keep the "link another" label
                // and differ in image and message.
                case 1:
                    setLinkResultImage(true);
                    detailedMessage.setText(getString(R.string.ui_LinkingSuccessMessage));
                    buttonLinkAnotherDevice.setText(getString(R.string.ui_linkAnotherDevice));
                    break;
                case 2:
                    setLinkResultImage(false);
                    handleLinkingError(gatewayLinkingData);
                    buttonLinkAnotherDevice.setText(getString(R.string.ui_retryLinking));
                    break;
                case 3:
                    setLinkResultImage(true);
                    detailedMessage.setText(getString(R.string.notice_abortLinkSuccess));
                    buttonLinkAnotherDevice.setText(getString(R.string.ui_linkAnotherDevice));
                    break;
                case 4:
                    setLinkResultImage(false);
                    detailedMessage.setText(getString(R.string.error_abortLinkFailed));
                    buttonLinkAnotherDevice.setText(getString(R.string.ui_linkAnotherDevice));
                    break;
            }
        }
    }

    /**
     * Branches are tried in order: an exception, then the linking-mode key in mBundle, then the
     * isMappInitiatedLinking check, then the plain result view.
     */
    public final void updateViews(GatewayLinkingData gatewayLinkingData, BleException bleException) {
        if (bleException != null) {
            setLinkResultImage(false);
            detailedMessage.setText(bleException.getMessage());
            buttonLinkAnotherDevice.setText(getString(R.string.ui_retryLinking));
            // The button is usable only when the exception reports a disconnection, and
            // isDisconnected is set to match, so a click then returns to scanning.
            updateButtonUI(bleException.isDisconnected(), buttonLinkAnotherDevice);
            isDisconnected = bleException.isDisconnected();
        } else if (mBundle != null && mBundle.containsKey("key_is_gateway_in_linking_mode")) {
            updateLinkResultViews(gatewayLinkingData);
            // Runs after updateLinkResultViews, which may have enabled the button, so on this path
            // the button always ends up disabled.
            updateButtonUI(false, buttonLinkAnotherDevice);
        } else if (!GatewayLinkWizardController.getInstance().isMappInitiatedLinking()) { //screen navigation in-progress for Gateway status mode change.
            setLinkResultImage(false);
            // MAXIMUM_DEVICES_LINKED gets its own message; every other error code gets a
            // gateway-mode notice.
            if (gatewayLinkingData.getErrorCode() != null && gatewayLinkingData.getErrorCode() == GatewayLinkingData.ErrorCode.MAXIMUM_DEVICES_LINKED) {
                handleLinkingError(gatewayLinkingData);
            } else {
                // A missing config, or any mode other than RsiMode, selects the IP-mode notice.
                GatewayConfigData gatewayConfig = DeviceSettingsController.getInstance().getCurrBleDevice().getGatewayConfig();
                detailedMessage.setText(gatewayConfig != null && gatewayConfig.getGatewayMode() == GatewayDevice.GatewayMode.RsiMode ?
                        getString(R.string.notice_gatewayStatusChange) :
                        getString(R.string.notice_gatewayStatusChangeIpMode));
            }
            buttonLinkAnotherDevice.setText(getString(R.string.ui_retryLinking));
            updateButtonUI(false, buttonLinkAnotherDevice);
        } else {
            // Here the button stays enabled whenever updateLinkResultViews found a status code.
            updateLinkResultViews(gatewayLinkingData);
        }
    }

    private void initiateGatewayLinking() {
        // Unlike Finish, passes false first, plus an offline flag worked out for the current
        // device.
        listener.returnToScanFragment(false, GatewayDeviceHelper.isOfflineEnabledDevice(DeviceSettingsController.getInstance().getCurrBleDevice()));
    }

    public final void handleLinkingError(GatewayLinkingData gwayData) {

        // Logs the whole data as JSON at error level before choosing any text.
        AlLog.e("handleLinkingError : %s", GatewayLinkingData.toJson(gwayData));

        // No usable error code, show a generic message
        if (gwayData.getErrorCode() == null || gwayData.getErrorCode() == GatewayLinkingData.ErrorCode.UNKNOWN) {
            this.detailedMessage.setText(R.string.error_noInformation);
            return;
        }

        // Two codes are split again by status ordinal; for example REQUEST_TIMED_OUT with ordinal
        // 5 shows the link-list timeout text, while an unmatched ordinal logs with wtf and leaves
        // the message as it was.
        switch (gwayData.getErrorCode()) {
            case INVALID_DEVICE_ID:
                detailedMessage.setText(R.string.error_invalidDeviceId);
                break;
            case LINKING_FAILURE:
                detailedMessage.setText(R.string.error_genericLinkingFailed);
                break;
            case REQUEST_TIMED_OUT:
                // status codes are matched by their ordinal
                switch (gwayData.getStatusCode().ordinal()) {
                    case 6:
                        detailedMessage.setText(R.string.error_fetchScanListTimedOut);
                        break;
                    case 5:
                        detailedMessage.setText(R.string.error_fetchLinkListTimedOut);
                        break;
                    case 2:
                        detailedMessage.setText(R.string.error_linkingTimedOut);
                        break;
                    default:
                        AlLog.wtf("Invalid status code");
                        break;
                }
                break;
            case LINKING_FAILURE_GENERIC:
                switch (gwayData.getStatusCode().ordinal()) {
                    case 6:
                        detailedMessage.setText(R.string.error_fetchScanListGenericError);
                        break;
                    case 5:
                        detailedMessage.setText(R.string.error_fetchLinkListGenericError);
                        break;
                    case 2:
                        detailedMessage.setText(R.string.error_genericLinkingFailed);
                        break;
                    case 4:
                        detailedMessage.setText(R.string.error_abortLinkFailed);
                        break;
                    default:
                        AlLog.wtf("Invalid linking status");
                        break;
                }
                break;
            case MAXIMUM_DEVICES_LINKED:
                detailedMessage.setText(R.string.error_maximumDevicesLinked);
                // Disables the button directly, without updateButtonUI, so its background colour
                // is not changed here.
                buttonLinkAnotherDevice.setEnabled(false);
                break;
            case LINK_ID_NOT_FOUND:
                detailedMessage.setText(R.string.error_linkIdNotFound);
                break;
            case LINK_BUSY_WITH_PREVIOUS_OPERATION:
                detailedMessage.setText(R.string.error_gatewayBusyWithPreviousRequest);
                break;
            default:
                AlLog.wtf("Invalid error code");
                break;
        }
    }

    public final void setLinkResultImage(boolean isSuccess) {
        if (isSuccess) {
            imageViewLinkResult.setImageResource(R.drawable.control_success);
        } else {
            imageViewLinkResult.setImageResource(R.drawable.ic_failure);
        }
    }

    /**
     * Does nothing unless the fragment is added and has a context; otherwise it sets the colour
     * and keeps the enabled and clickable states the same.
     */
    public final void updateButtonUI(boolean enable, View button) {
        if (isAdded() && getContext() != null) {
            button.setBackgroundColor(ContextCompat.getColor(getContext(), enable ? R.color.wizard_button_perform_another_action: R.color.black_transparent));
            button.setEnabled(enable);
            button.setClickable(enable);
        }
    }

}
