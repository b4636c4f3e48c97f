/*
 * Passes each holiday request straight to HolidaysService and returns its Rx Single or Completable
 * unchanged, so callers subscribe to results here instead of calling the service directly; the
 * class keeps no state of its own.
 */
package com.telmetia.stingray.device.holidays

import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.Holiday
import com.telmetia.orcalib.device.domain.HolidaysService
import io.reactivex.Completable
import io.reactivex.Single

class HolidaysRepository {
    fun getAllHolidays(): Single<List<Holiday>> = HolidaysService.getAllHolidays()
    fun deletedeviceHolidays(holidays: List<Holiday>): Completable = HolidaysService.deleteDeviceHolidays(holidays)
    fun getDeviceHolidays(device: AlWebDevice): Single<List<Holiday>> = HolidaysService.getDeviceHolidays(device)
    fun addDeviceHolidays(device: AlWebDevice, holidays: List<Holiday>): Completable = HolidaysService.addDeviceHolidays(device, holidays)
}
