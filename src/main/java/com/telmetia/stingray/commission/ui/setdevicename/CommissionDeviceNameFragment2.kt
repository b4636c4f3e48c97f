/*
 * A wizard page where the user names a device being commissioned, either by typing into a text
 * field or by picking from a spinner. The injected view model decides which of the two controls is
 * shown. Wizard callbacks are forwarded to the view model, and on "next" the fragment passes both
 * the current text and the spinner position. The fragment then draws whatever the view model
 * emits: spinner entries, name text, device image, required-field error and the bundle for
 * advancing. The binding is set in onCreateView and read with non-null assertions, so every
 * view-dependent call must come after the view exists.
 */
package com.telmetia.stingray.commission.ui.setdevicename

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.telmetia.stingray.R
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.DeviceImageUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionDeviceNameFragmentBinding
import org.koin.android.ext.android.inject

@ExcludeAnalytics
class CommissionDeviceNameFragment2: BaseFragment(), IWizardPage {

    companion object {

        @JvmStatic
        fun newInstance(): Fragment {
            return CommissionDeviceNameFragment2()
        }

    }

    /**
     * Null until onCreateView runs; nothing here clears it, so each !! access relies on the view
     * having been created.
     */
    private var _binding: CommissionDeviceNameFragmentBinding? = null

    val viewModel: CommissionDeviceNameViewModel by inject()

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            //noop
        }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            //noop
        }

        // Reads the field through the binding rather than from s, and lets the view model decide
        // whether to clear the required-field error.
        override fun afterTextChanged(s: Editable) {
            viewModel.onShouldDeleteRequiredFieldNote(_binding!!.commissionWizardEditDeviceName.text.toString())
        }

    }

    /**
     * Both navigation checks always return true, so input is checked by validate instead.
     */
    override fun canGoNext(): Boolean {
        return true
    }

    override fun canGoPrevious(): Boolean {
        return true
    }

    override fun doWorkBeforeGoingBack(handler: WizardRefreshHandler?) {
        viewModel.doWorkBeforeGoingBack(handler)
    }

    override fun doWorkBeforeGoingNext(handler: WizardRefreshHandler?) {
        // Text and spinner position are both sent no matter which control is visible; the view
        // model chooses which one counts.
        viewModel.doWorkBeforeGoingNext(handler,_binding!!.commissionWizardEditDeviceName.text.toString(),
            _binding!!.deviceNameSpinner.selectedItemPosition)
    }

    override fun leftButtonTitle(): String? {
        // getString needs an attached context, so a detached page reports no title.
        return if(!isAdded){
            null
        }else {
            getString(R.string.ui_wizardBack)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = CommissionDeviceNameFragmentBinding.inflate(inflater)

        return _binding!!.root
    }

    override fun onPageDisplayed(handler: WizardRefreshHandler) {
        viewModel.onPageDisplayed(handler)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _binding!!.commissionWizardEditDeviceName.addTextChangedListener(textWatcher)

        // The pair holds the spinner entries first and the index to select second; showing the
        // spinner hides the text field.
        viewModel.setSpinnerData.observe(viewLifecycleOwner){

            _binding!!.commissionWizardEditDeviceName.visibility = View.GONE

            val adapter = ArrayAdapter(this.requireActivity(),
                R.layout.wizard_spinner_text, it.first)
            adapter.setDropDownViewResource(R.layout.wizard_spinner_row)
            with(_binding!!.deviceNameSpinner){
                visibility = View.VISIBLE
                setAdapter(adapter)

                // Called after setAdapter so the index refers to the new adapter's entries.
                setSelection(it.second)
            }
        }

        // Mirrors the spinner branch, so only one input control is visible at a time.
        viewModel.setDeviceNameText.observe(viewLifecycleOwner){
            _binding!!.deviceNameSpinner.visibility = View.GONE
            _binding!!.commissionWizardEditDeviceName.apply {
                visibility = View.VISIBLE
                setText(it)
            }
        }

       viewModel.configureView.observe(viewLifecycleOwner){
            // Guarded because requireContext throws when the fragment is detached.
            if(isAdded) {
                viewModel.onGetViewReady()
                _binding!!.deviceImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(), DeviceImageUtility.getDeviceImageResource(
                            it.currentAlBleDevice, it.currentAlWebDevice
                        )
                    )
                )
            }
        }

        viewModel.deleteRequiredField.observe(viewLifecycleOwner){
            _binding!!.commissionWizardDeviceNameLayout.error = null
        }

        viewModel.setRequiredField.observe(viewLifecycleOwner){
            _binding!!.commissionWizardDeviceNameLayout.error = getString(R.string.ui_requiredText)
        }

        viewModel.goNext.observe(viewLifecycleOwner){
            // the selected model is passed on keyed by its device type
            val bundle = Bundle()
            // When the state is null, an empty bundle is still handed on.
            it.first?.let { state ->
                bundle.putString(state.deviceType, state.deviceModel)
            }
            // With no handler, the wizard is never told to advance.
            it.second?.let {
                it.onWorkDoneGoNext(bundle)
            }

        }

       // Called only after every observer is registered, so the values it triggers have listeners.
       viewModel.onGetViewReady()

    }


    override fun updateData(args: Bundle?) {
        //we aren't using this
    }

    override fun rightButtonTitle(): String? {
        return if(!isAdded){
            null
        }else {
            getString(R.string.ui_wizardNext)
        }
    }

    override fun validate(): Boolean {
        // Validation looks only at the text field, even when the spinner is the visible control.
        return viewModel.onValidate(_binding!!.commissionWizardEditDeviceName.text.toString())
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on the first display.
        viewModel.onRefreshHandler()
    }

}
