/*
 * A fragment that shows an email field and a save action, and passes a valid email to its host
 * activity. onCreateView inflates the layout and caches the email field. onViewCreated turns on
 * the options menu and sets the action bar title. onAttach keeps the activity as the listener when
 * it implements OnChangePasswordListener. changePassword checks the trimmed email against
 * Android's email pattern, then either forwards it to that listener or shows an error dialog.
 */
package com.telmetia.stingray.auth.ui

import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.telmetia.logging.AlLog
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.databinding.FragmentChangePasswdBinding

/**
 * Deprecated class.
 */
@Deprecated("deprecated class")
class ChangePasswordFragment: BaseFragment() {
    /**
     * Assigned in onAttach only when the host activity implements the interface; otherwise it
     * stays null.
     */
    private var mListener: OnChangePasswordListener? = null
    private lateinit var binding: FragmentChangePasswdBinding

    /**
     * The same view as binding.registerEmailId, cached in onCreateView so changePassword can read
     * its text.
     */
    private lateinit var emailEditText: EditText

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With attachToRoot false, the fragment framework adds the returned root to the container
        // itself.
        binding = FragmentChangePasswdBinding.inflate(inflater, container, false)

        emailEditText = binding.registerEmailId

        return binding.root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this flag, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)
        setupActionBar(true, getString(R.string.ui_changePasswordLabel))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.general_save_actions, menu)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The is check runs before the cast, so the listener is assigned only for a matching
            // host.
            if (activity is OnChangePasswordListener) mListener = activity as OnChangePasswordListener
        } catch (e: ClassCastException) {
            AlLog.d("Class cast exception on ChangePassword, MainActivity to mLoginListener")
            AlLog.e(e)
        }
    }

    fun changePassword() {
        val email = if (binding.registerEmailId != null) emailEditText.text.toString().trim { it <= ' ' } else ""
        // An empty or whitespace-only entry fails the pattern and goes to the error branch.
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mListener!!.onChangePasswordClicked(email)
        } else {
            // The dialog needs an attached activity; once detached, invalid input produces no
            // feedback.
            if (activity != null) {
                DialogUtility.showError(
                    activity,
                    getString(R.string.dialog_error_changePasswordTitle),
                    activity!!.getString(R.string.dialog_error_failureChangePasswordMessage))
            }
        }
    }



    fun interface OnChangePasswordListener {
        fun onChangePasswordClicked(email: String)
    }
}
