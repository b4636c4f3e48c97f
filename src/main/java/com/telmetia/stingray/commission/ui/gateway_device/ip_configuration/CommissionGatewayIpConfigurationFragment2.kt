/*
 * Drives one wizard page where the user picks an IP mode from a spinner and, in the static mode,
 * types a fixed IP, default gateway, netmask and two DNS addresses. The view model supplies the
 * spinner entries and decides which positions count as static. On back or next, the fragment reads
 * the five text fields into an IpModeConfig and passes it to the view model. LiveData from the
 * view model then drives the UI: it fills the spinner, shows or clears field errors, resets inputs
 * and tells the wizard to advance with the gateway mode result. That advance goes through the
 * handler stored in onPageDisplayed, so nothing is forwarded before that call.
 */
package com.telmetia.stingray.commission.ui.gateway_device.ip_configuration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.data.IpModeConfig
import com.telmetia.stingray.commission.data.IpTextField
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionGatewayIpConfigurationFragmentBinding
import org.koin.android.ext.android.inject

@ExcludeAnalytics
class CommissionGatewayIpConfigurationFragment2 : BaseFragment(), IWizardPage {

    companion object {
        @JvmStatic
        fun newInstance(@LayoutRes layoutId: Int): Fragment {
            return CommissionGatewayIpConfigurationFragment2().apply {
                arguments = bundleOf("layoutId" to layoutId)
            }
        }
    }

    /**
     * Injected lazily through Koin on first access, so it is shared by every callback below
     * without explicit setup.
     */
    private val viewModel: CommissionGatewayIpConfigurationViewModel by inject()

    /**
     * Set only in onPageDisplayed and read by onResume and the setGatewayMode observer; while
     * null, both the refresh and the advance are skipped.
     */
    private var wizardRefreshHandler: WizardRefreshHandler? = null

    private var _binding: CommissionGatewayIpConfigurationFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private val ipSettingsSpinnerListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
            // Static fields are shown only when the view model reports the chosen position as
            // static, so picking any other mode hides all five layouts.
            toggleStaticIpViews(viewModel.isStaticIp(position))
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
            // Required by the setOnItemSelectedListener but not neeeded.
        }
    }

    /**
     * Runs when the view model emits resetIpSettings; setSelection(0) also fires the spinner
     * listener, so field visibility then follows position 0.
     */
    private fun resetIpSettings() {
        _binding!!.ipBehindFirewallSwitch.isChecked = false
        _binding!!.ipSettingsSpinner.setSelection(0)
        _binding!!.fixedIpAddrEditText.setText("")
        _binding!!.defGatewayIpAddrEditText.setText("")
        _binding!!.netmaskEditText.setText("")
        _binding!!.ipDnsAddrEditText.setText("")
        _binding!!.altDnsAddrEditText.setText("")
    }

    private fun toggleStaticIpViews(show: Boolean) {
        _binding!!.fixedIpAddrLayout.visibility = if (show) View.VISIBLE else View.GONE
        _binding!!.defGatewayIpAddrLayout.visibility = if (show) View.VISIBLE else View.GONE
        _binding!!.netmaskLayout.visibility = if (show) View.VISIBLE else View.GONE
        _binding!!.ipDnsAddrLayout.visibility = if (show) View.VISIBLE else View.GONE
        _binding!!.altDnsAddrLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    /***************************
     * IWizardPage overrides
     ***************************/

    override fun leftButtonTitle(): String? {
        // getString needs an attached context, so a detached page returns null instead.
        return if (isAdded) {
            getString(R.string.ui_wizardBack)
        } else {
            null
        }
    }

    /**
     * Do any work before going back.
     */
    override fun doWorkBeforeGoingBack(wizardRefreshHandler: WizardRefreshHandler?) {
        // A detached page still tells the handler to go back, so the wizard is not left waiting,
        // but nothing is saved.
        if (!isAdded) {
            wizardRefreshHandler?.onWorkDoneGoBack(null)
            return
        }

        val ipModeConfig = IpModeConfig(
            _binding!!.fixedIpAddrEditText.text.toString(),
            _binding!!.defGatewayIpAddrEditText.text.toString(),
            _binding!!.ipDnsAddrEditText.text.toString(),
            _binding!!.altDnsAddrEditText.text.toString(),
            _binding!!.netmaskEditText.text.toString())

        // The mode is passed as the selected item's text rather than its position.
        viewModel.doWorkBeforeGoingBack(
            _binding!!.ipSettingsSpinner.selectedItem.toString(),
            ipModeConfig)

        wizardRefreshHandler?.onWorkDoneGoBack(null)
    }

    /**
     * Do any work before going onto the next page.
     */
    override fun doWorkBeforeGoingNext(wizardRefreshHandler: WizardRefreshHandler?) {
        // Unlike going back, no handler is called here; the wizard only advances later, when
        // setGatewayMode emits and the stored handler is used.
        if (!isAdded) {
            return
        }

        val ipModeConfig = IpModeConfig(
            _binding!!.fixedIpAddrEditText.text.toString(),
            _binding!!.defGatewayIpAddrEditText.text.toString(),
            _binding!!.ipDnsAddrEditText.text.toString(),
            _binding!!.altDnsAddrEditText.text.toString(),
            _binding!!.netmaskEditText.text.toString())

        viewModel.doWorkBeforeGoingNext(
            _binding!!.ipBehindFirewallSwitch.isChecked,
            _binding!!.ipSettingsSpinner.selectedItem.toString(),
            ipModeConfig)
    }

    override fun rightButtonTitle(): String? {
        return if (isAdded) {
            getString(R.string.ui_wizardNext)
        } else {
            null
        }
    }

    override fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = wizardRefreshHandler
        viewModel.onPageDisplayed()
    }

    override fun updateData(
        bundle: Bundle?) {
        // do nothing
    }

    /**
     * Refreshes the wizard whenever the page comes back into view.
     */
    override fun onResume() {
        super.onResume()
        // Returning to this page, for example from the background, asks the wizard to redraw its
        // buttons and state.
        wizardRefreshHandler?.refresh()
    }

    override fun canGoNext(): Boolean {
        return true
    }

    override fun canGoPrevious(): Boolean {
        return true
    }

    override fun validate(): Boolean {
        if (!isAdded) {
            return false
        }

        // A non-static mode needs no address checks, so it always passes regardless of what the
        // hidden fields contain.
        if (!viewModel.isStaticIp(_binding!!.ipSettingsSpinner.selectedItemPosition)) {
            return true
        }

        return viewModel.validate(listOf(
            IpTextField(_binding!!.fixedIpAddrLayout, _binding!!.fixedIpAddrEditText.text.toString().trim()),
            IpTextField(_binding!!.defGatewayIpAddrLayout, _binding!!.defGatewayIpAddrEditText.text.toString().trim()),
            IpTextField(_binding!!.netmaskLayout, _binding!!.netmaskEditText.text.toString().trim()),
            IpTextField(_binding!!.ipDnsAddrLayout, _binding!!.ipDnsAddrEditText.text.toString().trim()),
            IpTextField(_binding!!.altDnsAddrLayout, _binding!!.altDnsAddrEditText.text.toString().trim())
        ))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent container, so the root's layout parameters come from the
        // layout itself.
        _binding = CommissionGatewayIpConfigurationFragmentBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy while the fragment instance
        // lives on.
        _binding = null
    }

    /**
     * Observe VM's data and react to their changes.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.ipBehindFirewallState.observe(viewLifecycleOwner) { show ->
            binding.ipBehindFirewallSwitch.visibility = if (show) View.VISIBLE else View.GONE
            // Each emission builds a new adapter from getIpSettings, which replaces the spinner
            // entries and restarts its selection.
            binding.ipSettingsSpinner.adapter = ArrayAdapter(requireContext(), R.layout.wizard_ip_mode_spinner, viewModel.getIpSettings())
        }
        viewModel.removeErrors.observe(viewLifecycleOwner) {
            // Clears any error on all five address layouts at once.
            toggleTextInputLayoutErrors(arrayOf(
                binding.fixedIpAddrLayout, binding.defGatewayIpAddrLayout, binding.netmaskLayout, binding.ipDnsAddrLayout, binding.altDnsAddrLayout),
                false, null)
        }
        viewModel.setGatewayMode.observe(viewLifecycleOwner) { gatewayModeResp ->
            wizardRefreshHandler?.onWorkDoneGoNext(
                bundleOf(Pair("gatewayMode", gatewayModeResp))
            )
        }
        viewModel.resetIpSettings.observe(viewLifecycleOwner) {
            resetIpSettings()
        }
        viewModel.showError.observe(viewLifecycleOwner) { fields ->
            fields.forEach { toggleTextInputLayoutError(it.layout, true, it.errorMessage) }
        }

        // The listener and all observers are in place before onViewReady, so whatever the view
        // model emits in response reaches a ready view.
        _binding!!.ipSettingsSpinner.onItemSelectedListener = ipSettingsSpinnerListener
        viewModel.onViewReady()
    }

}
