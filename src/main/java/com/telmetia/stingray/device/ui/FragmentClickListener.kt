/*
 * Runs one of five fragment-specific click actions, picked by the integer code given at
 * construction. Codes 0 to 3 are matched exactly, and any other value falls to the last branch.
 * The stored fragment is cast to the type its code expects, so a mismatched fragment and code
 * throw ClassCastException only when the view is clicked.
 */
package com.telmetia.stingray.device.ui

import android.view.View
import com.telmetia.stingray.commission.ui.usbinstruction.CommissionUsbInstructionFragment2
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.wifi.WifiConnectionTestFragment
import com.telmetia.stingray.site.ui.SiteSoftwareOptionsFragment2
import com.telmetia.stingray.site.ui.tab.SettingsNdeTypeFragment

class FragmentClickListener(private val fragment: BaseFragment, private val classId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (classId) {
            0 -> {
                val listLocksFragment = fragment as ListLocksFragment
                DeviceSettingsController.getInstance().unregisterListeners()
                SnackbarUtility.dismiss()
                // Listeners and the snackbar are cleared before clearSyncFragment(null, true),
                // which makes the visible device tab dismiss its sync.
                listLocksFragment.clearSyncFragment(null, true)
            }
            1 -> {
                val usbInstructionFragment = fragment as CommissionUsbInstructionFragment2
                // Without a network the click does nothing and gives no feedback.
                if (usbInstructionFragment.isNetworkAvailable()) {
                    usbInstructionFragment.viewModel.onSendLinkClicked()
                }
            }
            2 -> {
                val wifiTestFragment = fragment as WifiConnectionTestFragment
                // The button is disabled before the test starts, so repeated taps cannot start it
                // again. wifiTestButton must already be set.
                wifiTestFragment.wifiTestButton!!.isEnabled = false
                wifiTestFragment.viewModel.wifiTestButtonClick()
            }
            3 -> (fragment as SiteSoftwareOptionsFragment2).requireActivity().onBackPressed()
            else -> (fragment as SettingsNdeTypeFragment).viewModel.getProppedDoor()
        }
    }
}
