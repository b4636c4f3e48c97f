/*
 * Passes account deletion straight through to UserService and returns its Completable unchanged.
 */
package com.telmetia.stingray.user.ui.accountdelete

import com.telmetia.orcalib.user.domain.UserService

import io.reactivex.Completable

class AccountDeleteRepository{

    fun deleteAccount(): Completable {
        return UserService.deleteAccount()
    }
}
