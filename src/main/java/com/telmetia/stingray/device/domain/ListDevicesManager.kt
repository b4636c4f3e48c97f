/*
 * Turns device list actions into calls on the list, settings and door sync controllers and the
 * audit repository, all bound to one activity. A sync sets the list state to DOOR_SYNC, starts a
 * door file update that reports to the supplied listener, then starts the device sync and marks it
 * running. clearSync puts the state back to NONE and reports completion. Audits are fetched and
 * uploaded off the main thread and reported through a callback.
 */
package com.telmetia.stingray.device.domain

import android.app.Activity
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.analytics.AuditAnalytics
import com.telmetia.stingray.audit.domain.AuditRepository
import com.telmetia.stingray.common.data.DeviceListModel
import com.telmetia.stingray.device.data.AuditSyncOperation
import com.telmetia.stingray.device.data.DeviceState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ListDevicesManager(
        private val activity: Activity,
        private val deviceListController: DeviceListController,
        private val deviceListModel: DeviceListModel,
        private val deviceSettingsController: DeviceSettingsController,
        private val doorSyncController: DoorSyncController,
        private val updateDoorFileListener: DoorSyncController.onUpdateDoorFileListener,
        private val auditAnalytics: AuditAnalytics,
        private val auditRepository: AuditRepository
) {

    fun cancelCallback() {
        doorSyncController.cancelCallback()
    }

    fun clearSync() {
        deviceListController.deviceState = DeviceState.NONE
        // The state is reset before onSyncComplete, so the controller already sees NONE when it
        // handles completion.
        deviceListController.onSyncComplete(activity.applicationContext)
    }

    /**
     * The work runs on the io scheduler and the callback runs on the main thread, receiving null
     * on success or the error; the caller owns the returned Disposable.
     */
    fun getAudit(device: AlWebDevice?, bleDevice: AlBleDevice?, getAuditCallBack: (Exception?) -> Unit): Disposable {
        return auditRepository
                .getAuditsAndUpload(activity.applicationContext, bleDevice, device, auditAnalytics, AuditSyncOperation.SYNC)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ getAuditCallBack.invoke(null) },
                        { throwable -> getAuditCallBack.invoke(throwable as Exception?) })
    }

    fun onFabClicked() {
        deviceListController.onFABClick()
    }

    fun onMoreClicked(device: AlWebDevice) {
        // Both controllers are given the selected device before the list controller handles the
        // click, with the BLE side taken from whichever in-range device the model matches.
        deviceSettingsController.currBleDevice = deviceListModel.getInRangeBleDevice(device)
        deviceSettingsController.setCurrWebDevice(device)
        deviceListController.currentWebDevice = device
        deviceListController.onMoreClicked(device)
    }

    fun onSyncClicked(device: AlWebDevice?, bleDevice: AlBleDevice?, compositeDisposable: CompositeDisposable) {
        syncDevice(device, bleDevice, compositeDisposable)
    }

    /**
     * A long click starts the same sync as a plain click.
     */
    fun onSyncLongClicked(device: AlWebDevice?, bleDevice: AlBleDevice?, compositeDisposable: CompositeDisposable) {
        syncDevice(device, bleDevice, compositeDisposable)
    }

    fun refreshDeviceList() {
        deviceListController.refreshList(activity.applicationContext)
    }

    fun syncDevice(device: AlWebDevice?, bleDevice: AlBleDevice?, compositeDisposable: CompositeDisposable) {
        // DOOR_SYNC is set before the door file update and the device sync are started, and
        // isDeviceSyncing is set only after both calls have been made.
        deviceListController.deviceState = DeviceState.DOOR_SYNC
        doorSyncController.scheduleSync = false
        doorSyncController.updateDoorFile(
                activity,
                bleDevice,
                device,
                true,
                true,
                updateDoorFileListener,
                compositeDisposable
        )

        deviceListController.performSync(device, activity.applicationContext)
        deviceListController.isDeviceSyncing = true
    }
}
