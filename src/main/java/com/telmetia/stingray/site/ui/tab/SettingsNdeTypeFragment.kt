/*
 * Shows and edits NDE device default settings for a site by binding an NdeTypeViewModel's LiveData
 * to switches, spinners and delay texts, and passing each user edit back to that view model. After
 * each edit it calls checkIfNdeSettingsChanged on the SiteDeviceDefaultsViewModel shared with the
 * parent fragment, passing the NDE view model's change flag and current defaults so the parent can
 * track unsaved NDE changes. Delays are edited in three steps: a click on a delay text asks the
 * view model for lookup values, an observer opens a number picker under one of three result keys,
 * and the listener for that key applies the picked Int. account and facilityId must be set, as
 * newInstance does, before the shared view model is first read.
 */
package com.telmetia.stingray.site.ui.tab

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import com.telmetia.orcalib.site.data.SiteDefaults
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.R
import com.telmetia.stingray.device.data.DeviceDefaultSettingsDeviceType
import com.telmetia.stingray.site.presentation.NdeTypeViewModel
import com.telmetia.stingray.site.presentation.SiteDeviceDefaultsViewModel
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ViewModelOwner
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

class SettingsNdeTypeFragment : DevicesSettingsFragment() {

    companion object {
        /**
         * Each key links one startNumberPickerFragment call to its setFragmentResultListener. The
         * three keys must stay distinct so a picked value reaches only the delay it was opened
         * for.
         */
        const val NDE_DIALOG_RELOCK_KEY = "site.ui.piker.key.nde.device"
        const val NDE_DIALOG_ADA_RELOCK_KEY = "site.ui.piker.ada.key.nde.device"
        const val NDE_DIALOG_DOOR_RELOCK_KEY =
            "site.ui.piker.propped.door.key.nde.device"

        /**
         * The account and facility id are set as plain properties on the new instance, not as
         * fragment arguments.
         */
        @JvmStatic
        fun newInstance(account: Account, facilityId: String): Fragment =
            SettingsNdeTypeFragment().apply {
                this.account = account
                this.facilityId = facilityId
            }
    }

    /**
     * Read only when the shared view model is first created. Touching it before these are set
     * throws UninitializedPropertyAccessException.
     */
    lateinit var account: Account
    lateinit var facilityId: String

    // Listeners that pass the selected spinner value to the ViewModel
    private val listenerCredentialPerformance: AdapterView.OnItemSelectedListener =
        setSpinnerListener({ it ->
            viewModel.onCredentialPerformanceItemSelected(it)
        }, {
            // Like the other two spinner listeners, this pairs the view-model update with the same
            // change check, so a spinner edit is reported to the parent just like a switch or
            // delay edit.
            siteDeviceDefaultsViewModel.checkIfNdeSettingsChanged(
                viewModel.isNdeSettingsChanged,
                viewModel.defaultSettings.value
            )
        })

    private val listenerCredentialRange: AdapterView.OnItemSelectedListener =
        setSpinnerListener({ it ->
            viewModel.onCredentialRangeItemSelected(it)
        }, {
            siteDeviceDefaultsViewModel.checkIfNdeSettingsChanged(
                viewModel.isNdeSettingsChanged,
                viewModel.defaultSettings.value
            )
        })

    private val listenerPowerFail: AdapterView.OnItemSelectedListener =
        setSpinnerListener({ it ->
            viewModel.onPowerFailItemSelected(it)
        }, {
            siteDeviceDefaultsViewModel.checkIfNdeSettingsChanged(
                viewModel.isNdeSettingsChanged,
                viewModel.defaultSettings.value
            )
        })

    /**
     * ViewModel shared with the parent fragment
     */
    private val siteDeviceDefaultsViewModel: SiteDeviceDefaultsViewModel by sharedViewModel(
        owner = { ViewModelOwner.from(requireParentFragment()) }
    ) {
        // The shared view model is created with the account and facility id. Because its owner is
        // the parent fragment, this throws IllegalStateException if the fragment is not hosted
        // inside another fragment.
        parametersOf(account, facilityId)
    }

    // ViewModel for job on SettingsNdeType layout
    override val viewModel: NdeTypeViewModel by inject {
        // The NDE device-type parameter selects the NDE variant of the injected view model.
        parametersOf(DeviceDefaultSettingsDeviceType.NDE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        displayViewsBasedOnDeviceType(requireActivity(), DeviceDefaultSettingsDeviceType.NDE, view)
        super.onViewCreated(view, savedInstanceState)

        // Fill the views with the default settings
        val valueObserver = Observer<SiteDefaults> { defaultSettings ->
            defaultSettings?.let {
                // The null guard skips emissions with no settings. Credential enablement also
                // decides whether the BLE range and performance layouts are shown, the same rule
                // the credential switch applies when toggled.
                binding.switchLockBeeper.isChecked = defaultSettings.beeperEnabled
                binding.textLockRelockDelay.text =
                    getString(R.string.ui_numberOfSeconds, defaultSettings.relockDelay)
                binding.textLockADARelockDelay.text =
                    getString(R.string.ui_numberOfSeconds, defaultSettings.adaRelockDelay)
                binding.textLockProppedDoor.text =
                    getString(R.string.ui_numberOfSeconds, defaultSettings.getproppedDoorTrigger())
                binding.switchLockCredentialEnabled.isChecked = defaultSettings.bleCredEnabled
                setBleRangeLayout(defaultSettings.bleCredEnabled)
                setBlePerformanceLayout(defaultSettings.bleCredEnabled)
            }
        }
        viewModel.defaultSettings.observe(viewLifecycleOwner, valueObserver)

        // Setting up the views
        binding.run {
            // Spinner listeners are attached before the option lists are requested.
            spinnerCredentialPerformance.onItemSelectedListener = listenerCredentialPerformance
            spinnerCredentialRange.onItemSelectedListener = listenerCredentialRange
            spinnerLockFailMode.onItemSelectedListener = listenerPowerFail
        }

        // Fill the spinners with the received values
        viewModel.blePerformance.observe(viewLifecycleOwner, { it ->
            updateSpinnerValues(binding.spinnerCredentialPerformance,
                viewModel.defaultSettings.value?.blePerformance, it)
        })

        // The current default is passed as the value to select. It is null while the defaults are
        // not yet loaded.
        viewModel.bleCredRange.observe(viewLifecycleOwner, { it ->
            updateSpinnerValues(binding.spinnerCredentialRange,
                viewModel.defaultSettings.value?.bleCredentialRange, it)
        })

        viewModel.powerFailModel.observe(viewLifecycleOwner, { it ->
            updateSpinnerValues(binding.spinnerLockFailMode,
                viewModel.defaultSettings.value?.powerFailMode, it, false)
        })

        // Open the number picker with the received values
        viewModel.brelockDelayLookup.observe(viewLifecycleOwner, {
            // This requires relockDelayStartValue to be non-null when the lookup emits, or the !!
            // throws NullPointerException. The same applies to the ADA and propped-door start
            // values below.
            startNumberPickerFragment(NDE_DIALOG_RELOCK_KEY,
                it,
                viewModel.relockDelayStartValue!!,
                getString(R.string.ui_lockRelockDelayLabel))
        })

        viewModel.adaRelockDelayLookup.observe(viewLifecycleOwner, {
            startNumberPickerFragment(NDE_DIALOG_ADA_RELOCK_KEY,
                it,
                viewModel.adaRelockDelayStartValue!!,
                getString(R.string.ui_lockADARelockDelayLabel))
        })

        viewModel.proppedDoorDelayLookup.observe(viewLifecycleOwner, {
            startNumberPickerFragment(NDE_DIALOG_DOOR_RELOCK_KEY,
                it,
                viewModel.doorRelockDelayStartValue!!,
                getString(R.string.ui_lockProppedDoorEnableLabel))
        })

        // The picker result carries the chosen number under "value", and getInt returns 0 if that
        // key is absent. The view model is updated before the change check runs, so
        // isNdeSettingsChanged already reflects the new value.
        setFragmentResultListener(NDE_DIALOG_RELOCK_KEY) { _, result ->
            val selectedValue = result.getInt("value")
            viewModel.onRelockDelayStateChanged(selectedValue)
            binding.textLockRelockDelay.text =
                getString(R.string.ui_numberOfSeconds, selectedValue)

            siteDeviceDefaultsViewModel.checkIfNdeSettingsChanged(
                viewModel.isNdeSettingsChanged,
                viewModel.defaultSettings.value
            )
        }

        // Same flow as the relock listener, for the ADA relock delay and its text.
        setFragmentResultListener(NDE_DIALOG_ADA_RELOCK_KEY) { _, result ->
            val selectedValue = result.getInt("value")
            viewModel.onAdaRelockDelayStateChanged(selectedValue)
            binding.textLockADARelockDelay.text =
                getString(R.string.ui_numberOfSeconds, selectedValue)

            siteDeviceDefaultsViewModel.checkIfNdeSettingsChanged(
                viewModel.isNdeSettingsChanged,
                viewModel.defaultSettings.value
            )
        }

        // Same flow for the propped-door delay, which the observer shows through
        // getproppedDoorTrigger.
        setFragmentResultListener(NDE_DIALOG_DOOR_RELOCK_KEY) { _, result ->
            val selectedValue = result.getInt("value")
            viewModel.onProppedDoorDelayStateChanged(selectedValue)
            binding.textLockProppedDoor.text =
                getString(R.string.ui_numberOfSeconds, selectedValue)

            siteDeviceDefaultsViewModel.checkIfNdeSettingsChanged(
                viewModel.isNdeSettingsChanged,
                viewModel.defaultSettings.value
            )
        }

        // ViewModel setup
        viewModel.onViewReady(CompositeDisposable(), siteDeviceDefaultsViewModel.settingsNDE)
        // These three requests feed the blePerformance, bleCredRange and powerFailModel observers
        // registered above. They run only after onViewReady has given the view model the parent's
        // NDE settings and a new CompositeDisposable.
        viewModel.getSpinnerBlePerformance()
        viewModel.getSpinnerBleRange()
        viewModel.getPowerFailModel()

        // Toggling mobile credentials updates the view model, shows or hides the range and
        // performance layouts, and then reports the change.
        binding.switchLockCredentialEnabled.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onMobileCredentialStateChanged(isChecked)

            setBleRangeLayout(isChecked)
            setBlePerformanceLayout(isChecked)
            siteDeviceDefaultsViewModel.checkIfNdeSettingsChanged(
                viewModel.isNdeSettingsChanged,
                viewModel.defaultSettings.value
            )
        }
        // The beeper switch has no layouts that depend on it, so it only updates the view model
        // and runs the change check.
        binding.switchLockBeeper.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onBeeperStateChanged(isChecked)
            siteDeviceDefaultsViewModel.checkIfNdeSettingsChanged(
                viewModel.isNdeSettingsChanged,
                viewModel.defaultSettings.value
            )
        }

        // A click does not open the picker directly. The picker opens only when the view model
        // emits on brelockDelayLookup.
        binding.textLockRelockDelay.setOnClickListener {
            viewModel.getNumberPicker()
        }
        // Opens the picker through adaRelockDelayLookup in the same way.
        binding.textLockADARelockDelay.setOnClickListener {
            viewModel.getAdaRelockDelay()
        }
        // Opens the picker through proppedDoorDelayLookup in the same way.
        binding.textLockProppedDoor.setOnClickListener {
            viewModel.getProppedDoor()
        }
    }
}
