/*
 * Keeps the gateway's linked-device list, groups those devices into five firmware-update families,
 * and reports the results to the screen through LiveData. A refreshed device list enters through
 * checkIfListExpanded, which rebuilds modelsToUpdate, stamps each device with its newest firmware
 * version, and sorts and posts the list. The firmware catalogue can arrive before or after the
 * device list through mapLatestAvlFirmwares, which re-stamps both structures. Lookups return ""
 * until that catalogue is set. Long-pressing a family either fetches one model's firmware list or
 * zips several fetches and posts a choice dialog. Pausing sets a flag that makes the next
 * connected resume ask for a new link-status subscription.
 */
package com.telmetia.stingray.linkingdevices.viewmodels

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.telmetia.blecore.central.devices.ArgosDevice
import com.telmetia.blecore.central.devices.CTEDevice
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.central.devices.JaguarDevice
import com.telmetia.blecore.central.devices.MarlinDevice
import com.telmetia.blecore.central.devices.SwordfishDevice
import com.telmetia.blecore.data.parameters.gateway.LinkedDeviceReadData
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.firmware.data.Firmware
import com.telmetia.orcalib.firmware.domain.FirmwareService
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.common.utility.LogAnalytics
import com.telmetia.stingray.common.utility.VersionUtility
import com.telmetia.stingray.common.utility.WizardBuilder
import com.telmetia.stingray.device.data.DeviceState
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.GatewayFirmwareUpdateController
import com.telmetia.stingray.device.domain.GatewayLinkWizardController
import com.telmetia.stingray.device.domain.ManageLinkedDevicesContract
import com.telmetia.stingray.device.domain.ManageLinkedDevicesController
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility
import com.telmetia.stingray.firmware.data.GatewayFirmwareDetailModel
import com.telmetia.stingray.firmware.data.GatewayFirmwareUpdateModel

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.TreeMap

import org.koin.core.component.KoinComponent

/**
 * Gets onPause, onResume and onDestroy only after it has been added to a lifecycle as an observer.
 * Strings come from the application context, so no view or activity reference is held.
 */
class GatewayManageLinkedDevicesViewModel(application: Application) :
    AndroidViewModel(application),
    KoinComponent,
    DefaultLifecycleObserver {

    /**
     * Starts true and is changed only by setUpdateGatewayFeatureSupported. It decides whether
     * updateListFragment shows the last-refreshed time and posts _isUpdateFwByGatewaySupport.
     */
    private var isUpdateFwByGatewaySupported = true
    /**
     * Newest firmware per device type, replaced as a whole by mapLatestAvlFirmwares. While it is
     * empty, fetchLatestFirmwareVersion and fetchLatestFirmwareLink return "".
     */
    private var latestAvlFirmwares: ArrayList<Firmware> = arrayListOf()
    /**
     * Replaced as a whole by checkIfListExpanded. mapLatestAvlFirmwares and
     * updateLinkedDoorNumbers dereference it with !!, so it must not be set to null before they
     * run.
     */
    var linkedDevices: ArrayList<LinkedDeviceReadData>? = arrayListOf<LinkedDeviceReadData>()
    val deleteList: ArrayList<LinkedDeviceReadData>? = arrayListOf<LinkedDeviceReadData>()
    /**
     * Set together with actionModeEnabled by onCreateActionMode and read back through
     * checkCalGroupPositionEnabled.
     */
    var calGroupPositionEnabled = false
    private val compositeDisposable = CompositeDisposable()
    private var actionModeEnabled = false
    /**
     * Each call to generateModelsList assigns a new list, so earlier selections are dropped. The
     * same instance is posted to setUpAdapter and gweDeviceUpdateList, so observers see later
     * changes to its elements, such as selection flags and firmware fields, without a new post.
     */
    var modelsToUpdate: ArrayList<GatewayFirmwareUpdateModel> = arrayListOf()
        private set
    /**
     * While this is null, every call forwarded to it is skipped, and refreshList does nothing.
     */
    var manageLinkFragmentToGateWayController: ManageLinkedDevicesContract.toManageLinkController? =
        null

    /**
     * Set by onPause and cleared only by a resume that finds the device connected.
     */
    private var shouldFetchLinkStatus = false

    // Firmware downloaded list against all supported device.
    private var controlFirmwareList: ArrayList<Firmware>? = null
    /**
     * Null until mapFirmwareList stores a list for that firmware model. getFirmwareDownloadsList
     * returns null for a model whose fetch has not succeeded yet.
     */
    private var ndeFirmwareList: ArrayList<Firmware>? = null
    private var leFirmwareList: ArrayList<Firmware>? = null
    private var cteFirmwareList: ArrayList<Firmware>? = null
    private var lebFirmwareList: ArrayList<Firmware>? = null
    private var ndebFirmwareList: ArrayList<Firmware>? = null
    private var controlbFirmwareList: ArrayList<Firmware>? = null
    private var controlbmFirmwareList: ArrayList<Firmware>? = null
    private var exitDevFWList: ArrayList<Firmware>? = null

    //LiveData objects
    private val _setProgress = MutableLiveData<Boolean>()
    private val _setUpAdapter = MutableLiveData<ArrayList<GatewayFirmwareUpdateModel>>()
    private val _onResume = MutableLiveData<String>()
    private val _linkedDevicesUpdateList = MutableLiveData<ArrayList<LinkedDeviceReadData>>()
    private val _emptyText = MutableLiveData<String>()
    private val _lastRefreshedTime = MutableLiveData<String>()
    private val _isUpdateFwByGatewaySupport = MutableLiveData<Boolean>()
    private val _fabViewVisibility = MutableLiveData<Boolean>()
    private val _dismissProgress = MutableLiveData<Boolean>()
    private val _gweDeviceUpdateList = MutableLiveData<ArrayList<GatewayFirmwareUpdateModel>>()
    /**
     * The first value is the visibility of the model-list layout and the second is the visibility
     * of the last-refreshed time. Both hold View visibility constants.
     */
    private val _modelListLayoutLastRefreshedTimeVisibility = MutableLiveData<Pair<Int, Int>>()
    /**
     * Holds the gateway model string together with the detail model that was long-pressed. It is
     * posted after that model's firmware list has been cached.
     */
    private val _showSelectionDialog = MutableLiveData<Pair<String, GatewayFirmwareDetailModel>>()
    private val _getFirmwaresForSelectedModelType = MutableLiveData<GatewayFirmwareDetailModel>()
    private val _showError = MutableLiveData<Throwable>()
    private val _subscribeToLinkStatus = MutableLiveData<Boolean>()
    private val _invalidateOptionsMenu = MutableLiveData<Boolean>()
    private val _launchLinkingViewForIpMode = MutableLiveData<Boolean>()
    private val _updateAdapter = MutableLiveData<Boolean>()
    private val _startGatewayLinkingWizard = MutableLiveData<Bundle>()
    private val _displayMultipleFirmwaresList = MutableLiveData<GatewayFirmwareUpdateModel>()
    private val _showErrorNoFirmwares = MutableLiveData<Boolean>()
    /**
     * Maps a title per generation to its firmware list. The model name is carried alongside for
     * the dialog.
     */
    private val _showFirmwareUpdateDialog = MutableLiveData<Pair<Map<String, List<Firmware>>, String>>()
    /**
     * Holds the BLE and non-BLE firmware lists together with the family model they were fetched
     * for.
     */
    private val _showFirmwareDialog = MutableLiveData<Pair<CombinedFirmwareLists, GatewayFirmwareUpdateModel>>()
    private val _gweDeviceTypeAdapterNotify = MutableLiveData<Boolean>()

    val fabViewVisibility: LiveData<Boolean>
        get() = _fabViewVisibility

    val setProgress: LiveData<Boolean>
        get() = _setProgress
    val setUpAdapter: LiveData<ArrayList<GatewayFirmwareUpdateModel>>
        get() = _setUpAdapter
    val onResume: LiveData<String>
        get() = _onResume
    val linkedDevicesUpdateList: LiveData<ArrayList<LinkedDeviceReadData>>
        get() = _linkedDevicesUpdateList

    val emptyText: LiveData<String>
        get() = _emptyText
    val lastRefreshedTime: LiveData<String>
        get() = _lastRefreshedTime
    val isUpdateFwByGatewaySupport: LiveData<Boolean>
        get() = _isUpdateFwByGatewaySupport
    val dismissProgress: LiveData<Boolean>
        get() = _dismissProgress
    val gweDeviceUpdateList: LiveData<ArrayList<GatewayFirmwareUpdateModel>>
        get() = _gweDeviceUpdateList
    val modelListLayoutLastRefreshedTimeVisibility: LiveData<Pair<Int, Int>>
        get() = _modelListLayoutLastRefreshedTimeVisibility
    val showSelectionDialog: LiveData<Pair<String, GatewayFirmwareDetailModel>>
        get() = _showSelectionDialog
    val getFirmwaresForSelectedModelType: LiveData<GatewayFirmwareDetailModel>
        get() = _getFirmwaresForSelectedModelType
    val showError: LiveData<Throwable>
        get() = _showError
    val subscribeToLinkStatus: LiveData<Boolean>
        get() = _subscribeToLinkStatus
    val invalidateOptionsMenu: LiveData<Boolean>
        get() = _invalidateOptionsMenu
    val launchLinkingViewForIpMode: LiveData<Boolean>
        get() = _launchLinkingViewForIpMode
    val updateAdapter: LiveData<Boolean>
        get() = _updateAdapter
    val startGatewayLinkingWizard: LiveData<Bundle>
        get() = _startGatewayLinkingWizard
    val displayMultipleFirmwaresList: LiveData<GatewayFirmwareUpdateModel>
        get() = _displayMultipleFirmwaresList
    val showErrorNoFirmwares: LiveData<Boolean>
        get() = _showErrorNoFirmwares
    val showFirmwareUpdateDialog: LiveData<Pair<Map<String, List<Firmware>>, String>>
        get() = _showFirmwareUpdateDialog
    val showFirmwareDialog: LiveData<Pair<CombinedFirmwareLists, GatewayFirmwareUpdateModel>>
        get() = _showFirmwareDialog
    val gweDeviceTypeAdapterNotify: LiveData<Boolean>
        get() = _gweDeviceTypeAdapterNotify

    /**
     * Stays null until setLocale runs. It is passed as it is to the date formatter in
     * updateListFragment.
     */
    private var currentLocale: Locale? = null

    companion object {}

    override fun onPause(owner : LifecycleOwner) {
        super.onPause(owner)
        // Marks that link-status updates may have been missed while paused, so the next resume can
        // ask for a new subscription.
        shouldFetchLinkStatus = true
    }

    override fun onResume(owner : LifecycleOwner) {
        super.onResume(owner)
        // Posts the current web device's name on every resume so the title stays current.
        _onResume.postValue(DeviceSettingsController.getInstance().getCurrWebDevice().getName())

        // Re-post the cached list, if there is one.
        linkedDevices?.let {
            _linkedDevicesUpdateList.postValue(it)
        }

        // The flag is cleared only when a connection exists. A resume while disconnected keeps the
        // request pending for a later resume.
        if (shouldFetchLinkStatus && DeviceSettingsController.getInstance().isConnected()) {
            shouldFetchLinkStatus = false
            _subscribeToLinkStatus.postValue(true)
        }
    }

    override fun onDestroy(owner : LifecycleOwner) {
        super.onDestroy(owner)
        // Resets state held by shared singletons so that a later screen does not inherit this
        // screen's device state or its selected link type.
        DeviceListController.getInstance().setDeviceState(DeviceState.NONE)
        AlDeviceSettingsUtility.resetSelectedLinkDeviceType()
        // Clearing keeps the CompositeDisposable usable, so subscriptions started after this
        // still deliver.
        compositeDisposable.clear()
    }

    fun onCreateActionMode(actionMode: Boolean, canShowCalGroupPosition: Boolean) {
        actionModeEnabled = actionMode
        calGroupPositionEnabled = canShowCalGroupPosition
    }

    /**
     * Stores the list under "LinkedDevicesExtra". Nothing is written when linkedDevices is null.
     */
    fun onSaveInstanceState(outState: Bundle) {
        linkedDevices?.let { outState.putParcelableArrayList("LinkedDevicesExtra", it) }
    }

    fun unSubscribeGatewayLinkStatus() {
        manageLinkFragmentToGateWayController?.unSubscribeGatewayLinkStatus()
    }

    fun isManageLinkController(): Boolean {
        return manageLinkFragmentToGateWayController != null
    }

    fun checkCalGroupPositionEnabled(): Boolean {
        return calGroupPositionEnabled
    }

    fun isActionModeEnabled(): Boolean {
        return actionModeEnabled
    }

    /**
     * Returns the live list reference, not a copy, so changes made by the caller affect this view
     * model's state.
     */
    fun configureView(): ArrayList<LinkedDeviceReadData>? {
        return linkedDevices
    }

    fun onFABClick() {
        manageLinkFragmentToGateWayController?.onFABClick(getApplication<Application>().applicationContext)
    }

    fun notifyControllerOnDelete(linkedDeviceIdList: ArrayList<LinkedDeviceReadData>) {
        // An empty list is never forwarded, so the controller only hears about deletions that
        // actually happened.
        if (linkedDeviceIdList.isNotEmpty()) {
            manageLinkFragmentToGateWayController?.onLinkedDevicesDeleted(linkedDeviceIdList)
        }
    }

    /**
     * The order matters. linkedDevices must be assigned before generateModelsList, because
     * generateUpdateModel and isDeviceLinked read the field rather than the argument.
     * associateWithLatestAvlFirmware then changes the same device objects in place before they are
     * sorted and posted.
     */
    fun checkIfListExpanded(
        newLinkedDevices: ArrayList<LinkedDeviceReadData>,
        canChangeAdapterList: Boolean
    ) {
        /* List From refresh . Update existing list here . */
        linkedDevices = newLinkedDevices
        /* Generating all Gateway Models */
        generateModelsList()
        // Posted after the models exist, so the family adapter is told to refresh only once
        // modelsToUpdate has been rebuilt.
        _gweDeviceTypeAdapterNotify.postValue(true)

        /* Map Latest available Firmwares to the list of Gateways.*/
        associateWithLatestAvlFirmware(newLinkedDevices, newLinkedDevices.size)

        /* Update Adapter List in Fragment on main Thread */
        updateListFragment(newLinkedDevices, canChangeAdapterList)
    }

    /**
     * Walks indices 0 until size over the given list. A null list with size 0 does nothing, and a
     * null list with a positive size throws through the !!. Devices without an extendedStatus keep
     * their current latestFwAvailable.
     */
    private fun associateWithLatestAvlFirmware(
        latestAvlList: ArrayList<LinkedDeviceReadData>?,
        size: Int
    ) {
        for (i in 0 until size) {
            // Only devices with an extended status carry a model to match against.
            if (latestAvlList!![i].extendedStatus != null) {
                val model = latestAvlList[i].extendedStatus.mdl
                // The reported model is turned into a firmware model key by the controller before
                // the catalogue lookup. The device gets "" when the catalogue has no matching
                // type.
                val deviceOrcaModel = ManageLinkedDevicesController.getInstance().getOrcaModel(model)
                // Extract from the latest Firmware model list
                latestAvlList[i].latestFwAvailable =
                        fetchLatestFirmwareVersion(deviceOrcaModel)
            }
        }
    }

    /**
     * When the list is null or shouldUpdateLink is false, only the progress-dismissal check at the
     * end runs.
     */
    fun updateListFragment(
        allDevicesList: ArrayList<LinkedDeviceReadData>?,
        shouldUpdateLink: Boolean
    ) {
        if (allDevicesList != null) {
            if (shouldUpdateLink) {
                // Sorts in place, using a LinkedDeviceReadData instance as the Comparator. The
                // same list object is then posted, so observers receive it in sorted order.
                Collections.sort(allDevicesList, LinkedDeviceReadData())
                _linkedDevicesUpdateList.postValue(allDevicesList)

                // Reset the empty text
                _emptyText.postValue("")

                if (!isUpdateFwByGatewaySupported) {
                    // If feature toggle is off, hide last refreshed time
                    _modelListLayoutLastRefreshedTimeVisibility.postValue(Pair(View.GONE, View.GONE))
                } else {
                    _modelListLayoutLastRefreshedTimeVisibility.postValue(Pair(View.VISIBLE, View.VISIBLE))
                    // The time is formatted in 12-hour form with an AM/PM marker, then upper-cased
                    // with the default locale.
                    _lastRefreshedTime.postValue(
                        FormatUtility.getDateTimeStringUtility(
                            Calendar.getInstance().time,
                            "MM/dd/yyyy, hh:mm aa", currentLocale, true
                        ).uppercase(Locale.getDefault())
                    )
                }

                if (isUpdateFwByGatewaySupported) {
                    _isUpdateFwByGatewaySupport.postValue(true)
                }

            }
        }
        // Progress is dismissed only when the controller is not reading gateway configuration.
        // Otherwise the indicator is left showing for that reading to finish.
        if (!ManageLinkedDevicesController.getInstance().isReadingGweConfigData()) {
            _dismissProgress.postValue(true)
        }
    }
    /**
     * Builds exactly five families in the fixed order control, LE, NDE, Argos and CTE, and that is
     * the order the adapter shows. Progress is set to true here, but this method never clears it.
     */
    fun generateModelsList(): ArrayList<GatewayFirmwareUpdateModel> {
        _setProgress.postValue(true)
        modelsToUpdate = arrayListOf()

        // Creating Control Gateway Model. It includes control models.
        val name: String = getApplication<Application>().applicationContext.getString(R.string.ui_controlLocks)
        val deviceType: String = getApplication<Application>().applicationContext
                .getString(R.string.ui_device_types_control_lock)
        // The control family matches devices by the control gateway model but looks up firmware by
        // the device model. The other four families use the same value for both.
        val gateWayModel: String = JaguarDevice.getCtrlGatewayModel()
        val orcaModel: String = JaguarDevice.getDeviceModel()
        modelsToUpdate.add(generateUpdateModel(name, deviceType, gateWayModel, orcaModel))

        // Creating LE Gateway Model. It includes LE models.
        val leName: String = getApplication<Application>().applicationContext.getString(R.string.ui_leLocks)
        val leDeviceType: String = getApplication<Application>().applicationContext.getString(R.string.ui_device_types_le)
        val leGatewayModel: String = MarlinDevice.getDeviceModel()
        val leOrcaModel: String = MarlinDevice.getDeviceModel()
        modelsToUpdate.add(generateUpdateModel(leName, leDeviceType, leGatewayModel, leOrcaModel))

        // Creating NDE Gateway Model. It includes NDE models.
        val ndeName: String = getApplication<Application>().applicationContext.getString(R.string.ui_ndeLocks)
        val ndeDeviceType: String = getApplication<Application>().applicationContext.getString(R.string.ui_device_types_nde)
        val ndeGatewayModel: String = SwordfishDevice.getDeviceModel()
        val ndeOrcaModel: String = SwordfishDevice.getDeviceModel()
        modelsToUpdate.add(generateUpdateModel(ndeName, ndeDeviceType, ndeGatewayModel, ndeOrcaModel))

        // Creating Argos Gateway Model. It includes Argos models.
        val argosName: String = getApplication<Application>().applicationContext.getString(R.string.ui_argosDevices)
        val argosDeviceType: String = getApplication<Application>().applicationContext.getString(R.string.ui_device_types_argos)
        val argosGatewayModel: String = ArgosDevice.getDeviceModel()
        val argosOrcaModel: String = ArgosDevice.getDeviceModel()
        modelsToUpdate.add(generateUpdateModel(argosName, argosDeviceType, argosGatewayModel, argosOrcaModel))

        // Creating CTE Gateway Model. It includes CTE models.
        val cteName: String = getApplication<Application>().applicationContext.getString(R.string.ui_cteLocks)
        val cteDeviceType: String = getApplication<Application>().applicationContext.getString(R.string.ui_device_types_cte)
        val cteGatewayModel: String = CTEDevice.getDeviceModel()
        val cteOrcaModel: String = CTEDevice.getDeviceModel()
        modelsToUpdate.add(generateUpdateModel(cteName, cteDeviceType, cteGatewayModel, cteOrcaModel))

        _setUpAdapter.postValue(modelsToUpdate)
        return modelsToUpdate
    }

    /**
     * Builds one family from linkedDevices. Every linked device whose modelType contains
     * gatewayModel becomes a detail entry with its own firmware model key and latest version. The
     * family's linked flag is true when any such device exists.
     */
    private fun generateUpdateModel(
        name: String,
        deviceType: String,
        gatewayModel: String,
        orcaModel: String
    ): GatewayFirmwareUpdateModel {
        val isDeviceLinked: Boolean = isDeviceLinked(gatewayModel)
        val updateModel = GatewayFirmwareUpdateModel(name, deviceType, false, isDeviceLinked, false)

        // Uses the list already on the model if there is one, otherwise starts a new one. Either
        // way the result is assigned back before returning.
        var firmwareList: ArrayList<GatewayFirmwareDetailModel>? = updateModel.gatewayFirmwareDetailList
        if (firmwareList == null) {
            firmwareList = arrayListOf()
        }

        if (linkedDevices != null && linkedDevices!!.isNotEmpty()) {

            for (linkedDevice in linkedDevices!!) {
                val modelType: String = linkedDevice.modelType

                // Matching is by substring, so every modelType that contains the family's gateway
                // model, including suffixed variants, lands in this family.
                if (modelType.contains(gatewayModel)) {

                    val linkedDeviceModelType: String = linkedDevice.modelType
                    val lowerCase = linkedDeviceModelType.lowercase(Locale.getDefault())
                    val controlModel: String = if (lowerCase.contains("control")) {
                        getControlOrcaModel(linkedDeviceModelType)
                    } else {
                        ""
                    }
                    var deviceOrcaModel = orcaModel
                    // A BLE-credential variant gets a "b" appended to the family's firmware model.
                    if (isBleCredentialSupportedModel(linkedDeviceModelType)) {
                        deviceOrcaModel = orcaModel + "b"
                    }

                    // For control devices the generation-specific key replaces any BLE suffix. For
                    // example, modelType "controlb" contains "control", getControlOrcaModel gives
                    // "be467b", and that key wins over orcaModel + "b".
                    deviceOrcaModel = controlModel.ifEmpty { deviceOrcaModel }
                    val firmwareDetailModel = GatewayFirmwareDetailModel(
                            linkedDevice.modelType, deviceOrcaModel,
                            isDeviceLinked(linkedDevice.modelType),
                    )
                    // Fetch the latest firmware version available for each type of device
                    firmwareDetailModel.latestFirmwareVersion = fetchLatestFirmwareVersion(firmwareDetailModel.orcaModel)
                    // Dont add duplicate for control device A & B.
                    var isDuplicate = false
                    // Entries are deduplicated by gatewayModel, and the first linked device with a
                    // given modelType wins.
                    for (model in firmwareList) {

                        if (model.gatewayModel == firmwareDetailModel.gatewayModel) {
                            isDuplicate = true
                            break
                        }
                    }
                    if (!isDuplicate) {
                        firmwareList.add(firmwareDetailModel)
                    }
                }
            }
        }
        updateModel.gatewayFirmwareDetailList = firmwareList
        return updateModel
    }

    /**
     * Both checks are needed because "controlbm" ends in "m", not "b". For example, "leb" and
     * "controlbm" return true, while "nde" returns false.
     */
    fun isBleCredentialSupportedModel(modelType: String): Boolean {
            return modelType.endsWith("b") || modelType.endsWith("bm")
    }

    // Maps a control gateway model to the firmware model of its generation.
    fun getControlOrcaModel(modelType: String): String =
        when {
            // "bm" does not end with "b", so the two branches never overlap. For example,
            // "controlbm" maps to "be467bm", and any other modelType without a suffix falls
            // through to "be467".
            modelType.endsWith("b") -> {
                "be467b"
            }
            modelType.endsWith("bm") -> {
                "be467bm"
            }
            else -> {
                "be467"
            }
    }

    /**
     * Starts a rescan through the shared controller, but only while a fragment controller is
     * attached.
     */
    fun refreshList() {
        if (manageLinkFragmentToGateWayController != null) {
            ManageLinkedDevicesController.getInstance().onButtonRefreshScanSelected()
        }
    }

    /**
     * Returns true when any linked modelType contains gatewayModel as a substring, and false when
     * linkedDevices is null or empty.
     */
    private fun isDeviceLinked(gatewayModel: String): Boolean {
        if (linkedDevices != null) {
            for (device in linkedDevices!!) {
                val deviceModel = device.modelType
                if (deviceModel.contains(gatewayModel)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Posts only when no family is selected. An empty modelsToUpdate also counts as none selected.
     */
    fun invalidateOptionsMenu() {
        // Only refresh the menu when no model is selected any more.
        var noneSelected = true
        for (model in modelsToUpdate) {
            if (model.isSelected) {
                noneSelected = false
            }
        }
        if (noneSelected) {
            _invalidateOptionsMenu.postValue(true)
        }
    }

    /**
     * Replaces the catalogue, then re-stamps the latest version and link of every detail model and
     * the latestFwAvailable of every linked device. It needs linkedDevices to be non-null and must
     * run after generateModelsList for the families to be filled in.
     */
    fun mapLatestAvlFirmwares(newFwList: ArrayList<Firmware>, canChangeAdapterList: Boolean) {
        latestAvlFirmwares = newFwList

        AlLog.d("********* Firmware list size:  %d", newFwList.size)

        for (updateModel in modelsToUpdate) {
            if (updateModel.gatewayFirmwareDetailList != null) {
                for (gatewayModel in updateModel.gatewayFirmwareDetailList!!) {
                    gatewayModel.latestFirmwareVersion = fetchLatestFirmwareVersion(gatewayModel.orcaModel)
                    gatewayModel.firmwareLink = fetchLatestFirmwareLink(gatewayModel.orcaModel)
                }
            }
        }

        // add latest firmware available for each low level device
        associateWithLatestAvlFirmware(linkedDevices, linkedDevices!!.size)
        updateListFragment(linkedDevices, canChangeAdapterList)
    }

    /**
     * The first firmware whose device type matches, ignoring case, is used. It returns "" when
     * there is no match.
     */
    private fun fetchLatestFirmwareVersion(deviceType: String): String {
        for (firmware in latestAvlFirmwares) {
            if (firmware.getDeviceType().equals(deviceType, true)) {
                return firmware.version
            }
        }
        return ""
    }

    /**
     * Returns the first matching firmware's "self" link, or "" when no device type matches.
     */
    fun fetchLatestFirmwareLink(deviceType: String): String {
        for (firmware in latestAvlFirmwares) {
            if (firmware.getDeviceType().equals(deviceType, true)) {
                return firmware.getLinkURL("self")
            }
        }
        return ""
    }

    fun fabClickListener() {
        val configData = DeviceSettingsController.getInstance().getGatewayConfigData()
        val mode = configData.gatewayDeviceInfo.gatewayParameters.hostProtocol
        // A comparison result of -1 means the gateway's main firmware is older than the first
        // version with link-status support. Those gateways get the IP-mode linking view, and all
        // others get the linking wizard.
        if (VersionUtility.compareStatic(
                configData.gatewayDeviceInfo.firmwareParameters.mainFirmware,
                getApplication<Application>().applicationContext
                        .getString(R.string.firstFirmwareVersionThatSupportsLinkStatus)
            ) == -1
        ) {
            _launchLinkingViewForIpMode.postValue(true)
        } else {
            val bundle = Bundle().apply {
                putString("wizard_type", WizardBuilder.WizardType.GWE_LINKING_WIZARD.toString())
                putSerializable("gwe_host_protocol", mode)
            }
            // In RSI mode, existing link IDs are registered with the wizard controller before the
            // wizard starts.
            if (mode == GatewayDevice.GatewayMode.RsiMode) {
                if (linkedDevices != null && linkedDevices!!.isNotEmpty()) {
                    updateLinkedDoorNumbers()
                }
            }
            _startGatewayLinkingWizard.postValue(bundle)
        }
    }

    private fun updateLinkedDoorNumbers() {
        for (linkedDevice in linkedDevices!!) {
            if (linkedDevice.linkId != null) {
                val linkId: String = linkedDevice.linkId
                // Link IDs are parsed as hexadecimal, so "1A" becomes 26. A value that is not hex
                // throws NumberFormatException.
                GatewayLinkWizardController.getInstance().updateLinkedDevicesList(linkId.toInt(16))
            }
        }
    }

    fun getIsUpdateFwByGatewaySupported(): Boolean {

        return !isUpdateFwByGatewaySupported
    }

    /**
     * Reads isSelected from the model as it was passed in, so the caller must toggle it first. A
     * model that indexOf cannot find, by equals, is ignored.
     */
    fun onUpdateFirmwareModelSelected(updateModel: GatewayFirmwareUpdateModel) {
        AlLog.d(
            "********* Received selection on model :::: %s, \nFirmwareUpdateModel :::: %s",
            updateModel.name, updateModel.toString()
        )
        val index = modelsToUpdate.indexOf(updateModel)
        if (index >= 0) {
            if (!updateModel.isSelected) {
                // Not selected: clear the chosen firmware details.
                for (linkedDeviceModel in modelsToUpdate[index].gatewayFirmwareDetailList!!) {
                    // Deselecting clears the chosen version, link and location on every detail
                    // entry of the family.
                    linkedDeviceModel.firmwareVersion = ""
                    linkedDeviceModel.firmwareLink = ""
                    linkedDeviceModel.firmwareLocation = ""
                }
            } else {
                // Selected: use the latest available firmware.
                for (model in modelsToUpdate[index].gatewayFirmwareDetailList!!) {
                    // Selecting fills every entry with the catalogue's latest link and version. An
                    // entry gets "" when the catalogue has no match.
                    model.firmwareLink = fetchLatestFirmwareLink(model.orcaModel)
                    model.firmwareVersion = fetchLatestFirmwareVersion(model.orcaModel)
                }
            }
        }
    }

    fun onPrepareOptionsMenu(update: MenuItem) {
        // Show update menu if model is selected by user.
        if (GatewayFirmwareUpdateModel.isAnyDeviceSelectedForUpdate(modelsToUpdate)) {
            update.isVisible = true
            _fabViewVisibility.postValue(false)
        } else {
            update.isVisible = false
            _fabViewVisibility.postValue(true)
        }
    }

    fun getLatestFirmwareAvailable() {
        GatewayFirmwareUpdateController.getInstance().getLatestFirmwareAvailable()
    }

    fun setRefresh() {
        manageLinkFragmentToGateWayController?.setRefresh()
    }


    /**
     * Matches gatewayModel ignoring case across every family. Each match sets the chosen version
     * and link, marks the family selected, and posts an adapter refresh once per matching entry.
     */
    fun updateDeviceList(
        firmwareVersion: String?,
        firmwareLink: String,
        gatewayModel: String
    ) {
        // Update all models that have been updated by the user and change their firmware versions and links.
        for (model in modelsToUpdate) {
            for (firmwareDetailModel in model.gatewayFirmwareDetailList!!) {
                if (firmwareDetailModel.gatewayModel.equals(gatewayModel, true)) {
                    firmwareDetailModel.firmwareVersion = firmwareVersion
                    firmwareDetailModel.firmwareLink = firmwareLink
                    model.isSelectedOnLongPress = true
                    model.isSelected = true
                    _updateAdapter.postValue(true)
                }
            }
        }
    }

    /**
     * Keys are gatewayModel values, so repeated models collapse into one. Exactly one distinct
     * model fetches firmware directly. Zero models, or more than one, opens the multiple-firmware
     * path.
     */
    fun onUpdateFirmwareModelLongPress(model: GatewayFirmwareUpdateModel) {
        // check all the devices linked from the same type
        val linkAvailable = HashMap<String, Boolean>()
        for (gatewayModel in model.gatewayFirmwareDetailList) {
            linkAvailable[gatewayModel.gatewayModel] = gatewayModel.isLinked
        }

        for (key in linkAvailable.keys) {
            // One analytics event is logged per distinct gateway model.
            LogAnalytics.longPressOnDeviceModel(key)
        }
        if (linkAvailable.isEmpty() || linkAvailable.size > 1) {
            // send the list to show selection dialog
            _displayMultipleFirmwaresList.postValue(model)
        } else {
            AlLog.d("******* Initiate call to fetch list of firmwares for selected device type. %s: ", model.name)
            _getFirmwaresForSelectedModelType.postValue(model.gatewayFirmwareDetailList[0])
        }
    }

    /**
     * Shows progress, fetches the firmware list for the model key and caches it through
     * mapFirmwareList. It then asks for the selection dialog. The subscription is held in
     * compositeDisposable.
     */
    fun getFirmwaresForSelectedModelType(model: String, gatewayModel: String, selectedModel: GatewayFirmwareDetailModel) {
        _setProgress.postValue(true)
        compositeDisposable.add(FirmwareService.getFirmwareList(model)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ firmwares: ArrayList<Firmware> ->
                    if (!ManageLinkedDevicesController.getInstance().isReadingGweConfigData()) {
                        _dismissProgress.postValue(true)
                    }
                    // Caches the list before the dialog is posted, so getFirmwareDownloadsList can
                    // return it when the dialog reads it.
                    mapFirmwareList(model, firmwares)
                    _showSelectionDialog.postValue(Pair(gatewayModel, selectedModel))
                }, { error ->
                    _showError.postValue(error)
                }))
    }

    /**
     * The key is lower-cased before matching, and unknown keys are ignored. Each stored list is a
     * new ArrayList, so later changes to the argument do not touch the cache.
     */
    fun mapFirmwareList(model: String, firmwareList: ArrayList<Firmware>) {
        AlLog.d(
                "********* Firmwares specific to deviceType:  %s",
                firmwareList.size
        )
        if (!TextUtils.isEmpty(model)) {
            when (model.lowercase(Locale.getDefault())) {
                "be467" -> controlFirmwareList = ArrayList(firmwareList)
                "nde" -> ndeFirmwareList = ArrayList(firmwareList)
                "le" -> leFirmwareList = ArrayList(firmwareList)
                "cte" -> cteFirmwareList = ArrayList(firmwareList)
                "leb" -> lebFirmwareList = ArrayList(firmwareList)
                "ndeb" -> ndebFirmwareList = ArrayList(firmwareList)
                "be467b" -> controlbFirmwareList = ArrayList(firmwareList)
                "be467bm" -> controlbmFirmwareList = ArrayList(firmwareList)
                "rmru" -> exitDevFWList = ArrayList(firmwareList)
            }
        }
    }

    /**
     * Flags are checked in a fixed order and the first true one wins. When no flag is set, a new
     * empty list is returned instead of null.
     */
    fun getFirmwareDownloadsList(deviceToUpdateOnLongPress: GatewayFirmwareDetailModel): ArrayList<Firmware>? {
        if (deviceToUpdateOnLongPress.isNdeDevice) {
            return ndeFirmwareList
        }
        if (deviceToUpdateOnLongPress.isNdebDevice) {
            return ndebFirmwareList
        }
        if (deviceToUpdateOnLongPress.isLeDevice) {
            return leFirmwareList
        }
        if (deviceToUpdateOnLongPress.isLebDevice) {
            return lebFirmwareList
        }
        if (deviceToUpdateOnLongPress.isCteDevice) {
            return cteFirmwareList
        }
        if (deviceToUpdateOnLongPress.isControlDevice) {
            return controlFirmwareList
        }
        if (deviceToUpdateOnLongPress.isControlbDevice) {
            return controlbFirmwareList
        }
        if (deviceToUpdateOnLongPress.isControlbmDevice) {
            return controlbmFirmwareList
        }
        if (deviceToUpdateOnLongPress.isAnExitDevice) {
            return exitDevFWList
        }

        // All combinations have been checked for, but just in case
        return arrayListOf()
    }

    fun updateMultipleFirmwareList(model: GatewayFirmwareUpdateModel) {
        // Families are told apart by name: a name containing the control gateway model, ignoring
        // case, takes the three-generation path.
        if (model.name.lowercase(Locale.getDefault()).contains(JaguarDevice.getCtrlGatewayModel().lowercase(Locale.getDefault()))) {
            // gather all generations into a map
            val generations: MutableSet<String> = HashSet()
            for (gatewayFirmwareDetailModel in model.gatewayFirmwareDetailList) {
                val gatewayModel: String =
                    gatewayFirmwareDetailModel.gatewayModel.lowercase(Locale.getDefault())
                // Only these three exact gateway models add a generation. Other models are left
                // out of the dialog's keys.
                when (gatewayModel) {
                    "control" -> generations.add("Gen A")
                    "controlb" -> generations.add("Gen B")
                    "controlbm" -> generations.add("Gen BM")
                }
            }
            // All three generation lists are fetched and zipped, and any single failure routes to
            // the error callback. There is no observeOn here, so the callbacks rely on postValue
            // being usable from any thread.
            compositeDisposable.add(
                Single.zip(
                    FirmwareService.getFirmwareList("be467"),
                    FirmwareService.getFirmwareList("be467b"),
                    FirmwareService.getFirmwareList("be467bm")
                ) { gen1: ArrayList<Firmware>, gen2: ArrayList<Firmware>, gen3: ArrayList<Firmware> ->
                    CombinedFirmwareListsGen3(gen1, gen2, gen3)
                }
                    .subscribe({ combinedFirmwareLists: CombinedFirmwareListsGen3 ->
                        val updateList: MutableMap<String, List<Firmware>> =
                            TreeMap(Collections.reverseOrder())
                        if (generations.contains("Gen A")) {
                            updateList[model.name + "(Generation A)"] = combinedFirmwareLists.gen1
                        }
                        if (generations.contains("Gen B")) {
                            updateList[model.name + "(Generation B)"] = combinedFirmwareLists.gen2
                        }
                        if (generations.contains("Gen BM")) {
                            updateList[model.name + "(Generation BM)"] = combinedFirmwareLists.gen3
                        }
                        _dismissProgress.postValue(true)
                        // The empty check covers all three fetched lists, whichever generations
                        // are linked.
                        if (combinedFirmwareLists.gen1.isEmpty() && combinedFirmwareLists.gen2.isEmpty() && combinedFirmwareLists.gen3.isEmpty()) {
                            _showErrorNoFirmwares.postValue(true)
                        } else {
                            _showFirmwareUpdateDialog.postValue(
                                Pair<Map<String, List<Firmware>>, String>(
                                    updateList,
                                    model.name
                                )
                            )
                        }
                    }, { error: Throwable ->
                        _dismissProgress.postValue(true)
                        _showError.postValue(error)
                    }))
        } else {
            // single value
            val models = HashMap<Boolean, String>()
            for (gatewayModel in model.gatewayFirmwareDetailList) {
                // There is at most one firmware model per BLE flag, and later entries overwrite
                // earlier ones. A missing BLE or non-BLE entry yields an empty list for that
                // side.
                models[isBleCredentialSupportedModel(gatewayModel.gatewayModel)] = gatewayModel.orcaModel
            }
            // A missing side becomes Single.just of an empty list, so the zip still completes when
            // the family has only BLE or only non-BLE models.
            val nonBleOrcaModel = models[false]
            val bleOrcaModel = models[true]
            val nonSapphireFirmwareList = nonBleOrcaModel?.let { FirmwareService.getFirmwareList(it) }
                ?: Single.just(ArrayList<Firmware>())
            val sapphireFirmwareList = bleOrcaModel?.let { FirmwareService.getFirmwareList(it) }
                ?: Single.just(ArrayList<Firmware>())
            compositeDisposable.add(
                Single.zip(
                    sapphireFirmwareList,
                    nonSapphireFirmwareList
                ) { sapphire: ArrayList<Firmware>, nonSapphire: ArrayList<Firmware> ->
                    CombinedFirmwareLists(
                        sapphire,
                        nonSapphire
                    )
                }
                    .subscribe({ result ->
                        _dismissProgress.postValue(true)
                        // The error is shown only when both lists are empty. One non-empty side is
                        // enough to open the dialog.
                        if (result.nonSapphireFirmwares.isEmpty() && result.sapphireFirmwares.isEmpty()) {
                            _showErrorNoFirmwares.postValue(true)
                        } else {
                            _showFirmwareDialog.postValue(Pair(result, model))
                        }
                    }
                    ) { error: Throwable ->
                        _dismissProgress.postValue(true)
                        _showError.postValue(error)
                    })
        }
    }

    fun setFirmwareModelDetails(firmwareDetailModel: GatewayFirmwareDetailModel) {
        // The lower-cased gateway model is then matched case-sensitively, as a substring, against
        // each linked modelType.
        val gatewayModel = firmwareDetailModel.gatewayModel.lowercase(Locale.getDefault())
        if (!isDeviceLinked(gatewayModel)) {
            // A model that is no longer linked loses its chosen firmware location, version and
            // link, so it cannot stay queued for an update.
            firmwareDetailModel.firmwareLocation = ""
            firmwareDetailModel.firmwareVersion = ""
            firmwareDetailModel.firmwareLink = ""
            firmwareDetailModel.isLinked = false
        } else {
            firmwareDetailModel.isLinked = true
        }
    }

    /**
     * Re-checks the linked state of every detail entry after the device list has changed. It posts
     * the same list instance.
     */
    fun refreshModelsList() {
        // Update the linked state of every firmware detail model.
        for (model in modelsToUpdate) {
            if (model.gatewayFirmwareDetailList != null) {
                for (firmwareDetailModel in model.gatewayFirmwareDetailList!!) {
                    if ( firmwareDetailModel?.gatewayModel != null ) {
                        setFirmwareModelDetails(firmwareDetailModel)
                    }
                }
            }
        }
        _gweDeviceUpdateList.postValue(modelsToUpdate)
    }

    fun setUpdateGatewayFeatureSupported(featureSettingsSupported: Boolean) {
        // Controls only the last-refreshed display in updateListFragment, not the actual update
        // flow.
        isUpdateFwByGatewaySupported = featureSettingsSupported
    }

    fun setLocale() {
        // Reads the locale from the application's current configuration. Calling it again after a
        // locale change picks up the new value.
        currentLocale =
            getApplication<Application>().applicationContext.resources.configuration.locale
    }

    /**
     * Holds the BLE-credential firmware list (sapphire) and the plain firmware list for one
     * family. As an inner class, each instance keeps a reference to this view model.
     */
    inner class CombinedFirmwareLists(
        var sapphireFirmwares: ArrayList<Firmware>,
        var nonSapphireFirmwares: ArrayList<Firmware>
    )

    /**
     * Holds the results of fetching the three control keys, in the order be467, be467b and
     * be467bm.
     */
    inner class CombinedFirmwareListsGen3(
        var gen1: List<Firmware>,
        var gen2: List<Firmware>,
        var gen3: List<Firmware>
    )
}
