/*
 * Gates the team's invite and operator network calls on a connectivity flag the caller passes in.
 * When the flag is true, each method that takes isConnected forwards to InviteService or
 * OperatorService. When it is false, the method returns a Single or Completable that has already
 * failed with a WebException of type NO_INTERNET_CONNECTION, so callers handle offline and failed
 * requests through the same error path. Only getOperatorRoles ignores connectivity and reads
 * operator-role lookups from LookupManager. The class keeps no state, so its methods can be called
 * in any order.
 */
package com.telmetia.stingray.myteam.domain

import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.user.data.Invite
import com.telmetia.orcalib.user.data.Operator
import com.telmetia.orcalib.user.domain.InviteService
import com.telmetia.orcalib.user.domain.OperatorService
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.webtransport.exception.WebException
import io.reactivex.Completable
import io.reactivex.Single
import java.util.ArrayList

class MyTeamRepository2 {

    /**
     * No connectivity check happens here, so the service is called whenever the flag is true,
     * whatever the real network state.
     */
    fun createInvite(inviteRequest: Invite, isConnected: Boolean): Single<Invite> {
        return if (isConnected) {
            InviteService.createInvite(inviteRequest)
        } else {
            // Single.error makes no request; each subscriber gets onError at once with the offline
            // exception.
            Single.error(WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION))
        }
    }

    /**
     * The whole list is handed to the service in one call, and the Completable reports only
     * overall success or failure.
     */
    fun deleteInvites(invites: List<Invite>, isConnected: Boolean): Completable {
        return if (isConnected) {
            InviteService.deleteInvites(invites)
        } else {
            Completable.error(WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION))
        }
    }


    fun deleteOperators(operators: List<Operator>, isConnected: Boolean): Completable {
        return if (isConnected) {
            OperatorService.deleteOperators(operators)
        } else {
            Completable.error(WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION))
        }
    }


    fun getInvite(inviteUrl: String, isConnected: Boolean): Single<Invite> {
        return if (isConnected) {
            InviteService.getInvite(inviteUrl)
        } else {
            Single.error(WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION))
        }
    }

    /**
     * Reads the invitesList property, which is typed as a Single of ArrayList, while the operators
     * call below returns a plain List.
     */
    fun getMyTeamInvitesList(isConnected: Boolean): Single<ArrayList<Invite>> {
        return if (isConnected) {
            InviteService.invitesList
        } else {
            Single.error(WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION))
        }
    }

    fun getMyTeamOperatorsList(isConnected: Boolean): Single<List<Operator>> {
        return if (isConnected) {
            OperatorService.getOperators()
        } else {
            // The explicit type argument ties the error Single to the List<Operator> return type.
            Single.error<List<Operator>>(WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION))
        }
    }

    fun getOperator(operatorUrl: String, isConnected: Boolean): Single<Operator> {
        return if (isConnected) {
            OperatorService.getOperator(operatorUrl)
        } else {
            Single.error(WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION))
        }
    }


    /**
     * Unlike the other methods, this one has no offline gate, so any failure comes from the
     * LookupManager singleton's own handling.
     */
    fun getOperatorRoles(): Single<List<LookupModel>> {
        return LookupManager.getInstance().getLookups(LookUpType.OPERATOR_ROLE)
    }

    /**
     * A resend goes through InviteService.updateInvite, which receives only the invite URL.
     */
    fun resendInvite(inviteUrl: String, isConnected: Boolean): Single<Invite> {
        return if (isConnected) {
            InviteService.updateInvite(inviteUrl)
        } else {
            Single.error(WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION))
        }
    }

    fun updateOperator(operator: Operator, isConnected: Boolean): Single<Operator> {
        return if (isConnected) {
            OperatorService.updateOperator(operator)
        } else {
            Single.error(WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION))
        }
    }
}
