/*
 * Collects the new account's email, first name, last name, password and password confirmation as
 * one page of the sign-up wizard. validate checks the inputs through the injected view model and,
 * when they pass, hands the values to the activity through OnAccountDetailsListener.
 * doWorkBeforeGoingNext moves the wizard forward only if the terms checkbox is ticked. The view
 * model holds the wizard handler given in onPageDisplayed and supplies the button titles. Its
 * LiveData is observed for the lifetime of the view.
 */
package com.telmetia.stingray.auth.ui.signup.user

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.telmetia.logging.AlLog
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.ui.LoginFragmentLambda10
import com.telmetia.stingray.auth.ui.LoginFragmentObserver6
import com.telmetia.stingray.auth.ui.LoginFragmentObserver7
import com.telmetia.stingray.auth.ui.LoginFragmentStateObserver2
import com.telmetia.stingray.auth.ui.LoginFragmentUiObserver
import com.telmetia.stingray.auth.ui.signup.fingerprint.CreateAccountRegisterFingerprintFragment
import com.telmetia.stingray.auth.ui.signup.password.CreateAccountPasswordFragment
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.ui.WizardContainerFragment
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CreateAccountDetailsFragmentBinding
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragmentObserver0
import com.google.android.material.snackbar.Snackbar
import org.koin.android.ext.android.inject

/**
 * Use this fragment to collect user information
 */
class CreateAccountUserFragment : BaseFragment(), IWizardPage {

    /**
     * The host activity implements this. onAttach stores it only when the activity does. validate
     * and the terms link both dereference it with !!, so those paths need an implementing
     * activity.
     */
    interface OnAccountDetailsListener {
        fun onAccountValidated(email: String, firstName: String, lastName: String, password: String)
        fun onTermsAndConditionClicked()
    }

    /**
     * Koin resolves this lazily, on first access.
     */
    val viewModel: CreateAccountUserViewModel by inject()
    var onAccountDetailsListener: OnAccountDetailsListener? = null

    /**
     * Assigned in onCreateView. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: CreateAccountDetailsFragmentBinding

    /**
     * Only usable while the fragment has a view, because viewLifecycleOwner throws when there is
     * none.
     */
    val isCurrentStateResumed get() = viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED

    companion object {

        @JvmStatic
        fun newInstance(layoutId: Int): CreateAccountUserFragment = CreateAccountUserFragment().apply {
            arguments = Bundle().apply {
                putInt("layoutId", layoutId)
            }
        }
    }

    //<editor-fold desc="IWizardPage">

    override fun doWorkBeforeGoingBack(handler: WizardRefreshHandler?) {
        viewModel.workDoneGoBack()
    }

    override fun doWorkBeforeGoingNext(handler: WizardRefreshHandler?) {
        // The checkbox gates everything here. Only when it is ticked is the password passed on and
        // navigation requested. Otherwise a snackbar appears and the page stays.
        if (binding.tcCheckBox.isChecked) {
            // This page also takes the password, so it hands it on as the password step would;
            // the host signs up here unless a fingerprint page follows.
            (activity as? CreateAccountPasswordFragment.OnAccountPasswordListener)?.onPasswordValidated(binding.registerPasswordId.text.toString())
            viewModel.navigateToNext(handler)
        } else {
            Snackbar.make(binding.createAccountLayout, R.string.snackbarAcceptTermsAndCondition, Snackbar.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Returns null when the fragment is not attached, so the wizard gets no title then.
     */
    override fun leftButtonTitle(): String? = if (isAdded) viewModel.leftButtonTitle else null

    override fun rightButtonTitle(): String? {
        return if (isAdded && activity != null) {
            val fragmentManager = requireActivity().supportFragmentManager
            // The title depends on the sign-up container's last page. For pages [user,
            // fingerprint], pos is 1, that page is the fingerprint page, and the result is "next".
            // When no container is found under the SIGN_UP tag, the result is "done".
            val fragment = fragmentManager.findFragmentByTag(FragmentTags.SIGN_UP.toString()) as WizardContainerFragment? ?: return viewModel.doneButtonTitle
            val pos = fragment.getFragmentArrayList().size - 1
            when (fragment.getFragmentArrayList()[pos]) {
                is CreateAccountRegisterFingerprintFragment -> viewModel.nextButtonTitle
                else -> viewModel.doneButtonTitle
            }
        } else null
    }

    override fun validate(): Boolean {

        val email = binding.registerEmailId.text.toString()
        val firstName = binding.registerFirstNameId.text.toString()
        val lastName = binding.registerLastNameId.text.toString()
        val password = binding.registerPasswordId.text.toString()
        val confirmPassword = binding.registerVerifyPasswordId.text.toString()

        // Checks run in two stages. validateInputs looks at all five fields. validateFieldFormats
        // then checks only the names. Each failure shows its own snackbar and returns false. Only
        // full success notifies the listener, and the confirmation text is not passed on.
        return if (viewModel.validateInputs(email, firstName, lastName, password, confirmPassword, requireContext())) {
            if (viewModel.validateFieldFormats(firstName, lastName, requireContext())) {
                onAccountDetailsListener!!.onAccountValidated(email, firstName, lastName, password)
                true
            } else {
                Snackbar.make(requireView(), getString(R.string.snackbarInvalidInput), Snackbar.LENGTH_SHORT).show()
                false
            }
        } else {
            Snackbar.make(requireView(), getString(R.string.invalid_input), Snackbar.LENGTH_SHORT).show()
            false
        }
    }

    override fun canGoPrevious(): Boolean = true

    override fun canGoNext(): Boolean = true

    override fun updateData(bundle: Bundle?) {
        // Not required.
    }

    /**
     * Gives the handler to the view model; onResume later asks the view model to refresh the
     * wizard.
     */
    override fun onPageDisplayed(handler: WizardRefreshHandler?) {
        viewModel.setWizardHandler(handler)
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshWizard()
    }
    //</editor-fold desc="IWizardPage">

    //<editor-fold desc="Lifecycle methods">
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The is-check runs before the cast, so the cast succeeds whenever it is reached.
        try {
            if (activity is OnAccountDetailsListener)
                onAccountDetailsListener = activity as OnAccountDetailsListener
        } catch (e: ClassCastException) {
            AlLog.wtf("Class cast exception on activity to OnAccountDetailsListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = CreateAccountDetailsFragmentBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each observer is tied to viewLifecycleOwner, so it is removed when the view is
        // destroyed. Each one is built with this fragment and 1.
        with(viewModel) {
            firstNameLvData.observe(viewLifecycleOwner, LoginFragmentObserver7(this@CreateAccountUserFragment, 1))
            lastNameLvData.observe(viewLifecycleOwner, FirmwareUpdateFragmentObserver0(this@CreateAccountUserFragment, 1))
            emailLvDataLvData.observe(viewLifecycleOwner, LoginFragmentUiObserver(this@CreateAccountUserFragment, 1))
            goToPrevScreenLvData.observe(viewLifecycleOwner, LoginFragmentObserver6(this@CreateAccountUserFragment, 1))
            passwordValidationLvData.observe(viewLifecycleOwner, LoginFragmentLambda10(this@CreateAccountUserFragment, 1))
            passwordMatcherLvData.observe(viewLifecycleOwner, LoginFragmentStateObserver2(this@CreateAccountUserFragment, 1))
        }

        // Starts input on the first name field.
        binding.registerFirstNameId.requestFocus()

        val baseText = getString(R.string.ui_signupAcceptTermsAndCondition)
        val clickableText = getString(R.string.ui_privacyStatement)
        val spannable = SpannableString(baseText)

        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                onAccountDetailsListener!!.onTermsAndConditionClicked()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Removes the underline while keeping the rest of the default link styling.
                ds.isUnderlineText = false
            }
        }
        // Finds the first occurrence of the privacy phrase. With base "Accept privacy statement"
        // and phrase "privacy statement", startIndex is 7 and the span covers 7 to 24. When the
        // phrase is absent, indexOf gives -1 and the text is shown without a link.
        val startIndex = baseText.indexOf(clickableText)
        if (startIndex != -1) {
            spannable.setSpan(clickableSpan, startIndex, startIndex + clickableText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        binding.termsText.text = spannable
        // Without LinkMovementMethod, taps on the text never reach the ClickableSpan.
        binding.termsText.movementMethod = LinkMovementMethod.getInstance()
    }
    //</editor-fold desc="Lifecycle methods">
}
