/*
 * For each email address it receives, shows a confirmation dialog titled with the generic notice
 * and a success text formatted with that address. requireActivity throws if the fragment is
 * detached.
 */
package com.telmetia.stingray.firmware.ui

import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.DialogUtility

import kotlin.Unit

class FirmwareUpdateFragmentRegisterObservers23(
    val fragment: FirmwareUpdateFragment
) : Function1<String, Unit> {
    override fun invoke(email: String) {
        DialogUtility.showConfirmationDialog(
            fragment.requireActivity(),
            fragment.getString(R.string.generic_notice),
            fragment.getString(R.string.ui_desktop_app_link_mail_success, email),
            null
        )
    }
}
