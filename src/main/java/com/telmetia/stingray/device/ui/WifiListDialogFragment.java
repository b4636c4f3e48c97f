/*
 * Shows a dialog that lists the Wi-Fi networks found by the shared WifiController and hands the
 * tapped network back to the fragment that opened it. While visible, the dialog is the
 * controller's listener. It asks for a scan in onViewCreated and on each pull-to-refresh, and
 * receives the list in onWifiScanResults, which copies it into scanResults and pushes it to the
 * adapter. The swipe spinner turns on in refreshList and off when results or a numbered error
 * arrive. A selection calls the target fragment's onSelection and then dismisses the dialog.
 */
package com.telmetia.stingray.device.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telmetia.blecore.data.WifiData;
import com.telmetia.core.exception.BleException;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.adapters.CommissionWizardWifiListAdapter;
import com.telmetia.stingray.common.ui.BaseDialogFragment;
import com.telmetia.stingray.common.utility.CustomSwipeRefreshLayout;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.device.domain.IWifiController;
import com.telmetia.stingray.device.domain.WifiController;
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WifiListDialogFragment extends BaseDialogFragment
        implements CommissionWizardWifiListAdapter.WifiSsidSelectedListener, IWifiController {

    public static WifiListDialogFragment newInstance() {
        return new WifiListDialogFragment();
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // Stored because the scan requests and the error dialog below pass this context rather
        // than calling getContext.
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens each time the view is created and on each resume, and is undone in onPause.
        WifiController.getInstance().registerListener(this);
        return inflater.inflate(R.layout.wifilist_dialog_fragment, container);
    }

    @Override
    public void onError(BleException exception) {
        // NOOP
    }

    @Override
    public void onError(int oErrorMessageId) {
        // The spinner stops before the isAdded check, so it stops even when no dialog can be
        // shown. An id other than 1 or 2, say 5, keeps the generic error message.
        mSwipeRefreshLayout.setRefreshing(false);
        if(isAdded() && getActivity() != null) {
            String sTitle=getString(R.string.generic_error);
            String sMessage=getString(R.string.ui_wifi_generic_error);
            switch (oErrorMessageId) {
                // Wi-Fi is switched off
                case 1:
                    sMessage = getString(R.string.ui_wifi_off);
                    break;
                // No networks could be found
                case 2:
                    sMessage = getString(R.string.ui_wifi_networks_unavailable);
                    break;
                default:
                    break;
            }
            DialogUtility.showError(context, sTitle, sMessage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // registerListener ignores a listener already registered by onCreateView.
        WifiController.getInstance().registerListener(this);
    }

    @Override
    public void onPause() {
        WifiController.getInstance().unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout.setSwipeableChildren(R.id.wifiList);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(false);
        // Pull-to-refresh goes through refreshList, which empties the list and starts a new scan.
        mSwipeRefreshLayout.setOnRefreshListener(() -> refreshList());

        cancelButton.setOnClickListener(view1 -> dismiss());

        LinearLayoutManager mWifiListManager = new LinearLayoutManager(getContext());
        wifiList.setLayoutManager(mWifiListManager);

        // get the data for the UI from the controller, based on the existing credentials
        List<WifiData> storeWifiData = WifiController.getInstance().getWifiNetworkCredentialsList(AlDeviceSettingsUtility.getStoreWifiNetworkData());

        // set up the adapter, view will be populated by the call to updateList
        commissionWizardWifiListAdapter =
                new CommissionWizardWifiListAdapter(
                        this.getContext(),
                        scanResults,
                        storeWifiData,
                        this);

        // The adapter holds both scanResults and the WifiData list the controller built from the
        // stored network data. scanResults is cleared and refilled in place and is never
        // reassigned in this class.
        wifiList.setAdapter(commissionWizardWifiListAdapter);

        // Populate the list to start
        scanResults.clear();
        // Pushing the empty list first shows a blank list until the scan requested next reports
        // back through onWifiScanResults.
        commissionWizardWifiListAdapter.updateList(scanResults);

        // Get the current networks
        WifiController.getInstance().getAvailableNetworks(context);
    }

    @Override
    public void onWifiControllerRead() {
        // NOOP
    }

    @Override
    public void onWifiControllerWrite() {
        // NOOP
    }

    @Override
    public void onWifiScanResults(List<WifiData> wifiDataList) {
        // The shared list is cleared and refilled rather than swapped, then the adapter is
        // refreshed. An empty wifiDataList leaves an empty list on screen and still stops the
        // spinner.
        scanResults.clear();
        scanResults.addAll(wifiDataList);
        commissionWizardWifiListAdapter.updateList(scanResults);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onWifiSsidSelected(WifiData wifiSsid, boolean validSelection) {
        // The target fragment must implement WifiListToWifiConfigListener or be null. With no
        // target, the dialog still dismisses without reporting a choice.
        WifiListToWifiConfigListener callback = (WifiListToWifiConfigListener) getTargetFragment();
        if(callback != null) {
            callback.onSelection(wifiSsid);
        }
        dismiss();
    }

    public void refreshList() {
        // The list is emptied before the scan so old networks do not show while the new scan runs.
        // onWifiScanResults or onError(int) later stops the spinner.
        mSwipeRefreshLayout.setRefreshing(true);
        scanResults.clear();
        commissionWizardWifiListAdapter.updateList(scanResults);

        // Get the current networks
        WifiController.getInstance().getAvailableNetworks(context);
    }

    @BindView(R.id.wifiList)
    public RecyclerView wifiList;

    @BindView(R.id.swiperefresh)
    public CustomSwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.cancelButton)
    public Button cancelButton;

    // The list of Availible Wifi networks from WiFi API
    public ArrayList<WifiData> scanResults = new ArrayList<>();

    // The context to pass to the controller
    public Context context;

    // The UI adapter for the wifi list
    public CommissionWizardWifiListAdapter commissionWizardWifiListAdapter;

    /**
     * Implemented by the fragment set as this dialog's target. onSelection receives the network
     * tapped in the list.
     */
    public interface WifiListToWifiConfigListener {
        void onSelection(WifiData value);
        void onCancel();
    }
  }
