/*
 * Gives drawer screens a shared base: it builds the navigation drawer and toolbar toggle, hosts
 * detail fragments in R.id.mainFragment, and routes drawer picks to other activities. Changing
 * site is a callback chain through SitesController: changeSite, then onSiteChanged, then getToken,
 * then onGetToken. From there it either refreshes the app or, for a non-operator whose site has no
 * type, shows a site type dialog; saving it calls updateFacility, and onFacilityUpdated requests
 * the token again. The isChangeSite flag carries that state across the callbacks. getAppToken
 * fetches the app token and temp key once phone state permission is granted, and local broadcasts
 * received between onStart and onStop trigger a refresh or the site type dialog.
 */
package com.telmetia.stingray

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Base64
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ListView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.auth.data.TokenResult
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.site.data.Facility
import com.telmetia.orcalib.site.data.NewSite
import com.telmetia.orcalib.site.domain.FacilityService
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.common.exception.SharableException
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.DrawerBuilder
import com.telmetia.stingray.common.utility.Installation
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.ui.IDrawerEnable
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.myteam.MyTeamWebActivity2
import com.telmetia.stingray.site.domain.SitesController
import com.telmetia.stingray.user.MyAccountWebActivity
import com.telmetia.stingray.user.UserActivity
import com.telmetia.stingray.user.ui.CredentialDetailFragment2
import com.telmetia.webtransport.exception.WebException
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import com.mikepenz.materialdrawer.AccountHeader
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.model.ProfileDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem

import io.reactivex.android.schedulers.AndroidSchedulers

import javax.net.ssl.SSLPeerUnverifiedException

/**
 * A class that contains base functionality to all the drawer activities
 */

abstract class BaseDrawerActivity : BaseActivity(),
    SitesController.SitesListener, SitesController.TokenListener, IDrawerEnable
{

    // Plain string keys. The last two are local broadcast actions that onStart registers and the
    // receiver dispatches on.
    companion object
    {
        const val LOCK_EXTRA = "LockExtra"
        const val OPERATOR_EXTRA = "OperatorExtra"
        const val USER_EXTRA = "UserExtra"
        const val PSWRD_EXTRA = "PasswordExtra"
        const val TEMP_KEY_EXTRA = "TempKeyExtra"
        const val BLE_LOCK_EXTRA = "BleLockExtra"
        const val LOCK_BLE_OPERATION_EXTRA = "LockBleOperationExtra"
        const val LOCK_BLE_STATE_EXTRA = "LockBleStateExtra"
        const val CREDENTIAL_LIST_EXTRA = "CredentialListExtra"
        const val CURRENT_SSID_EXTRA = "SSIDExtra"
        const val READ_GATEWAY_CONFIG_EXTRA = "ReadGatewayConfigExtra"

        const val REFRESH_APP_AFTER_SITE_CHANGE = "refresh.app.after.site.change"
        const val SHOW_SITE_TYPE_SPINNER_DIALOG = "show.site.type.spinner.dialog"
    }

    var tryConnect=false
    // Set true by onSiteChanged and cleared by onGetToken when no site type is needed. While it is
    // true, onSiteTypeSaveClicked saves the type and onFacilityUpdated goes on to the token.
    var isChangeSite= false

    // A subclass must assign this before calling setupDrawer or enablesDrawer, because both use
    // it.
    lateinit var mDrawerLayout: DrawerLayout
    lateinit var mDrawerList: ListView
    // Stays null until setupDrawer runs with a profile. onOptionsItemSelected dereferences it with
    // !!.
    var mDrawerToggle: ActionBarDrawerToggle? = null
    // Assigned only when setupDrawer finds a profile. openDrawer, the toolbar click and Back on an
    // empty stack all read it.
    lateinit var drawer: Drawer

    var mTitle: CharSequence? = null
    var mActiveFacility: Facility? = null
    // The drawer item clicked most recently. positiveDisconnectListener replays it after
    // disconnecting, so a click must have happened first.
    var itemClicked:IDrawerItem<*, *>?=null
    // When true, a token success calls updateTempKey and connect instead of showing a toast. Both
    // result paths reset it.
    var isSilentTokenRefresh=false


    @JvmField
    val fragmentManager = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            if (intent.action!!.contains(REFRESH_APP_AFTER_SITE_CHANGE)) {
                refreshAppAfterSiteChange()

            } else if (intent.action!!.contains(SHOW_SITE_TYPE_SPINNER_DIALOG)) {
                showSiteTypeSpinnerDialog()
            }
        }
    }

    // Disconnects in a way that depends on the screen, then navigates to the remembered drawer
    // item. When the shown fragment is CredentialDetailFragment2, this activity is cast to
    // UserActivity.
    var positiveDisconnectListener= DialogInterface.OnClickListener { _, _ ->
        if (detailFragment is CredentialDetailFragment2) {
            (this as UserActivity).disconnectBLE()

        } else if(this is ListDevicesActivity){
            disconnectNavigateAway()
        } else {
            AlLog.w("Not a BLEActivity,so no disconnection needed")
        }
        drawerActivated(itemClicked!!)
    }

    // Pops asynchronously. popStackFragment skips the pop once state is saved.
    var popStackClickListener = DialogInterface.OnClickListener { _, _ -> popStackFragment() }


    // Hook that runs during a silent token refresh with the newly stored temp key, just before
    // connect.
    open fun updateTempKey(tempKeyBytes: ByteArray?) {
        AlLog.i("Update Key")
    }

    // Hook that startActivity(Class) calls when the requested activity is already this one.
    open fun popToMainFragment() { }

    // Hook that runs after a silent token refresh has stored new keys.
    open fun connect()
    {
        AlLog.i("Try Connect again")
    }

    // Sets the toolbar as the action bar every time, but builds the drawer and toggle only when a
    // profile exists. The item listener returns false, so the drawer library keeps its default
    // handling after routing. The account listener returns true to consume the event.
    fun setupDrawer() {
        mTitle = title

        val mToolbar = findViewById<Toolbar>(R.id.app_toolbar_id)
        setSupportActionBar(mToolbar)

        if (EngageApplication.getProfile() != null) {
            drawer = DrawerBuilder.createDrawer(
                this,
                Drawer.OnDrawerItemClickListener { _, _, drawerItem ->
                    itemClicked = drawerItem
                    drawerActivated(drawerItem)
                    false
                },
                Drawer.OnDrawerNavigationListener { false },
                AccountHeader.OnAccountHeaderListener { _, profile, _ ->
                    for (account in EngageApplication.getProfile()!!.account) {
                        // Finds the account whose activationLink equals the tapped profile's tag
                        // and changes to that site. Only the first match is used.
                        if ((profile as ProfileDrawerItem).tag == account.activationLink) {
                            changeSite(account)
                            break
                        }
                    }
                    // The event is consumed
                    true
                },
                AccountHeader.OnAccountHeaderSelectionViewClickListener { _, _ -> false }
            )

            mDrawerToggle = object : ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                mToolbar,
                R.string.ui_drawerOpen,
                R.string.ui_drawerClose
            ) {
                override fun onDrawerOpened(drawerView: View) {
                    super.onDrawerOpened(drawerView)

                    // The preferences file and the key share one name. The hint shows while the
                    // app is installed from an update and the key is unset. The key is then saved,
                    // so the hint appears once.
                    val mPrefs: SharedPreferences = getSharedPreferences("FeatureTutorialHelpTab", Context.MODE_PRIVATE)
                    if (isInstalledFromUpdate() && !mPrefs.getBoolean(
                            "FeatureTutorialHelpTab",
                            false
                        )
                    ) {

                        // Takes the drawer's third child, then that child's second child, then its
                        // icon. The safe calls give null if the layout does not have that shape.
                        val view: View? = (((drawerView as ViewGroup?)?.getChildAt(2) as ViewGroup?)?.getChildAt(
                            1
                        )
                            ?.findViewById<View>(R.id.icon))

                        TapTargetView.showFor(
                            this@BaseDrawerActivity,
                            TapTarget.forView(
                                view,
                                getString(R.string.ui_notifynewhelpmenu_title),
                                getString(R.string.ui_notifynewhelpmenu_note)
                            )
                        )
                        mPrefs.edit().putBoolean("FeatureTutorialHelpTab", true).apply()
                    }
                }
            }

            // Toggles the drawer the same way openDrawer does.
            mToolbar?.setNavigationOnClickListener {
                if (drawer.isDrawerOpen) {
                    drawer.closeDrawer()
                } else {
                    drawer.openDrawer()
                }
            }

            // The toggle follows the drawer's slides from here on. Its indicator is synced in
            // onPostCreate.
            mDrawerLayout.addDrawerListener(mDrawerToggle!!)
        }
    }

    // Does nothing for a null fragment, a fragment already added, or an activity that is finishing
    // or destroyed. It replaces the container's content. The transaction always goes on the back
    // stack; when addToBackStack is false it is only left unnamed. ctx is used only in the log
    // line.
    fun addDetailFragment(
        fragment: Fragment?,
        tagName: String?,
        ctx: String? = "Passthrough",
        useAnim: Boolean = false,
        addToBackStack: Boolean = true
    ) {
        fragment ?: return

        if (fragment.isAdded || isFinishing || isDestroyed) {
            return
        }
        invalidateOptionsMenu()

        AlLog.d("Pane Mgmt: addDetailFrag: Fragment = %s; TAG = %s; Context = %s", fragment, tagName, ctx)

        val ft = supportFragmentManager.beginTransaction()
        if (useAnim)
            // Only an enter animation is set; 0 means no exit animation.
            ft.setCustomAnimations(R.anim.slide_in_right, 0)

        ft.replace(R.id.mainFragment, fragment, tagName)
            .addToBackStack(if (addToBackStack) tagName else null)

        // Commit from the back of the main thread queue
        Handler().post {
            try {
                // The commit runs later from the main thread queue. If state was saved by then, it
                // throws IllegalStateException, which is logged, and the fragment is not shown.
                ft.commit()
            } catch (ex: IllegalStateException) {
                AlLog.wtf(ex, "ADDING FRAGMENTS FAILED! ===> Activity in a state where it cannot add fragments")
            }
        }
    }

    // Locks the drawer closed or unlocks it, and hides or shows the indicator to match.
    override fun enablesDrawer(enable: Boolean)
    {
        if (enable)
        {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        } else
        {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
        setDrawerIndicator(enable)
    }

    fun setDrawerIndicator(enable: Boolean) {
        // Does nothing before setupDrawer has created the toggle.
        mDrawerToggle?.isDrawerIndicatorEnabled = enable
    }

    // These overloads pass "Passthrough" as the log context and always add to the back stack.
    fun addDetailFragment(fragment: Fragment?, fragmentTag: String?, useAnim: Boolean) {
        addDetailFragment(fragment, fragmentTag, "Passthrough", useAnim, true)
    }

    fun addDetailFragment(fragment: Fragment?, fragmentTag: String?) {
        addDetailFragment(fragment, fragmentTag, "Passthrough", false, true)
    }

    fun addDetailFragment(fragment: Fragment?, fragmentTag: String?, context: String?) {
        addDetailFragment(fragment, fragmentTag, context, false, true)
    }

    // With no action bar, neither mTitle nor the title changes.
    fun setTitle(title: String) {
        if (supportActionBar != null) {
            mTitle = title
            supportActionBar!!.title = mTitle
        }
    }

    // Toggles instead of only opening. onBackPressed uses it when the back stack is empty.
    fun openDrawer() {
        if (drawer.isDrawerOpen) {
            drawer.closeDrawer()
        } else {
            drawer.openDrawer()
        }
    }

    // Records the item in DrawerBuilder.drawerId, then compares its tag's string with each
    // resource label, ignoring case. The first match decides the target. For example, a tag equal
    // to ui_drawerItemDevices in other letter case opens ListDevicesActivity. A tag that matches
    // no label does nothing.
    fun drawerActivated(drawerId: IDrawerItem<*, *>) {
        DrawerBuilder.drawerId=drawerId
        if (drawerId.tag.toString().equals(resources.getString(R.string.ui_drawerItemManageUsers), true)) {
            startActivity(UserActivity::class.java)
        } else if (drawerId.tag.toString().equals(resources.getString(R.string.ui_drawerItemDevices), true)) {
            startActivity(ListDevicesActivity::class.java)
        } else  if (drawerId.tag.toString().equals(resources.getString(R.string.ui_drawerItemManageMyAccount), true)) {
            startActivity(MyAccountWebActivity::class.java)
        } else if (drawerId.tag.toString().equals(resources.getString(R.string.ui_drawerItemManageMyTeam), true)) {
            startActivity(MyTeamWebActivity2::class.java)
        } else if (drawerId.tag.toString().equals(resources.getString(R.string.ui_drawerItemAboutEngage), true)) {
            startActivity(HelpActivity::class.java)
        } else if (drawerId.tag.toString().equals(resources.getString(R.string.ui_drawerItemSitesHome), true)) {
            startActivity(SitesHomeActivity::class.java)
        }
    }

    //Starts the given activity, or returns to the main fragment if it is already this one
    fun startActivity(activity: Class<*>) {
        // isInstance also matches subclasses. Finishing after the start keeps a single drawer
        // activity on the task.
        if (!activity.isInstance(this)) {
            startActivity(Intent(this@BaseDrawerActivity, activity))
            finish()
        } else {
            popToMainFragment()
        }
    }

    // Acts only during a site change. A null or empty value shows an error whose button reopens
    // the spinner. Otherwise the type is set on the active facility and updateFacility is called,
    // with the result arriving in onFacilityUpdated.
    open fun onSiteTypeSaveClicked(lookupModel: LookupModel?) {
        if(isChangeSite) {
            if (lookupModel == null || lookupModel.value.isEmpty()) {
                DialogUtility.showError(
                    this, getString(R.string.generic_error),
                    getString(R.string.error_invalidSiteType),
                    DialogInterface.OnClickListener { _, _ -> showSiteTypeSpinnerDialog() }
                )
            } else {
                AlLog.d("Selected Site type is : %s", lookupModel.key)
                val facility = EngageApplication.getActiveFacility()
                // Requires an active facility; the !! throws if there is none.
                facility!!.siteType = lookupModel.value
                setProgress()
                SitesController.getInstance().updateFacility(this, this, facility, true)
            }
        }
    }

    // Clears the drawer selection, then finishes and opens ListDevicesActivity. The startActivity
    // override also unregisters receivers.
    open fun refreshAppAfterSiteChange() {
        val intent = Intent(this@BaseDrawerActivity, ListDevicesActivity::class.java)
        DrawerBuilder.drawerId=null
        finish()
        startActivity(intent)
    }

    // Loads the SITE_TYPE lookups and shows the spinner on the main thread. The subscription is
    // kept in compositeDisposable.
    fun showSiteTypeSpinnerDialog() {
        compositeDisposable.add(LookupManager.getInstance().getLookups(LookUpType.SITE_TYPE)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ lookUpModelList -> ScreenManager.showSiteTypeSpinnerDialog(this, lookUpModelList) },
                { throwable -> DialogUtility.showError(this, throwable as Exception) }))
    }

    // The result arrives in onSiteChanged (which sets isChangeSite, so a later site type save
    // applies), then getToken, then onGetToken.
    fun changeSite(upcomingProfile: Account) {
        // Shows progress and clears the drawer selection before the request is sent.
        setProgress()
        DrawerBuilder.drawerId=null
        SitesController.getInstance().changeSite(this, this, upcomingProfile)
    }

    fun refreshAppToken() {
        AlLog.i("Update refreshAppToken")
        // The flag routes the success path to updateTempKey and connect.
        isSilentTokenRefresh = true
        getAppToken()
    }

    // Needs READ_PHONE_STATE. If it is missing, a dialog's button requests it with code 1, and
    // onRequestPermissionsResult calls back in once it is granted. Without a network nothing is
    // fetched. In both of those cases isSilentTokenRefresh keeps its value.
    fun getAppToken() {
        val appPermissionsList = ArrayList<String>()
        val retval: Boolean

        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            appPermissionsList.add(Manifest.permission.READ_PHONE_STATE)
        }

        retval = if (!appPermissionsList.isEmpty()) {
            DialogUtility.showInformationDialog(
                this,
                this.resources.getString(R.string.dialog_permission_requestTitle),
                this.resources.getString(R.string.dialog_permission_phoneMessage),
                DialogInterface.OnClickListener { _, _ ->
                    requestPermissions(appPermissionsList.toTypedArray(), 1)
                }
            )
            false
        } else {
            true
        }
        if (retval) {
            if (isNetworkAvailable()) {
                // The request is keyed by Installation's unique id for this install.
                compositeDisposable.add(FacilityService.getToken(Installation.getUniqueId(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { token ->
                            AlLog.d("Received tempKey and appToken")
                            // Empty values are only logged; they are still decoded and stored
                            // below.
                            if (TextUtils.isEmpty(token.payload) || TextUtils.isEmpty(token.tempKey)) {
                                AlLog.d("Problem with get Tokens. Token payload or Token temp key was empty")
                            }
                            // Both values arrive as Base64 text and are stored as decoded bytes.
                            EngageApplication.setAppToken(Base64.decode(token.payload, Base64.DEFAULT))
                            EngageApplication.setTempKey(Base64.decode(token.tempKey, Base64.DEFAULT))
                            if (isSilentTokenRefresh) {
                                updateTempKey(EngageApplication.getTempKey())
                                isSilentTokenRefresh = false
                                connect()
                            } else {
                                dismissProgress()
                                Toast.makeText(
                                    applicationContext,
                                    R.string.ui_RefreshedToken,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        },
                        { throwable ->
                            dismissProgress()
                            // Errors are shown only for a silent refresh or an SSL peer failure.
                            // Other failures in a visible refresh just dismiss progress.
                            if (isSilentTokenRefresh || throwable is SSLPeerUnverifiedException) {
                                showError(throwable)
                            }
                            isSilentTokenRefresh = false
                        }
                    ))
            }
        }
    }

    // Callback Methods
    override fun onGetToken(token: TokenResult?, e: Exception?)
    {
        // A WebException goes to showWebException; any other error goes to an error dialog. Both
        // stop the flow.
        dismissProgress()
        if (e != null)
        {
            if (e is WebException) {
                showWebException(e)
                return
            }
            DialogUtility.showError(this, e)
            return
        }

        mActiveFacility=EngageApplication.getActiveFacility()

        val profile = EngageApplication.getProfile()
        // For non-operators without a site type, fetch the site types so one can be chosen
        if (profile != null && !profile.isOperator && (mActiveFacility==null || mActiveFacility?.siteType.isNullOrEmpty())) {
            // isChangeSite stays true here, so the type picked in the dialog is saved by
            // onSiteTypeSaveClicked.
            val disposable = LookupManager.getInstance().getLookups(LookUpType.SITE_TYPE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { lookUpModelList -> ScreenManager.showSiteTypeSpinnerDialog(this, lookUpModelList) },
                    { throwable -> DialogUtility.showError(this, throwable as Exception) }
                )
            compositeDisposable.add(disposable)
        } else {
            // No site type is needed, so the site change ends here.
            isChangeSite=false
            refreshAppAfterSiteChange()
        }
    }

    // No handling is done here.
    override fun onGetActiveFacility(facility: Facility?, e: Exception?) { }

    // Passes the result on as a local "get.facility.event" broadcast. The exception is always
    // wrapped in SharableException, even when it is null.
    override fun onGetFacility(facility: Facility?, e: Exception?) {

        val intent = Intent("get.facility.event")

        val extra = Bundle()
        extra.putSerializable("key.exception.extra", SharableException(e))
        extra.putParcelable("key.facility.extra", facility)
        intent.putExtras(extra)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onNewSiteCreated(site: NewSite?, e: Exception?) {
        notifyNewSiteCreated(e)
    }

    // Any other result, including a failed save during a site change, goes to
    // notifyFacilityUpdated.
    override fun onFacilityUpdated(facility: Facility?, e: Exception?) {
        // A site type saved during a site change goes on to the token, as the change does.
        if (isChangeSite && e == null) SitesController.getInstance().getToken(this, this) else notifyFacilityUpdated(e)
    }

    override fun onGetSitesList(siteList: ArrayList<Account>?, e: Exception?) {
        notifyGetSitesList(siteList, e)
    }

    // The facility is stored even when e is set.
    override fun onSiteChanged(facility: Facility?, e: Exception?) {
        mActiveFacility=facility
        if (e != null) {
            if (e is WebException) {
                showWebException(e)
                return
            }
            DialogUtility.showError(this, e)
            return
        }
        isChangeSite=true
        SitesController.getInstance().getToken(this,this)
    }

    override fun onSiteDeleted(e: Exception?) {
        notifySiteDeleted(e)
    }

    // A window feature has to be requested before content is set, so it comes before
    // super.onCreate. Failures are logged and do not stop creation.
    override fun onCreate(savedInstanceState: Bundle?) {

        try {
            supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS)
        } catch (e: Exception) {
            AlLog.e("onCreate Exception in requesting for Window")
            AlLog.e(e)
        }

        super.onCreate(savedInstanceState)
        invalidateOptionsMenu()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    // Every handler is asked in turn. The result is true if any handler consumed Back, and false
    // when there are none.
    override fun handleFragmentOnBackPress(): Boolean {
        var handled = false
        for (handler in fragmentHandler) {
            // handler.onBackPressed() is evaluated first, so every handler runs even after one has
            // consumed Back.
            handled = handler.onBackPressed() || handled
        }
        return handled
    }

    // With an empty back stack, Back toggles the drawer instead of leaving. Otherwise the handlers
    // run first, and a pop happens only if none of them consumed Back. Any exception is logged.
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            openDrawer()
        } else {
            try {
                if (!handleFragmentOnBackPress()) {
                    AlLog.d("Pop Fragment")
                    popStackFragment()
                }
            }catch (ex:Exception){
                AlLog.w("POPPING FRAGMENTS FAILED! ===> Activity in a state where it cannot pop fragments")
                AlLog.e(ex)
            }
        }
    }

    // The fragment currently in the detail container, or null.
    open val detailFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.mainFragment)

    /**
     * Pop all Detail Fragments from the stack
     */
    fun popAllDetailFragments() {
        // The count is taken once. popBackStack is asynchronous, so each pass sees the same
        // fragment and queues one pop for each counted entry. An exception in one pass is logged,
        // and the loop goes on.
        val numFrags = supportFragmentManager.backStackEntryCount
        for (ii in 0 until numFrags) {
            try {
                val frag = detailFragment
                if (frag != null && frag.tag != null) {
                    AlLog.i("popAllDetailFragments: TAG = %s", frag.tag)
                }
                frag?.let {
                    supportFragmentManager.popBackStack()
                }
            } catch (e: Exception) {
                AlLog.e(e)
            }
        }
    }

    /**
     * Pops the back stack immediately, unless the state has already been saved
     */
    fun popStackFragmentImmediate() {
        // The boolean result of the immediate pop is not used.
        if(!supportFragmentManager.isStateSaved) {
            supportFragmentManager.popBackStackImmediate()
        }
    }

    fun popStackFragment() {
        if(!supportFragmentManager.isStateSaved)
            supportFragmentManager.popBackStack()
    }

    // Every Intent started from this activity first goes through unregisterReceivers.
    override fun startActivity(intent: Intent?) {
        unregisterReceivers()
        super.startActivity(intent)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncs the indicator with the drawer state after any restore.
        mDrawerToggle?.syncState()
    }

    override fun onStart() {
        super.onStart()
        // With no profile, an error dialog is shown whose button restarts MainActivity and
        // finishes this one. The receiver is still registered below.
        if (EngageApplication.getProfile() == null) {
            DialogUtility.showError(
                this, getString(R.string.generic_error),
                getString(R.string.ui_permission_error),
                DialogInterface.OnClickListener { _, _ ->
                    AlLog.wtf("Restart Main Activity due to NULL Engage App class")
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            )
        }

        // Registered on each start and unregistered in onStop, so broadcasts arrive only while the
        // activity is started.
        val filter = IntentFilter()
        filter.addAction(REFRESH_APP_AFTER_SITE_CHANGE)
        filter.addAction(SHOW_SITE_TYPE_SPINNER_DIALOG)

        LocalBroadcastManager.getInstance(this).registerReceiver(
            fragmentManager,
            filter
        )
    }

    override fun onStop()
    {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fragmentManager)
    }

    // A denied or empty result does nothing, so no token is fetched until getAppToken is called
    // again.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The only permission request made here is the one for the app token.
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            getAppToken()
        }
    }

    // The toggle gets the item first. The !! requires that setupDrawer created the toggle.
    override fun onOptionsItemSelected(item: MenuItem) =
        mDrawerToggle!!.onOptionsItemSelected(item) || super.onOptionsItemSelected(item)

    // These sync and connection callbacks do nothing here. Subclasses can override them.
    override fun connectSync() { }

    override fun connectingServer() { }

    override fun connectingSync() { }

    override fun downloadingDatabase() { }

    override fun hmacFailed() { }

    override fun syncFailed(cause: String?) { }

    override fun syncSuccessful() { }

    override fun syncSuccessfulAuditFailed() { }

    override fun updatingBle() { }

}
