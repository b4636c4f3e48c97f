/*
 * Shows a wizard page with animated gateway and device images and a status line while a gateway
 * link operation runs, and passes each outcome on to the wizard. onPageDisplayed registers the
 * page with the GatewayLinkWizardController singleton and stores the WizardRefreshHandler that the
 * result and abort callbacks use to move forward or back. Link state reaches the page in two ways:
 * through updateData bundles under "GWayLinkData", or through onGatewayLinkStatusChanged. Both
 * feed linkingData and then updateGatewayLinkingProgressText. Success, failure and disconnect move
 * the wizard forward with a bundle. Abort outcomes either step back or pop to the device detail
 * screen, depending on whether the incoming arguments carried the gateway-in-linking-mode key.
 */
package com.telmetia.stingray.device.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.blecore.data.GatewayConfigData;
import com.telmetia.blecore.data.GatewayLinkingData;
import com.telmetia.blecore.data.parameters.gateway.GatewayScanDevicesReadData;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;
import com.telmetia.stingray.BleBaseActivity;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.ui.CommissionSuccessFragment;
import com.telmetia.stingray.common.data.FragmentTags;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.GatewayLinkWizardController;
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * A wizard page that shows the linking progress while the GWay is in LINK mode.
 *
 * @see com.telmetia.stingray.device.domain.GatewayLinkWizardController
 */
public class GatewayLinkingProgressFragment extends BaseFragment implements IWizardPage,
        GatewayLinkWizardController.OnLinkStatusListener {

    /**
     * These views are filled and cleared by GatewayLinkingProgressFragment_ViewBinding using the
     * ids given here, so they are null before binding and after unbind.
     */
    @BindView(R.id.linkStatus)
    public AppCompatTextView tvLinkStatus;
    @BindView(R.id.gatewayImage)
    public ImageView gatewayImage;
    @BindView(R.id.deviceImage)
    public ImageView deviceImage;
    @BindView(R.id.connectionDots)
    public ImageView connectionDotsImage;
    @BindView(R.id.headerText)
    public AppCompatTextView tvHeaderTitle;
    // the animations when linking device
    public AnimationDrawable frameAnimation, gatewayAnimation;
    /**
     * Holds the latest link state. Null makes the status text show preparing and please wait. It
     * is written by updateData and onGatewayLinkStatusChanged, and it is read by the back-button
     * abort prompt.
     */
    public GatewayLinkingData linkingData;
    // keep track if the page is viewed to start the animation
    public boolean isPageViewed;
    /**
     * Set in onPageDisplayed. It is used to leave the page after a link result or an abort
     * outcome.
     */
    public WizardRefreshHandler wizardRefreshHandler;
    /**
     * Holds the last bundle given to updateData while attached. Whether it contains
     * key_is_gateway_in_linking_mode decides both the flag copied into result bundles and which
     * exit route an abort takes.
     */
    public Bundle bundleArgs;
    /**
     * Set only when the hosting activity implements CaptureCompleteListener; otherwise it stays
     * null.
     */
    public CommissionSuccessFragment.CaptureCompleteListener listener;

    public GatewayLinkingProgressFragment() {
    }

    public static GatewayLinkingProgressFragment newInstance() {
        return new GatewayLinkingProgressFragment();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // The instanceof guard means a host activity without the interface leaves listener null
        // instead of throwing a ClassCastException.
        if (getActivity() instanceof CommissionSuccessFragment.CaptureCompleteListener) {
            listener = (CommissionSuccessFragment.CaptureCompleteListener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated without being attached to container; the fragment manager attaches
        // it.
        final View rootView = inflater.inflate(R.layout.fragment_gwe_linking_progress, container, false);

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLinkingSuccessful(GatewayLinkingData linkingData) {
        final Bundle data = new Bundle();

        // pass on whether the gateway was already in linking mode
        if (bundleArgs != null && bundleArgs.containsKey("key_is_gateway_in_linking_mode")) {
            data.putBoolean("key_is_gateway_in_linking_mode",
                            bundleArgs.getBoolean("key_is_gateway_in_linking_mode"));
        }

        // The next page gets the final link state under GWayLinkData.
        data.putSerializable("GWayLinkData", linkingData);

        // Moves the wizard forward using the handler stored by onPageDisplayed.
        wizardRefreshHandler.onWorkDoneGoNext(data);
    }

    /**
     * A failure also moves the wizard forward. It carries the same keys as a success, plus the
     * exception when one is given.
     */
    @Override
    public void onLinkingFailed(AlBleDevice gateway, GatewayLinkingData gatewayLinkingData,
                                BleException exception) {
        final Bundle data = new Bundle();

        if (exception != null) {
            AlLog.w(exception, "onLinkingFailed!");
            // The exception object itself is stored under this key; a null exception leaves the
            // key out of the bundle.
            data.putSerializable("key_is_device_disconnected", exception);
        }

        // pass on whether the gateway was already in linking mode
        if (bundleArgs != null && bundleArgs.containsKey("key_is_gateway_in_linking_mode")) {

            data.putBoolean("key_is_gateway_in_linking_mode",
                            bundleArgs.getBoolean("key_is_gateway_in_linking_mode"));
        }

        // gatewayLinkingData can be null here, as it is when this is called from onDisconnected.
        data.putSerializable("GWayLinkData", gatewayLinkingData);
        wizardRefreshHandler.onWorkDoneGoNext(data);
    }

    @Override
    public void onError(GatewayLinkWizardController.GatewayLinkingErrorCodes errorCode, String message) {
        // Errors that arrive with no message, or while the page is hidden, are dropped without any
        // notice.
        if (isVisible() && message != null) {
            DialogUtility.showError(getContext(), getString(R.string.generic_error), message);
        }
    }

    @Override
    public void onDisconnected(AlBleDevice gateway, BleException exception) {
        // A disconnect is reported as a failed link with no link data, and only while the page is
        // visible; otherwise it is ignored.
        if (isVisible()) {
            onLinkingFailed(gateway, null, exception);
        }
    }

    @Override
    public void onScanListCompleted(ArrayList<GatewayScanDevicesReadData> connectedDevices,
                                    BleException exception) {

    }

    @Override
    public void onGatewayLinkStatusChanged(AlBleDevice gateway, GatewayLinkingData gatewayLinkingData,
                                           BleException exception) {
        // The new state is stored even while detached, so onPageDisplayed or a later update can
        // bring the text up to date.
        linkingData = gatewayLinkingData;
        if (isAdded()) {
            updateGatewayLinkingProgressText();
        }
    }

    @Override
    public boolean canGoPrevious() {
        // Going back is allowed only for a gateway in RSI host mode, which matches when
        // leftButtonTitle offers a Back label.
        return isHostProtocolRsi();
    }

    @Override
    public String leftButtonTitle() {
        // getString needs an attached context, hence the early null.
        if (!isAdded()) {
            return null;
        }
        return isHostProtocolRsi() ? getString(R.string.ui_wizardBack) : null;
    }

    @Override
    public String rightButtonTitle() {
        return null;
    }

    @Override
    public void doWorkBeforeGoingBack(final WizardRefreshHandler wizardRefreshHandler) {
        // Returning here does not itself go back. With an active link (a non-empty link id), the
        // user is asked to confirm: choosing abort calls stopGatewayLinkingOperation with the
        // current linkingData, and cancel does nothing. With no link id, nothing happens.
        if (!isAdded()) {
            return;
        }
        // if there is an active linking, when they hit the BACK button, warn them they're
        // about to Abort the linking operation for the gateway device
        if (linkingData != null && !TextUtils.isEmpty(linkingData.getLinkId())) {
            // display a Warning to the User so he knows what's going to happen to the current door
            // of the gateway device.
            DialogUtility.showPositiveNegativeDialog(getContext(), getString(R.string.generic_notice),
                                                     getString(R.string.notice_backPressedNotice),
                                                     getString(R.string.ui_abortLinking),
                                                     getString(android.R.string.cancel),
                                                     (dialog, which) -> GatewayLinkWizardController.getInstance()
                                                             .stopGatewayLinkingOperation(linkingData), null);
        }
    }

    /**
     * Returns true only when the shared gateway config exists and its host protocol is RsiMode; a
     * missing config or protocol gives false.
     */
    public final boolean isHostProtocolRsi() {
        final GatewayConfigData gatewayConfigData = DeviceSettingsController.getInstance()
                .getGatewayConfigData();

        if (gatewayConfigData != null) {
            GatewayDevice.GatewayMode hostProtocol = gatewayConfigData.getHostProtocol();
            return hostProtocol != null && hostProtocol == GatewayDevice.GatewayMode.RsiMode;
        }

        return false;
    }

    /**
     * The page never validates or offers Next on its own. It leaves only through the handler calls
     * made in the link and abort callbacks.
     */
    @Override
    public boolean validate() {
        return false;
    }

    @Override
    public boolean canGoNext() {
        return false;
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler wizardRefreshHandler) {

    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler wizardRefreshHandler) {
        // The handler is stored before anything else, because every callback that leaves the page
        // calls it.
        this.wizardRefreshHandler = wizardRefreshHandler;

        // keep this fragment/controller registered as the linking operation callback listener
        GatewayLinkWizardController.getInstance().registerListener(this);

        // The views exist only when the fragment is added. Setting isPageViewed lets onResume
        // restart the animation after a pause.
        if (isAdded()) {
            startAnimation();
            isPageViewed = true;
        }

        // Shows link state that arrived before the page was displayed.
        if (linkingData != null && isAdded()) {
            updateGatewayLinkingProgressText();
        }
    }

    /**
     * Picks the gateway and device images by comparing the selected device type with localized
     * type labels; a type that matches none keeps the layout's images. The gateway animation runs
     * only in RSI mode, while the connection dots animate whenever this runs.
     */
    public final void startAnimation() {
        // set the ANIMATED DRAWABLES depending on which device type is being linked
        if (!TextUtils.isEmpty(AlDeviceSettingsUtility.getSelectedLinkDeviceType())) {
            if (TextUtils
                    .equals(getString(R.string.ui_device_types_nde), AlDeviceSettingsUtility.getSelectedLinkDeviceType())) {
                gatewayImage.setImageResource(R.drawable.animation_gateway_linking);
                deviceImage.setImageResource(R.drawable.ic_nde_red);
            } else if (TextUtils
                    .equals(getString(R.string.ui_device_types_le), AlDeviceSettingsUtility.getSelectedLinkDeviceType())) {
                gatewayImage.setImageResource(R.drawable.animation_gateway_linking);
                deviceImage.setImageResource(R.drawable.ic_le_red);
            } else if (TextUtils
                    .equals(getString(R.string.ui_device_types_argos), AlDeviceSettingsUtility.getSelectedLinkDeviceType())) {
                // Argos devices use their own gateway linking animation instead of the shared one.
                gatewayImage.setImageResource(R.drawable.animation_gateway_linking_argos);
                deviceImage.setImageResource(R.drawable.ic_argos);
            } else if (TextUtils
                    .equals(getString(R.string.select_control_lock_label), AlDeviceSettingsUtility.getSelectedLinkDeviceType())) {
                gatewayImage.setImageResource(R.drawable.animation_gateway_linking);
                deviceImage.setImageResource(R.drawable.ic_control_grey);
            } else if (TextUtils
                    .equals(getString(R.string.ui_device_types_cte), AlDeviceSettingsUtility.getSelectedLinkDeviceType())) {
                gatewayImage.setImageResource(R.drawable.animation_gateway_linking);
                deviceImage.setImageResource(R.drawable.cte);
            }

            if (isHostProtocolRsi()) {
                gatewayAnimation = (AnimationDrawable) gatewayImage.getDrawable();
                gatewayAnimation.start();
            }
        }

        connectionDotsImage.setImageResource(R.drawable.animation_connection_dots);
        // frameAnimation keeps the started drawable so that onPause can stop it.
        frameAnimation = (AnimationDrawable) connectionDotsImage.getDrawable();
        frameAnimation.start();
    }

    @Override
    public void updateData(Bundle dataBundle) {
        // Bundles that arrive while detached are dropped entirely, bundleArgs included, so the
        // abort route and copied flags keep using the previous bundle.
        if (!isAdded()) {
            return;
        }
        this.bundleArgs = dataBundle;

        if (bundleArgs != null && bundleArgs.containsKey("GWayLinkData")) {
            // The bundle's copy replaces linkingData before the text is refreshed.
            linkingData = (GatewayLinkingData) bundleArgs.getSerializable("GWayLinkData");
            updateGatewayLinkingProgressText();
        }
    }

    public final void updateGatewayLinkingProgressText() {
        // With no state, or no status yet, the page shows the preparing and please-wait pair.
        if (linkingData == null || linkingData.getLinkStatus() == null) {
            tvHeaderTitle.setText(getString(R.string.ui_preparingDevice));
            tvLinkStatus.setText(getString(R.string.ui_pleaseWait));
            return;
        }

        // update the Title displayed based on which device linking progress we're on
        if (!TextUtils.isEmpty(AlDeviceSettingsUtility.getSelectedLinkDeviceType())) {
            // MessageFormat inserts the selected type name as argument 0 of the localized title
            // pattern.
            tvHeaderTitle.setText(MessageFormat.format(getString(R.string.ui_linking_device_type),
                                                       AlDeviceSettingsUtility.getSelectedLinkDeviceType()));
        } else {
            tvHeaderTitle.setText(getString(R.string.ui_preparingDevice));
        }

        // update the status below the Title
        // update the Linking Status Text View
        switch (linkingData.getLinkStatus().ordinal()) {
            // The status is matched by its enum position, so reordering the enum constants changes
            // which text appears. For example, ordinal 2 shows the now-linking text, and any
            // position past 3 falls back to please wait.
            case 0:
                tvLinkStatus.setText(getString(R.string.ui_gwe_is_in_idle_mode));
                break;
            case 1:
                tvLinkStatus.setText(getString(R.string.ui_gwe_is_in_link_mode));
                break;
            case 2:
                tvLinkStatus.setText(getString(R.string.ui_gwe_is_now_linking));
                break;
            case 3:
                tvLinkStatus.setText(getString(R.string.ui_gwe_status_unknown));
                break;
            default:
                tvLinkStatus.setText(getString(R.string.ui_pleaseWait));
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both animations are stopped while paused. Either one may still be null if startAnimation
        // never ran, or if it ran outside RSI mode.
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        if (gatewayAnimation != null) {
            gatewayAnimation.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The animation restarts only once onPageDisplayed has run with the view attached, so a
        // page the wizard has not yet shown stays still.
        if (isPageViewed) {
            startAnimation();
        }
    }

    public GatewayLinkingData getLinkingData() {
        return linkingData;
    }

    /**
     * Abort failure and abort success take the same steps: re-enable both wizard buttons, clear
     * the app-initiated linking flag, then leave the page.
     */
    @Override
    public void onAbortFailed(GatewayLinkingData gatewayLinkingData) {
        AlLog.d("onAbortFailed");
        if (isAdded()) {
            ((BleBaseActivity) getActivity()).setWizardBackButtonEnabled(true);
            ((BleBaseActivity) getActivity()).setWizardNextButtonEnabled(true);
            GatewayLinkWizardController.getInstance().setMappInitiatedLinking(false);

            // With the linking-mode key present, the page stops following the current device's
            // link status and pops back to the device detail screen. Otherwise it steps back one
            // page with key_is_retry_linking_selected set to true.
            if (null != bundleArgs && bundleArgs.containsKey("key_is_gateway_in_linking_mode")) {
                GatewayLinkWizardController.getInstance()
                        .unsubscribeGatewayLinkStatus(DeviceSettingsController.getInstance().getCurrBleDevice());

                ((BleBaseActivity) getActivity()).popToFragment(FragmentTags.DEVICE_DETAIL.toString());
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("key_is_retry_linking_selected", true);
                wizardRefreshHandler.onWorkDoneGoBack(bundle);
            }

        }
    }

    /**
     * Takes the same steps as onAbortFailed, so the rest of the wizard cannot tell the two
     * outcomes apart.
     */
    @Override
    public void onAbortSuccessful(GatewayLinkingData gatewayLinkingData) {
        AlLog.d("onAbortSuccessful");
        if (isAdded()) {
            ((BleBaseActivity) getActivity()).setWizardBackButtonEnabled(true);
            ((BleBaseActivity) getActivity()).setWizardNextButtonEnabled(true);
            GatewayLinkWizardController.getInstance().setMappInitiatedLinking(false);

            if (null != bundleArgs && bundleArgs.containsKey("key_is_gateway_in_linking_mode")) {
                GatewayLinkWizardController.getInstance()
                        .unsubscribeGatewayLinkStatus(DeviceSettingsController.getInstance().getCurrBleDevice());

                ((BleBaseActivity) getActivity()).popToFragment(FragmentTags.DEVICE_DETAIL.toString());
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("key_is_retry_linking_selected", true);
                wizardRefreshHandler.onWorkDoneGoBack(bundle);
            }
        }
    }
}
