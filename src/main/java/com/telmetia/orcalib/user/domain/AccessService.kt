package com.telmetia.orcalib.user.domain

import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.common.utility.RetrofitBuilder
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.GrantAccess
import com.telmetia.orcalib.device.domain.DeviceService
import com.telmetia.orcalib.user.data.Access
import com.telmetia.orcalib.user.data.AccessListItem
import com.telmetia.orcalib.user.data.User
import com.telmetia.orcalib.user.data.UserSchedule
import com.telmetia.orcalib.user.data.access.AccessResponse
import com.telmetia.orcalib.user.data.access.AccessUpdate
import com.telmetia.orcalib.user.data.access.RestrictedDevice
import com.telmetia.orcalib.user.data.access.UpdateAccessModel
import com.telmetia.orcalib.user.data.access.UpdateAccessModelWrapper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

/**
 * Access of users to devices. A user and a device are joined by an access record whose "user" and
 * "device" links name them; its "userschedule" link names the schedule it runs on.
 */
object AccessService {

    @JvmStatic
    fun getAccessApi(): AccessApi {
        return RetrofitBuilder.Builder()
                .setBaseUrl(ApiUtility.environment.baseOrcaUrl)
                .setTokenType(ApiUtility.TokenType.BEARER)
                .build()
                .create(AccessApi::class.java)
    }

    @JvmStatic
    fun userSchedules(): Single<List<UserSchedule>> {
        return getAccessApi().userSchedules()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Every user of the site; those with access to the device are selected and carry their
     * access with its schedule.
     */
    @JvmStatic
    fun getUsersWithDeviceAccessList(device: AlWebDevice): Single<List<User>> {
        val api = getAccessApi()
        return Single.zip(UserService.getUserApi().getUsers(), api.getAccess(device.getLinkURL("access")), api.userSchedules(),
                Function3<List<User>, List<Access>, List<UserSchedule>, List<User>> { users, accesses, schedules ->
                    match(users, accesses, schedules, "user")
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Every device of the site; those the user has access to are selected and carry that access
     * with its schedule.
     */
    @JvmStatic
    fun getAssignedDevicesForUser(user: User): Single<List<AlWebDevice>> {
        val api = getAccessApi()
        return Single.zip(DeviceService.deviceApi.getDevices(), api.getUserAccessList(user.getLinkURL("access")), api.userSchedules(),
                Function3<List<AlWebDevice>, List<Access>, List<UserSchedule>, List<AlWebDevice>> { devices, accesses, schedules ->
                    match(devices, accesses, schedules, "device")
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The devices a mobile master on a free trial is restricted to.
     */
    @JvmStatic
    fun getDevicesForRestrictedMaster(user: User): Single<List<RestrictedDevice>> {
        return getAccessApi().getRestrictedDevices(user.getLinkURL("restricteddevices"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Grants the user the selected devices on the schedule, moves kept ones to it and withdraws
     * the deselected ones, in one batch.
     */
    @JvmStatic
    fun updateAccess(user: User, devices: List<AlWebDevice>, schedule: UserSchedule): Single<List<AccessResponse>> {
        val grants = ArrayList<GrantAccess>()
        val updates = ArrayList<UpdateAccessModelWrapper>()
        val deletes = ArrayList<String>()
        for (device in devices) {
            addChange(device, device, user, schedule, grants, updates, deletes)
        }
        return sendUpdates(grants, updates, deletes)
    }

    /**
     * Grants the device to the selected users on the schedule, moves kept ones to it and
     * withdraws it from the deselected ones, in one batch.
     */
    @JvmStatic
    fun updateLockAccess(device: AlWebDevice, users: List<User>, schedule: UserSchedule): Single<List<AccessResponse>> {
        val grants = ArrayList<GrantAccess>()
        val updates = ArrayList<UpdateAccessModelWrapper>()
        val deletes = ArrayList<String>()
        for (user in users) {
            addChange(user, device, user, schedule, grants, updates, deletes)
        }
        return sendUpdates(grants, updates, deletes)
    }

    private fun addChange(item: AccessListItem, device: AlWebDevice, user: User, schedule: UserSchedule,
                          grants: MutableList<GrantAccess>, updates: MutableList<UpdateAccessModelWrapper>, deletes: MutableList<String>) {
        val access = item.access
        if (item.isSelected) {
            if (access == null) {
                val grant = GrantAccess()
                grant.device = device.getLinkURL("self")
                grant.user = user.getLinkURL("self")
                grant.schedule = schedule.getLinkURL("self")
                grants.add(grant)
            } else {
                updates.add(UpdateAccessModelWrapper(access.getLinkURL("self"),
                        UpdateAccessModel(schedule.getLinkURL("self"), access.timestamp ?: "")))
            }
        } else if (access != null) {
            deletes.add(access.getLinkURL("self"))
        }
    }

    private fun sendUpdates(grants: List<GrantAccess>, updates: List<UpdateAccessModelWrapper>, deletes: List<String>): Single<List<AccessResponse>> {
        return getAccessApi().accessUpdates(AccessUpdate(deletes, grants, updates))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Joins each item to the access whose [rel] link is the item's self link, selects it, and
     * attaches the schedule that the access's "userschedule" link names.
     */
    private fun <T : AccessListItem> match(items: List<T>, accesses: List<Access>, schedules: List<UserSchedule>, rel: String): List<T> {
        for (item in items) {
            for (access in accesses) {
                if (item.getLinkURL("self").equals(access.getLinkURL(rel), ignoreCase = true)) {
                    access.userSchedule = schedules.firstOrNull {
                        it.getLinkURL("self").equals(access.getLinkURL("userschedule"), ignoreCase = true)
                    }
                    item.access = access
                    item.isSelected = true
                }
            }
        }
        return items
    }
}
