/*
 * Edits the default settings of the CTE device type in a settings tab. Values flow out of the CTE
 * view model's defaultSettings into switches, delay labels and a range spinner. User edits go back
 * into that view model: switches and the spinner write to it directly, while delay labels open a
 * number picker whose result returns through fragment result listeners. After each edit, the
 * shared SiteDeviceDefaultsViewModel receives the view model's change flag and current settings.
 * account and facilityId must be set before siteDeviceDefaultsViewModel is first read, because its
 * parameter lambda reads them.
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
import com.telmetia.stingray.site.presentation.CteTypeViewModel
import com.telmetia.stingray.site.presentation.SiteDeviceDefaultsViewModel
import io.reactivex.disposables.CompositeDisposable
import kotlin.jvm.JvmStatic
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ViewModelOwner
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

class SettingsCTETypeFragment : DevicesSettingsFragment() {

    companion object {
        /**
         * Each key serves twice: as the request key handed to startNumberPickerFragment and as the
         * key of the matching setFragmentResultListener, which reads the picked number as the Int
         * "value".
         */
        const val CTE_DIALOG_RELOCK_KEY= "site.ui.piker.key.cte.device"
        const val CTE_DIALOG_ADA_RELOCK_KEY= "site.ui.piker.ada.key.cte.device"
        const val CTE_DIALOG_DOOR_RELOCK_KEY= "site.ui.piker.propped.door.key.cte.device"
        @JvmStatic
        fun newInstance(account: Account, facilityId: String): Fragment {
            return SettingsCTETypeFragment().apply {
                this.account = account
                this.facilityId = facilityId
            }
        }
    }

    lateinit var account: Account
    lateinit var facilityId: String
    /**
     * Koin resolves the view model with the CTE device type as its parameter; this override is the
     * viewModel the base fragment uses.
     */
    override val viewModel: CteTypeViewModel by inject() { parametersOf(DeviceDefaultSettingsDeviceType.CTE) }
    // shared with the parent fragment that hosts the settings tabs
    val siteDeviceDefaultsViewModel: SiteDeviceDefaultsViewModel by sharedViewModel(
        owner = { ViewModelOwner.from(requireParentFragment()) }
    ) { parametersOf(account, facilityId) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        displayViewsBasedOnDeviceType(
            this.requireActivity(),
            DeviceDefaultSettingsDeviceType.CTE, view
        )
        super.onViewCreated(view, savedInstanceState)

        // Null emissions are ignored; each non-null one rewrites every control. The switch
        // listeners are attached later in this method, so a later emission that flips a switch
        // also runs that switch's listener.
        viewModel.defaultSettings.observe(viewLifecycleOwner) { settings ->
            settings?.let {
                with(binding) {
                    switchLockBeeper.isChecked = settings.beeperEnabled
                    // ui_numberOfSeconds is formatted with the delay, so a relockDelay of 5 shows
                    // as that string with 5 in it; the ADA and propped-door labels below work the
                    // same way.
                    val timedString = getString(R.string.ui_numberOfSeconds, settings.relockDelay)
                    textLockRelockDelay.text = timedString
                    val adaTimedString = getString(R.string.ui_numberOfSeconds, settings.adaRelockDelay)
                    textLockADARelockDelay.text = adaTimedString
                    switchLockProppedDoorEnable.isChecked = settings.proppedDoorDelayEnabled
                    // Enables or disables the propped-door label and value to match the flag; the
                    // switch listener below does the same on user toggles.
                    activateView(
                        settings.proppedDoorDelayEnabled,
                        proppedDoorLabel,
                        textLockProppedDoor
                    )
                    val timedDoorString = getString(R.string.ui_numberOfSeconds, settings.getproppedDoorTrigger())
                    textLockProppedDoor.text = timedDoorString
                    switchDpsEnable.isChecked = settings.dpsEnabled
                    switchImmediateRelockEnable.isChecked = settings.antiTailgate
                    switchLockCredentialEnabled.isChecked = settings.bleCredEnabled
                }
            }
        }

        // The emitted value goes to the spinner together with the current bleCredentialRange,
        // which is null while defaultSettings has no value yet.
        viewModel.bleCredRange.observe(viewLifecycleOwner) { start_value ->
            updateSpinnerValues(
                binding.spinnerCredentialRange,
                viewModel.defaultSettings.value?.bleCredentialRange,
                start_value
            )
        }

        // Each emitted lookup opens the relock picker at once; relockDelayStartValue is forced
        // non-null, so it must be set before a lookup is emitted.
        viewModel.brelockDelayLookup.observe(viewLifecycleOwner) {
            startNumberPickerFragment(
                CTE_DIALOG_RELOCK_KEY,
                it,
                viewModel.relockDelayStartValue!!,
                getString(R.string.ui_lockRelockDelayLabel)
            )
        }
        // Same as the relock observer, for the ADA delay and its own key and start value.
        viewModel.adaRelockDelayLookup.observe(viewLifecycleOwner) {
            startNumberPickerFragment(
                CTE_DIALOG_ADA_RELOCK_KEY,
                it,
                viewModel.adaRelockDelayStartValue!!,
                getString(R.string.ui_lockADARelockDelayLabel)
            )
        }
        // Same pattern for the propped-door delay, whose start value comes from
        // doorRelockDelayStartValue.
        viewModel.proppedDoorDelayLookup.observe(viewLifecycleOwner) {
            startNumberPickerFragment(
                CTE_DIALOG_DOOR_RELOCK_KEY,
                it,
                viewModel.doorRelockDelayStartValue!!,
                getString(R.string.ui_lockProppedDoorEnableLabel)
            )
        }
        // dialog listener + update UI state
        setFragmentResultListener(CTE_DIALOG_RELOCK_KEY) { _, bundle ->
            val result = bundle.getInt("value")
            // getInt yields 0 if the bundle lacks "value". The label is written here directly
            // instead of waiting for a defaultSettings emission, and the shared view model is told
            // only after the CTE view model has taken the new value.
            viewModel.onRelockDelayStateChanged(result)
            with(binding.textLockRelockDelay) {
                text = getString(R.string.ui_numberOfSeconds, result)
            }
            // update state on site settings fragment
            siteDeviceDefaultsViewModel.checkIfCteSettingsChanged(viewModel.isCteSettingsChanged, viewModel.defaultSettings.value) }
        setFragmentResultListener(CTE_DIALOG_ADA_RELOCK_KEY) { _, bundle ->
            val result = bundle.getInt("value")
            // Same order as the relock result: store in the view model, show the number, then
            // report to the shared view model.
            viewModel.onAdaRelockDelayStateChanged(result)
            with(binding.textLockADARelockDelay) {
                text = getString(R.string.ui_numberOfSeconds, result)
            }
            // update state on site settings fragment
            siteDeviceDefaultsViewModel.checkIfCteSettingsChanged(viewModel.isCteSettingsChanged, viewModel.defaultSettings.value) }
        setFragmentResultListener(CTE_DIALOG_DOOR_RELOCK_KEY) { _, bundle ->
            val result = bundle.getInt("value")
            // Same order again, for the propped-door delay.
            viewModel.onProppedDoorDelayStateChanged(result)
            with(binding.textLockProppedDoor) {
                text = getString(R.string.ui_numberOfSeconds, result)
            }
            // update state on site settings fragment
            siteDeviceDefaultsViewModel.checkIfCteSettingsChanged(viewModel.isCteSettingsChanged, viewModel.defaultSettings.value) }

        // Starts the CTE view model with a new CompositeDisposable and the shared view model's
        // settingsCTE, so this tab begins from the parent's CTE state.
        viewModel.onViewReady(CompositeDisposable(), siteDeviceDefaultsViewModel.settingsCTE)
        // Requests the range list that the bleCredRange observer above puts into the spinner.
        viewModel.getSpinnerBleRange()
        binding.spinnerCredentialRange.onItemSelectedListener = listenerCredentialRange

        binding.switchLockBeeper.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.onBeeperStateChanged(isChecked)
            // update state on site settings fragment
            siteDeviceDefaultsViewModel.checkIfCteSettingsChanged(viewModel.isCteSettingsChanged, viewModel.defaultSettings.value)
        }
        // Reports the change before enabling or disabling the delay views, so the shared view
        // model sees the toggle even if activateView fails.
        binding.switchLockProppedDoorEnable.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.onProppedDoorStateChanged(isChecked)
            // update state on site settings fragment
            siteDeviceDefaultsViewModel.checkIfCteSettingsChanged(viewModel.isCteSettingsChanged, viewModel.defaultSettings.value)
            activateView(
                isChecked,
                binding.proppedDoorLabel,
                binding.textLockProppedDoor
            )
        }

        // The BLE range layout follows the switch before the view model records the new state.
        binding.switchLockCredentialEnabled.setOnCheckedChangeListener { buttonView, isChecked ->
            setBleRangeLayout(isChecked)
            viewModel.onMobileCredentialStateChanged(isChecked)
            // update state on site settings fragment
            siteDeviceDefaultsViewModel.checkIfCteSettingsChanged(viewModel.isCteSettingsChanged, viewModel.defaultSettings.value)
        }

        binding.switchDpsEnable.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.onDpsStateChanged(isChecked)
            // update state on site settings fragment
            siteDeviceDefaultsViewModel.checkIfCteSettingsChanged(viewModel.isCteSettingsChanged, viewModel.defaultSettings.value)
        }

        binding.switchImmediateRelockEnable.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.onAntiTailgateStateChanged(isChecked)
            // update state on site settings fragment
            siteDeviceDefaultsViewModel.checkIfCteSettingsChanged(viewModel.isCteSettingsChanged, viewModel.defaultSettings.value)
        }

        // Reopens the picker once a lookup has been emitted; before that, the click fetches it and
        // the lookup observer opens the picker.
        binding.textLockRelockDelay.setOnClickListener {
            viewModel.brelockDelayLookup.value?.let{
                startNumberPickerFragment(
                    CTE_DIALOG_RELOCK_KEY,
                    it,
                    viewModel.relockDelayStartValue!!,
                    getString(R.string.ui_lockRelockDelayLabel))
            } ?: viewModel.getNumberPicker()
        }
        binding.textLockADARelockDelay.setOnClickListener {
            // Opens the ADA picker from the cached lookup, or calls getAdaRelockDelay so the
            // lookup observer opens it when the lookup arrives.
            viewModel.adaRelockDelayLookup.value?.let{
                startNumberPickerFragment(
                    CTE_DIALOG_ADA_RELOCK_KEY,
                    it,
                    viewModel.adaRelockDelayStartValue!!,
                    getString(R.string.ui_lockADARelockDelayLabel))
            } ?: viewModel.getAdaRelockDelay()
        }
        binding.textLockProppedDoor.setOnClickListener {
            // Same for the propped-door delay, falling back to getProppedDoor.
            viewModel.proppedDoorDelayLookup.value?.let{
                startNumberPickerFragment(
                    CTE_DIALOG_DOOR_RELOCK_KEY,
                    it,
                    viewModel.doorRelockDelayStartValue!!,
                    getString(R.string.ui_lockProppedDoorEnableLabel))
            } ?: viewModel.getProppedDoor()
        }

    }

    /**
     * Built when the fragment is constructed, but its lambdas read viewModel and
     * siteDeviceDefaultsViewModel only when called, so no view model is resolved before
     * onViewCreated. The first lambda stores the chosen range string; the second reports the
     * change to the shared view model.
     */
    val listenerCredentialRange: AdapterView.OnItemSelectedListener = setSpinnerListener(
        { selectedItem: String ->
            viewModel.onCredentialRangeItemSelected(selectedItem)
        },
        {
            // update state on site settings fragment
            siteDeviceDefaultsViewModel.checkIfCteSettingsChanged(viewModel.isCteSettingsChanged, viewModel.defaultSettings.value)
        }
    )
}
