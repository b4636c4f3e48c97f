/*
 * Turns each Unit event into a dismissProgress call on the fragment.
 */
package com.telmetia.stingray.firmware.ui

import kotlin.Unit

class FirmwareUpdateFragmentRegisterObservers21(
    val fragment: FirmwareUpdateFragment
) : Function1<Unit, Unit> {
    override fun invoke(unit: Unit) {
        fragment.dismissProgress()
    }
}
