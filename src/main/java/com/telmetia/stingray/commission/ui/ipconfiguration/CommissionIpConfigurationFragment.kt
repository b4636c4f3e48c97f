/*
 * Runs the IP configuration page of the commissioning wizard as a thin view layer over its view
 * model. User input from the mode spinner, the firewall switch and the five address fields is
 * forwarded to the view model as plain positions, booleans and strings. View-model streams for
 * errors, visibility, config values, spinner options and selected position are observed on the
 * main thread and drawn into the binding, with every subscription held in compositeDisposable.
 * Wizard navigation calls are delegated to the view model, and those needing a context return null
 * or false, or do nothing, while the fragment is not added.
 */
package com.telmetia.stingray.commission.ui.ipconfiguration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.telmetia.blecore.data.parameters.EthernetConfig
import com.telmetia.blecore.enums.HostProtocol
import com.telmetia.blecore.enums.IpHostProtocol
import com.telmetia.logging.AlLog
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.presentation.ipconfiguration.CommissionIpConfigurationViewModel
import com.telmetia.stingray.commission.presentation.ipconfiguration.IpConfigurationErrorType
import com.telmetia.stingray.commission.presentation.ipconfiguration.IpConfigurationField
import com.telmetia.stingray.commission.presentation.ipconfiguration.IpConfigurationValidationError
import com.telmetia.stingray.common.onItemSelected
import com.telmetia.stingray.common.onTextChanged
import com.telmetia.stingray.common.presentation.BaseViewModel
import com.telmetia.stingray.common.presentation.ViewModelProvider
import com.telmetia.stingray.common.ui.BaseMvvmFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionIpConfigurationFragmentBinding
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Shows the IP Configuration page of the Commission wizard
 */
class CommissionIpConfigurationFragment : BaseMvvmFragment(), IWizardPage {

    private lateinit var binding: CommissionIpConfigurationFragmentBinding
    private lateinit var viewModel: CommissionIpConfigurationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so that viewModel(), which returns this lateinit field,
        // does not throw if the base class calls it during its own onCreate.
        viewModel = ViewModelProvider.getCommissionIpConfigurationViewModel()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment machinery adds the returned root to the
        // container itself.
        binding = CommissionIpConfigurationFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            // The position is an index into the options array last rendered by
            // updateIpSettingsSpinner, because the adapter keeps that array's order.
            ipSettingsSpinner.onItemSelected { selectedPosition ->
                viewModel.onIpSettingsSelected(selectedPosition)
            }
            ipBehindFirewallSwitch.setOnCheckedChangeListener { _, isChecked ->
                viewModel.onIpBehindFirewallSwitchCheckedChange(isChecked)
            }
            fixedIpAddrEditText.onTextChanged {
                onFixedIpAddrTextChanged(it)
            }
            defGatewayIpAddrEditText.onTextChanged {
                onDefGatewayIpAddrTextChanged(it)
            }
            netmaskEditText.onTextChanged {
                onNetmaskTextChanged(it)
            }
            ipDnsAddrEditText.onTextChanged {
                onIpDnsAddrTextChanged(it)
            }
            altDnsAddrEditText.onTextChanged {
                onAltDnsAddrTextChanged(it)
            }
        }

        // View observers
        compositeDisposable.add(viewModel.shouldRemoveErrors
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                removeErrors()
            }
        )
        // Each emission marks one field only; earlier errors stay on screen until
        // shouldRemoveErrors emits and removeErrors clears all five layouts.
        compositeDisposable.add(viewModel.validationError
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                showValidationError(it)
            }
        )
        compositeDisposable.add(viewModel.isStaticIpViewVisible
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                toggleStaticIpViews(it)
            }
        )
        compositeDisposable.add(viewModel.ethernetConfig
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                updateIpSettings(it)
            }
        )
        compositeDisposable.add(viewModel.isIpBehindFirewallSwitchVisible
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                setIpBehindFirewallSwitchVisibility(it)
            }
        )
        compositeDisposable.add(viewModel.ipSettingsOptions
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                updateIpSettingsSpinner(it)
            }
        )
        compositeDisposable.add(viewModel.ipSettingSelected
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                updateIpHostProtocol(it)
            }
        )
        // The completion value is ignored; it is subscribed only after every observer above is
        // registered, and it is added to the disposable like the rest.
        compositeDisposable.add(viewModel.configureView()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
        )

        // Reports this fixed screen name to the logging library's screen tracking.
        AlLog.trackScreen("Commission - IP Configuration")
    }

    override fun onResume() {
        // The view model refreshes the wizard before the base class resumes.
        viewModel.refreshWizard()
        super.onResume()
    }

    /**
     * The bundle may be null and is passed to the view model unchanged.
     */
    override fun updateData(bundle: Bundle?) = viewModel.updateData(bundle)

    /**
     * getString needs an attached context, so a detached fragment returns null instead of a title.
     */
    override fun leftButtonTitle(): String? =
        if (isAdded)
            getString(R.string.ui_wizardBack)
        else
            null

    override fun canGoPrevious(): Boolean = viewModel.canGoPrevious()

    override fun doWorkBeforeGoingBack(handler: WizardRefreshHandler) {
        // When detached, the view model is not called, so the handler is not passed on from here.
        if (!isAdded) return

        viewModel.doWorkBeforeGoingBack(handler)
    }

    override fun rightButtonTitle(): String? =
        if (isAdded)
            getString(R.string.ui_wizardNext)
        else
            null

    override fun canGoNext(): Boolean = viewModel.canGoNext()

    override fun doWorkBeforeGoingNext(handler: WizardRefreshHandler) {
        if (!isAdded) return

        viewModel.doWorkBeforeGoingNext(handler)
    }

    /**
     * A detached page always fails validation, so it cannot report itself as valid without a view.
     */
    override fun validate(): Boolean = if (!isAdded) {
        false
    } else {
        viewModel.validate()
    }

    override fun onPageDisplayed(handler: WizardRefreshHandler) {
        viewModel.onPageDisplayed(handler)
    }

    private fun onFixedIpAddrTextChanged(text: CharSequence) {
        viewModel.onFixedIpAddrTextChanged(text.toString())
    }

    private fun onDefGatewayIpAddrTextChanged(text: CharSequence) {
        viewModel.onDefGatewayIpAddrTextChanged(text.toString())
    }

    private fun onNetmaskTextChanged(text: CharSequence) {
        viewModel.onNetmaskTextChanged(text.toString())
    }

    private fun onIpDnsAddrTextChanged(text: CharSequence) {
        viewModel.onIpDnsAddrTextChanged(text.toString())
    }

    private fun onAltDnsAddrTextChanged(text: CharSequence) {
        viewModel.onAltDnsAddrTextChanged(text.toString())
    }

    /**
     * Displays an error in the UI for the field on which it occurred. It displays the String
     * representation of the [IpConfigurationErrorType].
     *
     * @param validationError [IpConfigurationValidationError]
     */
    private fun showValidationError(validationError: IpConfigurationValidationError) {
        // The when covers each IpConfigurationField value and yields the layout to flag; a new
        // field value needs its own branch here. Only REQUIRED shows the required text; every
        // other error type shows the invalid-format text, e.g. a NETMASK error that is not
        // REQUIRED puts the invalid-format message on netmaskLayout.
        toggleTextInputLayoutError(
            binding.run {
                when (validationError.field) {
                    IpConfigurationField.FIXED_IP_ADDR -> {
                        fixedIpAddrLayout
                    }
                    IpConfigurationField.DEF_GATEWAY_IP_ADDR -> {
                        defGatewayIpAddrLayout
                    }
                    IpConfigurationField.NETMASK -> {
                        netmaskLayout
                    }
                    IpConfigurationField.IP_DNS_ADDR -> {
                        ipDnsAddrLayout
                    }
                    IpConfigurationField.ALT_DNS_ADDR -> {
                        altDnsAddrLayout
                    }
                }
            },
            true,
            if (validationError.errorType == IpConfigurationErrorType.REQUIRED) {
                getString(R.string.ui_requiredText)
            } else {
                getString(R.string.error_invalidFormat)
            }
        )
    }

    /**
     * Shows or hides the static IP UI elements
     *
     * @param show Boolean
     */
    private fun toggleStaticIpViews(show: Boolean) {
        with(binding) {
            // GONE rather than INVISIBLE, so hidden static fields take no space in the layout.
            fixedIpAddrLayout.visibility = if (show) View.VISIBLE else View.GONE
            defGatewayIpAddrLayout.visibility = if (show) View.VISIBLE else View.GONE
            netmaskLayout.visibility = if (show) View.VISIBLE else View.GONE
            ipDnsAddrLayout.visibility = if (show) View.VISIBLE else View.GONE
            altDnsAddrLayout.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Updates the Host Protocol for the Ip Configuration
     *
     * @param position Int
     */
    private fun updateIpHostProtocol(position: Int) {
        // The position must be a valid index for the adapter currently set by
        // updateIpSettingsSpinner.
        binding.ipSettingsSpinner.setSelection(position)
    }

    /**
     * Updates the IP settings data.
     */
    private fun updateIpSettings(ethernetConfig: EthernetConfig) {
        with(binding) {
            // Each of the five address fields is overwritten with the matching value from the
            // config.
            fixedIpAddrEditText.setText(ethernetConfig.fixedIpAddr)
            defGatewayIpAddrEditText.setText(ethernetConfig.defGatewayIpAddr)
            netmaskEditText.setText(ethernetConfig.netmask)
            ipDnsAddrEditText.setText(ethernetConfig.ipDnsAddr)
            altDnsAddrEditText.setText(ethernetConfig.altDnsAddr)
            // The switch is checked only when the host protocol is IP_CLIENT; any other protocol
            // unchecks it.
            ipBehindFirewallSwitch.isChecked = ethernetConfig.getHostProtocol() == HostProtocol.IP_CLIENT
        }
    }

    /**
     * Removes all TextInputLayout errors from the fields
     */
    private fun removeErrors() {
        // Clears the error state on all five layouts in one call, passing null as the message.
        toggleTextInputLayoutErrors(
            arrayOf(
                binding.fixedIpAddrLayout,
                binding.defGatewayIpAddrLayout,
                binding.netmaskLayout,
                binding.ipDnsAddrLayout,
                binding.altDnsAddrLayout
            ),
            false,
            null
        )
    }

    /**
     * Populates and displays the spinner with IP host protocols for the user to select.
     *
     * @param options Array<IpHostProtocol>
     */
    private fun updateIpSettingsSpinner(options: Array<IpHostProtocol>) {
        // Each protocol is turned into its display text with the activity as context, and map
        // keeps the order, so spinner position i shows options[i].
        val ipHostProtocolMapper = IpHostProtocolMapper()
        // context!! and activity!! throw if this runs while the fragment is detached, so it relies
        // on being called while the fragment is attached.
        binding.ipSettingsSpinner.setAdapter(
            ArrayAdapter(
                context!!,
                R.layout.wizard_ip_mode_spinner,
                options.map { ipHostProtocolMapper.map(activity!!, it) }
            )
        )
    }

    /**
     * Shows or hides the IP behind firewall switch
     *
     * @param isVisible Boolean
     */
    private fun setIpBehindFirewallSwitchVisibility(isVisible: Boolean) {
        // Uses GONE here as well, so a hidden switch leaves no gap.
        binding.ipBehindFirewallSwitch.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    companion object {

        /**
         * Factory to create [CommissionIpConfigurationFragment]
         *
         * @param layoutId Int
         * @return [CommissionIpConfigurationFragment]
         */
        @JvmStatic
        fun newInstance(layoutId: Int): CommissionIpConfigurationFragment =
            CommissionIpConfigurationFragment().apply {
                // The layout id is stored in the arguments under the key "layoutId".
                arguments = Bundle().apply {
                    putInt("layoutId", layoutId)
                }
            }
    }

    /**
     * Gives the base class access to the view model assigned in onCreate.
     */
    override fun viewModel(): BaseViewModel? = viewModel
}
