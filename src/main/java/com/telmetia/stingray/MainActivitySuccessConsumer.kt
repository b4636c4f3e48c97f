package com.telmetia.stingray

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.data.AlWebDevice
import io.reactivex.functions.Consumer

/**
 * Success consumer of BleBaseActivity.updateMetaData (caseId 1, receiver a BleBaseActivity).
 */
class MainActivitySuccessConsumer(private val receiver: Any, private val caseId: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        // The server's copy of the device, with its metadata updated, becomes the current one.
        val activity = receiver as BleBaseActivity
        activity.currentWebDevice = value as AlWebDevice
        AlLog.d("Device metadata updated")
    }
}
