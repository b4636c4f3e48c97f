/*
 * Handles the Enter key on the login form: on key-down it submits the login only when the user
 * field holds a valid email format and the password field is not empty.
 */
package com.telmetia.stingray.auth.ui

import android.view.KeyEvent
import android.view.View
import com.telmetia.stingray.common.utility.ValidationUtility

class LoginFragmentKeyListener constructor(
    private val fragment: LoginFragment
) : View.OnKeyListener {

    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only key-down counts, so one Enter press submits once. A null event never matches.
        if (event?.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            with(fragment) {

                if (ValidationUtility.validEmailFormat(
                                binding.includeLoginLayout.editLoginUser.text.toString())
                ) {
                    if (ValidationUtility.populatedTextBox(
                                    binding.includeLoginLayout.editLoginPassword.text.toString())
                    ) {
                        loginClickListener()
                        onClick(view)
                    }
                }
            }
        }
        return false //to propagate the call
    }
}
