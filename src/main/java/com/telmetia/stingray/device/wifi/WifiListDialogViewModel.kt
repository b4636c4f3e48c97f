/*
 * Backs the Wi-Fi network list dialog by asking WifiController for a scan and relaying the results
 * to the view through LiveData streams. configureView is the entry point: it hands the view the
 * stored credentials and a shared scan list, then starts the first scan. The ViewModel registers
 * itself as a WifiController listener in onCreate and onResume and unregisters in onPause, so scan
 * results and errors reach it only while its owner is resumed. Results come back through
 * onWifiScanResults, and error codes come back through onError(Int). The view reports errors to
 * the user through showError.
 */
package com.telmetia.stingray.device.wifi

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.telmetia.blecore.data.WifiData
import com.telmetia.core.exception.BleException
import com.telmetia.stingray.R
import com.telmetia.stingray.device.domain.IWifiController
import com.telmetia.stingray.device.domain.WifiController
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility

import org.koin.core.component.KoinComponent

class WifiListDialogViewModel(application: Application) : AndroidViewModel(application),
    KoinComponent, DefaultLifecycleObserver, IWifiController {

    /**
     * One list instance is reused for the whole lifetime of the ViewModel; it is cleared and
     * refilled in place, never replaced, so whatever holds a reference to it sees the latest scan.
     */
    private val scanResults = ArrayList<WifiData>()

    private val _configureView = MutableLiveData<Boolean>()

    private val _refreshList = MutableLiveData<Boolean>()

    private val _isAdded = MutableLiveData<Int>()

    private val _showErrorDialog = MutableLiveData<Pair<String, String>>()

    private val _updateList = MutableLiveData<ArrayList<WifiData>>()

    /**
     * Carries the scan list together with the networks already stored, so the adapter is built
     * once with both.
     */
    private val _initializeAdapter = MutableLiveData<Pair<ArrayList<WifiData>, List<WifiData>>>()

    /**
     * The same scanResults instance is passed to the adapter here, so later clear and addAll calls
     * in getAvailableNetworks and onWifiScanResults change the adapter's data without a new pair
     * being posted.
     */
    internal fun configureView() {
        _configureView.postValue(true)
        val currentNetworks = WifiController.getInstance()
            .getWifiNetworkCredentialsList(AlDeviceSettingsUtility.getStoreWifiNetworkData())
        _initializeAdapter.postValue(Pair(scanResults, currentNetworks))
        getAvailableNetworks()
    }

    /**
     * Clears the old results before a new scan starts; the list stays empty until
     * onWifiScanResults fills it.
     */
    fun getAvailableNetworks() {
        scanResults.clear()

        // Posting the emptied list lets the view drop stale rows while the scan runs.
        _updateList.postValue(scanResults)

        WifiController.getInstance().getAvailableNetworks(getApplication<Application>().applicationContext)
    }

    fun getConfigureView(): LiveData<Boolean> {
        return _configureView
    }

    fun getInitializeAdapter(): LiveData<Pair<ArrayList<WifiData>, List<WifiData>>> {
        return _initializeAdapter
    }

    fun getRefreshList(): LiveData<Boolean> {
        return _refreshList
    }

    fun getShowErrorDialog(): LiveData<Pair<String, String>> {
        return _showErrorDialog
    }

    fun getUpdateList(): LiveData<ArrayList<WifiData>> {
        return _updateList
    }

    val isAdded: LiveData<Int>
        get() = _isAdded

    /*************************************************************************************************************************************
     * Life-Cycle methods
     */

    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
        WifiController.getInstance().registerListener(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onResume(owner)
        // Again after a pause; registerListener ignores a listener already registered.
        WifiController.getInstance().registerListener(this)
    }

    /**
     * Ends any pull-to-refresh indicator and passes the raw code on through isAdded; the mapping
     * from code to text happens in showError.
     */
    override fun onError(errorCode: Int) {
        _refreshList.postValue(false)
        _isAdded.postValue(errorCode)
    }

    override fun onError(error: BleException) {

    }

    override fun onPause(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onPause(owner)
        WifiController.getInstance().unregisterListener(this)
    }

    override fun onWifiControllerRead() {
    }

    override fun onWifiControllerWrite() {
    }

    /**
     * Called by WifiController once this ViewModel is registered as its listener. It replaces the
     * shared list's contents, republishes the list and stops the refresh indicator.
     */
    override fun onWifiScanResults(results: List<WifiData>) {
        scanResults.clear()
        scanResults.addAll(results)
        _updateList.postValue(scanResults)
        _refreshList.postValue(false)
    }

    /**
     * Sets the refresh indicator before scanning; it is cleared again by onWifiScanResults or
     * onError.
     */
    fun refreshList() {
        _refreshList.postValue(true)
        getAvailableNetworks()
    }

    fun showError(errorCode: Int) {

        // Any other code, for example 3, keeps the generic Wi-Fi error text; the title is always
        // the generic error string.
        val title = getApplication<Application>().applicationContext.getString(R.string.generic_error)
        var message = getApplication<Application>().applicationContext.getString(R.string.ui_wifi_generic_error)
        // 1: Wi-Fi is turned off, 2: no networks available
        if (errorCode == 1) {
            message = getApplication<Application>().applicationContext.getString(R.string.ui_wifi_off)
        } else if (errorCode == 2) {
            message = getApplication<Application>().applicationContext.getString(R.string.ui_wifi_networks_unavailable)
        }

        _showErrorDialog.postValue(Pair(title, message))
    }
}
