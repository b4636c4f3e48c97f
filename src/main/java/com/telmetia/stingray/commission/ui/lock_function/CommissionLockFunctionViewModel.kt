/*
 * Builds the lock-function choices for the current device model, tracks which one is selected and
 * expanded, and commits the choice to CommissionController. functionTag and the posted item list
 * are the shared state that the click handler reads and rewrites. doWorkBeforeGoingNext writes
 * functionTag into the controller, and refreshWizard relies on onPageDisplayed having stored a
 * handler first.
 */
package com.telmetia.stingray.commission.ui.lock_function

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.data.LockFunctionsAdapterItem
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.device.data.LockTypes
import com.telmetia.stingray.device.data.UWEModel
import java.util.Locale

class CommissionLockFunctionViewModel(
    private val commissionController: CommissionController,
    private val resourceProvider: ResourceProvider
) : ViewModel() {

    /**
     * Stays null until onPageDisplayed, so refreshWizard does nothing before that.
     */
    private var wizardRefreshHandler: WizardRefreshHandler? = null

    private val _showDialog = ActionLiveData<Unit>()
    val showDialog: LiveData<Unit> = _showDialog

    private val _lockTypeFunctions = MutableLiveData<List<LockFunctionsAdapterItem>>()
    val lockTypeFunctions: LiveData<List<LockFunctionsAdapterItem>> = _lockTypeFunctions

    /**
     * Holds the selected lookup Key. It starts at "strm", so pressing Next without any click still
     * commits a function.
     */
    private var functionTag: String? = "strm"

    /**
     * Keyed by lookupModel.Value; any other value falls back to the logo drawable.
     */
    private val iconsMap = mapOf(
        "Storeroom" to R.drawable.ic_storeroom,
        "Privacy" to R.drawable.ic_privacy,
        "Office" to R.drawable.ic_office,
        "Apartment" to R.drawable.ic_apartment
    )

    fun doWorkBeforeGoingNext() {
        commissionController.setLockFunction(functionTag)
    }

    fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = wizardRefreshHandler
    }

    fun onViewReady() {
        val allLockTypes: MutableList<LookupModel> = mutableListOf()

        val lockTypes = LockTypes.getLockTypes(
            commissionController.currentAlWebDevice.model
        )

        allLockTypes.addAll(lockTypes)

        // For example, Value "Office" gives ic_office and resource name "ui_lockFunction_office".
        // A null Value becomes "ui_lockFunction_null", because Kotlin interpolates null as "null".
        // Only "Storeroom" starts expanded, and sorting by Value gives Apartment, Office, Privacy,
        // Storeroom.
        val items = allLockTypes.map { lockTypeLookupModel ->
            LockFunctionsAdapterItem(
                lookupModel = lockTypeLookupModel,
                isExpanded = lockTypeLookupModel.Value == "Storeroom",
                idDrawable = iconsMap.getOrDefault(lockTypeLookupModel.Value, R.drawable.ic_telmetia_logo),
                description = resourceProvider.getResourceId(
                    "ui_lockFunction_${lockTypeLookupModel.Value?.lowercase(Locale.ROOT)}",
                    "string"
                )
            )
        }.sortedBy { it.lookupModel.Value }

        _lockTypeFunctions.postValue(items)
    }

    fun onListItemClick(item: LockFunctionsAdapterItem, menuVisible: Boolean) {
        // The tag is stored even when the alert below fires, so the warned-about function is still
        // committed on Next.
        functionTag = item.lookupModel.Key

        // The alert fires for "prvcy" on XE360D or XE360B, and for "apt" on XE360B only. Both
        // checks ignore case.
        if (menuVisible) {
            val deviceModelName = commissionController.currentAlWebDevice.model
            if ((functionTag.equals("prvcy", true) &&
                        (deviceModelName.equals(UWEModel.XE360D.toString(), true) ||
                                deviceModelName.equals(UWEModel.XE360B.toString(), true)))
            ) {
                _showDialog.postValue(Unit)
            } else if (functionTag.equals("apt", true) &&
                commissionController.currentAlWebDevice.model.equals(UWEModel.XE360B.toString(), true)
            ) {
                _showDialog.postValue(Unit)
            }
        }

        // Toggles the clicked item and collapses all others, so at most one stays expanded.
        // Clicking Office while Storeroom is open opens Office and closes Storeroom. Clicking
        // Office again closes everything. Nothing is posted while the list value is still null.
        val newLockTypeFunctions = _lockTypeFunctions.value?.map {
            if (item.lookupModel.Value == it.lookupModel.Value) {
                return@map it.copy(isExpanded = !it.isExpanded)
            } else {
                return@map it.copy(isExpanded = false)
            }
        }
        if (newLockTypeFunctions != null) {
            _lockTypeFunctions.postValue(newLockTypeFunctions)
        }
    }

    fun refreshWizard() {
        // Called from the fragment's onResume.
        wizardRefreshHandler?.refresh()
    }
}
