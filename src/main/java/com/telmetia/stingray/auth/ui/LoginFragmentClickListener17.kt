/*
 * Handles a dialog button press by kind: 0 calls passwordView on a LoginFragment, and any other
 * value treats target as a SiteDetailFragment, logs, starts MainActivity and finishes the hosting
 * activity.
 */
package com.telmetia.stingray.auth.ui

import android.content.DialogInterface
import android.content.Intent

import com.telmetia.logging.AlLog
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.site.ui.SiteDetailFragment

class LoginFragmentClickListener17(val target: BaseFragment, val kind: Int): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> ((target) as LoginFragment).passwordView()
            else -> {
                val fragment = target as SiteDetailFragment
                AlLog.wtf("Restart Main Activity due to NULL Engage App class")
                fragment.startActivity(Intent(fragment.context, MainActivity::class.java))
                // activity!! throws if the fragment is already detached when the button is
                // pressed.
                fragment.activity!!.finish()
            }
        }
    }
}
