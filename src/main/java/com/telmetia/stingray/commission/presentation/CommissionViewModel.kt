/*
 * Drives the device-commissioning screen flow by turning user choices into one-shot UI events,
 * such as a wizard type to start, a site-settings prompt or a confirmation dialog, which the
 * screen observes. Device type selection stores the type on the commission controller, then either
 * posts the site-settings prompt or goes straight to startCommissioningProcess. The prompt's
 * answers feed back into that same method, which maps the stored type to a wizard type. The screen
 * then calls getWizardFragments with that type to build the pages. onCreate and onDestroy switch
 * the device-settings capture mode on and off around the screen's life.
 */
package com.telmetia.stingray.commission.presentation

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.central.devices.ArgosDevice
import com.telmetia.blecore.central.devices.CTEDevice
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.central.devices.JaguarDevice
import com.telmetia.blecore.central.devices.KrillDevice
import com.telmetia.blecore.central.devices.MarlinDevice
import com.telmetia.blecore.central.devices.RC05Device
import com.telmetia.blecore.central.devices.SwordfishDevice
import com.telmetia.blecore.central.devices.TopazDevice
import com.telmetia.blecore.data.GatewayConfigData
import com.telmetia.logging.AlLog
import com.telmetia.logging.event.AlActionType
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.user.data.Account
import com.telmetia.orcalib.user.data.Profile
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.utility.WizardFragmentsHelper
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.Validator
import com.telmetia.stingray.common.utility.WizardBuilder
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.WifiController
import com.telmetia.stingray.site.utility.AlSiteSettingsUtility
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import java.util.Locale

/**
 * Shared state lives in the injected controllers: commissionController holds the chosen device
 * type and analytics flags, and deviceSettingsController holds the current web device and capture
 * mode, so ordering between calls matters through them.
 */
class CommissionViewModel(
    private val commissionController: CommissionController,
    private val wizardFragmentsHelper: WizardFragmentsHelper,
    private val deviceSettingsController: DeviceSettingsController,
    alLog: AlLog,
    private val wifiController: WifiController,
    alSiteSettingsUtility: AlSiteSettingsUtility,
    private val fragmentValidator: Validator<Fragment>
) : ViewModel() {

    /**
     * Each private ActionLiveData is written only through postValue in this class and exposed
     * read-only as LiveData, so observers cannot post events themselves.
     */
    private val _startCommissioningProcess = ActionLiveData<WizardBuilder.WizardType>()
    val startCommissioningProcess: LiveData<WizardBuilder.WizardType> = _startCommissioningProcess
    private val _checkPermissionsForBarcodeReader = ActionLiveData<Unit>()
    val checkPermissionsForBarcodeReader: LiveData<Unit> = _checkPermissionsForBarcodeReader
    private val _displaySiteSettingsPrompt = ActionLiveData<Unit>()
    val displaySiteSettingsPrompt: LiveData<Unit> = _displaySiteSettingsPrompt
    private val _showConfirmationDialog = ActionLiveData<Unit>()
    val showConfirmationDialog: LiveData<Unit> = _showConfirmationDialog
    private val _showPermissionError = ActionLiveData<Unit>()
    val showPermissionError: LiveData<Unit> = _showPermissionError
    private val _setFragmentVisibility = ActionLiveData<Unit>()
    val setFragmentVisibility: LiveData<Unit> = _setFragmentVisibility
    /**
     * Carries the drawer item that validateFragment hands back when the current fragment fails
     * validation.
     */
    private val _activateDrawer = ActionLiveData<IDrawerItem<*, *>>()
    val activateDrawer: LiveData<IDrawerItem<*, *>> = _activateDrawer
    /**
     * Emitted only from finishCommissionActivity, and only for gateway devices that have both a
     * web device and config data.
     */
    private val _sendGatewayConfigData = ActionLiveData<GatewayConfigData>()
    val sendGatewayConfigData: LiveData<GatewayConfigData> = _sendGatewayConfigData
    /**
     * Pairs the facility id with the site account, and is posted only when both are non-null.
     */
    private val _showDeviceDefaultsFragment = ActionLiveData<Pair<String, Account>>()
    val showDeviceDefaultsFragment: LiveData<Pair<String, Account>> = _showDeviceDefaultsFragment

    /**
     * Cleared on every device type selection, so a fresh selection never counts as adding another
     * device.
     */
    var isAddingAnotherDevice = false

    /**
     * A non-null profile lets the fragment be shown; a null one is logged as a severe error and
     * the screen is told to report a permission error instead.
     */
    fun checkPermissions(profile: Profile?) {
        if (profile != null) {
            _setFragmentVisibility.postValue(Unit)
        } else {
            AlLog.wtf("Restart Main Activity due to NULL Engage App class")
            _showPermissionError.postValue(Unit)
        }
    }

    /**
     * Finishes a commissioning run by recording the web device and, for gateways only, forwarding
     * config data and logging a completion event.
     */
    fun finishCommissionActivity(
        providedWebDevice: AlWebDevice?,
        currentAlBleDevice: AlBleDevice?,
        providedGatewayData: GatewayConfigData?,
        useCloudSdk: Boolean
    ) {
        // Stored even when null, so a run that finishes without a web device clears any previous
        // one.
        deviceSettingsController.currWebDevice = providedWebDevice

        // All three must hold; the `is GatewayDevice` check also smart-casts currentAlBleDevice so
        // its deviceType can be read below.
        if (providedWebDevice != null && currentAlBleDevice is GatewayDevice && providedGatewayData != null) {
            _sendGatewayConfigData.postValue(providedGatewayData)

            // For example, useCloudSdk = true logs "Externally Managed", and false logs "Engage
            // Managed".
            val accountType = if (useCloudSdk) "Externally Managed" else "Engage Managed"
            // Locale.ROOT keeps the uppercase form the same on every device locale, so analytics
            // values do not vary with language settings.
            val deviceType = currentAlBleDevice.deviceType.uppercase(Locale.ROOT)
            AlLog.trackEvent(
                AlActionType.SUCCESS,
                "Commission",
                "Commissioning Complete",
                android.util.Pair.create("Device Type", deviceType),
                android.util.Pair.create("Account Type", accountType)
            )
        }
    }

    /**
     * Builds the wizard pages for one wizard type, delegating each known type to its helper
     * method; some types pass the barcode or cloud flag and others take none.
     */
    fun getWizardFragments(
        wizardType: WizardBuilder.WizardType,
        usingBarcodeReader: Boolean,
        useCloudSdk: Boolean
    ): ArrayList<Fragment> {
        // Controller data is reset before any pages are built, so each wizard starts without
        // values left from an earlier run.
        commissionController.resetData()

        val fragments = arrayListOf<Fragment>()

        return when (wizardType) {

            WizardBuilder.WizardType.ARGOS_COMMISSION ->
                wizardFragmentsHelper.getScreensForCommissionArgos(useCloudSdk)

            WizardBuilder.WizardType.CONTROL_COMMISSION ->
                wizardFragmentsHelper.getScreensForCommissionControl(usingBarcodeReader)

            WizardBuilder.WizardType.MT20W_COMMISSION ->
                wizardFragmentsHelper.getScreensForCommissionMt20w(useCloudSdk)

            WizardBuilder.WizardType.NDE_COMMISSION ->
                wizardFragmentsHelper.getScreensForCommissionNde(useCloudSdk)

            WizardBuilder.WizardType.CTE_COMMISSION ->
                wizardFragmentsHelper.getScreensForCommissionCte(useCloudSdk)

            WizardBuilder.WizardType.LE_COMMISSION ->
                wizardFragmentsHelper.getScreensForCommissionLe(useCloudSdk)

            WizardBuilder.WizardType.UWE_COMMISSION ->
                wizardFragmentsHelper.getScreensForCommissionUwe()

            WizardBuilder.WizardType.GATEWAY_COMMISSION ->
                wizardFragmentsHelper.getScreensForCommissionGateway()

            WizardBuilder.WizardType.TOPAZ_COMMISSION ->
                wizardFragmentsHelper.getScreensForCommissionTopaz()

            WizardBuilder.WizardType.RC05_COMMISSION ->
                wizardFragmentsHelper.getScreensForCommissionRc05()

            else -> fragments
        }
    }

    /**
     * Clears the stored Wi-Fi SSID and enables capture mode; onDestroy must run to turn capture
     * mode back off.
     */
    fun onCreate() {
        wifiController.resetWifiSSID()
        deviceSettingsController.setIsCaptureMode(true)
    }

    /**
     * The analytics flag is set even when the facility or account is missing, but the defaults
     * screen is requested only when both are present.
     */
    fun onCustomizeDefaultSettingsSelected(activeFacilityId: String?, siteAccount: Account?) {
        commissionController.commissionAnalytics.customizeSettingSelected = true

        if (siteAccount != null && activeFacilityId != null) {
            _showDeviceDefaultsFragment.postValue(Pair(activeFacilityId, siteAccount))
        }
    }

    fun onDestroy() {
        deviceSettingsController.setIsCaptureMode(false)
    }

    /**
     * Records the chosen type and display name, then decides whether the site-defaults prompt must
     * appear before the wizard starts.
     */
    fun onDeviceTypeSelected(
        activeFacilityId: String,
        deviceName: String?,
        deviceType: String,
        usingBarcodeReader: Boolean
    ) {
        commissionController.deviceType = deviceType
        commissionController.setDeviceTypeDisplayName(deviceName)
        isAddingAnotherDevice = false

        // this does not apply to GWE/Krill/RC05, so skipping automatically.
        // for other products, if this has already been completed for the site, skip this prompt
        val isGweOrKrillTypeDevice = deviceType.contains("GWE".lowercase(Locale.ROOT)) ||
            deviceType.contains(KrillDevice.getDeviceModel().lowercase(Locale.ROOT)) ||
            deviceType.contains(RC05Device.getDeviceModel().lowercase(Locale.ROOT))
        // Gateway-like types skip the prompt outright, and other types skip it once the site has
        // already shown it for this facility and device type; otherwise the prompt is posted and
        // its answer later calls startCommissioningProcess.
        if (isGweOrKrillTypeDevice || AlSiteSettingsUtility.isSiteDefaultDeviceSettingsPromptDisplayed(activeFacilityId, deviceType)) {
            startCommissioningProcess(usingBarcodeReader)
        } else {
            _displaySiteSettingsPrompt.postValue(Unit)
        }
    }

    /**
     * This method and onUseDefaultSettingsSelected differ only in the saved flag logged before
     * starting, true here and false there.
     */
    fun onSiteDefaultDeviceSettingsSaved(usingBarcodeReader: Boolean) {
        commissionController.commissionAnalytics.customizedSettingsSaved = true
        commissionController.commissionAnalytics.logCustomiseSiteSettingsAnalytics()
        startCommissioningProcess(usingBarcodeReader)
    }

    fun onUseDefaultSettingsSelected(usingBarcodeReader: Boolean) {
        commissionController.commissionAnalytics.customizedSettingsSaved = false
        commissionController.commissionAnalytics.logCustomiseSiteSettingsAnalytics()
        startCommissioningProcess(usingBarcodeReader)
    }

    /**
     * Branches are tried in order and the first model substring found in the stored device type
     * wins, so a type that contains two model names maps to the earlier branch. A type that
     * matches no branch posts nothing and the wizard does not start.
     */
    fun startCommissioningProcess(usingBarcodeReader: Boolean) {
        when {
            commissionController.deviceType.contains(JaguarDevice.getDeviceModel()) -> {
                // For this model, choosing the barcode reader first triggers a permission check
                // instead of starting the wizard.
                if (usingBarcodeReader) {
                    _checkPermissionsForBarcodeReader.postValue(Unit)
                } else {
                    _startCommissioningProcess.postValue(WizardBuilder.WizardType.CONTROL_COMMISSION)
                }
            }
            commissionController.deviceType.contains(SwordfishDevice.getDeviceModel()) ->
                _startCommissioningProcess.postValue(WizardBuilder.WizardType.NDE_COMMISSION)
            commissionController.deviceType.contains(CTEDevice.getDeviceModel()) ->
                _startCommissioningProcess.postValue(WizardBuilder.WizardType.CTE_COMMISSION)
            commissionController.deviceType.contains(MarlinDevice.getDeviceModel()) ->
                _startCommissioningProcess.postValue(WizardBuilder.WizardType.LE_COMMISSION)
            commissionController.deviceType.contains(GatewayDevice.getDeviceModel()) ->
                _startCommissioningProcess.postValue(WizardBuilder.WizardType.GATEWAY_COMMISSION)
            commissionController.deviceType.contains(ArgosDevice.getDeviceModel()) ->
                _startCommissioningProcess.postValue(WizardBuilder.WizardType.ARGOS_COMMISSION)
            commissionController.deviceType.contains(KrillDevice.getDeviceModel()) ->
                _startCommissioningProcess.postValue(WizardBuilder.WizardType.MT20W_COMMISSION)
            commissionController.deviceType.contains(TopazDevice.getDeviceModel()) ->
                _startCommissioningProcess.postValue(WizardBuilder.WizardType.TOPAZ_COMMISSION)
            commissionController.deviceType.contains(RC05Device.getDeviceModel()) ->
                _startCommissioningProcess.postValue(WizardBuilder.WizardType.RC05_COMMISSION)
            // The only branch keyed by a literal substring rather than a device model lookup.
            commissionController.deviceType.contains("xe360") ->
                _startCommissioningProcess.postValue(WizardBuilder.WizardType.UWE_COMMISSION)
        }
    }

    /**
     * A valid fragment leads to a confirmation dialog; an invalid one posts the given drawer item
     * back, so the screen can reactivate it.
     */
    fun validateFragment(fragment: Fragment?, drawerItem: IDrawerItem<*, *>) {
        if (fragmentValidator.isValid(fragment)) {
            _showConfirmationDialog.postValue(Unit)
        } else {
            _activateDrawer.postValue(drawerItem)
        }
    }
}
