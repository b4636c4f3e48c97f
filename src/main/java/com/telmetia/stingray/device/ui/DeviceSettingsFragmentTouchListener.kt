/*
 * On any touch, moves focus from the name field to the scroll view. Returning false lets the touch
 * still be handled as usual.
 */
package com.telmetia.stingray.device.ui

import android.view.MotionEvent
import android.view.View

class DeviceSettingsFragmentTouchListener(private val fragment: DeviceSettingsFragment) :
	View.OnTouchListener {
	override fun onTouch(v: View, event: MotionEvent): Boolean {
		fragment.editName.clearFocus()
		fragment.scrollView.requestFocusFromTouch()
		return false
	}
}
