/*
 * Runs one of eight callbacks against target, chosen by classId, as an RxJava Consumer. The
 * branches report errors on several screens, start BLE diagnostics, store or show credential
 * performance lookups, and show progress. Each casts target and value to fixed types, so classId
 * must match the object passed in.
 */
package com.telmetia.stingray

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.device.presentation.DeviceSettingsRC05ViewModel
import com.telmetia.stingray.device.ui.DeviceSettingsFragment
import com.telmetia.stingray.device.ui.NewDeviceSettingsFragment
import com.telmetia.stingray.myteam.MyTeamWebActivity
import com.telmetia.stingray.site.ui.SiteDeviceDefaultsFragment
import com.telmetia.stingray.user.ui.CredentialListFragment

import io.reactivex.functions.Consumer

class MainActivityLambda4(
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
				val _target = target as AlBleDevice
				// The incoming value is ignored; the event only triggers diagnostics on the
				// device.
				with(_target) { runDiagnostics() }
			}
			2 -> {
				val _target = target as DeviceSettingsRC05ViewModel
				val it = value as List<LookupModel>

				_target.readerOutputFormatValues = it
			}
			3 -> {
				val _target = target as DeviceSettingsFragment
				// A null list is accepted here and disables the spinner, as does an empty list.
				// blePerformance is assigned in both cases.
				val it = value as List<LookupModel>?

				with(_target) {
					blePerformance = it
					if (it != null && it.isNotEmpty()) {
					  if (spinnerLockType != null) {
					    val blePerformanceAdapter = SpinnerLookUpModelAdapter(activity, android.R.layout.simple_spinner_item, blePerformance)
					    blePerformanceAdapter.setDropDownViewResource(R.layout.spinner_dropdown)
					    spinnerCredentialPerformance.adapter = blePerformanceAdapter
					    // The fragment itself becomes the selection listener, so later picks reach
					    // its own onItemSelected handling.
					    spinnerCredentialPerformance.onItemSelectedListener = this
					    currWebDevice?.let {
					      // With a web device loaded, getSelectionIndex maps its stored
					      // blePerformance to a spinner index. Without one, the first entry is
					      // selected.
					      spinnerCredentialPerformance.setSelection(getSelectionIndex(it.blePerformance, blePerformance))
					    } ?: spinnerCredentialPerformance.setSelection(0)
					  }
					}
					else {
					  spinnerCredentialPerformance.isEnabled = false
					}
				}
			}
			4 -> {
				val _target = target as NewDeviceSettingsFragment
				val it = value as List<LookupModel>

				with(_target) {
					val credentialPerformanceAdapter = SpinnerLookUpModelAdapter(activity, android.R.layout.simple_spinner_item, it)
					credentialPerformanceAdapter.setDropDownViewResource(R.layout.spinner_dropdown)
					// The spinner is asserted non-null, so this callback has to run after the view
					// is bound or it throws.
					spinnerCredentialPerformance!!.adapter = credentialPerformanceAdapter
				}
			}
			5 -> {
				val _target = target as MyTeamWebActivity
				with(_target) { setProgress() }
			}
			6 -> {
				val _target = target as SiteDeviceDefaultsFragment
				val it = value as Throwable

				with(_target) {
					showException(it as Exception, true)
					AlLog.e(it)
				}
			}
			else -> {
				val _target = target as CredentialListFragment
				val it = value as Throwable

				with(_target) {
					AlLog.e(it)
					showError(it)
				}
			}
		}
	}
}
