/*
 * Backs the failure page by turning its calls into commission controller work and into LiveData
 * events that the fragment observes. Showing the re-enter Wi-Fi button starts an idle timer, which
 * onPause turns into seconds for the controller. The buttons either post navigation events or
 * close the flow, after releasing a Krill device when Wi-Fi testing is supported.
 */
package com.telmetia.stingray.commission.ui.failure

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.telmetia.blecore.central.devices.KrillDevice
import com.telmetia.stingray.commission.data.CommissionStep
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.user.utility.AlAccountSettings
import java.util.concurrent.TimeUnit

class CommissionFailureViewModel(
    alAccountSettings: AlAccountSettings,
    private val commissionController: CommissionController
) : ViewModel() {

    private val _goNext = ActionLiveData<CommissionController>()
    private val _goBack = ActionLiveData<Unit>()
    private val _closeCommissionFlow = ActionLiveData<Unit>()
    private val _btnReenterWifiVisibility = ActionLiveData<Boolean>()
    /**
     * Stays zero until the re-enter button is shown, which keeps onPause from recording idle time
     * before then.
     */
    private var startIdleTime: Long = 0

    val goNext: LiveData<CommissionController> = _goNext
    val goBack: LiveData<Unit> = _goBack
    val closeCommissionFlow: LiveData<Unit> = _closeCommissionFlow
    val btnReenterWifiVisibility: LiveData<Boolean> = _btnReenterWifiVisibility


    /**
     * Always posts closeCommissionFlow. For a Krill device with Wi-Fi test support, it first logs
     * the stored Wi-Fi test error, removes receivers and listeners, and disconnects.
     */
    fun doWorkBeforeGoingNext() {

        commissionController.run {

            if (currentAlBleDevice is KrillDevice && isTestWifiSupported) {

                logFailureAnalytics(Exception(wifiTestErrorMessage))
                unregisterReceiversAndListeners()
                disconnect()
            }
            _closeCommissionFlow.postValue(Unit)
        }
    }

    fun onChangeBtnReenterWifiVisibility() {

        // Without Wi-Fi test support the button is hidden and the idle timer is not started.
        if (commissionController.isTestWifiSupported) {
            _btnReenterWifiVisibility.postValue(true)
            startIdleTime = System.currentTimeMillis()
        } else {
            _btnReenterWifiVisibility.postValue(false)
        }
    }

    fun onLogFailureAnalytics(failureException : Exception?) {
        commissionController.logFailureAnalytics(failureException)
    }

    fun onNeedHelpTextViewClick() {
        _goNext.postValue(commissionController)
    }

    fun onPause() {
        if (commissionController.currentAlBleDevice is KrillDevice && commissionController.isTestWifiSupported && startIdleTime > 0) {

            // Elapsed milliseconds are truncated to whole seconds, so 4500 ms adds 4 s.
            val idleTime = System.currentTimeMillis() - startIdleTime

            commissionController.addIdleTime(TimeUnit.MILLISECONDS.toSeconds(idleTime))
        }
    }

    /**
     * Rewinds the controller to the step before WRITE_WIFI for this device type and account mode,
     * counts one more re-entry, then signals the fragment to go back.
     */
    fun onReenterWifiButtonClick() {
        commissionController.setCommissionStep(
            CommissionStep.getPreviousStep(
                commissionController.deviceType,
                AlAccountSettings.isNonEngageManaged(),
                CommissionStep.WRITE_WIFI
            )
        )

        commissionController.setWiFiReentered(commissionController.wifiReentered + 1)

        _goBack.postValue(Unit)
    }
}
