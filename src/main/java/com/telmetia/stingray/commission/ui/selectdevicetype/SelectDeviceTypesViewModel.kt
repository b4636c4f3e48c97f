/*
 * Backs the wizard page that lists device types. onGetViewReady picks a string array by wizard
 * type and account setting, sorts it, turns each name into a list item with a model label and a
 * tag, and posts the list to displayData. Taps go to updateBundle in the gateway linking wizard
 * and to deviceTypeSelected in any other wizard. onPageDisplayed stores the WizardRefreshHandler
 * that onBundleUpdated later posts to goNext, so it has to run first. Back handling acts only in
 * the gateway linking wizard, where it clears linked devices and then either closes commissioning
 * or goes back.
 */
package com.telmetia.stingray.commission.ui.selectdevicetype

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.common.mapper.DeviceTypeAdaptor
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.WizardBuilder
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.device.domain.GatewayLinkWizardController
import com.telmetia.stingray.device.ui.DeviceTypesListAdapterItem
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility
import com.telmetia.stingray.user.utility.AlAccountSettings
import java.util.Locale

class SelectDeviceTypesViewModel (alLog: AlLog, private val resourceProvider: ResourceProvider, alAccountSettings: AlAccountSettings, private val gatewayLinkWizardController: GatewayLinkWizardController, private val commissionController: CommissionController, alDeviceSettingsUtility: AlDeviceSettingsUtility) : ViewModel() {



    /*************************************************************
     * Wizard Events and onclicks
     *************************************************************/
    fun onGetViewReady(wizardType: String) {
        val deviceArray = setDeviceList(wizardType)
        // The names are sorted before mapping, so list order follows the display names and not the
        // order of the resource array.
        val deviceList = getDeviceInfoList(FormatUtility.sortAscending(deviceArray.toList()))
        // postValue can be called from any thread, and observers get the list on the main thread.
        _displayData.postValue(deviceList)
    }

    /**
     * Matching lowercases with Locale.ROOT, so "Gateway" and "GATEWAY" both give model "GWE" and
     * the gateway tag whatever the device locale is.
     */
    private fun getDeviceInfoList(sortedList: List<String>): List<DeviceTypesListAdapterItem> {
        return sortedList.map { deviceType ->
            val model = when (deviceType.lowercase(Locale.ROOT)) {
                "gateway" -> "GWE"
                "control lock" -> "BE467/FE410"
                "le" -> "LEMB/LEMS/LEMD"
                "exit device" -> "RM/RU"
                "mtb reader" -> "MTB11/MTB15/MTKB15"
                "reader controller" -> "RC11/RC15/RCK15"
                "xe360".lowercase(Locale.ROOT) -> "XE360I/XE360B/XE360D"
                else -> null
            }
            // Names here are matched apart from the model table, so a type can have a tag but no
            // model: "NDE" gives model null and the swordfish tag, while an unlisted name gives
            // model null and tag "unknown".
            val tag = when (deviceType.lowercase(Locale.ROOT)) {
                "nde" -> DeviceTypeAdaptor.swordfish.toString()
                "gateway" -> DeviceTypeAdaptor.gateway.toString()
                "control lock" -> DeviceTypeAdaptor.jaguar.toString()
                "mt20w" -> DeviceTypeAdaptor.krill.toString()
                "exit device" -> DeviceTypeAdaptor.argos.toString()
                "le" -> DeviceTypeAdaptor.marlin.toString()
                "cte" -> DeviceTypeAdaptor.cte.toString()
                "mtb reader" -> DeviceTypeAdaptor.topaz.toString()
                "reader controller" -> DeviceTypeAdaptor.rc05.toString()
                "xe360".lowercase(Locale.ROOT) -> DeviceTypeAdaptor.uwe.toString()
                else -> "unknown"
            }
            // The original name is kept as the display text; only the lookups use the lowercased
            // copy.
            DeviceTypesListAdapterItem(deviceType, model, tag)
        }
    }



    /**
     * The same tap feeds two streams: in the gateway linking wizard the item goes to updateBundle,
     * and in every other wizard it goes to deviceTypeSelected.
     */
    fun onItemClicked(item: DeviceTypesListAdapterItem, wizardType: String) {
        AlLog.d("Selected Device type tag =  %s", item.deviceTags)
        if (wizardType == WizardBuilder.WizardType.GWE_LINKING_WIZARD.toString()) {
            _updateBundle.postValue(item)
        } else {
            _deviceTypeSelected.postValue(item)
        }
    }



    /**
     * The handler is kept even when isRefresh is false, so a later onBundleUpdated can still move
     * the wizard forward.
     */
    fun onPageDisplayed(refreshHandler: WizardRefreshHandler, isRefresh: Boolean) {
        wizardRefreshHandler = refreshHandler
        if (wizardRefreshHandler != null && isRefresh) {
            _goNext.postValue(refreshHandler)
        }
    }

    /**
     * No result is passed forward, so onWorkDoneGoNext gets null; a null handler does nothing.
     */
    fun doWorkBeforeGoingNext(handler: WizardRefreshHandler?) {
        handler?.onWorkDoneGoNext(null)
    }

    /**
     * The display name is stored first so the next page can read it, and only then is goNext
     * posted.
     */
    fun onBundleUpdated(deviceTypeDisplayName: String) {
        AlDeviceSettingsUtility.setSelectedLinkDeviceType(deviceTypeDisplayName)
        // If onPageDisplayed never ran, the handler is null and the wizard does not advance.
        wizardRefreshHandler?.let {
            _goNext.postValue(it)
        }
    }

    /**
     * For any other wizard type this does nothing at all.
     */
    fun doWorkBeforeGoingBack(wizardType: String, isCommissioning: Boolean) {
        if (wizardType == WizardBuilder.WizardType.GWE_LINKING_WIZARD.toString()) {
            // Linked devices are cleared on both branches, whether the flow closes or only steps
            // back.
            gatewayLinkWizardController.resetLinkedDevicesList()
            if (isCommissioning) {
                // The controller disconnects before closeCommissionFlow is posted, so the flow is
                // never closed while still connected.
                commissionController.disconnect()
                _closeCommissionFlow.postValue(Unit)
            } else {
                _goBack.postValue(Unit)
            }
        }
    }

    /*************************************************************
     * Device type list
     *************************************************************/
    private fun setDeviceList(wizardType: String): Array<String> {
        when (wizardType) {
            WizardBuilder.WizardType.GWE_LINKING_WIZARD.toString() -> {
                return resourceProvider.getStringArray(R.array.ui_rsi_linking_supported_devices)
            }
            else -> {
                // Outside the linking wizard, the account setting chooses between the OEM list and
                // the Engage-managed list.
                return if (AlAccountSettings.isNonEngageManaged()) {
                    resourceProvider.getStringArray(R.array.ui_device_types_oem)
                } else {
                    resourceProvider.getStringArray(R.array.ui_device_types_engage_managed)
                }
            }
        }
    }


    /*************************************************************
     * UI Events
     *************************************************************/
    val displayData: LiveData<List<DeviceTypesListAdapterItem>> get() = _displayData
    /**
     * Holds the latest list, so an observer that attaches late still gets it.
     */
    private val _displayData = MutableLiveData<List<DeviceTypesListAdapterItem>>()

    val goNext: LiveData<WizardRefreshHandler> get() = _goNext
    /**
     * Navigation and selection outputs use ActionLiveData, while the device list uses plain
     * MutableLiveData.
     */
    private val _goNext = ActionLiveData<WizardRefreshHandler>()

    val goBack: LiveData<Unit> get() = _goBack
    private val _goBack = ActionLiveData<Unit>()

    val closeCommissionFlow: LiveData<Unit> get() = _closeCommissionFlow
    private val _closeCommissionFlow = ActionLiveData<Unit>()

    val updateBundle: LiveData<DeviceTypesListAdapterItem> get() = _updateBundle
    private val _updateBundle = ActionLiveData<DeviceTypesListAdapterItem>()

    val deviceTypeSelected: LiveData<DeviceTypesListAdapterItem> get() = _deviceTypeSelected
    private val _deviceTypeSelected = ActionLiveData<DeviceTypesListAdapterItem>()

    /*************************************************************
     * Variables and Constants
     *************************************************************/
    private var wizardRefreshHandler: WizardRefreshHandler? = null

    companion object {
    }

}
