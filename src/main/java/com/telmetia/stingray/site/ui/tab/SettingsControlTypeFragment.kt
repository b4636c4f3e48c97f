/*
 * A settings tab for control-type devices that shows a ControlTypeViewModel's default settings
 * (beeper, relock delay, BLE credential flag, credential range and performance) in switches,
 * spinners and a text field, and sends each edit back to that view model. A
 * SiteDeviceDefaultsViewModel, scoped to the parent fragment, supplies the control settings source
 * through onViewReady. It is also told after each edit whether control settings changed. Relock
 * delay edits go through a number picker whose result comes back under CONTROL_DIALOG_RELOCK_KEY.
 * Observers and the result listener are registered before onViewReady and the spinner loads are
 * started.
 */
package com.telmetia.stingray.site.ui.tab

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.R
import com.telmetia.stingray.device.data.DeviceDefaultSettingsDeviceType
import com.telmetia.stingray.site.presentation.ControlTypeViewModel
import com.telmetia.stingray.site.presentation.SiteDeviceDefaultsViewModel
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ViewModelOwner
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

class SettingsControlTypeFragment : DevicesSettingsFragment() {

    companion object {

        /**
         * Used both to open the number picker and to listen for its result, so the two must stay
         * the same string.
         */
        const val CONTROL_DIALOG_RELOCK_KEY = "site.ui.piker.key.control.device"

        @JvmStatic
        fun newInstance(
            account: Account,
            facilityId: String
        ): Fragment {
            // Both fields must be set before siteDeviceDefaultsViewModel is first read, because
            // its parameters block reads them.
            return SettingsControlTypeFragment().apply {
                this.account = account
                this.facilityId = facilityId
            }
        }
    }

    lateinit var account: Account
    lateinit var facilityId: String

    // Shared with the parent fragment so all settings tabs use the same instance
    private val siteDeviceDefaultsViewModel: SiteDeviceDefaultsViewModel by sharedViewModel(owner = {
        ViewModelOwner.from(requireParentFragment())
    }, parameters = {
        parametersOf(account, facilityId)
    })

    /**
     * Resolved with CONTROL as its parameter, the same device type passed to
     * displayViewsBasedOnDeviceType below.
     */
    override val viewModel: ControlTypeViewModel by inject { parametersOf(DeviceDefaultSettingsDeviceType.CONTROL) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Chooses which views are shown for the CONTROL type, and runs before the superclass
        // setup.
        displayViewsBasedOnDeviceType(requireActivity(), DeviceDefaultSettingsDeviceType.CONTROL, view)

        super.onViewCreated(view, savedInstanceState)

        viewModel.defaultSettings.observe(viewLifecycleOwner) { settings ->
            settings?.let {
                binding.switchLockBeeper.isChecked = it.beeperEnabled
                // The delay is formatted through ui_numberOfSeconds, so a relockDelay of 5 is
                // shown as that string filled with 5.
                binding.textLockRelockDelay.text = getString(R.string.ui_numberOfSeconds, it.relockDelay)
                binding.switchLockCredentialEnabled.isChecked = (it.bleCredEnabled)
                // Range and performance layouts follow the stored BLE credential flag.
                setBleRangeLayout(it.bleCredEnabled)
                setBlePerformanceLayout(it.bleCredEnabled)
            }
        }

        // Refills the performance spinner with the new options and selects the stored key, which
        // is null if defaults have not loaded yet.
        viewModel.blePerformance.observe(viewLifecycleOwner) {
            updateSpinnerValues(
                spinner = binding.spinnerCredentialPerformance,
                selectedKey = viewModel.defaultSettings.value?.blePerformance,
                bleCredRange = it
            )
        }

        viewModel.onFailure.observe(viewLifecycleOwner) {
            showError(it)
        }
        // startValue must be non-null whenever this lookup emits, or the !! throws.
        viewModel.brelockDelayLookup.observe(viewLifecycleOwner) { it ->
            startNumberPickerFragment(
                CONTROL_DIALOG_RELOCK_KEY,
                it,
                viewModel.startValue!!,
                getString(R.string.ui_lockRelockDelayLabel)
            )
        }

        viewModel.bleCredRange.observe(viewLifecycleOwner) {
            updateSpinnerValues(
                spinner = binding.spinnerCredentialRange,
                selectedKey = viewModel.defaultSettings.value?.bleCredentialRange,
                bleCredRange = it
            )
        }

        // getInt gives 0 when the result has no "value" entry; the view model and label are
        // updated before the shared model is asked to compare.
        setFragmentResultListener(CONTROL_DIALOG_RELOCK_KEY) { _, result ->

            val value = result.getInt("value")
            viewModel.onRelockDelayStateChanged(value)
            binding.textLockRelockDelay.text = getString(R.string.ui_numberOfSeconds, value)

            siteDeviceDefaultsViewModel.checkIfControlSettingsChanged(
                viewModel.isControlSettingsChanged,
                viewModel.defaultSettings.value)
        }

        // The shared model's settingsControl is the source the control view model starts from,
        // with a fresh CompositeDisposable.
        viewModel.onViewReady(CompositeDisposable(), siteDeviceDefaultsViewModel.settingsControl)

        // These loads feed the blePerformance and bleCredRange observers registered above.
        viewModel.getSpinnerBlePerformance()
        viewModel.getSpinnerBleRange()

        binding.switchLockBeeper.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onBeeperStateChanged(isChecked)

            siteDeviceDefaultsViewModel.checkIfControlSettingsChanged(
                viewModel.isControlSettingsChanged,
                viewModel.defaultSettings.value)
        }
        // Shows or hides the range and performance layouts in the same way as when defaults load.
        binding.switchLockCredentialEnabled.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onMobileCredentialStateChanged(isChecked)
            setBleRangeLayout(isChecked)
            setBlePerformanceLayout(isChecked)
            siteDeviceDefaultsViewModel.checkIfControlSettingsChanged(
                viewModel.isControlSettingsChanged,
                viewModel.defaultSettings.value)
        }
        binding.spinnerCredentialPerformance.onItemSelectedListener = listenerCredentialPerformance
        binding.spinnerCredentialRange.onItemSelectedListener = listenerCredentialRange
        // Only asks the view model for picker values; the picker itself opens from the
        // brelockDelayLookup observer.
        binding.textLockRelockDelay.setOnClickListener { viewModel.getNumberPicker() }
    }

    /**
     * The first lambda records the selected item and the second reports whether control settings
     * now differ.
     */
    private val listenerCredentialPerformance: AdapterView.OnItemSelectedListener =
        setSpinnerListener({ viewModel.onCredentialPerformanceItemSelected(it) }, {
            siteDeviceDefaultsViewModel.checkIfControlSettingsChanged(
                viewModel.isControlSettingsChanged,
                viewModel.defaultSettings.value)
        })

    /**
     * Same pattern as the performance listener, for the credential range spinner.
     */
    private val listenerCredentialRange: AdapterView.OnItemSelectedListener =
        setSpinnerListener({ viewModel.onCredentialRangeItemSelected(it) }, {
            siteDeviceDefaultsViewModel.checkIfControlSettingsChanged(
                viewModel.isControlSettingsChanged,
                viewModel.defaultSettings.value)
        })
}
