/*
 * Passes each Boolean it receives unchanged to the fragment's setFdrNoteVisibility method.
 */
package com.telmetia.stingray.device.ui

class FdrNoteVisibilitySetter(private val fragment: DeviceIpConfigurationFragment) :
  (Boolean) -> Unit {
  override fun invoke(visible: Boolean) =
    fragment.setFdrNoteVisibility(visible)
}
