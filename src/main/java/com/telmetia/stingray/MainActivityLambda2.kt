/*
 * Takes values emitted by Rx streams and applies them to a screen or view model, with the
 * constructor id choosing one of four handlers: popping the activity's back stack, storing
 * credential LED lookup values, filling the credential range spinner, or refreshing the user list.
 * The target is cast to the type its handler expects, so a target paired with the wrong id throws
 * ClassCastException when a value arrives. Any id other than 0, 1 or 2 goes to the user list
 * handler.
 */
package com.telmetia.stingray

import android.widget.ArrayAdapter

import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.device.presentation.DeviceSettingsRC05ViewModel
import com.telmetia.stingray.device.ui.DeviceSettingsFragment
import com.telmetia.stingray.user.ui.UserListFragment

import io.reactivex.functions.Consumer

/**
 * Shared Rx consumer; [classId] selects which callback runs against [target].
 */
class MainActivityLambda2(@JvmField val target: Any, @JvmField val classId: Int) : Consumer<Any> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(o: Any) { // io.reactivex.functions.Consumer
        when (classId) {
            // The emitted value is ignored; any arriving item pops the back stack.
            0 -> {
                (target as MainActivity).getSupportFragmentManager().popBackStack()
            }
            1 -> {
                (target as DeviceSettingsRC05ViewModel).credentialReadLedValues = o as List<LookupModel>
            }
            2 -> {
                val deviceSettingsFragment = target as DeviceSettingsFragment
                // The cast allows null, and a null or empty list is still stored in bleCredRange
                // but disables the spinner instead of building an adapter.
                val list = o as List<LookupModel>?
                deviceSettingsFragment.bleCredRange = list
                if (list != null && !list.isEmpty()) {
                    // If the spinner view is not bound yet, the list is kept but no adapter is
                    // set.
                    if (deviceSettingsFragment.spinnerCredentialRange != null) {
                        val spinnerLookUpModelAdapter: ArrayAdapter<LookupModel> = SpinnerLookUpModelAdapter(deviceSettingsFragment.getActivity(), android.R.layout.simple_spinner_item, deviceSettingsFragment.bleCredRange)
                        spinnerLookUpModelAdapter.setDropDownViewResource(R.layout.spinner_dropdown)
                        deviceSettingsFragment.spinnerCredentialRange.setAdapter(spinnerLookUpModelAdapter)
                        // The fragment itself receives item selections from this spinner.
                        deviceSettingsFragment.spinnerCredentialRange.setOnItemSelectedListener(deviceSettingsFragment)
                        val currWebDevice: AlWebDevice? = deviceSettingsFragment.currWebDevice
                        if (currWebDevice != null) {
                            // Preselects the entry that getSelectionIndex finds for the device's
                            // stored credential range within the same list; with no current device
                            // the first entry is selected.
                            deviceSettingsFragment.spinnerCredentialRange.setSelection(deviceSettingsFragment.getSelectionIndex(currWebDevice.bleCredentialRange, deviceSettingsFragment.bleCredRange))
                        } else {
                            deviceSettingsFragment.spinnerCredentialRange.setSelection(0)
                        }
                    }
                } else {
                    deviceSettingsFragment.spinnerCredentialRange.setEnabled(false)
                }
            }
            else -> {
                val userListFragment = target as UserListFragment
                val list = o as List<Nothing>
                // A detached fragment is left untouched, so an emission that arrives after the
                // screen is gone changes nothing.
                if (userListFragment.isAdded) {
                    // Clearing and refilling replaces the contents of the existing users list
                    // rather than the list reference.
                    userListFragment.users.clear()
                    userListFragment.users.addAll(list)
                    userListFragment.activity.invalidateOptionsMenu()
                    userListFragment.setPendingIndicator(list)
                    // The list adapter is rebuilt last, after the menu and pending indicator have
                    // seen the new users.
                    userListFragment.setUpListAdapter()
                }
            }
        }
    }
}
