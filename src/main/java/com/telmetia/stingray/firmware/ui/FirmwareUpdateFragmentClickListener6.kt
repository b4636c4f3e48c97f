/*
 * Routes a click to one of three fragments by classId. Any value other than 0 or 1 takes the
 * back-press branch, so target must then be a SiteSoftwareOptionsFragment or the cast throws.
 */
package com.telmetia.stingray.firmware.ui

import android.view.View

import com.telmetia.stingray.commission.ui.communicationmode.CommissionMt20wCommunicationModeFragment2
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.site.ui.SiteSoftwareOptionsFragment

// Shared click listener; classId selects the target fragment type and the action taken.
class FirmwareUpdateFragmentClickListener6(
		val target: BaseFragment,
		val classId: Int
) : View.OnClickListener {
	
	override fun onClick(view: View) {
		when (classId) {
			0 -> (target as FirmwareUpdateFragment).viewModel.updateButtonClick()
			1 -> (target as CommissionMt20wCommunicationModeFragment2)
					.viewModel.onUsbModeClicked()
			else -> (target as SiteSoftwareOptionsFragment).activity!!.onBackPressed()
		}
	}
}
