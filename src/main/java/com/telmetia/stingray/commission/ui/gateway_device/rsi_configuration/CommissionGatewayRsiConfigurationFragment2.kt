/*
 * Runs one wizard page where the user sets three gateway addresses: RS485, low door and high door.
 * The view model pushes address text and picker requests through observed values. The fragment
 * opens a number picker dialog for each request, and the picked value comes back as a fragment
 * result under the same key constant. That value is then written to the text field, the view model
 * and the fragment arguments. The wizard drives the page through the IWizardPage calls: it hands
 * over a refresh handler when the page shows, asks for validation, then calls the work step before
 * moving on.
 */
package com.telmetia.stingray.commission.ui.gateway_device.rsi_configuration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import com.telmetia.stingray.R
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.ui.NumberPickerDialogFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionGatewayRsiConfigurationFragmentBinding
import org.koin.android.ext.android.inject

@ExcludeAnalytics
class CommissionGatewayRsiConfigurationFragment2() : BaseFragment(), IWizardPage {
    /**
     * Set only between onCreateView and onDestroyView, so every !! below assumes the view exists
     * at that moment.
     */
    private var _binding: CommissionGatewayRsiConfigurationFragmentBinding? = null

    //injected
    val viewModel: CommissionGatewayRsiConfigurationViewModel by inject()
    /**
     * Kept from onPageDisplayed so onResume can ask the wizard to refresh; stays null until the
     * page is first shown.
     */
    private var wizardRefreshHandler: WizardRefreshHandler? = null


    override fun rightButtonTitle(): String? {
        // getString needs the fragment attached to a context, so a detached page reports no title
        // instead.
        return if (isAdded) {
            getString(R.string.ui_wizardNext)
        } else null
    }

    override fun leftButtonTitle(): String? {
        return if (isAdded) {
            getString(R.string.ui_wizardBack)
        } else null
    }

    override fun updateData(outBundle: Bundle?) {
        // n/a
    }

    /**
     * Only the low and high door fields are passed for checking; the RS485 field is not.
     */
    override fun validate() : Boolean {
        val binding = _binding!!

        return viewModel.validate(
            binding.gatewayLowDoorAddress.text.toString(),
            binding.gateWayHighDoorAddress.text.toString())
    }

    /**
     * The view model is told whether a handler exists, then the page moves on through the handler;
     * with a null handler it stays put.
     */
    override fun doWorkBeforeGoingNext(handler: WizardRefreshHandler?) {
        val binding = _binding!!

        viewModel.doWorkBeforeGoingNext(
            handler != null,
            binding.gatewayRS485Address.text.toString(),
            binding.gatewayLowDoorAddress.text.toString(),
            binding.gateWayHighDoorAddress.text.toString()
        )

        handler?.onWorkDoneGoNext(null)
    }

    override fun doWorkBeforeGoingBack(handler: WizardRefreshHandler?) {
        handler?.onWorkDoneGoBack(null)
    }

    override fun canGoPrevious(): Boolean {
        return true
    }

    override fun canGoNext(): Boolean {
        return true
    }

    override fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = wizardRefreshHandler
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without the container, so the wizard places the root view itself.
        _binding = CommissionGatewayRsiConfigurationFragmentBinding.inflate(inflater)

        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view be freed while the fragment lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so these observers stop when the view is destroyed and are
        // added again for each new view.
        viewModel.addressRS485.observe(viewLifecycleOwner) { address -> _binding!!.gatewayRS485Address.setText(address) }
        viewModel.addressLowDoor.observe(viewLifecycleOwner) { address -> _binding!!.gatewayLowDoorAddress.setText(address) }
        viewModel.addressHighDoor.observe(viewLifecycleOwner) { address -> _binding!!.gateWayHighDoorAddress.setText(address) }

        viewModel.showNumberPickerRS485.observe(viewLifecycleOwner) { content ->
            showNumberPicker(NUMBER_DIALOG_RS485_KEY, content.startAddress, getString(content.resId), content.list)
        }

        viewModel.showNumberPickerLowDoor.observe(viewLifecycleOwner) { content ->
            showNumberPicker(NUMBER_DIALOG_LOW_DOR_KEY, content.startAddress, getString(content.resId), content.list)
        }

        viewModel.showNumberPickerHighDoor.observe(viewLifecycleOwner) { content ->
            showNumberPicker(NUMBER_DIALOG_HIGH_DOR_KEY, content.startAddress, getString(content.resId), content.list)
        }

        viewModel.showError.observe(viewLifecycleOwner) { error ->
            DialogUtility.showError(requireActivity(), getString(R.string.ui_invalidRsiSettings), getString(error))
        }

        // Each key is both the picker's request key and the argument key. A result with no "value"
        // reads as 0, so the field would show "0".
        setFragmentResultListener(NUMBER_DIALOG_RS485_KEY) { _, bundle ->
            val value = bundle.getInt("value", 0).toString()
            _binding!!.gatewayRS485Address.setText(value)

            viewModel.rsd485Address = value
            // Saved in the arguments so a remade page can take the value back below. When the
            // fragment was built without newInstance, arguments is null and nothing is saved.
            arguments?.putString(NUMBER_DIALOG_RS485_KEY, value)
        }

        setFragmentResultListener(NUMBER_DIALOG_LOW_DOR_KEY) { _, bundle ->
            val value = bundle.getInt("value", 0).toString()
            _binding!!.gatewayLowDoorAddress.setText(value)

            viewModel.lowDoorAddress = value
            arguments?.putString(NUMBER_DIALOG_LOW_DOR_KEY, value)
        }

        setFragmentResultListener(NUMBER_DIALOG_HIGH_DOR_KEY) { _, bundle ->
            val value = bundle.getInt("value", 0).toString()
            _binding!!.gateWayHighDoorAddress.setText(value)

            viewModel.highDoorAddress = value
            arguments?.putString(NUMBER_DIALOG_HIGH_DOR_KEY, value)
        }

        // A page made again (the phone turned) takes back the addresses picked on it.
        arguments?.getString(NUMBER_DIALOG_RS485_KEY)?.let { viewModel.rsd485Address = it }
        arguments?.getString(NUMBER_DIALOG_LOW_DOR_KEY)?.let { viewModel.lowDoorAddress = it }
        arguments?.getString(NUMBER_DIALOG_HIGH_DOR_KEY)?.let { viewModel.highDoorAddress = it }
        // The restore lines above run first so the view model already holds the picked values when
        // told the view is ready.
        viewModel.onViewReady()

        // Tapping a row sends its current field text to the view model; a picker opens only when
        // the matching show value above emits.
        _binding!!.rs485AddressLayout.setOnClickListener { viewModel.onRs485AddressClick(_binding!!.gatewayRS485Address.text.toString()) }
        _binding!!.lowDoorAddressLayout.setOnClickListener { viewModel.onLowDoorAddressClick(_binding!!.gatewayLowDoorAddress.text.toString()) }
        _binding!!.highDoorAddressLayout.setOnClickListener { viewModel.onHighDoorClick(_binding!!.gateWayHighDoorAddress.text.toString()) }
    }

    /**
     * minValue comes from content.startAddress. The picker is shown on parentFragmentManager, the
     * same manager the result listeners above use, so its result reaches the listener with the
     * same requestKey.
     */
    private fun showNumberPicker(requestKey: String, minValue: Int, title: String, list: ArrayList<String>) {
        val picker = NumberPickerDialogFragment().newStringInstance(requestKey, 0, list, minValue, title)
        picker.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog)

        picker.show(parentFragmentManager, "commission.gateway.device.number.picker")
    }

    override fun onResume() {
        super.onResume()
        // Lets the wizard redraw its buttons and state each time the page comes back to the front,
        // once a handler is known.
        wizardRefreshHandler?.refresh()
    }

    companion object {
        /**
         * Used both as fragment result keys and as argument keys for the picked addresses.
         */
        const val NUMBER_DIALOG_RS485_KEY = "commission.gateway.device.rs485"
        const val NUMBER_DIALOG_LOW_DOR_KEY = "commission.gateway.device.low.door"
        const val NUMBER_DIALOG_HIGH_DOR_KEY = "commission.gateway.device.high.door"

        /**
         * Builds the page with an arguments bundle already set, so the listeners above have
         * somewhere to store picked addresses.
         */
        @JvmStatic
        fun newInstance(@LayoutRes layoutId: Int): Fragment {
            return CommissionGatewayRsiConfigurationFragment2().apply {
                arguments = bundleOf("layoutId" to layoutId)
            }
        }
    }
}
