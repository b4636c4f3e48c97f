/*
 * Supplies the success page's logic, branching on whether the controller's communication mode is
 * usb, compared case-insensitively. In usb mode the page shows a next button and hands control to
 * the wizard handler. In any other mode, including null, it shows a completion button and posts a
 * close event. onPageDisplayed stores the handler that refreshWizard uses and logs analytics
 * through the controller.
 */
package com.telmetia.stingray.commission.ui.success

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.telmetia.stingray.R
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.WizardRefreshHandler

class CommissionSuccessViewModel(
    private val commissionController: CommissionController
) : ViewModel() {

    private var wizardRefreshHandler: WizardRefreshHandler? = null

    private val _setSuccessMessage = ActionLiveData<Int>()
    val setSuccessMessage: LiveData<Int> = _setSuccessMessage

    private val _closeCommissionFlow = ActionLiveData<Unit>()
    val closeCommissionFlow: LiveData<Unit> = _closeCommissionFlow

    fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = wizardRefreshHandler
        // Runs each time the page is displayed, so analytics are logged on every showing.
        commissionController.logAnalytics()
    }

    fun refreshWizard() {
        wizardRefreshHandler?.refresh()
    }

    fun doWorkBeforeGoingNext(wizardRefreshHandler: WizardRefreshHandler?) {
        if ("usb".equals(
                commissionController.communicationMode,
                ignoreCase = true
            )
        ) {
            wizardRefreshHandler?.onWorkDoneGoNext(null)
        } else {
            _closeCommissionFlow.postValue(Unit)
        }
    }

    fun getLeftButtonTitle(): Int {
        return if ("usb".equals(
                commissionController.communicationMode,
                ignoreCase = true
            )
        ) {
            R.string.ui_wizardNext
        } else {
            R.string.ui_setup_complete_btn
        }
    }

    fun onUpdateData(shouldDisplayWifiFailMessage: Boolean?) {
        // Only an explicit true selects the Wi-Fi failure message. False and null both give the
        // standard one.
        if (shouldDisplayWifiFailMessage == true) {
            _setSuccessMessage.postValue(R.string.ui_setup_complete_wifi_fail_message)
        } else {
            _setSuccessMessage.postValue(R.string.ui_setup_complete_message)
        }
    }

}
