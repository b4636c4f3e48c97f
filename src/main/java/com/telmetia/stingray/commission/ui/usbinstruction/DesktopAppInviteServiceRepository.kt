package com.telmetia.stingray.commission.ui.usbinstruction

import com.telmetia.orcalib.common.domain.DesktopAppInviteService
import io.reactivex.Completable

/**
 * wraps [DesktopAppInviteService], a class with static members
 */
class DesktopAppInviteServiceRepository() {

    /**
     * @see [DesktopAppInviteService]
     */
    fun sendDesktopAppInvite(): Completable {
        // The static call is wrapped in an instance so the view model can take it as a constructor
        // dependency.
        return DesktopAppInviteService.sendDesktopAppInvite()
    }
}
