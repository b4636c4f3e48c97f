/*
 * Handles AP-mode status strings. Only "initiate" leads to work: it schedules a kind-0
 * DeviceSettingsFragmentRunnable that joins wifiSsid with password. Below API 29 the runnable
 * waits 3000 ms; otherwise it runs with a delay of 0.
 */
package com.telmetia.stingray.device.ui

import android.os.Build
import android.os.Handler

import com.telmetia.logging.AlLog

import io.reactivex.functions.Consumer

class DeviceSettingsFragmentApModeConsumer(
	private val fragment: DeviceSettingsFragment,
	private val wifiSsid: String,
	private val password: String?,
) : Consumer<String> {
	override fun accept(s: String) {
		AlLog.d("AP MODE: $s")
		if (s == "initiate") {
			var time = 0
			if (Build.VERSION.SDK_INT < 29) {
				time = 3000
			}
			// The no-argument Handler binds to the calling thread's Looper, so accept must run on
			// a thread that has one.
			val handler = Handler()
			handler.postDelayed(
				DeviceSettingsFragmentRunnable(
					fragment,
					wifiSsid,
					0,
					password
				), time.toLong()
			)
		}
	}
}
