/*
 * Wraps the user REST calls in RxJava types that do their network work on the IO scheduler and
 * deliver results on the Android main thread. Each call first builds a fresh UserApi through
 * getUserApi, with the environment's base URL and bearer token. Calls about a single user address
 * it by its "self" link, not by a fixed path. deleteUsers sends one delete per user and finishes
 * only when all of them have finished.
 */
package com.telmetia.orcalib.user.domain

import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.common.utility.RetrofitBuilder
import com.telmetia.orcalib.user.data.User
import com.telmetia.webtransport.exception.WebException

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object UserService {

    @JvmStatic
    fun getUserApi(): UserApi {
        // A new Retrofit client is built on every call, so a change to ApiUtility.environment
        // applies from the next request on.
        return RetrofitBuilder.Builder()
                .setBaseUrl(ApiUtility.environment.baseOrcaUrl)
                .setTokenType(ApiUtility.TokenType.BEARER)
                .build()
                .create(UserApi::class.java)
    }

    @JvmStatic
    fun deleteUsers(users: List<User>): Completable {
        // An empty list gives an INVALID_REQUEST_ARGUMENTS error, not a completion that does
        // nothing.
        return if (!users.isEmpty()) {
            // flatMapCompletable runs the deletes concurrently; the result completes once every
            // delete succeeds, and the first failure ends it with that error.
            Observable.fromIterable(users)
                    .flatMapCompletable { user -> getUserApi().deleteUser(user.getLinkURL("self")) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        } else {
            // There is no subscribeOn because no network work happens here; only delivery of the
            // error moves to the main thread.
            Completable.error(WebException(WebException.WebExceptionType.INVALID_REQUEST_ARGUMENTS))
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    @JvmStatic
    fun getUsers(): Single<List<User>> {
        return getUserApi().getUsers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun getUser(user: User): Single<User> {
        // The request goes to the user's "self" link, so the User passed in must carry that link.
        return getUserApi()
                .getUser(user.getLinkURL("self"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun addUser(user: User): Single<User> {
        return getUserApi().addUser(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun updateUser(user: User): Single<User> {
        val userUrl = user.getLinkURL("self")
        // The same User supplies both the target URL and the request body.
        return getUserApi().updateUser(userUrl, user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /*
     * API call for account deletion.
     */
    @JvmStatic
    fun deleteAccount(): Completable {
        return getUserApi().deleteAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
