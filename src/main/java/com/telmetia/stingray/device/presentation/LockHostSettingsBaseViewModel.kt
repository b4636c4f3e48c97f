/*
 * Backs an Android settings screen for a lock's Ethernet host connection. configureView reads the
 * connected BLE device's Ethernet config and pushes visibility flags, the IP protocol options, the
 * selected protocol and the config to the view through Rx subjects. The on*Changed and on*Selected
 * handlers write user edits into the ethConfig field, and validate checks that field's static IP
 * addresses. Views should subscribe before configureView or loadHostSettingValues runs, because
 * most streams here are PublishSubjects and do not replay earlier values. Subclasses supply
 * device-specific values, saving and disconnect handling.
 */
package com.telmetia.stingray.device.presentation

import android.os.CountDownTimer
import android.text.TextUtils
import androidx.core.util.Pair
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.central.devices.RC05Device
import com.telmetia.blecore.data.parameters.EthernetConfig
import com.telmetia.blecore.enums.HostProtocol
import com.telmetia.blecore.enums.IpHostProtocol
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.domain.ipconfiguration.ActionGetIpSettings
import com.telmetia.stingray.commission.presentation.ipconfiguration.IpConfigurationErrorType
import com.telmetia.stingray.commission.presentation.ipconfiguration.IpConfigurationField
import com.telmetia.stingray.commission.presentation.ipconfiguration.IpConfigurationValidationError
import com.telmetia.stingray.common.data.Dialog
import com.telmetia.stingray.common.presentation.BaseViewModel
import com.telmetia.stingray.common.presentation.SettingViewModel
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.ValidationUtility
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import com.telmetia.webtransport.exception.WebException
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * setDeviceSpecificValues is called from inside configureView, after the firewall, FDR and options
 * emissions and before the selected protocol and config are emitted, so subclasses can push their
 * own field values in between.
 */
abstract class LockHostSettingsBaseViewModel(val resourceProvider: ResourceProvider, val deviceSettingsRepository: DeviceSettingsRepository) : BaseViewModel() {

    /**
     * Holds the user's edits and is what validate checks. It starts as a new EthernetConfig,
     * separate from the device config that configureView emits, and nothing in this class copies
     * values between the two.
     */
    internal val ethConfig = EthernetConfig()
    internal var timer: CountDownTimer? = null
    /**
     * These six per-field subjects are public so subclasses and views can share them, and nothing
     * in this class emits on them.
     */
    val serverUrlSubject: PublishSubject<SettingViewModel<String>> = PublishSubject.create()
    val caServerUrlSubject: PublishSubject<SettingViewModel<String>> = PublishSubject.create()
    val keepAliveSubject: PublishSubject<SettingViewModel<String>> = PublishSubject.create()
    val ethAssignedIpSubject: PublishSubject<SettingViewModel<String>> = PublishSubject.create()
    val ethDefGatewayIpSubject: PublishSubject<SettingViewModel<String>> = PublishSubject.create()
    val ethNetmaskSubject: PublishSubject<SettingViewModel<String>> = PublishSubject.create()
    /**
     * BehaviorSubjects replay their latest value to a new subscriber, so a view that subscribes
     * late still gets the current DHCP, static IP or FDR state.
     */
    private val publishIsDhcpViewVisible = BehaviorSubject.create<Boolean>()
    private val publishIsStaticIpViewVisible = BehaviorSubject.create<Boolean>()
    private val publishIsFdrNoteVisible = BehaviorSubject.create<Boolean>()
    /**
     * PublishSubjects deliver only to subscribers present at the moment of emission, so anything
     * emitted before a view subscribes is lost to it.
     */
    private val publishEthernetConfig = PublishSubject.create<EthernetConfig>()
    private val publishIsIpBehindFirewallSwitchVisible = PublishSubject.create<Boolean>()
    private val publishIpSettingsOptions: PublishSubject<Array<IpHostProtocol>> = PublishSubject.create()
    private val publishIpSettingSelected: PublishSubject<IpHostProtocol> = PublishSubject.create()
    private val publishShouldRemoveErrors: PublishSubject<Unit> = PublishSubject.create()
    private val publishValidationError: PublishSubject<IpConfigurationValidationError> = PublishSubject.create()
    /**
     * The default choices, used until loadHostSettingValues replaces them with the list returned
     * by ActionGetIpSettings.
     */
    private var ipSettingOption: Array<IpHostProtocol> = arrayOf(IpHostProtocol.STATIC_IP, IpHostProtocol.DHCP)

    private val customProgressSubject: PublishSubject<Boolean> = PublishSubject.create()


    /**
     * Emits nothing unless the device, its config and that config's ethConfig are all non-null. In
     * the innermost block, `it` is the device's Ethernet config, so the selected protocol comes
     * from the device and not from the ethConfig field.
     */
    fun configureView(iBleDevice: AlBleDevice?) {
        iBleDevice?.let {
            it.config?.let {
                it.ethConfig?.let {
                    // RC05 devices hide the IP behind firewall switch and the FDR note
                    val isSecondGen = iBleDevice is RC05Device
                    if(!isSecondGen) {
                        publishIsIpBehindFirewallSwitchVisible.onNext(true)
                    } else {
                        publishIsIpBehindFirewallSwitchVisible.onNext(false)
                    }
                    if(!isSecondGen) {
                        publishIsFdrNoteVisible.onNext(true)
                    } else {
                        publishIsFdrNoteVisible.onNext(false)
                    }
                    // Options are emitted before the selection so that a selector already has its
                    // choices when a protocol is picked.
                    publishIpSettingsOptions.onNext(ipSettingOption)
                    setDeviceSpecificValues(iBleDevice)
                    publishIpSettingSelected.onNext(it.getDiscoveryMethod())
                    publishEthernetConfig.onNext(it)
                }
            }
        }
    }

    /**
     * Hides the progress indicator by emitting false, then shows a generic error dialog. A
     * WebException is handed to the dialog whole. Any other throwable supplies its localized
     * message, or the generic error text when that message is null.
     */
    fun handleLoadHostSettingsError(throwable: Throwable) {
        customProgressSubject.onNext(false)
        if (throwable is WebException) {
            getDialogSubject().onNext(Dialog(resourceProvider.getString(R.string.generic_error), throwable, clickListener))
        } else {
            getDialogSubject().onNext(Dialog(resourceProvider.getString(R.string.generic_error), throwable.localizedMessage ?: resourceProvider.getString(R.string.generic_error), clickListener))
        }
    }

    fun isDhcpViewVisible(): Observable<Boolean> {
        return publishIsDhcpViewVisible
    }

    fun isFdrNoteVisible(): Observable<Boolean> {
        return publishIsFdrNoteVisible
    }

    fun isIpBehindFirewallSwitchVisible(): Observable<Boolean> {
        return publishIsIpBehindFirewallSwitchVisible
    }

    fun isStaticIpViewVisible(): Observable<Boolean> {
        return publishIsStaticIpViewVisible
    }

    /**
     * The returned Completable keeps only the outcome of the Single. On success the received
     * options replace ipSettingOption before configureView runs, so the view gets the new list. On
     * error the dialog is shown as a side effect, and the error still reaches the subscriber.
     */
    fun loadHostSettingValues(currBleDevice: AlBleDevice): Completable {
            return Completable.fromSingle(ActionGetIpSettings().retrieveIpSettings()
            .doOnSuccess {
                ipSettingOption = it
                configureView(currBleDevice)
            }
            .doOnError {
                handleLoadHostSettingsError(it)
            })
    }

    fun onAltDnsAddrTextChanged(text: String) {
        ethConfig.altDnsAddr = text
    }

    fun onCaServerUrlTextChanged(text: String) {
        ethConfig.caServerURL = text
    }

    fun onDefGatewayIpAddrTextChanged(text: String) {
        ethConfig.defGatewayIpAddr = text
    }

    /**
     * Sets the discovery method, then emits true only when the value read back from ethConfig
     * equals DHCP.
     */
    fun onDhcpSettingsSelected(hostProtocol: IpHostProtocol) {
        ethConfig.setDiscoveryMethod(hostProtocol)
        publishIsDhcpViewVisible.onNext(ethConfig.getDiscoveryMethod() == IpHostProtocol.DHCP)
    }

    fun onFixedIpAddrTextChanged(text: String) {
        ethConfig.fixedIpAddr = text
    }


    /**
     * Checked (true) selects the IP_CLIENT host protocol, and unchecked selects IP_ENGAGE.
     */
    fun onIpBehindFirewallSwitchCheckedChange(isInverted: Boolean) {
        if(isInverted) {
            ethConfig.setHostProtocol(HostProtocol.IP_CLIENT.type)
        }else {
            ethConfig.setHostProtocol(HostProtocol.IP_ENGAGE.type)
        }
    }
    fun onIpDnsAddrTextChanged(text: String) {
        ethConfig.ipDnsAddr = text
    }

    /**
     * Sets the same discovery method as onDhcpSettingsSelected, but drives the static IP section's
     * visibility instead, emitting true only for STATIC_IP.
     */
    fun onIpSettingsSelected(hostProtocol: IpHostProtocol) {
        ethConfig.setDiscoveryMethod(hostProtocol)
        publishIsStaticIpViewVisible.onNext(ethConfig.getDiscoveryMethod() == IpHostProtocol.STATIC_IP)
    }

    fun onKeepAliveTextChanged(text: String) {
        ethConfig.wsKeepAlive = text
    }

    fun onNetmaskTextChanged(text: String) {
        ethConfig.netmask = text
    }

    fun onServerUrlTextChanged(text: String) {
        ethConfig.ipServerURL = text
    }

    /**
     * Any discovery method other than STATIC_IP passes without checking a field. For static IP,
     * all five fields are checked without stopping early, so the view gets every error at once.
     * For example, an empty fixed IP and a netmask rejected by ValidationUtility.isValidIp produce
     * two errors and a false result.
     */
    fun validate(): Boolean {
        return if (ethConfig.getDiscoveryMethod() != IpHostProtocol.STATIC_IP) {
            true
        } else {
            var isValid = true
            // Emitted first so the view clears errors from an earlier run before the new ones
            // arrive.
            publishShouldRemoveErrors.onNext(Unit)
            var validationError = validateIpTextField(ethConfig.fixedIpAddr, IpConfigurationField.FIXED_IP_ADDR)
            if (validationError != null) {
                isValid = false
                publishValidationError.onNext(validationError)
            }
            validationError = validateIpTextField(ethConfig.defGatewayIpAddr, IpConfigurationField.DEF_GATEWAY_IP_ADDR)
            if (validationError != null) {
                isValid = false
                publishValidationError.onNext(validationError)
            }
            validationError = validateIpTextField(ethConfig.netmask, IpConfigurationField.NETMASK)
            if (validationError != null) {
                isValid = false
                publishValidationError.onNext(validationError)
            }
            validationError = validateIpTextField(ethConfig.ipDnsAddr, IpConfigurationField.IP_DNS_ADDR)
            if (validationError != null) {
                isValid = false
                publishValidationError.onNext(validationError)
            }
            validationError = validateIpTextField(ethConfig.altDnsAddr, IpConfigurationField.ALT_DNS_ADDR)
            if (validationError != null) {
                isValid = false
                publishValidationError.onNext(validationError)
            }
            isValid
        }
    }

    /**
     * Returns REQUIRED for null or empty text, INVALID_IP_ADDRESS when ValidationUtility.isValidIp
     * rejects the text, and null when the field is acceptable. The emptiness check comes first, so
     * empty input never reaches the IP check.
     */
    private fun validateIpTextField(field: String?, inputType: IpConfigurationField): IpConfigurationValidationError? {
        return if (field == null || TextUtils.isEmpty(field)) {
            IpConfigurationValidationError(inputType, IpConfigurationErrorType.REQUIRED)
        } else {
            if (!ValidationUtility.isValidIp(field)) {
                IpConfigurationValidationError(inputType, IpConfigurationErrorType.INVALID_IP_ADDRESS)
            } else {
                null
            }
        }
    }

    /**
     * The result type is nullable, so callers must handle a subclass returning no Maybe at all.
     */
    abstract fun saveSettings(bleDevice: AlBleDevice, webDevice: AlWebDevice): Maybe<Pair<AlWebDevice, AlBleDevice>>?

    abstract fun setDeviceSpecificValues(device: AlBleDevice)

    abstract fun onDisconnected(device: AlWebDevice?)

    /**
     * Fires once at the start of each static IP validation, before any per-field error from
     * getValidationError.
     */
    fun getShouldRemoveErrors(): Observable<Unit> {
        return publishShouldRemoveErrors
    }

    fun getValidationError(): Observable<IpConfigurationValidationError> {
        return publishValidationError

    }

    fun getIpSettingsOptions(): Observable<Array<IpHostProtocol>> {
        return publishIpSettingsOptions
    }

    fun getIpSettingSelected(): Observable<IpHostProtocol> {
        return publishIpSettingSelected

    }

    /**
     * Emits the device's own Ethernet config from configureView, not the ethConfig field that
     * collects edits.
     */
    fun getEthernetConfig(): Observable<EthernetConfig> {
        return publishEthernetConfig
    }
}
