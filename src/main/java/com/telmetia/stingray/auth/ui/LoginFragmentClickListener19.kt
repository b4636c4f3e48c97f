/*
 * Handles a dialog button press by casting target to LoginFragment, ListDevicesActivity or
 * GatewayLinkingProgressFragment for kinds 0 to 2, or to MyTeamListFragment2 for any other value,
 * and runs that screen's action. The dialog and which arguments are unused.
 */
package com.telmetia.stingray.auth.ui

import android.content.DialogInterface

import com.telmetia.logging.AlLog
import com.telmetia.stingray.BleBaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.NetworkUtility
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.linkingdevices.ui.GatewayLinkingProgressFragment
import com.telmetia.stingray.myteam.ui.MyTeamListFragment2

class LoginFragmentClickListener19(val target: Any, val kind: Int): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                (target as LoginFragment).passwordView()
            }

            1 -> {
                val activity = target as ListDevicesActivity
                activity.dismissProgress()
                activity.setDisconnectedFromLock()
            }

            2 -> {
                val fragment = target as GatewayLinkingProgressFragment
                // Both wizard buttons are disabled and the header and status texts are set before
                // the view model is asked to abort. Only NumberFormatException is caught and
                // logged; other exceptions, such as a failed cast or a null view at the !!,
                // propagate.
                try {
                    (fragment.activity as BleBaseActivity).setWizardBackButtonEnabled(false)
                    (fragment.activity as BleBaseActivity).setWizardNextButtonEnabled(false)
                    fragment.tvHeaderTitle!!.text = fragment.getString(R.string.ui_preparingDevice)
                    fragment.tvLinkStatus!!.text = fragment.getString(R.string.ui_gwe_is_aborting_link)
                    fragment.viewModel.onAbortClicked()
                } catch (nfe: NumberFormatException) {
                    AlLog.e(nfe)
                }
            }

            else -> {
                val fragment = target as MyTeamListFragment2
                // Reloads the operator list, passing whether the network is available right now.
                fragment.viewModel.onGetOperatorsList(NetworkUtility.isNetworkAvailable(fragment.context))
            }
        }
    }
}
