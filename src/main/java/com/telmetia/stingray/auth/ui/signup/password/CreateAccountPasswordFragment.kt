package com.telmetia.stingray.auth.ui.signup.password

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.telmetia.logging.AlLog
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.ui.signup.fingerprint.CreateAccountRegisterFingerprintFragment
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.ui.WizardContainerFragment
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CreateAccountPasswordFragmentBinding

import org.koin.android.ext.android.inject

/**
 * Account password creation fragment.
 */
class CreateAccountPasswordFragment
    : BaseFragment()
    , IWizardPage {

    /**
     * Account password validation and matcher OnAccountPasswordListener.
     */
    fun interface OnAccountPasswordListener {
        /**
         * Call to broadcast the on password validated event.
         *
         * @param password [String]
         */
        fun onPasswordValidated(password: String)
    }

    // DI
    private val viewModel: CreateAccountPasswordViewModel by inject()

    // Assigned in onCreateView; validate() reads it, so it must not run before the view exists.
    lateinit var binding: CreateAccountPasswordFragmentBinding

    // Stays null unless the hosting activity implements OnAccountPasswordListener, and validate()
    // dereferences it with !! once a password passes.
    private var onAccountPasswordListener: OnAccountPasswordListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            if (activity is OnAccountPasswordListener) {
                onAccountPasswordListener = activity as OnAccountPasswordListener?
            }
        } catch (ex: ClassCastException) {
            AlLog.wtf("Class cast exception on activity to OnAccountPasswordListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        binding = CreateAccountPasswordFragmentBinding.inflate(inflater, parent, false)

        // passwordValidation view model observer
        viewModel.passwordValidationLvData.observe(viewLifecycleOwner) { message ->
            when (message) {
                // Each failed validation state maps to one error string; any other value,
                // including PWD_VALID, clears the error.
                CreateAccountPasswordViewModel.PWD_EMPTY ->
                    binding.passwordInputEditText.error =
                        context?.getString(R.string.ui_passwordTextEmptyError)
                CreateAccountPasswordViewModel.PWD_LEN_SHORT ->
                    binding.passwordInputEditText.error =
                        context?.getString(R.string.ui_passwordLenShort)
                CreateAccountPasswordViewModel.PWD_INVALID_FORMAT ->
                    binding.passwordInputEditText.error =
                        context?.getString(R.string.ui_passwordRegexInvalid)
                else ->
                    // password input is valid
                    binding.passwordInputEditText.error = null
            }
        }

        // passwordMatcher view model observer
        viewModel.passwordMatcherLvData.observe(viewLifecycleOwner) { success ->
            if (!success) {
                // Both observers update only after validate() has posted a result, so the fields
                // show no error while the user is still typing.
                binding.passwordConfInputEditText.error =
                    context?.getString(R.string.ui_passwordMatchError)
            } else {
                binding.passwordConfInputEditText.error = null
            }
        }
        return binding.root
    }

    override fun doWorkBeforeGoingBack(refreshHandler: WizardRefreshHandler?) {
        // Passes null, so going back works only if a handler was stored earlier through
        // onPageDisplayed or navigateToNext.
        viewModel.navigateToPrevious(null)
    }

    override fun doWorkBeforeGoingNext(refreshHandler: WizardRefreshHandler?) {
        viewModel.navigateToNext(refreshHandler)
    }

    override fun leftButtonTitle(): String? {
        // Returns null while the fragment is not attached to an activity.
        return if (isAdded) viewModel.backButtonTitle else null
    }

    override fun onPageDisplayed(refreshHandler: WizardRefreshHandler?) {
        viewModel.setWizardRefreshHandler(refreshHandler)
    }

    override fun onResume() {
        super.onResume()
        // Asks the wizard to redraw on resume, so the button titles are read again.
        viewModel.refreshWizard()
    }

    /**
     * Retrieve the string used for the right button for this wizard page. Depending on
     * additional and known wizard fragments, the button title might differ.
     *
     * @return [String]
     */
    override fun rightButtonTitle(): String? {
        // The title depends only on the last page in the sign-up wizard, not on this page's
        // position. Next is shown when fingerprint registration ends the wizard, and Done
        // otherwise or when the container is not found.
        if (isAdded && null != activity) {
            val signUpFragment = activity!!.supportFragmentManager
                .findFragmentByTag(FragmentTags.SIGN_UP.toString()) as WizardContainerFragment?
            if (null != signUpFragment) {
                val lastIndex = signUpFragment.getFragmentArrayList().size - 1
                if (signUpFragment.getFragmentArrayList()[lastIndex]
                    is CreateAccountRegisterFingerprintFragment
                ) {
                    // If the last fragment registered in the WizardPages list is the fingerprint
                    // then the button should be the Next button
                    return viewModel.nextButtonTitle
                }
            }
            // Default to Done title if unknown
            return viewModel.doneButtonTitle
        }
        return null
    }

    /**
     * This wizard page must be valid before moving forward
     *
     * @return [Boolean]
     */
    override fun validate(): Boolean {
        val password = binding.registerPasswordId.text.toString()
        val confirmPassword = binding.registerVerifyPasswordId.text.toString()
        return if (viewModel.validatePassword(password, confirmPassword)) {
            // The listener receives the first entry only after the format rules and the
            // confirmation match both pass.
            onAccountPasswordListener!!.onPasswordValidated(password)
            true
        } else {
            false
        }
    }

    /**
     * Return true to alert the wizard to allow us to go to the next page.
     *
     * @return [Boolean]
     */
    override fun canGoNext(): Boolean {
        // Forward navigation is never blocked here; validate() decides whether the entered
        // password is accepted.
        return true
    }

    /**
     * Return true to alert the wizard to allow us to go back to the previous page.
     *
     * @return [Boolean]
     */
    override fun canGoPrevious(): Boolean {
        return true
    }

    // This page takes no incoming data.
    override fun updateData(bundle: Bundle?) {

    }

    companion object {
        /**
         * Bundle layoutId value
         */
        const val LAYOUT_ID: String = "layoutId"

        /**
         * Create a new instance of the [CreateAccountPasswordFragment]
         *
         * @param layoutId [Int]
         * @return [CreateAccountPasswordFragment]
         */
        @JvmStatic
        fun newInstance(
            layoutId: Int
        ): CreateAccountPasswordFragment {
            val fragment = CreateAccountPasswordFragment()
            val args = Bundle()
            args.putInt(LAYOUT_ID, layoutId)
            fragment.arguments = args
            return fragment
        }
    }
}
