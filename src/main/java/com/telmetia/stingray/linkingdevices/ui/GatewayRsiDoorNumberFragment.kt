/*
 * A wizard page where the user picks a door number for a gateway RSI link from a NumberPicker,
 * with the decisions made by an injected view model. onCreateView recovers the gateway config and
 * passes it to the view model. onViewCreated subscribes to the view model's LiveData and then
 * calls viewModel.onViewCreated. Every observer acts only while the view lifecycle is RESUMED, so
 * emissions in any other state are dropped. The wizard host drives the page through the
 * IWizardPage methods, which forward to the view model, and navigation finishes through
 * WizardRefreshHandler objects that the view model emits.
 */
package com.telmetia.stingray.linkingdevices.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.lifecycle.Lifecycle
import com.telmetia.blecore.data.GatewayConfigData
import com.telmetia.stingray.BleBaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.WizardBuilder
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.FragmentGweLinkWizardDoorNumberBinding
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayRsiDoorNumberViewModel
import org.koin.android.ext.android.inject

/**
 * RSI access point door number fragment.
 */
class GatewayRsiDoorNumberFragment : BaseFragment(), IWizardPage {
    /**
     * Set in onCreateView. setupNumberPicker dereferences it with !!, so the picker must not be
     * configured before the view is created.
     */
    private var doorNumberPicker: NumberPicker? = null
    val viewModel: GatewayRsiDoorNumberViewModel by inject()

    override fun rightButtonTitle(): String {
        // getString needs an attached context, so a detached fragment returns an empty title
        // instead.
        return if (isAdded) getString(R.string.ui_wizardNext) else ""
    }

    override fun leftButtonTitle(): String {
        return if (isAdded) getString(R.string.ui_wizardBack) else ""
    }

    /**
     * Always true. Enabling of the Next button is handled separately, through
     * setWizardButtonEnabled and onPageDisplayed.
     */
    override fun canGoNext(): Boolean {
        return true
    }

    override fun canGoPrevious(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val binding = FragmentGweLinkWizardDoorNumberBinding.inflate(inflater, container, false)
        val root = binding.root

        //init number picker;
        doorNumberPicker = binding.doorNumberPicker

        //need to get config data and tell viewmodel;
        val args = arguments
        var configData: GatewayConfigData? = null
        // Saved state under "ConfigExtra" takes precedence over the "config" argument. If neither
        // key is present, configData stays null and the view model receives null.
        if (savedInstanceState != null && savedInstanceState.containsKey("ConfigExtra")) {
            configData = savedInstanceState.getSerializable("ConfigExtra") as GatewayConfigData?
        } else if (args != null && args.containsKey("config")) {
            // Parses the JSON string that getInstance stored with toJSON.
            configData = GatewayConfigData().fromJson(args.getString("config"))
        }


        //tell vm that view created, should pass config as well.
        viewModel.onCreateView(configData)
        return root
    }

    /**
     * init number picker.
     *
     * @param data contains min, max value and display value
     */
    private fun setupNumberPicker(data: Pair<Int, Array<String>>) {
        val picker = doorNumberPicker
        // Picker indices run from 0 to first - 1 and map onto the labels in second. For example,
        // first = 4 gives indices 0 to 3, so second must hold at least 4 entries.
        picker!!.minValue = 0
        picker.maxValue = data.first - 1
        picker.value = 0
        picker.displayedValues = data.second
        //disable touch focus to prevent keyboard show up
        picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        // Reports the displayed label rather than the index, so newVal 2 sends second[2]. Setting
        // value to 0 above does not pass through this listener.
        picker.setOnValueChangedListener { picker1, _, newVal ->
            val value = picker1.displayedValues[newVal]
            viewModel.setSelectedDoorNumber(value)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the data arrives while the view is not RESUMED, it is ignored and the picker stays
        // unconfigured.
        viewModel.initDoorNumberPickerLVData.observe(viewLifecycleOwner) { data ->
            if (viewLifecycleOwner.lifecycle.currentState === Lifecycle.State.RESUMED) {
                setupNumberPicker(data)
            }
        }

        /*
        in case invalid address being selected.
         */
        viewModel.showGenericRsiError.observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState === Lifecycle.State.RESUMED) DialogUtility.showError(context, getString(R.string.generic_error),
                                             getString(R.string.error_wrongApmAddressMessage))
        }

        // Continue re-runs doWorkBeforeGoingNext only when the emitted status is VALIDATE. Any
        // other status, and Cancel (whose listener is null), does nothing.
        viewModel.showOverrideDialog.observe(viewLifecycleOwner) { data ->
            if (viewLifecycleOwner.lifecycle.currentState === Lifecycle.State.RESUMED) DialogUtility.showPositiveNegativeDialog(context,
                                             getString(R.string.generic_notice),
                                             getString(R.string.notice_apmAddressAlreadyUsed),
                                             getString(R.string.ui_continue),
                                             getString(android.R.string.cancel),
                                             { _, _ ->
                                                 //continue with the address that is already in use
                                                 when (data) {
                                                     LinkStatus.VALIDATE -> viewModel.doWorkBeforeGoingNext()
                                                     else -> {}
                                                 }
                                             },
                                             null)
        }

        // The cast happens only after the is-check, so other host activities are left untouched.
        viewModel.setWizardButtonEnabled.observe(viewLifecycleOwner) { enabled ->
            if (viewLifecycleOwner.lifecycle.currentState === Lifecycle.State.RESUMED && activity is BleBaseActivity) {
                val activity = activity as BleBaseActivity?
                activity!!.setWizardNextButtonEnabled(enabled)
            }
        }

        viewModel.showGenericError.observe(viewLifecycleOwner) { data ->
            if (viewLifecycleOwner.lifecycle.currentState === Lifecycle.State.RESUMED) DialogUtility.showError(context, getString(R.string.generic_error), data)
        }

        // The emitted value is a nullable handler. It is given a bundle that tags the wizard type
        // as GWE_LINKING_WIZARD.
        viewModel.doWorkBeforeGoingBackLVData.observe(viewLifecycleOwner) { data ->
            if (viewLifecycleOwner.lifecycle.currentState === Lifecycle.State.RESUMED) {
                val bundle = Bundle()
                bundle.putString("wizard_type", WizardBuilder.WizardType.GWE_LINKING_WIZARD.toString())
                data?.onWorkDoneGoBack(bundle)
            }
        }

        // The payload pairs (gateway data, optional flag) with a handler. The
        // "key_is_device_disconnected" entry is added only when the flag is non-null.
        viewModel.onLinkingFailedLVData.observe(viewLifecycleOwner) { data ->
            if (viewLifecycleOwner.lifecycle.currentState === Lifecycle.State.RESUMED) {
                val bundle = Bundle()
                data.first.second?.apply {
                    bundle.putSerializable("key_is_device_disconnected", this) //if exception, set exception value;
                }
                bundle.putSerializable("GWayLinkData", data.first.first) //gatewayRsi data;
                data.second?.onWorkDoneGoNext(bundle) //bundle is for next fragment, wizard refresh handler is for current fragment;
            }
        }


        // Runs after every observer is registered, so any emissions it triggers are seen.
        viewModel.onViewCreated()

    }

    /**
     * Incoming bundles are ignored; the page's data comes only from the config in onCreateView.
     */
    override fun updateData(bundle: Bundle) {}
    /**
     * The handler argument is not forwarded. Going next completes through the handler emitted on
     * onLinkingFailedLVData.
     */
    override fun doWorkBeforeGoingNext(gotoNextWizardHandler: WizardRefreshHandler) {
        viewModel.doWorkBeforeGoingNext()
    }

    /**
     * Going back completes through the handler emitted on doWorkBeforeGoingBackLVData, not through
     * this argument.
     */
    override fun doWorkBeforeGoingBack(gotoPrevWizardHandler: WizardRefreshHandler) {
        viewModel.doWorkBeforeGoingBack()
    }

    /**
     * Hands the wizard callback to the view model and re-enables Next each time the page is shown.
     */
    override fun onPageDisplayed(callback: WizardRefreshHandler) {
        viewModel.onPageDisplayed(callback)
        if (activity is BleBaseActivity) {
            val activity: BleBaseActivity? = activity as BleBaseActivity?
            activity!!.setWizardNextButtonEnabled(true)
        }
    }

    override fun validate(): Boolean {
        return viewModel.validate()
    }

    /**
     * Of these values, this file acts only on VALIDATE, in the override dialog.
     */
    enum class LinkStatus {
        SUCCESS,
        VALIDATE,
        ON_ERROR
    }

    companion object {
        @JvmStatic
        fun getInstance(config: GatewayConfigData): GatewayRsiDoorNumberFragment {
            val fragment = GatewayRsiDoorNumberFragment()
            val bundle = Bundle()
            bundle.putString("config", config.toJSON())
            fragment.arguments = bundle
            return fragment
        }
    }


}
