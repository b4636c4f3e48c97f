/*
 * Gets a device by passing the given web device straight to DeviceService and returning that
 * call's Single result.
 */
package com.telmetia.stingray.device.devicedetails

import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.domain.DeviceService
import io.reactivex.Single

class DeviceDetailsRepository {

    fun getDevice(webDevice: AlWebDevice): Single<AlWebDevice> {
        return DeviceService.getDevice(webDevice)
    }
}
