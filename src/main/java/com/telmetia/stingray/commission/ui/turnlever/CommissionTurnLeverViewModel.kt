/*
 * Picks the lever picture and message to show from the device type being commissioned, and tells
 * the fragment when to leave the page. The device type defaults to the CommissionController
 * singleton's value when the view model is built. Results reach the fragment through three
 * LiveData streams. The refresh handler stored by onPageDisplayed is what refreshWizard uses
 * later.
 */
package com.telmetia.stingray.commission.ui.turnlever

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telmetia.blecore.central.devices.ArgosDevice
import com.telmetia.blecore.central.devices.CTEDevice
import com.telmetia.blecore.central.devices.MarlinDevice
import com.telmetia.blecore.central.devices.SwordfishDevice
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.WizardRefreshHandler

/**
 * The default argument is read once, when the view model is built, so later changes to the
 * controller's device type are not seen.
 */
class CommissionTurnLeverViewModel(val deviceType: String = CommissionController.getInstance().deviceType) : ViewModel() {
    private val _goToDeviceTypeList = ActionLiveData<Unit>()
    val goToDeviceTypeList: LiveData<Unit> = _goToDeviceTypeList

    private val _goBack = ActionLiveData<Unit>()
    val goBack: LiveData<Unit> = _goBack

    private val _turnLeverState = MutableLiveData<TurnLeverState>()
    val turnLeverState: LiveData<TurnLeverState> = _turnLeverState

    private var wizardRefreshHandler: WizardRefreshHandler? = null

    fun doWorkBeforeGoingBack(isAddingAnotherDevice: Boolean) {
        val goBackEvent = if (isAddingAnotherDevice) {
            _goToDeviceTypeList
        } else {
            _goBack
        }
        // postValue delivers the event on the main thread, so this may be called from any thread.
        goBackEvent.postValue(Unit)
    }

    fun doWorkBeforeGoingNext(refreshHandler: WizardRefreshHandler?) {
        // No work is needed before moving on, so the handler is told to go next at once; a null
        // handler means nothing happens.
        refreshHandler?.onWorkDoneGoNext(null)
    }

    fun onPageDisplayed(refreshHandler: WizardRefreshHandler) {
        wizardRefreshHandler = refreshHandler
    }

    fun onViewReady() {
        // Substring checks run in order and the first match wins. For example, a type containing
        // "xe360" and none of the four model strings gets the xe360 animation with the UWE
        // message.
        val state = when {
            deviceType.contains(CTEDevice.getDeviceModel()) -> TurnLeverState(
                image = R.drawable.cte_rex,
                title = R.string.ui_lockCTECommissionMessage
            )
            // Swordfish and Marlin states carry no title, so the existing description text stays.
            deviceType.contains(SwordfishDevice.getDeviceModel()) -> TurnLeverState(
                image = R.drawable.animation_commission_turn_lever_nde,
                shouldAnimate = true,
            )
            deviceType.contains(MarlinDevice.getDeviceModel()) -> TurnLeverState(
                image = R.drawable.animation_commission_turn_lever_le,
                shouldAnimate = true,
            )
            deviceType.contains(ArgosDevice.getDeviceModel()) -> TurnLeverState(
                image = R.drawable.animation_commission_turn_lever_argos,
                title = R.string.ui_lockArgosCommissionMessage,
                shouldAnimate = true
            )
            deviceType.contains("xe360") -> TurnLeverState(
                image = R.drawable.animation_commission_turn_lever_xe360,
                title = R.string.ui_uweCommissionMessage,
                shouldAnimate = true
            )
            else -> null
        }

        // An unmatched device type posts goBack, so the page is left instead of showing no
        // picture.
        if (state != null) {
            _turnLeverState.postValue(state)
        } else {
            _goBack.postValue(Unit)
        }
    }

    fun refreshWizard() {
        // This does nothing until onPageDisplayed has stored a handler.
        wizardRefreshHandler?.refresh()
    }
}
