/*
 * Dialog click handler for one of two fragments, chosen by kind. Kind 0 restarts MainActivity and
 * closes the current activity. Any other kind resets the gateway device-type selection and
 * rebuilds the options menu.
 */
package com.telmetia.stingray.device.ui

import android.content.DialogInterface
import android.content.Intent

import com.telmetia.logging.AlLog
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment

// kind selects which of the two dialog handlers runs
class DeviceSettingsFragmentDialogClickListener(
	private val target: BaseFragment,
	private val kind: Int,
) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface, which: Int) {
		when (kind) {
			0 -> {
				val fragment = target as DeviceSettingsFragment
				AlLog.wtf("Restart Main Activity due to NULL Engage App class")
				fragment.startActivity(Intent(fragment.activity, MainActivity::class.java))
				// activity!! throws if the fragment is already detached when the button is tapped.
				fragment.activity!!.finish()
			}
			else -> {
				val fragment = target as GatewayManageLinkedDevicesFragment
				// The adapter must have been set before the dialog is shown, or !! throws.
				fragment.gweDeviceTypeAdapter!!.resetSelectionState()
				fragment.viewModel.invalidateOptionsMenu()
			}
		}
	}
}
