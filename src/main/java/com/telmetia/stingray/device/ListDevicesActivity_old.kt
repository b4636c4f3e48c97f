/*
 * Hosts the device list screen and the detail screens opened over it, and drives the connected
 * lock or gateway through BLE connection, firmware update and gateway linking. Scan and list
 * results arrive through DeviceListController callbacks and are forwarded to the cached list
 * fragment, while ManageLinkedDevicesController calls back into the show and addDetailFragment
 * methods to move between the linking screens. Firmware progress arrives through the AlBleDevice
 * firmware callbacks, which drive progress dialogs and advance the status of each entry in
 * firmwarUpdateModels. A gateway update runs in order: the Update menu item picks and downloads
 * firmware, onFirmwareFileDownloaded records the file locations, transferFirmwareFileViaGateway
 * calls turnOnAPMode or writes over BLE, and the AP mode callbacks track each transfer until every
 * selected file is done. State shared across these steps lives in fields: mBleState, tempKey, the
 * AP credentials, updateFirmwareViaGateway and the firmware models.
 */
package com.telmetia.stingray.device

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.snackbar.Snackbar
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.central.devices.CTEDevice
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.central.devices.JaguarDevice
import com.telmetia.blecore.central.devices.KrillDevice
import com.telmetia.blecore.central.devices.SwordfishDevice
import com.telmetia.blecore.data.GatewayConfigData
import com.telmetia.blecore.data.GatewayLinkingData
import com.telmetia.blecore.data.parameters.gateway.GatewayScanDevicesReadData
import com.telmetia.blecore.data.parameters.gateway.LinkedDeviceReadData
import com.telmetia.blecore.utility.WebServerUtility
import com.telmetia.core.exception.BleException
import com.telmetia.logging.AlLog
import com.telmetia.logging.event.AlActionType
import com.telmetia.logging.event.AlEventType
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.firmware.data.Firmware
import com.telmetia.orcalib.firmware.data.FirmwareDownload
import com.telmetia.stingray.BleBaseActivity
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.MainActivityLambda11
import com.telmetia.stingray.R
import com.telmetia.stingray.audit.ui.AuditListFragment
import com.telmetia.stingray.commission.CommissionActivity
import com.telmetia.stingray.common.data.DeviceListModel
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.common.ui.IFABClickListener
import com.telmetia.stingray.common.ui.WizardContainerFragment
import com.telmetia.stingray.common.utility.BluetoothUtility
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.LocationUtility
import com.telmetia.stingray.common.utility.LogAnalytics
import com.telmetia.stingray.common.utility.PreferenceUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.common.utility.VersionUtility
import com.telmetia.stingray.common.utility.WizardBuilder
import com.telmetia.stingray.device.data.DeviceState
import com.telmetia.stingray.device.data.ManageLinkedFragmentType
import com.telmetia.stingray.device.devicedetails.DeviceDetailFragment
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DoorSyncController
import com.telmetia.stingray.device.domain.GatewayFirmwareUpdateController
import com.telmetia.stingray.device.domain.IDeviceListController
import com.telmetia.stingray.device.domain.ManageLinkedDevicesContract
import com.telmetia.stingray.device.domain.ManageLinkedDevicesController
import com.telmetia.stingray.device.domain.PermissionController
import com.telmetia.stingray.device.domain.WifiController
import com.telmetia.stingray.device.holidays.HolidaysListFragment
import com.telmetia.stingray.device.schedule.ScheduleListFragment
import com.telmetia.stingray.device.sitesurvey.SiteSurveyFragment
import com.telmetia.stingray.device.ui.GatewayIpConfigurationFragment
import com.telmetia.stingray.device.ui.GatewayLinkStatusFragment
import com.telmetia.stingray.device.ui.GatewayRsiConfigurationFragment
import com.telmetia.stingray.device.ui.IGatewayConfigurable
import com.telmetia.stingray.device.ui.IDrawerEnable
import com.telmetia.stingray.device.ui.ListLocksFragment
import com.telmetia.stingray.device.ui.ListLocksFragment2
import com.telmetia.stingray.device.ui.LockBleAdvancedConfigFragment
import com.telmetia.stingray.device.ui.LockBleReaderConfigFragment
import com.telmetia.stingray.device.ui.NewDeviceSettingsFragment
import com.telmetia.stingray.device.ui.WifiListFragment
import com.telmetia.stingray.device.users.UsersToDeviceAccessFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.device.wifi.WifiConnectionTestFragment
import com.telmetia.stingray.firmware.data.GatewayFirmwareDetailModel.FirmwareUpgradeStatus
import com.telmetia.stingray.firmware.data.GatewayFirmwareUpdateModel
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController
import com.telmetia.stingray.firmware.domain.IFirmwareUpdateController
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragment
import com.telmetia.stingray.firmware.ui.FirmwareUpdateSoftAPFragment
import com.telmetia.stingray.firmware.ui.FirmwareUpdateSoftAPWifiFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayRsiCreateLinkFragment
import com.telmetia.webtransport.exception.WebException
import com.telmetia.wifimanager.generic.WifiManagerProvider

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

import org.koin.java.KoinJavaComponent

/**
 * Activity that displays the list of locks.
 * Selecting more on a lock opens the [DeviceDetailFragment].
 */
open class ListDevicesActivity_old : BleBaseActivity(), SearchView.OnQueryTextListener, AlBleDevice.BleFirmwareListener, AlBleDevice.BleLinkListListener,
    GatewayManageLinkedDevicesFragment.ManageLinkedDevicesListener, GatewayLinkStatusFragment.LinkAbortListener, WifiConnectionTestFragment.WifiTestListener, IDeviceListController, IFirmwareUpdateController,
    NewDeviceSettingsFragment.OnHostConfigureListener, ManageLinkedDevicesContract.toActivityFromManageLinkController, IFABClickListener,
    GatewayFirmwareUpdateController.OnFirmwareUpdateViaGatewayListener {

    /**
     * Set only through registerActivityListener. The Next menu item registers
     * ManageLinkedDevicesController just before calling it, but the RSI abort dialog in
     * onBackPressed calls it directly, so a controller must have been registered before that
     * dialog's positive button is pressed or the lateinit read throws.
     */
    lateinit var activityToGateWayController: ManageLinkedDevicesContract.toManageLinkControllerFromActivity
        private set

    /**
     * Credentials of the device access point. transferFirmwareFileViaGateway fills both before
     * turnOnAPMode, connectToLockAP reads them to join the network, and the gateway path compares
     * apSSID with the phone's current network. Both survive recreation through the instance state
     * bundle.
     */
    var apPassword: String? = null
    var apSSID: String? = null

    /**
     * Created once in startWebServerAndUpdateFirmware and acquired there. resetWifi and onDestroy
     * release it only when it was created and is held, so either may run before any update without
     * error.
     */
    private lateinit var wifilock: WifiManager.WifiLock

    /**
     * Result of a soft AP firmware update, stored by onFirmwareUpdateInSoftAPMode so
     * updateSoftAPFragment can pass it to the screen later, including when the callback arrived
     * while the activity was not visible and the work waits for onResume.
     */
    private var fwErrorCode: Int = 0
    private var fwStatus: String? = null
    private var fwMessage: String? = null

    /**
     * Cached fragment references. deviceDetailFragment receives access level updates,
     * listLocksFragment receives scan and list callbacks, and the wizard pair is kept so soft AP
     * callbacks can reach the current wizard. Every use checks for null first.
     */
    private var deviceDetailFragment: DeviceDetailFragment? = null
    private var listLocksFragment: ListLocksFragment? = null
    private var fwUpdateSoftAPWifi: FirmwareUpdateSoftAPWifiFragment? = null
    private var fwUpdateWizardContainer: WizardContainerFragment? = null
    /**
     * Resolved from Koin only on the first value read. That happens when a gateway configuration
     * screen is built, to decide whether the current role may save BLE configuration.
     */
    private var permissionController: Lazy<PermissionController> = KoinJavaComponent.inject(PermissionController::class.java)
    /**
     * One-shot request to scan once the list is shown. It is set by onRefreshScanSelected and by
     * the fallback branch of onActivityResult, and cleared by getBleDevicesInRange after that
     * method starts the permission check.
     */
    private var shouldStartScanAfterListFound = false
    /**
     * Per gateway model firmware records, taken from GatewayManageLinkedDevicesFragment by the
     * Update menu item. Each detail's status moves from PENDING_TRANSFER to TRANSFERRING while the
     * AP mode transfer reports progress, then to TRANSFER_COMPLETE or TRANSFER_FAILED.
     */
    var firmwarUpdateModels = arrayListOf<GatewayFirmwareUpdateModel>()
    /**
     * True from the moment the Update menu item finds at least one firmware to send until every
     * selected transfer completes or one fails. While true, the AP mode callbacks and
     * startWebServerAndUpdateFirmware work on firmwarUpdateModels instead of a single device
     * firmware.
     */
    private var updateFirmwareViaGateway = false
    /**
     * Set true where the gateway flow resets WiFi after finishing or failing, and false just
     * before the AP is turned on for a new transfer.
     */
    private var resettingWifiAfterFirmwareUpdateViaGateway = false
    /**
     * The network the phone was on before joining the device AP. It is captured in connectToWifi
     * and also handed to DeviceSettingsController.
     */
    private var reconnectToWifiSSID: String? = null
    private var isSofAPFWUpdateSucessful: Boolean = false

    /**
     * Number of linked devices reported deleted by the last successful delete, kept so a later
     * delete error dialog can include it.
     */
    private var deleteLinkedDevicesCount: Int = 0
    /**
     * Marks that the permission check came from the floating action button, so bleRequestedGranted
     * opens commissioning rather than only scanning. It is cleared as soon as that branch runs.
     */
    private var fabClicked = false

    /**
     * The flag is set before the permission check because the check may finish either directly or
     * later in onRequestPermissionsResult, and both paths end in bleRequestedGranted, which reads
     * it.
     */
    override fun onFABClick() {
        // Request the Bluetooth permissions before starting the commissioning flow
        fabClicked = true
        checkAndRequestNearbyDevicesPermission()
    }

    /**
     * Shared by the floating action button and getBleDevicesInRange. What follows for each caller
     * depends on fabClicked once bleRequestedGranted runs.
     */
    private fun checkAndRequestNearbyDevicesPermission() {
        // Check if we have permission to use bluetooth, if so, start scanning
        val blePermissionsRequests = BluetoothUtility.addBlePermissionRequests(this)
        if (blePermissionsRequests.isNotEmpty()) {
            // Request code PERMISSIONS_BLE_NEARBY is handled in onRequestPermissionsResult; with
            // nothing left to request, the grant path runs directly.
            requestPermissions(
                blePermissionsRequests.toTypedArray<String>(),
                PERMISSIONS_BLE_NEARBY
            )
        } else {
            bleRequestedGranted()
        }
    }

    //region lambda
    var gatewayLinkingFailListener = DialogInterface.OnClickListener { dialog, _ ->
        dialog.dismiss()
        // Used for RSI mode link timeouts. Going through this activity's onBackPressed lets the
        // fragment on top decide what back does; on GatewayLinkStatusFragment in RSI mode that can
        // open the abort dialog.
        onBackPressed()
    }

    /**
     * Shared close action of the abort success, delete error and delete-link error dialogs. It
     * calls onButtonRefreshScanSelected on ManageLinkedDevicesController and does not dismiss the
     * dialog itself.
     */
    var deleteSuccessListener = DialogInterface.OnClickListener { _, _ -> ManageLinkedDevicesController.getInstance().onButtonRefreshScanSelected() }

    var gatewayLinkingSuccessListener = DialogInterface.OnClickListener { dialog, _ ->
        dialog.dismiss()
        // Closing the RSI mode link success dialog leaves the current screen through
        // onBackPressed, while the IP mode listener below only closes the dialog.
        onBackPressed()
    }

    /**
     * Also passed to the IP mode link failure and timeout dialogs in handleLinkingErrorCall, so in
     * IP mode each of these dialogs leaves the user on the current screen.
     */
    var gatewayIpLinkSuccessListener = DialogInterface.OnClickListener { dialog, _ ->
        dialog.dismiss()
    }

    /**
     * Used only for the maximum devices linked notice; closing it keeps the current screen.
     */
    private var gatewayMaximumDevicesLinkedListener = DialogInterface.OnClickListener { dialog, _ ->
        dialog.dismiss()
    }

    var disconnectListener = DialogInterface.OnClickListener { dialog, _ ->
        dialog.dismiss()
        // Clears the firmware listener registration after the Krill firmware notice, the only
        // place this listener is passed.
        AlBleDevice.setOnBleFirmwareListener(null, null)
    }

    /**
     * Negative action of the AP offer dialogs, also passed to the AP transfer progress bar. The
     * state becomes Disconnecting before turnOffAPMode, and Disconnecting is one of the two states
     * in which onDestroy disconnects a device still held.
     */
    var turnOffLockAP = DialogInterface.OnClickListener { dialog, _ ->
        mBleState = LockBleState.Disconnecting
        currentAlBleDevice?.turnOffAPMode(tempKey)
        dialog.dismiss()
    }

    /**
     * Positive action of the AP offer dialog. It joins the access point with the credentials
     * stored by transferFirmwareFileViaGateway; connectToWifi does nothing when apSSID is null.
     */
    var connectToLockAP = DialogInterface.OnClickListener { _, _ ->
        connectToWifi(apSSID, apPassword)
    }

    /**
     * Passed to the progress bars of the server download and the AP transfer. It unregisters
     * firmware callbacks, drops the BLE connection, then resets WiFi, which releases the WiFi lock
     * and runs the controller reset on its own thread.
     */
    private var closeWifiDialog = DialogInterface.OnClickListener { dialog, _ ->
        dialog.dismiss()
        AlBleDevice.setOnBleFirmwareListener(null, null)
        currentAlBleDevice?.disconnect()
        resetWifi()
    }

    /**
     * Passed to the BLE firmware write progress bar. It stops the transfer on the controller's
     * current device, with the state set to DoNothingAfterDisconnect first.
     */
    var stopDataTransfer = DialogInterface.OnClickListener { _, _ ->
        mBleState = LockBleState.DoNothingAfterDisconnect
        DeviceSettingsController.getInstance().currBleDevice.stopDataTransfer()
    }

    // Send, once the phone is on the device's access point: the device fetches the firmware from the phone
    var broadcastAP: DialogInterface.OnClickListener = MainActivityLambda11(this, 3)
    //endregion

    enum class LockBleState {
        // The state is saved as its ordinal and restored with values()[ordinal], so reordering or
        // removing constants changes what a saved bundle restores to. Apart from restoration, this
        // class only sets the state to Disconnected, Disconnecting or DoNothingAfterDisconnect.
        Disconnected, Connecting, ConnectedAndStandingBy, DisconnectBeforeConnecting,
        DisconnectBeforeCommissioning, Disconnecting, DoNothingAfterDisconnect
    }

    var connectOnMore = true
    /**
     * Cleared on back from the device detail screen.
     */
    var isDeviceNamesSet = false
    /**
     * Deferral flag: set by onFirmwareUpdateInSoftAPMode, cleared as soon as the soft AP result
     * screen is shown, either at once when visible or in onResume.
     */
    var isFirmwareUpdated = false

    /**
     * Starts Disconnected. showWebException compares it with ConnectedAndStandingBy, onPostResume
     * with Disconnected, and onDestroy with Disconnecting and Disconnected.
     */
    private var mBleState: LockBleState = LockBleState.Disconnected

    /**
     * Only values that are set are written, matching the containsKey checks in onCreate. The state
     * is always written, as its ordinal.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (currentAlBleDevice != null) {
            outState.putParcelable("BleLockExtra", currentAlBleDevice)
        }
        if (currentWebDevice != null) {
            outState.putParcelable("LockExtra", currentWebDevice)
        }
        if (gatewayConfigData != null) {
            outState.putSerializable("ReadGatewayConfigExtra", gatewayConfigData)
        }
        if (tempKey != null) {
            outState.putByteArray("TempKeyExtra", tempKey)
        }
        outState.putInt("LockBleStateExtra", mBleState.ordinal)

        if (apSSID != null) {
            outState.putString("SSIDExtra", apSSID)
        }

        if (apPassword != null) {
            outState.putString("PasswordExtra", apPassword)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fresh start has no bundle and keeps the field defaults. Each key is read only when
        // present, so a missing value leaves its field untouched.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("BleLockExtra")) {
                currentAlBleDevice = savedInstanceState.getParcelable("BleLockExtra")
            }

            if (savedInstanceState.containsKey("LockExtra")) {
                currentWebDevice = savedInstanceState.getParcelable("LockExtra")
            }

            if (savedInstanceState.containsKey("ReadGatewayConfigExtra")) {
                gatewayConfigData = savedInstanceState.getSerializable("ReadGatewayConfigExtra") as GatewayConfigData?
            }

            if (savedInstanceState.containsKey("TempKeyExtra")) {
                tempKey = savedInstanceState.getByteArray("TempKeyExtra")
            }

            if (savedInstanceState.containsKey("LockBleStateExtra")) {
                val state = savedInstanceState.getInt("LockBleStateExtra")
                // Maps the saved ordinal back: for example 2 restores ConnectedAndStandingBy. An
                // ordinal outside the enum would throw.
                mBleState = LockBleState.values()[state]
            }
            if (savedInstanceState.containsKey("LockBleOperationExtra")) {
                val state = savedInstanceState.getInt("LockBleOperationExtra")
                mBleState = LockBleState.values()[state]
            }
            if (savedInstanceState.containsKey("SSIDExtra")) {
                apSSID = savedInstanceState.getString("SSIDExtra")
            }
            if (savedInstanceState.containsKey("PasswordExtra")) {
                apPassword = savedInstanceState.getString("PasswordExtra")
            }
        }

        // The main list fragment is added on every creation, including recreation. The controller
        // listener registered here is registered again in onResume and dropped in onPause.
        addMainFragment(mainListFragment(), FragmentTags.MAIN_LIST.tag, false, "ListDevicesActivity_old onCreate")
        WifiController.getInstance().resetWifiSSID()
        DeviceListController.getInstance().registerListener(this)
    }

    /**
     * The fragment of the device list screen (ListDevicesActivity shows ListLocksFragment2).
     */
    open fun mainListFragment(): Fragment {
        // Created on the first call and cached, so the list callbacks below reach the same
        // instance that was added. A subclass returning another fragment leaves listLocksFragment
        // null, and every forwarding callback then does nothing.
        if (listLocksFragment == null) {
            listLocksFragment = ListLocksFragment()
        }
        return listLocksFragment!!
    }

    override fun onResume() {
        // Work that arrived while the activity was not visible is done here once: the soft AP
        // result screen, then the mandatory update screen, each flag cleared after use. Both run
        // before super.onResume.
        if (isFirmwareUpdated) {
            updateSoftAPFragment()
            isFirmwareUpdated = false
        }
        if (isSoftAPWifiConnected) {
            launchMandatoryFWUpdate()
            isSoftAPWifiConnected = false
        }
        // Both controllers are registered on every resume; only DeviceListController is
        // unregistered in onPause.
        DeviceListController.getInstance().registerListener(this)
        GatewayFirmwareUpdateController.getInstance().registerListener(this)
        super.onResume()
    }

    override fun onPause() {
        DeviceListController.getInstance().unregisterListener()
        dismissProgress()
        super.onPause()
    }

    override fun onPostResume() {
        super.onPostResume()
        // Applies only when a scanner exists. If a configuration screen that needs the lock
        // connection is still on top while the state is Disconnected, the detail screens are torn
        // down through setDisconnectedFromLock.
        if (mBleScanner != null) {
            val detailFragment = detailFragment
            if (mBleState == LockBleState.Disconnected && (detailFragment is WifiConfigurationFragment ||
                    detailFragment is LockBleReaderConfigFragment || detailFragment is LockBleAdvancedConfigFragment)) {
                setDisconnectedFromLock()
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun returnDetailFragment(): ManageLinkedFragmentType {

        // Any other fragment, including none, is reported as DEVICEDETAILFRAGMENT, the same as the
        // detail screen itself.
        return when (detailFragment) {
            is DeviceDetailFragment -> ManageLinkedFragmentType.DEVICEDETAILFRAGMENT
            is GatewayManageLinkedDevicesFragment -> ManageLinkedFragmentType.GATEWAYMANAGELINKEDDEVICESFRAGMENT
            is GatewayLinkStatusFragment -> ManageLinkedFragmentType.GATEWAYLINKSTATUSFRAGMENT
            is GatewayRsiCreateLinkFragment -> ManageLinkedFragmentType.GATEWAYRSICREATELINKFRAGMENT
            else -> ManageLinkedFragmentType.DEVICEDETAILFRAGMENT
        }
    }

    override fun returnMaxLinkedDevices(): Int {
        return resources.getInteger(R.integer.max_allowed_linked_devices)
    }

    override fun turnOnBluetoothAndScan() {

        // Scanning requires location services to be enabled
        if (!LocationUtility.isLocationEnabled(this@ListDevicesActivity_old)) {
            // The missing location error goes through onStartScan, so it is logged and reaches the
            // base class like any other scan start failure. No Bluetooth action is taken.
            onStartScan(
                BleException("locDisabled",
                getString(R.string.ui_location_disabled_error_message))
            )
            return
        }
        DeviceListController.getInstance().turnBluetoothOnAndScan()
    }

    fun requestCodecheck(requestCode: Int, resultCode: Int): Boolean {
        // Request code 1 is the one bleRequestedGranted passes when starting CommissionActivity.
        // Any other code, or a cancelled result, makes onActivityResult skip all of its work.
        return (requestCode == 1 && resultCode == Activity.RESULT_OK)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, returnedIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, returnedIntent)
        AlLog.i("step12: Calling on act result")
        setProgressBarIndeterminateVisibility(false)

        // Check which request we're responding to
        if (requestCodecheck(requestCode, resultCode)) {
            // After a successful commission the device is taken from DeviceSettingsController.
            // deviceInstance then sends Krill, Jaguar, CTE and Swordfish devices to the fallback
            // branch, and every other type to this one.
            currentAlBleDevice = DeviceSettingsController.getInstance().currBleDevice
            if (deviceInstance()) {
                currentWebDevice = DeviceSettingsController.getInstance().currWebDevice

                if (gatewayCheck()) { // gateway device
                    // For a gateway the returned intent must be present, since it is read with a
                    // non-null assertion. The config stays null when the extra is missing.
                    gatewayConfigData = returnedIntent!!.getSerializableExtra("intent.extra.gateway.config") as GatewayConfigData?
                }

                // Registers this activity for the firmware, gateway link list and link list
                // callbacks, when DeviceSettingsController holds a device.
                setBleListener()
                AlLog.i("step13: Calling on act result")

                // Some Swordfish firmware versions require a forced firmware update
                var supportsUpdatingViaApi = false
                if (currentAlBleDevice is SwordfishDevice) {
                    try {
                        supportsUpdatingViaApi = if (VersionUtility.compareStatic(currentFirmwareVersion, "1.8.18") != 0 &&
                            VersionUtility.compareStatic(currentFirmwareVersion, "1.8.23") != 0) {
                            if (WifiController.getInstance().currentSSID == null ||
                                WifiController.getInstance().currentSSID.equals("Off")) {
                                false
                            } else {
                                VersionUtility.compareStatic(currentFirmwareVersion, "2.6.0") < 0
                            }
                        } else {
                            true
                        }
                    } catch (e: NumberFormatException) {
                        supportsUpdatingViaApi = false
                        DialogUtility.showError(
                            this,
                            Exception(resources.getString(R.string.ui_invalidFirmwareVersionFormat))
                        )
                        AlLog.e(e)
                    }
                }
                if (supportsUpdatingViaApi) {
                    val dialogBody = getString(
                        R.string.ui_bleForceUpdate, if (currentAlBleDevice != null) currentAlBleDevice!!.name else ""
                    )
                    DialogUtility.showConfirmationDialog(
                        this,
                        getString(R.string.ui_lockConnectedUpdateFirmware),
                        dialogBody,
                        getString(R.string.ui_updateFirmwareButton),
                        DialogInterface.OnClickListener { dialogInterface, _ ->
                            dialogInterface.dismiss()
                        },
                        false)
                }
            } else {
                // Fallback for the excluded device types: a scan is requested for when the list is
                // back, and getBleDevicesInRange consumes that request.
                shouldStartScanAfterListFound = true
                //fall back to ListLocksFragment
                var supportFragmentManager = supportFragmentManager
                val tag = FragmentTags.MAIN_LIST
                var frag = supportFragmentManager.findFragmentByTag(tag.tag)
                // An existing list fragment under the MAIN_LIST tag is reused, so the cached
                // reference points at the fragment already on screen rather than a new one from
                // mainListFragment.
                if (frag is ListLocksFragment) {
                    listLocksFragment = frag
                }
                addMainFragment(mainListFragment(), tag.tag, false, "ListDevicesActivity_old onCreate")
            }

            // The device is disconnected at the end of every successful result, whichever branch
            // ran.
            if (currentAlBleDevice != null) {
                currentAlBleDevice!!.disconnect()
            }
        }
    }

    public override fun onConnected(device: AlBleDevice, e: BleException?) {
        AlLog.d("Connected with state: mBleState: %s", mBleState)
        super.onConnected(device, e)
    }

    public override fun onDisconnected(device: AlBleDevice, e: BleException?) {
        AlLog.d("Disconnected with state: mBleState: %s", mBleState)
        super.onDisconnected(device, e)
    }

    public override fun connect() {
        // While door sync is running, reconnection is handed to the list fragment instead of the
        // base connect. Without a list fragment nothing happens.
        if (DeviceListController.getInstance().isDeviceSyncing) {
            if (listLocksFragment != null) {
                listLocksFragment!!.reconnect()
            }
        } else {
            super.connect()
        }
    }

    @SuppressLint("CheckResult")
    private fun connectToWifi(ssid: String?, password: String?) {
        // Returns at once without an SSID. The configuration object holds the SSID wrapped in
        // double quotes, as WifiConfiguration expects, and that quoted form is what the dialog
        // text shows.
        ssid ?: return
        var wifiConfiguration = WifiConfiguration()
        wifiConfiguration.SSID = "\"$ssid\""

        var ifilter: IntentFilter
        ifilter = IntentFilter()
        ifilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)


        val applicationContext = applicationContext
        val wifiManager = WifiManagerProvider.wifiManager()

        // When WiFi is off, enabling is requested and a snackbar shown. The secure branch below
        // checks the state again, so if WiFi is not on yet, no send dialog or connection attempt
        // follows.
        if (!wifiManager.isWifiEnabled(applicationContext)) {
            AlLog.d("Wifi was disabled... requesting the user enable WiFi.")
            wifiManager.enableWifi(applicationContext)

            runOnUiThread {
                SnackbarUtility.showMessage(this, findViewById(android.R.id.content), -1, R.string.wifi_off, Snackbar.LENGTH_LONG)
            }
        }

        if (password != null && wifiManager.isWifiEnabled(applicationContext)) {
            // The send dialog's positive button stays disabled until the connection below
            // succeeds; its negative button turns the lock's AP off.
            DialogUtility.showPositiveNegativeDialog(
                this, getString(R.string.ui_bleWifiConnectTitle, wifiConfiguration.SSID),
                getString(R.string.ui_bleWifiConnect, wifiConfiguration.SSID),
                getString(R.string.ui_buttonSendText), getString(android.R.string.cancel), broadcastAP, turnOffLockAP)

            DialogUtility.disablePositiveButton()
            // Stored before switching networks, so the phone's previous network is known once the
            // update ends.
            reconnectToWifiSSID = wifiManager.currentWifiSSID(applicationContext)
            DeviceSettingsController.getInstance().reconnectWifiSSID = reconnectToWifiSSID
            AlLog.d("set reconnectToWifiSSID: %s", reconnectToWifiSSID)

            // Give up connecting after 2 minutes
            wifiManager.connectToSecure(applicationContext, ssid, password, 120).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                {
                    AlLog.v("Connected and bound to SSID: %s", ssid)
                    DialogUtility.enablePositiveButton() // Enabled after a successful wifi connection
                },
                {
                    // A failed or timed-out connection is only logged; the send button stays
                    // disabled.
                    AlLog.e(it, "Problem connecting to SSID: %s", ssid)
                })

            wifiConfiguration.preSharedKey = "\"$password\""
        }
        // An open network is tried without a send dialog and without checking again that WiFi is
        // on.
        if (password == null) {
            wifiManager.connectToOpen(applicationContext, ssid, 120).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    AlLog.v("Connected and bound to SSID: %s", ssid)
                    DialogUtility.enablePositiveButton() // Enabled after a successful wifi connection
                },
                {
                    AlLog.e(it, "Problem connecting to SSID: %s", ssid)
                })
        }
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false from both leaves query handling to SearchView's default behaviour; no
        // filtering is done through this listener.
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        return false
    }

    override fun onDestroy() {
        // The scan stops first. A held device is disconnected only in Disconnecting or
        // Disconnected, and the reference is dropped in every state. The WiFi lock is released
        // only if it was created and is held.
        mBleScanner?.stopScan()
        if (currentAlBleDevice != null) {
            if (mBleState == LockBleState.Disconnecting || mBleState == LockBleState.Disconnected) {
                currentAlBleDevice!!.disconnect()
            }
        }
        currentAlBleDevice = null
        FirmwareUpdateController.getInstance()?.unregisterListener(this)
        if (::wifilock.isInitialized && wifilock.isHeld) {
            wifilock.release()
        }
        super.onDestroy()
    }

    override fun onScanStarted(e: BleException?) {
        // The refresh indicator is shown only for a successful start. Both outcomes go on to
        // onStartScan, which logs an error or shows the progress indicator.
        if (listLocksFragment != null && e == null) {
            listLocksFragment!!.setRefreshing()
        }
        onStartScan(e)
    }

    override fun onNewInRangeDeviceFound(device: AlWebDevice?) {
        // Each in-range device is passed to the list as soon as it is found; null devices, and
        // callbacks without a list fragment, are ignored.
        if (listLocksFragment != null && device != null) {
            listLocksFragment!!.inRangeDeviceFound(device)
        }
    }

    override fun clearInRangeDevices() {
        if (listLocksFragment != null) {
            listLocksFragment!!.clearInRangeDevices()
        }
    }

    override fun onScanCompleted() {
        if (listLocksFragment != null) {
            listLocksFragment!!.dismissPullToRefresh()
        }
    }

    override fun onSyncComplete() {
        // Passes true to the list, the counterpart of the false passed by onSyncSelected when a
        // sync starts.
        if (listLocksFragment != null) {
            listLocksFragment!!.updateUIOnSync(true)
        }
    }


    override fun onItemClick(state: DeviceState) {
        // Each choice opens its screen through launchFragment, so the fragment is added 150 ms
        // later, and records a screen view. States without a branch are ignored.
        when (state) {
            DeviceState.FIRMWARE_SYNC -> {
                // Firmware callbacks are registered only for this screen; they are unregistered on
                // back from FirmwareUpdateFragment and in onDestroy.
                launchFragment(FirmwareUpdateFragment.instance, "Firmware Update ListDevicesActivity_old")
                FirmwareUpdateController.getInstance()?.registerListener(this)
                AlLog.trackScreen(getString(R.string.screen_device_more_firmware))
            }

            DeviceState.USERS_ACCESS -> {
                launchFragment(UsersToDeviceAccessFragment.getInstance(), "Users Access ListDevicesActivity_old")
                AlLog.trackScreen(getString(R.string.screen_device_more_users))
            }

            DeviceState.AUDITOR -> {
                launchFragment(AuditListFragment.getInstance(), "AuditActivity ListDevicesActivity_old")
                AlLog.trackScreen(getString(R.string.screen_device_more_audits))
            }

            DeviceState.SCHEDULER -> {
                launchFragment(ScheduleListFragment.getInstance(), "ScheduleList ListDevicesActivity_old")
                AlLog.trackScreen(getString(R.string.screen_device_more_schedule))
            }

            DeviceState.HOLIDAY -> {
                launchFragment(HolidaysListFragment.newInstance(), "HolidayList ListDevicesActivity_old")
                AlLog.trackScreen(getString(R.string.screen_device_more_holiday))
            }

            DeviceState.SITE_SURVEY -> {
                // Site survey opens only with a live connection; otherwise the tap is ignored
                // without a message.
                if (DeviceSettingsController.getInstance().isConnected()) {
                    launchFragment(SiteSurveyFragment.getInstance(), getString(R.string.ui_site_survey) + "ListDevicesActivity_old")
                    AlLog.trackScreen(getString(R.string.screen_device_more_site_survey))
                }
            }

            DeviceState.SETTINGS -> {
                launchFragment(NewDeviceSettingsFragment.newInstance(newFragmentHandler), "SettingsListDevicesActivity_old")
                AlLog.trackScreen(getString(R.string.screen_device_more_settings))
            }

            // Requires a connection and a gateway config that has been read. The config's main
            // firmware version is compared with the first version that supports link status: -1
            // means older, and a notice is shown instead of the screen. A NumberFormatException
            // from the comparison shows an error.
            DeviceState.MANAGE_LINKED -> if (DeviceSettingsController.getInstance().isConnected && DeviceSettingsController.getInstance().gatewayConfigData != null) {
                try {
                    if (  VersionUtility.compareStatic(
                            DeviceSettingsController.getInstance().gatewayConfigData.gatewayDeviceInfo.firmwareParameters.mainFirmware,
                            getString(R.string.firstFirmwareVersionThatSupportsLinkStatus),
                        ) == -1
                    ) {
                        DialogUtility.showConfirmationDialog(
                            this,
                            getString(R.string.generic_notice),
                            getString(R.string.notice_linkingNotSupported),
                            null,
                        )
                    } else {
                        // Wiring order: the fragment and the controller register with each other,
                        // the activity registers as the controller's activity listener, the
                        // controller is initialized, it becomes the gateway link list listener,
                        // and only then is link status subscribed.
                        val instance = GatewayManageLinkedDevicesFragment.getInstance(null)
                        ManageLinkedDevicesController.getInstance()
                            .registerManageLinkFragmentListener(instance)
                        instance.registerManageLinkControllerListener(
                            ManageLinkedDevicesController.getInstance(),
                        )
                        // register activity listener

                        ManageLinkedDevicesController.getInstance()
                            .registerManageLinkActivityListener(this)
                        ManageLinkedDevicesController.getInstance().initialize()

                        val bleDevice = DeviceSettingsController.getInstance().currBleDevice

                        AlBleDevice.setOnBleGatewayLinkListListener(
                            ManageLinkedDevicesController.getInstance(),
                            this,
                        )
                        ManageLinkedDevicesController.getInstance().subscribeGatewayLinkStatus()
                        AlLog.trackScreen(getString(R.string.screen_device_more_manage_linked))
                    }
                } catch (e: NumberFormatException) {
                    DialogUtility.showError(
                        this,
                        Exception(resources.getString(R.string.ui_invalidFirmwareVersionFormat)),
                    )
                    AlLog.e(e)
                }
            }

            else -> {
            }
        }
    }

    override fun onMoreClicked(device: AlWebDevice?) {
        //DETAIL FRAGMENT
        deviceDetailFragment = DeviceDetailFragment.getInstance()
        addDetailFragment(
            deviceDetailFragment, FragmentTags.DEVICE_DETAIL.toString(), "ListDevicesActivity_old DeviceMore",
        )
    }

    // on an expired session disconnect and open the login, otherwise show the error
    override fun showWebException(e: WebException?) {
        // The message is read with a non-null assertion and matched on the case-sensitive
        // substring expired. When the session has expired while connected and standing by, the
        // device is disconnected with DoNothingAfterDisconnect before login opens. Other errors
        // are shown as they are, and a null exception shows a generic error.
        if (e != null) {
            if (e.message!!.contains("expired")) {
                val TAG = "session expired"
                AlLog.w(TAG)
                if (mBleState === LockBleState.ConnectedAndStandingBy && DeviceSettingsController.getInstance().currBleDevice != null) {
                    mBleState = LockBleState.DoNothingAfterDisconnect
                    DeviceSettingsController.getInstance().currBleDevice.disconnect()
                }
                onLoginClickListener()
                AlLog.e(e)
            } else {
                DialogUtility.showException(this, e)
                AlLog.e(e)
            }
        } else {
            DialogUtility.showError(this, getString(R.string.generic_error), getString(R.string.exception_unknown))
            AlLog.e(getString(R.string.generic_error))
        }
    }

    override fun onScanListFetched(alBleDevice: AlBleDevice?, jsonString: String?, e: BleException?) {
        DialogUtility.showError(this, Exception("call error 8"))
    }

    override fun onLinkListFetched(alBleDevice: AlBleDevice?, jsonString: String?, e: BleException?) {
        DialogUtility.showError(this, Exception("call error 7"))
    }

    override fun onLinkStatusRead(alBleDevice: AlBleDevice?, gatewayLinkingData: GatewayLinkingData?, e: BleException?) {
        DialogUtility.showError(this, Exception("call error 2"))
    }

    override fun onLockDisconnectedDuringWifiTest() {
        // Same teardown as any other lost connection.
        setDisconnectedFromLock()
    }

    override fun addDetailFragmentScanList(gatewayScanList: ArrayList<GatewayScanDevicesReadData>) {}

    override fun addDetailFragmentLinkStatus(linkingData: GatewayLinkingData, isLinking: Boolean) {
        // The linking data and the linking mode flag travel in a bundle to
        // startGatewayLinkingWizard.
        val bundle = Bundle()
        bundle.putBoolean("key_is_gateway_in_linking_mode", true)
        bundle.putSerializable("GWayLinkData", linkingData)

        startGatewayLinkingWizard(bundle)
    }

    override fun addDetailFragmentRsi() {
        // The screen is editable only when the current role holds SAVE_BLE_CONFIG. The fragment is
        // registered with ManageLinkedDevicesController before it is added, so controller
        // callbacks can reach it from the start.
        val fragment = GatewayRsiConfigurationFragment.getInstance(
            gatewayConfigData,
            permissionController.value
                .hasPermission(PermissionController.Action.SAVE_BLE_CONFIG, EngageApplication.getRole()),
        )
        ManageLinkedDevicesController.getInstance().registerManageLinkFragmentListener(fragment)
        addDetailFragment(fragment, FragmentTags.MAIN_LIST.tag, "ListDevicesActivity_oldRsiMode")
    }

    override fun addDetailFragmentRsiCreate(gatewayConfigData: GatewayConfigData?) {
        // The new config replaces the stored one before the screen is built; a null config fails
        // the non-null assertion.
        this.gatewayConfigData = gatewayConfigData
        val fragment = GatewayRsiCreateLinkFragment.getInstance(gatewayConfigData!!)
        ManageLinkedDevicesController.getInstance().registerManageLinkFragmentListener(fragment)
        addDetailFragment(fragment, FragmentTags.RSI_CREATE_LINK.toString())
    }

    override fun addDetailFragmentIp() {
        // IP counterpart of addDetailFragmentRsi, with the same permission check and the same
        // registration before adding.
        val fragment = GatewayIpConfigurationFragment.getInstance(
            gatewayConfigData,
            permissionController.value
                .hasPermission(PermissionController.Action.SAVE_BLE_CONFIG, EngageApplication.getRole()),
        )
        ManageLinkedDevicesController.getInstance().registerManageLinkFragmentListener(fragment)
        addDetailFragment(fragment, FragmentTags.MAIN_LIST.tag, "ListDevicesActivity_oldIpMode")
    }

    override fun addDetailFragmentLinkGatewayDetail() {}

    override fun addDetailFragmentManageLink(list: ArrayList<LinkedDeviceReadData>, updateGatewayFeatureSupportedLocal: Boolean) {
        // The update flag and the list are given both as fragment arguments and through setters,
        // then the fragment and the controller register with each other. setManagedLinkFragment,
        // the Update menu item's no-firmware path and the cancel status all look the fragment up
        // by the MANAGE_LINKED_DEVICES tag.
        val fragment = GatewayManageLinkedDevicesFragment.getInstance(list)

        /* Set up the fragment*/ //Set arguments
        val arguments = Bundle()
        arguments.putBoolean("UpdateFwByGWayKey", updateGatewayFeatureSupportedLocal)
        arguments.putParcelableArrayList("LinkedDeviceKey", list)
        fragment?.setArguments(arguments)
        fragment.setListener(this)
        fragment?.setUpdateGatewayFeatureSupported(updateGatewayFeatureSupportedLocal)
        ManageLinkedDevicesController.getInstance().registerManageLinkFragmentListener(fragment)
        fragment.registerManageLinkControllerListener(ManageLinkedDevicesController.getInstance())
        addDetailFragment(fragment, FragmentTags.MANAGE_LINKED_DEVICES.toString())
    }

    override fun onSyncSelected(bleDevice: AlBleDevice?, webDevice: AlWebDevice?) {
        AlLog.d("currentalbledevice = %s", currentAlBleDevice)
        // A null device leaves the current selection unchanged. Otherwise the device becomes
        // current, the list listener, if any, is registered with DoorSyncController, and the list
        // shows its syncing state.
        if (null == bleDevice) {
            return
        }
        currentAlBleDevice = bleDevice
        currentAlBleDevice!!.setBleDevice(bleDevice.getBleDevice())
        mainListSyncListener()?.let { DoorSyncController.getInstance().registerUIListener(it) }
        if (listLocksFragment != null) {
            listLocksFragment!!.updateUIOnSync(false)
        }
    }

    fun disconnectNavigateAway() {
        // The state is set to DoNothingAfterDisconnect only when a device is held;
        // DeviceSettingsController is disconnected in either case.
        if (currentAlBleDevice != null) {
            mBleState = LockBleState.DoNothingAfterDisconnect
            currentAlBleDevice!!.disconnect()
        }
        (DeviceSettingsController.getInstance()).disconnect()
    }

    override fun onUpdateFirmwareFromServer(alBleDevice: AlBleDevice?, httpCode: Int, status: String, data: String?, percentage: Int) {
        // note: This flow takes server into account
        // first check before initiate
        AlLog.i("step8: ")
        // Statuses are compared, ignoring case, with localized string resources, so a reported
        // status must match the text of the current locale. On initiate, a Krill device gets a
        // notice whose close unregisters firmware callbacks; every other device gets a progress
        // dialog.
        if (status.equals(getString(R.string.ui_initiate), ignoreCase = true)) {
            val title = getString(R.string.ui_initiate_firmware_download)
            if (alBleDevice is KrillDevice) {
                mBleState = LockBleState.DoNothingAfterDisconnect
                dismissProgress()
                DialogUtility.showConfirmationDialog(this, title, data, disconnectListener)
            } else {
                setProgress(data, title, true)
            }
        } // updating to firmware from server
        else if (status.equals(getString(R.string.ui_update), ignoreCase = true)) {
            // A percentage of -1 is ignored, leaving the previous dialog; any other value replaces
            // the spinner with a progress bar.
            if (percentage != -1) {
                dismissProgress()
                setProgressBar(percentage, data, closeWifiDialog, null)
            }
        } // download firmware from server success
        else if (status.equals(getString(R.string.ui_success), ignoreCase = true)) {
            // On success the token is refreshed before the result dialog. On failure, the title
            // and message come from httpCode through updateWifiErrorTitle and
            // updateWifiErrorMessage.
            refreshToken(false)
            updateFirmwareStatus(status, getString(R.string.ui_firmware_download_success),
                data, getString(R.string.ui_update_firmware_210), getString(R.string.ui_successful))
        } // download firmware from server failed
        else if (status.equals(getString(R.string.ui_failure), ignoreCase = true)) {
            updateFirmwareStatus(status, updateWifiErrorTitle(httpCode), updateWifiErrorMessage(httpCode, data), getString(R.string.ui_update_firmware_210),
                getString(R.string.ui_failed))
        } // lock disconnected
        else if (status.equals(getString(R.string.ui_disconnected), ignoreCase = true)) {
            // A disconnect first tears down the detail screens and the connection, then reports
            // the failure.
            setDisconnectedFromLock()
            updateFirmwareStatus(status, getString(R.string.generic_error), data,
                getString(R.string.ui_update_firmware_210), getString(R.string.ui_failed))
        }
    }

    override fun onUpdateFirmwareUsingBLE(alBleDevice: AlBleDevice?, status: String, data: String, count: Int, total: Int) {
        AlLog.i("step7: ")
        // BLE writes report progress as a count out of a total rather than a percentage, and
        // stopDataTransfer is passed with it.
        if (status.equals(getString(R.string.ui_update), ignoreCase = true)) {
            setProgressBar(count, total, data, null, stopDataTransfer)
        } else if (status.equals(getString(R.string.ui_success), ignoreCase = true)) {
            AlLog.i("ble firmware write successful")
            refreshToken(false)
            updateFirmwareStatus(status, getString(R.string.generic_success), data, getString(R.string.ui_update_firmware_ble), getString(R.string.ui_successful))
        } else if (status.equals(getString(R.string.ui_failure), ignoreCase = true)) {
            AlLog.w("ble firmware write failed")
            updateFirmwareStatus(status, getString(R.string.generic_error), data, getString(R.string.ui_update_firmware_ble), getString(R.string.ui_failed))
        } // lock disconnected
        else if (status.equals(getString(R.string.ui_disconnected), ignoreCase = true)) {
            setDisconnectedFromLock()
            updateFirmwareStatus(status, getString(R.string.generic_error), data, getString(R.string.ui_update_firmware_ble), getString(R.string.ui_failed))
        }
    }

    override fun onUpdateFirmwareUsingAPMode(alBleDevice: AlBleDevice?, httpCode: Int, status: String, data: String, count: Int) {
        // The reporting device becomes the controller's current device first, so every
        // turnOffAPMode call below acts on it.
        DeviceSettingsController.getInstance().currBleDevice = alBleDevice
        AlLog.i("step9: %s %s", status, data)
        // On initiate the user chooses between joining the lock's AP and turning it off.
        if (status.equals(getString(R.string.ui_initiate), ignoreCase = true)) {
            dismissProgress()
            DialogUtility.showPositiveNegativeDialog(
                this,
                getString(R.string.ui_bleErrorSwitchToWifiTitle), data, connectToLockAP, turnOffLockAP
            )
        } else if (status.equals(getString(R.string.ui_update), ignoreCase = true)) {
            // A count of -1 shows a progress message without a value; any other count is shown on
            // the progress bar.
            if (count == -1) {
                dismissProgressBar()
                setProgress(data)
            } else {
                dismissProgress()
                // In gateway mode the detail whose firmware location is part of the served file
                // URI is marked TRANSFERRING and names the device in the message. The break leaves
                // only the inner loop, so when details in several models match, the last match
                // gives the name.
                if (updateFirmwareViaGateway) {
                    var deviceName = ""
                    for (model in firmwarUpdateModels) {
                        for (fwdetail in model.gatewayFirmwareDetailList) {
                            if (fwdetail.firmwareLocation != null && WebServerUtility.getFileUri().contains(fwdetail.firmwareLocation)) {
                                fwdetail.firmwareUpgradeStatus = FirmwareUpgradeStatus.TRANSFERRING
                                deviceName = fwdetail.gatewayModel
                                break
                            }
                        }
                    }
                    setProgressBar(count, getString(R.string.progress_downloading_device_firmware, deviceName), closeWifiDialog, turnOffLockAP)
                } else {
                    setProgressBar(count, data, closeWifiDialog, turnOffLockAP)
                }
            }
        } // firmware transfer success
        else if (status.equals(getString(R.string.ui_success), ignoreCase = true)) {
            AlLog.trackEvent(
                AlEventType.SUCCESS,
                getString(R.string.ui_firmware), getString(R.string.ui_update_firmware_apmode),
            )

            dismissProgressBar()
            // The served file's detail is marked TRANSFER_COMPLETE, found the same way as during
            // progress.
            if (updateFirmwareViaGateway) { // AP mode transfer to gateway success
                AlLog.i("step9-1: ")
                for (model in firmwarUpdateModels) {
                    for (fwdetail in model.gatewayFirmwareDetailList) {
                        if (fwdetail.firmwareLocation != null && WebServerUtility.getFileUri() != null && WebServerUtility.getFileUri().contains(fwdetail.firmwareLocation)) {
                            fwdetail.firmwareUpgradeStatus = FirmwareUpgradeStatus.TRANSFER_COMPLETE
                            break
                        }
                    }
                }

                // The gateway run ends only when no selected model still has a detail
                // PENDING_TRANSFER or TRANSFERRING. For example, with selected model A complete
                // and B still pending, this becomes false and progress is shown while B waits;
                // once B completes, it stays true.
                var isTigerFWTransfer = true
                for (model in firmwarUpdateModels) {
                    if (model.isSelected && model.gatewayFirmwareDetailList.any { fwDetail -> fwDetail.firmwareUpgradeStatus == FirmwareUpgradeStatus.PENDING_TRANSFER || fwDetail.firmwareUpgradeStatus == FirmwareUpgradeStatus.TRANSFERRING }) {
                        isTigerFWTransfer = false
                        break
                    }
                }

                if (isTigerFWTransfer) { // all selected firmware transfers are complete
                    AlLog.i("step9-2: ")
                    // Finishing turns the AP off, resets WiFi and clears updateFirmwareViaGateway
                    // before the success dialog, so later AP callbacks are handled as single
                    // device transfers.
                    DeviceSettingsController.getInstance().currBleDevice.turnOffAPMode(tempKey)
                    resettingWifiAfterFirmwareUpdateViaGateway = true
                    resetWifi()
                    updateFirmwareViaGateway = false
                    DialogUtility.showConfirmationDialog(this, getString(R.string.generic_success), getString(R.string.ui_successDownloadingFirmware),
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                } else { // further transfers are pending
                    setProgress()
                }
            } else {
                // For a single device, WiFi is reset and a reconnect message stays up.
                resetWifi()
                setProgress(getString(R.string.progress_reconnect_wifi))
            }
            isSofAPFWUpdateSucessful = true
        } // firmware transfer failure
        else if (status.equals(getString(R.string.ui_failure), ignoreCase = true)) {
            AlLog.trackEvent(
                AlEventType.FAILURE,
                getString(R.string.ui_firmware), getString(R.string.ui_update_firmware_apmode),
            )
            dismissProgress()
            dismissProgressBar()
            val title = updateWifiErrorTitle(httpCode)
            val message = updateWifiErrorMessage(httpCode, data)
            // A failure marks every detail still PENDING_TRANSFER or TRANSFERRING as
            // TRANSFER_FAILED in every model, selected or not. It ends the gateway run, and
            // closing the error pops the back stack up to and including the manage linked devices
            // entry.
            if (updateFirmwareViaGateway) {
                for (model in firmwarUpdateModels) {
                    for (fwdetail in model.gatewayFirmwareDetailList) {
                        if (fwdetail.firmwareUpgradeStatus == FirmwareUpgradeStatus.PENDING_TRANSFER || fwdetail.firmwareUpgradeStatus == FirmwareUpgradeStatus.TRANSFERRING) {
                            fwdetail.firmwareUpgradeStatus = FirmwareUpgradeStatus.TRANSFER_FAILED
                        }
                    }
                }
                resettingWifiAfterFirmwareUpdateViaGateway = true
                resetWifi()
                updateFirmwareViaGateway = false
                DialogUtility.showError(this, title, message, getString(R.string.ui_buttonCloseText),
                    DialogInterface.OnClickListener { _, _ -> supportFragmentManager.popBackStack(FragmentTags.MANAGE_LINKED_DEVICES.toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE) })
            } else {
                DialogUtility.showError(this, title, message, getString(R.string.ui_buttonCloseText), null)
            }

            // With a scanner present, the lock's AP is also turned off; the message is logged in
            // both cases.
            if (mBleScanner != null) {
                DeviceSettingsController.getInstance().currBleDevice.turnOffAPMode(tempKey)
            }
            AlLog.e(message)
        } // lock disconnected
        else if (status.equals(getString(R.string.ui_disconnected), ignoreCase = true)) {
            AlLog.trackEvent(
                AlEventType.FAILURE, getString(R.string.ui_firmware),
                getString(R.string.ui_update_firmware_apmode),
            )
            dismissProgress()
            dismissProgressBar()

            // A disconnect marks unfinished gateway transfers as failed in the same way, then
            // tears down the connection and resets WiFi.
            if (updateFirmwareViaGateway) {
                for (model in firmwarUpdateModels) {
                    for (fwdetail in model.gatewayFirmwareDetailList) {
                        if (fwdetail.firmwareUpgradeStatus == FirmwareUpgradeStatus.TRANSFERRING || fwdetail.firmwareUpgradeStatus == FirmwareUpgradeStatus.PENDING_TRANSFER) {
                            fwdetail.firmwareUpgradeStatus = FirmwareUpgradeStatus.TRANSFER_FAILED
                        }
                    }
                }
            }
            setDisconnectedFromLock()
            resetWifi()
        } else if (status.equals("cancel", ignoreCase = true)) {
            val manageLinkedDevicesFragment = supportFragmentManager.findFragmentByTag(FragmentTags.MANAGE_LINKED_DEVICES.toString()) as GatewayManageLinkedDevicesFragment?
            manageLinkedDevicesFragment?.resetSelectionState()
            resetWifi()
        }
    }


    override fun onGetDevicesUpdate(alWebDevices: MutableList<AlWebDevice>?) {
        // Posted to the UI thread, so the fragment is updated there whichever thread the
        // controller calls from. The pending DB devices come from DeviceListModel.
        runOnUiThread {
            if (listLocksFragment != null && alWebDevices != null) {
                listLocksFragment!!.updateDevices(alWebDevices, DeviceListModel.getInstance().devicesWithPendingDB)
            }
        }
    }

    override fun onGetLatestFirmwareAvailable(firmwares: ArrayList<Firmware>?, e: Exception?) {
        // An error is shown and ends the call. A non-empty list is handed to the manage linked
        // screen only when that screen is on top; otherwise it is dropped.
        if (e != null) {
            showError(e)
            return
        }
        if (firmwares != null) {
            if (!firmwares.isEmpty()) {
                val detailFragment = detailFragment
                if (detailFragment is GatewayManageLinkedDevicesFragment) {
                    detailFragment.mapLatestAvlFirmwares(firmwares)
                }
            }
        }
    }

    fun launchMandatoryFWUpdate() {
        // Runs from onSoftAPWifiConnection when visible, otherwise once from onResume. The top
        // entry is popped, and the firmware update screen is added after the launchFragment delay.
        AlLog.i("step24: launchMandatoryFWUpdate")
        try {
            supportFragmentManager.popBackStack()
            launchFragment(FirmwareUpdateFragment.instance, "Firmware Update ListDevicesActivity_old")
        } catch (e: IllegalStateException) {
            AlLog.e(e, "REMOVING FRAGMENTS FAILED! ===> Activity in a state where it cannot remove fragments")
        }
    }

    fun launchFragment(fragment: Fragment, tagName: String) {
        // Adds the fragment 150 ms later on the calling thread's Looper, so the calling thread
        // must have one. Because popBackStack is asynchronous, callers that pop first get their
        // pop carried out before this add.
        Handler().postDelayed({ addDetailFragment(fragment, tagName) }, 150L)
    }

    override fun onGetWebDevices(alWebDevices: MutableList<AlWebDevice>?, e: Exception?) {
        // First load of the list, where updateDevices handles later updates; it runs on the UI
        // thread with the pending DB devices from DeviceListModel.
        runOnUiThread {
            if (listLocksFragment != null && alWebDevices != null) {
                listLocksFragment!!.addDevices(alWebDevices, DeviceListModel.getInstance().devicesWithPendingDB)
            }
        }
    }

    override fun onDevicesDeleted(entryResults: MutableList<AlWebDevice>?) {
        if (listLocksFragment != null && entryResults != null) {
            listLocksFragment!!.devicesDeleted(entryResults)
        }
    }

    override fun onStartScan(e: BleException?) {
        // Errors are only logged, without the progress indicator; the base class is called in both
        // cases.
        if (e != null) {
            AlLog.e(e)
        } else {
            setProgressBarIndeterminateVisibility(true)
        }
        super.onStartScan(e)
    }

    override fun onStopScan() {
        super.onStopScan()

        // Log that the scan ended without finding devices
        AlLog.trackEvent(AlEventType.INFO,"Connect", "Connect Scan - No devices found")

        if (listLocksFragment != null) {
            listLocksFragment!!.dismissPullToRefresh()
        }
    }

    fun getBleDevicesInRange() {
        // Runs the scan at most once per request. The old BLE scan list is cleared and the
        // permission check starts, which scans when fabClicked is false; the flag is then cleared,
        // so later calls do nothing until it is set again.
        if (shouldStartScanAfterListFound) {
            DeviceListModel.getInstance().clearBleDeviceScanList()
            checkAndRequestNearbyDevicesPermission()
            shouldStartScanAfterListFound = false
        }
    }

    fun onRefreshScanSelected() {
        AlLog.i("%s Refresh Scan Selected", "ListDevicesActivity_old")
        // Setting the flag just before the call makes every refresh run a scan.
        setProgressBarIndeterminateVisibility(true)
        shouldStartScanAfterListFound = true
        getBleDevicesInRange()
    }


    override fun onUpdateAccessLevels(devices: AlWebDevice) {
        if (deviceDetailFragment != null) {
            deviceDetailFragment!!.updateAccessLevels(devices)
        }
    }

    override fun onConfigureAdvanceSelected() {}

    override fun setManagedLinkFragment(updateGatewayFeatureSupported: Boolean, linkedDevices: ArrayList<LinkedDeviceReadData>) {
        // Returns when no manage linked screen exists under its tag; otherwise the feature flag
        // and the linked list update that screen in place.
        val linkedFragment = supportFragmentManager.findFragmentByTag(FragmentTags.MANAGE_LINKED_DEVICES.toString()) as GatewayManageLinkedDevicesFragment?
            ?: return
        linkedFragment.setUpdateGatewayFeatureSupported(updateGatewayFeatureSupported)
        linkedFragment.checkIfListExpanded(linkedDevices)
    }

    fun gatewayCheck(): Boolean {
        return (currentAlBleDevice is GatewayDevice)
    }

    override fun onHostConfigureSelected(config: GatewayConfigData?) {
        // A null config is ignored. The stored config's linking mode picks the RSI or the IP
        // screen, both added as main fragments under the RSI_CONFIG tag with the third argument
        // true, unlike the false used in onCreate. Either screen is editable only for roles
        // holding SAVE_BLE_CONFIG.
        if (config != null) {
            this.gatewayConfigData = config
            val isEditable = permissionController.value
                .hasPermission(PermissionController.Action.SAVE_BLE_CONFIG, EngageApplication.getRole())
            if (DeviceSettingsController.linkingModeOf(gatewayConfigData) == GatewayDevice.GatewayMode.RsiMode) {
                addMainFragment(
                    GatewayRsiConfigurationFragment.getInstance(gatewayConfigData, isEditable),
                    FragmentTags.RSI_CONFIG.toString(),
                    true,
                )
            } else {
                addMainFragment(
                    GatewayIpConfigurationFragment.getInstance(gatewayConfigData, isEditable),
                    FragmentTags.RSI_CONFIG.toString(),
                    true,
                )
            }
        }
    }

    fun gatewayFetchLinkList() {
        DialogUtility.showError(this, Exception("call error 0"))
    }

    fun deviceInstance(): Boolean {
        // True for every type other than Krill, Jaguar, CTE and Swordfish. For example a
        // GatewayDevice gives true, a JaguarDevice false, and a null device true, since no
        // is-check matches null.
        val bleDevice = currentAlBleDevice
        return !(bleDevice is KrillDevice || bleDevice is JaguarDevice || bleDevice is CTEDevice ||
            bleDevice is SwordfishDevice)
    }

    fun resetWifi() {
        val TAG = "step17: resetWifi"
        AlLog.i(TAG)
        // The WiFi lock is released on the calling thread, while the controller reset runs on a
        // new thread that is not waited for, so callers go on to show dialogs while it runs.
        if (::wifilock.isInitialized && wifilock.isHeld) {
            wifilock.release()
        }
        Thread { DeviceSettingsController.getInstance().resetWifi() }.start()
    }

    override fun onBackPressed() {
        // Back is decided by the fragment on top. WiFi list and WiFi configuration screens pop
        // immediately; the firmware update screen unregisters firmware callbacks; the detail
        // screen clears isDeviceNamesSet; the manage linked screen hands config callbacks back to
        // DeviceSettingsController; the settings screen runs its own back handling first.
        val frag = detailFragment
        if (frag is WifiListFragment) {
            supportFragmentManager.popBackStackImmediate()
        } else if (frag is GatewayLinkStatusFragment) {
            val fragment1 = frag
            // In RSI mode, leaving a link in progress goes through an abort. With a known link id,
            // a dialog offers the abort through activityToGateWayController and falls back to
            // plain back when the id is not an integer. Without an id, an error is shown and
            // closing it goes back. IP mode goes back directly.
            if (DeviceSettingsController.linkingModeOf(gatewayConfigData) == GatewayDevice.GatewayMode.RsiMode) {
                if (fragment1.getLinkingData() != null && fragment1.getLinkingData().linkId != null) {
                    // a link id is known, so the linking can be aborted
                    DialogUtility.showPositiveNegativeDialog(
                        this,
                        getString(R.string.generic_notice), getString(R.string.notice_backPressedNotice),
                        getString(R.string.ui_abortLinking), getString(android.R.string.cancel),
                        DialogInterface.OnClickListener { _, _ ->
                            try {
                                activityToGateWayController.onLinkAbortSelected(Integer.valueOf(fragment1.getLinkingData().linkId))
                            } catch (e: NumberFormatException) {
                                super.onBackPressed()
                            }
                        },
                        null,
                    )
                } else {
                    // without a link id the linking cannot be aborted; closing the error leaves the screen
                    DialogUtility.showError(
                        this,
                        getString(R.string.error_abortLinkFailed),
                        getString(R.string.notice_abortLinkFailedInvalidId),
                        DialogInterface.OnClickListener { _, _ -> super.onBackPressed() },
                    )
                }
            } else {
                super.onBackPressed()
            }
        } else if (frag is WifiConfigurationFragment) {
            supportFragmentManager.popBackStackImmediate()
        } else if (frag is FirmwareUpdateFragment) {
            FirmwareUpdateController.getInstance()?.unregisterListener(this)
            super.onBackPressed()
        } else if (frag is DeviceDetailFragment) {
            isDeviceNamesSet = false //clears Device Names set state
            super.onBackPressed()
        } else if (frag is GatewayManageLinkedDevicesFragment) {
            val currentDevice = DeviceSettingsController.getInstance().currBleDevice
            AlBleDevice.setOnBleConfigListener((
                DeviceSettingsController.getInstance()), this,
            )
            super.onBackPressed()
        } else if (frag is NewDeviceSettingsFragment) {
            frag.onBackPressed()
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    fun popMore() {
        popToFragment(FragmentTags.DEVICE_DETAIL.toString())
    }

    override fun popStackFragmentCall() {
        popStackFragmentImmediate()
    }

    fun popToManageLinkedDevicesFragment() {
        // Pops one entry at a time until the manage linked screen is on top. If that screen is not
        // on the stack, entries are popped until no detail fragment remains. Exceptions from
        // popping are shown and logged.
        var frag = detailFragment
        try {
            while (frag != null && frag !is GatewayManageLinkedDevicesFragment) {
                supportFragmentManager.popBackStackImmediate()
                frag = detailFragment
            }
        } catch (e: Exception) {
            DialogUtility.showError(this, e)
            AlLog.e(e)
        }
    }

    public override fun showErrorCall(httpCode: Int, exceptionMessage: String?) {
        // Codes 0 to 7 each select a message: 0 shows the given text, 5 logs out with it, 3 and 4
        // share one message, and 6 is a snackbar. Any other code shows nothing.
        when (httpCode) {
            0 -> DialogUtility.showError(this, getString(R.string.generic_error), exceptionMessage)
            1 -> DialogUtility.showError(this, getString(R.string.generic_error), getString(R.string.error_noInformation))
            2 -> DialogUtility.showError(this, getString(R.string.generic_error), getString(R.string.ui_bleErrorReadingDataMessage))
            3 -> DialogUtility.showError(this, getString(R.string.generic_error), getString(R.string.error_wrongApmAddressMessage))
            4 -> DialogUtility.showError(this, getString(R.string.generic_error), getString(R.string.error_wrongApmAddressMessage)) // show error message wrong address
            5 -> DialogUtility.showErrorLogout(this, Exception(exceptionMessage))
            6 -> SnackbarUtility.showMessage(this, findViewById(android.R.id.content), -1, R.string.ui_wifi_hmac_failed, Snackbar.LENGTH_LONG)
            7 -> DialogUtility.showError(this, getString(R.string.generic_error), getString(R.string.ui_configDataUnavailableError))
            else -> {
            }
        }
    }

    fun registerActivityListener(manageLinkControllerCallBacks: ManageLinkedDevicesContract.toManageLinkControllerFromActivity) {
        // Replaces any previous controller; the Next menu item calls this each time before using
        // the controller.
        activityToGateWayController = manageLinkControllerCallBacks
    }

    fun registerListLocks() {
        // Registers the list listener, when there is one, with DoorSyncController, as
        // onSyncSelected also does.
        mainListSyncListener()?.let { DoorSyncController.getInstance().registerUIListener(it) }
    }

    /**
     * The device list that door sync reports its progress to.
     */
    protected open fun mainListSyncListener(): IDrawerEnable? = listLocksFragment

    override fun setBleConfigListener() {
        // Config callbacks go to ManageLinkedDevicesController here; the Save menu item and back
        // from the manage linked screen route them to DeviceSettingsController instead.
        DeviceSettingsController.getInstance().currBleDevice
        AlBleDevice.setOnBleConfigListener(ManageLinkedDevicesController.getInstance(), this)
    }

    override fun setWizardNextButtonEnabled(enable: Boolean) {
        if (fwUpdateWizardContainer != null) {
            fwUpdateWizardContainer!!.setNextButtonEnabled(enable)
        }
    }

    override fun onButtonRefreshScanSelected() {
        // In the manage linked flow, a refresh calls gatewayFetchLinkList on
        // ManageLinkedDevicesController instead of starting a BLE scan.
        val gateWayController = ManageLinkedDevicesController.getInstance()
        gateWayController.gatewayFetchLinkList()
    }

    override fun setBleListener() {
        // The three listeners are registered only when DeviceSettingsController holds a device.
        // The MANAGE_LINKED path of onItemClick registers the controller as the gateway link list
        // listener instead.
        super.setBleListener()
        val currBleDevice = DeviceSettingsController.getInstance().currBleDevice
        if (currBleDevice != null) {
            AlBleDevice.setOnBleFirmwareListener(this, this)
            AlBleDevice.setOnBleGatewayLinkListListener(this, this)
            AlBleDevice.setOnBleLinkListListener(this, this)
        }
    }

    fun updateConnectionStatus(isConnected: Boolean) {
        // Shown with the connection text on every screen except the two list fragments, where it
        // is hidden. A layout without the view is ignored.
        val statusTextView = findViewById<TextView>(R.id.connectionStatus)

        val fragment = detailFragment
        if (statusTextView != null) {
            if (fragment !is ListLocksFragment && fragment !is ListLocksFragment2) {
                statusTextView.visibility = View.VISIBLE
                if (isConnected) {
                    statusTextView.text = getString(R.string.ui_lockConnected)
                } else {
                    statusTextView.text = getString(R.string.ui_lockNotConnected)
                }
            } else {
                statusTextView.visibility = View.GONE
            }
        }
    }

    override fun showManagedLinkDialog(isGatewayInRsiMode: Boolean) {
        // In RSI mode, closing the success dialog goes back; in IP mode it only closes.
        if (isGatewayInRsiMode) {
            DialogUtility.showConfirmationDialog(
                this,
                getString(R.string.ui_LinkingSuccessTitle),
                getString(R.string.ui_LinkingSuccessMessage),
                gatewayLinkingSuccessListener,
            )
        } else {
            DialogUtility.showConfirmationDialog(
                this,
                getString(R.string.ui_LinkingSuccessTitle),
                getString(R.string.ui_LinkingSuccessMessage),
                gatewayIpLinkSuccessListener,
            )
        }
    }

    override fun showManagedLinkDialogAbortSuccess() {
        DialogUtility.showConfirmationDialog(
            this,
            getString(R.string.generic_notice),
            getString(R.string.notice_abortLinkSuccess),
            deleteSuccessListener,
        )
    }

    override fun showManagedLinkDialogDeleteError() {
        DialogUtility.showError(
            this,
            getString(R.string.generic_error),
            String.format(
                getString(R.string.error_linkedDevicesDeleted),
                0, deleteLinkedDevicesCount - 0,
            ),
            deleteSuccessListener,
        )
    }

    override fun showManagedLinkDialogDeleteLinkError() {
        DialogUtility.showError(
            this,
            getString(R.string.generic_error),
            getString(R.string.error_linkedDevicesDeletionFailed),
            deleteSuccessListener,
        )
    }

    override fun showManagedLinkDialogDeleteSuccess(deletedDeviceCount: Int) {
        // The count is kept for the delete error dialog and shown now in a snackbar.
        deleteLinkedDevicesCount = deletedDeviceCount
        SnackbarUtility.showMessage(this, findViewById(android.R.id.content), -1, String.format(getString(R.string.notice_linkedDevicesDeleted), deleteLinkedDevicesCount), Snackbar.LENGTH_LONG)
    }

    override fun onLinkAbortSelected(linkId: Int) {}

    override fun onLinkedDevicesDeleted(deletedDevices: ArrayList<LinkedDeviceReadData>?) {}

    override fun rsiDialog(rsi: Int) {
        // The null negative action leaves the link uncreated.
        DialogUtility.showPositiveNegativeDialog(
            this, getString(R.string.generic_notice),
            getString(R.string.notice_apmAddressAlreadyUsed),
            getString(R.string.ui_continue),
            getString(android.R.string.cancel),
            DialogInterface.OnClickListener { _, _ ->
                // Continue links the door number anyway.
                ManageLinkedDevicesController.getInstance().gatewayRsiCreateLink(rsi)
            },
            null,
        )
    }

    override fun stopScanForDevices() {
        stopScan()
    }

    override fun setProgressLinking() {
        setProgress(getString(R.string.ui_progressLinking))
    }

    @SuppressLint("CheckResult")
    fun startWebServerAndUpdateFirmware() {
        val TAG = "step19: startWebServerAndUpdateFirmware"
        AlLog.i(TAG)

        val systemService = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The WiFi lock is created once, acquired unless already held, and stays held until
        // resetWifi or onDestroy releases it.
        if (!::wifilock.isInitialized) {
            wifilock = systemService.createWifiLock(1, "wifilock")
        }
        // Keep the WiFi connection on (WIFI_MODE_FULL)
        if (!wifilock.isHeld) {
            wifilock.acquire()
            AlLog.w("Wifilock acquired.")
        }

        setProgress()
        var firmwareFilesLocation = "null"

        val hardwareVariant = DeviceSettingsController.getInstance().currBleDevice.getModelType()
        val hardwareVer = ""
        // The device's firmware location is a format string, filled with the device's model type
        // and an empty hardware version.
        firmwareFilesLocation = String.format(DeviceSettingsController.getInstance().currBleDevice.getFirmwareLocation(), hardwareVariant, hardwareVer)
        AlLog.d(firmwareFilesLocation)
        // In gateway mode, every PENDING_TRANSFER detail of every model is collected into three
        // lists in the same order, so the nth location, model and version belong together; all
        // three go to startWebServerAndUpdateFirmwareViaGateway.
        if (updateFirmwareViaGateway) {

            // Set the listener for firmware update
            DeviceSettingsController.getInstance().currBleDevice
            AlBleDevice.setOnBleFirmwareListener(this, this)

            // collect the firmware files still waiting to be transferred
            val gatewayFirmwares = arrayListOf<String?>()
            val gatewayFirmwaresFileLocation = arrayListOf<String?>()
            val gatewayFirmwaresVersion = arrayListOf<String?>()

            for (model in firmwarUpdateModels) {
                for (fwdetail in model.gatewayFirmwareDetailList) {
                    if (fwdetail.firmwareUpgradeStatus.equals(FirmwareUpgradeStatus.PENDING_TRANSFER)) {
                        gatewayFirmwares.add(fwdetail.gatewayModel)
                        gatewayFirmwaresFileLocation.add(fwdetail.firmwareLocation)
                        gatewayFirmwaresVersion.add(fwdetail.firmwareVersion)
                    }
                }
            }

            val didStart = DeviceSettingsController.getInstance().currBleDevice.startWebServerAndUpdateFirmwareViaGateway(tempKey, gatewayFirmwaresFileLocation, gatewayFirmwares, gatewayFirmwaresVersion)

            // If the web server does not start, in either mode, the progress is dismissed, the AP
            // turned off and an error shown.
            if (!didStart) {
                // the web server could not be started
                val errorTitle = getString(R.string.dialog_error_firmwareFailureTitle)
                val errorMessage = getString(R.string.ui_bleErrorTurningOnWebServer)
                dismissProgress()
                DeviceSettingsController.getInstance().currBleDevice.turnOffAPMode(tempKey)
                DialogUtility.showError(this, errorTitle, errorMessage)
            }
        } else if (!DeviceSettingsController.getInstance().currBleDevice.startWebServerAndUpdateFirmware(tempKey, firmwareFilesLocation)) {
            // the web server could not be started
            val errorTitle = getString(R.string.dialog_error_firmwareFailureTitle)
            val errorMessage = getString(R.string.ui_bleErrorTurningOnWebServer)
            dismissProgress()
            DeviceSettingsController.getInstance().currBleDevice.turnOffAPMode(tempKey)
            DialogUtility.showError(this, errorTitle, errorMessage)
        }
    }

    override fun setDisconnectedFromLock() {
        val TAG = "setDisconnectedFromLock"
        AlLog.i(TAG)
        // Detail screens are popped only while the activity is visible; the state and the
        // controller disconnect are updated in every case.
        if (isVisible) {
            popAllDetailFragments()
        }
        mBleState = LockBleState.Disconnected
        (DeviceSettingsController.getInstance()).disconnect()
    }

    override fun handleLinkingErrorCall(gatewayLinkingData: GatewayLinkingData?) {
        val TAG = "handleLinkingError : %s"
        AlLog.w(TAG, GatewayLinkingData.toJson(gatewayLinkingData))
        // The data is read with a non-null assertion. A null or UNKNOWN error code gives a generic
        // message. GENERIC and TIMEOUT errors are further split by status code, and combinations
        // not listed are only logged, with the progress already dismissed.
        dismissProgress()
        if (gatewayLinkingData!!.errorCode == null || gatewayLinkingData.errorCode == GatewayLinkingData.ErrorCode.UNKNOWN) {
            DialogUtility.showError(this, getString(R.string.generic_error), getString(R.string.error_noInformation))
        } else {
            when (gatewayLinkingData.errorCode) {
                GatewayLinkingData.ErrorCode.GENERIC -> {
                    when (gatewayLinkingData.statusCode) {
                        GatewayLinkingData.StatusCode.LINK_FAIL -> {
                            // In RSI mode a generic link failure shows a plain error, while IP
                            // mode passes the dismiss-only listener.
                            if (DeviceSettingsController.linkingModeOf(gatewayConfigData) == GatewayDevice.GatewayMode.RsiMode) {
                                DialogUtility.showError(this,
                                    getString(R.string.generic_error),
                                    getString(R.string.error_genericLinkingFailed))
                            } else {
                                DialogUtility.showError(this,
                                    getString(R.string.generic_error),
                                    getString(R.string.error_genericLinkingFailed),
                                    gatewayIpLinkSuccessListener)
                            }
                        }

                        GatewayLinkingData.StatusCode.ABORT_FAIL -> DialogUtility.showError(this, getString(R.string.generic_error), getString(R.string.error_abortLinkFailed))
                        GatewayLinkingData.StatusCode.FETCH_LINK_LIST_FAILED -> DialogUtility.showError(this,
                            getString(R.string.generic_error),
                            getString(R.string.error_fetchLinkListGenericError))

                        GatewayLinkingData.StatusCode.FETCH_SCAN_LIST_FAILED -> DialogUtility.showError(this,
                            getString(R.string.generic_error),
                            getString(R.string.error_fetchScanListGenericError))

                        else -> AlLog.wtf("Invalid linking status")
                    }
                }

                GatewayLinkingData.ErrorCode.TIMEOUT -> when (gatewayLinkingData.statusCode) {
                    GatewayLinkingData.StatusCode.LINK_FAIL -> {
                        // A link timeout in RSI mode goes back on close through
                        // gatewayLinkingFailListener; in IP mode the dialog only closes.
                        if (DeviceSettingsController.linkingModeOf(gatewayConfigData) == GatewayDevice.GatewayMode.RsiMode) {
                            DialogUtility.showError(this,
                                getString(R.string.generic_error),
                                getString(R.string.error_linkingTimedOut),
                                gatewayLinkingFailListener)
                        } else {
                            DialogUtility.showError(this,
                                getString(R.string.generic_error),
                                getString(R.string.error_linkingTimedOut),
                                gatewayIpLinkSuccessListener)
                        }
                    }

                    GatewayLinkingData.StatusCode.FETCH_LINK_LIST_FAILED -> DialogUtility.showError(this,
                        getString(R.string.generic_error),
                        getString(R.string.error_fetchLinkListTimedOut),
                        null,
                    )

                    GatewayLinkingData.StatusCode.FETCH_SCAN_LIST_FAILED -> DialogUtility.showError(this,
                        getString(R.string.generic_error),
                        getString(R.string.error_fetchScanListTimedOut),
                        null,
                    )

                    else -> AlLog.wtf("Invalid status code")
                }

                GatewayLinkingData.ErrorCode.MAXIMUM_DEVICES_LINKED -> DialogUtility.showConfirmationDialog(this,
                    getString(R.string.generic_notice),
                    getString(R.string.error_maximumDevicesLinked),
                    gatewayMaximumDevicesLinkedListener)

                GatewayLinkingData.ErrorCode.FAILED_TO_CONNECT -> DialogUtility.showError(this, getString(R.string.generic_error), getString(R.string.error_genericLinkingFailed))
                GatewayLinkingData.ErrorCode.INVALID_DEVICEID -> DialogUtility.showError(this, getString(R.string.generic_error), getString(R.string.error_invalidDeviceId))
                GatewayLinkingData.ErrorCode.LINKID_NOT_FOUND -> DialogUtility.showError(this, getString(R.string.generic_error), getString(R.string.error_linkIdNotFound))
                GatewayLinkingData.ErrorCode.BUSY_WITH_PREVIOUS_REQUEST -> DialogUtility.showError(this,
                    getString(R.string.generic_error),
                    getString(R.string.error_gatewayBusyWithPreviousRequest))

                else -> AlLog.wtf("Invalid error code")
            }
        }
    }

    override fun gatewayStatusChangedExternallyCall() {
        // Pops entries until the device detail screen is on top, then shows a notice. A null
        // gateway config gets the IP mode message.
        dismissProgress()

        // pop all main wizard fragments, except Detail
        var frag = detailFragment
        try {
            while (frag != null && frag !is DeviceDetailFragment) {
                supportFragmentManager.popBackStackImmediate()
                frag = detailFragment
            }
        } catch (e: Exception) {
            DialogUtility.showError(this, e)
            AlLog.e(e)
        }
        // modal notice
        if (gatewayConfigData != null && DeviceSettingsController.linkingModeOf(gatewayConfigData) == GatewayDevice.GatewayMode.RsiMode) {
            DialogUtility.showConfirmationDialog(this,
                getString(R.string.generic_notice),
                getString(R.string.notice_gatewayStatusChange),
                null)
        } else {
            DialogUtility.showConfirmationDialog(this,
                getString(R.string.generic_notice),
                getString(R.string.notice_gatewayStatusChangeIpMode),
                null)
        }
    }

    //
    // Firmware Updation via Gateway
    //

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The drawer closes for every item. Next and Save act only on their own screens and
        // otherwise fall through to the base class. Save returns true even when validation fails,
        // leaving the screen open.
        mDrawerLayout.closeDrawers()
        val itemId = item.itemId
        if (itemId == R.id.menuItemNext) {
            if (detailFragment is GatewayRsiCreateLinkFragment) {
                // The controller is registered right before use, which initializes the lateinit
                // field.
                registerActivityListener(ManageLinkedDevicesController.getInstance())
                activityToGateWayController.nextRsiCreateSelected()
                return true
            }
        } else if (itemId == R.id.menuItemSave) {
            val configurable = detailFragment
            if (configurable is IGatewayConfigurable) {
                // On valid settings the config is stored, progress shown, and config callbacks
                // routed to DeviceSettingsController before the write.
                if (configurable.validateConfigSettings()) {
                    gatewayConfigData = configurable.getConfig()
                    setProgress()
                    AlBleDevice.setOnBleConfigListener(DeviceSettingsController.getInstance(), this)
                    DeviceSettingsController.getInstance().writeConfigToLock(gatewayConfigData)
                }
                return true
            }
        } else if (itemId == R.id.menuItemUpdate) {
            AlLog.d("step:0")
            val detailFragment = detailFragment
            if (detailFragment is GatewayManageLinkedDevicesFragment) {
                // The models come from the manage linked screen and replace the list from the
                // previous run.
                firmwarUpdateModels = detailFragment.getModelsToUpdate()
                AlLog.d("firmware update models %s", firmwarUpdateModels.toString())

                // one download per gateway model, so the same firmware is not downloaded more than once
                AlLog.i("step15: updateFirmwareViaGateway")
                if (firmwarUpdateModels != null && firmwarUpdateModels.size >= 1) {
                    // One download per gateway model. Details of selected models that have a
                    // firmware version are keyed by gatewayModel, so when two details share a
                    // model the later one wins. Each such detail gets the location
                    // orcaModel_version, for example X_2.1 for model X and version 2.1, and
                    // becomes PENDING_TRANSFER.
                    val gatewayModelWiseLatestFirmware = hashMapOf<String, FirmwareDownload?>()
                    for (model in firmwarUpdateModels) {
                        for (fwDetails in model.gatewayFirmwareDetailList) {
                            if (model.isSelected) { // compute only for selected devices
                                if (!TextUtils.isEmpty(fwDetails.firmwareVersion)) {
                                    val fileFirmwareVersion = String.format("%s_%s", fwDetails.orcaModel, fwDetails.firmwareVersion)
                                    gatewayModelWiseLatestFirmware[fwDetails.gatewayModel] = FirmwareDownload(fwDetails.gatewayModel, fileFirmwareVersion, fwDetails.firmwareLink)
                                    fwDetails.firmwareLocation = fileFirmwareVersion
                                    fwDetails.firmwareUpgradeStatus = FirmwareUpgradeStatus.PENDING_TRANSFER
                                }
                            }
                        }
                    }

                    // With no selected detail having a firmware version, the manage linked screen,
                    // if present, shows its no-firmware error instead.
                    if (gatewayModelWiseLatestFirmware.size > 0) {
                        // set gateway firmware update started
                        updateFirmwareViaGateway = true

                        // skip firmware files that were already downloaded
                        val firmwareDownloadList = gatewayModelWiseLatestFirmware.values
                        // Removing through the map's values iterator removes the whole entry, so
                        // files already in filesDir drop out and the size check below counts only
                        // files still to download. With none left, the transfer starts at once.
                        val iterator = firmwareDownloadList.iterator()
                        while (iterator.hasNext()) {
                            val firmware = iterator.next()
                            val file = File(filesDir, firmware!!.firmwareLocation)
                            if (file.exists()) {
                                iterator.remove()
                            }
                        }
                        if (gatewayModelWiseLatestFirmware.size > 0) {
                            setProgress(getString(R.string.progress_downloading_firmware))
                            DeviceSettingsController.getInstance().currBleDevice
                            AlBleDevice.setOnBleFirmwareListener(this, this)
                            // The download starts only when a network is available; without one,
                            // nothing further starts here.
                            if (isNetworkAvailable(true)) {
                                GatewayFirmwareUpdateController.getInstance()
                                    .downloadMultipleFirmwareFilesWithLinks(this,
                                        ArrayList(gatewayModelWiseLatestFirmware.values))
                            }
                        } else {
                            transferFirmwareFileViaGateway()
                        }
                    } else {
                        // no firmware files to download
                        val gatewayFw = supportFragmentManager.findFragmentByTag(FragmentTags.MANAGE_LINKED_DEVICES.toString()) as GatewayManageLinkedDevicesFragment?
                        gatewayFw?.showErrorNoFirmwares()
                    }
                }

                // analytics tracking
                for (model in firmwarUpdateModels) {
                    // Analytics runs for each selected detail with both versions set and records
                    // whether the latest equals the current version. Every model's long-press
                    // selection is then cleared.
                    for (fwDetails in model.gatewayFirmwareDetailList) {
                        if (model.isSelected && !TextUtils.isEmpty(fwDetails.firmwareVersion) && !TextUtils.isEmpty(fwDetails.latestFirmwareVersion)) {
                            LogAnalytics.firmwareUpdateViaGWE(
                                fwDetails.gatewayModel,
                                fwDetails.latestFirmwareVersion.equals(fwDetails.firmwareVersion),
                                fwDetails.firmwareVersion, model.isSelectedOnLongPress,
                            )
                        }
                    }
                    model.isSelectedOnLongPress = false
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onFirmwareFileDownloaded(firmwareLocations: HashMap<String, String>, e: java.lang.Exception?) {
        // On error only the error is shown and nothing is transferred. Otherwise, each detail
        // whose model matches a returned key, ignoring case, takes that key's path: a model LEB
        // takes the location stored under leb. Details with no matching key keep their earlier
        // location.
        if (e != null) {
            showError(e)
        } else {
            for (model in firmwarUpdateModels) {
                for (fwdetail in model.gatewayFirmwareDetailList) {
                    if (fwdetail.gatewayModel.equals("controlb", ignoreCase = true) && firmwareLocations["controlb"] != null) {
                        fwdetail.firmwareLocation = firmwareLocations["controlb"]
                    } else if (fwdetail.gatewayModel.equals("control", ignoreCase = true) && firmwareLocations["control"] != null) {
                        fwdetail.firmwareLocation = firmwareLocations["control"]
                    } else if (fwdetail.gatewayModel.equals("le", ignoreCase = true) && firmwareLocations["le"] != null) {
                        fwdetail.firmwareLocation = firmwareLocations["le"]
                    } else if (fwdetail.gatewayModel.equals("leb", ignoreCase = true) && firmwareLocations["leb"] != null) {
                        fwdetail.firmwareLocation = firmwareLocations["leb"]
                    } else if (fwdetail.gatewayModel.equals("cte", ignoreCase = true) && firmwareLocations["cte"] != null) {
                        fwdetail.firmwareLocation = firmwareLocations["cte"]
                    } else if (fwdetail.gatewayModel.equals("nde", ignoreCase = true) && firmwareLocations["nde"] != null) {
                        fwdetail.firmwareLocation = firmwareLocations["nde"]
                    } else if (fwdetail.gatewayModel.equals("ndeb", ignoreCase = true) && firmwareLocations["ndeb"] != null) {
                        fwdetail.firmwareLocation = firmwareLocations["ndeb"]
                    } else if (fwdetail.gatewayModel.equals("rmru", ignoreCase = true) && firmwareLocations["rmru"] != null) {
                        fwdetail.firmwareLocation = firmwareLocations["rmru"]
                    }
                }
            }

            transferFirmwareFileViaGateway()
        }
    }

    fun transferFirmwareFileViaGateway() {
        val TAG = "step16: transferFirmwareFileViaGateway"
        AlLog.i(TAG)

        // check if there is any device firmware to be transferred to the gateway
        var firmwareFile: File? = null
        // The file to send is the last selected PENDING_TRANSFER detail that has a location. Each
        // such detail without a location gets its own snackbar and is skipped.
        for (model in firmwarUpdateModels) {
            for (fwdetail in model.gatewayFirmwareDetailList) {
                if (model.isSelected && fwdetail.firmwareUpgradeStatus == FirmwareUpgradeStatus.PENDING_TRANSFER) {
                    if (fwdetail.firmwareLocation == null) {
                        val fileNotFoundMsg = String.format("%s [%s]", getString(R.string.ui_firmwarelocationerror), fwdetail.gatewayModel)
                        SnackbarUtility.showMessage(this, findViewById(android.R.id.content), -1, fileNotFoundMsg, Snackbar.LENGTH_LONG)
                    } else {
                        firmwareFile = File(fwdetail.firmwareLocation)
                    }
                }
            }
        }

        //check current wifi connection is to gateway AP
        if (apSSID != null && !apSSID!!.isEmpty()) {
            // If the phone is already on the gateway's AP, the web server starts at once. Android
            // reports the SSID in quotes, so they are stripped first: "GW1" becomes GW1, which is
            // then compared ignoring case.
            val gatewaySSID = apSSID

            val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            var currentSSID: String? = wifiManager.connectionInfo.ssid

            if (currentSSID != null) {
                if (currentSSID.startsWith("\"") && currentSSID.endsWith("\"")) {
                    currentSSID = currentSSID.substring(1, currentSSID.length - 1)
                }
            }

            if (currentSSID != null) {
                if (currentSSID.equals(gatewaySSID, ignoreCase = true)) {
                    startWebServerAndUpdateFirmware()
                    return
                }
            }
        }

        // if firmware present transfer it
        if (firmwareFile != null) {
            val TAG2 = "step14: uploadFirmwareFromMAPP"
            AlLog.i(TAG2)
            // Otherwise a file, a current device and a temporary key are all needed; if any is
            // missing, nothing happens.
            if (DeviceSettingsController.getInstance().currBleDevice != null) {
                if (tempKey != null) {
                    setProgress()

                    // Jaguar locks and these Swordfish firmware versions write the firmware over BLE
                    val swordfishStuckFirmwareWARequired = DeviceSettingsController.getInstance().currBleDevice is JaguarDevice ||
                        (DeviceSettingsController.getInstance().currBleDevice is SwordfishDevice &&
                            (currentFirmwareVersion != null &&
                                (currentFirmwareVersion == "01.08.18" || currentFirmwareVersion == "01.08.23")))

                    // The file is sent over BLE by its URI. Every other device gets its AP turned
                    // on, with this activity registered for the firmware callbacks that follow.
                    if (swordfishStuckFirmwareWARequired) {
                        val fileUri = firmwareFile.toURI()
                        AlLog.d("Write firmware from fileName: %s", fileUri.toString())
                        DeviceSettingsController.getInstance().currBleDevice.writeFirmwareOverBLE(fileUri, tempKey)
                    } else {
                        //enable ap mode
                        val config = PreferenceUtility.getAPConfig(this)
                        // The AP SSID defaults to the device name and the password to a random value. A saved AP
                        // config overrides either one, but only when its value is non-empty.
                        apSSID = DeviceSettingsController.getInstance().currBleDevice.getName()
                        apPassword = UUID.randomUUID().toString()

                        if (config != null) {
                            if (config.getSsid() != null && !config.getSsid()!!.isEmpty()) {
                                apSSID = config.getSsid()
                            }

                            if (config.getPassword() != null && !config.getPassword()!!.isEmpty()) {
                                apPassword = config.getPassword()
                            }
                        }

                        if (apPassword!!.length < 8) {
                            val len = apPassword!!.length
                            // The AP password is padded to at least 8 characters, the WPA2
                            // minimum, by appending the digits 1, 2, 3 and so on. For example, a
                            // 3-character password "abc" becomes "abc12345".
                            for (i in 1..8 - len) {
                                apPassword += i //convert int to string
                            }
                        }

                        // Cleared because a new AP session starts here.
                        resettingWifiAfterFirmwareUpdateViaGateway = false

                        DeviceSettingsController.getInstance().currBleDevice
                        AlBleDevice.setOnBleFirmwareListener(this, this)
                        DeviceSettingsController.getInstance().currBleDevice.turnOnAPMode(apSSID, apPassword, tempKey)
                    }
                }
            }
        }
    }

    //
    // Firmware update via webserver from gateway
    //
    override fun onFirmwareUpdateInSoftAPMode(fwError: Int, status: String?, message: String?) {
        AlLog.i("step21: onFirmwareUpdateInSoftAPMode")
        // The result is stored first. When visible, the screen updates now and the flag is
        // cleared; otherwise onResume does it.
        isFirmwareUpdated = true
        fwErrorCode = fwError
        fwStatus = status
        fwMessage = message
        if (isVisible) {
            updateSoftAPFragment()
            isFirmwareUpdated = false
        }
    }
    fun updateSoftAPFragment() {
        val TAG = "step22: updateSoftAPFragment"
        AlLog.i(TAG)
        // The top entry is popped, and a two-step firmware update wizard takes its place after the
        // launchFragment delay. The result is passed to the first step at once, with a null
        // message or status given as empty text.
        supportFragmentManager.popBackStack()
        val fragmentList = arrayListOf<Fragment>()
        val firmwareUpdateSoftAPFragment = FirmwareUpdateSoftAPFragment.getInstance()
        fwUpdateSoftAPWifi = FirmwareUpdateSoftAPWifiFragment.instance
        fragmentList.add(firmwareUpdateSoftAPFragment)
        fragmentList.add(fwUpdateSoftAPWifi!!)
        fwUpdateWizardContainer = WizardContainerFragment.newInstance(fragmentList, null, WizardBuilder.WizardType.FIRMWARE_UPDATE)
        launchFragment(fwUpdateWizardContainer!!, "Update Firmware (200)")
        firmwareUpdateSoftAPFragment.updateParams(fwMessage ?: "", fwErrorCode, fwStatus ?: "")
    }

    var isSoftAPWifiConnected = false
    override fun onSoftAPWifiConnection() { // listener for when the soft AP wifi is connected
        val TAG = "step23: onSoftAPWifiConnection"
        AlLog.i(TAG)
        // Same deferral as the soft AP result: it runs now when visible, otherwise on the next
        // resume.
        isSoftAPWifiConnected = true
        if (isVisible) {
            launchMandatoryFWUpdate()
            isSoftAPWifiConnected = false
        }
    }

    override fun onSoftAPWifiConnectYesClicked() {
        val TAG = "step25: onSoftAPWifiConnectYesClicked"
        AlLog.i(TAG)
        // Does nothing until updateSoftAPFragment has created the WiFi step.
        fwUpdateSoftAPWifi?.initiateWifiConnection()
    }

    fun updateFirmwareStatus(status: String?, title: String, explanation: String?, trackingCategory: String, trackingAction: String) {
        val TAG = "step20: updateFirmwareStatus"
        AlLog.i(TAG)
        dismissProgress()
        dismissProgressBar()
        // A status matching the localized success text, ignoring case, gives a confirmation;
        // anything else, null included, gives an error. Both paths dismiss all progress first and
        // log a tracking event afterwards.
        if (status.equals(getString(R.string.ui_success), ignoreCase = true)) {
            DialogUtility.showConfirmationDialog(this, title, explanation, null)
        } else {
            DialogUtility.showError(this, title, explanation, null)
        }
        AlLog.trackEvent(AlActionType.INFO, getString(R.string.ui_firmware), "%s - %s", trackingCategory, trackingAction)
    }

    override fun onCancelBluetoothOnListener() {}

    @SuppressLint("CheckResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        var TAG = "step18: onRequestPermissionsResult"
        AlLog.i(TAG)

        // Only the first grant result is checked. A denied location request shows a snackbar
        // worded for the OS version, whose action reports the location error through onStartScan.
        // A granted nearby request follows the same path as when nothing needed requesting. The
        // base class receives every result afterwards.
        when (requestCode) {
            PERMISSIONS_BLE_LOC_REQ_CODE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Even after the grant, requestForPermission must still pass before scanning;
                    // otherwise the refresh indicator is dismissed.
                    if (requestForPermission()) {
                        DeviceListController.getInstance().scanForDevices()
                    } else {
                        if (listLocksFragment != null) {
                            listLocksFragment!!.dismissPullToRefresh()
                        }
                    }
                } else {
                    // show Snackbar explaining why permission is needed
                    val errorMSG =
                        if (VersionUtility.isOSVersion31OrMore()) {
                            getString(R.string.error_location_permission_error_android_31)
                        } else {
                            getString(R.string.error_location_permission_error)
                        }
                    SnackbarUtility.showMessage(this, findViewById(R.id.drawer_layout),
                        -1, errorMSG,
                        Snackbar.LENGTH_LONG,
                        getString(R.string.ui_allow_text), { onStartScan(
                        BleException(
                            "locDisabled",
                           getString(R.string.ui_location_disabled_error_message),
                        ),
                    )  },
                    )
                }
            }
            PERMISSIONS_BLE_NEARBY -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                bleRequestedGranted()
            } else {
                listLocksFragment?.dismissPullToRefresh()
                SnackbarUtility.showMessage(this, findViewById(R.id.drawer_layout),
                    -1,
                    getString(R.string.error_nearby_permission_error_android_31),
                    Snackbar.LENGTH_LONG,
                    getString(R.string.ui_allow_text),
                    { onStartScan(
                        BleException(
                            "locDisabled",
                            getString(R.string.ui_location_disabled_error_message),
                        ),
                    ) })
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun bleRequestedGranted() {
        // permission on bluetooth was granted now connect to BLE scan
        if (fabClicked) {
            // The flag is cleared first, so the next grant only scans. Over the manage linked
            // screen nothing happens here. Elsewhere, scanning stops and, if requestForPermission
            // passes, commissioning starts with request code 1, which onActivityResult checks.
            fabClicked = false
            val detailFragment = detailFragment
            if (detailFragment is GatewayManageLinkedDevicesFragment) {
                // this is handled by GatewayManageLinkedDevicesFragment
            } else {
                stopScan()
                if (requestForPermission()) {
                    if (detailFragment is ListLocksFragment) {
                        listLocksFragment?.dismissSearchView()
                    }

                    val nextActivity = Intent(this, CommissionActivity::class.java)
                    dismissProgress() // NOTE: Dismiss the progress dialog just before moving to the
                    // commissioning view
                    startActivityForResult(nextActivity, 1)
                }
            }
        } else {
            // Outside commissioning, a grant starts a device scan, or dismisses the refresh
            // indicator when requestForPermission fails.
            if (requestForPermission()) {
                DeviceListController.getInstance().scanForDevices()
            } else {
                if (listLocksFragment != null) {
                    listLocksFragment!!.dismissPullToRefresh()
                }
            }
        }
    }
}
