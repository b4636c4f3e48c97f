/*
 * Updates the wifi controls from the view model, chosen by classId and only while the fragment is
 * resumed: id 0 mirrors a flag onto the wifi switch, and any other id loads scanned network names
 * into the network spinner.
 */
package com.telmetia.stingray.device.wifi

import androidx.lifecycle.Observer
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.SpinnerStringAdapter

@Suppress("UNCHECKED_CAST")
class WifiConfigurationFragmentObserver4(
        private val fragment: WifiConfigurationFragment,
        private val classId: Int
) : Observer<Any> {
    override fun onChanged(o: Any) {
        when (classId) {
            0 -> {
                val isChecked = o as Boolean
                if (fragment.isCurrentStateResumed()) {
                    fragment.switchWifi!!.isChecked = isChecked
                }
            }
            else -> {
                val networks = o as Array<String>
                // Skips the update while the network spinner is null.
                if (fragment.isCurrentStateResumed() && fragment.spinnerWifiNetwork != null) {
                    //populate the list with the scanned networks
                    val listAdapter = SpinnerStringAdapter(fragment.activity, R.layout.spinner_row, networks)
                    fragment.spinnerWifiNetwork!!.adapter = listAdapter

                    // Passing false to setSelection applies the initial pick without animation,
                    // before any listener is attached.
                    if (!fragment.switchWifi!!.isChecked) fragment.spinnerWifiNetwork!!.setSelection(listAdapter.getPosition("Add Network..."), false)
                    else fragment.spinnerWifiNetwork!!.setSelection(Int.MIN_VALUE, false)

                    /*
                     * Set after the initial selection above
                    */
                    fragment.spinnerWifiNetwork!!.onItemSelectedListener = WifiNetworkSpinnerListener(fragment)
                    // The view model is asked to fill the form from the item the spinner now holds
                    // only when wifi is on.
                    if (fragment.switchWifi!!.isChecked) fragment.viewModel.populateNetwork(fragment.spinnerWifiNetwork!!.selectedItem.toString())
                }
            }
        }
    }
}
