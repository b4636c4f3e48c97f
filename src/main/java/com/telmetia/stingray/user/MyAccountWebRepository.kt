/*
 * Wraps LoginService.changePassword as a Completable that is subscribed on the Android main thread
 * and delivers its result on the io scheduler.
 */
package com.telmetia.stingray.user

import com.telmetia.orcalib.auth.domain.LoginService
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyAccountWebRepository {

    fun changePassword(email: String): Completable =
            LoginService.changePassword(email)
                    .observeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())

}
