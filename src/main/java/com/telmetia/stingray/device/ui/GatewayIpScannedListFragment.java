/*
 * A wizard page that asks the GatewayLinkWizardController singleton for the devices the gateway
 * can scan, lists them with swipe-to-refresh, and starts an IP link when one is tapped. The page
 * registers itself as the controller's listener in onCreateView. Scan results arrive in
 * onScanListCompleted, and link failures arrive in onLinkingFailed, which advances the wizard with
 * the error data. onPageDisplayed must supply the WizardRefreshHandler first, because without it
 * neither a selection nor a failure can move the wizard on. While a scan runs, the wizard's back
 * button is disabled.
 */
package com.telmetia.stingray.device.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.data.GatewayConfigData;
import com.telmetia.blecore.data.GatewayLinkingData;
import com.telmetia.blecore.data.parameters.gateway.GatewayScanDevicesReadData;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;
import com.telmetia.stingray.BleBaseActivity;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.CommissionActivity;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.commission.ui.CommissionSuccessFragment;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.DividerItemDecoration;
import com.telmetia.stingray.common.utility.WizardBuilder;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.device.domain.GatewayLinkWizardController;
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility;

import java.util.ArrayList;

public class GatewayIpScannedListFragment
        extends BaseFragment
        implements IWizardPage,
        GatewayLinkWizardController.OnLinkStatusListener, GatewayScanListAdapter.OnItemSelectedListener, View.OnClickListener {

    @BindView(android.R.id.list)
    public RecyclerView listView;

    @BindView(R.id.emptyText)
    public TextView emptyText;

    @BindView(R.id.switcher)
    public ViewSwitcher mViewSwitcher;

    @BindView(R.id.swiperefresh)
    public SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Set in onPageDisplayed. While null, doWorkBeforeGoingNext and onLinkingFailed do not
     * advance.
     */
    public WizardRefreshHandler wizardRefreshHandler;
    /**
     * Starts as the arguments and is replaced by updateData. It is passed forward on next, and its
     * "wizard_type" entry decides the back behaviour.
     */
    public Bundle bundle;

    /**
     * True from refreshList until onScanListCompleted. While true, back outside CommissionActivity
     * does nothing.
     */
    public boolean isScanning = false;
    /**
     * Ensures only the first scan inside CommissionActivity is delayed.
     */
    public boolean isFirstLinkAttempt = true;

    //global variable for captureCompleteListener
    public CommissionSuccessFragment.CaptureCompleteListener captureCompleteListener;

    /**
     * The last list from the controller; it is replayed into the fresh adapter when the view is
     * recreated.
     */
    public ArrayList<GatewayScanDevicesReadData> scannedDevices;

    public GatewayScanListAdapter scanListAdapter;

    /**
     * The last tapped entry. While null, going next advances without creating a link.
     */
    public GatewayScanDevicesReadData gweScanDeviceReadData;

    public GatewayIpScannedListFragment() {
    }

    /**
     * Adds the config JSON to the caller's own bundle, which becomes the arguments; configData
     * must be non-null.
     */
    public static GatewayIpScannedListFragment getInstance(Bundle bundle, GatewayConfigData configData) {
        GatewayIpScannedListFragment gwayLinkWizardScannedListFragment = new GatewayIpScannedListFragment();
        bundle.putString("config", configData.toJSON());
        gwayLinkWizardScannedListFragment.setArguments(bundle);
        return gwayLinkWizardScannedListFragment;
    }

    @Override
    public boolean canGoNext() {
        // The wizard's next action is not offered, and rightButtonTitle is null; this page moves
        // forward only through onItemSelected.
        return false;
    }

    @Override
    public boolean canGoPrevious() {
        return true;
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler wizardRefreshHandler) {

        // The link request is started and the wizard advances without waiting; a failure reaches
        // onLinkingFailed later.
        if (gweScanDeviceReadData != null) {
            GatewayLinkWizardController.getInstance().gatewayIpCreateLink(gweScanDeviceReadData);
        }

        if (this.wizardRefreshHandler != null) {
            this.wizardRefreshHandler.onWorkDoneGoNext(bundle);
        }
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler wizardRefreshHandler) {
        // True only when "wizard_type" equals the GWE_LINKING_WIZARD name; for any other wizard,
        // back does nothing here.
        boolean isLinkingWizard = bundle != null && bundle.containsKey("wizard_type") && TextUtils.equals(WizardBuilder.WizardType.GWE_LINKING_WIZARD.toString(), bundle.getString("wizard_type"));

        if (isLinkingWizard) {
            if (getActivity() instanceof CommissionActivity) {
                // In the commission flow, back cancels the controller callback, disconnects, and
                // reports the capture as not completed.
                GatewayLinkWizardController.getInstance().cancelCallback();

                // Disconnect the gateway and flag for task abort
                CommissionController.getInstance().disconnect();
                captureCompleteListener.onCaptureCompleted(false);
            } else {
                // Outside commission, back pops this fragment immediately, but only when no scan
                // is running.
                if (!isScanning) {
                    GatewayLinkWizardController.getInstance().cancelCallback();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.popBackStackImmediate();
                }
            }
        }
    }

    @Override
    public String leftButtonTitle() {
        // getString needs an attached fragment, so null is returned before the fragment is
        // attached.
        return isAdded() ? getString(R.string.ui_backWizardButton) : null;
    }

    @Override
    public String rightButtonTitle() {
        return null;
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler wizardRefreshHandler) {
        this.wizardRefreshHandler = wizardRefreshHandler;
        // Clearing this flag means link failures are treated as this page's own, so
        // onLinkingFailed will advance.
        GatewayLinkWizardController.getInstance().setMappInitiatedLinking(false);
    }

    @Override
    public void updateData(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if (activity instanceof CommissionSuccessFragment.CaptureCompleteListener) {
            captureCompleteListener = (CommissionSuccessFragment.CaptureCompleteListener) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bundle = getArguments();
        GatewayConfigData config = null;

        if (savedInstanceState != null && savedInstanceState.containsKey("ConfigExtra")) {
            config = (GatewayConfigData) savedInstanceState.getSerializable("ConfigExtra");
        } else if (bundle != null && bundle.containsKey("config")) {
            String configJson = bundle.getString("config");
            config = new GatewayConfigData();
            config.fromJson(configJson);
        }

        // Without this registration, scan results, status changes and errors would not reach the
        // callbacks below.
        GatewayLinkWizardController.getInstance().registerListener(this);
        return inflater.inflate(R.layout.fragment_gwe_link_wizard_scanned_list, container, false);
    }

    @Override
    public void onLinkingSuccessful(GatewayLinkingData gatewayLinkingData) {
    }

    @Override
    public void onLinkingFailed(AlBleDevice alBleDevice, GatewayLinkingData gatewayLinkingData, BleException bleException) {
        // Failures of linking that is flagged as initiated by mapp are ignored here.
        boolean isInitiatedByMapp = GatewayLinkWizardController.getInstance().isMappInitiatedLinking();

        if (!isInitiatedByMapp) {
            Bundle bundle = new Bundle();
            if (bleException != null) {
                AlLog.w(bleException, "onLinkingFailed! ");
                // The exception object itself is stored under this key; "GWayLinkData" may be null
                // when the failure comes from onDisconnected.
                bundle.putSerializable("key_is_device_disconnected", bleException);
            }
            bundle.putSerializable("GWayLinkData", gatewayLinkingData);

            if (wizardRefreshHandler != null) {
                wizardRefreshHandler.onWorkDoneGoNext(bundle);
            }
        }
    }

    @Override
    public void onAbortSuccessful(GatewayLinkingData gatewayLinkingData) {
    }

    @Override
    public void onAbortFailed(GatewayLinkingData gatewayLinkingData) {
    }

    @Override
    public void onError(GatewayLinkWizardController.GatewayLinkingErrorCodes gatewayLinkWizardError, String message) {
        // Views are touched only while the fragment is visible.
        if (isVisible()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDisconnected(AlBleDevice device, BleException e) {
        if (isVisible()) {
            mSwipeRefreshLayout.setRefreshing(false);
            // A disconnect is handled as a link failure with no linking data.
            onLinkingFailed(device, null, e);
        }
    }

    @Override
    public void onGatewayLinkStatusChanged(AlBleDevice device, GatewayLinkingData gatewayLinkingData, BleException bleException) {
        // A non-null error code means the link failed; other status updates are ignored.
        if (gatewayLinkingData != null && gatewayLinkingData.getErrorCode() != null) {
            // Linking failed
            onLinkingFailed(device, gatewayLinkingData, bleException);
        }
    }

    @Override
    public void onScanListCompleted(ArrayList<GatewayScanDevicesReadData> scanList, BleException e) {
        isScanning = false;
        mSwipeRefreshLayout.setRefreshing(false);
        // Re-enable the back/cancel button
        if (getActivity() != null) {
            ((BleBaseActivity) getActivity()).setWizardBackButtonEnabled(true);
        }
        scannedDevices = scanList;
        if (!scannedDevices.isEmpty()) {
            // The switcher has two children. It switches only when the list is the next view,
            // which keeps the list showing if it already is. Example: with the empty view showing,
            // the next id is list, so showNext shows the list.
            if (android.R.id.list == mViewSwitcher.getNextView().getId()) {
                mViewSwitcher.showNext();
            }
            if (scanListAdapter != null && scannedDevices != null) {
                scanListAdapter.updateList(scannedDevices);
            }
        } else {
            // The same check in reverse: switch only when the empty view is not yet showing.
            if (android.R.id.empty == mViewSwitcher.getNextView().getId()) {
                mViewSwitcher.showNext();
            }
            emptyText.setText(getString(R.string.ui_EmptyListNewLockString));
        }
    }

    @Override
    public void onItemSelected(GatewayScanDevicesReadData gatewayScanDevicesReadData) {
        this.gweScanDeviceReadData = gatewayScanDevicesReadData;
        // Stores the display name of the picked model type, then advances at once; tapping an item
        // is this page's only way forward.
        AlDeviceSettingsUtility.setSelectedLinkDeviceType(getDeviceDisplayName(gweScanDeviceReadData.getModelType()));
        doWorkBeforeGoingNext(wizardRefreshHandler);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(mLayoutManager);
        listView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider_wizard_list));
        // The adapter starts empty and is filled just below if a list survived an earlier view.
        scanListAdapter = new GatewayScanListAdapter(getContext(), new ArrayList<>(), this);
        listView.setAdapter(scanListAdapter);

        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(false);
        // Pull-to-refresh starts a new scan.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            refreshList();
        });

        emptyText.setText(getString(R.string.ui_EmptyListLockString));
        activateButton(false);

        if (scanListAdapter != null && scannedDevices != null) {
            scanListAdapter.updateList(scannedDevices);
        }
        listView.setOnClickListener(this);
        // Every view creation starts a scan.
        refreshList();
    }

    /**
     * Changes only the empty view's text: the searching text when true, the empty-list text
     * otherwise.
     */
    public void activateButton(boolean activateNow) {
       emptyText.setText(getString(activateNow ? R.string.ui_SearchScanList : R.string.ui_EmptyListLockString));
    }

    /**
     * Refreshes the scanned list
     */
    public final void refreshList() {
        // Switch to the loading view if necessary
        if (android.R.id.empty == mViewSwitcher.getNextView().getId()) {
            // The empty view also serves as the loading view. If the list is showing, switch to
            // the empty view, whose text becomes the searching text.
            mViewSwitcher.showNext();
        }
        emptyText.setText(getString(R.string.ui_SearchScanList));
        // Only the first commission scan waits 40000 ms. The flag is cleared at once, so a refresh
        // during the wait fetches immediately, and the delayed fetch still runs.
        if (getActivity() instanceof CommissionActivity && isFirstLinkAttempt) {
            // In the commission workflow, the first scan is started after a delay
            new Handler().postDelayed(() -> GatewayLinkWizardController.getInstance().gatewayFetchScanList(), 40000); // delay 40 seconds
            isFirstLinkAttempt = false;
        } else {
            GatewayLinkWizardController.getInstance().gatewayFetchScanList();
        }
        // Set right away, even during the delay, so back stays disabled until the scan list
        // arrives.
        isScanning = true;
        mSwipeRefreshLayout.setRefreshing(true);
        // Disable the back/cancel button while scanning
        ((BleBaseActivity) getActivity()).setWizardBackButtonEnabled(false);
    }

    /**
     * Handling clicks
     * @param view View clicked
     */
    @Override
    public void onClick(View view) {
        // Nothing needed here
    }
}
