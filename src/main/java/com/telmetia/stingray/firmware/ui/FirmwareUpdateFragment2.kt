/*
 * Runs the screen that updates a device's firmware, either as a standalone page (getInstance) or
 * as a wizard page (newInstance, which sets updatingFirmwareFlag). Callbacks from
 * FirmwareUpdateController and DeviceSettingsController land on this fragment. Most are dropped
 * when it is not added; the rest are forwarded to FirmwareUpdateViewModel. The view model answers
 * through LiveData, which onViewCreated observes and routes to the UI methods here or to handler
 * objects built with this fragment. updatingFirmwareFlag is fixed before onCreate and decides
 * action-bar handling, handler registration, button visibility and where a failure leads.
 */
package com.telmetia.stingray.firmware.ui

import android.app.AlertDialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.firmware.data.Firmware
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.BleBaseActivity
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IFragmentHandler
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.DeviceImageUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.FirmwareUpdateBinding
import com.telmetia.stingray.databinding.FirmwareUpdateFailureBinding
import com.telmetia.stingray.databinding.FirmwareUpdateSuccessBinding
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController
import com.telmetia.stingray.firmware.presentation.FirmwareUpdateViewModel
import com.telmetia.stingray.user.utility.AlAccountSettings
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as a back-press handler for BaseActivity, a listener for both controllers and a wizard
 * page, so many interface methods are deliberately empty.
 */
class FirmwareUpdateFragment2 : BaseFragment(), IFragmentHandler,
    FirmwareUpdateController.OnFirmwareUpdateListener, IWizardPage,
    DeviceSettingsController.DeviceConfigListener {

    companion object {
        /**
         * Sentinel progress for showUpdateUI: the bar is made visible but its max and value are
         * left unchanged.
         */
        const val OUT_OF_PROGRESS_VALUE: Int = -1
        /**
         * Progress values are treated as percentages of this max, so a progress of 40 fills 40/100
         * of the bar.
         */
        const val MAX_PROGRESS_VALUE = 100

        @JvmStatic
        fun newInstance(): Fragment {
            // The flag is set inside apply, before the fragment is attached, so onCreate and
            // configure already see wizard mode.
            return FirmwareUpdateFragment2().apply {
                updatingFirmwareFlag = true
            }
        }

        @JvmStatic
        fun getInstance(): Fragment {
            // Standalone mode: updatingFirmwareFlag keeps its default of false.
            return FirmwareUpdateFragment2()
        }
    }

    /**
     * True only for instances built by newInstance; checked in onCreate, onDestroy, configure,
     * onGetFirmwareList and handleFirmwareUpdateFailure.
     */
    private var updatingFirmwareFlag: Boolean = false
    /**
     * Main layout; the success and failure bindings are inflated later and added as children of
     * its root.
     */
    private var _binding: FirmwareUpdateBinding? = null
    private var _successBinding: FirmwareUpdateSuccessBinding? = null
    private var _failureBinding: FirmwareUpdateFailureBinding? = null
    private var _newBinding: FirmwareUpdateBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    internal val binding get() = _binding!!

    val viewModel: FirmwareUpdateViewModel by viewModel()

    internal val firmwareUpdateController: FirmwareUpdateController by inject()

    internal val deviceSettingsController: DeviceSettingsController by inject()

    private var wizardRefreshHandler: WizardRefreshHandler? = null

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors onCreate: only standalone mode registered as a fragment handler, so only it
        // unregisters and restores the action bar.
        if (updatingFirmwareFlag.not()) {
            setupActionBar(true, null)
            (requireActivity() as? BaseActivity)?.unregisterFragmentHandler(this)
        }
        // Called in both modes, after the mode-specific cleanup.
        viewModel.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the bindings stops the fragment from holding the destroyed view hierarchy.
        _binding = null
        _successBinding = null
        _failureBinding = null
        _newBinding = null
    }

    override fun onBackPressed() =
        viewModel.onBackPressed(EngageApplication.getTempKey())

    override fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        // Stored so handleFirmwareUpdateFailure can later move the wizard forward.
        this.wizardRefreshHandler = wizardRefreshHandler
        viewModel.onPageDisplayed(wizardRefreshHandler)
        // The wizard can call this before the fragment is attached; the binding is touched only
        // once it is added.
        if (this.isAdded) {
            setDeviceImage(viewModel.currWebDevice)
            // The currFirmwareVersion observer can later overwrite this text with the actual
            // version.
            binding.currentVersion.setText(R.string.ui_successFirmwareDownload)
        }
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering routes the activity's back presses to onBackPressed; wizard pages skip it,
        // so the flag must already be set here.
        if (updatingFirmwareFlag.not()) {
            (requireActivity() as? BaseActivity)?.registerFragmentHandler(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the fragment manager attaches the returned root.
        _binding = FirmwareUpdateBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before onViewReady so button listeners and the progress-bar defaults exist before
        // the view model is told the view is ready.
        configure()

        viewModel.onViewReady(updatingFirmwareFlag)

        // Every observer uses viewLifecycleOwner, so none fires after onDestroyView has cleared
        // the bindings.
        viewModel.currFirmwareVersion.observe(viewLifecycleOwner) { version ->
            binding.currentVersion.text = version
        }
        viewModel.firmwareUpdateModeSoft.observe(viewLifecycleOwner, FirmwareUpdateFragment2ShowDownloadBleAndSetListener(this))
        viewModel.firmwareUpdateModeNonSoft.observe(viewLifecycleOwner, FirmwareUpdateFragment2LoadFirmwareList(this))
        viewModel.showNoWifiDetailsWarning.observe(viewLifecycleOwner, FirmwareUpdateFragment2ShowNoWifiError(this))
        viewModel.initiateFirmwareUpdate.observe(viewLifecycleOwner, ShowProgressAndUpdate(this))
        viewModel.showFirmwareDialog.observe(viewLifecycleOwner) { firmwareList ->
            showFirmwareDialog(firmwareList)
        }
        viewModel.updateFirmwareVersion.observe(viewLifecycleOwner, FirmwareUpdateFragment2StartFirmwareUpdateWithMode(this))
        viewModel.updateButtonUI.observe(viewLifecycleOwner) { connected ->
            updateButtonUI(connected)
        }
        viewModel.showSnack.observe(viewLifecycleOwner, UnavailableMessageHandler(this))
        viewModel.registerDeviceSettingsListeners.observe(viewLifecycleOwner, FirmwareUpdateFragment2RegisterDeviceListeners(this))
        viewModel.onDisconnected.observe(viewLifecycleOwner) {
            onDisconnected()
        }
        // The event value is destructured into the message and a flag saying whether to cancel the
        // running update.
        viewModel.handleFirmwareUpdateFailure.observe(viewLifecycleOwner) { (message, cancelUpdate) ->
            handleFirmwareUpdateFailure(message, cancelUpdate)
        }
        viewModel.updateProgress.observe(viewLifecycleOwner, FirmwareUpdateFragment2ShowConnectingState(this))
        viewModel.updateFirmwareMode200.observe(viewLifecycleOwner, FirmwareUpdateFragment2StartBleFirmwareUpdate(this))
        viewModel.updateFirmwareMode210.observe(viewLifecycleOwner, FirmwareUpdateFragment2StartFirmwareUpdate210(this))
        viewModel.showUpdateUI.observe(viewLifecycleOwner, FirmwareUpdateFragment2ShowUpdateStatus(this))
        viewModel.resetWifi.observe(viewLifecycleOwner, FirmwareUpdateFragment2ShowReconnectingMessage(this))
        viewModel.showSuccessUI.observe(viewLifecycleOwner) { message ->
            showSuccessUI(message)
        }
        viewModel.refreshAppToken.observe(viewLifecycleOwner, FirmwareUpdateFragment2RefreshActivityToken(this))
        viewModel.updateStatusMessage.observe(viewLifecycleOwner) { message ->
            binding.statusMessage.text = message
        }
        viewModel.serverUpdateInitiateStatus.observe(viewLifecycleOwner, FirmwareUpdateFragment2ShowInitiateUpdate(this))
        viewModel.checkNewVersion.observe(viewLifecycleOwner, FirmwareUpdateFragment2ShowUpdateButtonState(this))
        viewModel.updateFirmwareError.observe(viewLifecycleOwner) { message ->
            FirmwareUpdateFragment2ShowMessageAndLoadFirmwareList(this)(message.orEmpty())
        }
        viewModel.showSSLException.observe(viewLifecycleOwner, FirmwareUpdateFragment2ShowError(this))
        // The view model's destroy event cancels the controller callback and disconnects device
        // settings.
        viewModel.onDestroy.observe(viewLifecycleOwner) {
            firmwareUpdateController.cancelCallback()
            deviceSettingsController.disconnect()
        }
    }

    override fun updateData(data: Bundle?) {
    }

    override fun onDisconnected() {
        // Shows the disconnect snackbar and disables the update button.
        SnackbarUtility.disconnectMessage(requireContext(), requireView())
        updateButtonUI(false)
    }

    override fun onConnected() {
        SnackbarUtility.showMessage(
            requireContext(),
            requireView(),
            -1,
            getString(R.string.ui_device_connected),
            Snackbar.LENGTH_SHORT
        )
        // Re-enables the update button and gives it the primary colour.
        updateButtonUI(true)
    }

    override fun onGetFirmwareList(e: java.lang.Exception?, firmwareList: List<Firmware>?) {
        // In wizard mode the progress bar is hidden through safe calls, since the binding may
        // already be gone; a detached fragment then stops here. Standalone mode forwards the
        // result even when detached.
        if (updatingFirmwareFlag) {
            _binding?.progressBar?.visibility = View.INVISIBLE
            if (!this.isAdded) {
                return
            }
        }
        viewModel.onGetFirmwareList(
            e, firmwareList,
            AlAccountSettings.isNonEngageManaged()
        )
    }

    /**
     * No wizard button titles are supplied for this page.
     */
    override fun leftButtonTitle(): String? {
        return null
    }

    override fun rightButtonTitle(): String? {
        return null
    }

    override fun onUpdateFirmwareFromServer(
        device: AlBleDevice?,
        status: Int,
        errorMsg: String?,
        firmwareVersion: String?,
        errorCode: Int
    ) {
        // Results arriving after the fragment left its activity are ignored; device and errorCode
        // are not forwarded.
        if (!this.isAdded) {
            return
        }
        viewModel.onUpdateFirmwareFromServer(
            device, status, errorMsg, firmwareVersion,
            AlAccountSettings.isNonEngageManaged()
        )
    }

    override fun onDeviceConfigError(e: java.lang.Exception?) {
        // A configuration error is treated like a disconnect.
        SnackbarUtility.disconnectMessage(requireContext(), requireView())
        updateButtonUI(false)
    }

    override fun onUpdateFirmwareSuccess() {
        if (!this.isAdded) {
            return
        }
        viewModel.onUpdateFirmwareSuccess()
        (requireActivity() as? BleBaseActivity)?.refreshToken(false)
    }

    override fun onUpdateFirmwareOverBLE(
        device: AlBleDevice?,
        errorMsg: String?,
        firmwareVersion: String?,
        status: Int,
        errorCode: Int
    ) {
        // Detached results are ignored; only the message, version and status reach the view model.
        if (!this.isAdded) {
            return
        }
        viewModel.onUpdateFirmwareOverBLE(
            errorMsg, firmwareVersion, status
        )
    }

    override fun onUpdateFirmwareInAPMode(
        device: AlBleDevice?,
        status: Int,
        errorMsg: String?,
        firmwareVersion: String?,
        errorCode: Int
    ) {
        // Unlike the BLE path, the error code is forwarded here and the status is not.
        if (!this.isAdded) {
            return
        }
        viewModel.onUpdateFirmwareInAPMode(
            errorMsg, firmwareVersion, errorCode
        )
    }

    override fun onUpdateFirmware(error: java.lang.Exception?) {
        if (!this.isAdded) {
            return
        }
        // The view model turns the exception into a handleFirmwareUpdateFailure event, which comes
        // back to the method of that name.
        viewModel.handleFirmwareUpdateFailure(error)
    }

    /**
     * No diagnostics, calibration or save handling on this page.
     */
    override fun onRunDiagnostics() {
    }

    override fun onCalibrateDPS() {
    }

    override fun onDeviceSave(save: Boolean) {
    }

    /**
     * The page never allows manual wizard navigation. It only leaves through wizardRefreshHandler,
     * after a mandatory update or a failure.
     */
    override fun canGoNext(): Boolean {
        return false
    }

    override fun canGoPrevious(): Boolean {
        // Backward navigation is likewise blocked.
        return false;
    }

    override fun doWorkBeforeGoingBack(wizardRefreshHandler: WizardRefreshHandler?) {
    }

    override fun doWorkBeforeGoingNext(wizardRefreshHandler: WizardRefreshHandler?) {
    }

    override fun validate(): Boolean {
        // Always valid, since the page never lets the user move on by hand.
        return true
    }

    fun configure() {

        // Standalone mode wires the update button; wizard mode reshapes the layout and hides that
        // button.
        if (updatingFirmwareFlag.not()) {
            setupActionBar(false, null)
            setDeviceImage(viewModel.currWebDevice)
            binding.updateButton.setOnClickListener {
                // Tap and long press are both decided by the view model; the long-click listener
                // returns true to consume the event.
                viewModel.onUpdateButtonClick()
            }
            binding.updateButton.setOnLongClickListener {
                viewModel.onUpdateButtonLongClick()
                true
            }
            // Passes the status text currently on screen, together with the account setting, so
            // the view model can restore the UI state.
            viewModel.restoreUI(binding.statusMessage.text.toString(), AlAccountSettings.isNonEngageManaged())
        } else {
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.constraintLayout)
            // Places the guideline at 60% of the constraint layout.
            constraintSet.setGuidelinePercent(R.id.guideline, 0.6f)
            constraintSet.applyTo(binding.constraintLayout)
            binding.relativeLayout.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.wizard_bg_top
                )
            )
            binding.updateButton.visibility = View.GONE
        }
        // Both modes tint the progress bar white and keep it hidden until showUpdateUI reveals it.
        binding.progressBar.progressTintList =
            ColorStateList.valueOf(ContextCompat.getColor(requireContext(), android.R.color.white))
        binding.progressBar.visibility = View.INVISIBLE
    }

    fun setDeviceImage(currWebDevice: AlWebDevice?) {
        // With no device the icon is left as the layout defines it.
        if (currWebDevice == null) {
            return
        }
        val imageResource =
            DeviceImageUtility.getDeviceImageResource(currWebDevice)
        binding.deviceIcon.setImageDrawable(
            ContextCompat.getDrawable(requireContext(), imageResource)
        )
    }

    fun updateButtonUI(connected: Boolean) {
        // Skipped while detached; otherwise connected=true gives the primary colour and enables
        // the button, and false gives the transparent black and disables it.
        if (this.isAdded) {
            binding.run {
                if (connected) {
                    updateButton.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorPrimary
                        )
                    )
                } else {
                    updateButton.setBackgroundColor(
                        ContextCompat.getColor(requireContext(), R.color.black_transparent)
                    )
                }
                updateButton.isEnabled = connected
            }
        }
    }

    internal fun handleFirmwareUpdateFailure(message: String?, cancelUpdate: Boolean) {
        // Cancelling happens before the isAdded check, so it takes effect even when the fragment
        // is detached.
        if (cancelUpdate) {
            firmwareUpdateController.cancelCallback()
            deviceSettingsController.disconnect()
        }
        if (this.isAdded) {
            // In wizard mode no failure screen is shown; listeners are reset and the wizard moves
            // on with a commissionException in the bundle, and nothing happens if no handler was
            // stored.
            if (updatingFirmwareFlag) {
                viewModel.resetCallbackListeners(false)
                wizardRefreshHandler?.onWorkDoneGoNext(
                    bundleOf(
                        "commissionException" to
                                Exception(getString(R.string.error_commissionFailedGenericFdrRequired))
                    )
                )
            } else {
                // Standalone mode replaces the main layout's children with the failure layout on
                // the UI thread.
                requireActivity().runOnUiThread {
                    _failureBinding = FirmwareUpdateFailureBinding.inflate(requireActivity().layoutInflater)
                    binding.root.removeAllViews()
                    binding.root.addView(_failureBinding!!.root)
                    _failureBinding!!.errorMessage.text = message
                }
            }
        }
    }

    /**
     * Lists each firmware version; tapping one sends that version and its matching link to the
     * view model.
     */
    internal fun showFirmwareDialog(firmwareList: ArrayList<Firmware>) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Select a firmware version:")
        val versionAdapter = ArrayAdapter<String>(requireContext(), android.R.layout.select_dialog_item)
        // Download links, kept in the same order as the versions shown in the adapter
        val firmwareUrls = ArrayList<String?>()
        for (firmware in firmwareList) {
            versionAdapter.add(firmware.version)
            // A firmware without a self link stores null, which becomes an empty string when
            // selected.
            firmwareUrls.add(firmware.getLinkURL("self"))
        }
        builder.setNegativeButton(getString(android.R.string.cancel)) { dialog, _ ->
            dialog.dismiss()
        }
        builder.setAdapter(versionAdapter) { _, which ->
            viewModel.setAdapter(versionAdapter.getItem(which), firmwareUrls[which].orEmpty())
        }
        builder.show()
    }

    internal fun showSuccessUI(message: String) {
        // Replaces everything inside the main layout's root with the success layout, then slides
        // it in from the right.
        _successBinding = FirmwareUpdateSuccessBinding.inflate(requireActivity().layoutInflater)
        binding.root.removeAllViews()
        binding.root.addView(_successBinding!!.root)
        val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_right)
        binding.root.startAnimation(animation)
        // An empty message keeps the layout's default success text.
        if (message.isNotEmpty()) {
            _successBinding!!.successMessage.text = message
        }
        _successBinding!!.finishButton.setOnClickListener {
            // Finishing the activity is the only way out of the success screen.
            requireActivity().finish()
        }
    }

    internal fun showUpdateUI(message: String, progress: Int) {
        // Hides the version, button and loading panel and shows status and progress; for example
        // progress 40 sets max 100 and value 40, while -1 shows the bar with its previous values.
        if (this.isAdded) {
            binding.currentVersion.visibility = View.INVISIBLE
            binding.updateButton.visibility = View.INVISIBLE
            binding.loadingPanel.visibility = View.INVISIBLE
            binding.statusMessage.visibility = View.VISIBLE
            binding.statusMessage.text = message
            binding.progressBar.visibility = View.VISIBLE
            if (progress != OUT_OF_PROGRESS_VALUE) {
                binding.progressBar.max = MAX_PROGRESS_VALUE
                binding.progressBar.progress = progress
            }
        }
    }

}
