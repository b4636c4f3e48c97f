/*
 * Drives the sign-in screen: login, account creation through a EULA and a wizard, password reset,
 * and the chain of calls that runs after a login until the device list opens. After a login,
 * onLoginSuccess checks for an app upgrade, proceedFromLogin loads the profile, and onGetProfile
 * either opens the account chooser or fetches the active facility. onGetActiveFacility then leads
 * to getAppToken, which makes sure the phone-state permission is granted before a token is
 * requested. onGetToken either asks for a missing site type, whose save calls getAppToken again,
 * or finishes and starts ListDevicesActivity. The mutable currentState, set on each screen change,
 * decides what EULA agreement and the back button do, and every Rx subscription goes into
 * compositeDisposable, which is disposed in onDestroy.
 */
package com.telmetia.stingray

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telmetia.altranslation.AlJson
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.auth.data.TokenResult
import com.telmetia.orcalib.auth.domain.LoginService
import com.telmetia.orcalib.common.domain.AppUpgradeService
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.site.data.Facility
import com.telmetia.orcalib.site.data.NewSite
import com.telmetia.orcalib.site.domain.SitesService
import com.telmetia.orcalib.user.data.Account
import com.telmetia.orcalib.user.data.Profile
import com.telmetia.stingray.analytics.AnalyticsService
import com.telmetia.stingray.auth.ui.ChangePasswordFragment
import com.telmetia.stingray.auth.ui.LoginFragment
import com.telmetia.stingray.auth.ui.signup.eula.EulaFragment
import com.telmetia.stingray.auth.ui.signup.fingerprint.CreateAccountRegisterFingerprintFragment
import com.telmetia.stingray.auth.ui.signup.password.CreateAccountPasswordFragment
import com.telmetia.stingray.auth.ui.signup.user.CreateAccountUserFragment
import com.telmetia.stingray.auth.utility.AlFingerprintUtility
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.common.ui.SpinnerDialogFragment
import com.telmetia.stingray.common.ui.WizardContainerFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.Installation
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.common.utility.WizardBuilder
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.site.domain.SitesController
import com.telmetia.stingray.user.ui.MyAccountWebListFragment2
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.telmetia.webtransport.exception.WebException
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.material.snackbar.Snackbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Implements the listener interfaces of the login, EULA, sign-up wizard and password fragments and
 * of SitesController, so those components report back through the overrides below.
 */
class MainActivity : BaseActivity(),
    LoginFragment.OnLoginListener,
    EulaFragment.OnEULAListener,
    CreateAccountUserFragment.OnAccountDetailsListener,
    CreateAccountPasswordFragment.OnAccountPasswordListener,
    ChangePasswordFragment.OnChangePasswordListener,
    CreateAccountRegisterFingerprintFragment.OnAccountFingerprintListener,
    SitesController.SitesListener,
    SitesController.ProfileListener,
    SitesController.TokenListener {

    /**
     * Facility the token flow works on; set in onGetActiveFacility and again in onGetToken, and
     * passed to the site-type update in showSiteTypeSpinnerDialog.
     */
    private var activeFacility: Facility? = null

    /**
     * Used by showError as a one-retry flag for the operator-not-found error: false allows one
     * retry through getAppToken, true sends the next such error to the account chooser;
     * onLoginSuccess resets it.
     */
    private var checkIfEmailVerified: Boolean = false
    /**
     * First and last name from the details page, kept until signup runs after the password or
     * fingerprint page.
     */
    private var mFname: String? = null
    private var mLname: String? = null
    /**
     * Set from the id in the sign-up response once the account is created.
     */
    var userId: String? = null
        private set
    var userName: String? = null
        private set
    /**
     * Password from the sign-up wizard; it is also written to and restored from saved instance
     * state under KEY_PASSWORD.
     */
    private var password: String? = null
    /**
     * Last choice from the wizard's fingerprint page; null if the page reported none.
     */
    var fingerprintEnabled: Boolean? = false
        private set

    /**
     * Set when the phone-state permission is refused; onPostResume acts on it once and clears it.
     */
    private var bIsPhonePermissionDenied: Boolean = false

    private var emailVerified: Boolean = false

    /**
     * Which flow the screen is in. SignupState makes EULA agreement open the account wizard,
     * LoginState makes it return to the login form, and the back handler resets most states to
     * NotSignupState.
     */
    enum class LoginState {
        About, SignupState, ChangePassword, NotSignupState, LoginState
    }

    var currentState: LoginState? = LoginState.NotSignupState
        private set

    /**
     * Lets other components ask for a token through a local broadcast; any action containing
     * GET_APP_TOKEN matches. It is registered only between onStart and onStop.
     */
    private val tokenManager = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action != null && action.contains(GET_APP_TOKEN))
                getAppToken()
        }
    }

    /**
     * Positive button of the email-verification dialog: resends the verification mail when online.
     * Success does nothing; a failure goes back through showError.
     */
    private val resendVerificationListener = DialogInterface.OnClickListener { _, _ ->
        if (isNetworkAvailable()) {
            compositeDisposable.add(LoginService.resendVerificationMail()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { throwable -> showError(throwable as Exception) }))
        }
    }

    private val positiveUpgradeListener = DialogInterface.OnClickListener { _, _ ->
        goToGooglePlayServices()
    }

    private val negativeUpgradeListener = DialogInterface.OnClickListener { _, _ ->
        // continue app load normally.
        proceedFromLogin() // Immediately Loading
    }

    /**
     * Shows the EULA as part of logging in. Setting LoginState here makes onAgreeSelected pop back
     * to the login form instead of starting the sign-up wizard.
     */
    override fun displayEulaFragment() {
        val eulaFragment = EulaFragment()
        currentState = LoginState.LoginState
        val bundle = Bundle()
        bundle.putString("TermsAndCondition", "TermsAndCondition")
        eulaFragment.arguments = bundle
        addMainFragment(eulaFragment, FragmentTags.EULA.toString(), true)
    }

    /**
     * Requests a token only once READ_PHONE_STATE is granted. Without it, an explanation dialog is
     * shown, and its button requests the permission with code 2; onRequestPermissionsResult calls
     * this method again when it is granted. The list holds at most one entry, so a non-empty list
     * means the permission is missing.
     */
    fun getAppToken() {
        val permissionsToRequest = ArrayList<String>()

        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.READ_PHONE_STATE)
        }

        if (permissionsToRequest.size > 0) {
            DialogUtility.showInformationDialog(this,
                resources.getString(R.string.dialog_permission_requestTitle),
                resources.getString(R.string.dialog_permission_phoneMessage),
                DialogInterface.OnClickListener { _, _ ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(permissionsToRequest.toTypedArray(), 2)
                    }
                })
        } else {
            SitesController.getInstance().getToken(this, this)
        }
    }

    /**
     * Stores the details page of the wizard; nothing is sent until signup.
     */
    override fun onAccountValidated(userName: String, fName: String, lName: String, pass: String) {
        this.userName = userName
        this.mFname = fName
        this.mLname = lName
        this.password = pass
    }

    /**
     * Code 2 here carries a saved-credential result. An OK result with a credential logs in with
     * its id and password; a missing credential or any other result falls through to the toast.
     * When offline, the method returns with neither a login nor a toast.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val credential = data.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                if (credential != null) {
                    AlLog.d("Retrieved saved credential")
                    // login with credential.
                    val username = credential.id
                    val password = credential.password
                    if (isNetworkAvailable()) {
                        // Cancelling the progress dialog disposes the login request.
                        compositeDisposable.add(LoginService.login(username, password, Installation.getUniqueId(this))
                            .doOnSubscribe { disposable -> showProgress(R.string.progress_label_login_in, object : DialogInterface.OnCancelListener {
                                override fun onCancel(dialogInterface: DialogInterface) {
                                    disposable.dispose()
                                }
                            }) }
                            .doOnSubscribe { disposable -> currentFocus?.clearFocus() }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ t ->
                                dismissProgress()
                                // save login credentials
                                val loginFragment = mainFragment as LoginFragment
                                // The cast expects the login form to be the main fragment; its
                                // user field is filled in before going on.
                                loginFragment.binding.includeLoginLayout.editLoginUser.setText(username)
                                // Waits PROGRESS_DELAY, 1000 ms, before continuing through
                                // onLoginSuccess.
                                Handler().postDelayed({ onLoginSuccess() }, PROGRESS_DELAY.toLong())
                            }, { throwable -> showError(throwable as Exception) })
                        )
                    }
                    return
                }
            }
            // Credentials could not be retrieved.
            Toast.makeText(this, "Failed to retrieve account credentials, please login normally.", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Agreement reached through onTermsAndConditionClicked (SignupState) opens the create-account
     * wizard: the details page, plus the fingerprint page only when the device supports
     * fingerprints. Otherwise the EULA is popped, the state becomes LoginState and the login form
     * is told the EULA was accepted.
     */
    override fun onAgreeSelected() {
        if (currentState == LoginState.SignupState) {
            val forms = ArrayList<Fragment>()
            forms.add(CreateAccountUserFragment.newInstance(R.layout.create_account_details_fragment))
            if (AlFingerprintUtility.isFingerprintSupported(this)) {
                forms.add(CreateAccountRegisterFingerprintFragment.newInstance(R
                    .layout.create_account_toggle_fingerprint_authentication))
            }

            val wizardContainer = WizardContainerFragment.newInstance(forms, resources.getString(R.string.ui_loginCreateAccountActionTitle),
                WizardBuilder.WizardType.CREATE_ACCOUNT)
            addMainFragment(wizardContainer, FragmentTags.SIGN_UP.toString(), true)
        } else {
            supportFragmentManager.popBackStack()
            currentState = LoginState.LoginState
            val fragment = mainFragment as? LoginFragment
            if (fragment != null) {
                fragment.onEulaAccepted()
            }
        }
    }

    /**
     * Back in the wizard returns to SignupState. On the account list it logs out instead of going
     * back, and on a sign-up EULA it pops only the EULA and returns to NotSignupState. Any other
     * sign-up, password or login state resets to NotSignupState and refreshes the menu before the
     * default back.
     */
    override fun onBackPressed() {
        if (mainFragment is WizardContainerFragment) {
            currentState = LoginState.SignupState
        } else if (mainFragment is MyAccountWebListFragment2) {
            logout()
            return
        } else if (mainFragment is EulaFragment && currentState == LoginState.SignupState) {

            currentState = LoginState.NotSignupState
            supportFragmentManager.popBackStackImmediate()
            return
        } else if (currentState == LoginState.SignupState ||
            currentState == LoginState.ChangePassword ||
            currentState == LoginState.LoginState) {
            currentState = LoginState.NotSignupState
            invalidateOptionsMenu()
        }
        super.onBackPressed()
    }

    /**
     * Opens the reset-password form; the ChangePassword state makes back reset the state.
     */
    override fun onChangePasswordClicked() {
        currentState = LoginState.ChangePassword
        addMainFragment(ChangePasswordFragment(), FragmentTags.RESET_PASSWORD.toString(), true)
    }

    /**
     * Restores name and password from saved state and adds the login form only if one isn't
     * already attached, as happens when the activity is recreated. It then shows any message
     * carried by the starting intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.main_activity)
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_USER_NAME)) {
                userName = savedInstanceState.getString(KEY_USER_NAME)
            }
            if (savedInstanceState.containsKey(KEY_PASSWORD)) {
                password = savedInstanceState.getString(KEY_PASSWORD)
            }
        }
        val fragment: LoginFragment? = supportFragmentManager.findFragmentByTag(FragmentTags.LOGIN.toString()) as LoginFragment?
        if (fragment == null) {
            addMainFragment(LoginFragment(), FragmentTags.LOGIN.toString(), false)
        }

        // check to see if a logout dialog is needed.
        val intent = this.intent
        // A logout extra is shown as an error with that text; an account-deleted extra shows a
        // confirmation instead.
        if (intent != null && intent.hasExtra("logout")) {
            DialogUtility.showError(this, Exception(intent.getStringExtra("logout")))
        } else if (intent != null && intent.hasExtra("account deleted")) {
            DialogUtility.showConfirmationDialog(
                this,
                getString(R.string.ui_changePasswordConfirmationTitle),
                getString(R.string.account_successfully_deleted_msg),
                null)

        }
    }


    /**
     * Declining pops the EULA, tells the login form and hides any progress.
     */
    override fun onDeclineSelected() {
        currentState = LoginState.NotSignupState
        supportFragmentManager.popBackStackImmediate()
        val fragment = mainFragment as? LoginFragment
        if (fragment != null) {
            fragment.onEulaDeclined()
        }
        dismissProgress()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes all requests added to compositeDisposable, so their callbacks no longer run
        // against this activity.
        compositeDisposable.dispose()
    }

    /**
     * Like the other site callbacks that only forward, this one passes its result on through a
     * notify method.
     */
    override fun onFacilityUpdated(site: Facility?, error: Exception?) {
        notifyFacilityUpdated(error)
    }

    /**
     * Final wizard page: records the choice and starts sign-up with the stored details.
     */
    override fun onFingerprintToggled(enable: Boolean?) {
        fingerprintEnabled = enable
        signup(userName, password, mFname, mLname)
    }

    /**
     * Step after a single-account profile: keeps the facility and goes on to the permission check
     * and the token request.
     */
    override fun onGetActiveFacility(site: Facility?, error: Exception?) {
        if (error != null) {
            showError(error)
        } else {
            activeFacility = site
            getAppToken()
        }
    }

    override fun onGetFacility(site: Facility?, error: Exception?) {
        notifyGetFacility(site, error)
    }

    /**
     * Reads the account list from the stored profile, not from the parameter. More than one
     * account opens the chooser; otherwise the active facility is fetched. The !! assumes the
     * profile is stored whenever this callback reports no error.
     */
    override fun onGetProfile(profile: Profile?, error: Exception?) {
        if (error != null) {
            // if an error occurs during getting the profile, return the error
            showError(error)
        } else {
            // check if the profile contains more than one account, then direct in My Sites
            val list = EngageApplication.getProfile()!!.account
            if (list != null && list.size > 1) {
                startAccountChooserFragment()
            } else {
                SitesController.getInstance().getActiveFacility(this, this)
            }
        }
    }

    override fun onGetSitesList(siteList: ArrayList<Account>?, error: Exception?) {
        notifyGetSitesList(siteList, error)
    }


    /**
     * Last step of the login chain. A non-operator in LoginState whose facility has no site type
     * (null or empty) is asked for one; after the choice is saved, getAppToken runs again and
     * comes back here. Otherwise it sets the lock-assignment warning when the account is not
     * marked non-managed and the user isn't an Operator (or no profile is loaded), then replaces
     * this screen with the device list.
     */
    override fun onGetToken(result: TokenResult?, error: Exception?) {
        if (error != null) {
            showError(error)
        } else {
            activeFacility = EngageApplication.getActiveFacility()
            // check if there was no siteType and launch the selection dialog
            if (EngageApplication.getProfile() != null
                && !EngageApplication.getProfile()!!.isOperator
                && currentState == LoginState.LoginState
                && (activeFacility!!.siteType == null
                    || activeFacility!!.siteType == "")) {
                compositeDisposable.add(LookupManager.getInstance().getLookups(LookUpType.SITE_TYPE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ t -> showSiteTypeSpinnerDialog(t) }, { showError(it as Exception) })
                )
            } else {
                dismissProgress()
                val listdeviceIntent = Intent(this, ListDevicesActivity::class.java)

                if (!AlAccountSettings.isNonEngageManaged() &&
                    (EngageApplication.getProfile() == null ||
                        !EngageApplication.getProfile()!!.activeAccount.roleName
                        .equals("Operator", ignoreCase = true))) {
                    AlAccountSettings.setControlLockAssignmentWarning(true)
                }
                // Finishing before startActivity still launches the device list and leaves this
                // screen off the back stack.
                finish()
                startActivity(listdeviceIntent)
            }
        }
    }

    /**
     * Checks the upgrade service before going on. appVersion is the lowercased text between the
     * first and last hyphen of versionName, then a dot, then the part before the first hyphen. For
     * example, 3.2.1-beta-7 gives beta.3.2.1, 3.2.1-QA gives qa.3.2.1, and 3.2.1 stays 3.2.1.
     */
    override fun onLoginSuccess() {
        checkIfEmailVerified = false
        currentState = LoginState.LoginState

        // Stays empty when the package info can't be read, which also leaves appVersion empty.
        var packageVersion = ""
        val productName = "ENGAGE"

        try {
            val info = packageManager.getPackageInfo(packageName, 0)
            packageVersion = info.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            AlLog.e(e)
        }

        val appName = StringBuilder()

        if (packageVersion.contains("-")) {
            // With a second hyphen, the text up to the last hyphen is taken; with only one hyphen,
            // all of the rest.
            if (packageVersion.substring(packageVersion.indexOf("-") + 1).contains("-")) {
                appName.append(packageVersion.substring(packageVersion.indexOf("-") + 1,
                    packageVersion.lastIndexOf("-")))
            } else {
                appName.append(packageVersion.substring(packageVersion.indexOf("-") + 1).lowercase())
            }
            appName.append(".")
        }

        val hyphenSeparator = packageVersion.indexOf("-")
        val index = if (hyphenSeparator == -1) packageVersion.length else hyphenSeparator

        val appVersion = appName.toString().lowercase() + packageVersion.substring(0, index)

        compositeDisposable.add(AppUpgradeService.getAppUpgradeStatus("Android", Build.VERSION.RELEASE, productName, appVersion)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t ->
                dismissProgress()
                // Both upgrade statuses show the same dialog: its positive button opens the store
                // page and its negative one continues with proceedFromLogin. Any other status
                // continues at once; a failed check shows the error and stops there.
                if (t.status == "AppUpgradeOptional" || t.status == "AppUpgradeRequired") {
                    DialogUtility.showNewWarningDialog(
                        this,
                        getString(R.string.firmware_upgrade_alert_dialog_title),
                        getString(R.string.dialog_app_upgrade_message),
                        getString(R.string.ui_optionalUpgrade),
                        getString(R.string.ui_upgradeNow),
                        1,
                        negativeUpgradeListener,
                        positiveUpgradeListener)
                } else {
                    proceedFromLogin() // Immediately loading
                }
            }, { throwable ->
                dismissProgress()
                DialogUtility.showError(this, throwable as Exception)
            })
        )
    }

    override fun onNewSiteCreated(site: NewSite?, error: Exception?) {
        notifyNewSiteCreated(error)
    }

    /**
     * Save acts only while the change-password form is shown; otherwise the item is reported as
     * unhandled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menuItemSave -> {
                val fragment = mainFragment

                if (fragment is ChangePasswordFragment) {
                    fragment.changePassword()
                    true
                } else {
                    false
                }
            }
            else -> // Handle unknown menu item...
                super.onOptionsItemSelected(item)
        }
    }

    /**
     * Without fingerprint support the wizard has no fingerprint page, so sign-up starts here; with
     * support, onFingerprintToggled starts it.
     */
    override fun onPasswordValidated(pass: String) {
        password = pass
        if (!AlFingerprintUtility.isFingerprintSupported(this)) {
            signup(userName, password, mFname, mLname)
        }
    }

    /**
     * Handles a refused phone permission after resuming: drops an account list from the back stack
     * and resets the login form. Clearing the flag makes this run once for each refusal.
     */
    override fun onPostResume() {
        super.onPostResume()
        if (bIsPhonePermissionDenied) {
            if (mainFragment is MyAccountWebListFragment2 && supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStackImmediate()
            }
            if (mainFragment is LoginFragment) {
                currentState = LoginState.NotSignupState
                (mainFragment as LoginFragment).updateViewsWhenPermissionsDenied()
            }
            bIsPhonePermissionDenied = false
        }
    }


    /**
     * Code 2 is the phone-state request made by getAppToken. A grant retries getAppToken, which
     * now requests the token. A refusal, or a cancel with empty results, hides progress, shows a
     * snackbar and sets the flag for onPostResume.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            2 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getAppToken()
                } else {
                    dismissProgress()
                    val mainContent = findViewById<View>(R.id.mainFragment)
                    SnackbarUtility.showMessage(this, mainContent, -1, R.string.ui_errorRequiresPhoneState, Snackbar.LENGTH_LONG)
                    bIsPhonePermissionDenied = true
                }
            }
            else -> {
            }
        }// other 'case' lines to check for other permissions this app might request
    }

    /**
     * Saves the state of the activity.
     *
     * @param outState The bundle to pack the save data into.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (userName != null) {
            outState.putString(KEY_USER_NAME, userName)
        }
        if (password != null) {
            outState.putString(KEY_PASSWORD, password)
        }

        super.onSaveInstanceState(outState)
    }

    /**
     * Starts sign-up directly with the same wizard pages as onAgreeSelected in SignupState,
     * without showing the EULA first.
     */
    override fun onSignUpClicked() {
        currentState = LoginState.SignupState
        val forms = ArrayList<Fragment>()
        forms.add(CreateAccountUserFragment.newInstance(R.layout.create_account_details_fragment))
        if (AlFingerprintUtility.isFingerprintSupported(this)) {
            forms.add(CreateAccountRegisterFingerprintFragment.newInstance(R
                .layout.create_account_toggle_fingerprint_authentication))
        }

        val wizardContainer = WizardContainerFragment.newInstance(forms, resources.getString(R.string.ui_loginCreateAccountActionTitle),
            WizardBuilder.WizardType.CREATE_ACCOUNT)
        addMainFragment(wizardContainer, FragmentTags.SIGN_UP.toString(), true)
    }

    override fun onSiteChanged(site: Facility?, error: Exception?) {
        notifySiteChanged(error)
    }

    override fun onSiteDeleted(error: Exception?) {
        notifySiteDeleted(error)
    }

    /**
     * Starts the analytics service as a foreground service on API 26 and later, where background
     * service starts are restricted, and listens for token requests while started.
     */
    public override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AnalyticsService.startForegroundService(this)
        } else {
            AnalyticsService.startService(this)
        }
        // Register for broadcasts on BroadcastReceiver
        val intentFilter = IntentFilter()
        intentFilter.addAction(GET_APP_TOKEN)
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenManager, intentFilter)
    }


    override fun onStop() {
        super.onStop()
        // Unregister for broadcasts on BroadcastReceiver when activity is not shown
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenManager)
    }

    /**
     * Shows the EULA for sign-up. SignupState makes agreement open the wizard and makes back pop
     * only the EULA.
     */
    override fun onTermsAndConditionClicked() {
        val eulaFragment = EulaFragment()
        currentState = LoginState.SignupState
        val bundle = Bundle()
        bundle.putString("TermsAndCondition", "TermsAndCondition")
        eulaFragment.arguments = bundle
        addMainFragment(eulaFragment, FragmentTags.EULA.toString(), true)
    }

    /**
     * While an account is being created the form takes no input: focus and keyboard go away.
     */
    private fun onNoUserInteraction() {
        hideKeyboard()
        currentFocus?.clearFocus()
    }

    /**
     * Goes on from a login: the profile is loaded, and onGetProfile continues the start.
     */
    fun proceedFromLogin() {
        SitesController.getInstance().getProfile(this, this)
    }

    /**
     * Opens the app's page in the store app, or in a browser when no store app is installed.
     */
    fun goToGooglePlayServices() {
        // The market: scheme needs a store app to handle it; without one,
        // ActivityNotFoundException leads to the web page instead.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            AlLog.e(e)
        }
    }

    /**
     * Lets other code set the state, since the property's own setter is private.
     */
    fun setCurrentState(currentState: LoginState) {
        this.currentState = currentState
    }

    /**
     * Hides progress, then reacts by error type and message. An unauthorized web error mentioning
     * an unverified email offers to resend the verification mail. An operator-not-found message
     * retries getAppToken once, and on its next occurrence opens the account chooser and returns
     * early. Other web errors go to showWebException and other exceptions to an error dialog;
     * every path except the early return resets the login form for another try.
     */
    fun showError(error: Exception) {
        dismissProgress()
        if (error is WebException) {
            if (error.getErrorCode() === WebException.WebExceptionType.UNAUTHORIZED &&
                error.getMessage(this).lowercase().contains("email not verified")
            ) {
                emailVerified = false
                DialogUtility.showPositiveNegativeDialog(this,
                    getString(R.string.dialog_error_verification_required_title),
                    getString(R.string.dialog_error_verification_required_message),
                    getString(R.string.dialog_error_resend_verification),
                    getString(android.R.string.ok),
                    R.drawable.ic_fail,
                    resendVerificationListener, null)
            } else if (error.getMessage(this).contains(getString(R.string.ui_operatorNotFound))) {
                // if the same error message is thrown multiple times, switch account
                // else, get the token
                if (checkIfEmailVerified) {
                    startAccountChooserFragment()
                    return
                } else {
                    checkIfEmailVerified = true
                    getAppToken()
                }
            } else {
                showWebException(error)
            }
        } else {
            DialogUtility.showError(this, error)
        }

        if (mainFragment is LoginFragment) {
            (mainFragment as LoginFragment).setupViewsWhenLoginFailed()
        }
    }


    /**
     * Asks for a site type for the active facility. The picked type is saved for the active
     * account's facility, then getAppToken runs again so the token flow restarts.
     */
    fun showSiteTypeSpinnerDialog(siteTypeList: List<LookupModel>?) {
        dismissProgress()
        if (mainFragment is LoginFragment) {
            (mainFragment as LoginFragment).setupViewsWhenLoginFailed()
        }

        // Site type picker
        val fragmentManager: FragmentManager = supportFragmentManager
        val spinnerDialogFragment = SpinnerDialogFragment.newInstance(siteTypeList, getString(R.string.ui_selectSiteType),
            getString(R.string.ui_selectSiteDescription, EngageApplication.getProfile()!!.activeAccount.name))
        spinnerDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog)
        spinnerDialogFragment.isCancelable = true
        spinnerDialogFragment.show(fragmentManager, "siteTypePicker")
        spinnerDialogFragment.setSpinnerDialogClickListener { siteType ->
            compositeDisposable.add(
                SitesService.updateFacilitySiteType(EngageApplication.getProfile()!!.activeAccount.urn, activeFacility, siteType)
                    .doOnSubscribe { disposable -> showProgress(R.string.progress_label_saving_site_type, null) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ t ->
                        dismissProgress()
                        getAppToken()
                    }) { throwable -> showError(throwable as Exception) })
        }
    }

    /**
     * Creates the account and signs in with the same credentials as one chain: progress with
     * cancel, keyboard hidden, stored fingerprint data cleared, user id recorded, then login. On
     * success the login form is prefilled and onLoginSuccess continues. On failure the form is
     * prefilled too, and the error is shown unless it is a NOT_FOUND web error. The !! means all
     * four values must already be set by the wizard callbacks.
     */
    fun signup(userName: String?, password: String?, fName: String?, lName: String?) {
        if (isNetworkAvailable()) {
            // Cancelling the progress dialog disposes the whole chain, including the later login.
            compositeDisposable.add(LoginService.signup(userName!!, password!!, fName!!, lName!!, Installation.getUniqueId(this))
                .doOnSubscribe { disposable -> showProgress(R.string.progress_label_creating_profile, object : DialogInterface.OnCancelListener {
                    override fun onCancel(dialogInterface: DialogInterface) {
                        disposable.dispose()
                    }
                }) }
                .doOnSubscribe { disposable -> onNoUserInteraction() }
                .doOnSubscribe { disposable ->
                    // A fingerprint sign-in stored for another account no longer applies.
                    AlFingerprintUtility.removeUserIdFingerprint()
                    AlFingerprintUtility.removeUserRefreshToken()
                    AlFingerprintUtility.removeUserFingerprintEmail()
                }
                .doOnSuccess { signUp -> userId = signUp._id }
                .flatMap { signUp -> LoginService.login(userName!!, password!!, Installation.getUniqueId(this)) }
                // With the sign-up switch on, the new account's fingerprint sign-in is stored.
                .doOnSuccess { token -> MainActivityLambda16(this, userName, password).apply(token) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { token ->
                    val loginFragment = mainFragment as? LoginFragment
                    if (loginFragment != null) {
                        // preload the username
                        loginFragment.binding.includeLoginLayout.editLoginUser.setText(userName)
                    }
                    dismissProgress()
                }
                .doOnError { throwable -> dismissProgress() }
                .subscribe({ login -> onLoginSuccess() }) { throwable ->
                    val loginFragment = mainFragment as? LoginFragment
                    if (loginFragment != null) {
                        // preload the username
                        loginFragment.binding.includeLoginLayout.editLoginUser.setText(userName)
                    }
                    dismissProgress()
                    // show the error, but no need to show the item not found
                    if (throwable !is WebException || throwable.getErrorCode() !== WebException.WebExceptionType.NOT_FOUND) {
                        showError(throwable as Exception)
                    }
                })
        }
    }

    /**
     * When the account list is already the main fragment, it is refreshed through an
     * UPDATE_SITES_EVENT local broadcast carrying the accounts under key.site.list.extra;
     * otherwise a new list is pushed. accounts is null when no profile is loaded.
     */
    fun startAccountChooserFragment() {
        dismissProgress()
        val accounts: ArrayList<Account>?
        if (EngageApplication.getProfile() != null) {
            accounts = EngageApplication.getProfile()!!.account
        } else {
            accounts = null
        }

        if (mainFragment is MyAccountWebListFragment2) {
            val intent = Intent(UPDATE_SITES_EVENT)
            val bundle = Bundle()
            bundle.putParcelableArrayList("key.site.list.extra", accounts)
            intent.putExtras(bundle)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        } else {
            val myAccountFrag = MyAccountWebListFragment2.newInstance(false, accounts)
            addMainFragment(myAccountFrag, FragmentTags.ACCOUNT_LIST.toString(), true)
        }
    }
    /**
     * Requests a password reset for the given name. Whether the request succeeds or fails, the
     * reset form is popped and a new login form is added, prefilled unless the name is blank; then
     * a confirmation or the error is shown.
     */
    override fun onChangePasswordClicked(userName: String) {
        currentState = LoginState.NotSignupState
        invalidateOptionsMenu()
        if (isNetworkAvailable()) {
            compositeDisposable.add(LoginService.changePassword(userName)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposable -> showProgress(R.string.progress_label_resetting_password, object : DialogInterface.OnCancelListener {
                    override fun onCancel(dialogInterface: DialogInterface) {
                        disposable.dispose()
                    }
                }) }
                .doOnEvent { error -> supportFragmentManager.popBackStackImmediate() }
                .doOnEvent { error ->
                    addMainFragment(LoginFragment().apply { userId = userName.takeUnless { it.isBlank() } }, FragmentTags.LOGIN.toString(), false)
                }
                .subscribe({ DialogUtility.showConfirmationDialog(this, getString(R.string.ui_changePasswordConfirmationTitle),
                    getString(R.string.ui_changePasswordRequested), null) }, { throwable -> DialogUtility.showError(this, throwable as Exception) })
            )
        }
    }

    /**
     * Left empty: this screen needs no action on a profile update, and its only receiver is
     * handled in onStart and onStop.
     */
    override fun onProfileUpdated(profile: Profile?, error: Exception?) {
    }
    override fun registerForBroadcast() {
    }
    override fun unregisterReceivers() {
    }


    companion object {

        /** Milliseconds between a login with a saved credential and going on from it. */
        private const val PROGRESS_DELAY = 1000

        /**
         * Bundle keys for the wizard name and password in saved instance state.
         */
        private const val KEY_PASSWORD = "PassWord"

        private const val KEY_USER_NAME = "UserName"

        /**
         * Local broadcast action that makes this activity call getAppToken while it is started.
         */
        const val GET_APP_TOKEN = "get.app.token"

        /**
         * Action of the broadcast that refreshes an account list already on screen.
         */
        const val UPDATE_SITES_EVENT : String = "update.sites.event"
    }
}
