/*
 * Runs a login screen that accepts an email and password or a fingerprint, sends every click and
 * fingerprint result to an injected LoginViewModel, and redraws itself from that view model's
 * LiveData. onAttach stores the context, which onCreateView and most view helpers read.
 * onCreateView registers observers on fourteen streams and then inflates the binding.
 * onViewCreated wires listeners and a text watcher that enables the login button only for valid
 * input. setupViewsWhenLoginStart and setupViewsWhenLoginFailed are paired: the first locks inputs
 * and shows progress, the second undoes it. A ViewSwitcher flips between the fingerprint layout
 * and the password layout.
 */
package com.telmetia.stingray.auth.ui

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import com.telmetia.logging.AlLog
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.LoginViewModel
import com.telmetia.stingray.auth.utility.AlFingerprintUtility
import com.telmetia.stingray.auth.utility.IAlFingerprintAuthCallback
import com.telmetia.stingray.common.ui.BaseDetailFragment
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.common.utility.ValidationUtility
import com.telmetia.stingray.databinding.LoginFragmentBinding
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import org.koin.android.ext.android.inject

/**
 * Receives fingerprint results through IAlFingerprintAuthCallback and clicks through
 * View.OnClickListener. One onClick serves every view registered in onViewCreated and on the
 * cancel button.
 */
class LoginFragment : BaseDetailFragment(),
    IAlFingerprintAuthCallback, View.OnClickListener {
    /**
     * Assigned in onAttach. Reading it before then throws UninitializedPropertyAccessException, so
     * onCreateView and the view helpers depend on onAttach having run.
     */
    lateinit var mContext: Context
    /**
     * Set only when the host activity implements OnLoginListener, otherwise it stays null.
     */
    var loginListener: OnLoginListener? = null
    // Binding stuff
    lateinit var binding: LoginFragmentBinding
    /**
     * Created in onCreateView and re-applies updateViews with the current auth mode. onPause
     * dereferences both this and handler with !!, so onCreateView must have run before onPause.
     */
    var runnable: (() -> Unit)? = null
    var handler: Handler? = null
    /** The address shown in place of the stored one (the one a password reset was asked for), or null. */
    var userId: String? = null

    // Fingerprint
    var fingerprintUtility: AlFingerprintUtility? = null

    // ViewModel
    val viewModel : LoginViewModel by inject()

    // TextWatcher
    private val textWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        // The same watcher is attached to both fields, so any edit to either re-reads both. The
        // button is enabled only when both view model checks return true.
        override fun afterTextChanged(editable: Editable) {
            val emailAddress = binding.includeLoginLayout.editLoginUser.text.toString()
            val password = binding.includeLoginLayout.editLoginPassword.text.toString()
            binding.includeLoginLayout.conatinerloginInButton.isEnabled =
                viewModel.isValidEmail(emailAddress) && viewModel.isValidPassoword(password)
        }
    }
    /**
     * Goes through login(), which checks the network again, so a retry while still offline ends in
     * handleNoInternetError once more.
     */
    private val retryListener = { _: View ->
            login()
    }

    /**
     * Restores the views first so the locked, in-progress state from a login start is cleared
     * before the error is shown. A Retry action is offered only when the view model reports
     * password auth; otherwise the same message appears without an action.
     */
    fun handleNoInternetError() {
        setupViewsWhenLoginFailed()
        vibrate(400)
        val authModePassword = viewModel.isAuthMethodPassword()
        if (authModePassword) {

            SnackbarUtility.showMessage(
                context,
                binding.loginCoordinatorLayout,
                -1,
                R.string.error_noInternet,
                Snackbar.LENGTH_LONG,
                R.string.ui_retryText,
                retryListener
            )
        } else {
            SnackbarUtility.showMessage(
                context,
                binding.loginCoordinatorLayout,
                -1,
                R.string.error_noInternet,
                Snackbar.LENGTH_LONG
            )
        }
    }

    /**
     *  Logs in with the entered email and password if the network is available.
     */

    private fun login() {
        // check if network is available
        if (isNetworkAvailable(false)) {
            // The fields are read at call time, so a retry or EULA acceptance uses whatever is
            // typed now.
            val userName = binding.includeLoginLayout.editLoginUser.text.toString()
            val password = binding.includeLoginLayout.editLoginPassword.text.toString()
            viewModel.login(userName, password)
        } else {
            handleNoInternetError()
        }
    }

    /**
     *  Handles the login button: hides the keyboard and logs in with password auth.
     */

    fun loginClickListener() {
        // Both fields are captured before the keyboard is hidden and before the network check.
        val emailAddress = binding.includeLoginLayout.editLoginUser.text.toString()
        val password = binding.includeLoginLayout.editLoginPassword.text.toString()
        hideKeyboard()
        if (isNetworkAvailable(false)) {
            // Marking password auth before login lets later failure handling, which asks
            // isAuthMethodPassword, treat this attempt as a password login.
            viewModel.setAuthMethodPassword()
            viewModel.login(emailAddress, password)
        } else {
            handleNoInternetError()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        try {
            // The listener is assigned only after the type check passes; otherwise it keeps its
            // current value.
            if(requireActivity() is OnLoginListener){
                loginListener = requireActivity() as OnLoginListener
            }
        } catch (e: ClassCastException) {
            AlLog.wtf(e, "Class cast exception on activity to loginListener")
        }
    }

    /**
     * Success carries no data; the view model decides what follows.
     */
    override fun onAuthenticated() {
        viewModel.fingerPrintAuthenticated()
    }

    /**
     * The CharSequence is converted to String so the view model gets an immutable copy of the
     * text.
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        viewModel.fingerPrintAuthenticationError(errorCode, errString.toString())
    }

    /**
     * Forwards a failed fingerprint authentication to the view model.
     * override function of IALFingerprintAuthCallback Interface.
     * @param errorCode
     * @param errString
     */

    override fun onAuthenticationFailed(errorCode: Int, errString: CharSequence) {
        viewModel.fingerPrintAuthenticationFailed(errorCode,errString.toString())
    }

    /**
     * Handles clicks on conatinerloginInButton, registerTextView, forgotPasswordText and conatinerCancelButton.
     * @param view
     */
    override fun onClick(view: View?) {
        // A null view matches no branch, so nothing happens.
        when (view?.id) {
            R.id.conatinerloginInButton -> {
                loginClickListener()
            }
            R.id.registerTextView -> {
                viewModel.signUpClicked()
            }
            R.id.forgotPasswordText -> {
                viewModel.changePasswordClicked()
            }
            // Cancel on the fingerprint layout falls back to password login and pre-fills the
            // email the view model holds for fingerprint login.
            R.id.conatinerCancelButton -> {
                passwordView()
				val email = viewModel.getUserFPEmail()
				// Only a non-empty email overwrites the field. That setText also fires the text
				// watcher, which recomputes the button state.
				if (email.isNullOrEmpty().not()) {
					// then populate the email field with same
					binding.includeLoginLayout.editLoginUser.setText(email)
				}
				Unit
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A Handler built with no arguments binds to the calling thread's looper, here the main
        // thread.
        handler = Handler()
        runnable = { updateViews(viewModel.getAuthModeBasedOnAuthState()) }
        // Uses mContext, which is safe only because onAttach runs before onCreateView.
        val filesDirPath = mContext.filesDir.absolutePath
        viewModel.deleteDebugLogsDir(filesDirPath)
        // Fragment.isVisible is false here because the fragment's view does not exist yet.
        viewModel.setUiVisibilty(this.isVisible)

        // Observers bound to viewLifecycleOwner receive values only once the view is at least
        // STARTED. By then binding, assigned below, is set. They are removed when the view is
        // destroyed. Each wrapper gets this fragment and 0.
        viewModel.authenticationViewLVData.observe(viewLifecycleOwner, LoginFragmentVisibilityObserver(this, 0))
        viewModel.showErrorDialogLVData.observe(viewLifecycleOwner, LoginFragmentObserver3(this, 0))
        viewModel.fpAuthStatusVData.observe(viewLifecycleOwner, LoginFragmentPairObserver(this, 0))
        viewModel.userEmailLVData.observe(viewLifecycleOwner, LoginFragmentUiObserver(this, 0))
        viewModel.loginFailureLVData.observe(viewLifecycleOwner, LoginFragmentObserver6(this, 0))
        viewModel.resetPasswordUILVData.observe(viewLifecycleOwner, LoginFragmentLambda10(this, 0))
        viewModel.viewSwitcherLVData.observe(viewLifecycleOwner, LoginFragmentObserver2(this, 0))
        viewModel.invalidInputCredentialsLVData.observe(viewLifecycleOwner, LoginFragmentObserver1(this, 0))
        viewModel.loginViewSetupLVData.observe(viewLifecycleOwner, LoginFragmentObserver0(this, 0))
        viewModel.loginErrorLVData.observe(viewLifecycleOwner, LoginFragmentObserver(this, 0))
        viewModel.updateViewLVData.observe(viewLifecycleOwner, LoginFragmentStateObserver(this, 0))
        viewModel.loginUpdateLVData.observe(viewLifecycleOwner, LoginFragmentLambda12(this, 0))
        viewModel.fpUtilityUILVData.observe(viewLifecycleOwner, LoginFragmentObserver7(this, 0))
        viewModel.fpUtilityFunctionLVData.observe(viewLifecycleOwner, LoginFragmentStateObserver2(this, 0))

        // Inflate the layout for this fragment
        binding = LoginFragmentBinding.inflate(inflater, container, false)
        // The binding is created after the observers are registered; every later method reads it.
        return binding.root
    }

    override fun registerBroadcasts() {
        // not needed
    }

    override fun unRegisterBroadcasts() {
        // not needed
    }

    /**
     * No-op override.
     */
    override fun updateObject(context: Context) {
    }

    override fun onDetach() {
        super.onDetach()
        // Tied to onDetach rather than onDestroyView, so it runs once per detach.
        compositeDisposable.dispose()
    }

    /**
     * Records acceptance first, then logs in with the current field contents (login still checks
     * the network).
     */
    fun onEulaAccepted() {
        viewModel.eulaAccepted()
        login()
    }

    fun onEulaDeclined() {
        viewModel.onEulaDeclined()
    }

    override fun onPause() {
        super.onPause()
        // Reports visibility to the view model on each lifecycle step that might change it.
        viewModel.setUiVisibilty(this.isVisible)
        // Removes any pending refresh so it cannot run against a paused fragment.
        handler!!.removeCallbacks(runnable!!)
        // Stops fingerprint listening while paused. onResume registers it again.
        viewModel.deregisterFingerPrintListenerWithUIUpdate()
    }

    override fun onResume() {
        super.onResume()
        viewModel.setUiVisibilty(this.isVisible)
        setupActionBar(false, null)
        // Registration and the auth-mode refresh happen only while the fragment is attached.
        if (isAdded) {
            viewModel.registerFingerPrintListener()
            updateViews(viewModel.getAuthModeBasedOnAuthState())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setUiVisibilty(this.isVisible)
        // The API 28+ flag and userId, which is null unless set beforehand, are handed to the view
        // model's setup together.
        val isHigherApiLevel = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P
        viewModel.setUp(true,isHigherApiLevel, userId)

        binding.includeLoginLayout.conatinerloginInButton.setOnClickListener(this)
        binding.registerTextView.setOnClickListener(this)
        binding.includeLoginLayout.forgotPasswordText.setOnClickListener(this)

        // Enter in the password field submits like the login button.
        binding.includeLoginLayout.editLoginPassword.setOnKeyListener { view, keyCode, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager?.hideSoftInputFromWindow(binding.includeLoginLayout.editLoginPassword.windowToken, 0)
                    loginClickListener()
                } else {
                    loginClickListener()
                }
                // Triggering only on ACTION_DOWN means one key press submits once, not on both
                // down and up. Returning true consumes the key.
                return@setOnKeyListener true
            }
            false
        }

        binding.includeLoginLayout.editLoginUser.addTextChangedListener(textWatcher)
        binding.includeLoginLayout.editLoginPassword.addTextChangedListener(textWatcher)
        binding.includeFingerprintLayout.conatinerCancelButton.setOnClickListener(this)
        // The button starts disabled until the text watcher sees input that passes both checks.
        binding.includeLoginLayout.conatinerloginInButton.isEnabled = false

        if (binding.includeLoginLayout.loginCircularProgress.indeterminateDrawable != null && context != null) {
            val drawable = binding.includeLoginLayout.loginCircularProgress.indeterminateDrawable
            // SRC_IN keeps the spinner's shape (its alpha) and replaces its colour with
            // backgroundColor.
            drawable.colorFilter = BlendModeColorFilterCompat
                .createBlendModeColorFilterCompat(
                    ContextCompat.getColor(
                        mContext,
                        R.color.backgroundColor
                    ),
                    BlendModeCompat.SRC_IN
                )
        }

        val baseText = getString(R.string.ui_byLoggingIn)
        val clickableText = getString(R.string.ui_privacyStatement)

        val spannable = SpannableString(baseText)

        // Clicks go to the view model. The underline is turned off, but the span's other link
        // styling from super is kept.
        val privacyStatementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                viewModel.privacyStatementClicked()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        // If clickableText is not inside baseText, no span is set and the text is shown plain.
        // Example: a match at index 20 with length 17 makes indices 20 to 36 clickable.
        val start = baseText.indexOf(clickableText)
        if (start != -1) {

            spannable.setSpan(privacyStatementSpan, start, start + clickableText.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        binding.loggingInTextView.apply {
            text = spannable
            // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Switches to the password login view.
     */
    fun passwordView() {
        // Fingerprint Layout is currently visible
        val viewInFocus = binding.viewSwitcher.currentView
        // Uses identity comparison, so it flips back only when the fingerprint layout is the view
        // actually showing.
        if (viewInFocus === binding.includeFingerprintLayout.fingerprintLayout) {
            binding.viewSwitcher.showPrevious()
            viewModel.deregisterFingerPrintListener()  // deregister listener to stop fingerprint service
        }
        // show Login View using visibility set
        viewModel.setAuthMethodPassword()
        // Password mode shows the sign-up prompt and link.
        binding.noAccountTextView.visibility = View.VISIBLE
        binding.registerTextView.visibility = View.VISIBLE
    }

    fun resetPasswordField() {
        // reset view for same
        binding.includeLoginLayout.editLoginPassword.setText("")
        binding.includeLoginLayout.editLoginPassword.isFocusableInTouchMode = true
    }

    fun setupView() {
        viewModel.setUpInputView()
    }

    /**
     *  Restores the login views after a failed login attempt.
     */
    fun setupViewsWhenLoginFailed() {
        // Reverses setupViewsWhenLoginStart: the spinner stops, the cancel button and links are
        // clickable again, and the theme colours come back.
        viewModel.setUpOnLoginFailure()
        binding.includeFingerprintLayout.progressIndicator.isIndeterminate = false
        binding.includeFingerprintLayout.fingerprintLoginContainerText.setText(R.string.generic_cancel)
        binding.includeFingerprintLayout.fingerprintLoginContainerText.setTextColor(
            ContextCompat.getColor(
                mContext,
                R.color.darkgray
            )
        )
        binding.includeFingerprintLayout.conatinerCancelButton.isClickable = true
        // May call passwordView, which marks password auth in the view model, so the auth mode can
        // change here.
        updateViews(viewModel.getAuthModeBasedOnAuthState())
        binding.includeLoginLayout.loginContainerText.text = mContext.resources.getString(R.string.ui_loginButtonLabel)
        binding.includeLoginLayout.loginCircularProgress.visibility = View.GONE
        // Setting focusable-in-touch-mode to true also makes the view focusable again, which
        // undoes the isFocusable = false set at login start.
        binding.includeLoginLayout.editLoginUser.isFocusableInTouchMode = true
        binding.includeLoginLayout.editLoginPassword.isFocusableInTouchMode = true
        // Brings back the show/hide password icon removed at login start.
        binding.includeLoginLayout.passwordTextInputLayout.endIconMode =
            TextInputLayout.END_ICON_PASSWORD_TOGGLE
        binding.registerTextView.isClickable = true
        binding.includeLoginLayout.forgotPasswordText.isClickable = true
        binding.includeLoginLayout.conatinerloginInButton.isClickable = true
        binding.registerTextView.setTextColor(resources.getColor(R.color.apptheme_color, mContext.theme))
        binding.includeLoginLayout.forgotPasswordText.setTextColor(mContext.resources.getColor(R.color.apptheme_color, mContext.theme))
    }

    /**
     * Disables the login views while login is in progress.
     */
    fun setupViewsWhenLoginStart() {
        binding.includeFingerprintLayout.fingerprintHint.text =
            resources.getString(R.string.ui_fingerprintAuthSuccess)
        var drawable = binding.includeFingerprintLayout.fingerprintImage.drawable
        // The fingerprint icon turns green; updateViews turns it light gray again.
        DrawableCompat.setTint(drawable, ContextCompat.getColor(mContext, R.color.green))
        binding.includeFingerprintLayout.progressIndicator.isIndeterminate = true

        binding.includeFingerprintLayout.fingerprintLoginContainerText.setText(R.string.ui_logginInLabel)
        binding.includeFingerprintLayout.fingerprintLoginContainerText.setTextColor(
            ContextCompat.getColor(
                mContext,
                R.color.apptheme_color
            )
        )

        binding.includeLoginLayout.loginCircularProgress.visibility = View.VISIBLE
        binding.includeLoginLayout.loginContainerText.text = mContext.resources.getString(R.string.ui_logginInLabel)

        binding.includeFingerprintLayout.conatinerCancelButton.isClickable = false
        // Only isFocusable is cleared. The failure and cancel paths restore it through
        // isFocusableInTouchMode.
        binding.includeLoginLayout.editLoginUser.isFocusable = false
        binding.includeLoginLayout.editLoginPassword.isFocusable = false
        binding.includeLoginLayout.passwordTextInputLayout.endIconMode =
            TextInputLayout.END_ICON_NONE
        binding.registerTextView.isClickable = false
        binding.includeLoginLayout.forgotPasswordText.isClickable = false
        // The login button stops taking clicks while the attempt runs, so it cannot submit twice.
        binding.includeLoginLayout.conatinerloginInButton.isClickable = false
        binding.registerTextView.setTextColor(resources.getColor(R.color.baseLabelColor, mContext.theme))
        binding.includeLoginLayout.forgotPasswordText.setTextColor(mContext.resources.getColor(R.color.baseLabelColor, mContext.theme))
    }

    /**
     *  Tints the fingerprint image and, for the "FP" mode, shows the fingerprint hint;
     *  otherwise switches to the password view.
     * @param authMode
     */
    fun updateViews(authMode: String) {
        // Also reached through the runnable and observers; without this guard the fragment could
        // touch resources while detached.
        if (isAdded) {
            // Any mode other than "FP" in any letter case, including an empty string, takes the
            // password branch.
            if (authMode.equals("FP", ignoreCase = true)) {
                // show finger print layout first
                var drawable = binding.includeFingerprintLayout.fingerprintImage.drawable
                // Both branches reset the icon to light gray, undoing the green tint from a login
                // start.
                DrawableCompat.setTint(drawable, ContextCompat.getColor(mContext, R.color.lightgray))
                binding.includeFingerprintLayout.fingerprintHint.setText(R.string.ui_loginFingerprintHint)
            } else {
                // show password layout
                val drawable = binding.includeFingerprintLayout.fingerprintImage.drawable
                DrawableCompat.setTint(drawable, ContextCompat.getColor(mContext, R.color.lightgray))
                passwordView()
            }
        }
    }

    /**
     * Restores the login views after a login error and switches the view switcher as needed.
     */
    fun updateViewsWhenPermissionsDenied() {
        // Restores the views first; updateViews inside it may already have switched layouts.
        setupViewsWhenLoginFailed()
        val isAuthPassword = viewModel.isAuthMethodPassword()
        if (isAuthPassword) {
            // password login failed
            if (binding.viewSwitcher.currentView === binding.includeFingerprintLayout.fingerprintLayout) {
                // show login layout
                binding.viewSwitcher.showNext()

            }
            resetPasswordField()
        } else {
            // For fingerprint auth it flips to the other layout when the password layout is the
            // one showing.
            if (binding.viewSwitcher.currentView === binding.includeLoginLayout.passwordLayout) {
                binding.viewSwitcher.showNext()
            }
        }
    }

    /**
     * Validates the email format and that the password is filled in.
     * @param context
     */
    override fun validate(context: Context?): Boolean {
        // Both checks always run, so an invalid email and an empty password can show their errors
        // at the same time.
        var isValid = true
        val emailAddress = binding.includeLoginLayout.editLoginUser.text.toString()
        val password = binding.includeLoginLayout.editLoginPassword.text.toString()
        val isValidEmail = ValidationUtility.validEmailFormat(emailAddress)
        if (!isValidEmail) {
            // Sets the error on the layout but does not clear any earlier error when the input
            // becomes valid.
            binding.includeLoginLayout.emailTextInputLayout.error = getString(R.string.dialog_error_InvalidEmail)
            isValid = false
        }

        val isValidPass = ValidationUtility.populatedTextBox(password)
        if (!isValidPass) {
            binding.includeLoginLayout.passwordTextInputLayout.error = getString(R.string.ui_requiredText)
            isValid = false
        }
        return isValid
    }

    /**
     * Re-enables the login inputs and resets the fingerprint cancel button.
     */
    private fun resetCancelEasyLoginFPAuth() {
        // Restores the inputs and links like setupViewsWhenLoginFailed, but leaves the spinner,
        // the login label and the password toggle unchanged.
        binding.includeLoginLayout.editLoginUser.isFocusableInTouchMode = true
        binding.includeLoginLayout.editLoginPassword.isFocusableInTouchMode = true
        binding.registerTextView.isClickable = true
        binding.includeLoginLayout.forgotPasswordText.isClickable = true
        binding.includeLoginLayout.conatinerloginInButton.isClickable = true
        binding.registerTextView.setTextColor(resources.getColor(R.color.apptheme_color, mContext.theme))
        binding.includeLoginLayout.forgotPasswordText.setTextColor(resources.getColor(R.color.apptheme_color, mContext.theme))
        binding.includeFingerprintLayout.progressIndicator.isIndeterminate = false
        binding.includeFingerprintLayout.fingerprintLoginContainerText.setText(R.string.generic_cancel)
        binding.includeFingerprintLayout.fingerprintLoginContainerText.setTextColor(
            ContextCompat.getColor(
                mContext,
                R.color.darkgray
            )
        )
        binding.includeFingerprintLayout.conatinerCancelButton.isClickable = true
    }

    /**
     * Deregisters and releases the fingerprint utility.
     */

    private fun deRegisterFingerPrintListener() {
        // Stops listening only when a utility exists. The reference is cleared in either case.
        if (fingerprintUtility != null) {
            fingerprintUtility!!.stopListening()
        }
        fingerprintUtility = null
    }

    /**
     * Callbacks the host activity implements to receive the login screen's events.
     */
    interface OnLoginListener {
        fun onLoginSuccess()
        fun onChangePasswordClicked()
        fun onSignUpClicked()
        fun displayEulaFragment()
        fun onTermsAndConditionClicked()
    }
}
