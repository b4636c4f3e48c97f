/*
 * Implements an RxJava Function whose result depends on classId, with target required to be the
 * type each branch casts to. Branch 0 pairs a settings tab fragment with the incoming list, and
 * branch 1 fetches battery fail values from an RC05 settings view model. Any other classId loads
 * invite or operator details into an AddEditInviteViewModel and returns a Completable.
 */
package com.telmetia.stingray.site.ui

import android.util.Pair
import com.telmetia.stingray.device.presentation.DeviceSettingsRC05ViewModel
import com.telmetia.stingray.myteam.presentation.AddEditInviteViewModel
import io.reactivex.Completable
import io.reactivex.functions.Function

// Shared function whose behaviour is chosen by classId
class SiteDeviceDefaultsFragmentLambda5(private val target: Any,
                                        private val classId: Int)
    : Function<Any?, Any?> {

    override fun apply(list: kotlin.Any?): kotlin.Any? {
        return when(classId) {
            0 -> ((target as SiteDefaultDeviceSettingsFragment).let { f -> {
                // The input must be a List, or the cast throws.
                Pair.create(f, list as List<*>)
            } })()
            1 -> ((target as DeviceSettingsRC05ViewModel).let { m -> {
                // The incoming value is ignored here.
                m.deviceSettingsRepository.getBatteryFailValues()
            } })()
            else -> ((target as AddEditInviteViewModel).let { m -> {
                // An invite selection wins when both an invite and an operator are selected. The
                // detail stored is the first element, or null for an empty result, and
                // ignoreElement means callers see only completion. With neither selected, it
                // completes at once.
                when {
                    m.selectedInvite != null -> {
                        m.myTeamRepository.getInvite(m.selectedInvite!!.location)
                                .doOnSuccess { invite -> m.inviteDetail = invite.firstOrNull() }
                                .ignoreElement()
                    }
                    m.selectedOperator != null -> {
                        m.myTeamRepository.getOperator(m.selectedOperator!!.location)
                                .doOnSuccess { operator -> m.operatorDetail = operator.firstOrNull() }
                                .ignoreElement()
                    }
                    else -> {
                        Completable.complete()
                    }
                }
            } })()
        } as Any?
    }
}
