/*
 * Maps a device to the CompletableSource of its delete request on DeviceService.deviceApi, so an
 * RxJava chain can turn each device into a deletion.
 */
package com.telmetia.orcalib.user.domain

import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.domain.DeviceService
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * Deletes one device through its "self" link.
 */
class DeviceDeleteFunction : Function<AlWebDevice, CompletableSource> {
    override fun apply(device: AlWebDevice): CompletableSource {
        return DeviceService.deviceApi.deleteDevice(device.getLinkURL("self"))
    }
}
