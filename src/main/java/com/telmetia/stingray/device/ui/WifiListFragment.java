/*
 * A commissioning wizard page that lists Wi-Fi networks found by the shared WifiController and
 * lets the user pick, edit or delete one. When the view is created, it loads the saved
 * credentials, builds the adapter and starts a scan. Results come back through onWifiScanResults,
 * which refills scanResults, the same list the adapter was built with. Picking a network stores it
 * on the controller, in some paths together with a derived builder, flags the return and pops this
 * page off the back stack. The page registers with the controller in onCreateView and onResume and
 * unregisters in onPause.
 */
package com.telmetia.stingray.device.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.blecore.central.devices.KrillDevice;
import com.telmetia.blecore.data.WifiData;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.adapters.CommissionWizardWifiListAdapter;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.common.environment.AlStingrayEnvironment;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.CustomSwipeRefreshLayout;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.WifiListFragmentBinding;
import com.telmetia.stingray.device.data.HostConfig;
import com.telmetia.stingray.device.domain.IWifiController;
import com.telmetia.stingray.device.domain.WifiController;
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility;
import com.telmetia.stingray.user.utility.AlAccountSettings;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WifiListFragment extends BaseFragment implements IWifiController, IWizardPage, CommissionWizardWifiListAdapter.WifiSsidSelectedListener {

    /**
     * Kept as one list instance for the fragment's life because the adapter is built with it. It
     * is cleared and refilled, never replaced.
     */
    public final ArrayList<WifiData> scanResults = new ArrayList<>();

    public CommissionWizardWifiListAdapter commissionWizardWifiListAdapter;
    public CustomSwipeRefreshLayout mSwipeRefreshLayout;
    public RecyclerView wifiList;

    public WizardRefreshHandler wizardRefreshHandler;
    /**
     * Saved credentials read from stored settings. The list is reread after a delete so that the
     * adapter and the edit lookup both use the current entries.
     */
    public List<WifiData> savedNetworksList;
    public Context context;
    /**
     * Set to this fragment in onAttach. The edit action of the context menu goes through it.
     */
    public WifiListFragment wifiSsidSelectedListener;

    public static WifiListFragment newInstance() {
        return new WifiListFragment();
    }

    @Override
    public boolean canGoNext() {
        // Next is blocked while the device being commissioned is a KrillDevice, matching
        // rightButtonTitle, which drops the Skip label in the same case.
        return !(CommissionController.getInstance().getCurrentAlBleDevice() instanceof KrillDevice);
    }

    @Override
    public boolean canGoPrevious() {
        return true;
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler refreshHandler) {

        refreshHandler.onWorkDoneGoBack(null);
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler refreshHandler) {

        // Moving on without a pick clears any Wi-Fi builder the controller holds before advancing.
        WifiController.getInstance().setWifiDataBuilder(null);

        refreshHandler.onWorkDoneGoNext(null);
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

        return isAdded() ? getString(R.string.ui_wizardBack) : null;
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        this.context = context;
        wifiSsidSelectedListener = this;
    }

    @Override
    public boolean onContextItemSelected(@NotNull MenuItem item) {

        // Only the visible wizard page handles the item. Returning false lets other fragments
        // receive the menu selection.
        if (!getUserVisibleHint()) {
            return false;
        }

        // The adapter's getPosition chooses which row of scanResults the menu action applies to.
        final WifiData wifiData = scanResults.get(commissionWizardWifiListAdapter.getPosition());

        switch (item.getItemId()) {
            case 0:

                AlLog.i("Edit network clicked for wifiSSID = %s", wifiData.getSSID());

                // Edit matches by SSID against the saved credentials and passes the saved entry to
                // onWifiSsidSelected as a saved network. Only the first match is used, and nothing
                // happens when the SSID has no saved entry.
                for (WifiData complete : savedNetworksList) {
                    if (complete.getSSID().equals(wifiData.getSSID())) {
                        if (wifiSsidSelectedListener != null) {
                            wifiSsidSelectedListener.onWifiSsidSelected(complete, true);
                        }
                        break;
                    }
                }

                break;
            case 1:

                AlLog.i("Delete network clicked for wifiSSID = %s", wifiData.getSSID());

                // After the controller deletes the network, the saved list is reread from storage
                // rather than edited in place, and both lists go to the adapter so the rows
                // reflect the removal.
                WifiController.getInstance().deleteNetwork(wifiData, savedNetworksList);

                // Update networks list
                savedNetworksList = WifiController.getInstance().getWifiNetworkCredentialsList(AlDeviceSettingsUtility.getStoreWifiNetworkData());
                commissionWizardWifiListAdapter.updateList(scanResults, savedNetworksList);

                break;
            default:
                AlLog.wtf("Invalid option");
                break;
        }

        return true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registers for the first display. onResume registers again after onPause has removed the
        // listener.
        WifiController.getInstance().registerListener(this);

        WifiListFragmentBinding binding = WifiListFragmentBinding.inflate(inflater, container, false);

        wifiList = binding.wifiList;
        mSwipeRefreshLayout = binding.swiperefresh;

        return binding.getRoot();
    }

    @Override
    public void onError(BleException exception) {
        // NOP
    }

    @Override
    public void onError(int code) {

        // Dialogs need an attached activity, so errors that arrive after detach are dropped. Code
        // 1 shows the Wi-Fi-off message, code 2 the networks-unavailable message, and any other
        // code keeps the generic message.
        if (isAdded() && getActivity() != null) {
            String title = getString(R.string.generic_error);
            String msg = getString(R.string.ui_wifi_generic_error);
            if (code == 1) {
                msg = getString(R.string.ui_wifi_off);
            } else if (code == 2) {
                msg = getString(R.string.ui_wifi_networks_unavailable);
            }
            DialogUtility.showError(context, title, msg);
        }
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler refreshHandler) {

        // Kept so that onResume can ask the wizard to refresh this page when it comes back to the
        // foreground.
        wizardRefreshHandler = refreshHandler;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so controller callbacks reach this page only
        // between onResume and onPause.
        WifiController.getInstance().unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.refresh();
        }

        // We need to register again if the user navigates back to this page.
        WifiController.getInstance().registerListener(this);
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout.setSwipeableChildren(R.id.wifiList);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(false);
        // A pull gesture on the list calls refreshList, which starts a new scan.
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        wifiList.setLayoutManager(linearLayoutManager);

        savedNetworksList = WifiController.getInstance().getWifiNetworkCredentialsList(AlDeviceSettingsUtility.getStoreWifiNetworkData());
        commissionWizardWifiListAdapter = new CommissionWizardWifiListAdapter(getContext(), scanResults, savedNetworksList, this);
        wifiList.setAdapter(commissionWizardWifiListAdapter);

        // scanResults outlives the view, so it is emptied and shown empty before the scan, and a
        // re-created view starts without results from an earlier visit.
        scanResults.clear();
        commissionWizardWifiListAdapter.updateList(scanResults);

        // Scan results come back through onWifiScanResults, which also stops the refresh spinner.
        WifiController.getInstance().getAvailableNetworks(context);
    }

    @Override
    public void onWifiControllerRead() {
        // NOP
    }

    @Override
    public void onWifiControllerWrite() {
        // NOP
    }

    @Override
    public void onWifiScanResults(List<WifiData> networks) {
        // Copies the results into the shared list instead of replacing it, because the adapter
        // holds that instance. It then ends the spinner started by refreshList.
        scanResults.clear();
        scanResults.addAll(networks);
        commissionWizardWifiListAdapter.updateList(scanResults);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onWifiSsidSelected(WifiData wifiData, boolean isSavedNetwork) {
        AlLog.i("WifiNetwork Selected = %s", wifiData.getSSID());

        // There are three paths. A saved network whose security is not Open returns with only the
        // selection. Otherwise, when isNonEngageManaged holds and the active facility is null or
        // has an empty default host address, the selection returns without a builder being set on
        // the controller. In every other case the derived builder is stored on the controller and
        // marked for saving. All three paths set returnFromWifiList before popping back.
        if (isSavedNetwork && !wifiData.getSecurityType().equalsIgnoreCase("Open")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("wifiData", wifiData);
            bundle.putBoolean("openSavedNetworkSelected", false);

            WifiController.getInstance().setSelectedWifi(wifiData);
            WifiController.getInstance().setReturnFromWifiList(true);
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        } else {
            if (AlAccountSettings.isNonEngageManaged() && (EngageApplication.getActiveFacility() == null || TextUtils.isEmpty(EngageApplication.getActiveFacility().getDefaultHostAddress()))) {
                WifiData.Builder wifiDataBuilder = updateWifiData(wifiData);
                Bundle bundle = new Bundle();
                bundle.putSerializable("wifiDataBuilder", wifiDataBuilder);
                bundle.putBoolean("openSavedNetworkSelected", true);

                WifiController.getInstance().setSelectedWifi(wifiData);
                WifiController.getInstance().setReturnFromWifiList(true);
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            } else {
                WifiController.getInstance().setWifiDataBuilder(updateWifiData(wifiData));
                WifiController.getInstance().setShouldSaveNetwork(true);
                WifiController.getInstance().setSelectedWifi(wifiData);

                WifiController.getInstance().setReturnFromWifiList(true);

                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        }
    }

    public void refreshList() {
        // Shows the spinner and clears the rows at once. onWifiScanResults hides the spinner when
        // the new scan reports.
        mSwipeRefreshLayout.setRefreshing(true);
        scanResults.clear();
        commissionWizardWifiListAdapter.updateList(scanResults);
        WifiController.getInstance().getAvailableNetworks(context);
    }

    @Override
    public String rightButtonTitle() {
        // Uses the same KrillDevice check as canGoNext, so Skip is offered only when Next is
        // allowed.
        return isAdded() && !(CommissionController.getInstance().getCurrentAlBleDevice() instanceof KrillDevice)
                ? getString(R.string.ui_wizardSkip)
                : null;
    }

    /**
     * Builds the settings for a selected network, with saveConfigs always set to "T". Server,
     * discovery type and protocol come from the default host config for the current environment's
     * base URL when that config has a server. Otherwise they come from the network's own fields if
     * it has a server, and they stay unset if neither has one. For example, a config with isIp
     * true and isSecure false gives "ipAddr" and "http".
     */
    public final WifiData.Builder updateWifiData(WifiData wifiData) {
        String currentSecurity = wifiData.getSecurityType();

        WifiData.Builder updatedWifiBuilder = new WifiData.Builder();
        updatedWifiBuilder.setSaveConfigs("T");

        HostConfig config = WifiController.getInstance().getDefaultHostConfig(AlStingrayEnvironment.getCurrent().getBaseOrcaUrl());

        // Prefer the default host config, otherwise fall back to the network's own server settings
        if (config != null && !TextUtils.isEmpty(config.getServer())) {
            updatedWifiBuilder.setDiscoveryType(config.isIp() ? "ipAddr" : "dmnNm");
            updatedWifiBuilder.setServer(config.getServer());
            updatedWifiBuilder.setSecureConnection(config.isSecure() ? "https" : "http");
        } else if (!TextUtils.isEmpty(wifiData.getServer())) {
            updatedWifiBuilder.setDiscoveryType(wifiData.getDiscoveryType());
            updatedWifiBuilder.setServer(wifiData.getServer());
            updatedWifiBuilder.setSecureConnection(wifiData.getSecureConnection());
        }

        updatedWifiBuilder.setSSID(wifiData.getSSID());
        // The controller translates the scan's security label, while the WEP check below compares
        // the raw label.
        updatedWifiBuilder.setSecurity(WifiController.getInstance().getSecurityType(currentSecurity));
        updatedWifiBuilder.setUser(wifiData.getUserName());
        updatedWifiBuilder.setPassword(wifiData.getPassword());

        // The check ignores case, so "wep" also matches. WEP networks get key index 1, and other
        // security types leave the key unset.
        if (wifiData.getSecurityType().equalsIgnoreCase("WEP")) {
            updatedWifiBuilder.setKey(1);
        }

        return updatedWifiBuilder;
    }
}
