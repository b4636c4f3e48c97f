/*
 * Shows and edits the default settings for the TOPAZ device type inside a parent site-defaults
 * fragment. Switches, spinners and a keypad facility-code field are bound to TopazTypeViewModel,
 * which loads the spinner option lists and holds the edited values. After each user edit, the
 * fragment asks SiteDeviceDefaultsViewModel, shared through the parent fragment, to recheck
 * whether the Topaz settings differ from their defaults. The facility code is chosen in a number
 * picker fragment and comes back as a fragment result under TOPAZ_FACILITY_CODE_KEY.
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
import com.telmetia.stingray.site.presentation.TopazTypeViewModel
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ViewModelOwner
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

class SettingsTopazTypeFragment : DevicesSettingsFragment() {
    /**
     * Koin resolves this lazily on first access and passes TOPAZ as its parameter.
     */
    override val viewModel: TopazTypeViewModel by inject { parametersOf(DeviceDefaultSettingsDeviceType.TOPAZ) }

    /**
     * Both lateinit fields must be set, as newInstance does, before siteDeviceDefaultsViewModel is
     * first read, because its parameters read them; an unset field throws on access.
     */
    lateinit var account: Account
    lateinit var facilityId: String

    /**
     * Resolved lazily against the parent fragment's store, so every tab nested in the same parent
     * sees the same instance; requireParentFragment throws if this fragment is not nested.
     */
    private val siteDeviceDefaultsViewModel: SiteDeviceDefaultsViewModel by sharedViewModel(
        owner = { ViewModelOwner.from(this.requireParentFragment()) },
        parameters = { parametersOf(account, facilityId) }
    )
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        displayViewsBasedOnDeviceType(requireActivity(), DeviceDefaultSettingsDeviceType.TOPAZ, view)
        super.onViewCreated(view, savedInstanceState)

        // Observers attached here fire only once the view lifecycle is started, which is after the
        // switch listeners below are set, so setting isChecked here also runs those listeners when
        // the value actually changes.
        viewModel.defaultSettings.observe(viewLifecycleOwner, {
            it?.apply {
                binding.switchLockBeeper.isChecked = beeperEnabled
                binding.switchLockCredentialEnabled.isChecked = bleCredEnabled
                binding.textKeypadFacilityCode.text = getString(R.string.ui_numberOfSeconds,keypadFacilityCode)

                setBleRangeLayout(it.bleCredEnabled)
            }
        })
        // Each option-list observer reads defaultSettings at callback time, so it passes null as
        // the default item if the defaults have not arrived yet.
        viewModel.bleCredRange.observe(viewLifecycleOwner, {
            val defaultItem = viewModel.defaultSettings.value?.bleCredentialRange
            updateSpinnerValues(binding.spinnerCredentialRange,defaultItem,it)
        })
        viewModel.ledColor.observe(viewLifecycleOwner, {
            val defaultItem = viewModel.defaultSettings.value?.standbyLedColor
            updateSpinnerValues(binding.spinnerStandbyLedColor,defaultItem,it)
        })
        viewModel.ledState.observe(viewLifecycleOwner, {
            val defaultItem = viewModel.defaultSettings.value?.standbyLedState
            updateSpinnerValues(binding.spinnerStandbyLedState,defaultItem,it)
        })
        viewModel.readLed.observe(viewLifecycleOwner, {
            val defaultItem = viewModel.defaultSettings.value?.credentialReadLed
            updateSpinnerValues(binding.spinnerCredentialReadLed,defaultItem,it)
        })
        viewModel.keypadOutputFormat.observe(viewLifecycleOwner, {
            val defaultItem = viewModel.defaultSettings.value?.keypadOutputFormat
            updateSpinnerValues(binding.spinnerKeypadOutputFormat,defaultItem,it)
        })
        viewModel.readerOutputFormat.observe(viewLifecycleOwner, {
            val defaultItem = viewModel.defaultSettings.value?.readerOutputFormat
            updateSpinnerValues(binding.spinnerReaderOutputFormat,defaultItem,it)
        })
        viewModel.keypadFacilityCode.observe(viewLifecycleOwner, {
            // Emitted after the facility-code text is clicked; facilityCodeStartValue must be
            // non-null by then, or the !! throws.
            startNumberPickerFragment(TOPAZ_FACILITY_CODE_KEY, it, viewModel.facilityCodeStartValue!!, getString(R.string.ui_keypadFacilityCode))
        })

        // Bundle.getInt returns 0 when "value" is missing. The picker's result is stored in the
        // view model, shown in the text, and the parent's change check is rerun.
        setFragmentResultListener(TOPAZ_FACILITY_CODE_KEY) { _, bundle ->
            val result = bundle.getInt("value")
            viewModel.onKeypadFacilityCodeStateChanged(result)
            binding.textKeypadFacilityCode.text = getString(R.string.ui_numberOfSeconds,result)
            siteDeviceDefaultsViewModel.checkIfTopazSettingsChanged(
                viewModel.isTopazSettingsChanged,
                viewModel.defaultSettings.value
            )
        }

        // The listener properties are initialized when the fragment is constructed, so they
        // already exist here even though they are declared further down.
        binding.spinnerKeypadOutputFormat.onItemSelectedListener = listenerKeypadOutputFormat
        binding.spinnerCredentialRange.onItemSelectedListener =  listenerCredentialRange
        binding.spinnerReaderOutputFormat.onItemSelectedListener = listenerReaderOutputFormat
        binding.spinnerCredentialReadLed.onItemSelectedListener = listenerCredentialReadLed
        binding.spinnerStandbyLedState.onItemSelectedListener = listenerStandbyLedState
        binding.spinnerStandbyLedColor.onItemSelectedListener = listenerStandbyLedColor

        // This is the first read of siteDeviceDefaultsViewModel in this method, which is where
        // account and facilityId get used. The get calls that follow load the option lists that
        // feed the spinner observers above.
        viewModel.onViewReady(CompositeDisposable(), siteDeviceDefaultsViewModel.settingsTOPAZ)
        viewModel.getSpinnerBleRange()
        viewModel.getLedColor()
        viewModel.getLedState()
        viewModel.getLedCredential()
        viewModel.getKeypadFormat()
        viewModel.getReaderOutputFormat()

        // Turning the mobile credential on or off also shows or hides the BLE range and
        // performance sections before the change is reported to the parent.
        binding.switchLockCredentialEnabled.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onMobileCredentialStateChanged(isChecked)
            setBleRangeLayout(isChecked)
            setBlePerformanceLayout(isChecked)
            siteDeviceDefaultsViewModel.checkIfTopazSettingsChanged(
                viewModel.isTopazSettingsChanged,
                viewModel.defaultSettings.value
            )

        }

        binding.switchLockBeeper.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onBeeperStateChanged(isChecked)
            siteDeviceDefaultsViewModel.checkIfTopazSettingsChanged(
                viewModel.isTopazSettingsChanged,
                viewModel.defaultSettings.value
            )
        }

        // The click does not open the picker itself; the view model answers through
        // keypadFacilityCode, whose observer opens it.
        binding.textKeypadFacilityCode.setOnClickListener {
            viewModel.getKeypadFacilityCode()
        }
    }

    /**
     * Each spinner listener takes two lambdas: the first records the selected item in the view
     * model, the second reruns the parent's change check with the current defaults.
     */
    private val listenerCredentialRange = setSpinnerListener(
        { selectedItem ->
            viewModel.onCredentialRangeItemSelected(selectedItem)
            }, {
            siteDeviceDefaultsViewModel.checkIfTopazSettingsChanged(
                viewModel.isTopazSettingsChanged,
                viewModel.defaultSettings.value
            )

        })
    private val listenerReaderOutputFormat = setSpinnerListener(
        { selectedItem ->
            viewModel.onReaderOutputFormatItemSelected(selectedItem)
           }, {
            siteDeviceDefaultsViewModel.checkIfTopazSettingsChanged(
                viewModel.isTopazSettingsChanged,
                viewModel.defaultSettings.value
            )

        })

    private val listenerStandbyLedColor = setSpinnerListener(
        { selectedItem ->
            viewModel.onStandbyLedColorItemSelected(selectedItem)
           }, {
            siteDeviceDefaultsViewModel.checkIfTopazSettingsChanged(
                viewModel.isTopazSettingsChanged,
                viewModel.defaultSettings.value
            )

        })

    private val listenerStandbyLedState = setSpinnerListener(
        { selectedItem ->
            viewModel.onStandbyLedStateItemSelected(selectedItem)
           }, {
            siteDeviceDefaultsViewModel.checkIfTopazSettingsChanged(
                viewModel.isTopazSettingsChanged,
                viewModel.defaultSettings.value
            )

        })


    private val listenerCredentialReadLed = setSpinnerListener(
        { selectedItem ->
             viewModel.onCredentialReadLedItemSelected(selectedItem)
        }, {
            siteDeviceDefaultsViewModel.checkIfTopazSettingsChanged(
                viewModel.isTopazSettingsChanged,
                viewModel.defaultSettings.value
            )

        })

    /**
     * Unlike the other spinner listeners, this one also takes a third lambda, which calls
     * checkKeypadFormat with the item.
     */
    private val listenerKeypadOutputFormat = setSpinnerListener(
        { selectedItem ->
             viewModel.onKeypadOutputFormatItemSelected(selectedItem)
             }, {
            siteDeviceDefaultsViewModel.checkIfTopazSettingsChanged(
                viewModel.isTopazSettingsChanged,
                viewModel.defaultSettings.value
            )

        },
        {
             checkKeypadFormat(it)
        })

    /**
     * The view model decides whether the item is the Galaxy 24 format. Only that format enables
     * the facility code; for any other format the field is disabled, and both it and its label are
     * dimmed to alpha 0.5.
     */
    private fun checkKeypadFormat(item:String) {
         viewModel.checkKeypadFormat(item)
        if(viewModel.isGalaxy24Format) {
            binding.textKeypadFacilityCode.isEnabled = true
            binding.textKeypadFacilityCode.alpha = 1.0f
            binding.labelKeypadFacilityCode.alpha = 1.0f
        }
        else {
            binding.textKeypadFacilityCode.isEnabled = false
            binding.textKeypadFacilityCode.alpha = 0.5f
            binding.labelKeypadFacilityCode.alpha = 0.5f
        }

    }


    companion object {
        /**
         * The picker is started with this same key and the result listener is registered under it,
         * so the two must match for the result to arrive.
         */
        const val TOPAZ_FACILITY_CODE_KEY = "site.ui.piker.key.topaz.device.facility.code"
         @JvmStatic
        fun newInstance(account: Account, facilityId: String): Fragment {
            return SettingsTopazTypeFragment().apply {
                this.account = account
                this.facilityId = facilityId
            }
        }
    }
}
