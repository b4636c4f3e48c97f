/*
 * Runs one of seven callbacks, selected by classId, as an RxJava Consumer bound to the object in
 * target. The branches toggle progress and record a failed database download in a door sync.
 * Others store lookup lists on device settings view models, publish a loaded device pair to the
 * settings singleton and UI subjects, and fill a credential form from function lookups. Casts of
 * target and value are not checked against classId, so each instance needs a matching pair.
 */
package com.telmetia.stingray

import androidx.core.util.Pair

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.common.ui.BaseMvvmFragment
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.device.data.SyncSteps
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DoorSyncController
import com.telmetia.stingray.device.presentation.DeviceSettingsBaseViewModel
import com.telmetia.stingray.device.presentation.DeviceSettingsNdeViewModel
import com.telmetia.stingray.device.presentation.DeviceSettingsTopazViewModel
import com.telmetia.stingray.user.ui.CredentialDetailFragment

import io.reactivex.functions.Consumer

import javax.net.ssl.SSLPeerUnverifiedException

class MainActivityLambda31(
  val target: Any,
  val classId:Int
) : Consumer<Any> {
	// classId selects which of the merged lambda bodies runs
	override fun accept(value: Any?) {
		when (classId) {
			0 -> {
				val activity = target as MainActivity
				with(activity) { dismissProgress() }
			}
			1 -> {
				val fragment = target as BaseMvvmFragment
				val show = value as Boolean

				with(fragment) {
					if (show) {
					  setProgress()
					}
					else {
					  dismissProgress()
					}
				}
			}
			2 -> {
				val controller = target as DoorSyncController
				val error = value as Throwable

				with(controller) {
					syncState = 0
					DoorSyncController.addFailureStepToAnalytics(SyncSteps.GET_DATABASE)
					// An SSLPeerUnverifiedException is replaced by a new one with a fixed message,
					// which keeps its type but drops the original detail. Any other error is
					// wrapped as the cause of a plain Exception.
					handleException(if (error is SSLPeerUnverifiedException) SSLPeerUnverifiedException("SSL peer verification failed") else Exception(error))
				}
			}
			3 -> {
				val viewModel = target as DeviceSettingsBaseViewModel
				val values = value as List<LookupModel>

				viewModel.blePerformanceValues = values
			}
			4 -> {
				val viewModel = target as DeviceSettingsNdeViewModel
				val values = value as List<LookupModel>

				viewModel.batteryFailValues = values
			}
			5 -> {
				val viewModel = target as DeviceSettingsTopazViewModel
				val devices = value as Pair<AlWebDevice?, AlBleDevice?>

				with(viewModel) {
				  // Both halves of the pair go to the shared DeviceSettingsController as they are,
				  // nulls included. The action bar title is updated only when a web device is
				  // present.
				  DeviceSettingsController.getInstance().setCurrWebDevice(devices.first)
				  DeviceSettingsController.getInstance().setCurrBleDevice(devices.second)
				  devices.first?.let {
				    actionBarSubject.onNext(it.name)
				  }
				  progressSubject.onNext(false)
				  snackbarTextIdSubject.onNext(R.string.ui_device_update)
				}
			}
			else -> {
				val fragment = target as CredentialDetailFragment
				val lookups = value as List<LookupModel>?

				with(fragment) {
					if (lookups != null) {
					  credentialFunctionList = lookups
					  title.text = getString(R.string.ui_credentialFragmentTitle)
					  spinnerFunction.isEnabled = true
					  val credentialFunctionAdapter = SpinnerLookUpModelAdapter(activity, android.R.layout.simple_spinner_item, credentialFunctionList)
					  credentialFunctionAdapter.setDropDownViewResource(R.layout.spinner_dropdown)
					  spinnerFunction.adapter = credentialFunctionAdapter
					  // The saved function is preselected only when editing an existing credential
					  // that has one. Otherwise the spinner keeps its default position.
					  if (existing && current != null && current.credentialFunction != null) {
					    spinnerFunction.setSelection(credentialFunctionAdapter.getPosition(current.credentialFunction))
					  }
					  // A new credential gets a placeholder name and its value field is left
					  // alone. An existing credential with a null current leaves both fields
					  // untouched.
					  if (existing && current != null)
					  {
					    textName.setText(current.name)
					    textValue.setText(current.value)
					  }
					  else if (!existing) {
					    textName.setText(R.string.ui_newCredential)
					  }
					}
					else {
					  AlLog.e("Null lookup " + LookUpType.CREDENTIAL_FUNCTION)
					}
				}
			}
		}
	}
}
