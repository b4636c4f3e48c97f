package com.telmetia.stingray

import androidx.fragment.app.Fragment
import com.telmetia.orcalib.device.data.DeviceNames
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.common.ui.BaseMvvmFragment
import com.telmetia.stingray.common.utility.FragmentHandler
import com.telmetia.stingray.device.data.SyncSteps
import com.telmetia.stingray.device.domain.DoorSyncController
import com.telmetia.stingray.device.presentation.DeviceSettingsBaseViewModel
import com.telmetia.stingray.device.presentation.DeviceSettingsRC05ViewModel
import com.telmetia.stingray.device.presentation.DeviceSettingsTopazViewModel
import com.telmetia.stingray.myteam.presentation.MyTeamViewModel
import com.telmetia.stingray.user.ui.CredentialDetailFragment
import com.telmetia.stingray.user.ui.ReaderListFragment

import io.reactivex.functions.Consumer

import javax.net.ssl.SSLPeerUnverifiedException

class MainActivityLambda33(
  val target: Any,
  val classId:Int
) : Consumer<Any> {
	// classId selects which of the merged lambda bodies runs
	override fun accept(value: Any?) {
		when (classId) {
			0 -> {
				val _target = target as MainActivity
				val it = value as Throwable

				with(_target) { showError(it) }
			}
			1 -> {
				val _target = target as BaseMvvmFragment
				val it = value as Class<out Fragment>

				with(_target) {
					// The emitted value is the fragment class to pop back to, using the INCLUSIVE
					// strategy.
					fragmentHandler.popTo(requireActivity(), it, FragmentHandler.POP_STRATEGY.INCLUSIVE)
				}
			}
			2 -> {
				val _target = target as DoorSyncController
				val it = value as Throwable

				// A failed UPDATE_METADATA step is recorded in analytics before handling. Unlike
				// the GET_DATABASE failure path, syncState is not reset here.
				val step = SyncSteps.UPDATE_METADATA
				with(_target) {
					DoorSyncController.addFailureStepToAnalytics(step)
					// SSL peer failures become a new SSLPeerUnverifiedException with a fixed
					// message; anything else is wrapped, so handleException always gets an
					// Exception.
					handleException(if (it is SSLPeerUnverifiedException) SSLPeerUnverifiedException("SSL peer verification failed") else Exception(it))
				}
			}
			3 -> {
				val _target = target as DeviceSettingsBaseViewModel
				val it = value as List<DeviceNames>

				// These branches only store the emitted list on the view model, and no view is
				// updated from them.
				_target.deviceNames = it
			}
			4 -> {
				val _target = target as DeviceSettingsRC05ViewModel
				val it = value as List<LookupModel>

				_target.lockTypeValues = it
			}
			5 -> {
				val _target = target as DeviceSettingsTopazViewModel
				val it = value as List<LookupModel>

				_target.standbyLedColorValues = it
			}
			6 -> {
				val _target = target as MyTeamViewModel
				with(_target) { progressSubject.onNext(false) }
			}
			7 -> {
				val _target = target as CredentialDetailFragment
				with(_target) { setProgress() }
			}
			else -> {
				val _target = target as ReaderListFragment
				with(_target) { activateButton(true) }
			}
		}
	}
}
