package com.telmetia.stingray.firmware.ui

import kotlin.Unit
import kotlin.jvm.internal.FunctionReferenceImpl

class FirmwareUpdateFragmentRegisterObservers22(
    receiver: Any?
) : FunctionReferenceImpl(
    1, receiver, FirmwareUpdateFragment::class.java,
    "showError", "showError(Ljava/lang/Throwable;)V", 0
), Function1<Throwable, Unit> {
    /**
     * Bound to FirmwareUpdateFragment.showError; receiver must be that fragment, or the cast
     * throws.
     */
    override fun invoke(error: Throwable) {
        (receiver as FirmwareUpdateFragment).showError(error)
    }
}
