/*
 * Routes a dialog button click to one of four screens: classId picks the action, and the stored
 * target is cast to that screen's type before the call. Ids 0, 1 and 2 map to fixed screens, and
 * every other id falls to the security-settings branch.
 */
package com.telmetia.stingray.auth.ui

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import com.telmetia.stingray.device.ListDevicesActivity_old
import com.telmetia.stingray.site.ui.SiteDetailFragment
import com.telmetia.stingray.user.MyAccountWebActivity

class LoginFragmentDialogClickListener(val target: Any, val classId: Int): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The which index is ignored, so every button of the dialog runs the same action, and a
        // target whose type does not match its classId throws ClassCastException.
        when(classId){
            0 ->{
                val target = target as LoginFragment
                target.passwordView()
            }
            1 ->{
                val target = target as ListDevicesActivity_old
                with(target){
                    dismissProgress()
                    setDisconnectedFromLock()
                }
            }
            2 ->{
                val target = target as SiteDetailFragment
                target.activity!!.supportFragmentManager.popBackStackImmediate()
            }
            else ->{
                val target = target as MyAccountWebActivity
                val prompt = Intent(Settings.ACTION_SECURITY_SETTINGS)
                target.securitySettingsRequester.launch(prompt)
            }
        }
    }
}
