/*
 * On an AP-mode error, logs it, hides the fragment's progress and clears debugLogsShown. It then
 * completes the subject so that its subscribers see the flow end.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class DeviceSettingsFragmentApModeErrorConsumer(
	private val fragment: DeviceSettingsFragment,
	private val subject: PublishSubject<String>,
) : Consumer<Throwable> {
	override fun accept(e: Throwable) {
		AlLog.d("AP MODE: ${e.localizedMessage}")
		fragment.dismissProgress()
		fragment.debugLogsShown = false
		subject.onComplete()
	}
}
