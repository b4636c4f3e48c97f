/*
 * Drives the page where the phone joins the update access point. initiateWifiConnection asks the
 * firmware update controller to connect using its stored SSID and password, passing this view
 * model as the listener. Lifecycle events capture the current BLE and web devices on ON_CREATE and
 * register a device-config listener on each ON_RESUME. All callbacks post to LiveData, so they may
 * arrive off the main thread: a successful connection enables Next, a disabled Wi-Fi setting
 * requests a snackbar, and a disconnect requests both a snackbar and leaving the page. Next then
 * starts the web server, and back turns off AP mode.
 */
package com.telmetia.stingray.firmware.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController

import org.koin.core.component.KoinComponent

class FirmwareUpdateSoftAPWifiViewModel(application: Application) : AndroidViewModel(application),
    KoinComponent, FirmwareUpdateController.OnFirmwareUpdateSoftAPListener, DefaultLifecycleObserver {
    private val _enableNextButton = MutableLiveData<Boolean>()
    private val _showSnackBar = MutableLiveData<Boolean>()
    private val _disconnectDevice = MutableLiveData<Boolean>()
    private val _disconnectSnackBar = MutableLiveData<Boolean>()

    private var currBleDevice: AlBleDevice? = null
    private var currWebDevice: AlWebDevice? = null

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        currBleDevice = FirmwareUpdateController.getInstance()!!.currBleDevice
        // The web device comes from DeviceSettingsController while the BLE device comes from the
        // firmware update controller; doWorkBeforeGoingNext needs both.
        currWebDevice = DeviceSettingsController.getInstance().getCurrWebDevice() //get current selected device
    }

    override fun onResume(owner: LifecycleOwner) {
        DeviceSettingsController.getInstance().registerListeners(
            deviceConfigListener,
            EngageApplication.instance.applicationContext
        )
        super.onResume(owner)
    }

    override fun onWifiNetworkConnected(e: Exception?) {
        // Next is enabled only when no exception is given; postValue lets
        // this callback run off the main thread.
        _enableNextButton.postValue(e == null)
        //Now enableNext, but postpone sending start webServer command till user actually clicks next
    }

    /**
     * Notifies the view so a snackbar can be shown.
     */
    override fun onWifiSettingDisabled() {
        //TODO Prompt the user to connect to the update network
        _showSnackBar.postValue(true)
    }

    val deviceConfigListener: DeviceSettingsController.DeviceConfigListener =
        object : DeviceSettingsController.DeviceConfigListener {
            override fun onDeviceSave(savePerformed: Boolean) {}
            override fun onConnected() {}
            // A disconnect posts both flags, so the fragment shows the lost-communication message
            // and pops the page; a config error posts only the snackbar flag.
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

    val showSnackBar: LiveData<Boolean>
        get() = _showSnackBar

    val disconnectSnackBar: LiveData<Boolean>
        get() = _disconnectSnackBar

    val disconnectDevice: LiveData<Boolean>
        get() = _disconnectDevice

    val enableNextButton: LiveData<Boolean> get() = _enableNextButton

    /**
     * Starts the web server. Called right before going to the next fragment.
     */
    fun doWorkBeforeGoingNext() {
        // Does nothing unless both devices were captured in onCreate.
        currBleDevice?.let {
            currWebDevice?.let {
                // The BLE device's firmware location serves as the format pattern, filled with the
                // web device's model and then the controller's firmware version; for a pattern
                // with two %s slots, the model fills the first slot and the version the second.
                val downloadPathFormatted = String.format(
                    currBleDevice!!.getFirmwareLocation(), currWebDevice!!.getModel(),
                    FirmwareUpdateController.getInstance()!!.firmwareVersion
                )
                // The formatted path and the temporary key are passed to startWebServer.
                FirmwareUpdateController.getInstance()!!.startWebServer(EngageApplication.getTempKey(), downloadPathFormatted)
            }
        }
    }

    fun onBackPressed() {
        currBleDevice?.turnOffAPMode(EngageApplication.getTempKey())
        FirmwareUpdateController.getInstance()!!.resetData()
    }

    /**
     * Unlike onBackPressed, this leaves the controller data intact and only turns AP mode off.
     */
    fun doWorkBeforeGoingBack() {
        currBleDevice?.turnOffAPMode(EngageApplication.getTempKey())
    }

    fun apUpdateSsid(): String {
        return FirmwareUpdateController.getInstance()!!.apUpdateSSID
    }

    fun initiateWifiConnection() {
        val instance = FirmwareUpdateController.getInstance()!!
        // The outcome comes back through onWifiNetworkConnected or onWifiSettingDisabled on this
        // view model.
        instance.connectToWifi(instance.apUpdateSSID, instance.apUpdatePassword, this)
    }

    fun resetData() {
        // Also unregisters the listener that onResume registered.
        FirmwareUpdateController.getInstance()!!.resetData()
        DeviceSettingsController.getInstance().unregisterListeners()
    }
}
