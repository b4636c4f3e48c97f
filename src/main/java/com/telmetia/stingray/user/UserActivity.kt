/*
 * Runs the user-management screen. It hosts the user list and detail fragments, scans for nearby
 * BLE readers that belong to the current site, connects to one to capture a credential, and sends
 * a user's device access and schedule to the web. Fragments reach it through LocalBroadcastManager
 * intents handled by broadcastReceiver and through fragment results set up in onCreate, and it
 * answers with broadcasts such as END_SCAN_DEVICES_EVENT and UPDATE_CREDENTIAL_EVENT. The BLE flow
 * goes from startReaderScan through onReaderDeviceFound and onBleConnectSelected to onConnected,
 * which subscribes for credentials. mState records the stage reached, so onDisconnected can decide
 * whether to retry, warn or go back, and currentAlBleDevice and timer are shared by all of these
 * callbacks.
 */
package com.telmetia.stingray.user

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telmetia.blecore.BleEngageScanner
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.core.exception.BleException
import com.telmetia.core.scanning.BleScanner
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.user.data.Credential
import com.telmetia.orcalib.user.data.ListItem
import com.telmetia.orcalib.user.data.User
import com.telmetia.orcalib.user.data.UserSchedule
import com.telmetia.orcalib.user.data.access.AccessResponse
import com.telmetia.orcalib.user.domain.AccessService
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.BaseDrawerActivity
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.data.DeviceListModel
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.common.ui.IFABClickListener
import com.telmetia.stingray.common.utility.BluetoothUtility
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.FragmentTransition
import com.telmetia.stingray.common.utility.Installation
import com.telmetia.stingray.common.utility.LocationUtility
import com.telmetia.stingray.common.utility.VersionUtility
import com.telmetia.stingray.databinding.GeneralActivityBinding
import com.telmetia.stingray.device.ui.DevicesToUserAccessFragment2
import com.telmetia.stingray.user.ui.CredentialDetailFragment2
import com.telmetia.stingray.user.ui.ReaderListFragment2
import com.telmetia.stingray.user.ui.UserDetailFragment2
import com.telmetia.stingray.user.ui.UsersListFragment
import com.telmetia.webtransport.exception.WebException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import java.util.Timer
import java.util.TimerTask

/**
 * Listens for scan events and found readers from the scanner it creates in onCreate, but it only
 * registers for connect and credential events in onBleConnectSelected, just before it opens a
 * connection.
 */
class UserActivity : BaseDrawerActivity(), AlBleDevice.BleCredentialListener, AlBleDevice.BleConnectListener,
        BleScanner.BleScanListener, BleEngageScanner.BleScanReaderDevicesListener, IFABClickListener {

    // Lock list for the current site
    private var webLocks: ArrayList<AlWebDevice>? = null

    /**
     * Devices assigned to currentUser, sorted by updateUserLock and sent out with INIT_USER_EVENT.
     */
    private var devices: ArrayList<AlWebDevice>? = null

    /**
     * Set by setUser, by the INIT_USER_EVENT and ADD_CREDENTIAL_EVENT broadcasts and by
     * onUserLockListSelected, and restored from saved state under "UserExtra". onConnected
     * dereferences it with !!, so it must be set before a reader connection succeeds.
     */
    private var currentUser: User? = null

    /**
     * Only kept across recreation, saved and restored under "CredentialListExtra".
     */
    private var creds: ArrayList<Credential>? = null

    /**
     * Created in onCreate, so the null checks cover calls made before that point.
     */
    private var mBleScanner: BleEngageScanner? = null

    /**
     * Only kept across recreation, under LOCK_EXTRA.
     */
    private var currentLock: AlWebDevice? = null
    /**
     * Reader being connected or already connected. It is set in onBleConnectSelected and
     * onConnected and cleared once a credential is read. While it is non-null, a back press on the
     * credential screen asks before disconnecting.
     */
    var currentAlBleDevice: AlBleDevice? = null
    private var composite: CompositeDisposable? = null

    /**
     * Counts reconnect attempts made by onDisconnected while in CONNECTING. It is reset to 0 when
     * a connection succeeds or when the attempts are given up.
     */
    private var connectCounter = 0

    /**
     * Stage of the reader connection. onDisconnected branches on it, so each path sets it before
     * it triggers a disconnect.
     */
    var mState: UserState? = null

    /**
     * Readers found in the current scan, with no duplicate serial numbers. It is emptied at each
     * startReaderScan, and CONNECT_DEVICE_EVENT picks an entry by its index, so that index must
     * match the list last broadcast to the fragment.
     */
    private var readers = ArrayList<AlBleDevice>()

    /**
     * Only checked for null, to decide whether the reader list is broadcast.
     */
    private var readerListFragment: ReaderListFragment2? = null

    /**
     * Holds the pending DisconnectTimeout. It is cancelled when a credential arrives, when a new
     * timeout is scheduled and in onDestroy.
     */
    var timer: Timer? = null

    /**
     * Receives the local broadcasts named in onStart, so it only reacts between onStart and
     * onStop.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                START_SCAN_DEVICES_EVENT -> startReaderScan()
                INIT_USER_EVENT -> {
                    val user = intent.getParcelableExtra<User>(KEY_USER_EXTRA)
                    setUser(user)
                }
                DISCONNECT_DEVICE_EVENT -> {
                    if (currentAlBleDevice != null) {
                        currentAlBleDevice?.disconnect()
                    }
                }
                CONNECT_DEVICE_EVENT -> {
                    // A missing position defaults to 0. Any index at or past the end of readers is
                    // ignored, so a stale tap after a rescan connects to nothing.
                    val position = intent.getIntExtra(KEY_DEVICE_POSITION_EXTRA, 0)
                    if (position < readers.size) {
                        val device = readers.getOrNull(position)
                        if (device != null) {
                            onBleConnectSelected(device)
                        }
                    }
                }
                ADD_CREDENTIAL_EVENT -> {
                    val user = intent.getParcelableExtra<User>(KEY_USER_EXTRA)
                    // Takes the first fragment in the manager as the reader list, so that later
                    // scan results are broadcast to it.
                    val fragment = supportFragmentManager.fragments[0] as ReaderListFragment2
                    setReaderFragment(fragment)
                    setUser(user)
                }
            }
        }
    }

    /**
     * Receives the result of the Bluetooth-enable request launched by turnOnBluetoothAndScan, and
     * scans only if the user accepted.
     */
    var startActivityIntent: ActivityResultLauncher<Intent> =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    mBleScanner?.turnOnAndScan(BaseActivity.bleScanTime)
                }
            }

    // Forward the scanned credential and disconnect from the reader.
    override fun onSubscribeCredentialMessage(device: AlBleDevice?, credentialBytes: ByteArray?, ex: BleException?) {
        // A disconnect error ends the flow with an error dialog. Every other case, including a
        // non-disconnect error, still broadcasts the bytes and disconnects.
        if (ex != null && ex.isDisconnected) {
            dismissProgress()
            DialogUtility.showError(this, getString(R.string.generic_error), ex.message)
            AlLog.e(ex)
        } else {
            if (credentialBytes == null) {
                DialogUtility.showError(this, getString(R.string.generic_error), ex?.message
                        ?: getString(R.string.generic_error))
            }

            // Set before the disconnect below, so that onDisconnected treats the drop as expected
            // and shows no "lock disconnected" notice.
            mState = UserState.CREDENTIAL_SCANNED
            val intent = Intent(UPDATE_CREDENTIAL_EVENT)
            intent.putExtra(KEY_CREDENTIAL_EXTRA, credentialBytes)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            // Stops DisconnectTimeout from firing after the credential has already been read.
            timer?.cancel()
            currentAlBleDevice?.disconnect()
            // Cleared so that a later back press no longer asks to disconnect.
            currentAlBleDevice = null
        }
    }

    /**
     * On success, and only while the credential screen is shown, tells the fragment it is
     * connected and starts a fresh 18 second timeout. The old timer is cancelled first, so only
     * one timeout is ever pending.
     */
    override fun onSubscribeCredential(alBleDevice: AlBleDevice, ex: BleException?) {
        if (ex != null && ex.isDisconnected) {
            dismissProgress()
            DialogUtility.showError(this, getString(R.string.generic_error), ex.message)
            AlLog.e(ex)
        } else {
            dismissProgress()
            invalidateOptionsMenu()
            if (this.detailFragment is CredentialDetailFragment2) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(CONNECTED_DEVICE_EVENT))
                timer?.cancel()
                timer = Timer()
                val timeout = DisconnectTimeout()
                timer?.schedule(timeout, 18000L)
            }
        }
    }

    /**
     * Credential disconnect timer. Disconnects the device if no credential was read within 18 seconds.
     */
    inner class DisconnectTimeout : TimerTask() {
        /**
         * Runs on the Timer's thread, so the state change and disconnect are posted to the UI
         * thread. CREDENTIAL_TIMEOUT is set before disconnect so that onDisconnected shows the
         * timeout dialog.
         */
        override fun run() {
            runOnUiThread {
                val device = currentAlBleDevice
                if (device != null && device.bleDevice != null && device.bleDevice!!.isConnected) {
                    mState = UserState.CREDENTIAL_TIMEOUT
                    device.disconnect()
                }
            }
        }
    }

    /**
     * Stores the reconnect request in tryConnect for connect() to read, then refreshes the app
     * token.
     */
    override fun refreshToken(tryConnect: Boolean) {
        this.tryConnect = tryConnect
        refreshAppToken()
    }

    /**
     * Shows the reconnect progress text only if a reconnect was requested and a reader is set. The
     * flag is cleared in every case, so each request is used at most once.
     */
    override fun connect() {
        if (tryConnect && currentAlBleDevice != null) {
            setProgress(getString(R.string.progress_reconnect))
        }
        tryConnect = false
    }

    // Subscribe to credentials after the BLE connection and show the credential screen.
    override fun onConnected(device: AlBleDevice?, ex: BleException?) {
        // Any error, not only a disconnect, stops here with an error dialog.
        if (ex != null) {
            dismissProgress()
            DialogUtility.showError(this, getString(R.string.generic_error), ex.message)
            AlLog.e(ex)
        } else {
            // Stops scanning and resets the retry counter, then subscribes with tempKey and pushes
            // the credential screen. isBackPressFromCredential is reset so that onDisconnected's
            // dialogs apply to this new session.
            mBleScanner?.stopScan()
            connectCounter = 0
            mState = UserState.CONNECTED_AND_STANDINGBY
            setProgress()
            val key = EngageApplication.tempKey
            currentAlBleDevice = device
            currentAlBleDevice?.subscribeCredential(key)
            val cardFragment = CredentialDetailFragment2.newInstance(newFragmentHandler, currentUser!!)
            isBackPressFromCredential = false
            this.addDetailFragment(cardFragment, FragmentTags.USER_NEW_CREDENTIAL_FRAG.toString())
        }
    }

    /**
     * Chooses the reaction by mState. While CONNECTING it retries, and otherwise it shows a
     * message that fits how the link ended.
     */
    override fun onDisconnected(device: AlBleDevice?, ex: BleException?) {
        val state = mState
        if (state == UserState.CONNECTING) {
            // Pre-increment makes two retries. The first drop gives 1 and the second gives 2, and
            // both reconnect, while the third gives 3 and gives up.
            if (++connectCounter <= 2) {
                setProgress(getString(R.string.progress_connecting_to_lock))
                currentAlBleDevice?.connect(EngageApplication.tempKey, Installation.getUniqueId(this).toByteArray(), EngageApplication.appToken)
            } else {
                dismissProgress()
                connectCounter = 0
                // Calls the base back press, which skips this class's override and its disconnect
                // prompt.
                super.onBackPressed()
                DialogUtility.showError(this, getString(R.string.ui_bleErrorConnectTitle),
                        getString(R.string.ui_bleErrorSubscribeCred))
            }
        } else if (state == UserState.DISCONNECTING) {
            dismissProgress()
            super.onBackPressed()
            DialogUtility.showConfirmationDialog(this, getString(R.string.generic_notice),
                    getString(R.string.ui_lockDisconnected), null)
            mState = UserState.DISCONNECTED
        } else if (state == UserState.CREDENTIAL_TIMEOUT && !isBackPressFromCredential) {
            dismissProgress()
            super.onBackPressed()
            DialogUtility.showConfirmationDialog(this, getString(R.string.dialog_credentialTimeout),
                    getString(R.string.ui_EmptyListCredentialsString), null)
        } else if (state != UserState.CREDENTIAL_SCANNED && state != UserState.DISCONNECTED
                && !isBackPressFromCredential && this.detailFragment is CredentialDetailFragment2) {
            dismissProgress()
            DialogUtility.showConfirmationDialog(this, getString(R.string.generic_notice),
                    getString(R.string.ui_lockDisconnected),
                    DialogInterface.OnClickListener { _, _ -> super@UserActivity.onBackPressed() })
        }
    }

    /**
     * ex.key selects the dialog. "bluetooth_disabled" offers to turn Bluetooth on, and
     * "locDisabled" is the key that startReaderScan and turnOnBluetoothAndScan build themselves
     * when location is off.
     */
    override fun onStartScan(ex: BleException?) {
        if (ex != null) {
            toggleRefreshIndicator(false)
            when (ex.key) {
                "bluetooth_disabled" -> {
                    DialogUtility.showPositiveNegativeDialog(this,
                            getString(R.string.ui_turnBluetoothOnTitle),
                            getString(R.string.ui_turnBluetoothOnMessage),
                            turnBluetoothOnListener, cancelTurnBluetoothOnListener)
                }
                "locDisabled" -> {
                    DialogUtility.showPositiveNegativeDialog(this,
                            getString(R.string.ui_turnLocationOnTitle),
                            ex.message + " " + getString(R.string.ui_turnLocationOnMessage),
                            turnLocationOnListener, null)
                }
                else -> {
                    DialogUtility.showError(this, getString(R.string.generic_error), ex.message)
                }
            }
            AlLog.e(ex)
        } else {
            // A null exception means the scan started, so both progress indicators turn on.
            setProgressBarIndeterminateVisibility(true)
            toggleRefreshIndicator(true)
        }
    }

    override fun onStopScan() {
        toggleRefreshIndicator(false)
    }

    /**
     * Keeps only readers found in the site's device list (deviceInSite non-null), with no
     * duplicate serial numbers. For example, with readers [A], finding A again changes nothing,
     * while finding B makes [A, B] and broadcasts the whole list.
     */
    override fun onReaderDeviceFound(device: AlBleDevice?, ex: BleException?) {
        if (DeviceListModel.getInstance().deviceInSite(DeviceListModel.getInstance().webDevices, device) != null
                && device != null) {
            var found = false
            for (dev: AlBleDevice in readers) {
                if (dev.serialNumber == device.serialNumber) {
                    found = true
                }
            }
            if (!found) {
                readers.add(device)
                if (readerListFragment != null) {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(END_SCAN_DEVICES_EVENT).apply {
                        putParcelableArrayListExtra(KEY_DEVICES_EXTRA, readers)
                    })
                }
            }
        }
    }

    /**
     * Declining to turn Bluetooth on resets the state and clears both progress indicators.
     */
    private val cancelTurnBluetoothOnListener = DialogInterface.OnClickListener { _, _ ->
        mState = UserState.DISCONNECTED
        setProgressBarIndeterminateVisibility(false)
        toggleRefreshIndicator(false)
    }

    /**
     * Leaves the screen through the base back press after a successful access update.
     */
    private var backClickListener = DialogInterface.OnClickListener { _, _ ->
        super@UserActivity.onBackPressed()
    }

    /**
     * Left empty, like the next two overrides. This activity registers its receiver in onStart and
     * removes it in onStop.
     */
    override fun onFABClick() {
    }

    override fun registerForBroadcast() {
    }

    override fun unregisterReceivers() {
    }

    /**
     * Starts a fresh copy of this activity and finishes the current one, which drops its whole
     * fragment back stack.
     */
    override fun popToMainFragment() {
        val intent = Intent(this, UserActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The drawer layout is assigned before setupDrawer, which comes after setContentView.
        val binding = GeneralActivityBinding.inflate(layoutInflater)
        mDrawerLayout = binding.drawerLayout
        setContentView(binding.root)
        setupDrawer()
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeButtonEnabled(true)
        }
        // The scanner and its listeners are set before any path that can start a scan.
        mBleScanner = BleEngageScanner(this)
        mBleScanner?.setOnBleScanListener(this)
        mBleScanner?.setOnCapturedScanDeviceListener(this)
        mState = UserState.DISCONNECTED

        // Restores the keys written in onSaveInstanceState, using the same key strings.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(LOCK_EXTRA)) {
                currentLock = savedInstanceState.getParcelable(LOCK_EXTRA)
            }
            if (savedInstanceState.containsKey("UserExtra")) {
                currentUser = savedInstanceState.getParcelable("UserExtra")
            }
            if (savedInstanceState.containsKey("CredentialListExtra")) {
                creds = savedInstanceState.getParcelableArrayList("CredentialListExtra")
            }
        }
        val fragmentManager = this.supportFragmentManager
        val userFragment = fragmentManager.findFragmentByTag(FragmentTags.MAIN_LIST.tag) as UsersListFragment?

        // If there is no user list loaded, create a new instance.
        if (null == userFragment) {
            val fragment = UsersListFragment.newInstance(newFragmentHandler)
            newFragmentHandler.push(this, fragment!!, FragmentTransition.appear())
        }
        composite = CompositeDisposable()
        // A "user.back.press" fragment result pops one fragment.
        fragmentManager.setFragmentResultListener("user.back.press", this) { _: String, _: Bundle ->
            newFragmentHandler.pop(this)
        }
        // validateLicenses returns true when it showed a dialog. In that case the save happens
        // only through the dialog's positive button; otherwise it is saved here directly.
        fragmentManager.setFragmentResultListener(SAVE_USER_SCHEDULE_EVENT, this) { _: String, result: Bundle ->
            val userSchedule = result.getParcelable<UserSchedule>(USER_SCHEDULE_EXTRA)
            val selectedDevices = result.getParcelableArrayList<AlWebDevice>(LOCK_EXTRA) ?: ArrayList()
            if (!validateLicenses(selectedDevices, userSchedule, true, result.getBoolean(IS_POPUP_NEEDED_EXTRA, false))) {
                updateUserAccess(currentUser, selectedDevices, userSchedule)
            }
        }
        // Relays the user and schedule as an INIT_USER_EVENT broadcast. broadcastReceiver here
        // also handles that broadcast and stores the user as currentUser.
        fragmentManager.setFragmentResultListener(GET_USER_EVENT, this) { _: String, result: Bundle ->
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(INIT_USER_EVENT).apply {
                putExtra(KEY_USER_EXTRA, result.getParcelable(KEY_USER_EXTRA) as User?)
                putExtra(USER_SCHEDULE_EXTRA, result.getParcelable(USER_SCHEDULE_EXTRA) as UserSchedule?)
            })
        }
    }

    /**
     * Broadcasts sent while the activity is stopped are not received, because the receiver is
     * removed in onStop.
     */
    override fun onStart() {
        super.onStart()
        val filter = IntentFilter()
        filter.addAction(ADD_CREDENTIAL_EVENT)
        filter.addAction(START_SCAN_DEVICES_EVENT)
        filter.addAction(CONNECT_DEVICE_EVENT)
        filter.addAction(INIT_USER_EVENT)
        filter.addAction(DISCONNECT_DEVICE_EVENT)
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }

    /**
     * Writes only the values that are non-null, and onCreate checks each key before reading it.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        if (currentLock != null) {
            savedInstanceState.putParcelable(LOCK_EXTRA, currentLock)
        }
        if (currentUser != null) {
            savedInstanceState.putParcelable("UserExtra", currentUser)
        }
        if (creds != null) {

            savedInstanceState.putParcelableArrayList("CredentialListExtra", creds)
        }
        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * The timer is cancelled first so that DisconnectTimeout cannot fire during teardown. Pending
     * web calls are then disposed.
     */
    override fun onDestroy() {

        // Don't leave lock connected
        timer?.cancel()
        disconnectBLE()
        super.onDestroy()

        composite?.dispose()
    }

    /**
     * Scans only while the reader list is shown, the site has locks and location permission is
     * already granted. It never prompts from here, and webLocks is loaded from DeviceListModel
     * only once.
     */
    override fun onResume() {
        if (mBleScanner != null && this.detailFragment is ReaderListFragment2) {
            if (webLocks == null) {
                webLocks = DeviceListModel.getInstance().webDevices
            }
            if (webLocks != null && !webLocks!!.isEmpty()
                    && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startReaderScan()
            }
        }
        super.onResume()
    }

    /**
     * Request code 5 is used by both startReaderScan and turnOnBluetoothAndScan. Only the first
     * result is checked, and a grant leads to startReaderScan in both cases.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 5) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startReaderScan()
            } else {
                dismissProgress()
                toggleRefreshIndicator(false)
                // The message depends on whether the OS is version 31 or later.
                val errorMsg = getString(if (VersionUtility.isOSVersion31OrMore()) R.string.error_location_permission_error_android_31 else R.string.error_location_permission_error)
                Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Save is consumed when no detail fragment exists. It returns false for the user and
     * credential detail screens, which leaves the item to the fragment. Any other screen gets a
     * schedule-save broadcast.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        mDrawerLayout.closeDrawers()
        return when (item.itemId) {
            R.id.menuItemSave -> {
                val fragment = this.detailFragment ?: return true
                if (fragment is UserDetailFragment2) {
                    return false
                }
                if (fragment is CredentialDetailFragment2) {
                    return false
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("device.ui.user.schedule"))
                true
            }
            R.id.menuItemSearch -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Scanning is stopped whenever the screen leaves the foreground, and onRestart starts it
     * again.
     */
    override fun onPause() {
        super.onPause()
        if (mBleScanner != null) {
            mBleScanner!!.stopScan()
        }
    }

    override fun onRestart() {
        startReaderScan()
        super.onRestart()
    }

    /**
     * Stores the fragment that is currently used for searching for devices.
     *
     * @param fragment reader list fragment
     */
    fun setReaderFragment(fragment: ReaderListFragment2?) {
        readerListFragment = fragment
    }

    /**
     * Starts scanning for readers, asking for the location permission first if needed.
     */
    fun startReaderScan() {
        // With location off, it goes through onStartScan using the "locDisabled" key, so the same
        // dialog is shown as for scanner errors.
        if (!LocationUtility.isLocationEnabled(this)) {
            onStartScan(BleException("locDisabled", getString(R.string.ui_location_disabled_error_message)))
            return
        }

        // The emptied list is broadcast so that the fragment clears stale readers before new
        // results arrive.
        readers.clear()
        if (readerListFragment != null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(END_SCAN_DEVICES_EVENT).apply {
                putParcelableArrayListExtra(KEY_DEVICES_EXTRA, readers)
            })
        }
        val permissions = ArrayList<String>()
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // A missing permission is explained first, and then requested with code 5. Otherwise the
        // scan runs for bleScanTime.
        if (permissions.isNotEmpty()) {
            DialogUtility.showInformationDialog(this,
                    resources.getString(R.string.dialog_permission_requestTitle),
                    resources.getString(R.string.dialog_permission_locationMessage),
                    DialogInterface.OnClickListener { _, _ ->
                        // Request code handled in onRequestPermissionsResult
                        this@UserActivity.requestPermissions(permissions.toTypedArray(), 5)
                    })
        } else {
            mBleScanner?.startScan(BaseActivity.bleScanTime)
        }
    }

    /**
     * Handles back navigation depending on the fragment shown.
     */
    override fun onBackPressed() {

        AlLog.d("backStackEntryCount = %d", supportFragmentManager.backStackEntryCount)
        when (this.detailFragment) {
            is ReaderListFragment2 -> {
                setProgressBarIndeterminateVisibility(false)
                onStopScan()
                newFragmentHandler.pop(this)
            }

            is DevicesToUserAccessFragment2 -> {
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("user.back.press"))
            }

            is CredentialDetailFragment2 -> {
                // While a reader is connected, it asks first, and confirming calls disconnectBLE.
                // The flag stops onDisconnected from showing its timeout and unexpected-drop
                // dialogs.
                if (currentAlBleDevice != null) {
                    DialogUtility.showPositiveNegativeDialog(this, getString(R.string.generic_notice), getString(R.string.ui_bleDisconnect),
                            lockDisconnectListener, null)
                    isBackPressFromCredential = true

                } else {
                    dismissProgress()
                    // With one back-stack entry left, it opens the drawer instead of popping the
                    // last fragment.
                    if (supportFragmentManager.backStackEntryCount == 1) {
                        openDrawer()
                    } else {
                        newFragmentHandler.pop(this)
                    }
                }
            }

            else -> {
                dismissProgress()
                if (supportFragmentManager.backStackEntryCount == 1) {
                    openDrawer()
                } else {
                    newFragmentHandler.pop(this)
                }
            }
        }

    }

    // Get devices and access level from Web
    @Deprecated("deprecated method")
    fun onUserLockListSelected(user: User?) {
        if (user == null || TextUtils.isEmpty(user.getLinkURL("self"))) {
            DialogUtility.showInformationDialog(this, getString(R.string.dialog_user_save_fail),
                    getString(R.string.dialog_msg_save_user_to_add_locks), null)
            return
        }
        if (isNetworkAvailable) {
            currentUser = user

            // Fetches on the io scheduler and handles results on the main thread. An empty list
            // shows a notice and then still goes through updateUserLock.
            val disposable = AccessService.getAssignedDevicesForUser(user).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { setProgress() }
                    .subscribe(
                            { assignedDevices ->
                                AlLog.d(assignedDevices.toString())
                                if (assignedDevices.isEmpty()) {
                                    dismissProgress()
                                    DialogUtility.showError(this@UserActivity,
                                            getString(R.string.title_no_devices),
                                            getString(R.string.dialog_no_devices), null)
                                }
                                AlLog.trackScreen("User - Manage Devices")
                                updateUserLock(assignedDevices as ArrayList<AlWebDevice>)
                            }
                    ) { showError(it) }
            composite?.add(disposable)
        }
    }

    /**
     * Sorts the list in place with ListItem.DEFAULT_COMPARATOR, stores it, then fetches schedules.
     * It broadcasts the user, the devices and the first schedule, or null when there are none.
     */
    private fun updateUserLock(devices: ArrayList<AlWebDevice>?) {
        if (devices != null) {
            Collections.sort(devices, ListItem.DEFAULT_COMPARATOR)
        }
        this.devices = devices
        if (isNetworkAvailable) {
            val disposable = AccessService
                    .userSchedules().observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ userSchedules ->
                        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(INIT_USER_EVENT).apply {
                            putExtra(KEY_USER_EXTRA, currentUser)
                            putParcelableArrayListExtra(KEY_DEVICES_EXTRA, this@UserActivity.devices)
                            putExtra(USER_SCHEDULE_EXTRA, userSchedules.firstOrNull())
                        })
                    }) { showError(it) }
            composite?.add(disposable)
        }
    }

    /**
     * Sends the user's device access and schedule to the web.
     */
    private fun updateUserAccess(user: User?, list: ArrayList<AlWebDevice>, schedule: UserSchedule?) {
        // Does nothing unless the user, the schedule and a network are all present.
        if (user != null && schedule != null && isNetworkAvailable) {
            val disposable = AccessService.updateAccess(user, list, schedule)
                    .doOnSubscribe { setProgress() }
                    .subscribe({ responseList ->
                        var fullCredentialError: WebException? = null
                        var failedCount = 0
                        // Failures outweigh the FullCredential alert. For example, if one of three
                        // responses failed, the generic error is shown even if an alert exists.
                        // The break only ends the inner loop, so a later response's alert replaces
                        // an earlier one.
                        for (response: AccessResponse? in responseList) {
                            val data = response?.data
                            val alerts = data?.alert
                            if (data != null && alerts != null && !alerts.isEmpty()) {
                                for ((code, message) in alerts) {
                                    if (code == "FullCredential") {
                                        fullCredentialError = WebException(WebException.WebExceptionType.SERVER_ERROR, message)
                                        break
                                    }
                                }
                            }
                            if (response != null && !response.isSuccess()) {
                                failedCount++
                            }
                        }
                        if (failedCount > 0) {
                            showError(WebException(WebException.WebExceptionType.SERVER_BAD_REQUEST,
                                    getString(R.string.ui_some_users_not_updated_error_message)))
                        } else if (fullCredentialError != null) {
                            showError(fullCredentialError)
                        } else {
                            dismissProgress()
                            DialogUtility.showConfirmationDialog(this@UserActivity,
                                    getString(R.string.generic_success),
                                    getString(R.string.ui_userLocksUpdateConfirmationMessage),
                                    backClickListener)
                        }
                    }) { showError(it) }
            composite?.add(disposable)
        }
    }

    /**
     * Checks whether the current user is on a free trial. Returns true when a dialog was shown.
     */
    fun validateLicenses(list: ArrayList<AlWebDevice>, schedule: UserSchedule?, isSaving: Boolean, isPopupNeeded: Boolean): Boolean {
        // When saving a free-trial user, it shows a confirm dialog (true) if a popup is needed,
        // and otherwise returns false so the save goes ahead. When not saving, a free-trial user
        // gets an error (true). Any other user returns false.
        if (isSaving) {
            if (currentUser?.isFreeTrial == true) {
                if (isPopupNeeded) {
                    DialogUtility.showPositiveNegativeDialog(this,
                            getString(R.string.warning_title),
                            getString(R.string.dialog_free_trial),
                            getString(R.string.ui_menuItemSave),
                            getString(R.string.generic_cancel),
                            R.drawable.ic_fail,
                            DialogInterface.OnClickListener { _, _ -> updateUserAccess(currentUser, list, schedule) },
                            null)
                    return true
                }
                return false
            }
        }
        if (currentUser?.isFreeTrial == true) {
            DialogUtility.showError(this, getString(R.string.warning_title),
                    getString(R.string.dialog_free_trial), null)
            return true
        }
        return false
    }

    /**
     * Stops scanning, registers this activity for connect and credential callbacks, and connects
     * with tempKey, the installation id bytes and the app token. CONNECTING then lets
     * onDisconnected retry a failed connection.
     */
    fun onBleConnectSelected(device: AlBleDevice?) {
        setProgressBarIndeterminateVisibility(false)
        if (mBleScanner != null) {
            AlLog.i("Calling stop scan")
            mBleScanner?.stopScan()
        }
        currentAlBleDevice = device
        AlBleDevice.setOnCredentialListener(this, this)
        AlBleDevice.setOnBleConnectListener(this, this)
        setProgress(getString(R.string.progress_connecting_to_lock))
        currentAlBleDevice?.connect(EngageApplication.tempKey, Installation.getUniqueId(this).toByteArray(), EngageApplication.appToken)
        mState = UserState.CONNECTING
    }


    /**
     * Turn on BLE if it is disabled and start scanning.
     */
    private val turnBluetoothOnListener = DialogInterface.OnClickListener { _, _ -> onConfirmDialogClick() }

    /**
     * Positive answer to the "turn Bluetooth on" question: scanning starts again.
     */
    fun onConfirmDialogClick() {
        // Resets the state and shows both progress indicators before the Bluetooth and permission
        // checks run.
        mState = UserState.DISCONNECTED

        setProgressBarIndeterminateVisibility(true)

        toggleRefreshIndicator(true)

        turnOnBluetoothAndScan()
    }

    /**
     * Turns Bluetooth on if needed and starts scanning.
     */
    fun turnOnBluetoothAndScan() {
        // Checks location first, the same way as startReaderScan.
        if (!LocationUtility.isLocationEnabled(this)) {
            onStartScan(BleException("locDisabled", getString(R.string.ui_location_disabled_error_message)))
            return
        }

        // On Android 12 (S) and later, Bluetooth needs the nearby permissions. They are requested
        // with code 5 and the rest waits for a later call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!BluetoothUtility.isBleNearbyPermissionGranted(this)) {
                val permissions: MutableList<String> = ArrayList()
                permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
                permissions.add(Manifest.permission.BLUETOOTH_SCAN)
                // Request code handled in onRequestPermissionsResult
                requestPermissions(permissions.toTypedArray(), 5)
            } else {
                val bluetoothManager = this.getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
                val bluetoothAdapter = bluetoothManager.adapter
                if (bluetoothAdapter != null) {
                    // When the adapter is off, it asks the user to enable it, and
                    // startActivityIntent scans on success. When it is on, it scans directly.
                    // Transitional states are ignored.
                    when (bluetoothAdapter.state) {
                        BluetoothAdapter.STATE_OFF -> {
                            if (!bluetoothAdapter.isEnabled) {
                                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                                // On these versions, launching ACTION_REQUEST_ENABLE needs
                                // BLUETOOTH_CONNECT, so it is checked again here.
                                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                    AlLog.e("Bluetooth permission not granted")
                                    return
                                }
                                startActivityIntent.launch(enableBtIntent)
                            }
                        }
                        BluetoothAdapter.STATE_ON ->                             // If BT is on, start a scan.
                            mBleScanner!!.turnOnAndScan(BaseActivity.bleScanTime)
                        else -> {}
                    }
                } else {
                    // A null adapter means the device has no Bluetooth.
                    setProgressBarIndeterminateVisibility(false)
                    Toast.makeText(this, getString(R.string.warning_bluetooth_not_present), Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            // Before S, the scanner's turnOnAndScan handles Bluetooth itself.
            mBleScanner?.turnOnAndScan(BaseActivity.bleScanTime)
        }
    }

    /**
     * Broadcasts only while the reader list is shown and attached, so calls from other screens do
     * nothing.
     */
    fun toggleRefreshIndicator(isEnabled: Boolean) {
        if (this.detailFragment is ReaderListFragment2) {
            if (this.detailFragment!!.isAdded) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(UPDATE_SCAN_DEVICES_PROGRESS_EVENT).apply {
                    putExtra(KEY_SCAN_DEVICES_PROGRESS_EXTRA, isEnabled)
                })
            }
        }
    }

    /**
     * Disconnects the current BLE device.
     */
    fun disconnectBLE() {
        // DISCONNECTING makes onDisconnected show the "lock disconnected" notice and go back. It
        // does nothing when no reader is set.
        if (currentAlBleDevice != null) {
            currentAlBleDevice?.disconnect()
            mState = UserState.DISCONNECTING

        }
    }

    /**
     * Sets the current user.
     */
    fun setUser(user: User?) {
        currentUser = user
    }

    /**
     * Positive button of the back-press dialog on the credential screen.
     */
    private val lockDisconnectListener = DialogInterface.OnClickListener { _, _ ->
        disconnectBLE()
    }

    /**
     * DISCONNECTED is the start state, CONNECTING allows retries, CREDENTIAL_SCANNED marks a drop
     * as expected, and CREDENTIAL_TIMEOUT comes from DisconnectTimeout.
     */
    enum class UserState {
        DISCONNECTED, CONNECTING, CONNECTED_AND_STANDINGBY, DISCONNECTING, CREDENTIAL_SCANNED, CREDENTIAL_TIMEOUT
    }

    /**
     * Action and extra key strings shared with the fragments. Each action must match both here and
     * in the fragment that sends or receives it.
     */
    companion object {
        const val LOCK_EXTRA = "user.lock.extra"
        const val UPDATE_CREDENTIAL_EVENT = "update.credential.event"
        const val ADD_CREDENTIAL_EVENT = "add.credential.event"
        const val KEY_CREDENTIAL_EXTRA = "key.credential.extra"
        const val KEY_DEVICES_EXTRA = "key.devices.extra"
        const val START_SCAN_DEVICES_EVENT = "start.scan.devices.event"
        const val END_SCAN_DEVICES_EVENT = "end.scan.devices.event"
        const val UPDATE_SCAN_DEVICES_PROGRESS_EVENT = "update.scan.devices.progress.event"
        const val CONNECT_DEVICE_EVENT = "connect.device.event"
        const val CONNECTED_DEVICE_EVENT = "connected.device.event"
        const val INIT_USER_EVENT = "init.user.event"
        const val DISCONNECT_DEVICE_EVENT = "disconnect.device.event"
        const val KEY_DEVICE_POSITION_EXTRA = "key.device.position.extra"
        const val KEY_USER_EXTRA = "key.user.extra"
        const val KEY_SCAN_DEVICES_PROGRESS_EXTRA = "key.scan.devices.progress.extra"
        const val BACK_PRESS_EXTRA = "user.back.press.extra"
        const val IS_POPUP_NEEDED_EXTRA = "user.free.trial.popup.extra"
        const val SAVE_USER_SCHEDULE_EVENT = "user.save.user.schedule.event"
        const val USER_SCHEDULE_EXTRA = "user.user.schedule.extra"
        const val GET_USER_EVENT = "user.get.user.event"
        const val PHYSICAL_CREDENTIAL_EXTRA = "user.physical.credential.extra"
        /**
         * Static, so its value is shared by every instance of this activity and outlives
         * recreation. It is set by a back press on the credential screen and reset in onConnected.
         */
        @JvmField
        var isBackPressFromCredential = false
    }
}
