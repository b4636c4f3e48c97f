/*
 * When invoked with true, tells the fragment's view model whether the fragment lifecycle is at
 * least RESUMED; false is ignored.
 */
package com.telmetia.stingray.device.ui

import androidx.lifecycle.Lifecycle
import com.telmetia.stingray.device.presentation.gwe.DeviceSettingsGWEViewModel

internal class LifecycleResumedUpdater(
    private val fragment: NewDeviceSettingsFragment
) : Function1<Boolean, Unit> {
    override fun invoke(show: Boolean) {
        if (show) {
            // Throws ClassCastException unless the view model is a DeviceSettingsGWEViewModel.
            with(fragment) {
                (deviceSettingsViewModel as DeviceSettingsGWEViewModel).isLifeCycleResumed(
                    lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                )
            }
        }
    }
}
