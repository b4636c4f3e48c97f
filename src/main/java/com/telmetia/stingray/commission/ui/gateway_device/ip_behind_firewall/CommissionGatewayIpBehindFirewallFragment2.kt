/*
 * Collects a server URL, a CA server URL and a keep-alive time for a gateway that runs in IP
 * client mode, as one page of a wizard. The view model owns the checks, the error messages and the
 * saved config. The fragment passes CA URL edits to it, observes its LiveData to show errors or
 * write back CA text, and reads the three fields again when the wizard validates or moves forward.
 * A permission check runs on each start, and a failed check ends the activity.
 */
package com.telmetia.stingray.commission.ui.gateway_device.ip_behind_firewall

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionGatewayIpBehindFirewallFragmentBinding
import org.koin.android.ext.android.inject

@ExcludeAnalytics
class CommissionGatewayIpBehindFirewallFragment2 : BaseFragment(), IWizardPage {
    /**
     * Holds a value only between onCreateView and onDestroyView, so every !! access below assumes
     * the view currently exists.
     */
    private var _binding: CommissionGatewayIpBehindFirewallFragmentBinding? = null
    private val viewModel: CommissionGatewayIpBehindFirewallViewModel by inject()

    private var wizardRefreshHandler: WizardRefreshHandler? = null

    /**
     * Sends the CA URL text to the view model both before and after each edit so it can compare
     * the two; onTextChanged is ignored.
     */
    private val caServerUrlChangedListener = object : TextWatcher {
        override fun afterTextChanged(value: Editable?) {
            viewModel.afterTextChanged(value.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            viewModel.beforeTextChanged(s.toString())
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }

    /**
     * When the fragment is detached the handler is never told, so the wizard does not step back.
     */
    override fun doWorkBeforeGoingBack(handler: WizardRefreshHandler?) {
        if (!isAdded) return
        handler?.onWorkDoneGoBack(null)
    }

    override fun doWorkBeforeGoingNext(handler: WizardRefreshHandler?) {
        // Trimmed in the same way as in validate, so the saved values match the ones that were
        // checked.
        val ipUrl = _binding!!.serverUrlEditText.text.toString().trim()
        val caServerUrl = _binding!!.caServerUrlEditText.text.toString().trim()
        val keepAliveTime = _binding!!.keepAliveEditText.text.toString().trim()
        viewModel.updateGatewayIpConfig(ipUrl, caServerUrl, keepAliveTime)

        // Tells the next wizard step that the gateway mode is IpClientMode.
        handler?.onWorkDoneGoNext(
            bundleOf(
                "gatewayMode" to GatewayDevice.GatewayMode.IpClientMode
            )
        )
    }

    override fun leftButtonTitle(): String? {
        return if (isAdded) getString(R.string.ui_wizardBack) else null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CommissionGatewayIpBehindFirewallFragmentBinding.inflate(inflater)
        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached before the binding is dropped, so the edit text no longer calls into this
        // fragment's view model.
        _binding!!.caServerUrlEditText.removeTextChangedListener(caServerUrlChangedListener)
        _binding = null
    }

    override fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = wizardRefreshHandler
    }

    override fun onResume() {
        super.onResume()
        // Uses the handler stored by onPageDisplayed; before the page has been displayed it is
        // null and nothing is refreshed.
        wizardRefreshHandler?.refresh()
    }

    override fun onStart() {
        super.onStart()
        // When the view model reports a permission error, the observer set in onViewCreated shows
        // a dialog whose button finishes the activity.
        viewModel.checkUsersPermissions(EngageApplication.getProfile())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.showPermissionError.observe(viewLifecycleOwner) {
            DialogUtility.showError(
                requireContext(),
                getString(R.string.generic_error),
                getString(R.string.ui_permission_error)
            ) { _, _ -> requireActivity().finish() }
        }
        // setText fires the attached watcher again; moving the selection to the end keeps the
        // cursor after the rewritten text.
        viewModel.caServerUrlText.observe(viewLifecycleOwner) {
            _binding!!.caServerUrlEditText.setText(it)
            _binding!!.caServerUrlEditText.setSelection(it.length)
        }

        viewModel.aliveTimeError.observe(viewLifecycleOwner) {
            toggleTextInputLayoutError(_binding!!.keepAliveLayout, true, it)
        }

        viewModel.caServerUrlError.observe(viewLifecycleOwner) {
            toggleTextInputLayoutError(_binding!!.caServerUrlLayout, true, it)
        }

        viewModel.serverUrlError.observe(viewLifecycleOwner) {
            toggleTextInputLayoutError(_binding!!.serverUrlLayout, true, it)
        }

        // Added after the observers are attached, so CA URL edits from this point are forwarded to
        // the view model.
        _binding!!.caServerUrlEditText.addTextChangedListener(caServerUrlChangedListener)
        // Default keep-alive time
        _binding!!.keepAliveEditText.setText("300")

    }

    override fun rightButtonTitle(): String? {
        return if (isAdded) getString(R.string.ui_wizardNext) else null
    }

    override fun updateData(value: Bundle?) {
    }

    override fun validate(): Boolean {
        if (!isAdded) return false
        val allFields = arrayOf(
            _binding!!.serverUrlLayout,
            _binding!!.caServerUrlLayout,
            _binding!!.keepAliveLayout,
        )

        // Clears all three errors first, so only errors reported by this pass remain on screen.
        toggleTextInputLayoutErrors(allFields, false, null)

        val ipUrl = _binding!!.serverUrlEditText.text.toString().trim()
        val caServerUrl = _binding!!.caServerUrlEditText.text.toString().trim()
        val keepAliveTime = _binding!!.keepAliveEditText.text.toString().trim()


        // The result comes entirely from the view model; any field errors reach the screen through
        // the error observers in onViewCreated.
        return viewModel.isValidIp(ipUrl, caServerUrl, keepAliveTime)
    }

    override fun canGoNext(): Boolean {
        return true
    }

    override fun canGoPrevious(): Boolean {
        return true
    }

    companion object {
        @JvmStatic
        fun newInstance(@LayoutRes layoutId: Int): Fragment {
            return CommissionGatewayIpBehindFirewallFragment2().apply {
                arguments = bundleOf("layoutId" to layoutId)
            }
        }
    }
}
