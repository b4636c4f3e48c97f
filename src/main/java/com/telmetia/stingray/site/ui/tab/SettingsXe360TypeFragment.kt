/*
 * Shows and edits the default settings for the XE360 device type. A per-device view model holds
 * the edited values, and a view model shared with the parent fragment is told after every edit
 * whether anything changed. Settings come in from the shared view model's settingsXE360 through
 * onViewReady and fill the views through the defaultSettings observer. Switches, spinners and
 * number-picker results write back through view model methods and then call
 * checkIfXE360SettingsChanged. account and facilityId must be assigned before the shared view
 * model is first read, because its parameters read them.
 */
package com.telmetia.stingray.site.ui.tab

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.R
import com.telmetia.stingray.device.data.DeviceDefaultSettingsDeviceType
import com.telmetia.stingray.site.presentation.SiteDeviceDefaultsViewModel
import com.telmetia.stingray.site.presentation.XE360TypeViewModel
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ViewModelOwner
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

class SettingsXe360TypeFragment : DevicesSettingsFragment() {

    lateinit var account: Account
    lateinit var facilityId: String
    /**
     * Scoped to the parent fragment, so sibling device-type tabs under the same parent get the
     * same instance. The parameters lambda reads account and facilityId when the view model is
     * first resolved, and newInstance sets both beforehand.
     */
    private val siteDeviceDefaultsViewModel: SiteDeviceDefaultsViewModel by sharedViewModel(
        owner = { ViewModelOwner.from(requireParentFragment()) },
        parameters = { parametersOf(account, facilityId) },
    )
    /**
     * Resolved through Koin injection with XE360 as its parameter, not through a view model owner,
     * so this instance belongs to this fragment alone.
     */
    override val viewModel: XE360TypeViewModel by inject {
        parametersOf(
            DeviceDefaultSettingsDeviceType.XE360,
        )
    }

    /**
     * The two lambdas are handed to setSpinnerListener: saveSelectedData stores the picked item in
     * the device view model, then sendSavedData passes the changed flag and current settings to
     * the shared view model. They read viewModel only when called, so building them at
     * construction is fine.
     */
    private val listenerCredentialPerformance = setSpinnerListener(
        saveSelectedData = { item -> viewModel.onCredentialPerformanceItemSelected(item) },
        sendSavedData = { siteDeviceDefaultsViewModel.checkIfXE360SettingsChanged(viewModel.isX360SettingsChanged, viewModel.defaultSettings.value) },
    )

    private val listenerPowerFail = setSpinnerListener(
        saveSelectedData = { item -> viewModel.onPowerFailItemSelected(item) },
        sendSavedData = { siteDeviceDefaultsViewModel.checkIfXE360SettingsChanged(viewModel.isX360SettingsChanged, viewModel.defaultSettings.value) },
    )

    private val listenerCredentialRange = setSpinnerListener(
        saveSelectedData = { item -> viewModel.onCredentialRangeItemSelected(item) },
        sendSavedData = { siteDeviceDefaultsViewModel.checkIfXE360SettingsChanged(viewModel.isX360SettingsChanged, viewModel.defaultSettings.value) },
    )

    /**
     * Each key pairs one number-picker dialog with one result listener below, so a picked value
     * reaches only its own field.
     */
    companion object {
        const val X360_DIALOG_RELOCK_KEY = "site.ui.piker.key.xe360.device"
        const val X360_DIALOG_ADA_RELOCK_KEY = "site.ui.piker.ada.key.xe360.device"
        const val X360_DIALOG_DOOR_RELOCK_KEY = "site.ui.piker.propped.door.key.xe360.device"

        @JvmStatic
        fun newInstance(account: Account, facilityId: String): Fragment = SettingsXe360TypeFragment().apply {
            this.account = account
            this.facilityId = facilityId
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the base class's onViewCreated, choosing which views apply to the XE360
        // type.
        displayViewsBasedOnDeviceType(requireActivity(), DeviceDefaultSettingsDeviceType.XE360, view)
        super.onViewCreated(view, savedInstanceState)

        viewModel.defaultSettings.observe(viewLifecycleOwner) {
            // A null emission leaves every view as it was.
            if (it != null) {
                binding.switchLockBeeper.isChecked = it.beeperEnabled
                binding.textLockRelockDelay.text = getString(R.string.ui_numberOfSeconds, it.relockDelay)
                binding.textLockADARelockDelay.text = getString(R.string.ui_numberOfSeconds, it.adaRelockDelay)
                binding.textLockProppedDoor.text = getString(R.string.ui_numberOfSeconds, it.getproppedDoorTrigger())
                binding.switchMechOverride.isChecked = it.mechOverrideEn
                binding.switchLockInteriorBlinkingRapidly.isChecked = it.blinkInteriorLedRapidly
                binding.switchLockInteriorBlinking.isChecked = it.blinkInteriorLed
                binding.switchLockCredentialEnabled.isChecked = it.bleCredEnabled
                // The range and performance layouts follow the credential switch both here and in
                // its listener below, so loaded and edited states look the same.
                setBleRangeLayout(it.bleCredEnabled)
                setBlePerformanceLayout(it.bleCredEnabled)
            }
        }

        viewModel.blePerformance.observe(viewLifecycleOwner) {
            // The option list comes from the LiveData, while the selected value comes from the
            // current defaults, which is null if settings are not loaded yet.
            updateSpinnerValues(binding.spinnerCredentialPerformance, viewModel.defaultSettings.value?.blePerformance, it)
        }
        viewModel.bleCredRange.observe(viewLifecycleOwner) {
            updateSpinnerValues(binding.spinnerCredentialRange, viewModel.defaultSettings.value?.bleCredentialRange, it)
        }
        viewModel.powerFailModel.observe(viewLifecycleOwner) {
            updateSpinnerValues(binding.spinnerLockFailMode, viewModel.defaultSettings.value?.powerFailMode, it, false)
        }

        // Listeners are attached after the observers are set up, as a separate step.
        binding.spinnerCredentialPerformance.onItemSelectedListener = listenerCredentialPerformance
        binding.spinnerCredentialRange.onItemSelectedListener = listenerCredentialRange
        binding.spinnerLockFailMode.onItemSelectedListener = listenerPowerFail

        viewModel.brelockDelayLookup.observe(viewLifecycleOwner) {
            // The !! means relockDelayStartValue must already be set whenever this lookup emits,
            // or this throws.
            startNumberPickerFragment(X360_DIALOG_RELOCK_KEY, it, viewModel.relockDelayStartValue!!, getString(R.string.ui_lockRelockDelayLabel))
        }
        viewModel.adaRelockDelayLookup.observe(viewLifecycleOwner) {
            startNumberPickerFragment(X360_DIALOG_ADA_RELOCK_KEY, it, viewModel.adaRelockDelayStartValue!!, getString(R.string.ui_lockADARelockDelayLabel))
        }
        viewModel.proppedDoorDelayLookup.observe(viewLifecycleOwner) {
            startNumberPickerFragment(X360_DIALOG_DOOR_RELOCK_KEY, it, viewModel.doorRelockDelayStartValue!!, getString(R.string.ui_lockProppedDoorEnableLabel))
        }

        // Bundle.getInt returns 0 when "value" is missing. The view model is updated before the
        // change check so the check sees the new delay.
        setFragmentResultListener(X360_DIALOG_RELOCK_KEY) { _, bundle ->
            bundle.getInt("value").also {
                viewModel.onRelockDelayStateChanged(it)
                binding.textLockRelockDelay.text = getString(R.string.ui_numberOfSeconds, it)
                siteDeviceDefaultsViewModel.checkIfXE360SettingsChanged(viewModel.isX360SettingsChanged, viewModel.defaultSettings.value)
            }
        }
        setFragmentResultListener(X360_DIALOG_ADA_RELOCK_KEY) { _, bundle ->
            bundle.getInt("value").also {
                viewModel.onAdaRelockDelayStateChanged(it)
                binding.textLockADARelockDelay.text = getString(R.string.ui_numberOfSeconds, it)
                siteDeviceDefaultsViewModel.checkIfXE360SettingsChanged(viewModel.isX360SettingsChanged, viewModel.defaultSettings.value)
            }
        }
        setFragmentResultListener(X360_DIALOG_DOOR_RELOCK_KEY) { _, bundle ->
            bundle.getInt("value").also {
                viewModel.onProppedDoorDelayStateChanged(it)
                binding.textLockProppedDoor.text = getString(R.string.ui_numberOfSeconds, it)
                siteDeviceDefaultsViewModel.checkIfXE360SettingsChanged(viewModel.isX360SettingsChanged, viewModel.defaultSettings.value)
            }
        }

        // onViewReady receives the shared XE360 settings, then the three fetches fill the spinner
        // LiveData watched by the observers above.
        viewModel.apply {
            onViewReady(CompositeDisposable(), siteDeviceDefaultsViewModel.settingsXE360)
            getSpinnerBlePerformance()
            getSpinnerBleRange()
            getPowerFailModel_2()
        }

        binding.apply {
            // Turning mobile credentials off hides the range and performance layouts, and turning
            // them on shows them again.
            switchLockCredentialEnabled.setOnCheckedChangeListener { _, isChecked ->
                viewModel.onMobileCredentialStateChanged(isChecked)
                setBleRangeLayout(isChecked)
                setBlePerformanceLayout(isChecked)

                siteDeviceDefaultsViewModel.checkIfXE360SettingsChanged(viewModel.isX360SettingsChanged, viewModel.defaultSettings.value)
            }

            // Each remaining switch follows one pattern: store the new state in the device view
            // model, then report to the shared view model.
            switchLockBeeper.setOnCheckedChangeListener { _, isChecked ->
                viewModel.onBeeperStateChanged(isChecked)
                siteDeviceDefaultsViewModel.checkIfXE360SettingsChanged(viewModel.isX360SettingsChanged, viewModel.defaultSettings.value)
            }

            switchLockInteriorBlinking.setOnCheckedChangeListener { _, isChecked ->
                viewModel.onInteriorBlinkLedStateChanged(isChecked)
                siteDeviceDefaultsViewModel.checkIfXE360SettingsChanged(viewModel.isX360SettingsChanged, viewModel.defaultSettings.value)
            }

            switchMechOverride.setOnCheckedChangeListener { _, isChecked ->
                viewModel.onMechOverrideStateChanged(isChecked)
                siteDeviceDefaultsViewModel.checkIfXE360SettingsChanged(viewModel.isX360SettingsChanged, viewModel.defaultSettings.value)
            }

            switchLockInteriorBlinkingRapidly.setOnCheckedChangeListener { _, isChecked ->
                viewModel.onInteriorBlinkRapidlyStateChanged(isChecked)
                siteDeviceDefaultsViewModel.checkIfXE360SettingsChanged(viewModel.isX360SettingsChanged, viewModel.defaultSettings.value)
            }

            // Clicks call view model methods. The number picker itself is opened by the lookup
            // observers above, not directly from these clicks.
            textLockRelockDelay.setOnClickListener {
                viewModel.getNumberPicker()
            }
            textLockADARelockDelay.setOnClickListener {
                viewModel.getAdaRelockDelay()
            }
            textLockProppedDoor.setOnClickListener {
                viewModel.getProppedDoor()
            }
        }
    }
}
