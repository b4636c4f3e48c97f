/*
 * Reacts to a choice in the Wi-Fi network spinner by asking the view model to update the views for
 * that network. It passes the state of the save-networks switch and the selected item's text.
 * After each selection it clears the view model's preventDialogShow flag.
 */
package com.telmetia.stingray.device.wifi

import android.view.View
import android.widget.AdapterView

internal class WifiConfigurationFragmentNetworkSpinnerListener(private val fragment: WifiConfigurationFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Only the network spinner is null-checked here; switchSaveNetworks is dereferenced with
        // !! and must be present whenever the spinner is.
        if (fragment.spinnerWifiNetwork != null) {
            fragment.viewModel.updateViewsForSelectedWifiNetwork(
                fragment.switchSaveNetworks!!.isChecked,
                fragment.spinnerWifiNetwork!!.selectedItem.toString()
            )
        }
        // This runs even when the spinner is null, so every selection event re-enables the dialogs
        // that the flag holds back.
        fragment.viewModel.preventDialogShow = false
    }

    /**
     * Clearing the selection does nothing, and the flag is left as it was.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
