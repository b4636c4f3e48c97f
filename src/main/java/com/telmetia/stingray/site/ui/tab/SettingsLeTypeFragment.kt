/*
 * Shows and edits the default settings for LE-type devices as a child of a parent settings screen.
 * An injected LeTypeViewModel, built with the LE device type, pushes stored defaults into
 * switches, delay labels and spinners, and user edits flow back into it through switch, spinner
 * and number-picker callbacks. After every edit the fragment passes the view model's changed flag
 * and current defaults to a SiteDeviceDefaultsViewModel held by the parent fragment, so the parent
 * can track unsaved LE changes. Delay pickers open when the view model emits a lookup and return
 * their choice as fragment results keyed by the companion constants.
 */
package com.telmetia.stingray.site.ui.tab

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.R
import com.telmetia.stingray.device.data.DeviceDefaultSettingsDeviceType
import com.telmetia.stingray.site.presentation.LeTypeViewModel
import com.telmetia.stingray.site.presentation.SiteDeviceDefaultsViewModel
import io.reactivex.disposables.CompositeDisposable
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ViewModelOwner
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

class SettingsLeTypeFragment : DevicesSettingsFragment() {
    companion object {
        /**
         * Each key ties one picker request to its result listener below; the key passed to
         * startNumberPickerFragment must match the one given to setFragmentResultListener, or the
         * chosen value is never delivered.
         */
        const val LE_DIALOG_DOOR_RELOCK_KEY = "site.ui.piker.propped.door.key.le.device"
        const val LE_DIALOG_RELOCK_KEY = "site.ui.piker.key.le.device"
        const val LE_DIALOG_ADA_RELOCK_KEY = "site.ui.piker.ada.key.le.device"

        @JvmStatic
        fun newInstance(account: Account, facilityId: String): Fragment {
            return SettingsLeTypeFragment().apply {
                this.account = account
                this.facilityId = facilityId
            }
        }
    }


    /**
     * Koin supplies the view model with DeviceDefaultSettingsDeviceType.LE as its construction
     * parameter.
     */
    override val viewModel: LeTypeViewModel by inject {
        parametersOf(DeviceDefaultSettingsDeviceType.LE)
    }

    // Shared with the parent fragment
    private val siteDeviceDefaultsViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // The owner lambda stores the view model in the parent fragment's ViewModelStore, so other
        // children of the same parent get the same instance; account and facilityId are only
        // needed when that instance is created. The lazy delegate uses no locking, which relies on
        // every access coming from the main thread.
        getViewModel<SiteDeviceDefaultsViewModel>(owner = {
            ViewModelOwner.from(requireParentFragment())
        }
        ) {
            parametersOf(account, facilityId)
        }
    }

    lateinit var account: Account
    lateinit var facilityId: String
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        displayViewsBasedOnDeviceType(requireActivity(),DeviceDefaultSettingsDeviceType.LE,view)
        super.onViewCreated(view, savedInstanceState)
        // Fills every control from the loaded defaults; a null emission is skipped by the safe
        // call. Setting isChecked here can also fire the switch listeners registered below when
        // the state actually changes.
        viewModel.defaultSettings.observe(viewLifecycleOwner, Observer {
            it?.apply {
                binding.switchLockBeeper.isChecked = beeperEnabled
                binding.textLockRelockDelay.text = getString(R.string.ui_numberOfSeconds, relockDelay)
                binding.textLockADARelockDelay.text = getString(R.string.ui_numberOfSeconds, adaRelockDelay)
                binding.textLockProppedDoor.text = getString(R.string.ui_numberOfSeconds, getproppedDoorTrigger())

                binding.switchLockInteriorBlinkingRapidly.isChecked = blinkInteriorLedRapidly
                binding.switchLockInteriorBlinking.isChecked = blinkInteriorLed
                binding.switchLockCredentialEnabled.isChecked = bleCredEnabled
                // Range and performance rows are shown or hidden from the stored credential flag,
                // matching what the credential switch listener does on a user toggle.
                setBleRangeLayout(bleCredEnabled)
                setBlePerformanceLayout(bleCredEnabled)
            }
        })

        // The spinner's current choice is read from the defaults at the moment the options arrive,
        // so it is null if the defaults have not loaded yet.
        viewModel.blePerformance.observe(viewLifecycleOwner, Observer { blePerformance ->
            updateSpinnerValues(binding.spinnerCredentialPerformance, viewModel.defaultSettings.value?.blePerformance, blePerformance)
        })

        viewModel.bleCredRange.observe(viewLifecycleOwner, Observer { bleRange ->
            updateSpinnerValues(binding.spinnerCredentialRange, viewModel.defaultSettings.value?.bleCredentialRange, bleRange)
        })

        viewModel.powerFailModel.observe(viewLifecycleOwner, Observer { powerFail ->
            updateSpinnerValues(binding.spinnerLockFailMode, viewModel.defaultSettings.value?.powerFailMode, powerFail, false)
        })

        // The listeners are attached after the observers are registered but before the option
        // lists are requested further down.
        binding.spinnerCredentialPerformance.onItemSelectedListener = listenerCredentialPerformance
        binding.spinnerCredentialRange.onItemSelectedListener = listenerCredentialRange
        binding.spinnerLockFailMode.onItemSelectedListener = listenerPowerFail

        // The start value is force-unwrapped, so the view model must set relockDelayStartValue
        // before it emits this lookup.
        viewModel.brelockDelayLookup.observe(viewLifecycleOwner, Observer { it ->
            startNumberPickerFragment(LE_DIALOG_RELOCK_KEY, it, viewModel.relockDelayStartValue!!, getString(R.string.ui_lockRelockDelayLabel))
        })

        viewModel.adaRelockDelayLookup.observe(viewLifecycleOwner, Observer { it ->
            startNumberPickerFragment(LE_DIALOG_ADA_RELOCK_KEY, it, viewModel.adaRelockDelayStartValue!!, getString(R.string.ui_lockADARelockDelayLabel))
        })

        viewModel.proppedDoorDelayLookup.observe(viewLifecycleOwner, Observer { it ->
            startNumberPickerFragment(LE_DIALOG_DOOR_RELOCK_KEY, it, viewModel.doorRelockDelayStartValue!!, getString(R.string.ui_lockProppedDoorEnableLabel))
        })


        // Bundle.getInt returns 0 when "value" is absent. The view model is updated first so that
        // isLeSettingsChanged already reflects the new delay when the parent is notified.
        setFragmentResultListener(LE_DIALOG_RELOCK_KEY) { _, bundle ->
            val value = bundle.getInt("value")
            viewModel.onRelockDelayStateChanged(value)
            binding.textLockRelockDelay.text = getString(R.string.ui_numberOfSeconds, value)
            siteDeviceDefaultsViewModel.checkIfLeSettingsChanged(
                viewModel.isLeSettingsChanged,
                viewModel.defaultSettings.value
            )
        }
        setFragmentResultListener(LE_DIALOG_ADA_RELOCK_KEY) { _, bundle ->
            val value = bundle.getInt("value")
            viewModel.onAdaRelockDelayStateChanged(value)
            binding.textLockADARelockDelay.text = getString(R.string.ui_numberOfSeconds, value)
            siteDeviceDefaultsViewModel.checkIfLeSettingsChanged(
                viewModel.isLeSettingsChanged,
                viewModel.defaultSettings.value
            )
        }

        setFragmentResultListener(LE_DIALOG_DOOR_RELOCK_KEY) { _, bundle ->
            val value = bundle.getInt("value")
            viewModel.onProppedDoorDelayStateChanged(value)
            binding.textLockProppedDoor.text = getString(R.string.ui_numberOfSeconds, value)
            siteDeviceDefaultsViewModel.checkIfLeSettingsChanged(
                viewModel.isLeSettingsChanged,
                viewModel.defaultSettings.value
            )
        }

        // Passes a fresh CompositeDisposable and the parent's LE settings to the view model once
        // every observer is in place.
        viewModel.onViewReady(
            CompositeDisposable(),
            siteDeviceDefaultsViewModel.settingsLE
        )

        // Load the spinner options
        viewModel.getSpinnerBlePerformance()
        viewModel.getSpinnerBleRange()
        viewModel.getPowerFailModel()

        // Toggling credentials shows or hides the range and performance rows right away instead of
        // waiting for new defaults.
        binding.switchLockCredentialEnabled.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onMobileCredentialStateChanged(isChecked)
            setBleRangeLayout(isChecked)
            setBlePerformanceLayout(isChecked)
            siteDeviceDefaultsViewModel.checkIfLeSettingsChanged(
                    viewModel.isLeSettingsChanged,
                    viewModel.defaultSettings.value
            )
        }
        binding.switchLockBeeper.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onBeeperStateChanged(isChecked)
            siteDeviceDefaultsViewModel.checkIfLeSettingsChanged(
                    viewModel.isLeSettingsChanged,
                    viewModel.defaultSettings.value
            )
        }
        binding.switchLockInteriorBlinking.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onInteriorBlinkLedStateChanged(isChecked)
            siteDeviceDefaultsViewModel.checkIfLeSettingsChanged(
                viewModel.isLeSettingsChanged,
                viewModel.defaultSettings.value
            )
        }

        binding.switchLockInteriorBlinkingRapidly.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onInteriorBlinkRapidlyStateChanged(isChecked)
            siteDeviceDefaultsViewModel.checkIfLeSettingsChanged(
                viewModel.isLeSettingsChanged,
                viewModel.defaultSettings.value
            )
        }


        // A click only asks for a lookup; the picker opens when the brelockDelayLookup observer
        // above fires.
        binding.textLockRelockDelay.setOnClickListener {
           viewModel.getNumberPicker()
        }
        binding.textLockADARelockDelay.setOnClickListener {
           viewModel.getAdaRelockDelay()
        }
        binding.textLockProppedDoor.setOnClickListener {
           viewModel.getProppedDoor()
        }
    }

    /**
     * Built as a property initializer when the fragment is constructed. The lambdas reach
     * viewModel and siteDeviceDefaultsViewModel only when an item is selected, so both are
     * resolved after the view exists. The first lambda receives the selected item text and the
     * second runs the parent change check.
     */
    private val listenerCredentialRange =
        setSpinnerListener({ selectedItem: String ->
            viewModel.onCredentialRangeItemSelected(
                selectedItem
            )
        }, {
            siteDeviceDefaultsViewModel.checkIfLeSettingsChanged(
                viewModel.isLeSettingsChanged,
                viewModel.defaultSettings.value
            )
        })

    private val listenerCredentialPerformance =
        setSpinnerListener({ selectedItem: String ->
            viewModel.onCredentialPerformanceItemSelected(
                selectedItem
            )
        }, {
            siteDeviceDefaultsViewModel.checkIfLeSettingsChanged(
                viewModel.isLeSettingsChanged,
                viewModel.defaultSettings.value
            )
        })

    /**
     * Follows the same pattern for the power-fail spinner; its options come from the view model's
     * powerFailModel.
     */
    private val listenerPowerFail =
        setSpinnerListener({ selectedItem: String ->
            viewModel.onPowerFailItemSelected(
                selectedItem
            )
        }, {
            siteDeviceDefaultsViewModel.checkIfLeSettingsChanged(
                viewModel.isLeSettingsChanged,
                viewModel.defaultSettings.value
            )
        })
}
