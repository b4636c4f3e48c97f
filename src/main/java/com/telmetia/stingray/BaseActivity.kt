/*
 * Base class that the app's activities extend. It shows and updates a spinner progress dialog and
 * a separate horizontal progress-bar dialog, routes errors to DialogUtility dialogs, swaps
 * fragments in the mainFragment container, and lets registered handlers take the Back press first.
 * It sends local broadcasts about site and facility events, and it listens for navigation
 * broadcasts that open the settings fragments. Lifecycle order matters: onCreate may finish the
 * activity early, onPostCreate calls the subclass's registerForBroadcast, onStart and onStop
 * register and unregister the two receivers declared here, and onDestroy calls unregisterReceivers
 * and clears shared state. It also serves as an Espresso IdlingResource, reporting idle whenever
 * the spinner dialog is not showing.
 */
package com.telmetia.stingray

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.espresso.IdlingResource
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.site.data.Facility
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.auth.utility.AlFingerprintUtility
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.common.exception.SharableException
import com.telmetia.stingray.common.ui.IFragmentHandler
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.FragmentHandler
import com.telmetia.stingray.common.utility.NetworkUtility
import com.telmetia.stingray.device.ui.HostConfigurationFragment2
import com.telmetia.stingray.site.ui.SiteDeviceDefaultsFragment2
import com.telmetia.stingray.site.ui.SiteReaderSettingsFragment2
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.telmetia.webtransport.exception.WebException
import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity : AppCompatActivity(), IdlingResource {
    /**
     * Handlers consulted by handleFragmentOnBackPress in the order they were registered; onDestroy
     * clears the list.
     */
    val fragmentHandler = ArrayList<IFragmentHandler>()
    /**
     * Subscriptions held by subclasses; onDestroy calls clear(), which disposes every one of them
     * and leaves the container usable.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * Used here only to log the back stack entries whenever the back stack changes, through the
     * listener added in onCreate.
     */
    val newFragmentHandler = FragmentHandler.newInstance()

    /**
     * The single spinner dialog, or null when none has been created or it was dismissed through
     * dismissProgress; isProgressShown and isIdleNow both read it.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * The horizontal bar dialog is tracked apart from progressDialog, so dismissProgress never
     * closes it and isIdleNow ignores it.
     */
    var progressDialogBar: ProgressDialog? = null

    /**
     * Only engageSiteManager and setIsEngagedManagedSiteType write this flag; no code in this
     * class resets it to false.
     */
    var mIsEngagedManagedSite: Boolean = false

    /**
     * Espresso callback stored by registerIdleTransitionCallback and notified from isIdleNow.
     */
    var mResourceCallback: IdlingResource.ResourceCallback? = null

    /**
     * Called from onPostCreate; the receivers it registers are separate from the two registered in
     * onStart.
     */
    abstract fun registerForBroadcast()

    /**
     * Called from onDestroy, so it pairs with registerForBroadcast and not with onStop.
     */
    abstract fun unregisterReceivers()

    /**
     * Registered only between onStart and onStop, so an engage-type broadcast sent while the
     * activity is stopped is missed.
     */
    val engageSiteManager = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            val action = intent.action

            // Check for Engage Managed site type.
            if (SET_SITE_TYPE_ENGAGE_TYPE == action) {
                setIsEngagedManagedSiteType(true)
            }
        }
    }

    /**
     * Default button action for authentication-failure dialogs in showWebException; pressing it
     * logs the user out.
     */
    var loginClickListener = DialogInterface.OnClickListener { _, _ -> logout() }

    /**
     * Opens the system location settings screen through its action string.
     */
    var turnLocationOnListener = DialogInterface.OnClickListener { _, _ -> startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS")) }

    /**
     * Whatever fragment currently sits in the mainFragment container, or null if it is empty;
     * popToFragment relies on it being non-null.
     */
    val mainFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(com.telmetia.stingray.R.id.mainFragment)

    /**
     * set mIsEngagedManagedSite
     *
     * @param value true or false
     */
    fun setIsEngagedManagedSiteType(value: Boolean) {
        mIsEngagedManagedSite = value
    }

    /**
     * Registers a fragment handler.  This allows the developer to override the activity's default handler for the back button
     *
     * @param fragmentHandler fragmentHandler object.
     */
    fun registerFragmentHandler(fragmentHandler: IFragmentHandler) {
        // Duplicates are not filtered, so a handler registered twice is asked twice on each Back
        // press.
        this.fragmentHandler.add(fragmentHandler)
    }

    /**
     * UnRegisters a fragment handler.
     *
     * @param fragmentHandler fragmentHandler object.
     */
    fun unregisterFragmentHandler(fragmentHandler: IFragmentHandler) {
        // List.remove drops only the first matching entry, so a handler registered twice needs two
        // calls.
        if (this.fragmentHandler.contains(fragmentHandler)) {
            this.fragmentHandler.remove(fragmentHandler)
        }
    }

    open fun handleFragmentOnBackPress(): Boolean {
        var isHandledOnBack = false
        // Every registered handler is called, in registration order, even after one has handled
        // the press. The press counts as handled if any handler returns true, so with handlers A
        // then B, A returning true and B returning false gives true and the activity stays.
        for (handler in fragmentHandler) {
            isHandledOnBack = handler.onBackPressed() || isHandledOnBack
        }
        return isHandledOnBack
    }

    /**
     * @return the mIsEngagedManagedSite
     */
    fun getIsEngagedManagedSiteType(): Boolean {
        return mIsEngagedManagedSite
    }

    /**
     * An install that was never updated keeps the two times equal, which gives false; a package
     * lookup failure is logged and also gives false.
     */
    open fun isInstalledFromUpdate(): Boolean {
        try {
            val firstInstallTime = EngageApplication.instance.applicationContext.packageManager.getPackageInfo(packageName, 0).firstInstallTime
            val lastUpdateTime = EngageApplication.instance.applicationContext.packageManager.getPackageInfo(packageName, 0).lastUpdateTime
            AlLog.i("firstInstallTime : %d; lastUpdatedTime = %d", firstInstallTime, lastUpdateTime)
            return firstInstallTime != lastUpdateTime
        } catch (ex: PackageManager.NameNotFoundException) {
            AlLog.e(ex)
            return false
        }
    }

    fun showActionBar(show: Boolean) {
        val supportActionBar = supportActionBar
        // Does nothing when the activity has no action bar.
        if (supportActionBar != null) {
            if (!show) {
                supportActionBar.hide()
            } else {
                supportActionBar.show()
            }
        }
    }

    /**
     * The default Back behaviour runs only when no registered handler returned true.
     */
    override fun onBackPressed() {
        // roll back to previous fragment
        if (handleFragmentOnBackPress()) {
            return
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Shows the default "please wait" progress
     */
    fun setProgress() {
        // Default spinner: the please-wait string, no title, no Close button.
        setProgress(getString(com.telmetia.stingray.R.string.progress_please_wait), false)
    }

    /**
     * Calls setProgress(message, null, false)
     *
     * @param message - String
     */
    fun setProgress(message: String?) {
        setProgress(message, null, false)
    }

    /**
     * Calls setProgress(message, null, showCloseButton)
     *
     * @param message           message body text
     * @param showCloseButton   true to show a Close button
     */
    fun setProgress(message: String?, showCloseButton: Boolean) {
        setProgress(message, null, showCloseButton)
    }

    /**
     * Overload method to make the close or cancel button optional.
     *
     * @param message           message body text
     * @param showCloseButton   true to show a Close button
     * @param msgStyle          title text, shown in the accent color
     */
    fun setProgress(message: String?, msgStyle: String?, showCloseButton: Boolean) {
        // A spinner that is already showing is reused and only its text is changed, unless a Close
        // button is wanted. Asking for the button always rebuilds the dialog so the button exists.
        // Reusing the dialog never removes a Close button it already has.
        if (progressDialog != null && progressDialog!!.isShowing && !showCloseButton) {
            // A null msgStyle gives an empty title; otherwise the text is wrapped in a colored
            // font tag and parsed as HTML.
            progressDialog!!.setTitle(if (msgStyle != null) Html.fromHtml("<font color='#DA5120'>$msgStyle</font>") else "")
            progressDialog!!.setMessage(message)
            progressDialog!!.setCancelable(false)
        } else {
            // Closes any previous spinner before the new one replaces it, so only one is ever
            // referenced.
            dismissProgress()
            progressDialog = ProgressDialog(this)
            progressDialog!!.setTitle(if (msgStyle != null) Html.fromHtml("<font color='#DA5120'>$msgStyle</font>") else "")
            progressDialog!!.setMessage(message)
            progressDialog!!.setCancelable(false)
            if (showCloseButton) {
                // The Close button dismisses the dialog without clearing progressDialog, so
                // isProgressShown turns false through isShowing rather than through null.
                progressDialog!!.setButton(DialogInterface.BUTTON_POSITIVE, "Close") { dialog, _ -> dialog.dismiss() }
            }

            // If show fails, the error is logged and progressDialog still holds the unshown
            // dialog.
            try {
                progressDialog!!.show()
            } catch (e: Exception) {
                AlLog.e(e)
            }

        }
    }

    /**
     * Update a progress
     */
    fun updateProgress(message: String?, msgStyle: String?, closeButton: Boolean) {
        // When no spinner is showing, this does nothing; it never creates a dialog.
        if (isProgressShown) {
            progressDialog!!.setTitle(if (msgStyle == null) "" else Html.fromHtml("<font color='#DA5120'>$msgStyle</font>"))
            progressDialog!!.setMessage(message)
            progressDialog!!.setCancelable(false)
            // An unwanted Close button is hidden with GONE, not removed, so a later call with
            // closeButton true finds it non-null and leaves it hidden.
            if (!closeButton && progressDialog!!.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                progressDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).visibility = View.GONE
            } else if (closeButton && progressDialog!!.getButton(DialogInterface.BUTTON_POSITIVE) == null) {
                progressDialog!!.setButton(DialogInterface.BUTTON_POSITIVE, "Close") { dialog, _ -> dialog.dismiss() }
            }
        }
    }

    /**
     * Shows the busy animation (the "please wait" progress) while a screen works.
     */
    fun showAnimation() {
        setProgress()
    }

    fun hideAnimation() {
        dismissProgress()
    }

    /**
     * Shows the progress dialog with a message; with a cancel listener, Back cancels the work
     * that it stands for.
     */
    fun showProgress(@StringRes messageId: Int, cancelListener: DialogInterface.OnCancelListener?) {
        // setProgress makes the dialog non-cancelable; it becomes cancelable only when a listener
        // is given, so Back then runs that listener.
        setProgress(getString(messageId))
        if (cancelListener != null) {
            progressDialog?.setCancelable(true)
            progressDialog?.setOnCancelListener(cancelListener)
        }
    }

    /**
     * The field is set to null even when dismiss threw, so the next setProgress always builds a
     * fresh dialog.
     */
    fun dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog!!.dismiss()
            } catch (e: Exception) {
                AlLog.e(e)
            }

            progressDialog = null
        }
    }

    fun setProgressBar(currentValue: Int, message: String?, closeListener: DialogInterface.OnClickListener?, cancelListener: DialogInterface.OnClickListener?) {
        // With a maximum of 100, currentValue reads directly as a percentage.
        setProgressBar(currentValue, 100, message, closeListener, cancelListener)
    }

    /**
     * Set a progress bar to show a horizontal bar with %
     */
    fun setProgressBar(currentValue: Int, maxValue: Int, message: String?, closeListener: DialogInterface.OnClickListener?, cancelListener: DialogInterface.OnClickListener?) {
        // A new bar is built only when none is showing. Later calls only move the progress,
        // ignoring message, maximum and listeners. Example: (10, 200, …) builds a bar with max
        // 200, and a later (50, 300, "x", …) just sets progress to 50 on that same bar.
        if (progressDialogBar == null || !progressDialogBar!!.isShowing) {
            // The spinner is closed so the two dialogs are never stacked.
            if (progressDialog != null && progressDialog!!.isShowing) {
                dismissProgress()
            }

            progressDialogBar = ProgressDialog(this)
            progressDialogBar!!.setCancelable(false)
            progressDialogBar!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            progressDialogBar!!.setProgressDrawable(resources.getDrawable(com.telmetia.stingray.R.drawable.apptheme_progress_horizontal_holo_light))
            progressDialogBar!!.max = maxValue

            // With a maximum of 100, the number text (such as 42/100) is suppressed and only the
            // percentage stays; other maximums show both.
            if (maxValue == 100) {
                progressDialogBar!!.setProgressNumberFormat(null)
            }

            //Setup Message
            progressDialogBar!!.setTitle(Html.fromHtml("<font color='#DA5120'>$message</font>"))

            // Each button is added only when its listener is supplied, so with neither listener
            // the bar cannot be closed by the user.
            if (cancelListener != null) {
                progressDialogBar!!.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), cancelListener)
            }

            if (closeListener != null) {
                progressDialogBar!!.setButton(DialogInterface.BUTTON_POSITIVE, getString(com.telmetia.stingray.R.string.ui_buttonCloseText), closeListener)
            }
            try {
                progressDialogBar!!.show()
            } catch (e: Exception) {
                AlLog.e(e)
            }

        }
        // Runs on every call, including the one that just built the bar.
        progressDialogBar!!.progress = currentValue
    }

    fun dismissProgressBar() {
        if (progressDialogBar != null) {
            try {
                progressDialogBar!!.dismiss()
            } catch (e: Exception) {
                AlLog.e(e)
            }

            // Nulled even when dismiss threw, so the next setProgressBar builds a new bar.
            progressDialogBar = null
        }
    }

    /**
     * returns true if the progress is showing
     */
    val isProgressShown: Boolean
        get() = progressDialog != null && progressDialog!!.isShowing

    /**
     * show error dialog
     *
     * @param th throwable
     */
    fun showError(th: Throwable) {
        showError(th, null)
    }

    fun showKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Toggles the soft keyboard, so calling it while the keyboard is already up may hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard() {
        val view = currentFocus
        // Without a focused view there is no window token to use, so nothing happens.
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }


    /**
     * Show error dialog
     *
     * @param throwable               throwable
     * @param positiveButtonListener + OnClickListener
     */
    fun showError(throwable: Throwable, positiveButtonListener: DialogInterface.OnClickListener?) {
        // The spinner is closed before any error dialog, but a progress bar is left open.
        dismissProgress()

        // Web errors take the showWebException path, which has session-expiry handling; other
        // throwables go to DialogUtility as an Exception.
        if (throwable is WebException) {
            showWebException(throwable, positiveButtonListener)
        } else {
            DialogUtility.showError(this, throwable as Exception, positiveButtonListener)
        }
    }

    open fun showWebException(webException: WebException?) {
        showWebException(webException, null)
    }

    /**
     * show error message with Dialog () method.  Close button custom listener
     *
     * @param exception               WebException
     * @param positiveButtonListener + OnClickListener
     */
    fun showWebException(exception: WebException?, positiveButtonListener: DialogInterface.OnClickListener?) {
        if (exception != null) {
            // Case-insensitive match on the message text; when the caller gives no listener, this
            // case defaults to logging the user out.
            if (exception.message != null && exception.message!!.lowercase().contains("authentication failed")) {
                AlLog.w("session expired")

                if (positiveButtonListener != null) {
                    DialogUtility.showException(this, exception, positiveButtonListener)
                } else {
                    DialogUtility.showException(this, exception, loginClickListener)
                }
                AlLog.e(exception)
            } else {
                if (positiveButtonListener != null) {
                    DialogUtility.showException(this, exception, positiveButtonListener)
                } else {
                    DialogUtility.showException(this, exception)
                }
            }
            AlLog.e(exception)
        } else {
            // A null exception still gets a dialog, built from the generic error and
            // unknown-exception strings.
            DialogUtility.showError(this, getString(com.telmetia.stingray.R.string.generic_error), getString(com.telmetia.stingray.R.string.exception_unknown))
            AlLog.e(getString(com.telmetia.stingray.R.string.generic_error))
        }
    }

    /**
     * Logout of this account and start main activity.
     */
    fun logout() {
        // Clears the bearer token and app data before returning to MainActivity; CLEAR_TOP removes
        // activities above an existing MainActivity.
        ApiUtility.bearerToken = null
        EngageApplication.clearData()
        val logout = Intent(applicationContext, MainActivity::class.java)
        logout.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(logout)
        finish()
    }

    /**
     * clears cached data, fingerprint settings and the stored user e-mail, then logs user out
     */
    fun eraseUserDataAndLogout() {
        // Does everything logout does and also removes the stored fingerprint data, refresh token
        // and e-mail.
        ApiUtility.bearerToken = null
        EngageApplication.clearData()
        AlFingerprintUtility.removeUserFingerprintEmail()
        AlFingerprintUtility.removeUserIdFingerprint()
        AlFingerprintUtility.removeUserRefreshToken()
        AlAccountSettings.removeUserEmail()
        val logout = Intent(applicationContext, MainActivity::class.java)
        logout.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Tells MainActivity through the ACCOUNT_DELETED extra that this logout came from erasing
        // the account.
        logout.putExtra(ACCOUNT_DELETED, true)
        startActivity(logout)
        finish()
    }

    /**
     * Returns the activity name used to display Idle Resource message.
     *
     * @return - the name of this activity
     */
    override fun getName(): String {
        // Espresso uses the activity title as this resource's name.
        return title.toString()
    }

    /**
     * Checks to see if this activity is idle = the progress dialog is closed.
     *
     * @return true if idle, false otherwise
     */
    override fun isIdleNow(): Boolean {
        // The callback fires on every idle check, not only on a busy-to-idle change.
        val isIdle = !isProgressShown

        if (isIdle) {
            if (null != mResourceCallback) {
                mResourceCallback!!.onTransitionToIdle()
            }
        }

        return isIdle
    }

    /**
     * Sets the current resource callback.
     *
     * @param resourceCallback - the resource callback to set for this activity
     */
    override fun registerIdleTransitionCallback(resourceCallback: IdlingResource.ResourceCallback?) {
        mResourceCallback = resourceCallback
    }

    /**
     * Prints out all the fragments on the back stack
     *
     * @param logTag - used for Tag name in AlLog
     */
    fun logFragmentBackStack(logTag: String) {
        // Index 0 is the oldest entry; each line includes the back-stack name, which
        // addMainFragment sets to the fragment tag.
        val backStackItems = supportFragmentManager.backStackEntryCount
        for (i in 0 until backStackItems) {
            AlLog.d("Pane Mgmt: Context = %s; Fragment BackStack item = %d; TAG name = %s", logTag, i, supportFragmentManager.getBackStackEntryAt(i).name)
        }
    }

    fun addMainFragment(fragment: Fragment, tag: String, popEnabled: Boolean) {
        // Uses the log context "Passthrough" when the caller gives none.
        addMainFragment(fragment, tag, popEnabled, "Passthrough")
    }

    /**
     * @param fragment    which fragment should be displayed
     * @param tag         name of the fragment
     * @param popEnabled  should put on backstack
     * @param logDesc:    Added to the logging to provide context to where the fragment is being added from or
     * why it was popped off the backstack
     */
    fun addMainFragment(fragment: Fragment, tag: String, popEnabled: Boolean, logDesc: String) {
        // If fragment being replaced is already added then do not replace, let the current fragment remain visible.
        AlLog.i("Pane Mgmt: addMainFrag: Fragment = %s; TAG = %s; popEnabled = %b; Context = %s; isAdded = %b;", fragment, tag, popEnabled, logDesc, fragment.isAdded)
        // An already-added fragment is left as it is, and the options menu is not invalidated.
        if (fragment.isAdded) {
            return
        }
        invalidateOptionsMenu()
        val transaction = supportFragmentManager.beginTransaction()
        // replace removes whatever fragment is in the container before adding the new one under
        // the given tag.
        transaction.replace(R.id.mainFragment, fragment, tag)
        // The entry is named after the tag; without popEnabled, Back cannot return to the replaced
        // fragment through this transaction.
        if (popEnabled) {
            transaction.addToBackStack(tag)
        }
        try {
            // commitAllowingStateLoss lets the commit go through after state was saved, at the
            // cost of possibly losing it on restore. executePendingTransactions runs it at once,
            // so mainFragment returns the new fragment when this method returns.
            transaction.commitAllowingStateLoss()
            supportFragmentManager.executePendingTransactions()
        } catch (ex: IllegalStateException) {
            AlLog.wtf(ex, "ADDING MAIN FRAGMENT FAILED! ===> Activity in a state where it cannot add fragments")
            AlLog.e(ex)
        }

        if (popEnabled) {
            logFragmentBackStack("After addMainFragment w/ popEnabled")
        } else {
            logFragmentBackStack("After addMainFragment w/o popEnabled")
        }
    }

    /**
     * Checks if a network is available or not.
     * Note that there are two methods to use.  One also shows the dialog.
     *
     * @return true if network is available
     */
    val isNetworkAvailable: Boolean
        get() = isNetworkAvailable(true)

    /**
     * checks if a network is available
     *
     * @param showError if true show the dialog
     * @return true on success
     */
    fun isNetworkAvailable(showError: Boolean = true): Boolean {
        if (!NetworkUtility.isNetworkAvailable(this)) {
            if (showError) {
                // Goes through showError, so an open spinner is dismissed before the no-internet
                // web exception dialog appears.
                showError(WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION))
            }
            return false
        }
        return true
    }

    fun notifySiteChanged(e: Exception?) {
        // The exception is always wrapped in SharableException, even when null, so receivers
        // always find the exception extra.
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(getIntentWithExceptionExtra(SITE_CHANGED_EVENT, e))
    }

    fun notifyFacilityUpdated(e: Exception?) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(getIntentWithExceptionExtra(FACILITY_UPDATED_EVENT, e))
    }

    fun notifySiteDeleted(e: Exception?) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(getIntentWithExceptionExtra(SITE_DELETED_EVENT, e))
    }

    fun notifyNewSiteCreated(e: Exception?) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(getIntentWithExceptionExtra(NEW_SITE_CREATED_EVENT, e))
    }

    /**
     * Same wrapping as the other events; the site list is put into the bundle even when null.
     */
    fun notifyGetSitesList(siteList: ArrayList<Account>?, e: Exception?) {
        val intent = Intent(SHOW_SITE_LIST_EVENT)
        val bundle = Bundle()
        bundle.putSerializable(KEY_EXCEPTION_EXTRA, SharableException(e))
        bundle.putParcelableArrayList(KEY_SITE_LIST_EXTRA, siteList)
        intent.putExtras(bundle)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Carries the facility as a Parcelable next to the wrapped exception.
     */
    fun notifyGetFacility(facility: Facility?, e: Exception?) {
        val intent = Intent(GET_FACILITY_EVENT)
        val bundle = Bundle()
        bundle.putSerializable(KEY_EXCEPTION_EXTRA, SharableException(e))
        bundle.putParcelable(KEY_FACILITY_EXTRA, facility)
        intent.putExtras(bundle)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Every action requires the account extra; each branch also requires its own facility extra,
     * and a missing extra throws at the !! operator. Each branch puts its settings fragment on the
     * back stack under its FragmentTags tag.
     */
    val navigation = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val account = intent.getParcelableExtra<Account>(KEY_ACCOUNT_EXTRA)
            val action = intent.action
            when (action) {
                NAVIGATE_TO_SITE_DEVICE_DEFAULTS -> {
                    val facilityId = intent.getStringExtra(KEY_FACILITY_ID_EXTRA)
                    val fragment = SiteDeviceDefaultsFragment2.newInstance(account!!, facilityId!!)
                    addMainFragment(fragment, FragmentTags.SITE_DEVICE_SETTINGS.tag, true)
                }
                NAVIGATE_TO_HOST_CONFIG -> {
                    // Host configuration takes the whole Facility parcelable, while the other two
                    // screens take only the facility id.
                    val facility = intent.getParcelableExtra<Facility>(KEY_FACILITY_EXTRA)
                    val fragment = HostConfigurationFragment2.newInstance(account!!.isActiveAccount, facility!!)
                    addMainFragment(fragment, FragmentTags.HOST_CONFIGURATION.tag, true)
                }
                NAVIGATE_TO_READER_SETTINGS -> {
                    val fragment = SiteReaderSettingsFragment2.newInstance(account!!, intent.getStringExtra(KEY_FACILITY_ID_EXTRA)!!)
                    addMainFragment(fragment, FragmentTags.SITE_READER_SETTINGS.tag, true)
                }
            }
        }
    }

    override fun onDestroy() {
        AlLog.d("***************************Unregistering Broadcasts in %s***************************", localClassName)
        // Receivers from registerForBroadcast are released here, while the onStart receivers are
        // released in onStop.
        unregisterReceivers()

        fragmentHandler.clear()
        // Disposes the subscriptions before the activity is torn down.
        compositeDisposable.clear()

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An activity launched by the launcher (MAIN with CATEGORY_LAUNCHER) into a task that
        // already has an activity below it finishes at once, so the existing task is shown
        // unchanged.
        if (!isTaskRoot) {
            val intent = intent
            val intentAction = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null
                    && intentAction == Intent.ACTION_MAIN) {
                finish()
                // Returning skips the rest of setup for the finished activity.
                return
            }
        }

        if (this@BaseActivity.intent != null
                && this@BaseActivity.intent.action != null
                && this@BaseActivity.intent.action == Intent.ACTION_APP_ERROR) {
            // An APP_ERROR launch logs the restart exception text carried in the intent.
            AlLog.e(this@BaseActivity.intent.getStringExtra("MainActivity.EXCEPTION_RESTART"))
        }

        try {

            // Portrait is forced when allow_landscape is false; if the resource is missing, the
            // orientation is left as it is.
            if (!resources.getBoolean(R.bool.allow_landscape)) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } catch (nfe: Resources.NotFoundException) {
            // Don't care
        }

        // Logs the stack through newFragmentHandler after every back stack change.
        supportFragmentManager.addOnBackStackChangedListener { newFragmentHandler.logFragmentStackEntries(supportFragmentManager) }

    }

    public override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        AlLog.d("***************************Registering Broadcasts in %s***************************", localClassName)
        // Runs after onCreate and onStart, so subclass receivers are registered once the activity
        // has been set up.
        registerForBroadcast()
    }

    override fun onStart() {
        super.onStart()

        //Setup to listen to engage Managed site
        val siteFilter = IntentFilter()
        // Both receivers are registered on every start and unregistered on every stop, so the
        // registrations stay paired.
        siteFilter.addAction(SET_SITE_TYPE_ENGAGE_TYPE)
        LocalBroadcastManager.getInstance(this).registerReceiver(engageSiteManager, siteFilter)
        val deviceFilter = IntentFilter()
        deviceFilter.addAction(NAVIGATE_TO_SITE_DEVICE_DEFAULTS)
        deviceFilter.addAction(NAVIGATE_TO_HOST_CONFIG)
        deviceFilter.addAction(NAVIGATE_TO_READER_SETTINGS)
        LocalBroadcastManager.getInstance(this).registerReceiver(navigation, deviceFilter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(engageSiteManager)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(navigation)
    }

    /**
     * Utility to pop fragments back to a certain tag
     *
     * @param tag Desired fragment
     */

    fun popToFragment(tag: String?) {
        // Checks the current fragment's tag case-insensitively and pops one entry at a time until
        // it matches or the back stack is empty. Example: with stack A, B, C showing C and target
        // "a", C and B are popped and the loop returns at A. A non-matching tag empties the back
        // stack. A container with no fragment throws at the !! operator.
        var target: Fragment?
        do {
            target = mainFragment!!
            AlLog.i("popToFragment: %s ", target.tag)
            if (target.tag != null && target.tag.equals(tag, ignoreCase = true)) {
                return
            }
            supportFragmentManager.popBackStackImmediate()
        } while (supportFragmentManager.backStackEntryCount > 0)

    }

    /**
     * Replaces the message for wifi error code 10 on sites that are Engage managed
     */
    fun updateWifiErrorMessage(errorCode: Int, message: String?): String? {
        // Only code 10 on an engage-managed site gets the fixed text; every other case returns the
        // given message, null included.
        return if (errorCode == 10 && !AlAccountSettings.isNonEngageManaged())
            "Failed to connect to host server.  Confirm the Wi-Fi network is connected to the internet and try again. (ref. code 10)"
        else message
    }

    /**
     * Returns the firmware failure title for wifi error codes 50 and 51, the generic error title otherwise
     */
    fun updateWifiErrorTitle(errorCode: Int): String {
        val title = getString(com.telmetia.stingray.R.string.generic_error)
        // Codes 50 and 51 get the firmware-failure title; any other code gets the generic error
        // title.
        return if (errorCode == 50 || errorCode == 51) getString(com.telmetia.stingray.R.string.dialog_error_firmwareFailureTitle) else title
    }

    companion object {
        /**
         * Bundle keys shared by the senders and receivers of the local broadcasts and navigation
         * intents.
         */
        const val KEY_EXCEPTION_EXTRA = "key.exception.extra"
        const val KEY_SITE_LIST_EXTRA = "key.site.list.extra"
        const val KEY_FACILITY_EXTRA = "key.facility.extra"
        const val KEY_FACILITY_ID_EXTRA = "key.facility.id.extra"
        const val KEY_ACCOUNT_EXTRA = "key.account.extra"
        const val KEY_SITE_REFRESH_EXTRA = "key.site.refresh.extra"
        // Broadcast/Local broadcast actions
        const val SITE_CHANGED_EVENT = "site.changed.event"
        const val SITE_DELETED_EVENT = "site.deleted.event"
        const val NEW_SITE_CREATED_EVENT = "new.site.created.event"
        const val SHOW_SITE_LIST_EVENT = "show.site.list.event"
        const val GET_FACILITY_EVENT = "get.facility.event"
        const val SET_SITE_TYPE_ENGAGE_TYPE = "set.site.engage.managed.type"
        const val GET_TOKEN_EVENT = "get.token.event"
        const val ACCOUNT_DELETED = "account deleted"
        const val FACILITY_UPDATED_EVENT = "facility.updated.event"
        const val NAVIGATE_TO_SITE_DEVICE_DEFAULTS = "navigate.site.device.default"
        const val NAVIGATE_TO_HOST_CONFIG = "navigate.host.config"
        const val NAVIGATE_TO_READER_SETTINGS = "navigate.reader.settings"

        // Global Variables
        const val PSWRD = "PassWord"
        const val USERNAME = "UserName"
        @JvmField
        var bleScanTime = 10

        @JvmStatic
        fun getIntentWithExceptionExtra(intentAction: String, e: Exception?): Intent {
            val intent = Intent(intentAction)
            val bundle = Bundle()
            bundle.putSerializable(KEY_EXCEPTION_EXTRA, SharableException(e))
            intent.putExtras(bundle)
            return intent
        }
    }
}
