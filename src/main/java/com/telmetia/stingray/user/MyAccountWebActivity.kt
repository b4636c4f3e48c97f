/*
 * Hosts the My Account screens in one activity and moves between them by adding fragments. Input
 * arrives two ways: local broadcasts, caught by a receiver that is registered in onStart and
 * removed in onStop, and LiveData events from an injected view model, observed from onCreate. User
 * actions are passed to the view model together with device checks such as network, biometric
 * enrollment and fingerprint ownership. The view model answers with events that add fragments,
 * show dialogs, show or hide progress, or erase data and log out. An account-deleted fragment
 * result takes the same erase-and-logout path.
 */
package com.telmetia.stingray.user

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telmetia.stingray.BaseDrawerActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.ui.ChangePasswordFragment
import com.telmetia.stingray.auth.ui.ChangePasswordFragment2
import com.telmetia.stingray.auth.ui.MyAccountFingerprintFragment
import com.telmetia.stingray.auth.utility.AlFingerprintUtility
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.databinding.GeneralActivityBinding
import com.telmetia.stingray.user.ui.MyAccountDetailFragment2
import com.telmetia.stingray.user.ui.accountdelete.AccountDeleteFragment
import org.koin.android.ext.android.inject

/**
 * My Account is using a webview design. Navigation between its screens is manually implemented
 * with addMainFragment.
 */
class MyAccountWebActivity : BaseDrawerActivity(), ChangePasswordFragment.OnChangePasswordListener {
    /**
     * Assigned in onCreate before any other code reads it.
     */
    lateinit var binding: GeneralActivityBinding
    /**
     * Resolved by Koin on first access, so the same instance serves every observer set up in
     * onCreate.
     */
    val viewModel: MyAccountWebViewModel by inject()

    /**
     * Most of these are broadcast actions the receiver filters on. ACCOUNT_DELETED is instead a
     * fragment result key, and EXTRA_THROWABLE is the extra key that carries a failure.
     */
    companion object {
        const val USER_CHANGE_PASSWORD = "user.change.password"
        const val USER_LOGOUT = "user.logout"
        const val FINGERPRINT_AUTH_SELECTED = "user.fingerprint.auth.selected"
        const val ACCOUNT_DELETE = "user.account.delete"
        const val ACCOUNT_DELETED = "user.account.deleted"

        const val CHANGE_PASSWORD_EVENT_FAILURE = "change.pass.failure"
        const val CHANGE_PASSWORD_EVENT_SUCCESS = "change.pass.success"
        const val CHANGE_PASSWORD_EVENT_FINISH = "change.pass.finish"
        const val CHANGE_PASSWORD_EVENT_SUBSCRIBE = "change.pass.subscribe"
        const val EXTRA_THROWABLE = "change.pass.failure.throwable.extra"
        const val CLOSE_DRAWER = "change.pass.close.drawer"
    }

    /**
     * Dispatches on the intent action. It only exists between onStart and onStop, so broadcasts
     * sent while the activity is stopped are never handled.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                CHANGE_PASSWORD_EVENT_SUBSCRIBE -> setProgress()
                // A failure broadcast without the extra is ignored. The extra must deserialize to
                // a Throwable, otherwise the cast throws.
                CHANGE_PASSWORD_EVENT_FAILURE ->
                    if (intent.hasExtra(EXTRA_THROWABLE)) {
                        showError(intent.getSerializableExtra(EXTRA_THROWABLE) as Throwable)
                    }

                CLOSE_DRAWER -> mDrawerLayout.closeDrawers()

                USER_CHANGE_PASSWORD -> onChangePassword()

                ACCOUNT_DELETE -> onAccountDelete()

                USER_LOGOUT -> logout()

                FINGERPRINT_AUTH_SELECTED -> onFingerprintAuthenticationSelected()

                // Shows only the confirmation dialog. Hiding progress and popping the screen are
                // left to the separate FINISH action.
                CHANGE_PASSWORD_EVENT_SUCCESS -> {
                    DialogUtility.showConfirmationDialog(
                        this@MyAccountWebActivity,
                        getString(R.string.ui_changePasswordConfirmationTitle),
                        getString(R.string.ui_changePasswordConfirmationMessage),
                        null)
                }

                // Hides the progress indicator and removes the top fragment, which is the
                // change-password screen.
                CHANGE_PASSWORD_EVENT_FINISH -> {
                    dismissProgress()
                    popStackFragment()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GeneralActivityBinding.inflate(layoutInflater)
        // The drawer reference is set here, before setupDrawer runs and before onStart registers
        // the receiver whose CLOSE_DRAWER action calls closeDrawers on it.
        mDrawerLayout = binding.drawerLayout
        setContentView(binding.root)

        setupDrawer()

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
        }

        // The detail screen is the base of the manual stack, so it is added with popEnabled false.
        // Screens pushed above it use true.
        viewModel.addAccountDetails.observe(this) {
            addMainFragment(
                fragment = MyAccountDetailFragment2.newInstance(),
                tag = FragmentTags.MY_ACCOUNT_DETAIL.toString(),
                popEnabled = false)
        }

        viewModel.addChangePasswordScreen.observe(this) {
            addMainFragment(
                fragment = ChangePasswordFragment2(),
                tag = FragmentTags.RESET_PASSWORD.toString(),
                popEnabled = true)
        }

        // The positive button opens the system security settings. The empty callback ignores any
        // result, so the user has to select fingerprint again afterwards.
        viewModel.showEnrollBiometricsDialog.observe(this) {
            DialogUtility.showPositiveNegativeDialog(
                this,
                getString(R.string.ui_enableFingerprint),
                getString(R.string.ui_enableFingerprintGoToSettingsAndTryAgain),
                getString(R.string.ui_enableFingerprintGoToSettingsText),
                getString(R.string.generic_cancel),
                DialogInterface.OnClickListener { _, _ ->
                    securitySettingsRequester.launch(Intent(Settings.ACTION_SECURITY_SETTINGS))
                },
                null)
        }

        viewModel.showFingerprintErrorDialog.observe(this) {
            // The message is formatted with the email that AlFingerprintUtility reports for the
            // fingerprint already registered.
            DialogUtility.showError(
                this,
                getString(R.string.ui_enableFingerprint),
                getString(
                    R.string.error_fingerprintEnabledElsewhere,
                    AlFingerprintUtility.getUserFingerprintEmail()),
                null)
        }

        viewModel.openFingerprintScreen.observe(this) {
            addMainFragment(
                fragment = MyAccountFingerprintFragment(),
                tag = FragmentTags.MY_ACCOUNT_FINGERPRINT.toString(),
                popEnabled = true)
        }

        viewModel.showProgress.observe(this) {
            setProgress()
        }

        // Does in one step what the SUCCESS and FINISH broadcasts do together: hide progress, pop
        // the screen, then confirm.
        viewModel.changePasswordSuccess.observe(this) {
            dismissProgress()
            popStackFragment()

            DialogUtility.showConfirmationDialog(
                this,
                getString(R.string.ui_changePasswordConfirmationTitle),
                getString(R.string.ui_changePasswordConfirmationMessage),
                null)
        }

        // Pops the change-password screen before showing the error, so the error dialog appears
        // over the previous screen.
        viewModel.changePasswordFailure.observe(this) { error ->
            dismissProgress()
            popStackFragment()
            showError(error)
        }

        // Unlike the other screens, this tag is a literal string rather than a FragmentTags value.
        viewModel.openDeleteAccountScreen.observe(this) {
            addMainFragment(
                fragment = AccountDeleteFragment.newInstance(),
                tag = "Delete account",
                popEnabled = true)
        }

        viewModel.eraseDataAndLogout.observe(this) {
            eraseUserDataAndLogout()
        }

        // Called only after every observer above is attached.
        viewModel.onViewReady()

        // The delete screen reports success through a fragment result instead of a broadcast, and
        // that result ends in the same erase-and-logout path as eraseDataAndLogout.
        supportFragmentManager.setFragmentResultListener(ACCOUNT_DELETED, this) { _, _ ->
            eraseUserDataAndLogout()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Lets the view model release its own work once the activity is destroyed.
        viewModel.onDestroy()
    }

    /**
     * Created as a property initializer so registration happens during construction, before the
     * activity starts, as the Activity Result API requires.
     */
    private val securitySettingsRequester: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { }

    override fun onChangePasswordClicked(email: String) {
        // Passes the network state at the moment of the click, so the view model can decide before
        // starting the change.
        viewModel.onPasswordChangeClick(isNetworkAvailable, email)
    }

    fun onFingerprintAuthenticationSelected() {
        // Both checks are read at the moment of selection. The view model then chooses the enroll
        // dialog, the error dialog or the fingerprint screen.
        viewModel.onFingerprintAuthenticationSelected(
            isEnrolled = AlFingerprintUtility.isBiometricEnrolled(this),
            hasError = AlFingerprintUtility.isFingerprintRegisteredWithAnotherAccount())
    }

    fun onChangePassword() {
        viewModel.onChangePassword()
    }

    fun onAccountDelete() {
        viewModel.onAccountDelete()
    }

    //////////////////////////////////
    // Lifecycle
    //////////////////////////////////

    override fun unregisterReceivers() {
        // intentionally unused
    }

    /**
     * These base hooks are bypassed. This activity registers its own receiver in onStart and
     * removes it in onStop.
     */
    override fun registerForBroadcast() {
        // intentionally unused
    }

    override fun onStart() {
        super.onStart()
        val filter = IntentFilter()

        // broadcasts for user actions
        filter.addAction(USER_CHANGE_PASSWORD)
        filter.addAction(USER_LOGOUT)
        filter.addAction(FINGERPRINT_AUTH_SELECTED)
        filter.addAction(ACCOUNT_DELETE)

        // callbacks from updating password
        filter.addAction(CHANGE_PASSWORD_EVENT_FAILURE)
        filter.addAction(CHANGE_PASSWORD_EVENT_FINISH)
        filter.addAction(CHANGE_PASSWORD_EVENT_SUBSCRIBE)
        filter.addAction(CHANGE_PASSWORD_EVENT_SUCCESS)

        // other callbacks
        filter.addAction(CLOSE_DRAWER)

        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart, so each start and stop cycle leaves at most one
        // registration.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }
}
