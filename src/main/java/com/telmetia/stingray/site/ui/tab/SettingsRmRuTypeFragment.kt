/*
 * Shows and edits the RMRU device type's default lock settings inside a parent settings screen. A
 * view model injected for this device type holds the values being edited, and onViewCreated seeds
 * it from the RMRU settings held by a view model shared with the parent fragment. Each user edit
 * (the beeper switch, or the propped-door delay from a number picker) goes to the device-type view
 * model, and then the shared view model is told whether the RMRU settings changed. The picker
 * opens when the device-type view model posts a lookup, and its choice comes back as a fragment
 * result under a fixed key.
 */
package com.telmetia.stingray.site.ui.tab

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.R
import com.telmetia.stingray.device.data.DeviceDefaultSettingsDeviceType
import com.telmetia.stingray.site.presentation.RmRuTypeViewModel
import com.telmetia.stingray.site.presentation.SiteDeviceDefaultsViewModel
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ViewModelOwner
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

class SettingsRmRuTypeFragment : DevicesSettingsFragment() {

    companion object {
        @JvmStatic
        fun newInstance(account: Account, facilityId: String): Fragment {
            val settingsRmRuTypeFragment = SettingsRmRuTypeFragment()
            settingsRmRuTypeFragment.account = account
            settingsRmRuTypeFragment.facilityId = facilityId
            return settingsRmRuTypeFragment
        }
        /**
         * The same key opens the picker and registers the result listener, so the two uses must
         * match.
         */
        const val RMRU_DIALOG_DOOR_RELOCK_KEY =
            "site.ui.piker.propped.door.key.rmru.device"
    }

    lateinit var account: Account
    lateinit var facilityId: String

    /**
     * Scoped to the parent fragment, so other fragments under that parent share this instance;
     * requireParentFragment throws if there is no parent.
     */
    private val siteDeviceDefaultsViewModel by sharedViewModel<SiteDeviceDefaultsViewModel>(
        owner = { ViewModelOwner.from(requireParentFragment()) },
        parameters = { parametersOf(account, facilityId) }
    )

    private val rmRuViewModel by inject<RmRuTypeViewModel> {
        parametersOf(DeviceDefaultSettingsDeviceType.RMRU)
    }

    override val viewModel: RmRuTypeViewModel
        get() = rmRuViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity()
        displayViewsBasedOnDeviceType(activity, DeviceDefaultSettingsDeviceType.RMRU, view)
        super.onViewCreated(view, savedInstanceState)
        // A new CompositeDisposable is passed each time the view is created.
        viewModel.onViewReady(CompositeDisposable(), siteDeviceDefaultsViewModel.settingsRmRu)
        viewModel.defaultSettings.observe(viewLifecycleOwner) {
            // A null value leaves the switch and label unchanged.
            if (it != null) {
                binding.switchLockBeeper.isChecked = it.beeperEnabled
                binding.textLockProppedDoor.text = getString(
                    R.string.ui_numberOfSeconds,
                    it.getproppedDoorTrigger()
                )
            }
        }
        viewModel.proppedDoorDelayLookup.observe(viewLifecycleOwner) {
            // The picker opens again on every lookup emission.
            startNumberPickerFragment(
                RMRU_DIALOG_DOOR_RELOCK_KEY, it,
                viewModel.doorRelockDelayStartValue!!,
                getString(R.string.ui_lockProppedDoorEnableLabel)
            )
        }
        setFragmentResultListener(RMRU_DIALOG_DOOR_RELOCK_KEY) { _, bundle ->
            val selectedIndex = bundle.getInt("value")
            viewModel.onProppedDoorDelayStateChanged(selectedIndex)
            binding.textLockProppedDoor.text = getString(
                R.string.ui_numberOfSeconds,
                selectedIndex
            )
            siteDeviceDefaultsViewModel.checkIfXRmRuSettingsChanged(
                viewModel.isRmRuSettingsChanged,
                viewModel.defaultSettings.value
            )
        }
        binding.switchLockBeeper.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onBeeperStateChanged(isChecked)
            siteDeviceDefaultsViewModel.checkIfXRmRuSettingsChanged(
                viewModel.isRmRuSettingsChanged,
                viewModel.defaultSettings.value
            )
        }
        binding.textLockProppedDoor.setOnClickListener {

            // The tap only triggers a request to the view model; the picker opens once the
            // proppedDoorDelayLookup observer above receives a value.
            viewModel.getProppedDoor()
        }
    }
}
