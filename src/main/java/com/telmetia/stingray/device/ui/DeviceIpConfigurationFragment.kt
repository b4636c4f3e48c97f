/*
 * Builds an Android screen where a device's IP network settings and server endpoints are shown and
 * edited. onCreate asks ViewModelProvider for a view model tied to the controller's current web
 * device. onViewCreated then subscribes to the view model's streams on the main thread so they
 * drive views, wires every input back into the view model, and finally loads the settings from the
 * current BLE device. The save action is offered only after that load completes and only to
 * non-operator accounts; tapping it hands both current devices to saveSettings. If no view model
 * was produced, the view is left unwired and a connection-error snackbar is shown instead.
 */
package com.telmetia.stingray.device.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.telmetia.blecore.data.parameters.EthernetConfig
import com.telmetia.blecore.enums.HostProtocol
import com.telmetia.blecore.enums.IpHostProtocol
import com.telmetia.logging.AlLog
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.presentation.ipconfiguration.IpConfigurationErrorType
import com.telmetia.stingray.commission.presentation.ipconfiguration.IpConfigurationField
import com.telmetia.stingray.commission.presentation.ipconfiguration.IpConfigurationValidationError
import com.telmetia.stingray.common.onTextChanged
import com.telmetia.stingray.common.presentation.ViewModelProvider
import com.telmetia.stingray.common.ui.BaseMvvmFragment
import com.telmetia.stingray.common.utility.FragmentHandler
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.FragmentDeviceIpConfigurationBinding
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import com.telmetia.stingray.device.presentation.LockHostSettingsBaseViewModel
import com.telmetia.stingray.user.utility.AlAccountSettings
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.jvm.JvmStatic

class DeviceIpConfigurationFragment : BaseMvvmFragment() {

    // Local Variables
    lateinit var binding: FragmentDeviceIpConfigurationBinding
    /**
     * Stays false until loadHostSettingValues completes; onCreateOptionsMenu reads it to decide
     * whether the save menu is shown.
     */
    var viewSetupComplete: Boolean = false
    /**
     * Left unassigned when ViewModelProvider returns null, so each later use checks isInitialized
     * first.
     */
    lateinit var lockHostSettingsBaseViewModel: LockHostSettingsBaseViewModel

    /**
     * Because the property is lateinit, calling this before a view model was assigned throws
     * UninitializedPropertyAccessException instead of returning null.
     */
    override fun viewModel(): LockHostSettingsBaseViewModel = lockHostSettingsBaseViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Needed so the host activity calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment at all.
        this.setHasOptionsMenu(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        val resourceProvider = ResourceProvider(this.requireContext())
        val deviceRepository = DeviceSettingsRepository(this.requireContext(), locationUtility)

        // The view model is bound to whichever web device the shared DeviceSettingsController
        // holds at creation time; the repository gets this fragment's context and locationUtility.
        val lockHostSettingsViewModel = ViewModelProvider.getLockHostSettingsViewModel(
                DeviceSettingsController.getInstance().currWebDevice,
                resourceProvider, deviceRepository
        )
        if (lockHostSettingsViewModel != null) {
            lockHostSettingsBaseViewModel = lockHostSettingsViewModel
        }

        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Operators, and everyone before the first load completes, get the empty menu;
        // invalidateOptionsMenu after loading re-runs this check.
        if (!AlAccountSettings.isOperator() && viewSetupComplete) {
            inflater.inflate(R.menu.group_save_actions, menu)
        } else {
            inflater.inflate(R.menu.general_empty_actions, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentDeviceIpConfigurationBinding.inflate(
                inflater,
                container,
                false
        )
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuItemSave -> {
                hideKeyboard()
                // Guards the lateinit property; without a view model the save tap only shows the
                // connection error.
                if (::lockHostSettingsBaseViewModel.isInitialized) {
                    // saveSettings may return null, in which case the safe calls skip subscribing;
                    // otherwise both callbacks are empty, so a failed save is swallowed here
                    // instead of reaching RxJava's default error handler.
                    lockHostSettingsBaseViewModel.saveSettings(
                            DeviceSettingsController.getInstance().currBleDevice,
                            DeviceSettingsController.getInstance().currWebDevice
                    )?.subscribe(
                            { },
                            { }
                    )?.let { compositeDisposable.add(it) }
                } else {
                    SnackbarUtility.showMessage(context, view, -1,
                            resources.getString(R.string.connection_error_msg), Snackbar.LENGTH_SHORT)
                }
            }
        }
        // The super result is returned even for the save item, so this method never reports the
        // click as consumed itself.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Repeats the connection error on every resume for as long as no view model exists.
        if (!::lockHostSettingsBaseViewModel.isInitialized) {
            SnackbarUtility.showMessage(context, view, -1,
                    resources.getString(R.string.connection_error_msg), Snackbar.LENGTH_SHORT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning here leaves the screen with no subscriptions and no listeners, so inputs
        // change nothing.
        if (!::lockHostSettingsBaseViewModel.isInitialized) {
            return
        }
        lockHostSettingsBaseViewModel.apply {

            // Every stream is observed on the main thread because each subscriber writes to views;
            // these first subscriptions pass no error handler, unlike the subject subscriptions
            // further down.
            compositeDisposable.add(getShouldRemoveErrors()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { removeErrors() })

            compositeDisposable.add(getValidationError()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { showValidationError(it) })

            compositeDisposable.add(isStaticIpViewVisible()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { toggleStaticIpViews(it) })

            compositeDisposable.add(isDhcpViewVisible()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { toggleDhcpViews(it) })

            compositeDisposable.add(getEthernetConfig()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { updateIpSettings(it) })

            compositeDisposable.add(ethAssignedIpSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ updateEditText(binding.assignedIpAddrEditText, it) }, { }))

            compositeDisposable.add(ethDefGatewayIpSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ updateEditText(binding.ethDefGatewayIpAddrEditText, it) }, { }))

            compositeDisposable.add(ethNetmaskSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ updateEditText(binding.ethNetmaskEditText, it) }, { }))

            compositeDisposable.add(isIpBehindFirewallSwitchVisible()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { setIpBehindFirewallSwitchVisibility(it) })

            compositeDisposable.add(isFdrNoteVisible()
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe { setFdrNoteVisibility(it) })

            compositeDisposable.add(getIpSettingsOptions()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { updateIpSettingsSegmentControllerOptions(it) })

            compositeDisposable.add(getIpSettingSelected()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { updateIpSettingsSegmentController(it) })

            // Server URL, CA server URL and keep-alive are two-way: these subjects set the text,
            // and the text listeners registered below push edits back into the view model.
            compositeDisposable.add(serverUrlSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ updateEditText(binding.serverUrlDeviceEditText, it) }, { }))

            compositeDisposable.add(caServerUrlSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ updateEditText(binding.caServerUrlDeviceEditText, it) }, { }))

            compositeDisposable.add(keepAliveSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ updateEditText(binding.keepAliveDeviceEditText, it) }, { }))

            // Input listeners are attached only after all view-model subscriptions are in place.
            binding.ipBehindFirewallCheckBox.setOnCheckedChangeListener { _, isChecked ->
                onIpBehindFirewallSwitchCheckedChange(isChecked)
            }
            // Any checked id other than the three known buttons is ignored.
            binding.ipModeSegmentedControl.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.zeroConfigDevice -> onIpSettingsSelected(IpHostProtocol.ZERO_CONFIG)
                    R.id.staticIPDevice -> onIpSettingsSelected(IpHostProtocol.STATIC_IP)
                    R.id.DHCPDevice -> onIpSettingsSelected(IpHostProtocol.DHCP)
                }
            }

            // Each text change forwards the whole current text as a String, not just the changed
            // part.
            binding.fixedIpAddrEditText.onTextChanged { onFixedIpAddrTextChanged(it.toString()) }
            binding.defGatewayIpAddrEditText.onTextChanged { onDefGatewayIpAddrTextChanged(it.toString()) }
            binding.netmaskEditText.onTextChanged { onNetmaskTextChanged(it.toString()) }

            binding.ipDnsAddrEditText.onTextChanged { onIpDnsAddrTextChanged(it.toString()) }
            binding.altDnsAddrEditText.onTextChanged { onAltDnsAddrTextChanged(it.toString()) }

            binding.caServerUrlDeviceEditText.onTextChanged { onCaServerUrlTextChanged(it.toString()) }
            binding.serverUrlDeviceEditText.onTextChanged { onServerUrlTextChanged(it.toString()) }
            binding.keepAliveDeviceEditText.onTextChanged { onKeepAliveTextChanged(it.toString()) }

            // Load Host Settings values from device
            compositeDisposable.add(this.loadHostSettingValues(
                    DeviceSettingsController.getInstance().currBleDevice
            ).doOnComplete {
                // doOnComplete runs only on successful completion; if the load fails the flag
                // stays false, the save menu never appears, and the error is dropped by the empty
                // handler.
                viewSetupComplete = true
                // Rebuilds the menu so onCreateOptionsMenu sees the new flag; when the fragment is
                // detached activity is null and nothing happens.
                activity?.invalidateOptionsMenu()
            }.subscribe({ }, { }))

            AlLog.trackScreen("Device - IP Configuration")
        }
    }

    /**
     * Clears the error state on all five IP and DNS input layouts at once, whatever field raised
     * it.
     */
    private fun removeErrors() {
        toggleTextInputLayoutErrors(arrayOf(
                binding.fixedIpAddrDeviceLayout,
                binding.defGatewayIpAddrDeviceLayout,
                binding.netmaskDeviceLayout,
                binding.ipDnsAddrDeviceLayout,
                binding.altDnsAddrDeviceLayout
        ), false, null)
    }

    private fun showValidationError(error: IpConfigurationValidationError) {
        // REQUIRED selects the required-field text; any other error type falls back to the
        // invalid-format text.
        val message = if (error.errorType === IpConfigurationErrorType.REQUIRED) {
            getString(R.string.ui_requiredText)
        } else {
            getString(R.string.error_invalidFormat)
        }
        // Used as an expression over the enum, this when must cover every IpConfigurationField, so
        // adding a field forces a new branch here.
        val layout = when (error.field) {
            IpConfigurationField.FIXED_IP_ADDR -> binding.fixedIpAddrDeviceLayout
            IpConfigurationField.DEF_GATEWAY_IP_ADDR -> binding.defGatewayIpAddrDeviceLayout
            IpConfigurationField.NETMASK -> binding.netmaskDeviceLayout
            IpConfigurationField.IP_DNS_ADDR -> binding.ipDnsAddrDeviceLayout
            IpConfigurationField.ALT_DNS_ADDR -> binding.altDnsAddrDeviceLayout
        }
        // Only the one field named by the error is marked; errors on other fields stay until
        // removeErrors runs.
        toggleTextInputLayoutError(layout, true, message)
    }

    private fun toggleStaticIpViews(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden block gives up its layout space.
        binding.staticIpDeviceLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun toggleDhcpViews(visible: Boolean) {
        binding.dhcpDeviceLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setIpBehindFirewallSwitchVisibility(visible: Boolean) {
        binding.ipBehindFirewallCheckBox.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setFdrNoteVisibility(visible: Boolean) {
        binding.fdrNote.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun updateIpSettings(config: EthernetConfig) {
        binding.fixedIpAddrEditText.setText(config.fixedIpAddr)
        binding.defGatewayIpAddrEditText.setText(config.defGatewayIpAddr)
        binding.netmaskEditText.setText(config.netmask)
        binding.ipDnsAddrEditText.setText(config.ipDnsAddr)
        binding.altDnsAddrEditText.setText(config.altDnsAddr)
        // Checked only for HostProtocol.IP_CLIENT; changing the checked state also fires the
        // listener set in onViewCreated, which reports the loaded value back to the view model.
        binding.ipBehindFirewallCheckBox.isChecked = config.getHostProtocol() == HostProtocol.IP_CLIENT
    }

    /**
     * UNKNOWN falls back to the zero-config button, and any other protocol leaves the current
     * selection unchanged.
     */
    private fun updateIpSettingsSegmentController(protocol: IpHostProtocol) {
        when (protocol) {
            IpHostProtocol.ZERO_CONFIG -> binding.ipModeSegmentedControl.check(R.id.zeroConfigDevice)
            IpHostProtocol.STATIC_IP -> binding.ipModeSegmentedControl.check(R.id.staticIPDevice)
            IpHostProtocol.DHCP -> binding.ipModeSegmentedControl.check(R.id.DHCPDevice)
            IpHostProtocol.UNKNOWN -> binding.ipModeSegmentedControl.check(R.id.zeroConfigDevice)
            else -> {
            }
        }
    }

    /**
     * All three options are hidden first and then only the listed ones are revealed, so an empty
     * array hides every option; for example, [STATIC_IP, DHCP] leaves zero-config hidden.
     */
    private fun updateIpSettingsSegmentControllerOptions(protocols: Array<IpHostProtocol>) {
        binding.zeroConfigDevice.visibility = View.GONE
        binding.staticIPDevice.visibility = View.GONE
        binding.DHCPDevice.visibility = View.GONE
        for (protocol in protocols) {
            when (protocol) {
                IpHostProtocol.ZERO_CONFIG -> binding.zeroConfigDevice.visibility = View.VISIBLE
                IpHostProtocol.STATIC_IP -> binding.staticIPDevice.visibility = View.VISIBLE
                IpHostProtocol.DHCP -> binding.DHCPDevice.visibility = View.VISIBLE
                else -> {
                    // Any other protocol makes every option available
                    binding.zeroConfigDevice.visibility = View.VISIBLE
                    binding.staticIPDevice.visibility = View.VISIBLE
                    binding.DHCPDevice.visibility = View.VISIBLE
                }
            }
        }
    }

    companion object {
        /**
         * The annotation makes newInstance callable as a static method from Java.
         */
        @JvmStatic
        fun newInstance(fragmentHandler: FragmentHandler): DeviceIpConfigurationFragment {
            // Factory that sets the inherited fragmentHandler on the new instance before it is
            // returned.
            return DeviceIpConfigurationFragment().apply { this.fragmentHandler = fragmentHandler }
        }
    }
}
