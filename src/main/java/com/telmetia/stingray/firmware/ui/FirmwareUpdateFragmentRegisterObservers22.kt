/*
 * Passes each error to showError. A receiver that is not a FirmwareUpdateFragment throws at the
 * cast.
 */
package com.telmetia.stingray.firmware.ui

import kotlin.Unit

class FirmwareUpdateFragmentRegisterObservers22(
    private val receiver: Any?
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        (receiver as FirmwareUpdateFragment).showError(error)
    }
}
