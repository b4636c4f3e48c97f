/*
 * Runs the device-commissioning screen. It starts on a device-type list, may show a
 * site-default-settings prompt, then builds a wizard of fragments for the chosen device family and
 * closes with a result once capture completes. Child fragments talk back to it in two ways: local
 * broadcasts, which are received only between onStart and onStop, and fragment results registered
 * in onCreate. Shared state lives in the CommissionController and DeviceSettingsController
 * singletons. The chosen device type and the analytics object are stored there before
 * startCommissioningProcess reads the type to pick a wizard. Bluetooth and camera permissions are
 * requested step by step, and scanning or the controller wizard starts from the permission
 * callback once the user answers.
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
import android.util.Pair
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.central.devices.ArgosDevice
import com.telmetia.blecore.central.devices.CTEDevice
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.central.devices.JaguarDevice
import com.telmetia.blecore.central.devices.KrillDevice
import com.telmetia.blecore.central.devices.MarlinDevice
import com.telmetia.blecore.central.devices.RC05Device
import com.telmetia.blecore.central.devices.SwordfishDevice
import com.telmetia.blecore.central.devices.TopazDevice
import com.telmetia.logging.AlLog
import com.telmetia.logging.event.AlActionType
import com.telmetia.orcalib.common.mapper.DeviceTypeAdaptor
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.BleBaseActivity
import com.telmetia.stingray.BuildConfig
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.analytics.CommissionAnalytics
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.ui.CommissionCalibrateDpsFragment2
import com.telmetia.stingray.commission.ui.CommissionCompleteFragment2
import com.telmetia.stingray.commission.ui.CommissionSiteSettingsPromptFragment
import com.telmetia.stingray.commission.ui.CommissionSiteSettingsPromptFragment2
import com.telmetia.stingray.commission.ui.CommissionSuccessFragment
import com.telmetia.stingray.commission.ui.CommissionWifiSecurityFragment
import com.telmetia.stingray.commission.ui.CommissionWizardBarcodeFragment
import com.telmetia.stingray.commission.ui.communicationmode.CommissionMt20wCommunicationModeFragment2
import com.telmetia.stingray.commission.ui.confirm_device.CommissionConfirmDeviceFragment2
import com.telmetia.stingray.commission.ui.failure.CommissionFailureFragment2
import com.telmetia.stingray.commission.ui.firmware.CommissionFirmwareUpdateInformationFragment2
import com.telmetia.stingray.commission.ui.firmware.CommissionFirmwareUpdateSoftApFragment2
import com.telmetia.stingray.commission.ui.gateway_device.communication_mode.CommissionGatewayCommunicationModeFragment2
import com.telmetia.stingray.commission.ui.gateway_device.ip_behind_firewall.CommissionGatewayIpBehindFirewallFragment2
import com.telmetia.stingray.commission.ui.gateway_device.ip_configuration.CommissionGatewayIpConfigurationFragment2
import com.telmetia.stingray.commission.ui.gateway_device.rsi_configuration.CommissionGatewayRsiConfigurationFragment2
import com.telmetia.stingray.commission.ui.hostconfig.CommissionHostConfigFragment2
import com.telmetia.stingray.commission.ui.ipconfiguration.CommissionIpBehindFirewallFragment
import com.telmetia.stingray.commission.ui.ipconfiguration.CommissionIpConfigurationFragment
import com.telmetia.stingray.commission.ui.lock_function.CommissionLockFunctionFragment2
import com.telmetia.stingray.commission.ui.mt20_device.CommissionVerifyWifiFragment2
import com.telmetia.stingray.commission.ui.needhelp.CommissionNeedHelpFragment2
import com.telmetia.stingray.commission.ui.needhelp.WebViewFragment2
import com.telmetia.stingray.commission.ui.progress.CommissionProgressFragment2
import com.telmetia.stingray.commission.ui.selectdevicetype.SelectDeviceTypesFragment2
import com.telmetia.stingray.commission.ui.selectwifi.CommissionWifiListFragment2
import com.telmetia.stingray.commission.ui.setdevicename.CommissionDeviceNameFragment2
import com.telmetia.stingray.commission.ui.success.CommissionSuccessFragment2
import com.telmetia.stingray.commission.ui.turnlever.CommissionTurnLeverFragment
import com.telmetia.stingray.commission.ui.usbinstruction.CommissionUsbInstructionFragment2
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.common.ui.WizardAuxFragment2
import com.telmetia.stingray.common.ui.WizardContainerFragment
import com.telmetia.stingray.common.ui.WizardHornFragment2
import com.telmetia.stingray.common.ui.WizardStrikeFragment2
import com.telmetia.stingray.common.utility.BluetoothUtility
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.PreferenceUtility
import com.telmetia.stingray.common.utility.VersionUtility
import com.telmetia.stingray.common.utility.WizardBuilder
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.WifiController
import com.telmetia.stingray.device.ui.GatewayHostConfigurationFragment
import com.telmetia.stingray.device.ui.GatewayIpConfigurationFragment
import com.telmetia.stingray.device.ui.LockAdvancedRsiSettingsFragment
import com.telmetia.stingray.device.ui.LockBleAdvancedConfigFragment
import com.telmetia.stingray.device.ui.LockBleAdvancedRsiSettingsFragment
import com.telmetia.stingray.device.ui.LockBleReaderConfigFragment
import com.telmetia.stingray.device.ui.LockCommissionListFragment2
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragment2
import com.telmetia.stingray.site.ui.SiteDeviceDefaultsFragment
import com.telmetia.stingray.site.ui.SiteDeviceDefaultsFragment2
import com.telmetia.stingray.site.utility.AlSiteSettingsUtility
import com.telmetia.stingray.user.ui.CredentialDetailFragment
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.telmetia.webtransport.exception.WebException
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem

/**
 * Drawer clicks arrive through onItemClick, and the capture callback arrives through
 * onCaptureCompleted. The settings-prompt and site-defaults callbacks can be called directly, and
 * the fragment-result listeners registered in onCreate also reach them.
 */
@Deprecated("")
class CommissionActivity : BleBaseActivity(), Drawer.OnDrawerItemClickListener,
    CommissionSuccessFragment.CaptureCompleteListener,
    CommissionSiteSettingsPromptFragment.OnSettingsOptionSelected,
    SiteDeviceDefaultsFragment.OnSiteDefaultDeviceSettingsSavedListener {

    /**
     * Holds the flag from the last onCaptureCompleted call. onDeviceTypeSelected sets it back to
     * false, so a new type selection starts as a fresh commission.
     */
    var isAddingAnotherDevice: Boolean = false
    /**
     * Receives SELECT_DEVICE_TYPE_EVENT while the activity is started. A sender must put the
     * device type in KEY_DEVICE_NAME_EXTRA, because onDeviceTypeSelected applies !! to that value.
     */
    val selectDeviceTypesBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The display-name extra becomes deviceModel, and the name extra becomes
            // productRegistrationType. A missing extra gives null.
            val deviceModel =
                intent.getStringExtra(KEY_DEVICE_DISPLAY_NAME_EXTRA)
            val productRegistrationType =
                intent.getStringExtra(KEY_DEVICE_NAME_EXTRA)
            onDeviceTypeSelected(deviceModel, productRegistrationType)
        }
    }

    /**
     * Receives "setCommissionDevice". A broadcast without the "keyCommissionDevice" parcelable
     * yields null, and setCommissionDevice then clears the current device.
     */
    val selectDeviceBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val device = intent.getParcelableExtra<AlBleDevice>("keyCommissionDevice")
            setCommissionDevice(device)
        }
    }

    /**
     * Receives "turnLeverGoBack" from the lever screen and returns to the device-type list by tag,
     * not by a single back step.
     */
    val turnLeverScreenBackNavigation = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            popToDeviceTypeListFragment()
        }
    }

    /**
     * Completes the flow with isAddingAnotherDevice false, so the activity finishes with RESULT_OK
     * right away.
     */
    val captureCompleted: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onCaptureCompleted(false)
        }
    }

    /**
     * Asks only for the camera permission. If it is already granted, the camera preference is
     * stored as true and the controller wizard starts at once. Otherwise a permission request is
     * made and nothing else happens here.
     */
    fun checkPermissionsForBarcodeReader() {
        var isPermissionAvailable = false
        // This list holds at most one entry, so it is non-empty exactly when the camera permission
        // is missing.
        val permissionList: MutableList<String> = ArrayList()
        // camera
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CAMERA)
        } else {
            isPermissionAvailable = true
        }
        if (permissionList.isNotEmpty()) {
            val requests = permissionList.toTypedArray()
            // The request code must match the camera branch in onRequestPermissionsResult. On this
            // path the wizard starts from that callback once the user answers, not from this
            // method.
            isPermissionAvailable = false
            // camera permission request
            requestPermissions(requests, PERMISSIONS_REQ_CODE_CAM)
        }
        // This is true only when the permission was already granted, so the wizard never starts
        // twice for one call.
        if (isPermissionAvailable) {
            PreferenceUtility.setCameraPreference(this, true)
            startCommissionWizard(WizardBuilder.WizardType.CONTROL_COMMISSION)
        }
    }

    /**
     * Back handling depends on which fragment is showing. The type list cancels and closes the
     * activity, and the device list pops and resumes BLE listening. The wizard container handles
     * back itself, and the failure and success screens ignore back. A web view pops only while the
     * activity is visible, and anything else falls back to the default behaviour.
     */
    override fun onBackPressed() {
        // This lookup asks the fragment manager directly, whereas the branches below test
        // mainFragment. The two can differ, and the first branch acts only when the content view
        // holds the device list while mainFragment is the wizard container.
        val mainFragment =
            supportFragmentManager.findFragmentById(android.R.id.content)
        if (mainFragment is LockCommissionListFragment2) {
            val fragment = this.mainFragment
            if (fragment is WizardContainerFragment) {
                (this.mainFragment as WizardContainerFragment).handleBackPress()
            }
        } else {
            val fragment = this.mainFragment
            if (fragment is SelectDeviceTypesFragment2) {
                setResult(Activity.RESULT_CANCELED, null)
                // Scanning stops before finish so the scanner is not left running after the
                // activity closes with RESULT_CANCELED.
                stopScan()
                finish()
            } else if (fragment is LockCommissionListFragment2) {
                // Leaving the device list pops it first, then restores the BLE listener and stops
                // the scan it was driving.
                popStackFragment()
                setBleListener()
                stopScan()
            } else if (fragment is WizardContainerFragment) {
                fragment.handleBackPress()
            } else if (fragment is CommissionFailureFragment2 || fragment is CommissionSuccessFragment2) {
                // disable option to back
            } else if (fragment is WebViewFragment2) {
                if (isVisible) {
                    supportFragmentManager.popBackStack()
                }
            } else {
                super.onBackPressed()
            }
        }
        // Runs after every branch, including those that ignore back, so the menu always reflects
        // the current fragment.
        invalidateOptionsMenu()
    }

    /**
     * Sends the same DISABLE_REFRESHING event used when a permission is denied, so listening
     * screens stop their refresh indicator.
     */
    override fun onCancelBluetoothOnListener() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(DISABLE_REFRESHING))
    }

    /**
     * With true, this only records the flag and returns, so the activity stays open for another
     * device. With false, it stops scanning and hands the web device to DeviceSettingsController.
     * It then returns RESULT_OK, with the gateway configuration added only for a gateway device,
     * and finishes.
     */
    override fun onCaptureCompleted(isAddingAnotherDevice: Boolean) {
        this.isAddingAnotherDevice = isAddingAnotherDevice
        if (this.isAddingAnotherDevice) {
            return
        }
        val resultData = Intent()
        stopScan()
        // Copied before finish so screens opened after this activity can read the commissioned web
        // device from the controller.
        DeviceSettingsController.getInstance().currWebDevice = currentWebDevice
        // With no BLE device, the result is still RESULT_OK, but without the gateway extra or the
        // success event.
        if (currentAlBleDevice != null) {
            if (currentAlBleDevice is GatewayDevice) {
                val gatewayConfigData =
                    this.gatewayConfigData
                if (gatewayConfigData != null) {
                    resultData.putExtra(
                        "intent.extra.gateway.config",
                        gatewayConfigData
                    )
                }
            }
            // Logs the success with the device type in upper case and the account type. For
            // example, a non-Engage-managed account is tagged "Externally Managed".
            AlLog.trackEvent(
                AlActionType.SUCCESS,
                "Commission",
                "Commissioning Complete",
                Pair.create(
                    "Device Type",
                    currentAlBleDevice!!.deviceType.uppercase()
                ),
                Pair.create(
                    "Account Type",
                    if (AlAccountSettings.isNonEngageManaged()) "Externally Managed" else "Engage Managed"
                )
            )
        }
        setResult(Activity.RESULT_OK, resultData)
        finish()
    }

    /**
     * Order matters: the device is stored first, because connect is called on currentAlBleDevice.
     * The scan stops before connecting, and the BLE listener and progress are in place before
     * connection events arrive.
     */
    fun onCommissionDeviceSelected(device: AlBleDevice) {
        AlLog.i("On Commission Device Selected: %s", device)
        setProgressBarIndeterminateVisibility(false)
        setCommissionDevice(device)
        stopScan()
        setBleListener()
        setProgress()
        // Connects with the application's temporary key. currentAlBleDevice is non-null here
        // because setCommissionDevice has just stored the non-null parameter.
        currentAlBleDevice!!.connect(EngageApplication.getTempKey())
    }

    /**
     * The device-type list is added first, under the tag that popToDeviceTypeListFragment later
     * returns to.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addMainFragment(
            SelectDeviceTypesFragment2(),
            FragmentTags.SELECT_DEVICE_TYPES.toString(),
            true
        )
        isVisible = true
        // Clears any Wi-Fi SSID left over from an earlier session before a new commission begins.
        WifiController.getInstance().resetWifiSSID()
        // Fragment results are bound to this activity's lifecycle. Each key must match the one the
        // sending fragment uses, or its callback never runs.
        supportFragmentManager.setFragmentResultListener(
            SAVE_DEFAULT_SETTINGS_KEY,
            this
        ) { _, bundle ->
            onSiteDefaultDeviceSettingsSaved()
        }
        supportFragmentManager.setFragmentResultListener(
            CUSTOM_SETTINGS_KEY,
            this
        ) { _, bundle ->
            onCustomizeDefaultSettingsSelected()
        }
        supportFragmentManager.setFragmentResultListener(
            DEFAULT_SETTINGS_KEY,
            this
        ) { _, bundle ->
            onUseDefaultSettingsSelected()
        }
        // A missing COMPLETE_FLOW_EXTRA reads as false, which finishes the activity, just as the
        // capture-completed broadcast does.
        supportFragmentManager.setFragmentResultListener(COMPLETE_FLOW_KEY, this) { _, bundle ->
            onCaptureCompleted(bundle.getBoolean(COMPLETE_FLOW_EXTRA))
        }
        // Capture mode stays on for the whole life of the activity and is switched off in
        // onDestroy.
        DeviceSettingsController.getInstance().setIsCaptureMode(true)
    }

    /**
     * Handles the prompt's "customize" answer. It relies on the commissionAnalytics object that
     * onDeviceTypeSelected stores before showing the prompt. It opens the site-defaults editor for
     * the active account, facility and type. When that editor is saved,
     * onSiteDefaultDeviceSettingsSaved continues the flow.
     */
    override fun onCustomizeDefaultSettingsSelected() {
        CommissionController.getInstance().commissionAnalytics.customizeSettingSelected = true
        addMainFragment(
            SiteDeviceDefaultsFragment2.newInstance(
                EngageApplication.getActiveAccount()!!,
                EngageApplication.getActiveFacility()!!.id,
                CommissionController.getInstance().deviceType
            ),
            FragmentTags.SITE_DEVICE_DEFAULTS.toString(), true
        )
        // Marks the prompt as shown for this facility and device type, so onDeviceTypeSelected
        // skips it next time for the same pair.
        AlSiteSettingsUtility.setSiteDefaultDeviceSettingsPromptDisplayed(
            EngageApplication.getActiveFacility()!!.id,
            CommissionController.getInstance().deviceType, true
        )
    }

    /**
     * Clears the capture mode set in onCreate before the base class tears down.
     */
    override fun onDestroy() {
        DeviceSettingsController.getInstance().setIsCaptureMode(false)
        super.onDestroy()
    }

    /**
     * Stores the type and display name in CommissionController, then decides whether to ask about
     * site default settings. Gateway-like types (containing "GWE" in lower case), Krill and RC05
     * types skip the prompt. Any type already prompted for this facility also skips it.
     * productRegistrationType must be non-null.
     */
    fun onDeviceTypeSelected(deviceModel: String?, productRegistrationType: String?) {
        CommissionController.getInstance().deviceType = productRegistrationType
        CommissionController.getInstance().setDeviceTypeDisplayName(deviceModel)
        isAddingAnotherDevice = false
        // Check type of device
        if (productRegistrationType!!.contains("GWE".lowercase())
            || productRegistrationType.contains(KrillDevice.getDeviceModel()
                .lowercase())
            || productRegistrationType.contains(RC05Device.getDeviceModel()
                .lowercase())
            || AlSiteSettingsUtility.isSiteDefaultDeviceSettingsPromptDisplayed(
                EngageApplication.getActiveFacility()!!.id,
                productRegistrationType
            )
        ) {
            // Do not show site default settings modal
            startCommissioningProcess()
        } else {
            // Show Site Default Settings Modal
            val commissionAnalytics = CommissionAnalytics(this)
            // A new analytics object is stored only on this path. The three prompt callbacks write
            // to it, so they rely on this step having run first.
            CommissionController.getInstance().commissionAnalytics = commissionAnalytics
            addMainFragment(
                CommissionSiteSettingsPromptFragment2.newInstance(),
                FragmentTags.COMMISSION_SITE_SETTINGS_PROMPT.toString(), true
            )
        }
    }

    /**
     * Blocks drawer navigation while one of the listed device or configuration screens is open. In
     * that case a confirmation dialog is shown whose positive button only closes the drawer.
     * Returns false in every case.
     */
    override fun onItemClick(view: View, position: Int, drawerItem: IDrawerItem<*, *>): Boolean {
        // disable drawer during the unfinished device setup
        // or device view setting screen
        val currentFragment = mainFragment
        if (currentFragment is WifiConfigurationFragment
            || currentFragment is LockBleReaderConfigFragment
            || currentFragment is LockBleAdvancedConfigFragment
            || currentFragment is CredentialDetailFragment
            || currentFragment is GatewayHostConfigurationFragment
            || currentFragment is GatewayIpConfigurationFragment
            || currentFragment is LockAdvancedRsiSettingsFragment
            || currentFragment is LockBleAdvancedRsiSettingsFragment
        ) {
            DialogUtility.showConfirmationDialog(
                this,
                getString(R.string.dialog_error_unfinished_commissioning_title),
                getString(R.string.dialog_error_unfinished_commissioning),
                positiveDeviceDisconnectListener
            )
        } else {
            // Only screens outside the blocked list reach the base class drawer navigation.
            drawerActivated(drawerItem)
        }
        return false
    }

    /**
     * Ignores the dialog and button arguments and closes the drawer list. No device call is made
     * here.
     */
    var positiveDeviceDisconnectListener =
        DialogInterface.OnClickListener { dialog, which ->
            this@CommissionActivity.mDrawerLayout
                .closeDrawer(mDrawerList)
        }

    /**
     * Closes every drawer before the base class handles the item, so a selection never leaves the
     * drawer open.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // close the drawer when item is selected
        mDrawerLayout.closeDrawers()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Permission results are chained: a granted PERMISSIONS_BLE_REQ_CODE leads to a
     * PERMISSIONS_BLE_NEARBY request if BluetoothUtility still reports missing permissions, and
     * scanning starts only once none remain. The camera branch always starts the controller
     * wizard. getOrNull(0) treats an empty result array, as from a cancelled request, as a denial.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // location permission
            PERMISSIONS_BLE_REQ_CODE -> if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                // An empty list means the remaining Bluetooth permissions are already held, so
                // scanning starts right away without a second request.
                val permissionList = BluetoothUtility.addBlePermissionRequests(this)
                if (permissionList.isNotEmpty()) {
                    requestPermissions(
                        permissionList.toTypedArray(),
                        PERMISSIONS_BLE_NEARBY
                    )
                } else {
                    startScan()
                }
            } else {
                // Tells listening screens to stop refreshing, then shows a toast. The toast text
                // depends on whether the OS version check reports 31 or later.
                LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent(DISABLE_REFRESHING))
                val deviceInfoToast = if (VersionUtility.isOSVersion31OrMore()) {
                    Toast.makeText(
                        this,
                        getString(R.string.error_location_permission_error_android_31),
                        Toast.LENGTH_LONG
                    )
                } else {
                    Toast.makeText(
                        this,
                        getString(R.string.error_location_permission_error),
                        Toast.LENGTH_LONG
                    )
                }
                deviceInfoToast.show()
            }
            // nearby devices permission
            PERMISSIONS_BLE_NEARBY -> if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                startScan()
            } else {
                LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent(DISABLE_REFRESHING))
                val deviceInfoToast = Toast.makeText(
                    this,
                    getString(R.string.error_nearby_permission_error_android_31),
                    Toast.LENGTH_LONG
                )
                deviceInfoToast.show()
            }
            // camera permission
            PERMISSIONS_REQ_CODE_CAM -> {
                // update camera preference based on the permission request result
                if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                    PreferenceUtility.setCameraPreference(this, true)
                } else {
                    // The rationale dialog appears only when Android reports that an explanation
                    // should be shown. The preference is stored as false either way.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.CAMERA
                        )
                    ) {
                        DialogUtility.showInformationDialog(
                            this,
                            resources.getString(R.string.dialog_permission_requestTitle),
                            resources
                                .getString(R.string.dialog_permission_cameraMessage), null
                        )
                    }
                    PreferenceUtility.setCameraPreference(this, false)
                }
                // Runs on grant and denial alike. The stored preference then decides the first
                // page: with the barcode toggle on, a grant shows the barcode scanner, and a
                // denial falls back to the control-lock device list.
                startCommissionWizard(WizardBuilder.WizardType.CONTROL_COMMISSION)
            }
        }
        // The base class sees every result, including the codes handled above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * A null profile means the application state is missing, so an error dialog is shown. Its
     * button restarts MainActivity in a cleared new task and finishes this activity. isVisible is
     * set only when the profile exists.
     */
    override fun onResume() {
        super.onResume()
        if (EngageApplication.getProfile() == null) {
            DialogUtility.showError(
                this,
                getString(R.string.generic_error),
                getString(R.string.ui_permission_error),
                { dialog: DialogInterface?, which: Int ->
                    AlLog.wtf("Restart Main Activity due to NULL Engage App class")
                    val intent = Intent(this, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finish()
                })
        } else {
            isVisible = true
        }
    }

    /**
     * Ends the "customize" path once the site defaults are saved. It logs the customize analytics
     * with the saved flag true, then continues into the device wizard.
     */
    override fun onSiteDefaultDeviceSettingsSaved() {
        CommissionController.getInstance().commissionAnalytics.customizedSettingsSaved = true
        CommissionController.getInstance().commissionAnalytics.logCustomiseSiteSettingsAnalytics()
        startCommissioningProcess()
    }

    /**
     * Registers all four receivers with the local broadcast manager. They are unregistered in
     * onStop, so events sent while the activity is stopped are not delivered.
     */
    public override fun onStart() {
        super.onStart()
        LocalBroadcastManager.getInstance(this).registerReceiver(
            selectDeviceTypesBroadcastReceiver,
            IntentFilter(SELECT_DEVICE_TYPE_EVENT)
        )
        LocalBroadcastManager.getInstance(this).registerReceiver(
            selectDeviceBroadcastReceiver,
            IntentFilter("setCommissionDevice")
        )
        LocalBroadcastManager.getInstance(this).registerReceiver(
            turnLeverScreenBackNavigation,
            IntentFilter("turnLeverGoBack")
        )
        LocalBroadcastManager.getInstance(this).registerReceiver(
            captureCompleted,
            IntentFilter(CAPTURE_COMPLETED_EVENT)
        )
    }

    /**
     * Must mirror onStart receiver for receiver. Unregistering a receiver that was never
     * registered would throw.
     */
    public override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(selectDeviceTypesBroadcastReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(selectDeviceBroadcastReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(turnLeverScreenBackNavigation)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(captureCompleted)
    }

    /**
     * Handles the prompt's "use defaults" answer. It marks the prompt as shown for the facility
     * and type, and logs analytics with customizedSettingsSaved false. It then starts the wizard
     * directly, without the site-defaults editor.
     */
    override fun onUseDefaultSettingsSelected() {
        AlSiteSettingsUtility.setSiteDefaultDeviceSettingsPromptDisplayed(
            EngageApplication.getActiveFacility()!!.id,
            CommissionController.getInstance().deviceType, true
        )
        CommissionController.getInstance().commissionAnalytics.customizedSettingsSaved = false
        CommissionController.getInstance().commissionAnalytics.logCustomiseSiteSettingsAnalytics()
        startCommissioningProcess()
    }

    /**
     * Uses the tag that onCreate gave the device-type list, so any wizard screens above it are
     * removed.
     */
    fun popToDeviceTypeListFragment() {
        popToFragment(FragmentTags.SELECT_DEVICE_TYPES.toString())
    }

    /**
     * Passed to error dialogs by showWebException when disconnect is true. It hides the progress
     * indicator and disconnects the current device if one is set.
     */
    var lockDisconnectListener =
        DialogInterface.OnClickListener { _, _ ->
            dismissProgress()
            currentAlBleDevice?.disconnect()
        }

    /**
     * A null device clears currentAlBleDevice, and the safe calls then skip setBleDevice.
     * Otherwise the device's own BLE device is passed back to it through setBleDevice.
     */
    fun setCommissionDevice(device: AlBleDevice?) {
        AlLog.d("Setting commission device")
        currentAlBleDevice = device
        currentAlBleDevice?.setBleDevice(currentAlBleDevice?.getBleDevice())
    }

    /**
     * A message containing "expired" sends the user to login instead of showing the error, and the
     * message must be non-null for that check. With disconnect true, dismissing the dialog runs
     * lockDisconnectListener, which hides the progress and disconnects. A null exception shows a
     * generic unknown-error dialog.
     */
    fun showWebException(e: WebException?, disconnect: Boolean) {
        if (e != null) {
            if (e.message!!.contains("expired")) {
                AlLog.w("session expired")
                onLoginClickListener()
                AlLog.e(e)
            } else {
                if (disconnect) {
                    DialogUtility.showException(this, e, lockDisconnectListener)
                } else {
                    DialogUtility.showException(this, e)
                }
                AlLog.e(e)
            }
        } else {
            DialogUtility.showError(
                this, getString(R.string.generic_error),
                getString(R.string.exception_unknown)
            )
            AlLog.e(getString(R.string.generic_error))
        }
    }

    /**
     * Clears CommissionController data, then builds the page list for the given workflow and hands
     * it, in that order, to a new WizardContainerFragment shown as the main fragment. Any wizard
     * type not listed leaves the list empty, and the container is still added.
     */
    fun startCommissionWizard(wizardType: WizardBuilder.WizardType) {
        CommissionController.getInstance().resetData()
        val fragments: ArrayList<Fragment> = ArrayList()
        // Add fragment depending on the desired workflow
        when (wizardType) {
            // MT20W flow: the device list is filtered to Krill devices. It adds
            // communication-mode, Wi-Fi, optional host-config, progress and Wi-Fi verification
            // pages, followed by success, USB-instruction, failure and need-help pages.
            WizardBuilder.WizardType.MT20W_COMMISSION -> {
                fragments.add(
                    LockCommissionListFragment2.newInstance(
                        false,
                        resources.getString(R.string.select_mt20w_reader_label),
                        DeviceTypeAdaptor.krill.toString()
                    )
                )
                fragments.add(CommissionConfirmDeviceFragment2.newInstance())
                fragments.add(
                    CommissionMt20wCommunicationModeFragment2.newInstance(R.layout.commission_mt20w_communication_mode_fragment)
                )
                fragments.add(CommissionWifiListFragment2.newInstance(R.layout.commission_wifi_list_fragment))
                fragments.add(
                    CommissionWifiSecurityFragment.newInstance(R.layout.commission_wifi_network_details_fragment)
                )
                // The host-config page is added only for a non-Engage-managed account whose active
                // facility has no default host address. TextUtils.isEmpty is true for both null
                // and "", so, for example, a null address inserts the page before progress. The
                // active facility must be non-null.
                if (AlAccountSettings.isNonEngageManaged()
                    && TextUtils.isEmpty(
                        EngageApplication.getActiveFacility()!!
                            .defaultHostAddress
                    )
                ) {
                    fragments.add(CommissionHostConfigFragment2.newInstance(R.layout.commission_host_config_fragment))
                }
                fragments.add(CommissionProgressFragment2.newInstance())
                fragments.add(CommissionVerifyWifiFragment2.newInstance(R.layout.commission_verify_wifi_fragment))
                fragments.add(CommissionSuccessFragment2.newInstance())
                fragments.add(CommissionUsbInstructionFragment2.newInstance())
                fragments.add(CommissionFailureFragment2.newInstance(R.layout.commission_failure_fragment))
                fragments.add(CommissionNeedHelpFragment2.newInstance(R.layout.commission_need_help_fragment))
            }
            WizardBuilder.WizardType.CONTROL_COMMISSION -> {
                // The first page is the barcode scanner only when the build flag is on and the
                // stored camera preference is true. Otherwise it is the device list filtered to
                // Jaguar devices.
                if (BuildConfig.FEATURE_TOGGLE_BARCODE_SCANNER
                    && PreferenceUtility.getCameraPreference(this)
                ) {
                    fragments.add(CommissionWizardBarcodeFragment.newInstance(R.layout.fragment_barcode_scanner))
                } else {
                    fragments.add(
                        LockCommissionListFragment2.newInstance(
                            false,
                            resources.getString(R.string.ui_device_types_control_lock),
                            DeviceTypeAdaptor.jaguar.toString()
                        )
                    )
                }
                fragments.add(CommissionConfirmDeviceFragment2.newInstance())
                fragments.add(CommissionDeviceNameFragment2.newInstance())
                fragments.add(CommissionProgressFragment2.newInstance())
                fragments.add(CommissionCompleteFragment2.newInstance())
                fragments.add(CommissionFailureFragment2.newInstance(R.layout.commission_failure_fragment))
            }
            // CTE flow: the lever page comes before the device list. Device naming is followed by
            // the strike, aux and horn pages, then the Wi-Fi pages and the optional host-config
            // page.
            WizardBuilder.WizardType.CTE_COMMISSION -> {
                fragments.add(CommissionTurnLeverFragment.newInstance())
                fragments.add(
                    LockCommissionListFragment2.newInstance(
                        false,
                        resources.getString(R.string.ui_device_types_cte),
                        DeviceTypeAdaptor.cte.toString()
                    )
                )
                fragments.add(CommissionConfirmDeviceFragment2.newInstance())
                fragments.add(CommissionDeviceNameFragment2.newInstance())
                fragments.add(WizardStrikeFragment2.newInstance())
                fragments.add(WizardAuxFragment2.newInstance())
                fragments.add(WizardHornFragment2.newInstance())
                fragments.add(CommissionWifiListFragment2.newInstance(R.layout.commission_wifi_list_fragment))
                fragments.add(
                    CommissionWifiSecurityFragment.newInstance(R.layout.commission_wifi_network_details_fragment)
                )
                // This uses the same host-config condition as the MT20W flow. It is repeated in
                // each Wi-Fi-based workflow.
                if (AlAccountSettings.isNonEngageManaged()
                    && TextUtils.isEmpty(
                        EngageApplication.getActiveFacility()!!
                            .defaultHostAddress
                    )
                ) {
                    fragments.add(CommissionHostConfigFragment2.newInstance(R.layout.commission_host_config_fragment))
                }
                fragments.add(CommissionProgressFragment2.newInstance())
                fragments.add(CommissionCompleteFragment2.newInstance())
                fragments.add(CommissionFailureFragment2.newInstance(R.layout.commission_failure_fragment))
            }
            // NDE flow: it adds DPS calibration and lock-function pages before Wi-Fi. After
            // progress come two firmware-information pages and a firmware update page, then
            // completion or failure.
            WizardBuilder.WizardType.NDE_COMMISSION -> {
                fragments.add(CommissionTurnLeverFragment.newInstance())
                fragments.add(
                    LockCommissionListFragment2.newInstance(
                        false,
                        resources.getString(R.string.select_nde_lock_label),
                        DeviceTypeAdaptor.swordfish.toString()
                    )
                )
                fragments.add(CommissionConfirmDeviceFragment2.newInstance())
                fragments.add(CommissionDeviceNameFragment2.newInstance())
                fragments.add(CommissionCalibrateDpsFragment2.newInstance(R.layout.commission_calibrate_dps_fragment))
                fragments.add(CommissionLockFunctionFragment2.newInstance())
                fragments.add(CommissionWifiListFragment2.newInstance(R.layout.commission_wifi_list_fragment))
                fragments.add(
                    CommissionWifiSecurityFragment.newInstance(R.layout.commission_wifi_network_details_fragment)
                )
                if (AlAccountSettings.isNonEngageManaged()
                    && TextUtils.isEmpty(
                        EngageApplication.getActiveFacility()!!
                            .defaultHostAddress
                    )
                ) {
                    fragments.add(CommissionHostConfigFragment2.newInstance(R.layout.commission_host_config_fragment))
                }
                fragments.add(CommissionProgressFragment2.newInstance())
                fragments.add(CommissionFirmwareUpdateInformationFragment2.newInstance(R.layout.commission_firmware_update_information_fragment))
                fragments.add(CommissionFirmwareUpdateSoftApFragment2.newInstance(R.layout.commission_firmware_update_information_fragment))
                fragments.add(FirmwareUpdateFragment2.newInstance())
                fragments.add(CommissionCompleteFragment2.newInstance())
                fragments.add(CommissionFailureFragment2.newInstance(R.layout.commission_failure_fragment))
            }
            // LE flow: this is the NDE sequence without DPS calibration and without the firmware
            // pages.
            WizardBuilder.WizardType.LE_COMMISSION -> {
                fragments.add(CommissionTurnLeverFragment.newInstance())
                fragments.add(
                    LockCommissionListFragment2.newInstance(
                        false,
                        resources.getString(R.string.select_le_lock_label),
                        DeviceTypeAdaptor.marlin.toString()
                    )
                )
                fragments.add(CommissionConfirmDeviceFragment2.newInstance())
                fragments.add(CommissionDeviceNameFragment2.newInstance())
                fragments.add(CommissionLockFunctionFragment2.newInstance())
                fragments.add(CommissionWifiListFragment2.newInstance(R.layout.commission_wifi_list_fragment))
                fragments.add(
                    CommissionWifiSecurityFragment.newInstance(R.layout.commission_wifi_network_details_fragment)
                )
                if (AlAccountSettings.isNonEngageManaged()
                    && TextUtils.isEmpty(
                        EngageApplication.getActiveFacility()!!
                            .defaultHostAddress
                    )
                ) {
                    fragments.add(CommissionHostConfigFragment2.newInstance(R.layout.commission_host_config_fragment))
                }
                fragments.add(CommissionProgressFragment2.newInstance())
                fragments.add(CommissionCompleteFragment2.newInstance())
                fragments.add(CommissionFailureFragment2.newInstance(R.layout.commission_failure_fragment))
            }
            // UWE flow: there are no Wi-Fi or host-config pages. Lock function leads straight to
            // progress.
            WizardBuilder.WizardType.UWE_COMMISSION -> {
                fragments.add(CommissionTurnLeverFragment.newInstance())
                fragments.add(
                    LockCommissionListFragment2.newInstance(
                        false,
                        resources.getString(R.string.select_xe360_device_label),
                        DeviceTypeAdaptor.uwe.toString()
                    )
                )
                fragments.add(CommissionConfirmDeviceFragment2.newInstance())
                fragments.add(CommissionDeviceNameFragment2.newInstance())
                fragments.add(CommissionLockFunctionFragment2.newInstance())
                fragments.add(CommissionProgressFragment2.newInstance())
                fragments.add(CommissionCompleteFragment2.newInstance())
                fragments.add(CommissionFailureFragment2.newInstance(R.layout.commission_failure_fragment))
            }
            // Gateway flow: there is no lever page. Naming is followed by communication-mode, RSI,
            // IP-configuration and behind-firewall pages.
            WizardBuilder.WizardType.GATEWAY_COMMISSION -> {
                fragments.add(
                    LockCommissionListFragment2.newInstance(
                        false,
                        resources.getString(R.string.ui_device_types_gateway),
                        DeviceTypeAdaptor.gateway.toString()
                    )
                )
                fragments.add(CommissionConfirmDeviceFragment2.newInstance())
                fragments.add(CommissionDeviceNameFragment2.newInstance())
                fragments.add(
                    CommissionGatewayCommunicationModeFragment2.newInstance(
                        R.layout.commission_gateway_communication_mode_fragment
                    )
                )
                fragments.add(CommissionGatewayRsiConfigurationFragment2.newInstance(R.layout.commission_gateway_rsi_configuration_fragment))
                fragments.add(CommissionGatewayIpConfigurationFragment2.newInstance(R.layout.commission_gateway_ip_configuration_fragment))
                fragments.add(
                    CommissionGatewayIpBehindFirewallFragment2.newInstance(
                        R.layout.commission_gateway_ip_behind_firewall_fragment
                    )
                )
                fragments.add(CommissionProgressFragment2.newInstance())
                fragments.add(CommissionCompleteFragment2.newInstance())
                fragments.add(CommissionFailureFragment2.newInstance(R.layout.commission_failure_fragment))
            }
            // Argos flow: it has DPS calibration but no lock-function page before the Wi-Fi and
            // optional host-config pages.
            WizardBuilder.WizardType.ARGOS_COMMISSION -> {
                fragments.add(CommissionTurnLeverFragment.newInstance())
                fragments.add(
                    LockCommissionListFragment2.newInstance(
                        false,
                        resources.getString(R.string.ui_device_types_argos),
                        DeviceTypeAdaptor.argos.toString()
                    )
                )
                fragments.add(CommissionConfirmDeviceFragment2.newInstance())
                fragments.add(CommissionDeviceNameFragment2.newInstance())
                fragments.add(CommissionCalibrateDpsFragment2.newInstance(R.layout.commission_calibrate_dps_fragment))
                fragments.add(CommissionWifiListFragment2.newInstance(R.layout.commission_wifi_list_fragment))
                fragments.add(
                    CommissionWifiSecurityFragment.newInstance(R.layout.commission_wifi_network_details_fragment)
                )
                if (AlAccountSettings.isNonEngageManaged()
                    && TextUtils.isEmpty(
                        EngageApplication.getActiveFacility()!!
                            .defaultHostAddress
                    )
                ) {
                    fragments.add(CommissionHostConfigFragment2.newInstance(R.layout.commission_host_config_fragment))
                }
                fragments.add(CommissionProgressFragment2.newInstance())
                fragments.add(CommissionCompleteFragment2.newInstance())
                fragments.add(CommissionFailureFragment2.newInstance(R.layout.commission_failure_fragment))
            }
            // Topaz flow: this is the shortest sequence, running from the device list through
            // naming to progress, completion and failure.
            WizardBuilder.WizardType.TOPAZ_COMMISSION -> {
                fragments.add(
                    LockCommissionListFragment2.newInstance(
                        false,
                        resources.getString(R.string.ui_device_types_topaz),
                        DeviceTypeAdaptor.topaz.toString()
                    )
                )
                fragments.add(CommissionConfirmDeviceFragment2.newInstance())
                fragments.add(CommissionDeviceNameFragment2.newInstance())
                fragments.add(CommissionProgressFragment2.newInstance())
                fragments.add(CommissionCompleteFragment2.newInstance())
                fragments.add(CommissionFailureFragment2.newInstance(R.layout.commission_failure_fragment))
            }
            // RC05 flow: it uses the IP-configuration and behind-firewall pages from the
            // ipconfiguration package, not the gateway ones.
            WizardBuilder.WizardType.RC05_COMMISSION -> {
                fragments.add(
                    LockCommissionListFragment2.newInstance(
                        false,
                        resources.getString(R.string.ui_device_types_rc05),
                        DeviceTypeAdaptor.rc05.toString()
                    )
                )
                fragments.add(CommissionConfirmDeviceFragment2.newInstance())
                fragments.add(CommissionDeviceNameFragment2.newInstance())
                fragments.add(CommissionIpConfigurationFragment.newInstance(R.layout.commission_ip_configuration_fragment))
                fragments.add(CommissionIpBehindFirewallFragment.newInstance(R.layout.commission_ip_behind_firewall_fragment))
                fragments.add(CommissionProgressFragment2.newInstance())
                fragments.add(CommissionCompleteFragment2.newInstance())
                fragments.add(CommissionFailureFragment2.newInstance(R.layout.commission_failure_fragment))
            }
            else -> {
            }
        }
        // The container is shown as the main fragment with the COMMISSION_WIZARD tag. Back presses
        // reach it through onBackPressed.
        addMainFragment(
            WizardContainerFragment.newInstance(fragments, null, wizardType),
            FragmentTags.COMMISSION_WIZARD.toString(),
            true
        )
    }

    /**
     * Maps the stored device type to a wizard by substring match. The first matching branch wins,
     * so a type string containing several model names takes the earliest. A type that matches no
     * branch starts nothing. The model strings are compared as returned, without the lowercasing
     * used in onDeviceTypeSelected.
     */
    fun startCommissioningProcess() {
        val deviceType = CommissionController.getInstance().deviceType
        if (deviceType.contains(JaguarDevice.getDeviceModel())) {
            // With the barcode toggle on, the controller wizard starts only after the camera
            // permission step, either at once or from onRequestPermissionsResult.
            if (BuildConfig.FEATURE_TOGGLE_BARCODE_SCANNER) {
                // request for permission for barcode reader during commissioning
                checkPermissionsForBarcodeReader()
            } else {
                startCommissionWizard(WizardBuilder.WizardType.CONTROL_COMMISSION)
            }
        } else if (deviceType.contains(SwordfishDevice.getDeviceModel())) {
            startCommissionWizard(WizardBuilder.WizardType.NDE_COMMISSION)
        } else if (deviceType.contains(CTEDevice.getDeviceModel())) {
            startCommissionWizard(WizardBuilder.WizardType.CTE_COMMISSION)
        } else if (deviceType.contains(MarlinDevice.getDeviceModel())) {
            startCommissionWizard(WizardBuilder.WizardType.LE_COMMISSION)
        } else if (deviceType.contains(GatewayDevice.getDeviceModel())) {
            startCommissionWizard(WizardBuilder.WizardType.GATEWAY_COMMISSION)
        } else if (deviceType.contains(ArgosDevice.getDeviceModel())) {
            startCommissionWizard(WizardBuilder.WizardType.ARGOS_COMMISSION)
        } else if (deviceType.contains(KrillDevice.getDeviceModel())) {
            startCommissionWizard(WizardBuilder.WizardType.MT20W_COMMISSION)
        } else if (deviceType.contains(TopazDevice.getDeviceModel())) {
            startCommissionWizard(WizardBuilder.WizardType.TOPAZ_COMMISSION)
        } else if (deviceType.contains(RC05Device.getDeviceModel())) {
            startCommissionWizard(WizardBuilder.WizardType.RC05_COMMISSION)
        } else if (deviceType.contains("xe360")) {
            startCommissionWizard(WizardBuilder.WizardType.UWE_COMMISSION)
        }
    }

    /**
     * Does nothing unless requestForPermission returns true. When permissions are missing,
     * scanning instead starts from the permission callbacks. A null scanner also skips the
     * scanning-hint broadcast.
     */
    fun startScan() {
        if (requestForPermission()) {
            mBleScanner?.let {
                // Scans for the shared BaseActivity scan time. The hint event is sent only after
                // the scan has started.
                it.startScan(BaseActivity.bleScanTime)
                LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent(SET_SCANNING_HINT_EVENT))
            }
        }
    }

    /**
     * The fragment-result keys and broadcast action names used by this activity and its fragments.
     * Sender and receiver must use identical strings, or no delivery happens.
     */
    companion object {
        const val SAVE_DEFAULT_SETTINGS_KEY =
            "commission.site.default.device.settings.saved.key"
        const val CUSTOM_SETTINGS_KEY = "commission.custom.settings.key"
        const val DEFAULT_SETTINGS_KEY = "commission.default.settings.key"
        const val COMPLETE_FLOW_KEY = "commission.complete.key"
        /**
         * A boolean read by the COMPLETE_FLOW_KEY listener and passed to onCaptureCompleted. True
         * keeps the activity open for another device.
         */
        const val COMPLETE_FLOW_EXTRA = "commission.complete.extra"
        const val SET_SCANNING_HINT_EVENT = "commission.set.scanning.hint.event"
        /**
         * Sent when Bluetooth is cancelled or a Bluetooth permission is denied, so screens stop
         * their refresh state.
         */
        const val DISABLE_REFRESHING = "commission.disable.refreshing.event"
        const val SELECT_DEVICE_TYPE_EVENT = "commission.select.device.type.event"
        const val KEY_DEVICE_DISPLAY_NAME_EXTRA = "commission.key.device.display.name.extra"
        const val KEY_DEVICE_NAME_EXTRA = "commission.key.device.name.extra"
        /**
         * The action that the captureCompleted receiver listens for. On receipt it finishes the
         * flow as if no further device were being added.
         */
        const val CAPTURE_COMPLETED_EVENT = "commission.capture.completed.event"
    }
}
