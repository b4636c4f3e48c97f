/*
 * Runs one of nine callbacks against target, chosen by classId, as an RxJava Consumer. The
 * branches show errors, pop the back stack and record a failed metadata update in a door sync.
 * Others store lookup lists on device settings view models or toggle progress and button state on
 * several screens. Each branch casts target and value to fixed types without checking, so classId
 * must match the object the instance was built with.
 */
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
				val activity = target as MainActivity
				val error = value as Throwable

				with(activity) { showError(error) }
			}
			1 -> {
				val fragment = target as BaseMvvmFragment
				val fragmentClass = value as Class<out Fragment>

				with(fragment) {
					fragmentHandler.popTo(requireActivity(), fragmentClass, FragmentHandler.POP_STRATEGY.INCLUSIVE)
				}
			}
			2 -> {
				val controller = target as DoorSyncController
				val error = value as Throwable

				with(controller) {
					// The failed step is logged to analytics before the error is handled. Unlike
					// the database download failure, this path leaves syncState as it is.
					DoorSyncController.addFailureStepToAnalytics(SyncSteps.UPDATE_METADATA)
					// This uses the same SSL substitution as the database download failure. A peer
					// verification error becomes a new one with a fixed message, and anything else
					// becomes the cause of a plain Exception.
					handleException(if (error is SSLPeerUnverifiedException) SSLPeerUnverifiedException("SSL peer verification failed") else Exception(error))
				}
			}
			3 -> {
				val viewModel = target as DeviceSettingsBaseViewModel
				val names = value as List<DeviceNames>

				viewModel.deviceNames = names
			}
			4 -> {
				val viewModel = target as DeviceSettingsRC05ViewModel
				val values = value as List<LookupModel>

				viewModel.lockTypeValues = values
			}
			5 -> {
				val viewModel = target as DeviceSettingsTopazViewModel
				val values = value as List<LookupModel>

				viewModel.standbyLedColorValues = values
			}
			6 -> {
				val viewModel = target as MyTeamViewModel
				with(viewModel) { progressSubject.onNext(false) }
			}
			7 -> {
				val fragment = target as CredentialDetailFragment
				with(fragment) { setProgress() }
			}
			else -> {
				val fragment = target as ReaderListFragment
				with(fragment) { activateButton(true) }
			}
		}
	}
}
