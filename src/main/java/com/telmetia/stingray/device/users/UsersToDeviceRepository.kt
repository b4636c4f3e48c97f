/*
 * Thin pass-through between device screens and AccessService: each method forwards its arguments
 * unchanged and returns AccessService's Single as is, so threading, errors and caching all come
 * from there. The class holds no state, so any instance behaves the same.
 */
package com.telmetia.stingray.device.users

import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.user.data.User
import com.telmetia.orcalib.user.data.UserSchedule
import com.telmetia.orcalib.user.data.access.AccessResponse
import com.telmetia.orcalib.user.domain.AccessService
import io.reactivex.Single

class UsersToDeviceRepository {

    fun getUsersWithDeviceAccessList(device: AlWebDevice): Single<List<User>> {
        return AccessService.getUsersWithDeviceAccessList(device)
    }

    fun updateLockAccess(device: AlWebDevice, users: List<User>, schedule: UserSchedule): Single<List<AccessResponse>> {
        return AccessService.updateLockAccess(device, users, schedule)
    }

    fun userSchedules(): Single<List<UserSchedule>>{
        return AccessService.userSchedules()
    }
}
