/*
 * Runs one of five callbacks against the object in target, chosen by classId, as an RxJava
 * Consumer. Each branch casts target, and the value where it uses one, to a fixed type. A target,
 * classId and value that don't match throw ClassCastException when accept runs.
 */
package com.telmetia.stingray

import com.telmetia.stingray.commission.ui.CommissionUsbInstructionFragment
import com.telmetia.stingray.common.ui.BaseMvvmFragment
import com.telmetia.stingray.device.data.SyncSteps
import com.telmetia.stingray.device.domain.DoorSyncController
import com.telmetia.stingray.device.presentation.DeviceSettingsTopazViewModel

import io.reactivex.functions.Consumer

import java.net.URI
import java.net.URISyntaxException

class MainActivityLambda30(
  val target: Any,
  val classId:Int
) : Consumer<Any> {
	// classId selects which of the merged lambda bodies runs
	override fun accept(value: Any?) {
		// Ids outside 0 to 3 all reach the else branch.
		when (classId) {
			0 -> {
				val activity = target as MainActivity
				with(activity) { setProgress() }
			}
			1 -> {
				val fragment = target as CommissionUsbInstructionFragment
				with(fragment) { setProgress() }
			}
			2 -> {
				val fragment = target as BaseMvvmFragment
				val show = value as Boolean

				with(fragment) {
					showMenu = show
					// requireActivity throws while the fragment is detached, so the menu is
					// invalidated only while it is attached. showMenu is stored either way.
					if (activity != null) {
					  requireActivity().invalidateOptionsMenu()
					}
				}
			}
			3 -> {
				val controller = target as DoorSyncController
				val uriText = value as String

				with(controller) {
					// If the string is not a valid URI, fileURI is not reassigned, and the check
					// below treats the location as missing.
					var parsed = false
					try {
					  fileURI = URI(uriText)
					  parsed = true
					}
					catch (e : URISyntaxException) {
					  handleException(e)
					}
					val uri = if (parsed) fileURI else null
					val tempKey = EngageApplication.getTempKey()
					// An empty path or a missing temp key fails the step just like an unparsable
					// URI. Background config is switched off, and the failure is reported only
					// while disableSyncListener is false. The flag is then set so later failures
					// stay silent, and syncState returns to 0.
					if (uri == null || uri.path.isEmpty() || tempKey == null)
					{
					  DoorSyncController.doorConfigBackground(false)
					  if (!disableSyncListener)
					  {
					    updateFailureToUI(null, SyncSteps.UPDATE_DATABASE)
					  }
					  disableSyncListener = true
					  syncState = 0
					}
					else {
					  currBleDevice.writeDatabase(uri, tempKey)
					}
				}
			}
			else -> {
				val viewModel = target as DeviceSettingsTopazViewModel
				with(viewModel) { progressSubject.onNext(true) }
			}
		}
	}
}
