/*
 * Shows and saves the Ethernet host settings for one kind of lock, keeping a Bluetooth device and
 * its web record in step. saveSettings writes the edited Ethernet config into both devices and
 * sends them through the repository. On success, updateUIAfterSave stores the returned pair in the
 * shared DeviceSettingsController and refreshes the screen. With DHCP, the screen shows
 * placeholder addresses and a 10-second CountDownTimer delays rereading the device config, after
 * which host values are reloaded. setDeviceSpecificValues pushes the server URLs, keep-alive and
 * either the DHCP-assigned addresses or an "automatic" placeholder into the inherited subjects.
 */
package com.telmetia.stingray.device.presentation

import android.os.CountDownTimer
import androidx.core.util.Pair
import com.telmetia.altranslation.toJson
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.enums.IpHostProtocol
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.R
import com.telmetia.stingray.common.data.SnackbarSetting
import com.telmetia.stingray.common.presentation.SettingViewModel
import com.telmetia.stingray.common.utility.BluetoothUtility
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.device.devicedetails.DeviceDetailFragment
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import com.google.android.material.snackbar.Snackbar
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers

class LockHostSettingsRC05ViewModel(resourceProvider: ResourceProvider, deviceSettingsRepository: DeviceSettingsRepository) : LockHostSettingsBaseViewModel(resourceProvider, deviceSettingsRepository) {

    /**
     * Rereads the device config, turning progress on at subscribe and off on both success and
     * failure. The read value itself is dropped by ignoreElement, so callers see only completion
     * or error.
     */
    private fun reloadDhcpSettings(device: AlBleDevice): Completable {
        return deviceSettingsRepository.readConfig(device)
                .doOnSubscribe { progressSubject.onNext(true) }
                .doOnSuccess { newDevice ->
                    progressSubject.onNext(false)
                    snackbarTextIdSubject.onNext(R.string.ui_device_update)
                    // This inner subscription is not part of the returned Completable, so its
                    // failures reach handleLoadHostSettingsError instead of the caller.
                    loadHostSettingValues(device).observeOn(AndroidSchedulers.mainThread()).subscribe({}, { this.handleLoadHostSettingsError(it) })
                }
                .doOnError {
                    progressSubject.onNext(false)
                    // Falls back to toString when the error has no message, so the snackbar never
                    // receives null.
                    snackbarTextStringSubject.onNext(it.message ?: it.toString()) }
                .ignoreElement()
    }

    /**
     * Either device may be null. Both are still written to the controller, so a null here clears
     * the current device there.
     */
    private fun updateUIAfterSave(pair: Pair<AlWebDevice?, AlBleDevice?>) {
        DeviceSettingsController.getInstance().currWebDevice = pair.first
        DeviceSettingsController.getInstance().currBleDevice = pair.second
        pair.first?.let {
            actionBarSubject.onNext(pair.first!!.name)
        }

        progressSubject.onNext(false)

        pair.second?.let {
            // Right after a DHCP save the assigned addresses are not known yet, so placeholders
            // are shown and the read is delayed.
            if (pair.second!!.config.ethConfig.getDiscoveryMethod() == IpHostProtocol.DHCP) {
                val snackbarSetting = SnackbarSetting()
                snackbarSetting.type = -1
                snackbarSetting.length = Snackbar.LENGTH_INDEFINITE
                snackbarSetting.messageId = R.string.ui_device_retrieving_values
                snackbarSubject.onNext(snackbarSetting)
                val value = resourceProvider.getString(R.string.ui_device_retrieving)
                ethAssignedIpSubject.onNext(SettingViewModel.with(value))
                ethAssignedIpSubject.onNext(SettingViewModel.enable())
                ethDefGatewayIpSubject.onNext(SettingViewModel.with(value))
                ethDefGatewayIpSubject.onNext(SettingViewModel.enable())
                ethNetmaskSubject.onNext(SettingViewModel.with(value))
                ethNetmaskSubject.onNext(SettingViewModel.enable())
                val device = pair.second!!
                // With 10000 ms total and a 1000 ms interval, onTick logs about once a second and
                // onFinish runs after 10 seconds. The new timer replaces whatever the inherited
                // timer field held.
                timer = object : CountDownTimer(10000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        AlLog.d("tick")
                    }

                    override fun onFinish() {
                        AlLog.d("timer ended ")
                        // Errors are ignored at this subscribe because reloadDhcpSettings already
                        // reports them through its doOnError snackbar.
                        reloadDhcpSettings(device).subscribe({}, {})
                    }
                }

                timer?.start()

            } else {
                // Without DHCP, the saved addresses are already final, so values are reloaded at
                // once.
                loadHostSettingValues(it).observeOn(AndroidSchedulers.mainThread()).subscribe({}, { this.handleLoadHostSettingsError(it) })
                snackbarTextIdSubject.onNext(R.string.ui_device_update)
            }
        }
    }

    /**
     * The message depends on whether Bluetooth is currently on. In both cases the screen then pops
     * back to DeviceDetailFragment.
     */
    override fun onDisconnected(device: AlWebDevice?) {
        if (BluetoothUtility.isBluetoothOn()) {
            snackbarTextIdSubject.onNext(R.string.ui_lockDisconnected)
        } else {
            snackbarTextIdSubject.onNext(R.string.ui_connect_bluetooth_message)
        }
        fragmentPopToSubject.onNext(DeviceDetailFragment::class.java)
    }

    /**
     * Returns null when validate fails, so callers must handle a null instead of an empty Maybe.
     * On success it changes both arguments before the repository call, even if that call later
     * fails.
     */
    override fun saveSettings(alBleDevice: AlBleDevice, alWebDevice: AlWebDevice): Maybe<Pair<AlWebDevice, AlBleDevice>>? {
        if (validate()) {

            alBleDevice.config.ethConfig = ethConfig

            alWebDevice.setEthernetConfig(toJson(alBleDevice.config.ethConfig))

            // observeOn comes before doOnSuccess and doOnError, so updateUIAfterSave and
            // handleSaveError run on the main thread.
            return deviceSettingsRepository.updateConnectedDeviceSettings(alWebDevice, alBleDevice)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { progressSubject.onNext(true) }
                    .doOnSuccess { updateUIAfterSave(it) }
                    .doOnError { handleSaveError(it) }
                    .toMaybe()
        } else {
            return null
        }
    }

    override fun setDeviceSpecificValues(alBleDevice: AlBleDevice) {
        // The !! here throws if the config has no server URL, and the same holds for the CA URL
        // and keep-alive below.
        serverUrlSubject.onNext(SettingViewModel.with(alBleDevice.config.ethConfig.ipServerURL!!))
        serverUrlSubject.onNext(SettingViewModel.enable())
        caServerUrlSubject.onNext(SettingViewModel.with(alBleDevice.config.ethConfig.caServerURL!!))
        caServerUrlSubject.onNext(SettingViewModel.enable())
        keepAliveSubject.onNext(SettingViewModel.with(alBleDevice.config.ethConfig.wsKeepAlive!!))
        keepAliveSubject.onNext(SettingViewModel.enable())

        // Real addresses appear only in DHCP mode and only when all three are present. Any other
        // case, including DHCP with a missing value, shows the "automatic" text in all three
        // fields.
        if (alBleDevice.config.ethConfig.getDiscoveryMethod() == IpHostProtocol.DHCP &&
                alBleDevice.config.ipv4Interfaces?.ethernetProperties?.assignedIpAddr != null
                        && alBleDevice.config.ipv4Interfaces?.ethernetProperties?.defGatewayIpAddr != null
                        && alBleDevice.config.ipv4Interfaces?.ethernetProperties?.netmask != null) {
            ethAssignedIpSubject.onNext(SettingViewModel.with(alBleDevice.config.ipv4Interfaces.ethernetProperties.assignedIpAddr))
            ethAssignedIpSubject.onNext(SettingViewModel.enable())
            ethDefGatewayIpSubject.onNext(SettingViewModel.with(alBleDevice.config.ipv4Interfaces.ethernetProperties.defGatewayIpAddr))
            ethDefGatewayIpSubject.onNext(SettingViewModel.enable())
            ethNetmaskSubject.onNext(SettingViewModel.with(alBleDevice.config.ipv4Interfaces.ethernetProperties.netmask))
            ethNetmaskSubject.onNext(SettingViewModel.enable())
        } else {
            val value = resourceProvider.getString(R.string.ui_automatic)
            ethAssignedIpSubject.onNext(SettingViewModel.with(value))
            ethAssignedIpSubject.onNext(SettingViewModel.enable())
            ethDefGatewayIpSubject.onNext(SettingViewModel.with(value))
            ethDefGatewayIpSubject.onNext(SettingViewModel.enable())
            ethNetmaskSubject.onNext(SettingViewModel.with(value))
            ethNetmaskSubject.onNext(SettingViewModel.enable())
        }

    }
}
