package com.telmetia.stingray.device.domain

import androidx.fragment.app.Fragment
import com.telmetia.stingray.device.ui.IDrawerEnable

/**
 * Connects a device list fragment with the controllers it works with.
 *
 * @property [fragment] [Fragment] containing a list of locks (device list).
 * @property [doorSyncController] Controller the fragment registers with for door sync updates.
 * @property [deviceListController] Handles device list refreshing and device scanning.
 * @property [deviceSettingsController] Controller whose listeners the fragment unregisters.
 */
class ListLocksManager(
    private val fragment: Fragment,
    private val doorSyncController: DoorSyncController,
    private val deviceListController: DeviceListController,
    private val deviceSettingsController: DeviceSettingsController
) {

    /**
     * Logs lock sync analytics.
     *
     * @param [exception] [Exception?] Error of the sync, if any.
     */
    fun logDeviceSyncAnalytics(exception: Exception?) {
        deviceListController.logDeviceSyncAnalytics(exception)
    }

    /**
     * Refreshes device list.
     */
    fun refreshListWithDeviceListener() {
        // fragment.context is null while the fragment is detached, and that null is passed on to
        // refreshList unchanged.
        deviceListController.refreshList(fragment.context)
    }

    /**
     * Registers for device discovery updates.
     */
    fun registerDeviceListener() {
        // This class keeps no record of what it registered, so each call here should be matched by
        // unregisterDeviceListener.
        deviceListController.registerForDeviceDiscoveryUpdates()
    }

    /**
     * Registers the fragment as the door sync UI listener.
     */
    fun registerDoorListener() {
        // The fragment must implement IDrawerEnable; any other fragment makes this cast throw
        // ClassCastException.
        doorSyncController.registerUIListener(fragment as IDrawerEnable)
    }

    /**
     * Stops device scanning.
     */
    fun stopScanDeviceListener() {
        deviceListController.stopScan()
    }

    /**
     * Unregisters from device discovery updates.
     */
    fun unregisterDeviceListener() {
        deviceListController.unregisterForDeviceDiscoveryUpdates()
    }

    /**
     * Unregisters device settings listeners.
     */
    fun unregisterDeviceSettingsListeners() {
        deviceSettingsController.unregisterListeners()
    }

    /**
     * Unregisters listener for door sync.
     */
    fun unregisterDoorListener() {
        doorSyncController.unRegisterUIListener()
    }
}
