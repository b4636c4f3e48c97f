package com.telmetia.orcalib.user.domain

import com.telmetia.orcalib.device.data.GrantAccess
import com.telmetia.orcalib.user.data.Access
import com.telmetia.orcalib.user.data.User
import com.telmetia.orcalib.user.data.UserSchedule
import com.telmetia.orcalib.user.data.access.AccessResponse
import com.telmetia.orcalib.user.data.access.AccessUpdate
import com.telmetia.orcalib.user.data.access.RestrictedDevice

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

interface AccessApi {

    /**
     * POST request to add a set of access permissions to locks for a single user.
     *
     * @return API response with access that was added if successful, error otherwise.
     */
    @POST("api/access")
    fun addAccess(@Body grantAccess: GrantAccess): Single<Access>

    @GET
    fun getAccess(@Url url: String): Single<List<Access>>

    @GET
    fun getUserAccessList(@Url accessLink: String): Single<List<Access>>

    /**
     * selfLink is the access record's own link; the call carries no body and returns none.
     */
    @DELETE
    fun deleteAccess(@Url selfLink: String): Completable

    /**
     * Sends the new GrantAccess to the record's reschedule link and emits the resulting Access.
     */
    @PUT
    fun updateAccess(@Url rescheduleLink: String, @Body grantAccess: GrantAccess): Single<Access>

    /**
     * GET request for the schedules of the users.
     *
     * @return list of user schedules.
     */
    @GET("api/userSchedules")
    fun userSchedules(): Single<List<UserSchedule>>

    /**
     * Same endpoint as addAccess, but takes an AccessUpdate body and returns one response per
     * item.
     */
    @POST("api/access")
    fun accessUpdates(@Body body: AccessUpdate): Single<List<AccessResponse>>

    @DELETE
    fun removeLockAccess(@Url url: String): Completable

    /**
     * POST request to add access permissions to a single lock.
     *
     * @return User that was updated
     */
    @POST("api/access")
    fun setLockAccess(@Body body: GrantAccess): Observable<User>

    /**
     * Unlike updateAccess, this emits the updated User, not the Access record.
     */
    @PUT
    fun rescheduleLockAccess(@Url url: String, @Body body: GrantAccess): Observable<User>

    /**
     * restricted devices list
     *
     * @return List of restricted devices
     */

    @GET
    fun getRestrictedDevices(@Url accessLink: String): Single<List<RestrictedDevice>>
}
