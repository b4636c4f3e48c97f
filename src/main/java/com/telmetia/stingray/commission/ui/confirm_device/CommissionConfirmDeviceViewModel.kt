/*
 * Drives a commissioning wizard page where the user confirms a BLE device, publishing UI state and
 * one-shot events through LiveData pairs whose mutable halves are posted from any thread.
 * onPageDisplayed must run first: it stores the view's CompositeDisposable, picks an animation
 * from the controller's current device type, and requests a connection when the BLE link is down.
 * The shared isConnected flag and the controller's commissionStep together decide progress text,
 * button titles, whether navigation is allowed and what going back or forward does. Failures are
 * logged, mapped to user-facing exceptions, and end with the controller unregistering listeners
 * and disconnecting.
 */
package com.telmetia.stingray.commission.ui.confirm_device

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telmetia.blecore.central.devices.ArgosDevice
import com.telmetia.blecore.central.devices.CTEDevice
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.central.devices.JaguarDevice
import com.telmetia.blecore.central.devices.KrillDevice
import com.telmetia.blecore.central.devices.MarlinDevice
import com.telmetia.blecore.central.devices.RC05Device
import com.telmetia.blecore.central.devices.SwordfishDevice
import com.telmetia.blecore.central.devices.TopazDevice
import com.telmetia.blecore.central.devices.UWEDevice
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.domain.DeviceService
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.data.CommissionStep
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.utility.CommissionExceptionUtility
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.Lists
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.Validator
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.webtransport.exception.WebException
import io.reactivex.disposables.CompositeDisposable
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * The validator is read inversely here: any step it accepts disables both wizard buttons
 * regardless of connection state.
 */
class CommissionConfirmDeviceViewModel(val commissionController: CommissionController,
                                       val resourceProvider: ResourceProvider,
                                       val alLog: AlLog,
                                       val deviceService: DeviceService,
                                       val commissionExceptionUtility: CommissionExceptionUtility,
                                       val commissionStepValidator: Validator<CommissionStep>) : ViewModel() {

    /**
     * Supplied by the view in onPageDisplayed; until then it is null and subscriptions added
     * through it are skipped entirely.
     */
    var disposable: CompositeDisposable? = null
    /**
     * The Int is a string resource id; the Boolean is true only for the connecting text in
     * updateView.
     */
    var _progressText: MutableLiveData<Pair<Int, Boolean>> = MutableLiveData()
    val progressText: LiveData<Pair<Int, Boolean>> get() = _progressText
    /**
     * Gates both button titles and canGoNext/canGoPrevious; set from the BLE link on display, from
     * setConnectionState, and cleared when going back, deleting or disconnecting.
     */
    var isConnected = false

    var _deviceImage: MutableLiveData<Int> = MutableLiveData()
    val deviceImage: LiveData<Int> get() = _deviceImage

    /**
     * Posted from onCommissionStepUpdated, separately from progressText, which only updateView
     * sets.
     */
    var _updateView: ActionLiveData<Pair<Int, Boolean>> = ActionLiveData()
    val updateView: LiveData<Pair<Int, Boolean>> get() = _updateView

    var _displayPage: ActionLiveData<Unit> = ActionLiveData()
    val displayPage: LiveData<Unit> get() = _displayPage

    var _popBackStack: ActionLiveData<Unit> = ActionLiveData()
    val popBackStack: LiveData<Unit> get() = _popBackStack

    var _stepGoingBack: ActionLiveData<Unit> = ActionLiveData()
    val stepGoingBack: LiveData<Unit> get() = _stepGoingBack

    var _commissionException: ActionLiveData<Exception> = ActionLiveData()
    val commissionException: LiveData<Exception> get() = _commissionException

    var _stepHandShakeComplete: ActionLiveData<Unit> = ActionLiveData()
    val stepHandShakeComplete: LiveData<Unit> get() = _stepHandShakeComplete

    var _connectToDevice: ActionLiveData<Unit> = ActionLiveData()
    val connectToDevice: LiveData<Unit> get() = _connectToDevice

    var _startCaptureSteps: ActionLiveData<Unit> = ActionLiveData()
    val startCaptureSteps: LiveData<Unit> get() = _startCaptureSteps

    var _showError: ActionLiveData<Throwable> = ActionLiveData()
    val showError: LiveData<Throwable> get() = _showError

    fun onPageDisplayed(disposable: CompositeDisposable) {
        this.disposable = disposable

        // No else branch, so a device type outside this list posts no image and deviceImage keeps
        // whatever it held before.
        when (commissionController.currentAlBleDevice) {
            is KrillDevice -> _deviceImage.postValue(R.drawable.animation_commissionconfirmdevice_mt20)
            is CTEDevice -> _deviceImage.postValue(R.drawable.animation_commission_confirmdevice_cte)
            is JaguarDevice -> _deviceImage.postValue(R.drawable.animation_commission_confirmdevice_control)
            is SwordfishDevice -> _deviceImage.postValue(R.drawable.animation_commission_confirmdevice_nde)
            is MarlinDevice -> _deviceImage.postValue(R.drawable.animation_commission_confirmdevice_le)
            is UWEDevice -> _deviceImage.postValue(R.drawable.animation_commission_confirmdevice_xe360)
            is GatewayDevice -> _deviceImage.postValue(R.drawable.animation_commission_confirmdevice_gateway)
            is ArgosDevice -> _deviceImage.postValue(R.drawable.animation_commission_confirmdevice_argos)
            is TopazDevice -> _deviceImage.postValue(R.drawable.animation_commission_confirmdevice_topaz)
            is RC05Device -> _deviceImage.postValue(R.drawable.animation_commission_confirmdevice_rc05)
        }

        // When the link is down the view is asked to connect; isConnected then stays false until
        // setConnectionState reports the result.
        when (commissionController.currentAlBleDevice.bleDevice.isConnected) {
            true -> this.isConnected = true
            false -> {
                this.isConnected = false
                _connectToDevice.postValue(Unit)
            }
        }

        // Posted after the image and connection events so the page is shown with both already
        // queued.
        _displayPage.postValue(Unit)
    }

    /**
     * clear disposes current subscriptions but keeps the container usable if the view is
     * recreated, whereas dispose in onDestroy makes later additions dispose immediately.
     */
    fun onViewDestroyed() {
        disposable?.clear()
    }

    fun onDestroy() {
        disposable?.dispose()
    }

    fun updateView() {
        if (isConnected) {
            // For example, connected at HANDSHAKE_COMPLETE shows the partially-captured text,
            // connected at any other step shows the confirm prompt, and disconnected always shows
            // the connecting text with true.
            when(commissionController.commissionStep == CommissionStep.HANDSHAKE_COMPLETE) {
                true -> _progressText.postValue(Pair(R.string.commProgress_devicePartiallyCaptured, false))
                false -> _progressText.postValue(Pair(R.string.ui_confirm_device_message, false))
            }
        } else {
            _progressText.postValue(Pair(R.string.progress_connecting_to_lock, true))
        }
    }

    /**
     * Perform any additional work that needs to happen before we navigate to the previous screen.
     */
    fun doWorkBeforeGoingBack(wizardRefreshHandler: WizardRefreshHandler?) {
        // At HANDSHAKE_COMPLETE the view handles going back via stepGoingBack and only the local
        // flag is reset; the controller is not disconnected on this path.
        when (commissionController.commissionStep) {
            CommissionStep.HANDSHAKE_COMPLETE -> {
                _stepGoingBack.postValue(Unit)
                isConnected = false
            }
            CommissionStep.CAPTURE_FIRST,
            CommissionStep.ORCA_CREATE,
            CommissionStep.CAPTURE_SECOND -> {
                // Going back is ignored while capture or creation is in progress: no event, no
                // disconnect, and isConnected is left unchanged.
                return
            }
            else -> {
                // Every other step, including UNKNOWN, disconnects and tells the refresh handler
                // the work is done with a null argument.
                commissionController.disconnect()
                isConnected = false
                wizardRefreshHandler?.onWorkDoneGoBack(null)
            }
        }
    }

    /**
     * Perform any additional work that needs to happen before we navigate to the next screen.
     */
    fun doWorkBeforeGoingNext() {
        // HANDSHAKE_COMPLETE continues an existing capture; any other step starts the capture
        // sequence.
        if (commissionController.commissionStep == CommissionStep.HANDSHAKE_COMPLETE) {
            _stepHandShakeComplete.postValue(Unit)
        } else {
            _startCaptureSteps.postValue(Unit)
        }
    }

    fun setConnectionState(isConnected: Boolean) {
        this.isConnected = isConnected
    }

    fun onCommissionStepUpdated(commissionStep: CommissionStep) {
        // Capture, creation and UNKNOWN steps show the preparing text with true; steps not named
        // here post nothing and leave the current view text.
        when (commissionStep) {
            CommissionStep.UNKNOWN,
            CommissionStep.CAPTURE_FIRST,
            CommissionStep.ORCA_CREATE,
            CommissionStep.CAPTURE_SECOND -> _updateView.postValue(Pair(R.string.commProgress_preparing, true))
            CommissionStep.HANDSHAKE_COMPLETE -> _updateView.postValue(Pair(R.string.commProgress_devicePartiallyCaptured, false))
            else -> {
                //do nothing
            }
        }
    }

    //region Left and Right Button Status
    /**
     * If the view needs to refresh, call the WizardRefreshHandler.refresh()
     */
    fun onRefresh(wizardRefreshHandler: WizardRefreshHandler?) {
        wizardRefreshHandler?.refresh()
    }

    fun canGoPrevious(): Boolean {
        // E.g. a step the validator accepts returns false even when connected; otherwise the
        // result is simply isConnected.
        if (commissionStepValidator.isValid(commissionController.commissionStep)) {
            return false
        }
        return isConnected
    }

    fun canGoNext(): Boolean {
        return if (commissionStepValidator.isValid(commissionController.commissionStep)) {
            false
        }
        else isConnected
    }

    fun getLeftButtonTitle(): String? {
        var leftButtonTitle = ""

        if (commissionController.commissionStep == CommissionStep.HANDSHAKE_COMPLETE) {
            leftButtonTitle = resourceProvider.getString(R.string.ui_wizardBack)
        } else leftButtonTitle = resourceProvider.getString(R.string.ui_wizardNo)
        // While disconnected both title getters return null instead of a title; connected at
        // HANDSHAKE_COMPLETE gives Back/Next, at other steps No/Yes.
        return if (isConnected) leftButtonTitle else null
    }

    fun getRightButtonTitle(): String? {
        var rightButtonTitle = ""

        if (commissionController.commissionStep == CommissionStep.HANDSHAKE_COMPLETE) {
            rightButtonTitle = resourceProvider.getString(R.string.ui_wizardNext)
        } else rightButtonTitle = resourceProvider.getString(R.string.ui_wizardYes)
        return if (isConnected) rightButtonTitle else null
    }
    //endregion

    fun onCommissionFailed(commissionException: Exception?, step: CommissionStep?) {

            // Logging only happens for a non-null exception, but a null one still reaches the else
            // branch below and is passed to getBleException as null.
            commissionException?.let {alLog.e(commissionException,
                    "onCommissionFailed: Commission State =  $commissionException", step)
        }
        // WebException is mapped through getWebException, SSLPeerUnverifiedException posts
        // nothing, and everything else, null included, goes through getBleException.
        when (commissionException) {
            is WebException -> {
                this@CommissionConfirmDeviceViewModel._commissionException.postValue(commissionExceptionUtility.getWebException(commissionException, step))
            }
            is SSLPeerUnverifiedException -> {
                // no commission exception is posted for this case
            }
            else -> {
                this@CommissionConfirmDeviceViewModel._commissionException.postValue(commissionExceptionUtility.getBleException(commissionException, step))
            }
        }
        // Runs on every failure path, including the SSL case, after any exception event is posted.
        commissionController.unregisterReceiversAndListeners()
        commissionController.disconnect()
    }

    fun deletePartiallyCapturedDevice() {
        // listOfNotNull yields either an empty list or one device, so the check below amounts to a
        // null check on currentAlWebDevice.
        val deviceWebDeviceList = listOfNotNull(commissionController.currentAlWebDevice)
        when (!Lists.isNullOrEmpty(deviceWebDeviceList)) {
            true -> {
                // If disposable is null the safe call skips its argument, so deleteDevice is never
                // subscribed; on success the view pops back, on error it is logged and shown.
                disposable?.add(deviceService.deleteDevice(deviceWebDeviceList).subscribe({
                    _popBackStack.postValue(Unit)
                }, {
                    alLog.e(it)
                    _showError.postValue(it)
                }))
                // Disconnects right after subscribing, without waiting for the delete result.
                commissionController.disconnect()
            }
            false -> {
                alLog.e(resourceProvider.getString(R.string.exception_no_lock_to_delete))
            }
        }
        // Cleared in both branches, so the buttons lose their titles even when there was nothing
        // to delete.
        isConnected = false
    }

}
