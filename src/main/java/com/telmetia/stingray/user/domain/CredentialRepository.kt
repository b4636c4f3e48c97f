/*
 * Passes each credential operation straight through to CredentialService and returns its RxJava
 * Single or Completable unchanged. The class holds no state, so threading and error handling are
 * left to the service and to whoever subscribes.
 */
package com.telmetia.stingray.user.domain

import com.telmetia.orcalib.user.data.Credential
import com.telmetia.orcalib.user.data.User
import com.telmetia.orcalib.user.domain.CredentialService

import io.reactivex.Completable
import io.reactivex.Single

class CredentialRepository {

    fun getCredentialsForUser(user: User): Single<List<Credential>> = CredentialService.getCredentialsForUser(user)

    /**
     * Completes with no value once the whole list is handled; callers learn of success only
     * through completion or an error signal.
     */
    fun deleteCredentials(credentials: List<Credential>): Completable =
            CredentialService.deleteCredentials(credentials)

    fun addCredentialToUser(user: User, credential: Credential): Single<Credential> =
            CredentialService.addCredentialToUser(user, credential)

    fun updateCredential(credential: Credential): Single<Credential> = CredentialService.updateCredential(credential)
}
