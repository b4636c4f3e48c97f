/*
 * Shows a device's firmware version, fetches the list of available firmware and runs an update
 * over BLE, through the server or in SoftAP mode, showing progress and then replacing its content
 * with a success or failure layout. The fragment is the listener that FirmwareUpdateController
 * calls back. Some callbacks update views directly; others wrap their arguments in a
 * FirmwareUpdateControllerModel for FirmwareViewModel, which pushes UI changes back through the
 * LiveData observers registered in onCreateView. View references are cached by bindUIElements in
 * onCreateView, before onViewCreated and configure use them. The commissioning flag set by
 * newInstance sends outcomes to the wizard handler stored in onPageDisplayed instead of to
 * in-place screens.
 */
package com.telmetia.stingray.firmware.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.logging.AlLog
import com.telmetia.logging.event.AlEventType
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.orcalib.firmware.data.Firmware
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.BleBaseActivity
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IFragmentHandler
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.DeviceImageUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.common.utility.VersionUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.FirmwareUpdateBinding
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.firmware.FirmwareViewModel
import com.telmetia.stingray.firmware.data.FirmwareUpdateControllerModel
import com.telmetia.stingray.firmware.data.FirmwareUpdateMode
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.google.android.material.snackbar.Snackbar
import org.koin.android.ext.android.inject

open class FirmwareUpdateFragment : BaseFragment(), IFragmentHandler, IWizardPage, FirmwareUpdateController.OnFirmwareUpdateListener {
    /**
     * These view references stay null until bindUIElements runs in onCreateView; the many !! uses
     * below throw if a method touches them before then.
     */
    var constraintLayout: ConstraintLayout? = null
    var relativeLayout: RelativeLayout? = null
    var progressSpinner: ProgressBar? = null

    /**
     * Kept from onCreateView so that showSuccessUI and showFailureUI can inflate their replacement
     * layouts later with the same parent for layout params.
     */
    var layoutInflate: LayoutInflater? = null

    var container: ViewGroup? = null

    var currentVersion: AppCompatTextView? = null
    var statusMessage: AppCompatTextView? = null
    var updateButton: AppCompatButton? = null
    var captureSuccessMessage: AppCompatTextView? = null
    var progressBar: ProgressBar? = null
    var deviceImage: AppCompatImageView? = null
    var buttonSendLink: AppCompatButton? = null

    /**
     * Copy of getActivity() taken in onCreate; it shadows the Fragment's own activity property,
     * and the finish buttons and token refreshes read this copy.
     */
    @JvmField
    var activity: FragmentActivity? = null

    /**
     * Resolved lazily by Koin on first access. It is added as a lifecycle observer in onCreate and
     * removed in onDestroy.
     */
    val viewModel: FirmwareViewModel by inject()

    /**
     * progressSpinner is the loading panel toggled by updateSpinner, which is separate from
     * progressBar, the bar that shows transfer progress.
     */
    fun bindUIElements(binding: FirmwareUpdateBinding) {
        currentVersion = binding.currentVersion
        statusMessage = binding.statusMessage
        updateButton = binding.updateButton
        buttonSendLink = binding.buttonSendLink
        captureSuccessMessage = binding.captureSuccessMessage
        progressBar = binding.progressBar
        deviceImage = binding.deviceIcon
        relativeLayout = binding.relativeLayout
        constraintLayout = binding.constraintLayout
        progressSpinner = binding.loadingPanel
    }


    /**
     * Runs from the framework onViewCreated override after the views are bound. Outside
     * commissioning it either waits for SoftAP callbacks or fetches the firmware list with this
     * fragment as listener. It then picks between the Update button and the send-link button.
     */
    fun onViewCreated() {
        viewModel.configure()
        // Resets the Wi-Fi flag on every view creation, so a recreated view starts as a non-Wi-Fi
        // update.
        viewModel.updatingWithWifi = false
        progressBar!!.progressTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), android.R.color.white))

        if (!viewModel.updatingFirmwareDuringCommissioning) {
            val firmwareUpdateController = FirmwareUpdateController.getInstance()!!
            if (firmwareUpdateController.updateMode === FirmwareUpdateMode.MODE_SOFTAP) {
                val message = EngageApplication.instance.applicationContext.getString(R.string.ui_firmware_download_ble)
                // A progress of -1 makes showUpdateUI leave the bar's max and value untouched, so
                // only the text and visibilities change.
                showUpdateUI(-1, 100, message)
                firmwareUpdateController.setUICallbackListener(this)
            } else {
                updateSpinner(true)
                currentVersion!!.visibility = View.VISIBLE
                currentVersion!!.text = getString(R.string.ui_firmware_current_version, viewModel.currFirmwareVersion)
                firmwareUpdateController.getFirmwareList(requireContext(), viewModel.currBleDevice, viewModel.currWebDevice, this)
            }
        }

        // A Krill reader in USB mode on baseline firmware gets the send-link button instead of
        // Update. When connected, the mode is read from the live config data; when disconnected,
        // it comes from the stored web device record.
        if (DeviceSettingsController.getInstance().isConnected) {
            if (DeviceSettingsController.getInstance().currWebDevice.deviceType == DeviceType.KRILL_READER &&
                    DeviceSettingsController.getInstance().configData.lockPrmtrs.communicationMode == "usb" &&
                    VersionUtility.isBaseLineFirmware(viewModel.currFirmwareVersion)) {
                updateButton!!.visibility = View.GONE
                buttonSendLink!!.visibility = View.VISIBLE
                // The send-link button is enabled only in this connected branch; the disconnected
                // branch below shows it disabled.
                sendLinkButtonUI(true)
                captureSuccessMessage!!.visibility = View.VISIBLE
            } else {
                updateButton!!.visibility = View.VISIBLE
                // enabled once the firmware list is in (getFirmwareData): an Update before it finds no firmware
                updateButtonUI(false)
                buttonSendLink!!.visibility = View.GONE
                captureSuccessMessage!!.visibility = View.GONE
            }
        } else {
            if (DeviceSettingsController.getInstance().currWebDevice.deviceType == DeviceType.KRILL_READER
                && DeviceSettingsController.getInstance().currWebDevice.communicationMode == "usb"
                && VersionUtility.isBaseLineFirmware(viewModel.currFirmwareVersion)) {
                updateButton!!.visibility = View.GONE
                buttonSendLink!!.visibility = View.VISIBLE
                // Disconnected and USB baseline: the button is visible but greyed and disabled,
                // and the status line is hidden.
                sendLinkButtonUI(false)
                statusMessage!!.visibility = View.GONE
                captureSuccessMessage!!.visibility = View.VISIBLE
            } else {
                updateButton!!.visibility = View.VISIBLE
                updateButtonUI(false)
                buttonSendLink!!.visibility = View.GONE
                statusMessage!!.visibility = View.VISIBLE
                captureSuccessMessage!!.visibility = View.GONE
            }
        }
    }

    /**
     * Disables Update and shows the spinner before calling the controller, so repeated taps cannot
     * start a second request. Results arrive through onUpdateFirmware and the update callbacks.
     * currWebDevice must be non-null, or the !! throws. Called by the Update, send-link and retry
     * buttons, the version dialog and the initiateFWUpdate event.
     */
    internal fun initiateFirmwareUpdate() {
        val alWebDevice = viewModel.currWebDevice
        AlLog.d("Firmware version from web device: %s", alWebDevice!!.currentFirmwareVersion)
        updateButtonUI(false)
        updateSpinner(true)
        FirmwareUpdateController.getInstance()!!.updateFirmware(requireContext(), alWebDevice.deviceMode,
                viewModel.currBleDevice, viewModel.currWebDevice, this)
    }

    /**
     * Replays the controller's cached firmwareList through onGetFirmwareList without a new
     * request. Null or empty status text skips the replay.
     */
    fun callGetFirmwareApi(statusText: CharSequence?) {

        if (statusText != null && statusText.isNotEmpty()) {

            val controller = FirmwareUpdateController.getInstance()!!
            onGetFirmwareList(null, controller.firmwareList)
        }

    }

    /**
     * Triggered by the view model's configure event with the device to display. It wires Update
     * and send-link to the same initiateFirmwareUpdate path. A long press on Update toggles debug
     * logging and reports the new state in a snackbar.
     */
    fun configure(device: AlWebDevice?) {
        setupActionBar(false, null)
        setDeviceImage(device)
        updateButton!!.setOnClickListener { initiateFirmwareUpdate() }
        updateButton!!.setOnLongClickListener {
            AlLog.enableDebug(!AlLog.isDebugEnabled())
            SnackbarUtility.showMessage(requireContext(), view, -1, if (AlLog.isDebugEnabled()) "Debug Enabled" else "Debug Disabled",
                    Snackbar.LENGTH_LONG)
            true
        }
        callGetFirmwareApi(statusMessage?.text)
        buttonSendLink!!.setOnClickListener { initiateFirmwareUpdate() }
    }

    /**
     * Does nothing when the device is null or the fragment has no context, so a detached fragment
     * never resolves the drawable.
     */
    fun setDeviceImage(device: AlWebDevice?) {
        if (device != null && context != null) {
            val drawableId = DeviceImageUtility.getDeviceImageResource(device)
            deviceImage!!.setImageDrawable(ContextCompat.getDrawable(requireContext(), drawableId))
        }
    }

    /**
     * viewLifecycleOwner is only available while the view exists, so this is valid only between
     * onCreateView and onDestroyView.
     */
    fun isCurrentStateResumed(): Boolean {
        return viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED
    }

    /**
     * Back handling is decided entirely by the view model.
     */
    override fun onBackPressed(): Boolean {
        return viewModel.onBackPressed()
    }

    /**
     * The page never lets the wizard advance or go back by itself; during commissioning it moves
     * on only through wizardRefreshHandler.onWorkDoneGoNext in the success and failure paths.
     */
    override fun canGoNext(): Boolean {
        return false
    }

    override fun canGoPrevious(): Boolean {
        return false
    }

    override fun leftButtonTitle(): String? {
        return null
    }

    override fun rightButtonTitle(): String? {
        return null
    }

    override fun updateData(data: Bundle?) { // No data to save
    }

    override fun doWorkBeforeGoingBack(handler: WizardRefreshHandler?) {
    }

    override fun doWorkBeforeGoingNext(handler: WizardRefreshHandler?) { // No work required on go next
    }

    /**
     * Clears the controller's UI listener so it no longer calls back into a destroyed fragment; ?.
     * tolerates a missing controller instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(viewModel)
        FirmwareUpdateController.getInstance()?.setUICallbackListener(null)
    }

    /**
     * The registerFragmentHandler event is observed with the fragment's own lifecycle rather than
     * the view's. The safe cast makes it do nothing when the host is not a BaseActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(viewModel)
        activity = getActivity()
        viewModel.registerFragmentHandler.observe(this, { (activity as? BaseActivity)?.registerFragmentHandler(this) })
    }

    /**
     * The layout is inflated unattached and bound before any observer is added. Every observer
     * uses viewLifecycleOwner, so none fires once the view is gone. viewModel.onCreateView is
     * called last, so events it emits find their observers in place.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val binding = FirmwareUpdateBinding.inflate(inflater, container, false)
        bindUIElements(binding)
        this.container = container
        layoutInflate = inflater

        viewModel.configure.observe(viewLifecycleOwner, { item ->
            configure(item)
        })

        // OK opens the system Wi-Fi picker with request code 1; Cancel only closes the dialog.
        viewModel.noWifiDialog.observe(viewLifecycleOwner, {
            AlertDialog.Builder(requireActivity())
                    .setMessage(R.string.ui_errWifiUnavailableForFirmwareUpdate)
                    .setPositiveButton(R.string.action_ok) { _, _ ->
                        startActivityForResult(Intent(WifiManager.ACTION_PICK_WIFI_NETWORK), 1)
                    }
                    .setNegativeButton(R.string.action_cancel, null)
                    .show()
        })

        viewModel.currentVersionInvisibility.observe(viewLifecycleOwner, {
            currentVersion?.visibility = View.INVISIBLE
        })

        viewModel.initiateFWUpdate.observe(viewLifecycleOwner, {
            initiateFirmwareUpdate()
        })

        viewModel.updateButtonUI.observe(viewLifecycleOwner, { enabled ->
            updateButtonUI(enabled)
        })

        viewModel.statusMessageSetText.observe(viewLifecycleOwner, { text ->
            statusMessage?.text = text
        })

        viewModel.statusMessageVisibility.observe(viewLifecycleOwner, { visibility ->
            statusMessage?.visibility = if (visibility) View.VISIBLE else View.GONE
        })

        viewModel.showError.observe(viewLifecycleOwner, {
            SnackbarUtility.showMessage(requireContext(), view, -1, getString(R.string.error_errorRequestYourDevice), Snackbar.LENGTH_LONG)
        })

        // The cast requires constraintLayout's parent to be a RelativeLayout; the rule places it
        // below the current-version text.
        viewModel.setConstraint.observe(viewLifecycleOwner, {
            val layoutParams = constraintLayout!!.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.BELOW, currentVersion!!.id)
            constraintLayout!!.layoutParams = layoutParams
        })

        viewModel.showSnackBarResetWifi.observe(viewLifecycleOwner, {
            SnackbarUtility.showMessage(requireContext(), view, -1, getString(R.string.error_errorUnableToFindOrConnectToWifiNetworkMsg), Snackbar.LENGTH_LONG)
        })

        // A null pair still shows a green snackbar, with empty text and the long duration.
        viewModel.showSnackMessage.observe(viewLifecycleOwner, { pair ->
            SnackbarUtility.showMessage(requireContext(), view, R.drawable.snackbar_green, pair?.first
                    ?: "", pair?.second ?: Snackbar.LENGTH_LONG)
        })

        viewModel.showFailureUI.observe(viewLifecycleOwner, { message ->
            showFailureUI(message)
        })

        viewModel.refreshToken.observe(viewLifecycleOwner, {
            if (activity is BleBaseActivity) {
                (activity as BleBaseActivity).refreshToken(false)
            }
        })

        viewModel.showSuccessUI.observe(viewLifecycleOwner, { message ->
            showSuccessUI(message)
        })

        // A null payload maps to progress -1, which leaves the bar untouched, with an empty status
        // text.
        viewModel.showUpdateUI.observe(viewLifecycleOwner, { data ->
            showUpdateUI(data?.progress ?: -1, data?.total ?: Integer.MAX_VALUE, data?.stringId ?: "")
        })

        viewModel.setActionBar.observe(viewLifecycleOwner, {
            setupActionBar(false, null)
        })

        viewModel.showDisconnectMessage.observe(viewLifecycleOwner, {
            AlertDialog.Builder(requireActivity())
                    .setMessage(R.string.ui_disconnect_ble_after_fw_update)
                    .setPositiveButton(R.string.action_ok, null)
                    .show()
        })

        viewModel.showAlertDialog.observe(viewLifecycleOwner, { data ->
            // Several builds are offered: the chosen one replaces the controller's version and link.
            val firmwares = data ?: arrayListOf()
            // A null list gives a dialog with no items. which indexes firmwares directly, because
            // the items are built from the same list in the same order.
            AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.title_select_fw_version)
                    .setItems(firmwares.map { it.version }.toTypedArray()) { _, which ->
                        viewModel.setValFromAdapter(firmwares[which].version, firmwares[which].getLinkURL("self"))
                        initiateFirmwareUpdate()
                    }
                    .setNegativeButton(R.string.action_cancel, null)
                    .show()
        })


        // Turns the Update button into a Retry button with the failure text. The click listener
        // set in configure is replaced by this one.
        viewModel.setRetryFWView.observe(viewLifecycleOwner, {
            currentVersion!!.setText(R.string.ui_failureFirmware)
            captureSuccessMessage!!.visibility = View.VISIBLE
            captureSuccessMessage!!.setText(R.string.ui_retry_fw_update_on_counter_all)
            progressBar!!.visibility = View.GONE
            updateButton!!.text = getString(R.string.ui_retry)
            updateButton!!.visibility = View.VISIBLE
            updateButton!!.setOnClickListener {
                relativeLayout!!.background = null
                captureSuccessMessage!!.visibility = View.GONE
                onUpdateFirmware(null)
            }
        })

        // These four events are handled by separate observer objects that each receive this
        // fragment.
        viewModel.setProgress.observe(viewLifecycleOwner, FirmwareUpdateFragmentRegisterObservers20(this))

        viewModel.dismissProgress.observe(viewLifecycleOwner, FirmwareUpdateFragmentRegisterObservers21(this))

        viewModel.failure.observe(viewLifecycleOwner, FirmwareUpdateFragmentRegisterObservers22(this))

        viewModel.showMessage.observe(viewLifecycleOwner, FirmwareUpdateFragmentRegisterObservers23(this))

        viewModel.sendLinkButtonUI.observe(viewLifecycleOwner, { enabled ->
            sendLinkButtonUI(enabled)
        })

        viewModel.onCreateView()

        return binding.root
    }

    /**
     * When disconnect is true, the controller's callback is cancelled before the device is
     * disconnected. During commissioning both controller listeners are cleared, a failed mandatory
     * update is recorded, and a "commissionException" bundle is handed to the wizard. With no
     * handler stored, nothing navigates. Outside commissioning the failure screen is shown.
     */
    fun handleFirmwareUpdateFailure(message: String?, disconnect: Boolean) {
        if (disconnect) {
            FirmwareUpdateController.getInstance()!!.cancelCallback()
            AlLog.w("Disconnecting device")
            DeviceSettingsController.getInstance().disconnect()
        }
        if (viewModel.updatingFirmwareDuringCommissioning) {
            FirmwareUpdateController.getInstance()!!.setUICallbackListener(null)
            FirmwareUpdateController.getInstance()!!.setSoftAPUICallbackListener(null)
            viewModel.trackMandatoryFirmwareUpdateAnalytics(false)
            val bundle = Bundle()
            bundle.putSerializable("commissionException", Exception(getString(R.string.error_commissionFailedGenericFdrRequired)))
            if (viewModel.wizardRefreshHandler != null) {
                viewModel.wizardRefreshHandler!!.onWorkDoneGoNext(bundle)
            }
        } else {
            showFailureUI(message)
        }
    }

    /**
     * Replaces every child of the fragment's root with the success layout. Views are looked up on
     * successView itself, so the finish button is wired even when the root is gone. A null message
     * keeps the layout's default text. finishAffinity closes this activity and those below it in
     * the task with the same affinity.
     */
    fun showSuccessUI(message: String?) {
        val successView = layoutInflate!!.inflate(R.layout.firmware_update_success, container, false)

        val view = view as ViewGroup?
        if (view != null) {
            view.removeAllViews()
            view.addView(successView)
            view.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_right))
        }

        val finishButton = successView.findViewById<AppCompatButton>(R.id.finish_button)
        val successMessage = successView.findViewById<TextView>(R.id.success_message)

        if (message != null && successMessage != null) {
            successMessage.text = message
        }

        finishButton!!.setOnClickListener { activity!!.finishAffinity() }
    }

    /**
     * Same swap as showSuccessUI, but the error text is set only when the root view exists. Retry
     * is disabled and greyed when no device is connected, because initiateFirmwareUpdate needs a
     * live connection to act on.
     */
    fun showFailureUI(message: String?) {
        val failureView = layoutInflate!!.inflate(R.layout.firmware_update_failure, container, false)

        val view = view as ViewGroup?
        if (view != null) {
            view.removeAllViews()
            view.addView(failureView)
            val errorMessage = failureView.findViewById<TextView>(R.id.error_message)
            if (message != null) {
                errorMessage!!.text = message
            }

            view.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_right))
        }

        failureView.findViewById<TextView>(R.id.exit)!!.setOnClickListener { activity!!.finishAffinity() }
        val retryButton = failureView.findViewById<AppCompatButton>(R.id.retry_button)
        retryButton!!.setOnClickListener { initiateFirmwareUpdate() }

        if (!DeviceSettingsController.getInstance().isConnected) {
            retryButton.isEnabled = false
            retryButton.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black_transparent))
        }
    }

    /**
     * The framework override calls the no-argument overload after super, once the binding fields
     * are already set by onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated()
    }

    /**
     * Returns early when detached, for example on a late LiveData event or controller callback,
     * because requireContext would throw. The background colour and the enabled state always
     * change together.
     */
    fun sendLinkButtonUI(enabled: Boolean) {

        if (!isAdded || context == null) {
            return
        }

        if (enabled) {
            buttonSendLink!!.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.wizard_button_perform_another_action))
        } else {
            buttonSendLink!!.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black_transparent))
        }
        buttonSendLink!!.isEnabled = enabled
    }

    /**
     * Same guard and pairing as sendLinkButtonUI, using the primary colour when enabled.
     */
    fun updateButtonUI(enabled: Boolean) {

        if (!isAdded || context == null) {
            return
        }

        if (enabled) {
            updateButton!!.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        } else {
            updateButton!!.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black_transparent))
        }
        updateButton!!.isEnabled = enabled
    }

    /**
     * INVISIBLE rather than GONE keeps the spinner's layout space, so the surrounding views do not
     * shift.
     */
    fun updateSpinner(visible: Boolean) {
        progressSpinner!!.setVisibility(if (visible) View.VISIBLE else View.INVISIBLE)
    }

    override fun validate(): Boolean {
        return true
    }

    /**
     * Receives the firmware list from the controller and populates the
     * corresponding UI info.
     */
    override fun onGetFirmwareList(data: Exception?, fwList: List<Firmware>?) {
        // Outside commissioning the list is rendered on screen. During commissioning an error is
        // routed to the view model, while success starts a UPDATE_MODE_210 update at once without
        // inspecting the list.
        if (!viewModel.updatingFirmwareDuringCommissioning) {
            updateSpinner(false)
            getFirmwareData(isAdded, data, fwList)
        } else {
            if (data != null) {
                viewModel.handleFirmwareUpdateFailure(data.message, false)
                viewModel.showSSLExceptionIfApplicable(data)
            } else {
                FirmwareUpdateController.getInstance()!!.updateFirmware(requireContext(), FirmwareUpdateController.UPDATE_MODE_210,
                        viewModel.currBleDevice,
                        viewModel.currWebDevice,
                        this)
            }
        }
    }

    /**
     * The first list entry is taken as the online version. The "available" message needs the
     * strings to differ and compareStatic(current, online) to be negative, since it must be ≤0 and
     * ≠0. For example, current and online both "2.1" gives the up-to-date message. Any
     * NumberFormatException in the block shows "unavailable". Update is enabled only while
     * connected.
     */
    fun getFirmwareData(isAttachedToHost: Boolean, data: Exception?, fwList: List<Firmware>?) {
        if (!isAttachedToHost) {
            return
        }

        if (data != null) {
            statusMessage!!.text = getString(R.string.ui_firmware_unavailable)
            updateButtonUI(false)
            viewModel.showSSLExceptionIfApplicable(data)
        } else if (fwList != null && !fwList.isEmpty()) {
            val onlineVersion = fwList[0].version
            val connected = DeviceSettingsController.getInstance().isConnected
            if (!connected && DeviceSettingsController.getInstance().currWebDevice.deviceType == DeviceType.KRILL_READER &&
                    DeviceSettingsController.getInstance().currWebDevice.communicationMode == "usb" &&
                    VersionUtility.isBaseLineFirmware(viewModel.currFirmwareVersion)) {
                statusMessage!!.visibility = View.INVISIBLE
            } else {
                statusMessage!!.visibility = View.VISIBLE
            }
            updateButtonUI(DeviceSettingsController.getInstance().isConnected)
            try {
                // Accounts that are not Engage-managed get an empty status instead of a version
                // comparison.
                if (AlAccountSettings.isNonEngageManaged()) {
                    statusMessage!!.text = ""
                } else if (onlineVersion != viewModel.currFirmwareVersion &&
                        VersionUtility.compareStatic(viewModel.currFirmwareVersion, onlineVersion) <= 0 &&
                        VersionUtility.compareStatic(viewModel.currFirmwareVersion, onlineVersion) != 0) {
                    statusMessage!!.text = getString(R.string.ui_firmware_availverion, onlineVersion)
                } else {
                    statusMessage!!.text = getString(R.string.ui_firmware_uptodate)
                }
                // Runs after the version text is set, so in SoftAP mode its download message
                // overrides the comparison result.
                setStatusMessageForDownload()
            } catch (e: NumberFormatException) {
                statusMessage!!.text = getString(R.string.ui_firmware_unavailable)
            }
        } else {
            statusMessage!!.text = getString(R.string.ui_firmware_unavailable)
        }
    }

    /**
     * In SoftAP mode the status shows the download text and Update is hidden; a null controller
     * leaves the screen unchanged.
     */
    fun setStatusMessageForDownload() {
        val firmwareUpdateController = FirmwareUpdateController.getInstance()
        if (firmwareUpdateController != null &&
                firmwareUpdateController.updateMode === FirmwareUpdateMode.MODE_SOFTAP) {
            statusMessage?.text = getString(R.string.ui_firmware_download_ble)
            updateButton!!.visibility = View.GONE
        }
    }

    /**
     * Entry point while commissioning; the devices come from CommissionController. In SoftAP mode
     * a stored apError is reported and then cleared, so showing the page again does not repeat it.
     * Otherwise the page registers for callbacks and shows the wait instruction. Any other mode
     * starts a UPDATE_MODE_200 update immediately.
     */
    override fun onPageDisplayed(handler: WizardRefreshHandler?) {
        viewModel.wizardRefreshHandler = handler
        viewModel.currBleDevice = CommissionController.getInstance().currentAlBleDevice
        viewModel.currWebDevice = CommissionController.getInstance().currentAlWebDevice
        setDeviceImage(viewModel.currWebDevice)
        currentVersion!!.setText(R.string.ui_successFirmwareDownload)
        val firmwareUpdateController = FirmwareUpdateController.getInstance()!!
        if (firmwareUpdateController.updateMode === FirmwareUpdateMode.MODE_SOFTAP) {
            if (firmwareUpdateController.apError != null) {
                handleFirmwareUpdateFailure(firmwareUpdateController.apError?.message, false)
                FirmwareUpdateController.getInstance()!!.apError = null
            } else {
                FirmwareUpdateController.getInstance()!!.setUICallbackListener(this)
                progressBar!!.progressTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), android.R.color.white))
                currentVersion!!.text = getString(R.string.ui_connectingText)
                val waitInstruction = getString(R.string.ui_firmwrareTransferSoftApWaitInstruction)
                showUpdateUI(-1, 100, waitInstruction)
            }
        } else {
            FirmwareUpdateController.getInstance()!!.updateFirmware(requireContext(), FirmwareUpdateController.UPDATE_MODE_200, viewModel.currBleDevice,
                    viewModel.currWebDevice, this)
            updateSpinner(true)
            statusMessage!!.text = getString(R.string.ui_firmwareTransferBleWaitInstruction)
        }
    }

    /**
     * Callback with the result of a firmware update request.
     */
    override fun onUpdateFirmware(versionStatus: Exception?) {
        // A null result, or a fragment that is detached or has no activity, is ignored. Outside
        // commissioning the mode is reset to NONE, the message is shown, and the firmware list is
        // fetched again so the screen reflects the device's current state.
        if (versionStatus != null && isAdded && getActivity() != null) {
            if (!viewModel.updatingFirmwareDuringCommissioning) {
                FirmwareUpdateController.getInstance()!!.updateMode = FirmwareUpdateMode.NONE
                SnackbarUtility.showMessage(requireContext(), view, -1, versionStatus.message!!, Snackbar.LENGTH_LONG)
                AlLog.d("On Update Firmware status = %s", versionStatus.message)
                FirmwareUpdateController.getInstance()!!.getFirmwareList(requireContext(), viewModel.currBleDevice, viewModel.currWebDevice!!, this)
            } else {
                viewModel.handleFirmwareUpdateFailure(versionStatus.message, false)
            }
        }
    }

    /**
     * Response call back for ble update
     */
    override fun onUpdateFirmwareOverBLE(currentPeripheral: AlBleDevice?, status: String?, message: String?, progress: Int, errorCode: Int) {
        // Status strings are matched case-insensitively: "update" reports progress, "success"
        // finishes, and "failure" or "disconnected" fails. Any other status is only logged.
        AlLog.i("Ble firmware write status = %s", status)
        val data = FirmwareUpdateControllerModel(currentPeripheral, status, message, progress, errorCode)
        if (data.status.equals("update", ignoreCase = true)) {
            if (viewModel.updatingFirmwareDuringCommissioning) {
                val updateStatus = EngageApplication.instance.applicationContext.getString(R.string.ui_firmwareTransferBleWaitInstruction)
                showUpdateUI(data.progress, data.total, updateStatus)
            } else {
                val updateStatus = EngageApplication.instance.applicationContext.getString(R.string.ui_firmware_download_ble)
                showUpdateUI(data.progress, data.total, updateStatus)
            }
        } else if (data.status.equals("success", ignoreCase = true)) {
            AlLog.i("Ble firmware write successful")
            // On success the update is flagged, the device disconnected and the token refreshed.
            // During commissioning the wizard is then advanced with "MandatoryFWUpdate" set to
            // true; otherwise the success screen is shown. activity must be a BleBaseActivity, or
            // the !! throws.
            FirmwareUpdateController.getInstance()!!.setFirmwareUpdateSuccessful(true)
            DeviceSettingsController.getInstance().disconnect()
            val activity = activity as BleBaseActivity?
            activity!!.refreshToken(false)
            AlLog.trackEvent(AlEventType.SUCCESS, "Firmware", "Update Firmware (BLE)")
            viewModel.trackMandatoryFirmwareUpdateAnalytics(true)

            if (!viewModel.updatingFirmwareDuringCommissioning) {
                showSuccessUI(null)
            } else {
                val bundle = Bundle().apply {
                    putSerializable("MandatoryFWUpdate", true)
                }
                viewModel.wizardRefreshHandler!!.onWorkDoneGoNext(bundle)
            }
        } else if (data.status.equals("failure", ignoreCase = true) || data.status.equals("disconnected", ignoreCase = true)) {
            AlLog.w("Ble firmware write failed")
            AlLog.trackEvent(AlEventType.FAILURE, "Firmware", "Update Firmware (BLE)")
            // Only "disconnected" asks the view model to disconnect as part of the failure
            // handling.
            if (!data.status.equals("disconnected", ignoreCase = true)) {
                viewModel.handleFirmwareUpdateFailure(data.message, false)
            } else {
                viewModel.handleFirmwareUpdateFailure(data.message, true)
            }
        }
    }

    /**
     * Response call back for update with server
     */
    override fun onUpdateFirmwareFromServer(currentPeripheral: AlBleDevice?, status: Int, nextFWVersion: String?, message: String?, progress: Int) {
        // Callbacks are dropped while detached. Otherwise the view model receives the wrapped
        // values and drives the UI through its LiveData.
        if (!isAdded) {
            return
        }
        viewModel.onUpdateFirmwareFromServerIsAdded(FirmwareUpdateControllerModel(currentPeripheral, status, nextFWVersion, message, progress))
    }

    override fun onUpdateFirmwareInAPMode(currentPeripheral: AlBleDevice?, progress: Int, status: String?, message: String?, totalBytes: Int) {
        // Logged before the attachment check, so the status is recorded even when the fragment has
        // been detached.
        AlLog.i("AP mode firmware write status = %s", status)
        if (!isAdded) {
            return
        }
        viewModel.onUpdateFirmwareInAPModeIsAdded(FirmwareUpdateControllerModel(currentPeripheral, progress, status, message, totalBytes))
    }

    /**
     * Called after the device reconnects to the access point; the token is refreshed only when the
     * host is a BleBaseActivity.
     */
    override fun onUpdateFirmwareSuccess() {
        AlLog.d("Reconnected to access point. Refreshing token")
        if (activity is BleBaseActivity) {
            val activity = activity as BleBaseActivity?
            activity!!.refreshToken(false)
        }
    }

    /**
     * Hides the version text and Update button, stops the spinner and shows the status and
     * progress bar. For example, progress 40 with total 200 sets the bar to a fifth of its length.
     * With -1, the max and value are left unchanged.
     */
    fun showUpdateUI(progress: Int, total: Int, statusText: String?) {
        AlLog.d("Progress value = %d", progress)
        if (!isAdded) {
            return
        }
        currentVersion!!.visibility = View.INVISIBLE
        updateButton!!.visibility = View.INVISIBLE
        updateSpinner(false)
        statusMessage!!.visibility = View.VISIBLE
        statusMessage!!.text = statusText
        progressBar!!.visibility = View.VISIBLE
        if (progress != -1) {
            progressBar!!.max = total
            progressBar!!.progress = progress
        }
    }

    /**
     * The instance getter builds a new fragment on every access. newInstance stores the
     * commissioning flag on the fragment's view model right after construction.
     */
    companion object {
        @JvmStatic
        val instance: FirmwareUpdateFragment
            get() = FirmwareUpdateFragment()

        @JvmStatic
        fun newInstance(updatingDuringCommissioning: Boolean): FirmwareUpdateFragment {
            val fragment = FirmwareUpdateFragment()
            fragment.viewModel.updatingFirmwareDuringCommissioning = updatingDuringCommissioning
            return fragment
        }
    }
}
