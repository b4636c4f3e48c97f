package com.telmetia.stingray.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.core.exception.BleException
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.common.data.DeviceListModel
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.ManageLinkedDevicesController
import com.telmetia.stingray.device.domain.PermissionController
import com.telmetia.stingray.device.ui.IDrawerEnable
import com.telmetia.stingray.device.ui.ListLocksFragment2
import com.telmetia.webtransport.exception.WebException
import org.koin.java.KoinJavaComponent

/**
 * The home screen: the device list (ListLocksFragment2 and its tabs) and the screens of a device
 * opened from it. The body is ListDevicesActivity_old's; what the device list controller reports
 * reaches the list's tabs as local broadcasts, with devices as JSON in the "data" extra.
 */
class ListDevicesActivity : ListDevicesActivity_old() {

    @JvmField
    var permissionController: PermissionController = KoinJavaComponent.get(PermissionController::class.java)

    /**
     * A device row's More button asks the device details to connect to the lock.
     */
    private val moreClickedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            connectOnMore = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(moreClickedReceiver, IntentFilter("device.connect.on.click.more"))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(moreClickedReceiver)
        super.onDestroy()
    }

    override fun mainListFragment(): Fragment =
        supportFragmentManager.findFragmentByTag(FragmentTags.MAIN_LIST.tag) as? ListLocksFragment2 ?: ListLocksFragment2()

    override fun mainListSyncListener(): IDrawerEnable? =
        supportFragmentManager.findFragmentByTag(FragmentTags.MAIN_LIST.tag) as? IDrawerEnable

    override fun popToMainFragment() {
        popAllDetailFragments()
    }

    private fun sendToList(action: String, data: String? = null) {
        val intent = Intent(action)
        if (data != null) {
            intent.putExtra("data", data)
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun sendToList(action: String, data: Boolean) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(action).putExtra("data", data))
    }

    //region IDeviceListController
    override fun onScanStarted(e: BleException?) {
        if (e == null) {
            sendToList("refresh")
        }
        super.onScanStarted(e)
    }

    override fun onNewInRangeDeviceFound(device: AlWebDevice?) {
        if (device != null) {
            sendToList("found_new_device_in_range", Gson().toJson(device))
        }
    }

    override fun clearInRangeDevices() {
        sendToList("clearInRangeDevices")
    }

    override fun onScanCompleted() {
        sendToList("dismiss_pull_to_refresh")
    }

    override fun onStopScan() {
        super.onStopScan()
        sendToList("dismiss_pull_to_refresh")
    }

    override fun onSyncSelected(bleDevice: AlBleDevice?, webDevice: AlWebDevice?) {
        super.onSyncSelected(bleDevice, webDevice)
        if (bleDevice != null) {
            sendToList("update_ui_on_sync", false)
        }
    }

    override fun onSyncComplete() {
        sendToList("update_ui_on_sync", true)
    }

    override fun onGetWebDevices(alWebDevices: MutableList<AlWebDevice>?, e: Exception?) {
        runOnUiThread {
            // The list asked for them with the progress dialog up (ListLocksFragment2's refresh).
            dismissProgress()
            if (e != null) {
                sendToList("dismiss_pull_to_refresh")
                if (e is WebException) showWebException(e) else showError(e)
            } else if (alWebDevices != null) {
                val gson = Gson()
                sendToList("add_all_devices", gson.toJson(alWebDevices))
                sendToList("add_pending_devices", gson.toJson(DeviceListModel.getInstance().devicesWithPendingDB))
                // With the site's devices known, a scan finds those in range (the In range tab,
                // and the BLE device that More and Sync connect to).
                onRefreshScanSelected()
            }
        }
    }

    override fun onGetDevicesUpdate(alWebDevices: MutableList<AlWebDevice>?) {
        runOnUiThread {
            dismissProgress()
            if (alWebDevices != null) {
                val gson = Gson()
                sendToList("update_all_devices", gson.toJson(alWebDevices))
                sendToList("update_pending_devices", gson.toJson(DeviceListModel.getInstance().devicesWithPendingDB))
            }
            // A refresh clears the devices in range (DeviceListController.refreshList), so they
            // are scanned for again.
            onRefreshScanSelected()
        }
    }

    override fun onDevicesDeleted(entryResults: MutableList<AlWebDevice>?) {
        if (entryResults != null) {
            sendToList("device.ui.deleted.item", Gson().toJson(entryResults))
        }
        sendToList("dismiss_search_view")
    }

    override fun onFABClick() {
        sendToList("dismiss_search_view")
        super.onFABClick()
    }
    //endregion

    /**
     * While a door sync runs, the list reconnects to the lock being synced.
     */
    override fun connect() {
        if (DeviceListController.getInstance().isDeviceSyncing) {
            sendToList("reconnect")
        }
        super.connect()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if ((requestCode == PERMISSIONS_BLE_LOC_REQ_CODE || requestCode == PERMISSIONS_BLE_NEARBY) &&
            (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            sendToList("dismiss_pull_to_refresh")
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Leaves the screens of a device (e.g. the soft AP firmware wizard) for the device list.
     */
    fun closeFragmentAndBackToList() {
        popAllDetailFragments()
    }

    /**
     * Pull to refresh on a gateway's linked devices fetches the link list again, into the open list.
     */
    fun refreshScanedList() {
        ManageLinkedDevicesController.getInstance().onButtonRefreshScanSelected()
    }

    @JvmName("updateDeviceNamesSet")
    fun setDeviceNamesSet(deviceNamesSet: Boolean) {
        isDeviceNamesSet = deviceNamesSet
    }
}
