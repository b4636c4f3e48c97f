/*
 * Forwards a password change for an email to LoginService and moves its completion and error
 * signals onto the Android main thread.
 */
package com.telmetia.stingray.auth.domain

import com.telmetia.orcalib.auth.domain.LoginService
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

class PasswordRepository {

    fun changePassword(email: String): Completable =
        LoginService.changePassword(email).observeOn(AndroidSchedulers.mainThread())
}
