/*
 * Runs deferred work for two unrelated callers, chosen by kind. With kind 0, a non-null password
 * and Wi-Fi enabled, it joins the given SSID. On success it either reports a lost device, opens
 * the debug-logs dialog, or does nothing more; on failure it turns off AP mode. The join
 * subscription is tied to the fragment's lifecycle. With any other kind it builds a font-request
 * EmojiCompat config on the given executor and loads its metadata, sending any failure to the
 * callback.
 */
package com.telmetia.stingray.device.ui

import android.os.Bundle

import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.EmojiCompatInitializer
import androidx.emoji2.text.`EmojiCompatInitializer$BackgroundDefaultLoader$1`
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.telmetia.logging.AlLog
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.debuglogs.view.DebugLogsDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableObserver

import java.util.concurrent.ThreadPoolExecutor

// kind 0 connects to the device's Wi-Fi network; any other kind loads EmojiCompat metadata
class DeviceSettingsFragmentRunnable(
	private val target: Any,
	private val first: Any,
	private val kind: Int,
	private val second: Any?,
) : Runnable {
	override fun run() {
		when (kind) {
			0 -> {
				val fragment = target as DeviceSettingsFragment
				val wifiSsid = first as String
				val password = second as String?
				if (password != null) {
					if (fragment.alWifiManager.isWifiEnabled(fragment.context)) {
						// Captured before switching networks, so the logs dialog receives the SSID
						// the phone used before joining the device.
						var reconnectWifiSsid: String? =
							fragment.alWifiManager.currentWifiSSID(fragment.context)
						AlLog.i("set reconnectWifiSSID: %s", reconnectWifiSsid)
						// Callbacks are moved to the main thread because they touch the fragment's
						// views and fragment manager.
						val disposable = fragment
							.alWifiManager
							.connectToSecure(fragment.context, wifiSsid, password, 120L)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribeWith(
								object : DisposableCompletableObserver() {
									override fun onComplete() {
										AlLog.d("Successfully connected to Network %s", wifiSsid)
										// After joining, the BLE link is checked first. The dialog
										// opens only when debugLogsShown is set; otherwise success
										// ends here.
										if (!fragment.isDeviceConnected) {
											fragment.onDisconnected()
										} else if (fragment.debugLogsShown) {
											fragment.showTimeoutUI = false
											fragment.dismissProgress()
											val logsDialogFragment = DebugLogsDialogFragment()
											val generic = Bundle()
											generic.putString("ssid", reconnectWifiSsid)
											generic.putString(
												"slNo", fragment.currWebDevice.hexSerialNumber
											)
											logsDialogFragment.arguments = generic
											logsDialogFragment.setCurrentBleDevice(fragment.currentBleDevice)
											logsDialogFragment.isCancelable = false
											val supportFM: FragmentManager =
												fragment.childFragmentManager
											val ft = supportFM.beginTransaction()
											// Any dialog already tagged "dialog" is removed in the
											// same transaction, so only one logs dialog is shown.
											val prev = supportFM.findFragmentByTag("dialog")
											if (prev != null) {
												ft.remove(prev)
											}
											ft.addToBackStack(null)
											logsDialogFragment.show(ft, "dialog")
											logsDialogFragment.dLogCompletableSubjectWithRestart
												.observeOn(AndroidSchedulers.mainThread())
												.subscribe(
													object : DisposableObserver<Boolean>() {
														override fun onError(e: Throwable) {
															AlLog.e(e.localizedMessage)
														}

														// Releases the Wi-Fi lock if it is still held. Then
														// true re-runs the Wi-Fi check; false reports a lost
														// device, or clears debugLogsShown and calls
														// onResume to refresh.
														override fun onNext(console: Boolean) {
															fragment.wifilock?.let {
																if (it.isHeld) {
																	fragment.wifilock?.release()
																}
															}
															if (console) {
																fragment.checkWifiStatusAndProceed()
															} else {
																if (!fragment.isDeviceConnected) {
																	fragment.onDisconnected()
																} else {
																	fragment.debugLogsShown = false
																	fragment.onResume()
																}
															}
														}

														override fun onComplete() {}
													}
												)
										}
									}

									// On failure, if the BLE link still holds, the device is asked
									// to leave AP mode using the temporary key.
									override fun onError(e: Throwable) {
										AlLog.e(e, "Failed to connect to Network %s", wifiSsid)
										fragment.debugLogsShown = false
										if (!fragment.isDeviceConnected) {
											fragment.onDisconnected()
										} else {
											fragment.currentBleDevice.turnOffApModeGeneric(
												EngageApplication.getTempKey()
											)
										}
									}
								}
							)
						// The connection attempt ends when the fragment is destroyed.
						AndroidSchedulers.mainThread().scheduleDirect {
							// Posted to the main thread because lifecycle observers must be added
							// there. An already destroyed lifecycle will send no ON_DESTROY event,
							// so the subscription is disposed at once.
							if (fragment.lifecycle.currentState == Lifecycle.State.DESTROYED) {
								disposable.dispose()
							} else {
								fragment.lifecycle.addObserver(object : LifecycleEventObserver {
									override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
										if (event == Lifecycle.Event.ON_DESTROY) {
											disposable.dispose()
										}
									}
								})
							}
						}
					}
				}
			}
			else -> {
				val loader = target as EmojiCompatInitializer.BackgroundDefaultLoader
				val callback = first as EmojiCompat.MetadataRepoLoaderCallback
				val executor = second as ThreadPoolExecutor
				try {
					// create returns null when no font provider exists; the throw sends that case
					// to the catch block as well.
					val config =
						DefaultEmojiCompatConfig.create(loader.mContext) as FontRequestEmojiCompatConfig?
							?: throw RuntimeException("EmojiCompat font provider not available on this device.")
					// Font loading runs on the same executor that the callback wrapper uses.
					config.setLoadingExecutor(executor)
					config.metadataRepoLoader
						.load(
							`EmojiCompatInitializer$BackgroundDefaultLoader$1`(
								callback,
								executor
							)
						)
				} catch (t: Throwable) {
					// Any failure, including a missing provider, reaches the callback. The
					// executor is shut down because no load will use it.
					callback.onFailed(t)
					executor.shutdown()
				}
			}
		}
	}
}
