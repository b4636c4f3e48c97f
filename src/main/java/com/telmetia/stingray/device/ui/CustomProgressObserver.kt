/*
 * Toggles the progress container and the settings view in opposite directions, so one is visible
 * for each flag value.
 */
package com.telmetia.stingray.device.ui

import android.view.View

internal class CustomProgressObserver(private val fragment: NewDeviceSettingsFragment): (Boolean) -> Unit {
  override fun invoke(inProgress: Boolean) {
    // Both views are read with !!, so a null view throws NullPointerException here.
    fragment.progressBarParent!!.visibility = if (inProgress) {
      View.VISIBLE
    } else {
      View.GONE
    }
    fragment.deviceSettings!!.visibility = if (inProgress) {
      View.GONE
    } else {
      View.VISIBLE
    }
  }
}
