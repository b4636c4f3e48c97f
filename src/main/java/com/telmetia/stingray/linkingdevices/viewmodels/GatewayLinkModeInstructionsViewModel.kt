/*
 * Drives one page of a gateway link wizard: it picks device-specific instruction text and images,
 * follows the gateway's link status, and turns link events into LiveData that the view observes.
 * The view calls onPageDisplayed to store its WizardRefreshHandler and subscribe
 * linkStatusListener to the GatewayLinkWizardController singleton, and onCleared unsubscribes it.
 * Status callbacks update linkingData and can enable the wizard button. Success, failure and abort
 * outcomes are posted paired with the stored handler, so the view can continue the wizard. Going
 * back while a link is LOOKING or LINKING asks the view to abort, and abortGWELinking then sends
 * the abort for the kept linkId.
 */
package com.telmetia.stingray.linkingdevices.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.central.devices.ArgosDevice
import com.telmetia.blecore.central.devices.MarlinDevice
import com.telmetia.blecore.central.devices.SwordfishDevice
import com.telmetia.blecore.data.GatewayLinkingData
import com.telmetia.blecore.data.parameters.gateway.GatewayScanDevicesReadData
import com.telmetia.core.exception.BleException
import com.telmetia.logging.AlLog
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.GatewayLinkWizardController
import com.google.common.base.Strings
import java.util.ArrayList

class GatewayLinkModeInstructionsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Latest linking state, overwritten by each status callback and by updateData. A null response
     * also clears it, so doWorkBeforeGoingNext can hand on null.
     */
    private var linkingData: GatewayLinkingData? = null
    /**
     * Set by onPageDisplayed and by both navigation methods. Outcome LiveData is posted only while
     * it is non-null, so events before the first of these calls are dropped.
     */
    private var wizardRefreshHandler: WizardRefreshHandler? = null

    /**
     * Either a string-array resource id or -1 when the model matched no known device. It stays -1
     * until onViewCreated runs.
     */
    private var instructionId = -1
    private lateinit var imageSetArray: IntArray

    /**
     * The first value is instructionId and the second is the drawable ids for the instruction
     * steps. Both are set together in onViewCreated.
     */
    private val _deviceSpecificInstructionLvData = MutableLiveData<Pair<Int, IntArray>>()
    fun getDeviceSpecificInstructionLvData(): LiveData<Pair<Int, IntArray>> =
        _deviceSpecificInstructionLvData

    private val _doWorkBeforeGoingNextLVData =
        MutableLiveData<Pair<WizardRefreshHandler, GatewayLinkingData?>>()
    val doWorkBeforeGoingNextLVData: LiveData<Pair<WizardRefreshHandler, GatewayLinkingData?>>
        get() = _doWorkBeforeGoingNextLVData

    /**
     * Only true is ever posted here. It asks the view to confirm or start an abort instead of
     * going back.
     */
    private val _abortLinkingLVData = MutableLiveData<Boolean>()
    val abortLinkingLVData: LiveData<Boolean>
        get() = _abortLinkingLVData

    /**
     * Only true is ever posted, so once enabled the button is never disabled by this class.
     */
    private val _enableWizardButtonLVData = MutableLiveData<Boolean>()
    val enableWizardButtonLVData: LiveData<Boolean>
        get() = _enableWizardButtonLVData

    private val _onLinkingSuccessfulLVData =
        MutableLiveData<Pair<WizardRefreshHandler, GatewayLinkingData?>>()
    val onLinkingSuccessfulLVData: LiveData<Pair<WizardRefreshHandler, GatewayLinkingData?>>
        get() = _onLinkingSuccessfulLVData

    private val _onLinkingFailedLVData =
        MutableLiveData<Pair<WizardRefreshHandler, Pair<GatewayLinkingData?, Exception?>>>()
    val onLinkingFailedLVData: LiveData<Pair<WizardRefreshHandler, Pair<GatewayLinkingData?, Exception?>>>
        get() = _onLinkingFailedLVData

    /**
     * Both abort callbacks post on this, after clearing the controller's app-initiated linking
     * flag.
     */
    private val _abortLinkingOutcomeLVData =
        MutableLiveData<Pair<WizardRefreshHandler, Boolean>>()
    val abortLinkingOutcomeLVData: LiveData<Pair<WizardRefreshHandler, Boolean>>
        get() = _abortLinkingOutcomeLVData

    /**
     * Must run before link events matter, because outcomes are posted only once a handler is
     * stored.
     */
    fun onPageDisplayed(nextButtonRefreshHandler: WizardRefreshHandler) {
        wizardRefreshHandler = nextButtonRefreshHandler
        GatewayLinkWizardController.getInstance().registerListener(linkStatusListener)
    }

    /**
     * Unregisters the listener before the ViewModel goes away, so the controller keeps no
     * reference to a cleared instance.
     */
    override fun onCleared() {
        GatewayLinkWizardController.getInstance().cancelCallback(linkStatusListener)
        super.onCleared()
    }

    /**
     * Callbacks may arrive off the main thread, which is why every update below uses postValue
     * rather than setValue.
     */
    private val linkStatusListener: GatewayLinkWizardController.OnLinkStatusListener =
        object : GatewayLinkWizardController.OnLinkStatusListener {
            override fun onScanListCompleted(
                list: ArrayList<GatewayScanDevicesReadData>?,
                e: BleException?
            ) {
            }

            // Inside this object the call resolves to the listener's own three-argument
            // onLinkingFailed. With a null response no abort is sent and only the failure is
            // posted.
            override fun onDisconnected(device: AlBleDevice?, e: BleException?) {
                onLinkingFailed(device, null, e)
            }

            override fun onGatewayLinkStatusChanged(
                device: AlBleDevice?,
                response: GatewayLinkingData?,
                e: BleException?
            ) {
                // The response is stored before the check, so a null or IDLE response still
                // replaces the previous state.
                linkingData = response
                // For example LOOKING or LINKING enables the button, while IDLE, UNKNOWN or a
                // missing status leave it unchanged.
                if (linkingData != null && linkingData?.linkStatus != null && linkingData?.linkStatus != GatewayLinkingData.LinkStatus.IDLE && linkingData?.linkStatus != GatewayLinkingData.LinkStatus.UNKNOWN) {
                    _enableWizardButtonLVData.postValue(true)
                }
            }

            // The view receives the handler together with the final linking data so it can move
            // the wizard forward.
            override fun onLinkingSuccessful(response: GatewayLinkingData?) {
                wizardRefreshHandler?.let {
                    _onLinkingSuccessfulLVData.postValue(Pair(it, response))
                }
            }

            override fun onLinkingFailed(
                device: AlBleDevice?,
                response: GatewayLinkingData?,
                e: BleException?
            ) {
                // An abort is sent only when a status is present and is not IDLE and a linkId is
                // present. The linkId must be a hex string, so "1A" becomes link 26.
                if (response?.linkStatus != null && response?.linkStatus != GatewayLinkingData.LinkStatus.IDLE && !Strings.isNullOrEmpty(response?.linkId)) {
                    // currBleDevice is read at call time from DeviceSettingsController, not from
                    // the device argument.
                    GatewayLinkWizardController.getInstance().abortLinking(
                        DeviceSettingsController.getInstance().currBleDevice,
                        Integer.parseInt(response?.linkId, 16)
                    )
                }

                wizardRefreshHandler?.let {
                    _onLinkingFailedLVData.postValue(Pair(it, Pair(response, e)))
                }
            }

            // The flag is reset before the outcome is posted, so observers already see linking as
            // not app-initiated.
            override fun onAbortSuccessful(response: GatewayLinkingData?) {
                AlLog.d("onAbortSuccessful")
                GatewayLinkWizardController.getInstance().setMappInitiatedLinking(false)
                wizardRefreshHandler?.let {
                    _abortLinkingOutcomeLVData.postValue(Pair(it, true))
                }
            }

            override fun onAbortFailed(response: GatewayLinkingData?) {
                AlLog.d("onAbortFailed")
                GatewayLinkWizardController.getInstance().setMappInitiatedLinking(false)
                wizardRefreshHandler?.let {
                    _abortLinkingOutcomeLVData.postValue(Pair(it, true))
                }
            }

            override fun onError(
                codes: GatewayLinkWizardController.GatewayLinkingErrorCodes?,
                reason: String?
            ) {
            }
        }

    /**
     * Lets the view seed linkingData, for example with state handed over from an earlier wizard
     * page.
     */
    fun updateData(data: GatewayLinkingData?) {
        linkingData = data
    }


    /**
     * The view does the actual work and decides whether to advance; linkingData may be null here.
     */
    fun doWorkBeforeGoingNext(nextButtonRefreshHandler: WizardRefreshHandler) {
        wizardRefreshHandler = nextButtonRefreshHandler
        _doWorkBeforeGoingNextLVData.postValue(Pair(nextButtonRefreshHandler, linkingData))
    }

    fun doWorkBeforeGoingBack(nextButtonRefreshHandler: WizardRefreshHandler) {
        wizardRefreshHandler = nextButtonRefreshHandler
        linkingData?.let {
            if (!Strings.isNullOrEmpty(it.linkId)) {
                // While a link is LOOKING or LINKING, going back asks the view to abort instead of
                // navigating. This applies only when linkId is non-empty, which is kept for the abort.
                abortLinkId = it.linkId
                when (it.linkStatus) {
                    GatewayLinkingData.LinkStatus.LOOKING -> {
                        _abortLinkingLVData.postValue(true)
                        return
                    }
                    GatewayLinkingData.LinkStatus.LINKING -> {
                        _abortLinkingLVData.postValue(true)
                        return
                    }
                    else -> {
                    }
                }
            }
        }
        // Reached when there is no linkingData, the linkId is empty, or the status is neither
        // LOOKING nor LINKING.
        wizardRefreshHandler?.onWorkDoneGoBack(null)
    }

    /**
     * Set only in doWorkBeforeGoingBack, even for statuses that do not trigger an abort.
     */
    private var abortLinkId: String? = null

    /**
     * This aborts the link whose hex linkId was kept when the abort was asked for, for example
     * "0F" becomes 15, even if a status since then cleared linkingData.
     */
    fun abortGWELinking() {
        // Precondition: abortLinkId must hold a hex string. A null value makes Integer.valueOf
        // throw NumberFormatException.
        GatewayLinkWizardController.getInstance().abortLinking(
            DeviceSettingsController.getInstance().currBleDevice,
            Integer.valueOf(abortLinkId, 16)
        )
    }

    /**
     * Public twin of the listener's failure callback, for failures the view detects itself. It
     * uses the same abort rule and posts to the same LiveData.
     */
    fun onLinkingFailed(data: GatewayLinkingData?, e: BleException?) {
        if (data?.linkStatus != null && data?.linkStatus != GatewayLinkingData.LinkStatus.IDLE && !Strings.isNullOrEmpty(data?.linkId)) {
            GatewayLinkWizardController.getInstance().abortLinking(
                DeviceSettingsController.getInstance().currBleDevice,
                Integer.parseInt(data?.linkId, 16)
            )
        }

        wizardRefreshHandler?.let {
            _onLinkingFailedLVData.postValue(Pair(it, Pair(data, e)))
        }
    }

    /**
     * Matches by substring, and the first match wins in the order Swordfish, Marlin, Argos. A null
     * model falls through to the default set.
     */
    fun onViewCreated(model: String?) {
        when {
            model?.contains(SwordfishDevice.getDeviceModel()) == true -> {
                instructionId = R.array.link_mode_instructions_nde
                imageSetArray = intArrayOf(
                    R.drawable.nde_rex_2,
                    R.drawable.ic_nde_cred,
                    R.drawable.ic_nde_step3
                )
            }
            // A model string containing both the Swordfish and Marlin model names gets the
            // Swordfish set, because that branch is tested first.
            model?.contains(MarlinDevice.getDeviceModel()) == true -> {
                instructionId = R.array.link_mode_instructions_le
                imageSetArray = intArrayOf(
                    R.drawable.ic_le_rex_2,
                    R.drawable.ic_le_cred,
                    R.drawable.ic_le_step3
                )
            }
            // Argos gets five image entries against three for the other devices. The view must
            // size its steps from the array, not from a fixed count.
            model?.contains(ArgosDevice.getDeviceModel()) == true -> {
                instructionId = R.array.link_mode_instructions_argos
                imageSetArray = intArrayOf(
                    R.drawable.ic_argos,
                    R.drawable.ic_argos,
                    R.drawable.ic_argos,
                    R.drawable.ic_argos,
                    R.drawable.ic_argos
                )
            }
            else -> {
                // Default case: -1 tells the view there is no instruction array, and it gets three
                // copies of one placeholder image.
                instructionId = -1
                imageSetArray = intArrayOf(
                    R.drawable.nde_rex_1,
                    R.drawable.nde_rex_1,
                    R.drawable.nde_rex_1
                )
            }
        }

        // The pair is posted once per call, after every branch has assigned imageSetArray, so the
        // lateinit field is always initialized here.
        _deviceSpecificInstructionLvData.postValue(Pair(instructionId, imageSetArray))
    }
}
