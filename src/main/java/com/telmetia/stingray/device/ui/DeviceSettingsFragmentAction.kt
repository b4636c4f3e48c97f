/*
 * Serves as an RxJava completion Action for one of two targets. Kind 0 refreshes a
 * DeviceSettingsFragment's name and shows its settings in place of the progress view. Any other
 * kind refreshes an AddEditInviteViewModel2 and turns its progress off.
 */
package com.telmetia.stingray.device.ui

import android.view.View

import com.telmetia.stingray.myteam.presentation.AddEditInviteViewModel2

import io.reactivex.functions.Action

// kind selects which of the two completion actions runs
class DeviceSettingsFragmentAction(private val target: Any, private val kind: Int) : Action {
	override fun run() {
		when (kind) {
			0 -> {
				// If kind does not match the class of target, the cast throws ClassCastException.
				val fragment = target as DeviceSettingsFragment
				fragment.setName()
				fragment.progressBar_parent.visibility = View.GONE
				fragment.deviceSettings.visibility = View.VISIBLE
			}
			else -> {
				val viewModel = target as AddEditInviteViewModel2
				viewModel.updateViews()
				// postValue is used rather than setValue, so the completion may arrive on any
				// thread.
				viewModel._onCustomProgress.postValue(false)
			}
		}
	}
}
