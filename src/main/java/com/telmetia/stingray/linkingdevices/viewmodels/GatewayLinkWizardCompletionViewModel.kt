package com.telmetia.stingray.linkingdevices.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmetia.blecore.central.devices.GatewayDevice.GatewayMode
import com.telmetia.blecore.data.GatewayLinkingData
import com.telmetia.logging.AlLog
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.ui.CommissionSuccessFragment.CaptureCompleteListener
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.device.data.DeviceState
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.GatewayLinkWizardController
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility
import kotlin.Pair

/**
 * Backs the link wizard's result page. Every view update goes out through postValue, so callers
 * may run on any thread.
 */
class GatewayLinkWizardCompletionViewModel(application: Application) : AndroidViewModel(application) {
	//region live data
	private val _popFragmentLVData = MutableLiveData<String>()
	private val _setLinkResultImageLVData = MutableLiveData<Boolean>()
	private val _detailedMessageLVData = MutableLiveData<Int>()
	private val _buttonLinkAnotherDeviceTextLVData = MutableLiveData<Int>()
	private val _buttonLinkTextClickLVData = MutableLiveData<Pair<WizardRefreshHandler?, GatewayMode?>>()
	private val _enableLinkAnotherDeviceButton = MutableLiveData<Boolean>()
	// Tells the view to set up the button for retrying the link.
	private val _setButtonForRetryLinking = MutableLiveData<Boolean>()
	// This is done when the linking page is displayed and when linking is complete to update the text on the button.
	private val _updateButtonUIForLinkButton = MutableLiveData<Boolean>()

	val popFragmentLVData: LiveData<String> = _popFragmentLVData
	val setLinkResultImageLVData: LiveData<Boolean> = _setLinkResultImageLVData
	val detailedMessageLVData: LiveData<Int> = _detailedMessageLVData
	val buttonLinkAnotherDeviceTextLVData: LiveData<Int> = _buttonLinkAnotherDeviceTextLVData
	val buttonLinkTextClickLVData: LiveData<Pair<WizardRefreshHandler?, GatewayMode?>> = _buttonLinkTextClickLVData
	val enableLinkAnotherDeviceButton: LiveData<Boolean> = _enableLinkAnotherDeviceButton
	val setButtonForRetryLinking: LiveData<Boolean> = _setButtonForRetryLinking
	val updateButtonUIForLinkButton: LiveData<Boolean> = _updateButtonUIForLinkButton
	//endregion

	//region local data
	var gatewayLinkingData: GatewayLinkingData? = null
	var isDisconnected: Boolean = false
	var wizardRefreshHandler: WizardRefreshHandler? = null

	private var listener: CaptureCompleteListener? = null
	//endregion

	//region events
	/**
	 * Notifies the listener that the capture has completed and disconnects the commissioning session.
	 */
	fun commissionCaptureCompleted() {
		listener?.onCaptureCompleted(false)
		CommissionController.getInstance().disconnect()
	}

	/**
	 * Callback event from the [GatewayLinkWizardController] when the Amse is in Link mode
	 * @param gatewayLinkingData -- The data for the specific event.
	 */
	fun gatewayIsInLinkingMode(gatewayLinkingData: GatewayLinkingData?) {
		this.gatewayLinkingData = gatewayLinkingData

		// Update the result views for the new linking data.
		updateLinkResultViews()

		// Posted after updateLinkResultViews posts true. If both are still pending, LiveData
		// delivers only this later false.
		_updateButtonUIForLinkButton.postValue(false)
	}

	/**
	 * Information sent out from the gateway link controller when a linking error occurs.
	 * @param data Data regarding the linking failure. Check data's error status for specific error information.
	 */
	fun handleLinkingError(data: GatewayLinkingData?) {
		AlLog.e("handleLinkingError : %s", GatewayLinkingData.toJson(data))
		// A null argument throws here, after the log line.
		data!!
		// Post the message matching the error and status codes.
		if (data.errorCode != null && data.errorCode != GatewayLinkingData.ErrorCode.UNKNOWN) {
			// GENERIC and TIMEOUT are split by status code. A status with no branch is only
			// logged, and the previous message stays.
			when (data.errorCode) {
				GatewayLinkingData.ErrorCode.GENERIC -> when (data.statusCode) {
					GatewayLinkingData.StatusCode.LINK_FAIL -> _detailedMessageLVData.postValue(R.string.error_genericLinkingFailed)
					GatewayLinkingData.StatusCode.ABORT_FAIL -> _detailedMessageLVData.postValue(R.string.error_abortLinkFailed)
					GatewayLinkingData.StatusCode.FETCH_LINK_LIST_FAILED -> _detailedMessageLVData.postValue(R.string.error_fetchLinkListGenericError)
					GatewayLinkingData.StatusCode.FETCH_SCAN_LIST_FAILED -> _detailedMessageLVData.postValue(R.string.error_fetchScanListGenericError)
					else -> AlLog.wtf("Invalid linking status")
				}
				GatewayLinkingData.ErrorCode.TIMEOUT -> when (data.statusCode) {
					GatewayLinkingData.StatusCode.LINK_FAIL -> _detailedMessageLVData.postValue(R.string.error_linkingTimedOut)
					GatewayLinkingData.StatusCode.FETCH_LINK_LIST_FAILED -> _detailedMessageLVData.postValue(R.string.error_fetchLinkListTimedOut)
					GatewayLinkingData.StatusCode.FETCH_SCAN_LIST_FAILED -> _detailedMessageLVData.postValue(R.string.error_fetchScanListTimedOut)
					else -> AlLog.wtf("Invalid status code")
				}
				// This is the only error that also changes the button's enabled state.
				GatewayLinkingData.ErrorCode.MAXIMUM_DEVICES_LINKED       -> {
					_detailedMessageLVData.postValue(R.string.error_maximumDevicesLinked)
					// Disable the "Link Another Device" button so no more attempts can be made.
					_enableLinkAnotherDeviceButton.postValue(false)
				}
				// Reuses the generic link-failed text.
				GatewayLinkingData.ErrorCode.FAILED_TO_CONNECT            -> _detailedMessageLVData.postValue(R.string.error_genericLinkingFailed)
				GatewayLinkingData.ErrorCode.INVALID_DEVICEID             -> _detailedMessageLVData.postValue(R.string.error_invalidDeviceId)
				GatewayLinkingData.ErrorCode.LINKID_NOT_FOUND             -> _detailedMessageLVData.postValue(R.string.error_linkIdNotFound)
				GatewayLinkingData.ErrorCode.BUSY_WITH_PREVIOUS_REQUEST   -> _detailedMessageLVData.postValue(R.string.error_gatewayBusyWithPreviousRequest)
				else                                                      -> AlLog.wtf("Invalid error code")
			}
		}
		else {
			_detailedMessageLVData.postValue(R.string.error_noInformation)
		}
	}

	/**
	 * Callback from the view doing the user-action to create additional links.
	 */
	fun linkAnotherDevice(buttonLinkText: String) {
		// Update the gateway link controller's list in case user wants to link several devices.
		GatewayLinkWizardController.getInstance().updateLinkedDeviceCount(true)

		// Stays null when the button reads "link another device", so the next flow picks its own
		// protocol.
		var mode: GatewayMode? = null

		// If the text is the "link another device" text, clear the selected device type;
		// otherwise keep the host protocol used before.
		val buttonText = EngageApplication.instance.applicationContext.getString(R.string.ui_linkAnotherDevice)

		// The button text is compared with the localized resource string, ignoring case.
		if (buttonText.equals(buttonLinkText, true)) {
			AlDeviceSettingsUtility.resetSelectedLinkDeviceType()
		}
		else {
			mode = DeviceSettingsController.getInstance().gatewayConfigData.gatewayDeviceInfo.gatewayParameters.hostProtocol
		}

		// updateViews reads this flag to choose between the status-change notice and the full
		// result views.
		GatewayLinkWizardController.getInstance().setMappInitiatedLinking(false)
		// Notify the view so the linking flow can start again.
		wizardRefreshHandler?.let {
			_buttonLinkTextClickLVData.postValue(Pair(it, mode))
		}
	}

	/**
	 * Callback from view's override of onBackPressed.
	 * @param gatewayIsInLinkingMode If the gateway is in the linking mode.
	 */
	fun linkingCompleted(gatewayIsInLinkingMode: Boolean) {
		// isDisconnected wins over gatewayIsInLinkingMode, and that path skips unsubscribing.
		if (isDisconnected) {
			DeviceListController.getInstance().deviceState = DeviceState.NONE
			_popFragmentLVData.postValue(POP_MORE)
		}
		else if (gatewayIsInLinkingMode) {
			// Stop listening for link status updates before leaving.
			GatewayLinkWizardController.getInstance().unsubscribeGatewayLinkStatus(DeviceSettingsController.getInstance().getCurrBleDevice())
			DeviceListController.getInstance().deviceState = DeviceState.NONE
			// The device state is reset only after unsubscribing from link status.
			_popFragmentLVData.postValue(POP_TO_FRAGMENT)
		}
		else {
			// pop to the ManageLinkedDevicesFragment
			_popFragmentLVData.postValue(POP_TO_MANAGE_LINKED_DEVICES_FRAGMENT)
		}
	}

	/**
	 * Callback from view onViewCreated to setup the refresher object.
	 */
	fun onPageDisplayed(handler: WizardRefreshHandler) {
		this.wizardRefreshHandler = handler
	}

	/**
	 * Callback from view's onViewCreated to set the local field for onback release.
	 */
	fun onViewCreated(listener: CaptureCompleteListener?) {
		this.listener = listener
	}

	/**
	 * Callback from view's onBackButtonPressed to reset the links to nothing so user can link a
	 * (the) device from the scratch.
	 */
	fun resetLinks() {
		// Clear the selected device type and the linked devices list.
		AlDeviceSettingsUtility.resetSelectedLinkDeviceType()
		GatewayLinkWizardController.getInstance().resetLinkedDevicesList()
	}

	/**
	 * Does nothing when there is no data or no status code. Otherwise the button UI flag goes out
	 * before the result views.
	 */
	fun updateLinkResultViews() {
		val data = gatewayLinkingData
		if (data != null && data.statusCode != null) {
			_updateButtonUIForLinkButton.postValue(true)

			when (gatewayLinkingData!!.statusCode) {
				GatewayLinkingData.StatusCode.LINK_SUCCESS -> {
					// Link successful
					_setLinkResultImageLVData.postValue(true)
					_detailedMessageLVData.postValue(R.string.ui_LinkingSuccessMessage)
					_buttonLinkAnotherDeviceTextLVData.postValue(R.string.ui_linkAnotherDevice)
				}
				GatewayLinkingData.StatusCode.LINK_FAIL    -> {
					// Link failed
					_setLinkResultImageLVData.postValue(false)
					// Only LINK_FAIL offers a retry. handleLinkingError then posts the detailed
					// message.
					_buttonLinkAnotherDeviceTextLVData.postValue(R.string.ui_retryLinking)
					handleLinkingError(gatewayLinkingData)
				}
				// A successful abort shows the same success image as a successful link.
				GatewayLinkingData.StatusCode.ABORT_SUCCESS -> {
					_setLinkResultImageLVData.postValue(true)
					_detailedMessageLVData.postValue(R.string.notice_abortLinkSuccess)
					_buttonLinkAnotherDeviceTextLVData.postValue(R.string.ui_linkAnotherDevice)
				}
				// A failed abort still offers "link another device", not retry.
				GatewayLinkingData.StatusCode.ABORT_FAIL    -> {
					_setLinkResultImageLVData.postValue(false)
					_detailedMessageLVData.postValue(R.string.error_abortLinkFailed)
					_buttonLinkAnotherDeviceTextLVData.postValue(R.string.ui_linkAnotherDevice)
				}
				else                                        -> {
					// Other status codes leave the views unchanged.
				}
			}
		}
	}

	/**
	 * Call back from view's on onResume to indicate that the "linking" result needs to be updated.
	 */
	fun updateViews() {
		// Just need to update the view since the linking has completed previously.
		if (!GatewayLinkWizardController.getInstance().isMappInitiatedLinking) {
			// This path always shows the failure image and always sets up the retry button.
			_setLinkResultImageLVData.postValue(false)
			gatewayLinkingData.let { linkingData ->
				linkingData?.errorCode?.let {
					// Only MAXIMUM_DEVICES_LINKED is reported as an error. Every other error code
					// gets the same notice as no error.
					if (linkingData.errorCode == GatewayLinkingData.ErrorCode.MAXIMUM_DEVICES_LINKED) {
						handleLinkingError(linkingData)
					}
					else {
						// Any host protocol other than RsiMode, including a null config along the
						// chain, gets the IP-mode text.
						_detailedMessageLVData.postValue(if (DeviceSettingsController.getInstance().currBleDevice.gatewayConfig?.gatewayDeviceInfo?.gatewayParameters?.hostProtocol == GatewayMode.RsiMode) R.string.notice_gatewayStatusChange
						else R.string.notice_gatewayStatusChangeIpMode)
					}
				} ?: run {
					// No linking error so just show the banner "Gateway Status Changed" notification.
					_detailedMessageLVData.postValue(if (DeviceSettingsController.getInstance().currBleDevice.gatewayConfig?.gatewayDeviceInfo?.gatewayParameters?.hostProtocol == GatewayMode.RsiMode) R.string.notice_gatewayStatusChange
					else R.string.notice_gatewayStatusChangeIpMode)
				}
			}
			_setButtonForRetryLinking.postValue(true)
		}
		// The linking was started from the mApp.
		else {
			updateLinkResultViews()
		}
	}
	//endregion

	companion object {
		/**
		 * Posted through popFragmentLVData for the view to match, so the three values must stay
		 * distinct.
		 */
		const val POP_TO_FRAGMENT = "pop to frg"
		const val POP_TO_MANAGE_LINKED_DEVICES_FRAGMENT = "pop to manage linked devices frg"
		const val POP_MORE = "pop more"
	}
}
