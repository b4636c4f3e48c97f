package com.telmetia.stingray.firmware.ui

import android.view.View

import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.site.ui.tab.SettingsNdeTypeFragment

// Shared click listener; classId selects the target fragment type and the action taken.
class FirmwareUpdateFragmentClickListener8(
		val target: BaseFragment,
		val classId: Int
) : View.OnClickListener {
	
	override fun onClick(view: View) {
		when (classId) {
			0 -> {
				val fragment = target as FirmwareUpdateFragment
				// The link is requested only with a network available; offline taps do nothing
				// here.
				if (fragment.isNetworkAvailable()) {
					fragment.viewModel.onSendLinkClicked()
				}
			}
			else -> (target as SettingsNdeTypeFragment).viewModel.getNumberPicker()
		}
	}
}
