/*
 * Holds the Ethernet settings a user enters on an IP configuration wizard page and exposes them to
 * the view through Rx subjects. configureView must run first: it loads the available IP discovery
 * methods, resets the shared EthernetConfig to defaults and emits the options and the firewall
 * switch visibility. Text and switch callbacks write straight into that one EthernetConfig.
 * onPageDisplayed and the navigation methods assign the same instance to the CommissionController
 * singleton, so later edits show up there too. validate checks the five address fields only when
 * the discovery method is STATIC_IP, and emits one error per failing field after a signal to clear
 * old errors.
 */
package com.telmetia.stingray.commission.presentation.ipconfiguration

import android.os.Bundle
import android.text.TextUtils

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.central.devices.RC05Device
import com.telmetia.blecore.data.parameters.EthernetConfig
import com.telmetia.blecore.enums.HostProtocol
import com.telmetia.blecore.enums.IpHostProtocol
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.domain.ipconfiguration.ActionGetIpSettings
import com.telmetia.stingray.common.presentation.BaseViewModel
import com.telmetia.stingray.common.utility.ValidationUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import org.apache.commons.lang3.ArrayUtils

class CommissionIpConfigurationViewModel : BaseViewModel() {
  private var wizardRefreshHandler: WizardRefreshHandler? = null
  /**
   * Empty until configureView succeeds, and setIpSettingsToDefault refuses to run while it is
   * empty. Index 0 is the default discovery method.
   */
  private var ipSettings: Array<IpHostProtocol> = arrayOf()
  /**
   * The single config that every callback mutates. This same instance is assigned to
   * CommissionController and to the device config.
   */
  private val ethConfig = EthernetConfig()
  private val publishEthernetConfig = PublishSubject.create<EthernetConfig>()
  private val publishIpSettingsOptions = PublishSubject.create<Array<IpHostProtocol>>()
  private val publishIpSettingSelected = PublishSubject.create<Int>()
  /**
   * A BehaviorSubject, so a view that subscribes late still gets the last visibility value. The
   * other subjects only deliver events emitted after subscription.
   */
  private val publishIsStaticIpViewVisible = BehaviorSubject.create<Boolean>()
  private val publishIsIpBehindFirewallSwitchVisible = PublishSubject.create<Boolean>()
  private val publishShouldRemoveErrors = PublishSubject.create<Unit>()
  private val publishValidationError = PublishSubject.create<IpConfigurationValidationError>()

  val ethernetConfig: Observable<EthernetConfig>
    get() = publishEthernetConfig
  val ipSettingSelected: Observable<Int>
    get() = publishIpSettingSelected
  val ipSettingsOptions: Observable<Array<IpHostProtocol>>
    get() = publishIpSettingsOptions
  val shouldRemoveErrors: Observable<Unit>
    get() = publishShouldRemoveErrors
  val validationError: Observable<IpConfigurationValidationError>
    get() = publishValidationError
  val isIpBehindFirewallSwitchVisible: Observable<Boolean>
    get() = publishIsIpBehindFirewallSwitchVisible
  val isStaticIpViewVisible: Observable<Boolean>
    get() = publishIsStaticIpViewVisible

  /**
   * Completes once retrieveIpSettings succeeds and the side effects have run. A failure of that
   * Single becomes a Completable error and leaves ipSettings unchanged.
   */
  fun configureView(): Completable = Completable.fromSingle(
    ActionGetIpSettings().retrieveIpSettings()
      .doOnSuccess {
        // ipSettings must be assigned before setIpSettingsToDefault runs, or its emptiness check
        // throws.
        ipSettings = it
        setIpSettingsToDefault()
        toggleIsIpBehindFirewallSwitch()
        publishIpSettingsOptions.onNext(ipSettings)
      }
  )

  // The firewall switch is hidden for RC05 devices.
  private fun toggleIsIpBehindFirewallSwitch() {
    val alBleDevice = CommissionController.getInstance()?.currentAlBleDevice
    alBleDevice?.config
    if (alBleDevice is RC05Device) {
      publishIsIpBehindFirewallSwitchVisible.onNext(false)
    } else {
      publishIsIpBehindFirewallSwitchVisible.onNext(true)
    }
  }

  internal fun refreshWizard() {
    wizardRefreshHandler?.refresh()
  }

  fun onFixedIpAddrTextChanged(text: String) {
    ethConfig.fixedIpAddr = text
  }

  fun onDefGatewayIpAddrTextChanged(text: String) {
    ethConfig.defGatewayIpAddr = text
  }

  fun onNetmaskTextChanged(text: String) {
    ethConfig.netmask = text
  }

  fun onAltDnsAddrTextChanged(text: String) {
    ethConfig.altDnsAddr = text
  }

  fun onIpDnsAddrTextChanged(text: String) {
    ethConfig.ipDnsAddr = text
  }

  /**
   * Checked maps to IP_CLIENT and unchecked to IP_ENGAGE, which is also the default set in
   * setIpSettingsToDefault.
   */
  fun onIpBehindFirewallSwitchCheckedChange(isChecked: Boolean) {
    if (isChecked) {
      ethConfig.setHostProtocol(HostProtocol.IP_CLIENT.type)
    } else {
      ethConfig.setHostProtocol(HostProtocol.IP_ENGAGE.type)
    }
  }

  /**
   * index is a position in the array emitted by ipSettingsOptions, and a value outside it throws.
   * The static IP fields are shown only when the chosen method is STATIC_IP.
   */
  fun onIpSettingsSelected(index: Int) {
    ethConfig.setDiscoveryMethod(ipSettings[index])
    publishIsStaticIpViewVisible.onNext(ethConfig.getDiscoveryMethod() == IpHostProtocol.STATIC_IP)
  }

  /**
   * Defaults are reset and published only when the controller has no ethernetConfig yet, which is
   * the first display. On later displays the existing edits are kept and nothing is re-emitted.
   */
  fun onPageDisplayed(handler: WizardRefreshHandler) {
    wizardRefreshHandler = handler
    if (CommissionController.getInstance().ethernetConfig == null) {
      setIpSettingsToDefault()
      CommissionController.getInstance().ethernetConfig = ethConfig
      // Emits 0, because the default method is ipSettings[0] and indexOf returns the first match.
      publishIpSettingSelected.onNext(ArrayUtils.indexOf(ipSettings, ethConfig.getDiscoveryMethod()))
      publishEthernetConfig.onNext(ethConfig)
    }
  }

  /**
   * Throws IllegalStateException if configureView has not filled ipSettings or no current device
   * is set. Otherwise it clears every address to an empty string, so a STATIC_IP validate right
   * after this reports REQUIRED for all five fields.
   */
  fun setIpSettingsToDefault() {
    check(ipSettings.isNotEmpty()) { "Ip settings have not yet been retrieved, please run configureView first." }
    val alBleDevice = CommissionController.getInstance()?.currentAlBleDevice
    checkNotNull(alBleDevice) { "An active ble device is required for commissioning!" }
    ethConfig.setHostProtocol(HostProtocol.IP_ENGAGE.type)
    ethConfig.fixedIpAddr = ""
    ethConfig.defGatewayIpAddr = ""
    ethConfig.netmask = ""
    ethConfig.ipDnsAddr = ""
    ethConfig.altDnsAddr = ""
    ethConfig.setDiscoveryMethod(ipSettings[0])
  }

  /**
   * Returns true without checks for methods other than STATIC_IP. Otherwise every field is
   * checked, even after one fails, so the view can mark all bad fields at once. For example, an
   * empty netmask and an empty alternate DNS emit two REQUIRED errors and return false.
   */
  fun validate(): Boolean {
    if (ethConfig.getDiscoveryMethod() == IpHostProtocol.STATIC_IP) {
      var passedValidation = true
      // Sent before any new errors so the view drops messages left from a previous attempt.
      publishShouldRemoveErrors.onNext(Unit)

      // Fixed Ip Address
      val fixedIpAddrError = validateIpTextField(ethConfig.fixedIpAddr, IpConfigurationField.FIXED_IP_ADDR)
      if (fixedIpAddrError != null) {
        publishValidationError.onNext(fixedIpAddrError)
        passedValidation = false
      }

      // Default Gateway Ip Address
      val ipGatewayError = validateIpTextField(ethConfig.defGatewayIpAddr, IpConfigurationField.DEF_GATEWAY_IP_ADDR)
      if (ipGatewayError != null) {
        publishValidationError.onNext(ipGatewayError)
        passedValidation = false
      }

      // Netmask
      val netmaskAddrError = validateIpTextField(ethConfig.netmask, IpConfigurationField.NETMASK)
      if (netmaskAddrError != null) {
        publishValidationError.onNext(netmaskAddrError)
        passedValidation = false
      }

      // Dns Address
      val ipDnsAddrError = validateIpTextField(ethConfig.ipDnsAddr, IpConfigurationField.IP_DNS_ADDR)
      if (ipDnsAddrError != null) {
        publishValidationError.onNext(ipDnsAddrError)
        passedValidation = false
      }

      // Alt Dns Address
      val altDnsAddrError = validateIpTextField(ethConfig.altDnsAddr, IpConfigurationField.ALT_DNS_ADDR)
      if (altDnsAddrError != null) {
        publishValidationError.onNext(altDnsAddrError)
        passedValidation = false
      }
      return passedValidation
    }
    return true
  }

  /**
   * A null or empty value gives REQUIRED before the format is checked, so an empty field never
   * reports INVALID_IP_ADDRESS. A null return means the value is valid.
   */
  fun validateIpTextField(ipAddr: String?, field: IpConfigurationField): IpConfigurationValidationError? {
    if (ipAddr == null || TextUtils.isEmpty(ipAddr)) {
      return IpConfigurationValidationError(field, IpConfigurationErrorType.REQUIRED)
    } else if (!ValidationUtility.isValidIp(ipAddr)) {
      return IpConfigurationValidationError(field, IpConfigurationErrorType.INVALID_IP_ADDRESS)
    }
    return null
  }

  fun canGoNext() = true

  fun canGoPrevious() = true

  /**
   * Assigns the config to both the controller and the current device's config, then passes the
   * host protocol to the next page under the key hostProtocol.
   */
  fun doWorkBeforeGoingNext(wizardRefreshHandler: WizardRefreshHandler?) {
    // Throws IllegalStateException when no device is active, before anything is stored.
    check(CommissionController.getInstance()?.currentAlBleDevice != null) { "An active ble device is required for commissioning!" }
    CommissionController.getInstance().ethernetConfig = ethConfig
    val alBleDevice: AlBleDevice = CommissionController.getInstance().currentAlBleDevice
    alBleDevice.config.ethConfig = ethConfig
    val bundle = Bundle()
    bundle.putSerializable("hostProtocol", ethConfig.getHostProtocol())
    wizardRefreshHandler?.onWorkDoneGoNext(bundle)
  }

  /**
   * Unlike going next, this stores the config only on the controller, not on the device, and
   * passes no bundle.
   */
  fun doWorkBeforeGoingBack(wizardRefreshHandler: WizardRefreshHandler?) {
    CommissionController.getInstance().ethernetConfig = ethConfig
    wizardRefreshHandler?.onWorkDoneGoBack(null)
  }

  fun updateData(data: Bundle?) {}
}
