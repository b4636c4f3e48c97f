/*
 * Holds the state for a soft-AP firmware update step. As a lifecycle observer, it captures the
 * controller's current BLE device on ON_CREATE and registers a device-config listener on every
 * ON_RESUME. The listener turns disconnects and config errors into LiveData flags, which a view
 * can observe to show a snackbar or leave the page. Going back turns off AP mode on the captured
 * device with the key from EngageApplication.getTempKey() and resets the firmware update
 * controller; resetData also unregisters the listeners.
 */
package com.telmetia.stingray.firmware.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController

import org.koin.core.component.KoinComponent

class FirmwareUpdateSoftAPViewModel(application: Application) : AndroidViewModel(application),
    KoinComponent, DefaultLifecycleObserver {

    private var currBleDevice: AlBleDevice? = null
    internal var message: String = ""
    private val _disconnectDevice = MutableLiveData<Boolean>()
    private val _disconnectSnackBar = MutableLiveData<Boolean>()

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // getInstance()!! throws if no controller instance exists. A null device is allowed here
        // and makes the later turnOffAPMode calls do nothing.
        currBleDevice = FirmwareUpdateController.getInstance()!!.currBleDevice
    }

    override fun onResume(owner: LifecycleOwner) {
        // Registration happens on each resume, and resetData is the only method here that
        // unregisters.
        DeviceSettingsController.getInstance().registerListeners(
            deviceConfigListener,
            EngageApplication.instance.applicationContext
        )
        super.onResume(owner)
    }

    val deviceConfigListener: DeviceSettingsController.DeviceConfigListener =
        object : DeviceSettingsController.DeviceConfigListener {
            override fun onDeviceSave(savePerformed: Boolean) {}
            override fun onConnected() {}
            // A disconnect posts both flags, so the view shows the message and also navigates
            // away; a config error posts only the snackbar flag.
            override fun onDisconnected() {
                _disconnectSnackBar.postValue(true)
                _disconnectDevice.postValue(true)
            }
            override fun onDeviceConfigError(e: Exception?) {
                _disconnectSnackBar.postValue(true)
            }
            override fun onRunDiagnostics() {}
            override fun onCalibrateDPS() {}
        }

    val disconnectSnackBar: LiveData<Boolean>
        get() = _disconnectSnackBar

    val disconnectDevice: LiveData<Boolean>
        get() = _disconnectDevice

    fun onSoftAPWifiConnectYesClicked() {
        FirmwareUpdateController.getInstance()!!.onSoftAPWifiConnectYesClicked()
    }

    /**
     * Performs the same steps as doWorkBeforeGoingBack.
     */
    fun onBackPressed() {
        currBleDevice?.turnOffAPMode(EngageApplication.getTempKey())
        FirmwareUpdateController.getInstance()!!.resetData()
    }

    fun doWorkBeforeGoingBack() {
        currBleDevice?.turnOffAPMode(EngageApplication.getTempKey())
        FirmwareUpdateController.getInstance()!!.resetData()
    }

    fun resetData() {
        FirmwareUpdateController.getInstance()!!.resetData()
        DeviceSettingsController.getInstance().unregisterListeners()
    }
}
