/*
 * Drives a wizard list of component names. onGetViewReady seeds collapsed items. onItemClick
 * either toggles expansion for the aux auto opener or records the choice in CommissionController
 * and emits a navigation event. The title stored by onItemClick later decides whether the left and
 * right buttons record the expanded item as an aux attachment. Navigation goes out as one-shot
 * ActionLiveData events.
 */
package com.telmetia.stingray.common.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.telmetia.stingray.R
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.data.CommissionComponentsAdapterItem
import com.telmetia.stingray.common.utility.ResourceProvider

class WizardCteComponentsViewModel(private val resourceProvider: ResourceProvider) : ViewModel() {

    /**
     * Set only by clicking the aux auto opener, so the button handlers check isInitialized first.
     */
    private lateinit var currentExpandedItem: CommissionComponentsAdapterItem

    private val _displayData = MutableLiveData<List<CommissionComponentsAdapterItem>>()
    val displayData: LiveData<List<CommissionComponentsAdapterItem>> = _displayData

    private val _goNext = ActionLiveData<String>()
    val goNext: LiveData<String> = _goNext

    private val _goNextWithNoData = ActionLiveData<Unit>()
    val goNextWithNoData: LiveData<Unit> = _goNextWithNoData

    private val _goNextForExpandedItem = ActionLiveData<String>()
    val goNextForExpandedItem: LiveData<String> = _goNextForExpandedItem

    private var componentTitle : String = ""

    fun onGetViewReady(items: Array<String>) {
        _displayData.postValue(items.map { CommissionComponentsAdapterItem(it, false) })
    }

    fun onItemClick(
        item: CommissionComponentsAdapterItem,
        componentsMap: Map<Int, String>,
        title: String
    ) {
        componentTitle = title

        // The aux auto opener toggles its expansion instead of navigating
        if (item.name == resourceProvider.getString(R.string.ui_CTE_aux_auto_opener)) {
            currentExpandedItem = item
            // If no list has been delivered yet, this is skipped and nothing is posted. Otherwise
            // the clicked opener flips, for example from expanded to collapsed, and every other
            // item is collapsed.
            _displayData.value?.map {
                if (item.name == it.name) {
                    it.copy(isExpanded = !it.isExpanded)
                } else {
                    it.copy(isExpanded = false)
                }
            }?.let {
                _displayData.postValue(it)
            }
        } else {
            if (componentTitle.contains("strike", ignoreCase = true)) {
                CommissionController.getInstance().setStrikeAttachment(item.name)
            } else {
                setAuxAttachment(item.name)
            }
            // Matches the item name against each key's resource string. A match sends its value to
            // goNext, and no match fires goNextWithNoData.
            componentsMap.entries.firstOrNull {
                resourceProvider.getString(it.key) == item.name
            }?.let {
                _goNext.postValue(it.value)
            } ?: {
                _goNextWithNoData.postValue(Unit)
            }.invoke()
        }
    }

    fun onLeftButtonClick(){
        if (::currentExpandedItem.isInitialized) {
            setAuxAttachment(currentExpandedItem.name)
        }
        // The observer tells the buttons apart by the "all" or "ada" tag. The event fires even
        // when no item was ever expanded.
        _goNextForExpandedItem.postValue("all")
    }

    fun onRightButtonClick(){
        if (::currentExpandedItem.isInitialized) {
            setAuxAttachment(currentExpandedItem.name)
        }
        _goNextForExpandedItem.postValue("ada")
    }

    private fun setAuxAttachment(attachment: String){
        // Only titles containing "aux", in any case, record anything here, so under a strike title
        // the buttons record nothing.
        if (componentTitle.contains("aux", ignoreCase = true)){
            CommissionController.getInstance().setAuxAttachment(attachment)
        }
    }
    companion object
}
