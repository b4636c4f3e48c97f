/*
 * Lists nearby Wi-Fi networks during the commissioning wizard, marks saved ones, and turns the
 * user's pick into Wi-Fi configuration for a later wizard step. Scans are requested from the
 * WifiController singleton, and this fragment receives results and errors as its IWifiController
 * listener, registered in onViewCreated and onResume and removed in onPause. The wizard host hands
 * over a WizardRefreshHandler in onPageDisplayed, and a selection reaches it either as a bundle or
 * as a WifiData.Builder stored on WifiController. scanResults is the single list shared with the
 * adapter, cleared and refilled in place before each adapter update.
 */
package com.telmetia.stingray.commission.ui

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.blecore.central.devices.KrillDevice
import com.telmetia.blecore.data.WifiData
import com.telmetia.core.exception.BleException
import com.telmetia.logging.AlLog
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.adapters.CommissionWizardWifiListAdapter
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.environment.AlStingrayEnvironment
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.CustomSwipeRefreshLayout
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionWifiListFragmentBinding
import com.telmetia.stingray.device.domain.IWifiController
import com.telmetia.stingray.device.domain.WifiController
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility
import com.telmetia.stingray.user.utility.AlAccountSettings

@ExcludeAnalytics
@Deprecated("")
open class CommissionWifiListFragment : BaseFragment(), IWifiController, IWizardPage,
    CommissionWizardWifiListAdapter.WifiSsidSelectedListener {
    /**
     * Lateinit, assigned in onViewCreated, so refreshList and onWifiScanResults depend on that
     * having run first.
     */
    private lateinit var commissionWizardWifiListAdapter: CommissionWizardWifiListAdapter
    lateinit var wifiList: RecyclerView
    lateinit var mSwipeRefreshLayout: CustomSwipeRefreshLayout
    /**
     * Set by onPageDisplayed; until then every call through it is skipped, so a selection does not
     * advance the wizard.
     */
    private var wizardRefreshHandler: WizardRefreshHandler? = null
    /**
     * True when the wizard reopened this page to re-enter Wi-Fi; it hides the back title and
     * blocks going back.
     */
    private var reEnterWifiSelected = false
    /**
     * Points at this fragment after onAttach; the edit menu action routes a saved network through
     * it.
     */
    private var wifiSsidSelectedListener: CommissionWizardWifiListAdapter.WifiSsidSelectedListener? = null
    /**
     * The same instance the adapter received, so it is mutated in place rather than replaced.
     */
    private val scanResults: ArrayList<WifiData> = ArrayList()
    /**
     * Saved credentials decoded from stored device settings; reloaded after a delete so the
     * adapter sees the change.
     */
    private lateinit var savedNetworksList: List<WifiData>
    /**
     * Shadows Fragment.getContext(); holds the context from onAttach, which is what scans and
     * error dialogs receive.
     */
    private var context: Context? = null

    /**
     * Three outcomes. A non-open network from the saved list is passed on unchanged under
     * "wifiData". Otherwise, for non-Engage-managed accounts whose active facility has no default
     * host address, a new builder goes under "wifiDataBuilder". In every other case the builder is
     * stored on WifiController with saving enabled, and the wizard advances with no bundle. For
     * example, an open saved network fails the first test because its securityType is "Open". A
     * null wifiSsid throws at the assertions.
     */
    override fun onWifiSsidSelected(wifiSsid: WifiData?, fromSavedList: Boolean) {
        if (fromSavedList && !wifiSsid!!.securityType.equals("Open", ignoreCase = true)) {
            val bundle = Bundle()
            bundle.putSerializable(
                "wifiData",
                wifiSsid
            )
            bundle.putBoolean(
                "openSavedNetworkSelected",
                false
            )
            wizardRefreshHandler?.onWorkDoneGoNext(bundle)
        } else {
            if (AlAccountSettings.isNonEngageManaged() && TextUtils.isEmpty(
                    EngageApplication.getActiveFacility()!!
                        .defaultHostAddress
                )
            ) {
                val bundle = Bundle()
                bundle.putSerializable(
                    "wifiDataBuilder",
                    updateWifiData(wifiSsid!!)
                )
                bundle.putBoolean(
                    "openSavedNetworkSelected",
                    true
                )
                wizardRefreshHandler?.onWorkDoneGoNext(bundle)
            } else {
                WifiController.getInstance().setWifiDataBuilder(
                    updateWifiData(wifiSsid!!)
                )
                WifiController.getInstance().setShouldSaveNetwork(true)
                wizardRefreshHandler?.onWorkDoneGoNext(null)
            }
        }
    }

    /**
     * Server fields come from the default host config for the current environment's base URL when
     * that config names a server, else from the network's own stored server, else stay unset. For
     * example, isIp true and isSecure false give "ipAddr" and "http".
     */
    private fun updateWifiData(wifiSsid: WifiData): WifiData.Builder {
        val wifiData = wifiSsid.securityType
        val rlValueBuilder = WifiData.Builder()
        rlValueBuilder.setSaveConfigs("T")
        val hostConfig = WifiController.getInstance()
            .getDefaultHostConfig(AlStingrayEnvironment.current.baseOrcaUrl)
        if (hostConfig != null && !TextUtils.isEmpty(hostConfig.server)) {
            rlValueBuilder.setDiscoveryType(
                if (hostConfig.isIp) "ipAddr" else "dmnNm"
            )
            rlValueBuilder.setServer(hostConfig.server)
            rlValueBuilder.setSecureConnection(
                if (hostConfig.isSecure) "https" else "http"
            )
        } else if (!TextUtils.isEmpty(wifiSsid.server)) {
            rlValueBuilder.setDiscoveryType(wifiSsid.discoveryType)
            rlValueBuilder.setServer(wifiSsid.server)
            rlValueBuilder.setSecureConnection(wifiSsid.secureConnection)
        }
        rlValueBuilder.setSSID(wifiSsid.ssid)
        rlValueBuilder.setSecurity(
            WifiController.getInstance().getSecurityType(
                wifiData
            )
        )
        rlValueBuilder.setUser(wifiSsid.userName)
        rlValueBuilder.setPassword(wifiSsid.password)
        if (wifiSsid.securityType.equals(
                "WEP",
                ignoreCase = true
            )
        ) {
            // Only WEP networks get a key index, fixed at 1.
            rlValueBuilder.setKey(1)
        }
        return rlValueBuilder
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding itself is not kept; only the list and the swipe layout are held.
        val view = CommissionWifiListFragmentBinding.inflate(inflater, container, false)
        wifiList = view.wifiList
        mSwipeRefreshLayout = view.swiperefresh
        return view.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before the scan request at the end of this method, while the listener methods
        // below handle whatever WifiController reports.
        WifiController.getInstance().registerListener(this)
        // Restricts the swipe-to-refresh gesture to the list child.
        mSwipeRefreshLayout.setSwipeableChildren(R.id.wifiList)
        mSwipeRefreshLayout.isEnabled = true
        mSwipeRefreshLayout.isRefreshing = false
        mSwipeRefreshLayout.setOnRefreshListener { refreshList() }
        wifiList.layoutManager = LinearLayoutManager(getContext())
        // Loaded before the adapter is built because the adapter takes both lists.
        savedNetworksList =
            WifiController.getInstance().getWifiNetworkCredentialsList(
                AlDeviceSettingsUtility.getStoreWifiNetworkData()
            )
        commissionWizardWifiListAdapter = CommissionWizardWifiListAdapter(
            getContext(),
            scanResults, savedNetworksList,
            this
        )
        wifiList.adapter = commissionWizardWifiListAdapter
        // Empties the shared list and the adapter so no stale rows show before new results arrive.
        scanResults.clear()
        commissionWizardWifiListAdapter.updateList(scanResults)
        WifiController.getInstance().getAvailableNetworks(context)
    }

    /**
     * Skip clears any stored builder so no network config carries forward, then advances at once.
     */
    override fun doWorkBeforeGoingNext(wizardRefreshHandler: WizardRefreshHandler) {
        WifiController.getInstance().setWifiDataBuilder(null)
        wizardRefreshHandler.onWorkDoneGoNext(null)
    }

    override fun updateData(wizardDataBundle: Bundle?) {
        // Only a bundle that contains the key set to true enables re-entry mode; a null bundle or
        // a missing key resets it to false.
        reEnterWifiSelected = wizardDataBundle != null
                && wizardDataBundle.containsKey(
            "reenter_wifi_selected"
        )
                && wizardDataBundle.getBoolean(
            "reenter_wifi_selected"
        )
        if (reEnterWifiSelected) {
            wizardRefreshHandler?.refresh()
        }
    }

    override fun validate(): Boolean {
        return true
    }

    override fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler) {
        this.wizardRefreshHandler = wizardRefreshHandler
    }

    override fun leftButtonTitle(): String? {
        // Null hides the back title in re-entry mode, and also when detached, since getString
        // needs an attached fragment.
        return if (isAdded && !reEnterWifiSelected) getString(R.string.ui_wizardBack) else null
    }

    override fun doWorkBeforeGoingBack(wizardRefreshHandler: WizardRefreshHandler) {
        // In re-entry mode the handler is never called, so going back does not complete.
        if (!reEnterWifiSelected) {
            wizardRefreshHandler.onWorkDoneGoBack(null)
        }
    }

    override fun canGoPrevious(): Boolean {
        return !reEnterWifiSelected
    }

    override fun rightButtonTitle(): String? {
        // Skip is offered for every device except a KrillDevice, the same test canGoNext uses.
        return if (isAdded && CommissionController.getInstance().getCurrentAlBleDevice() !is KrillDevice) {
            getString(R.string.ui_wizardSkip)
        } else null
    }

    override fun canGoNext(): Boolean {
        return CommissionController.getInstance()
            .getCurrentAlBleDevice() !is KrillDevice
    }

    override fun onWifiControllerRead() {}
    override fun onWifiControllerWrite() {}
    /**
     * Replaces the list in place and stops the spinner that refreshList starts.
     */
    override fun onWifiScanResults(wifiScanResults: List<WifiData>) {
        scanResults.clear()
        scanResults.addAll(wifiScanResults)
        commissionWizardWifiListAdapter.updateList(scanResults)
        mSwipeRefreshLayout.isRefreshing = false
    }

    override fun onError(bleException: BleException) {}
    override fun onError(errorType: Int) {
        // Skipped when detached, since the strings and dialog need an activity.
        if (isAdded && activity != null) {
            val title = getString(R.string.generic_error)
            var message = getString(R.string.ui_wifi_generic_error)
            // Two known codes get specific messages; any other code keeps the generic Wi-Fi
            // message.
            when (errorType) {
                WifiController.WIFI_NOT_ENABLED -> {
                    message = getString(R.string.ui_wifi_off)
                }
                WifiController.WIFI_NO_NETWORKS -> {
                    message = getString(R.string.ui_wifi_networks_unavailable)
                }
            }
            DialogUtility.showError(context, title, message)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
        wifiSsidSelectedListener = this
    }

    override fun onResume() {
        super.onResume()
        // Re-registers after onPause removed the listener, and asks the wizard to refresh.
        wizardRefreshHandler?.refresh()
        WifiController.getInstance().registerListener(this)
    }

    override fun onPause() {
        super.onPause()
        WifiController.getInstance().unregisterListener(this)
    }

    /**
     * Spinner on, list emptied, then a new scan; onWifiScanResults turns the spinner off again.
     */
    private fun refreshList() {
        mSwipeRefreshLayout.isRefreshing = true
        scanResults.clear()
        commissionWizardWifiListAdapter.updateList(scanResults)
        WifiController.getInstance().getAvailableNetworks(context)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Only the visible page handles the menu; others return false, so the selection can reach
        // another fragment.
        return if (userVisibleHint) {
            val wifiData: WifiData =
                scanResults.get(commissionWizardWifiListAdapter.getPosition())
            when (item.itemId) {
                // edit network
                0 -> {
                    AlLog.d("Edit network clicked for wifiSSID = %s", wifiData.ssid)
                    // Edit reuses the saved entry with the same SSID, and only the first match,
                    // then selects it as if chosen from the saved list.
                    for (savedWifiData in savedNetworksList) {
                        if (savedWifiData.ssid == wifiData.ssid) {
                            wifiSsidSelectedListener?.onWifiSsidSelected(savedWifiData, true)
                            break
                        }
                    }
                }
                // delete network
                1 -> {
                    AlLog.d("Delete network clicked for wifiSSID = %s", wifiData.ssid)
                    WifiController.getInstance().deleteNetwork(wifiData, savedNetworksList)
                    // After deleting, the saved list is read again so the adapter can redraw the
                    // saved markers.
                    savedNetworksList =
                        WifiController.getInstance().getWifiNetworkCredentialsList(
                            AlDeviceSettingsUtility.getStoreWifiNetworkData()
                        )
                    commissionWizardWifiListAdapter.updateList(scanResults, savedNetworksList)
                }
                else -> AlLog.wtf("Invalid option")
            }
            true
        } else {
            false
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(layout: Int): CommissionWifiListFragment {
            val fragment: CommissionWifiListFragment = CommissionWifiListFragment()
            val bundle = Bundle()
            // The layout id travels in the arguments under "layoutId", so it survives the fragment
            // being recreated.
            bundle.putInt("layoutId", layout)
            fragment.arguments = bundle
            return fragment
        }
    }
}
