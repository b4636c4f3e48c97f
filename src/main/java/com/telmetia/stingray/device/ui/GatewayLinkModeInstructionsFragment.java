/*
 * A wizard page that shows device-specific steps for putting a gateway into link mode and passes
 * linking events from GatewayLinkWizardController on to the wizard. onPageDisplayed stores the
 * WizardRefreshHandler and registers the page as the controller's listener. Later callbacks update
 * linkingData, enable the Next button, or move the wizard forward or back with a Bundle whose
 * linking data sits under "GWayLinkData". onViewCreated chooses instruction strings and images by
 * checking whether the selected model string contains a known device model. Going back while a
 * link is LOOKING or LINKING asks the user first, and the outcome of an abort sends the wizard
 * back with a retry flag.
 */
package com.telmetia.stingray.device.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.central.devices.ArgosDevice;
import com.telmetia.blecore.central.devices.MarlinDevice;
import com.telmetia.blecore.central.devices.SwordfishDevice;
import com.telmetia.blecore.data.GatewayLinkingData;
import com.telmetia.blecore.data.parameters.gateway.GatewayScanDevicesReadData;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;
import com.telmetia.stingray.BleBaseActivity;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.ui.CommissionSuccessFragment;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.DividerItemDecoration;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.GatewayLinkWizardController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GatewayLinkModeInstructionsFragment
        extends BaseFragment
        implements IWizardPage, GatewayLinkWizardController.OnLinkStatusListener {

    /*
     * key to the string value that contains the selected device model.
     * */
    public static final String SELECTED_DEVICE_KEY = "selected_device";
    /*
     * argument key to query if retry linking is selected.
     * */
    public static final String RETRY_LINKING_SELECTED_KEY =
            "key_is_retry_linking_selected";
    /*
     * bundle containing the device model.
     * */
    public Bundle bundle = new Bundle();
    /*
    * activity callback, set when the activity implements it.
    * */
    public CommissionSuccessFragment.CaptureCompleteListener listener;
    /*
    * handler used to move the wizard back or forward.
    * */
    public WizardRefreshHandler wizardRefreshHandler;
    @BindView(R.id.link_instruction_list)
    public RecyclerView rvInstructionsList;
    /**
     * Latest linking state, from updateData or from controller callbacks; it stays null until one
     * of them supplies it.
     */
    public GatewayLinkingData linkingData;

    public GatewayLinkModeInstructionsFragment() {
    }

    /**
     * The bundle becomes the fragment arguments, which onCreateView copies into this.bundle; it
     * should hold SELECTED_DEVICE_KEY or the list stays empty.
     */
    public static Fragment getInstance(final Bundle bundle) {
        GatewayLinkModeInstructionsFragment gatewayInstructionFragment =
                new GatewayLinkModeInstructionsFragment();
        gatewayInstructionFragment.setArguments(bundle);
        return gatewayInstructionFragment;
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
    public void doWorkBeforeGoingBack(final WizardRefreshHandler wizardRefreshHandler) {
        // Example: status LINKING with link id "1A" opens the dialog, and confirming aborts link
        // 26 (0x1A). A link id that is not hex makes parseInt throw. Cancel has a null listener
        // and leaves the page as it is.
        if (linkingData != null
                && !TextUtils.isEmpty(linkingData.getLinkId())
                && (linkingData.getLinkStatus() == GatewayLinkingData.LinkStatus.LOOKING
                || linkingData.getLinkStatus() == GatewayLinkingData.LinkStatus.LINKING)) {
            final String linkId = linkingData.getLinkId();
            DialogUtility.showPositiveNegativeDialog(getContext(),
                    getString(R.string.generic_notice),
                    getString(R.string.notice_backPressedNotice),
                    getString(R.string.ui_abortLinking),
                    getString(android.R.string.cancel),
                    id -> {
                        // This does not move the wizard itself; going back happens in
                        // onAbortSuccessful or onAbortFailed.
                        GatewayLinkWizardController.getInstance()
                                .abortLinking(DeviceSettingsController.getInstance().getCurrBleDevice(),
                                        Integer.parseInt(linkId, 16));
                    },
                    null
            );
        } else {
            // Uses the handler saved in onPageDisplayed rather than the parameter, so nothing
            // happens if the page was never displayed.
            if (this.wizardRefreshHandler != null) {
                this.wizardRefreshHandler.onWorkDoneGoBack(null);
            }
        }
    }

    @Override
    public void doWorkBeforeGoingNext(final WizardRefreshHandler wizardRefreshHandler) {
        // A Bundle is always passed forward, and it is empty when no linking data has arrived yet.
        if (this.wizardRefreshHandler != null) {
            final Bundle linkingData = new Bundle();
            if (this.linkingData != null) {
                linkingData.putSerializable(
                        "GWayLinkData",
                        this.linkingData);
            }
            this.wizardRefreshHandler.onWorkDoneGoNext(linkingData);
        }
    }

    @Override
    public void onScanListCompleted(final ArrayList<GatewayScanDevicesReadData> deviceList, final BleException exception) {
        /* no-op */
    }

    @Override
    public void onError(final GatewayLinkWizardController.GatewayLinkingErrorCodes errorCode, final String errorMsg) {
        /* no-op */
    }

    @Override
    public void onGatewayLinkStatusChanged(final AlBleDevice bleDevice, final GatewayLinkingData data, final BleException exception) {
        // Stored even when null, replacing any earlier state.
        linkingData = data;
        // Next is enabled only for a non-null status other than IDLE or UNKNOWN, and only when the
        // host is a BleBaseActivity; this method never disables it.
        if (linkingData != null && linkingData.getLinkStatus() != null
                && (linkingData.getLinkStatus() != GatewayLinkingData.LinkStatus.IDLE && linkingData.getLinkStatus() != GatewayLinkingData.LinkStatus.UNKNOWN)
                && getActivity() instanceof BleBaseActivity) {
            /*
             * Enable next button.
             * */
            ((BleBaseActivity) getActivity()).setWizardNextButtonEnabled(true);
        }
    }

    @Override
    public void onLinkingSuccessful(final GatewayLinkingData data) {
        // Relies on onPageDisplayed having set wizardRefreshHandler; the field is not checked for
        // null here.
        final Bundle bundle = new Bundle();
        bundle.putSerializable("GWayLinkData", data);
        wizardRefreshHandler.onWorkDoneGoNext(bundle);
    }

    @Override
    public void onLinkingFailed(final AlBleDevice bleDevice, final GatewayLinkingData data, final BleException exception) {
        final Bundle bundle = new Bundle();
        // The failure cause is passed forward under "key_is_device_disconnected" so the next page
        // can tell a disconnect apart from other failures.
        if (exception != null) {
            AlLog.w(exception, "onLinkingFailed!");
            bundle.putSerializable("key_is_device_disconnected", exception);
        }

        // Aborts any link past IDLE that has a link id before moving on; the id must be a hex string.
        if (data != null && data.getLinkStatus() != null && data.getLinkStatus() != GatewayLinkingData.LinkStatus.IDLE
                && !TextUtils.isEmpty(data.getLinkId())) {
            /*
             * Abort the linking still in progress on the device.
             * */
            GatewayLinkWizardController.getInstance()
                    .abortLinking(DeviceSettingsController.getInstance().getCurrBleDevice(),
                            Integer.parseInt(data.getLinkId(), 16));
        }

        // data may be null, for example when coming from onDisconnected, and is still put into the
        // bundle.
        bundle.putSerializable("GWayLinkData", data);
        wizardRefreshHandler.onWorkDoneGoNext(bundle);
    }

    @Override
    public void onPageDisplayed(final WizardRefreshHandler wizardRefreshHandler) {
        // The handler must be stored before registering, because the callbacks that follow use it
        // to move the wizard.
        this.wizardRefreshHandler = wizardRefreshHandler;
        /*
        * Register to get abort/linking/linked callbacks.
        * */
        GatewayLinkWizardController.getInstance().registerListener(this);
    }

    @Override
    public String leftButtonTitle() {
        // Returns null while the fragment is not attached, because getString needs a context.
        return isAdded() ? getString(R.string.ui_wizardBack) : null;
    }

    @Override
    public String rightButtonTitle() {
        return isAdded() ? getString(R.string.ui_wizardNext) : null;
    }

    @Override
    public void updateData(final Bundle bundle) {
        // Bundles without "GWayLinkData" are ignored, so the previous bundle and linkingData stay.
        // If this runs before the view is created, onCreateView later replaces this.bundle with
        // the arguments.
        if (bundle != null && bundle.containsKey("GWayLinkData")) {
            this.bundle = bundle;
            this.linkingData = (GatewayLinkingData) bundle.getSerializable("GWayLinkData");
        }
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_gwe_link_wizard_instruction_list, container, false);
        // The arguments may be null; every read of bundle in onViewCreated checks for that first.
        this.bundle = getArguments();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Recycler view setup
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        rvInstructionsList.setLayoutManager(linearLayoutManager);
        rvInstructionsList.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider_wizard_list));

        final Context context = getContext();
        // Stays an empty list when no model matches, so the adapter then gets no instruction text.
        List<String> instructionsList = Collections.emptyList();

        if (bundle != null && bundle.containsKey(SELECTED_DEVICE_KEY)) {
            /*
             * String value of device to find the instructions list.
             * */
            String deviceModel = bundle.getString(SELECTED_DEVICE_KEY);
            if (deviceModel != null) {
                // Matching uses contains, and the first match wins in the order Swordfish, Marlin,
                // Argos. Only the Swordfish branch also checks isAdded.
                if (isAdded() && deviceModel.contains(SwordfishDevice.getDeviceModel())) {
                    String[] linkingInstructions = getContext().getResources().getStringArray(R.array.link_mode_instructions_nde);
                    instructionsList = Arrays.asList(linkingInstructions);
                } else if (deviceModel.contains(MarlinDevice.getDeviceModel())) {
                    String[] linkingInstructions = getContext().getResources().getStringArray(R.array.link_mode_instructions_le);
                    instructionsList = Arrays.asList(linkingInstructions);
                } else if (deviceModel.contains(ArgosDevice.getDeviceModel())){
                    String[] linkingInstructions = getContext().getResources().getStringArray(R.array.link_mode_instructions_argos);
                    instructionsList = Arrays.asList(linkingInstructions);
                }
            }
        }

            /*
             * Placeholder images list.
             * */
        int[] images = new int[]{
                R.drawable.nde_rex_1,
                R.drawable.nde_rex_1,
                R.drawable.nde_rex_1
        };

        // Uses the same contains order as the text selection, so a model string gets instructions
        // and images from the same device branch. Argos gets five images and the others three.
        if (bundle != null && bundle.containsKey(SELECTED_DEVICE_KEY)) {
            /*
             * Pick the instruction images for the device model.
             * */
                String deviceModel = bundle.getString(SELECTED_DEVICE_KEY);
                if (deviceModel != null) {
                    if (deviceModel.contains(SwordfishDevice.getDeviceModel())) {
                        images = new int[]{
                                R.drawable.nde_rex_2,
                                R.drawable.ic_nde_cred,
                                R.drawable.ic_nde_step3
                        };
                    } else if (deviceModel.contains(MarlinDevice.getDeviceModel())) {
                        images = new int[]{
                                R.drawable.ic_le_rex_2,
                                R.drawable.ic_le_cred,
                                R.drawable.ic_le_step3
                        };
                    } else if (deviceModel.contains(ArgosDevice.getDeviceModel())) {
                        images = new int[]{
                                R.drawable.ic_argos,
                                R.drawable.ic_argos,
                                R.drawable.ic_argos,
                                R.drawable.ic_argos,
                                R.drawable.ic_argos,
                        };
                    }
                }
        }

        // The adapter is rebuilt each time the view is created, so it reflects whatever bundle is
        // held at that moment.
        final LinkingInstructionsListAdapter adapter = new LinkingInstructionsListAdapter(context,
                instructionsList,
                images);
        rvInstructionsList.setAdapter(adapter);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // listener is set only when the host activity implements the interface; otherwise it keeps
        // its earlier value, which starts as null.
        if (getActivity() instanceof CommissionSuccessFragment.CaptureCompleteListener) {
            listener = (CommissionSuccessFragment.CaptureCompleteListener) getActivity();
        }
    }

    @Override
    public void onDisconnected(final AlBleDevice bleDevice, final BleException exception) {
        // A disconnect is treated as a failed link with no data, but only while the page is
        // visible. With null data the abort step is skipped, and only the exception and a null
        // "GWayLinkData" go forward.
        if (isVisible()) {
            onLinkingFailed(bleDevice, null, exception);
        }
    }

    @Override
    public void onAbortSuccessful(final GatewayLinkingData data) {
        AlLog.d("onAbortSuccessful");
        if (isAdded()) {
            // The flag is cleared and both wizard buttons are enabled again before going back with
            // the retry flag. The cast assumes the host is a BleBaseActivity.
            GatewayLinkWizardController.getInstance().setMappInitiatedLinking(false);
            ((BleBaseActivity) getActivity()).setWizardBackButtonEnabled(true);
            ((BleBaseActivity) getActivity()).setWizardNextButtonEnabled(true);
            final Bundle bundle = new Bundle();
            bundle.putBoolean(RETRY_LINKING_SELECTED_KEY, true);
            wizardRefreshHandler.onWorkDoneGoBack(bundle);
        }
    }

    @Override
    public void onAbortFailed(final GatewayLinkingData data) {
        AlLog.d("onAbortFailed");
        if (isAdded()) {
            // A failed abort follows exactly the same path as a successful one and still returns
            // to the previous page with retry selected.
            GatewayLinkWizardController.getInstance().setMappInitiatedLinking(false);
            ((BleBaseActivity) getActivity()).setWizardBackButtonEnabled(true);
            ((BleBaseActivity) getActivity()).setWizardNextButtonEnabled(true);
            final Bundle bundle = new Bundle();
            bundle.putBoolean(RETRY_LINKING_SELECTED_KEY, true);
            wizardRefreshHandler.onWorkDoneGoBack(bundle);
        }
    }
}
