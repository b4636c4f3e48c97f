/*
 * Runs the commissioning flow for a Bluetooth device, starting from a device type list and
 * replacing the main fragment with the wizard, site settings prompt or site defaults screen as the
 * flow moves on. Fragments reach the activity in three ways: through listener interfaces it
 * implements, through fragment results registered in onCreate, and through local broadcasts that
 * are registered in onStart and removed in onStop. Most decisions go to CommissionViewModel, and
 * observeData carries out the UI side of each event it emits. currentAlBleDevice is set by
 * setCommissionDevice and read later when connecting and when finishing. Camera and Bluetooth
 * permission answers come back through onRequestPermissionsResult, which resumes the scan or
 * wizard start that asked for them.
 */
package com.telmetia.stingray.commission

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.logging.AlLog
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.BleBaseActivity
import com.telmetia.stingray.BuildConfig
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.analytics.CommissionAnalytics
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.presentation.CommissionViewModel
import com.telmetia.stingray.commission.ui.CommissionSiteSettingsPromptFragment
import com.telmetia.stingray.commission.ui.CommissionSiteSettingsPromptFragment2
import com.telmetia.stingray.commission.ui.CommissionSuccessFragment
import com.telmetia.stingray.commission.ui.failure.CommissionFailureFragment2
import com.telmetia.stingray.commission.ui.needhelp.WebViewFragment2
import com.telmetia.stingray.commission.ui.selectdevicetype.SelectDeviceTypesFragment2
import com.telmetia.stingray.commission.ui.success.CommissionSuccessFragment2
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.common.ui.WizardContainerFragment
import com.telmetia.stingray.common.utility.BluetoothUtility
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.PreferenceUtility
import com.telmetia.stingray.common.utility.VersionUtility
import com.telmetia.stingray.common.utility.WizardBuilder
import com.telmetia.stingray.device.ui.LockCommissionListFragment
import com.telmetia.stingray.device.ui.LockCommissionListFragment2
import com.telmetia.stingray.site.ui.SiteDeviceDefaultsFragment
import com.telmetia.stingray.site.ui.SiteDeviceDefaultsFragment2
import com.telmetia.stingray.site.utility.AlSiteSettingsUtility
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import org.koin.android.ext.android.inject

/**
 * Keys and actions shared between this activity and its fragments; the receivers and listeners
 * below spell out the same strings as literals, so a changed value must also be changed there.
 */
const val KEY_DEVICE_NAME_EXTRA = "commission.key.device.name.extra"
const val KEY_DEVICE_DISPLAY_NAME_EXTRA = "commission.key.device.display.name.extra"
const val COMPLETE_FLOW_KEY = "commission.complete.key"
const val COMPLETE_FLOW_EXTRA = "commission.complete.extra"
const val SELECT_DEVICE_TYPE_EVENT = "commission.select.device.type.event"
const val CUSTOM_SETTINGS_KEY = "commission.custom.settings.key"
const val DEFAULT_SETTINGS_KEY = "commission.default.settings.key"
const val SAVE_DEFAULT_SETTINGS_KEY = "commission.site.default.device.settings.saved.key"
const val CAPTURE_COMPLETED_EVENT = "commission.capture.completed.event"
const val SET_SCANNING_HINT_EVENT = "commission.set.scanning.hint.event"
const val DISABLE_REFRESHING = "commission.disable.refreshing.event"

class CommissionActivity2 : BleBaseActivity(),
    LockCommissionListFragment.OnCommissionDeviceListener,
    Drawer.OnDrawerItemClickListener, CommissionSuccessFragment.CaptureCompleteListener,
    CommissionSiteSettingsPromptFragment.OnSettingsOptionSelected,
    SiteDeviceDefaultsFragment.OnSiteDefaultDeviceSettingsSavedListener {
    val viewModel: CommissionViewModel by inject()
    private val alSiteSettingsUtility: AlSiteSettingsUtility by inject()
    private val commissionController: CommissionController by inject()
    /**
     * One intent reused as the activity result; the sendGatewayConfigData observer fills it and
     * sets it as RESULT_OK.
     */
    private val configGatewayIntent = Intent()

    /**
     * Positive button of the unfinished commissioning dialog: sends the local
     * "finishCommissionProcess" broadcast with the complete flag set to false, then closes the
     * dialog.
     */
    private val positiveDeviceDisconnectListener = DialogInterface.OnClickListener { dialog, _ ->
        val commissionIntent = Intent("finishCommissionProcess")
        commissionIntent.putExtra("commission.complete.extra", false)
        LocalBroadcastManager.getInstance(this).sendBroadcast(commissionIntent)
        dialog.dismiss()
    }

    /**
     * Handles the device type choice; a missing extra becomes an empty string and no active
     * facility gives the id "-1", so the view model always receives non-null values.
     */
    private val selectDeviceTypesBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val deviceType = intent.getStringExtra("commission.key.device.display.name.extra") ?: ""
            val deviceTypeName = intent.getStringExtra("commission.key.device.name.extra") ?: ""
            val facilityId = EngageApplication.getActiveFacility()?.id ?: "-1"
            viewModel.onDeviceTypeSelected(facilityId, deviceType, deviceTypeName, BuildConfig.FEATURE_TOGGLE_BARCODE_SCANNER)
        }
    }

    /**
     * The device arrives as the parcelable "keyCommissionDevice" extra; if it is absent, null is
     * stored as the current device.
     */
    private val selectDeviceBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val device = intent.getParcelableExtra<AlBleDevice>("keyCommissionDevice")
            setCommissionDevice(device)
        }
    }

    /**
     * A "turnLeverGoBack" broadcast pops back to the device type list, the first fragment added in
     * onCreate.
     */
    private val turnLeverScreenBackNavigation = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            popToDeviceTypeListFragment()
        }
    }

    /**
     * Treated as a finished capture without adding another device, so the activity ends.
     */
    private val captureCompleted = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onCaptureCompleted(false)
        }
    }

    /**
     * Starts the wizard at once only when the camera is already granted; otherwise the wizard
     * start is deferred to the PERMISSIONS_REQ_CODE_CAM branch of onRequestPermissionsResult,
     * which runs whether or not the user grants it.
     */
    private fun checkPermissionsForBarcodeReader() {
        val permissions: MutableList<String> = ArrayList()
        // check and request permissions
        val permissionCheck = checkSelfPermission(Manifest.permission.CAMERA)
        if (PackageManager.PERMISSION_GRANTED != permissionCheck) {
            permissions.add(Manifest.permission.CAMERA)
        }
        // granted is false whenever a request was sent, so the wizard never starts twice for one
        // check.
        val granted = if (!permissions.isEmpty()) {
            requestPermissions(permissions.toTypedArray(), PERMISSIONS_REQ_CODE_CAM)
            false
        } else {
            true
        }

        // if already has permissions lets move on
        if (granted) {
            PreferenceUtility.setCameraPreference(this, true)
            startCommissionWizard(WizardBuilder.WizardType.CONTROL_COMMISSION)
        }
    }

    /**
     * The device is stored before the connection starts, and scanning stops first so the scanner
     * is idle while connecting.
     */
    override fun onCommissionDeviceSelected(device: AlBleDevice?) {
        AlLog.i("On Commission Device Selected:  $device")
        setSupportProgressBarIndeterminateVisibility(false)
        setCommissionDevice(device)
        stopScan()
        setBleListener()
        setProgress()
        // Requires a non-null device: setCommissionDevice stores whatever it receives, and the !!
        // here throws on null.
        currentAlBleDevice!!.connect(EngageApplication.getTempKey())
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Any menu item closes the drawer before the default handling runs.
        mDrawerLayout.closeDrawers()
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onCancelBluetoothOnListener() {
        // Cancelling Bluetooth is passed to fragments as the disable-refreshing broadcast.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("commission.disable.refreshing.event"))
    }

    /**
     * The fragment in android.R.id.content is checked before mainFragment, because the lock list
     * can sit there while mainFragment is still the wizard container, and back must then go to the
     * wizard.
     */
    override fun onBackPressed() {
        val currFrag = supportFragmentManager.findFragmentById(android.R.id.content)
        if (currFrag is LockCommissionListFragment2) {
            val mainFragment = mainFragment
            if (mainFragment is WizardContainerFragment) {
                mainFragment.handleBackPress()
            }
        } else {
            val fragment = mainFragment
            when (fragment) {
                is SelectDeviceTypesFragment2 -> {
                    setResult(RESULT_CANCELED, null)
                    stopScan()
                    finish()
                }
                is LockCommissionListFragment2 -> {
                    // Leaving the lock list restores the BLE listener and stops the scan it
                    // started.
                    popStackFragment()
                    setBleListener()
                    stopScan()
                }
                is WizardContainerFragment -> {
                    fragment.handleBackPress()
                }
                is CommissionFailureFragment2 -> {}
                is CommissionSuccessFragment2 -> {}
                is WebViewFragment2 -> {
                    // isVisible is set true in onCreate and by the setFragmentVisibility observer;
                    // the web view is popped only while it is true.
                    if (isVisible) {
                        supportFragmentManager.popBackStack()
                    }
                }
                else -> {
                    super.onBackPressed()
                }
            }
        }
        // Runs after every branch so the menu matches whichever fragment is now shown.
        invalidateOptionsMenu()
    }

    /**
     * Scans only when requestForPermission returns true and a scanner exists; when permissions are
     * still pending, onRequestPermissionsResult calls this again after they are granted.
     */
    fun startScan() {
        if (requestForPermission()) {
            if (mBleScanner != null) {
                mBleScanner!!.startScan(bleScanTime)
                // The scanning hint broadcast is sent only after the scan has actually started.
                LocalBroadcastManager.getInstance(this@CommissionActivity2)
                    .sendBroadcast(Intent("commission.set.scanning.hint.event"))
            }
        }
    }

    /**
     * Links each view model event to its UI action; it is called once from onCreate, and every
     * observer is bound to this activity's lifecycle.
     */
    fun observeData() {
        viewModel.startCommissioningProcess.observe(this, Observer { startCommissionWizard(it) })
        viewModel.setFragmentVisibility.observe(this, Observer { isVisible = true })
        viewModel.displaySiteSettingsPrompt.observe(this, Observer {
            // first initialize analytics for controller before moving onto next screen
            val commissionAnalytics = CommissionAnalytics(this)
            commissionController.setCommissionAnalytics(commissionAnalytics)

            // site does not have default device settings configured; display prompt fragment
            addMainFragment(
                CommissionSiteSettingsPromptFragment2.newInstance(),
                FragmentTags.COMMISSION_SITE_SETTINGS_PROMPT.toString(),
                true
            )
        })
        viewModel.checkPermissionsForBarcodeReader.observe(this, Observer { checkPermissionsForBarcodeReader() })
        // Only sets the result; the activity stays open until onCaptureCompleted calls finish.
        viewModel.sendGatewayConfigData.observe(this, Observer {
            configGatewayIntent.putExtra(
                COMMISSION_EXTRA_GATEWAY_CONFIG,
                it
            )
            setResult(Activity.RESULT_OK, configGatewayIntent)
        })

        viewModel.showConfirmationDialog.observe(this, Observer {
            DialogUtility.showConfirmationDialog(
                this,
                getString(R.string.dialog_error_unfinished_commissioning_title),
                getString(R.string.dialog_error_unfinished_commissioning),
                positiveDeviceDisconnectListener
            )
        })
        // The event's pair holds the facility id first and the account second.
        viewModel.showDeviceDefaultsFragment.observe(this, Observer {
            // remember that the site defaults prompt was displayed for this site and device type
            val facilityId = it.first
            val account = it.second
            val siteSettingsUtility = alSiteSettingsUtility
            val deviceType = commissionController.deviceType
            // Recording the prompt as shown for this facility and device type happens before the
            // defaults screen opens.
            AlSiteSettingsUtility.setSiteDefaultDeviceSettingsPromptDisplayed(facilityId, deviceType, true)
            addMainFragment(
                SiteDeviceDefaultsFragment2.newInstance(account, facilityId, commissionController.deviceType),
                FragmentTags.SITE_DEVICE_DEFAULTS.toString(), true
            )
        })
        viewModel.activateDrawer.observe(this, Observer { drawerActivated(it) })
        // Dismissing the permission error dialog closes the activity, so the flow cannot go on
        // without permissions.
        viewModel.showPermissionError.observe(this, Observer {
            DialogUtility.showError(
                this,
                getString(R.string.generic_error),
                getString(R.string.ui_permission_error)
            ) { _, _ -> finish() }
        })
    }

    /**
     * The view model decides what the drawer click means for the current main fragment; returning
     * false leaves the click unconsumed for the drawer.
     */
    override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<*, *>): Boolean {
        viewModel.validateFragment(mainFragment, drawerItem)
        return false
    }

    /**
     * With true, only the flag is stored and the activity stays open for the next device; with
     * false, scanning stops, the current web device, BLE device and gateway config are handed to
     * the view model and the activity finishes.
     */
    override fun onCaptureCompleted(addingAnotherDevice: Boolean) {
        viewModel.isAddingAnotherDevice = addingAnotherDevice
        if (addingAnotherDevice) {
            return
        }

        // turn off BLE scanner.
        stopScan()
        val webDevice = currentWebDevice
        val bleDevice = currentAlBleDevice
        viewModel.finishCommissionActivity(webDevice, bleDevice, gatewayConfigData, AlAccountSettings.isNonEngageManaged())
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == PERMISSIONS_BLE_REQ_CODE) {
            // Only the first grant result is read; an empty array, as from a cancelled request,
            // gives null and counts as denied.
            val isPermitted = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
            if (isPermitted) {
                // A granted BLE permission can still need further nearby permissions; the scan
                // starts only when BluetoothUtility returns none, otherwise the
                // PERMISSIONS_BLE_NEARBY branch starts it later.
                val permissions = BluetoothUtility.addBlePermissionRequests(this)
                if (permissions.isNotEmpty()) {
                    requestPermissions(permissions.toTypedArray(), PERMISSIONS_BLE_NEARBY)
                } else {
                    startScan()
                }
            } else {
                LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent("commission.disable.refreshing.event"))
                // Android 12 (API 31) and later get a separate message, chosen by VersionUtility.
                val errorMessageStringId =
                    if (VersionUtility.isOSVersion31OrMore()) R.string.error_location_permission_error_android_31 else R.string.error_location_permission_error
                Toast.makeText(this, getString(errorMessageStringId), Toast.LENGTH_LONG).show()
            }
        } else if (requestCode == PERMISSIONS_REQ_CODE_CAM) {
            val isPermitted = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
            if (isPermitted) {
                PreferenceUtility.setCameraPreference(this, true)
            } else {
                // The explanation dialog appears only when the system reports that a rationale
                // should be shown, not after "don't ask again".
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.CAMERA
                    )
                ) {
                    // camera was denied without "don't ask again"; explain why it is needed
                    DialogUtility.showInformationDialog(
                        this,
                        getString(R.string.dialog_permission_requestTitle),
                        getString(R.string.dialog_permission_cameraMessage),
                        null
                    )
                }
                // The stored camera preference records the denial, so startCommissionWizard builds
                // the wizard without camera steps.
                PreferenceUtility.setCameraPreference(this, false)
            }
            // The wizard starts in both cases, with or without the camera.
            startCommissionWizard(WizardBuilder.WizardType.CONTROL_COMMISSION)
        } else if (requestCode == PERMISSIONS_BLE_NEARBY) {
            val isPermitted = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
            if (isPermitted) {
                startScan()
            } else {
                LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent("commission.disable.refreshing.event"))
                Toast.makeText(
                    this,
                    getString(R.string.error_nearby_permission_error_android_31),
                    Toast.LENGTH_LONG
                ).show()
            }
        } else {
            // Unknown codes are only logged; super still receives them.
            AlLog.e("Unknown permission request code:  $requestCode")
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The device type list is added first under the SELECT_DEVICE_TYPES tag, which
        // popToDeviceTypeListFragment later returns to.
        addMainFragment(SelectDeviceTypesFragment2(), FragmentTags.SELECT_DEVICE_TYPES.toString(), true)
        isVisible = true
        // The view model is set up before its observers are attached in observeData.
        viewModel.onCreate()
        observeData()

        // Fragment results keyed by the same strings as SAVE_DEFAULT_SETTINGS_KEY,
        // CUSTOM_SETTINGS_KEY, DEFAULT_SETTINGS_KEY and COMPLETE_FLOW_KEY go to the matching
        // listener methods; the bundles are not read.
        supportFragmentManager.setFragmentResultListener(
            "commission.site.default.device.settings.saved.key",
            this
        ) { _, _ -> onSiteDefaultDeviceSettingsSaved() }
        supportFragmentManager.setFragmentResultListener(
            "commission.custom.settings.key",
            this
        ) { _, _ -> onCustomizeDefaultSettingsSelected() }
        supportFragmentManager.setFragmentResultListener(
            "commission.default.settings.key",
            this
        ) { _, _ -> onUseDefaultSettingsSelected() }
        supportFragmentManager.setFragmentResultListener(
            "commission.complete.key",
            this
        ) { _, _ -> onCaptureCompleted(false) }
    }

    override fun onCustomizeDefaultSettingsSelected() {
        // user does not want to use site device defaults on this device; user customized settings for this device
        val facilityId = EngageApplication.getActiveFacility()?.id
        val account = EngageApplication.getActiveAccount()
        viewModel.onCustomizeDefaultSettingsSelected(facilityId, account)
    }

    override fun onDestroy() {
        // The view model is cleaned up before the activity's own teardown.
        viewModel.onDestroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Permissions are checked again each time the activity resumes, since they can be revoked
        // while it is in the background.
        viewModel.checkPermissions(EngageApplication.getProfile())
    }

    override fun onStart() {
        super.onStart()
        // The four receivers are active only between onStart and onStop, so broadcasts sent while
        // the activity is stopped are not handled here.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                selectDeviceTypesBroadcastReceiver,
                IntentFilter("commission.select.device.type.event")
            )
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                selectDeviceBroadcastReceiver,
                IntentFilter("setCommissionDevice")
            )
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                turnLeverScreenBackNavigation,
                IntentFilter("turnLeverGoBack")
            )
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                captureCompleted,
                IntentFilter("commission.capture.completed.event")
            )
    }

    /**
     * Unregisters exactly the four receivers registered in onStart.
     */
    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(selectDeviceTypesBroadcastReceiver)
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(selectDeviceBroadcastReceiver)
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(turnLeverScreenBackNavigation)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(captureCompleted)
    }

    override fun onSiteDefaultDeviceSettingsSaved() {
        viewModel.onSiteDefaultDeviceSettingsSaved(BuildConfig.FEATURE_TOGGLE_BARCODE_SCANNER)
    }

    override fun onUseDefaultSettingsSelected() {
        val facility = EngageApplication.getActiveFacility()
        // The prompt is marked as shown only when a facility is active, but the view model is told
        // either way.
        if (facility != null) {
            // remember that the site defaults prompt was displayed for this site and device type
            val siteSettingsUtility = alSiteSettingsUtility
            AlSiteSettingsUtility.setSiteDefaultDeviceSettingsPromptDisplayed(facility.id, commissionController.deviceType, true)
        }
        viewModel.onUseDefaultSettingsSelected(BuildConfig.FEATURE_TOGGLE_BARCODE_SCANNER)
    }

    fun popToDeviceTypeListFragment() {
        // Pops back to the fragment tagged SELECT_DEVICE_TYPES.
        popToFragment(FragmentTags.SELECT_DEVICE_TYPES.toString())
    }

    fun setCommissionDevice(commissionBleDevice: AlBleDevice?) {
        AlLog.d("Setting commission device")
        currentAlBleDevice = commissionBleDevice
        // Passes the device its own bleDevice; both safe calls skip when the device is null.
        currentAlBleDevice?.setBleDevice(currentAlBleDevice?.bleDevice)
    }

    fun startCommissionWizard(type: WizardBuilder.WizardType) {
        val isNonEngageManaged = AlAccountSettings.isNonEngageManaged()
        // The host address is checked only for non-Engage-managed accounts and is otherwise taken
        // as present; a null facility makes TextUtils.isEmpty return true, so it counts as empty.
        val isHostAddressEmpty = if (isNonEngageManaged) TextUtils.isEmpty(EngageApplication.getActiveFacility()?.defaultHostAddress) else false
        // Camera steps need both the build toggle and the stored preference, so a denied camera
        // (preference false) turns them off even when the toggle is on.
        val hasCameraEnabled =
            BuildConfig.FEATURE_TOGGLE_BARCODE_SCANNER && PreferenceUtility.getCameraPreference(this)
        addMainFragment(
            WizardContainerFragment.newInstance(
                viewModel.getWizardFragments(type, hasCameraEnabled, isHostAddressEmpty),
                null, type
            ),
            FragmentTags.COMMISSION_WIZARD.toString(), true
        )
    }

    /**
     * Lets fragments read the flag that onCaptureCompleted stores in the view model.
     */
    fun isAddingAnotherDevice(): Boolean {
        return viewModel.isAddingAnotherDevice
    }
}
