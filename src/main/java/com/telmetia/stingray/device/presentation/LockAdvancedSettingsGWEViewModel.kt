/*
 * Fills the advanced settings for a gateway device, read entirely from the Bluetooth device's
 * gateway configuration. Update, save and lookups are no-ops, and the web device is unused. Two
 * independent sections push values into subjects held by the base class. One reads gateway
 * parameters (clock, uptime, manufacturing date, hardware version, days in use, SSH); the other
 * reads IPv4 interfaces (connection type and addresses). A section whose source is null emits
 * nothing, so its subjects receive no new value.
 */
package com.telmetia.stingray.device.presentation

import android.text.TextUtils
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.data.parameters.gateway.EthernetProperties
import com.telmetia.blecore.data.parameters.gateway.GatewayParameters
import com.telmetia.blecore.data.parameters.gateway.Ipv4Interfaces
import com.telmetia.blecore.data.parameters.gateway.WifiClientProperties
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.R
import com.telmetia.stingray.common.presentation.SettingViewModel
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import io.reactivex.Completable
import java.util.Locale

class LockAdvancedSettingsGWEViewModel(resourceProvider: ResourceProvider?,
                                       deviceSettingsRepository: DeviceSettingsRepository?,
                                       isInSetupMode: Boolean?) : LockAdvanceSettingsBaseViewModel(resourceProvider, deviceSettingsRepository, isInSetupMode) {

    override fun performUpdateConfig() {}

    override fun saveAdvancedSettings() {}

    override fun loadLookups(webDevice: AlWebDevice?): Completable {
        return Completable.complete()
    }

    override fun setAdvanceSettingValues(webDevice: AlWebDevice?, bleDevice: AlBleDevice?) {
        // Skipped entirely when any link from the device down to gatewayParameters is null,
        // including a null bleDevice.
        if(bleDevice?.gatewayConfig?.gatewayDeviceInfo
                        ?.gatewayParameters != null) {

            // The chain is read again and cast; the check above makes it non-null here.
            val gatewayParamsDevice: GatewayParameters = bleDevice?.gatewayConfig
                ?.gatewayDeviceInfo
                ?.gatewayParameters
                    as GatewayParameters

            // The clock arrives as a "yyyyMMddHHmmss" string and is shown as "MMM dd, yyyy,
            // HH:mm:ss" in the default locale.
            this.lockRtcTimeSubject
                    .onNext(SettingViewModel<*>
                            .with(FormatUtility
                                    .getDateString(gatewayParamsDevice.rtcTime,
                                            "yyyyMMddHHmmss",
                                            "MMM dd, yyyy, HH:mm:ss",
                                            Locale.getDefault())));

            this.gweUpTimeSubject
                    .onNext(SettingViewModel<*>
                            .with(gatewayParamsDevice.gwUpTime))

            this.hwMfgDateSubject
                    .onNext(SettingViewModel<*>
                            .with(FormatUtility.getDateString(gatewayParamsDevice.mfgDt,
                                    "yyyyMMdd",
                                    "MMM dd, yyyy",
                                    Locale.getDefault())));

            this.hwVersionSubject
                    .onNext(SettingViewModel<*>
                            .with(gatewayParamsDevice.hwVer));

            this.hwDaysInUseSubject
                    .onNext(SettingViewModel<*>
                            .with(gatewayParamsDevice.daysInUse));

            // Only an sshEnable text equal to "true" ignoring case, such as "TRUE", shows the
            // enabled label. Null, "false" or any other text shows the disabled label.
            this.sshEnabledSubject
                    .onNext(SettingViewModel<*>
                            .with(if (gatewayParamsDevice
                                        .sshEnable != null &&
                                            gatewayParamsDevice
                                                    .sshEnable
                                                    .equals("true", ignoreCase = true)) {
                                        resourceProvider.getString(R.string.ui_GatewayEnableSSH)
                                    } else {
                                        resourceProvider.getString(R.string.ui_GatewayDisableSSH)
                                    }))
        }

        if(bleDevice?.gatewayConfig?.gatewayDeviceInfo
                        ?.ipv4Interfaces != null) {

            val ipv4Inf: Ipv4Interfaces = bleDevice?.gatewayConfig?.gatewayDeviceInfo?.ipv4Interfaces
                    as Ipv4Interfaces

            // Either property set may be null; each is checked separately below.
            val ethP: EthernetProperties? = ipv4Inf.ethernetProperties
            val wifiP: WifiClientProperties? = ipv4Inf.wifiClientProperties

            // Ethernet wins when it has a non-empty assigned address, then Wi-Fi with a non-empty
            // address; if neither has one, the disabled label is shown. Example: an empty Ethernet
            // address plus a set Wi-Fi address gives the Wi-Fi label.
            if(ethP != null && !TextUtils.isEmpty(ethP.assignedIpAddr))
                this.connectionTypeSubject
                        .onNext(SettingViewModel<*>
                                .with(this.resourceProvider
                                        .getString(R.string.ui_connectionType)))
            else if(wifiP != null && !TextUtils.isEmpty(wifiP.assignedIpAddr))
                this.connectionTypeSubject
                        .onNext(SettingViewModel<*>
                                .with(this.resourceProvider
                                        .getString(R.string.ui_lockWifiConfigEnable)))
            else this.connectionTypeSubject
                    .onNext(SettingViewModel<*>
                            .with(this.resourceProvider
                                    .getString(R.string.ui_disable)));

            // Address fields follow the same rule: Ethernet properties when they have an assigned
            // address, otherwise the Wi-Fi properties.
            if(ethP != null && !TextUtils.isEmpty(ethP.assignedIpAddr)) {
                if(ethP.assignedIpAddr != null) this.ipAddressSubject
                        .onNext(SettingViewModel<*>
                                .with(ethP.assignedIpAddr))

                if(ethP.defGatewayIpAddr != null) this.gatewayIpAddressSubject
                        .onNext(SettingViewModel<*>
                                .with(ethP.defGatewayIpAddr))

                if(ethP.netmask != null) this.netMaskSubject
                        .onNext(SettingViewModel<*>
                                .with(ethP.netmask))
            }
            else if(wifiP != null) {
                if(wifiP.assignedIpAddr != null) this.ipAddressSubject
                        .onNext(SettingViewModel<*>
                                .with(wifiP.assignedIpAddr))

                if(wifiP.defGatewayIpAddr != null) this.gatewayIpAddressSubject
                        .onNext(SettingViewModel<*>
                                .with(wifiP.defGatewayIpAddr))

                if(wifiP.netmask != null) this.netMaskSubject
                        .onNext(SettingViewModel<*>
                                .with(wifiP.netmask))
            }
        }
    }
}
