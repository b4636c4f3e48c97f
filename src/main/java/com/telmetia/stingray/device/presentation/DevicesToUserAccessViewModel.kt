/*
 * Backs a screen that shows which devices a user can reach under each of their schedules, driven
 * by a schedule spinner whose position 0 means all schedules and whose position n maps to
 * userSchedules[n - 1]. onViewReady builds the spinner names first, and onItemSelected then either
 * loads a schedule through onUpdateListSchedule or asks for an unsaved-change dialog. Loading a
 * schedule reorders the shared devices list in place and resets each device's isSelected and
 * isOriginallySelected flags. Toggles go through onAccessChanged, which may ask for a confirmation
 * dialog, and generateUpdateLists later collects the changed devices.
 */
package com.telmetia.stingray.device.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.user.data.ListItem
import com.telmetia.orcalib.user.data.UserSchedule
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.device.utility.DeviceHelper

import java.util.Collections

class DevicesToUserAccessViewModel(
    private val userSchedules: ArrayList<UserSchedule>,
    private val devices: ArrayList<AlWebDevice>,
    private val resourceProvider: ResourceProvider,
    private val deviceHelper: DeviceHelper
) : ViewModel() {

    /**
     * Filled by generateUpdateLists with every device that deviceHelper reports as a valid
     * selection; this class only appends to it.
     */
    val changedDevicesList = arrayListOf<AlWebDevice>()

    /**
     * Index i matches spinner position i: entry 0 is the all-schedules label and entry i names
     * userSchedules[i - 1].
     */
    private val _scheduleNamesList = ArrayList<String>()
    val scheduleNamesList: List<String>
        get() = _scheduleNamesList
    private var _scheduleHint = MutableLiveData<String>()
    var scheduleHint: LiveData<String> = _scheduleHint
    private var _accessList = ActionLiveData<UserSchedule>()
    var accessList: LiveData<UserSchedule> = _accessList
    private var _showDialog = ActionLiveData<Int>()
    var showDialog: LiveData<Int> = _showDialog
    private var _showDialogUnSavedChange = ActionLiveData<Int>()
    var showDialogUnSavedChange: LiveData<Int> = _showDialogUnSavedChange
    private var _refreshDevicesList = ActionLiveData<Pair<ArrayList<AlWebDevice>, Boolean>>()
    var refreshDevicesList: LiveData<Pair<ArrayList<AlWebDevice>, Boolean>> = _refreshDevicesList


    /**
     * Set by onViewReady to the index of the default schedule's display name, which is -1 when no
     * schedule matches; onNegativeButtonAction overwrites it with the last loaded position.
     */
    var defaultScheduleValue: Int? = null
    var lastScheduleSpinnerPosition: Int? = null
        private set
    /**
     * Stays true until the first load through onItemSelected, so the first selection never
     * triggers the unsaved-change dialog.
     */
    private var firstTimeLoading: Boolean = true

    // Cleared after a negative dialog action so the unsaved-change dialog is shown again
    private var userChangedSchedule: Boolean = true

    var selectedSchedule: UserSchedule? = null
        private set

    private val _setFreeTrialHeader = MutableLiveData<Boolean>()
    val setFreeTrialHeader: LiveData<Boolean>
        get() = _setFreeTrialHeader

    /**
     * Returns true at the first device that deviceHelper accepts as a valid selection, and false
     * for an empty list.
     */
    fun hasListChanged(): Boolean {
        for (device in devices) {
            if (deviceHelper.isValidSelected(device)) {
                return true
            }
        }
        return false
    }

    fun onAccessChanged(position: Int) {
        // Requires a specific schedule to be loaded, because selectedSchedule is null after
        // position 0 and the !! would throw.
        if (deviceHelper.isAccessChanged(devices[position], selectedSchedule!!.id)) {
            _showDialog.postValue(position)
        } else {
            onAccessChangedAction(position)
        }
    }

    fun onAccessChangedAction(position: Int) {
        _accessList.postValue(selectedSchedule)
        // The pair's second value is true only while a specific schedule is selected.
        _refreshDevicesList.postValue(Pair(devices, selectedSchedule != null))
        // Flips the flag on the shared device object after both values are posted.
        devices[position].isSelected = !devices[position].isSelected
    }

    fun onNegativeButtonAction() {
        userChangedSchedule = false
        // Lets the screen put the spinner back on the schedule that is still shown instead of the
        // rejected one.
        defaultScheduleValue = lastScheduleSpinnerPosition
    }

    fun onPositiveButtonAction() {
        userChangedSchedule = true
    }

    fun onItemSelected(position: Int, callBackTimeFormat: (String) -> String) {
        // Reads as (changed && not first load) || negative action pending, so a pending negative
        // action shows the dialog even when nothing changed.
        if (hasListChanged() && !firstTimeLoading || !userChangedSchedule) {
            //This is only shown when schedule already loaded and the list has changed or after a dialog negative button action
            _showDialogUnSavedChange.postValue(position)
        } else {
            onUpdateListSchedule(position, callBackTimeFormat)
            firstTimeLoading = false
        }
    }

    fun generateUpdateLists(unScheduledDevicesFirst: Boolean?): Boolean {
        var hasUnScheduledDevices = false
        devices.forEach {
            if (deviceHelper.isValidSelected(it)) {
                changedDevicesList.add(it)
                // A null argument counts as false, so the result can be true only when the caller
                // passes true and some valid-selected device is currently selected.
                if (unScheduledDevicesFirst == true && it.isSelected) {
                    hasUnScheduledDevices = true
                }
            }
        }
        return hasUnScheduledDevices
    }

    /**
     * Update device list UI based on what schedule that user select
     * param position corresponding selected index for All Schedules drop down list
     *  0 for All Schedules
     *  1 - n for user schedule list
     */
    fun onUpdateListSchedule(position: Int, callBackTimeFormat: (String) -> String) {
        // Recorded only when the list is loaded, so onNegativeButtonAction copies the schedule
        // still shown into defaultScheduleValue.
        lastScheduleSpinnerPosition = position

        // Every device's flags are reset from deviceHelper.isValidAccess without a schedule id,
        // and the whole list is sorted with DEFAULT_COMPARATOR.
        if (position == 0) {
            //All Schedules selected
            _accessList.postValue(null)
            selectedSchedule = null
            //reset All devices list
            Collections.sort(devices, ListItem.DEFAULT_COMPARATOR)
            devices.map {
                if (deviceHelper.isValidAccess(it)) {
                    it.isSelected = true
                    it.isOriginallySelected = true
                } else {
                    it.isSelected = false
                    it.isOriginallySelected = false
                }
            }
            _refreshDevicesList.postValue(Pair(devices, selectedSchedule != null))
            //update hint
            _scheduleHint.postValue(resourceProvider.getString(R.string.ui_allSchedulesDeviceHint))
        } else {
            // For example, position 3 loads userSchedules[2]; a position larger than the schedule
            // count throws.
            selectedSchedule = userSchedules[position - 1]
            _accessList.postValue(selectedSchedule)
            selectedSchedule = userSchedules[position - 1]
            val hasAccess = arrayListOf<AlWebDevice>()
            val hasNoAccess = arrayListOf<AlWebDevice>()
            // map is used only for its side effects here, and its result is discarded.
            devices.map {
                if (deviceHelper.isValidAccess(it, selectedSchedule!!.id)) {
                    it.isSelected = true
                    it.isOriginallySelected = true
                    hasAccess.add(it)
                } else {
                    it.isSelected = false
                    it.isOriginallySelected = false
                    hasNoAccess.add(it)
                }
            }
            // Devices with access come first and those without come after, each group sorted on
            // its own. The list is refilled in place, so callers holding the same list see the new
            // order.
            Collections.sort(hasAccess, ListItem.DEFAULT_COMPARATOR)
            Collections.sort(hasNoAccess, ListItem.DEFAULT_COMPARATOR)
            hasAccess.addAll(hasNoAccess)
            devices.clear()
            devices.addAll(hasAccess)

            // Always true in this branch, since the schedule was just assigned.
            val canShowDiscount = (selectedSchedule != null)
            _refreshDevicesList.postValue(Pair(devices, canShowDiscount))

            selectedSchedule?.let {
                //update hint
                if (!it.isActive) {
                    val deactivatedScheduleHint =
                        resourceProvider.getString(R.string.ui_deactivatedScheduleHintUserScreen)
                    _scheduleHint.postValue(deactivatedScheduleHint)
                } else {
                    _scheduleHint.postValue(
                        resourceProvider.getString(
                            R.string.ui_selectedScheduleHint,
                            callBackTimeFormat.invoke(it.startTime),
                            callBackTimeFormat.invoke(it.endTime),
                            it.days
                        )
                    )
                }
            }
        }
    }

    /**
     * Must run once before any spinner selection so that names line up with positions; a second
     * call would append duplicate entries.
     */
    fun onViewReady() {
        _scheduleNamesList.add(resourceProvider.getString(R.string.ui_allSchedules))
        userSchedules.forEach {
            val scheduleName = when {
                // The default schedule name is matched ignoring case and is checked before
                // isActive, so an inactive default schedule still shows the default display name.
                it.name.equals(
                    resourceProvider.getString(R.string.defaultScheduleName),
                    ignoreCase = true
                ) -> resourceProvider.getString(R.string.ui_defaultScheduleDisplayName)
                !it.isActive -> resourceProvider.getString(R.string.ui_deactivatedScheduleName, it.name)
                else -> it.name
            }
            _scheduleNamesList.add(scheduleName)
        }
        defaultScheduleValue = _scheduleNamesList.indexOf(resourceProvider.getString(R.string.ui_defaultScheduleDisplayName))
        // Show the free trial header if any device has the free trial indicator
        devices.find {
            it.isShowFreeTrialIndicator
        }?.let {
            _setFreeTrialHeader.postValue(true)
        }
    }

}
