/*
 * Records the chosen communication mode on the CommissionController and emits a one-off event
 * telling the fragment to advance. The USB event also reports whether host configuration is still
 * needed.
 */
package com.telmetia.stingray.commission.ui.communicationmode

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.user.utility.AlAccountSettings

/**
 * The default arguments read the active facility's host address and the account setting once, at
 * construction, so later changes are not seen.
 */
class CommissionMt20wCommunicationModeViewModel(
    private val commissionController: CommissionController,
    private val defaultHostAddress: String? = EngageApplication.getActiveFacility()?.defaultHostAddress,
    val isNonEngageManaged: Boolean = AlAccountSettings.isNonEngageManaged()
) : ViewModel() {

    // used to determine that host config is still required or not
    private val _goNextForUsbMode = ActionLiveData<Boolean>()
    val goNextForUsbMode: LiveData<Boolean> get() = _goNextForUsbMode

    private val _goNextForWiFiMode = ActionLiveData<Unit>()
    val goNextForWiFiMode: LiveData<Unit> get() = _goNextForWiFiMode

    fun onUsbModeClicked() {
        commissionController.setCommunicationMode("usb")
        // For example, a non-engage-managed account with a null or "" host address gives true;
        // with an address set, or for any other account, it gives false.
        val isRequiredToSetHost = isNonEngageManaged && defaultHostAddress.isNullOrEmpty()
        _goNextForUsbMode.postValue(isRequiredToSetHost)
    }

    fun onWiFiModeClicked() {
        commissionController.setCommunicationMode("wifi")
        _goNextForWiFiMode.postValue(Unit)
    }

}
