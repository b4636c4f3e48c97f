package com.telmetia.stingray

import com.telmetia.logging.AlLog
import io.reactivex.functions.Consumer

/**
 * Error consumer of BleBaseActivity.updateMetaData (caseId 1, receiver a BleBaseActivity).
 */
class MainActivityErrorConsumer(private val receiver: Any, private val caseId: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        // A failed metadata update is only logged: the device itself was configured.
        AlLog.e(value as Throwable)
        AlLog.w("Failed to update the device metadata")
    }
}
