/*
 * Ignores the Unit it receives and calls the fragment's removeErrors every time.
 */
package com.telmetia.stingray.device.ui

class RemoveErrorsHandler(private val fragment: DeviceIpConfigurationFragment) : (Unit) -> Unit {
  override fun invoke(u: Unit) =
    fragment.removeErrors()
}
