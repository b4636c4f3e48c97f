/*
 * Base activity for screens that work with a device over Bluetooth Low Energy: it builds the
 * drawer layout and holds the current BLE device, web device and scanner. It also routes scan,
 * connect, permission and dialog events. onCreate and onResume both call setBleScanner, so one
 * scanner is created and then reused. onPause stops scanning and location updates and unregisters
 * the Wi-Fi write listener that onResume registers, and isVisible follows those two calls. Dialog
 * buttons and the enable-Bluetooth result go to small listener classes built with this activity
 * and id 0, which call back into its public members. Subclasses must implement
 * onCancelBluetoothOnListener.
 */
package com.telmetia.stingray

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.telmetia.blecore.BleEngageScanner
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.central.devices.KrillDevice
import com.telmetia.blecore.data.ConfigData
import com.telmetia.blecore.data.GatewayConfigData
import com.telmetia.core.exception.BleException
import com.telmetia.core.scanning.BleScanner
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.domain.DeviceService
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.ui.selectdevicetype.SelectDeviceTypesFragment2
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.common.ui.WizardContainerFragment
import com.telmetia.stingray.common.utility.BluetoothUtility
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.Installation
import com.telmetia.stingray.common.utility.LocationUtility
import com.telmetia.stingray.common.utility.VersionUtility
import com.telmetia.stingray.common.utility.WizardBuilder
import com.telmetia.stingray.databinding.GeneralActivityBinding
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DoorSyncController
import com.telmetia.stingray.device.domain.GatewayLinkWizardController
import com.telmetia.stingray.device.domain.WifiController
import com.telmetia.stingray.device.ui.LockAdvancedRsiSettingsFragment
import com.telmetia.stingray.device.ui.LockBleAdvancedConfigFragment
import com.telmetia.stingray.device.ui.LockBleAdvancedRsiSettingsFragment
import com.telmetia.stingray.device.ui.LockBleConfigDetailFragment
import com.telmetia.stingray.device.ui.LockBleReaderConfigFragment
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.device.wifi.WifiConnectionTestFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayIpScannedListFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayLinkModeInstructionsFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayLinkWizardCompletionFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayLinkingProgressFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayRsiDoorNumberFragment

/**
 * The activity implements the connect, scan, lock configuration and Wi-Fi write callbacks itself,
 * so setBleListener and onResume register the activity as its own listener.
 */
abstract class BleBaseActivity : BaseDrawerActivity(),
    AlBleDevice.BleConnectListener,
    BleScanner.BleScanListener,
    LockBleConfigDetailFragment.OnAdvancedConfigureListener,
    LockBleAdvancedConfigFragment.OnAdvancedConfigurationListener,
    WifiController.OnWifiWriteListener {
    
    /**
     * connect and onLoginClickListener act on this device only when it is non-null. updateMetaData
     * dereferences it with !!, so it must be set whenever that method gets a non-null web device.
     */
    @JvmField
    var currentAlBleDevice: AlBleDevice? = null
    
    /**
     * This is the server-side record that onWifiWrite passes to updateMetaData.
     */
    @JvmField
    var currentWebDevice: AlWebDevice? = null
    
    /**
     * setBleScanner creates this scanner lazily and keeps it. turnOnBluetoothAndScan and
     * BleResultListener use it to start a scan lasting bleScanTime.
     */
    @JvmField
    var mBleScanner: BleEngageScanner? = null
    
    /**
     * connect sends this key to the device. onCreate loads it from EngageApplication, and
     * updateTempKey replaces it.
     */
    @JvmField
    var tempKey: ByteArray? = null
    
    /**
     * The flag is true between onResume and onPause.
     */
    @JvmField
    var isVisible = false
    
    @JvmField
    var configData: ConfigData? = null
    
    /**
     * updateMetaData sends this value only when the current device is a GatewayDevice. Other
     * devices take their firmware version from DeviceSettingsController's config data instead.
     */
    @JvmField
    var currentFirmwareVersion: String = ""
    
    /**
     * As with the firmware version, this mode is used only for a GatewayDevice.
     */
    @JvmField
    var currentDeviceMode: String = ""
    
    @JvmField
    var gatewayConfigData: GatewayConfigData? = null
    
    /**
     * startGatewayLinkingWizard sets this fragment. Both setWizard…ButtonEnabled methods do
     * nothing while it is null.
     */
    @JvmField
    var linkWizardContainerFragment: WizardContainerFragment? = null
    
    /**
     * onCreate creates this helper. It supplies the coordinates for updateMetaData, and
     * startLocationFetch hands it to the commission and door-sync controllers.
     */
    @JvmField
    var locationUtility: LocationUtility? = null
    /**
     * These are the request codes passed to requestPermissions. onRequestPermissionsResult handles
     * codes 2 and 44 together in one branch.
     */
    val PERMISSIONS_BLE_REQ_CODE: Int = 1
    val PERMISSIONS_LOCATION_REQ_CODE: Int = 2
    val PERMISSIONS_REQ_CODE_CAM: Int = 3
    val PERMISSIONS_BLE_LOC_REQ_CODE: Int = 44
    val PERMISSIONS_BLE_NEARBY: Int = 45
    val COMMISSION_EXTRA_GATEWAY_CONFIG: String = "intent.extra.gateway.config"
    /**
     * The launcher is registered in a field initializer, so it exists before the activity is
     * started, as the activity result API requires. BleResultListener starts a scan when the user
     * enables Bluetooth; on any other result it sends a local dismiss_pull_to_refresh broadcast.
     */
    var startActivityIntent: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        BleResultListener(this)
    )
    /**
     * This is the positive button of the Bluetooth-disabled dialog in onStartScan. It calls
     * turnOnBluetoothAndScan again.
     */
    @JvmField
    val turnBluetoothOnListener: DialogInterface.OnClickListener = ConfirmClickListener(
        this, 0
    )
    /**
     * This is the negative button of the same dialog. It hands control to the subclass's
     * onCancelBluetoothOnListener.
     */
    @JvmField
    var cancelTurnBluetoothOnListener: DialogInterface.OnClickListener = SettingsClickListener(
        this, 0
    )
    /**
     * This is the confirm button of the advanced RSI warning. It adds
     * LockAdvancedRsiSettingsFragment as a detail fragment tagged ADVANCED_RSI.
     */
    @JvmField
    val onConfirmEditingAdvancedRsiSelected: DialogInterface.OnClickListener =
        ProceedClickListener(
            this, 0
        )
    /**
     * This is the negative button of the location-off dialog in startLocationServices. It saves
     * "Not Now" as the location preference.
     */
    @JvmField
    var negativeLocationRequest: DialogInterface.OnClickListener = DismissClickListener(
        this, 0
    )
    /**
     * The call is a no-op until startGatewayLinkingWizard has created the wizard container.
     */
    fun setWizardBackButtonEnabled(enabled: Boolean) {
        if (linkWizardContainerFragment != null) linkWizardContainerFragment!!.setBackButtonEnabled(
            enabled
        )
    }
    
    /**
     * The method is open so subclasses can override it, and it has the same null guard as the
     * back-button method.
     */
    open fun setWizardNextButtonEnabled(enabled: Boolean) {
        if (linkWizardContainerFragment != null) linkWizardContainerFragment!!.setNextButtonEnabled(
            enabled
        )
    }
    
    /**
     * mDrawerLayout is taken from the inflated binding before setContentView and setupDrawer run.
     * supportActionBar is dereferenced with !!, so the activity's theme or layout must provide an
     * action bar or onCreate throws NullPointerException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = GeneralActivityBinding.inflate(layoutInflater)
        mDrawerLayout = binding.drawerLayout
        setContentView(binding.root)
        setupDrawer()
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        invalidateOptionsMenu()
        // The app's current temp key is copied here, so the first connect can use it before any
        // updateTempKey call.
        tempKey = EngageApplication.getTempKey()
        locationUtility = LocationUtility(this)
        setBleScanner()
    }
    
    override fun unregisterReceivers() {}
    
    override fun registerForBroadcast() {}
    
    /**
     * Leaving the foreground stops any running scan and location updates. Unregistering from
     * WifiController stops Wi-Fi write callbacks from reaching updateMetaData while paused.
     */
    override fun onPause() {
        super.onPause()
        mBleScanner?.stopScan()
        locationUtility?.disconnect()
        isVisible = false
        WifiController.getInstance().unregisterWifiWriteListener(this)
    }
    
    /**
     * Location fetching restarts only when permission is already granted and location is on. This
     * method never asks for permission; startLocationServices and requestForPermission do that.
     */
    override fun onResume() {
        super.onResume()
        isVisible = true
        WifiController.getInstance().registerWifiWriteListener(this)
        setBleScanner()
        
        if (LocationUtility.checkLocationPermissions(this) &&
            LocationUtility.isLocationEnabled(this)
        ) {
            startLocationFetch()
        }
    }
    
    /**
     * The local copy is updated before the base class handles the new key, so the next connect
     * sends the new one.
     */
    override fun updateTempKey(tempKey: ByteArray?) {
        this.tempKey = tempKey
        super.updateTempKey(tempKey)
    }
    
    /**
     * The flag stored here decides whether the next connect call reconnects the current device.
     */
    override fun refreshToken(tryConnect: Boolean) {
        AlLog.d("Refresh Token")
        this.tryConnect = tryConnect
        refreshAppToken()
    }
    
    /**
     * A reconnect happens only if the last refreshToken asked for one and a device is set. It
     * passes the temp key, this installation's unique id as bytes, and the app token.
     */
    override fun connect() {
        if (tryConnect) {
            if (currentAlBleDevice != null) {
                setProgress(getString(com.telmetia.stingray.R.string.progress_reconnect))
                currentAlBleDevice!!.connect(
                    tempKey,
                    Installation.getUniqueId(this).toByteArray(),
                    EngageApplication.getAppToken()
                )
            }
        }
        // tryConnect is cleared on every path, so one refreshToken(true) leads to at most one
        // reconnect attempt.
        tryConnect = false
    }
    
    /**
     * The activity registers for connect and disconnect callbacks only when a current device
     * exists.
     */
    open fun setBleListener() {
        if (currentAlBleDevice != null) {
            AlBleDevice.setOnBleConnectListener(this, this)
        }
    }
    
    /**
     * -----------BLE Implementation-------------------------------------------------
     */
    override fun onConnected(device: AlBleDevice, e: BleException?) {
        // The connected device is handed to DeviceSettingsController, whose currBleDevice
        // startGatewayLinkingWizard later reads. The exception argument is not examined.
        DeviceSettingsController.getInstance().setCurrBleDevice(device)
    }
    
    override fun onDisconnected(device: AlBleDevice, e: BleException?) {
        // Any progress dialog is closed on disconnect, whatever the cause.
        dismissProgress()
    }
    
    /**
     * A null exception shows nothing. Otherwise the key picks the dialog, built inside
     * runOnUiThread so it lands on the UI thread whichever thread reports the error.
     * bluetooth_disabled offers to turn Bluetooth on, locDisabled offers to turn location on with
     * the exception's message, and any other key shows a generic error. requestForPermission and
     * turnOnBluetoothAndScan also call this directly with a locDisabled exception.
     */
    override fun onStartScan(e: BleException?) {
        if (e != null) {
            runOnUiThread {
                when (e.key) {
                    "bluetooth_disabled" -> {
                        DialogUtility.showPositiveNegativeDialog(
                            this@BleBaseActivity,
                            getString(com.telmetia.stingray.R.string.ui_turnBluetoothOnTitle),
                            getString(com.telmetia.stingray.R.string.ui_turnBluetoothOnMessage),
                            turnBluetoothOnListener,
                            cancelTurnBluetoothOnListener
                        )
                    }
                    
                    "locDisabled" -> {
                        DialogUtility.showPositiveNegativeDialog(
                            this@BleBaseActivity,
                            getString(com.telmetia.stingray.R.string.ui_turnLocationOnTitle),
                            e.message,
                            turnLocationOnListener,
                            null
                        )
                    }
                    
                    else -> {
                        DialogUtility.showError(
                            this@BleBaseActivity,
                            getString(com.telmetia.stingray.R.string.generic_error), e.message
                        )
                    }
                }
            }
        }
    }
    
    override fun onStopScan() {
        AlLog.d("onStopScan is called")
    }
    
    /**
     * The scanner is built only on the first call, so repeated onResume and stopScan calls reuse
     * the same instance.
     */
    fun setBleScanner() {
        if (mBleScanner == null) {
            mBleScanner = BleEngageScanner(this)
        }
    }
    
    /**
     * Returns true only when location is on and no location permission is missing. If location is
     * off, it reports locDisabled through onStartScan and skips the permission check. If
     * permissions are missing, it posts an explanation dialog whose button requests them, and
     * returns false at once without waiting for the user's answer.
     */
    open fun requestForPermission(): Boolean {
        var didHaveAllPermissions = true
        if (!LocationUtility.isLocationEnabled(this)) {
            didHaveAllPermissions = false
            onStartScan(
                BleException(
                    "locDisabled",
                    getString(com.telmetia.stingray.R.string.ui_location_disabled_error_message)
                )
            )
        }
        if (didHaveAllPermissions) {
            val permissionsList = java.util.ArrayList<String>()
            // The code treats an empty list as every location permission already being granted.
            permissionsList.addAll(LocationUtility.addLocationPermissionRequests(this))
            if (!permissionsList.isEmpty()) {
                didHaveAllPermissions = false
                runOnUiThread(
                    Runnable {
                        // Android 12 (S) and later get the message that mentions precise location.
                        val message =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                resources
                                    .getString(com.telmetia.stingray.R.string.dialog_permission_precise_locationMessage)
                            } else {
                                resources
                                    .getString(com.telmetia.stingray.R.string.dialog_permission_locationMessage)
                            }
                        DialogUtility.showInformationDialog(
                            this,
                            resources.getString(com.telmetia.stingray.R.string.dialog_permission_requestTitle),
                            message,
                            MainActivityPermissionClickListener(
                                1,
                                this, permissionsList
                            )
                        )
                    }
                )
            }
        }
        return didHaveAllPermissions
    }
    
    /**
     * Update meta data of device at server with current firmware version, mode and gps coordinates
     *
     * @param webDevice
     */
    fun updateMetaData(webDevice: AlWebDevice?) {
        // A null web device is ignored. Location is filled in for every device type whenever
        // locationUtility exists.
        if (webDevice != null) {
            if (locationUtility != null) {
                webDevice.latitude = locationUtility!!.getLatitude()
                webDevice.longitude = locationUtility!!.getLongitude()
            }
            // A gateway reports the firmware and mode fields held on this activity. Other devices
            // copy each value from DeviceSettingsController's config data only when that group is
            // present; with no config data at all, none of those fields change.
            if (currentAlBleDevice is GatewayDevice) {
                webDevice.currentFirmwareVersion = currentFirmwareVersion
                webDevice.deviceMode = currentDeviceMode
            } else {
                val configData = DeviceSettingsController.getInstance().configData
                if (configData != null) {
                    if (configData.fwVerPrmtrs != null) {
                        webDevice.currentFirmwareVersion =
                            configData.fwVerPrmtrs.mainFirmware
                    }
                    if (configData.lockPrmtrs != null) {
                        webDevice.deviceMode = configData.lockPrmtrs.lckMode
                    }
                    if (configData.linePrmtrs != null) {
                        if (configData.linePrmtrs.lineVMain != null) webDevice.currentLineVMain =
                            configData.linePrmtrs.lineVMain
                        if (configData.linePrmtrs.lineVPower != null) webDevice.currentLineVPower =
                            configData.linePrmtrs.lineVPower
                    }
                    // When the device reported no Ethernet config, the web device fills one
                    // through setEthConfigFromSettings.
                    if (configData.ethConfig == null) {
                        webDevice.setEthConfigFromSettings()
                    }
                    // A device profile in the config is sent as JSON. Without one, every device
                    // except a KrillDevice builds its profile through setDvcProfileFromComponents.
                    if (configData.deviceProfile != null) {
                        webDevice.setDvcProfile(configData.deviceProfile.toJSON())
                    } else {
                        if (!(currentAlBleDevice is KrillDevice)) webDevice.setDvcProfileFromComponents()
                    }
                }
            }
            // The reader serial number is read from the current BLE device and sent with the
            // metadata.
            val serialNumber = AlDeviceSettingsUtility.getReaderSerialNumber(currentAlBleDevice!!)
            // The upload subscription is kept in compositeDisposable with the activity's other
            // subscriptions. Success and error go to the MainActivity consumers with id 1.
            compositeDisposable.add(
                DeviceService.updateMetadata(webDevice, serialNumber)
                    .subscribe(
                        MainActivitySuccessConsumer(this, 1),
                        MainActivityErrorConsumer(this, 1)
                    )
            )
        }
    }
    
    /**
     * The method does nothing in this class.
     */
    override fun onConfigureAdvanceSelected() {
    }
    
    /**
     * The user must confirm before advanced RSI editing. Only the confirm button acts, through
     * ProceedClickListener id 0; cancel passes no listener.
     */
    override fun onAdvancedRsiSelected() {
        DialogUtility.showPositiveNegativeDialog(
            this,
            getString(com.telmetia.stingray.R.string.ui_warningEditingAdvancedRsi),
            getString(com.telmetia.stingray.R.string.ui_lockEditAdvancedRsiConfirmMessage),
            getString(com.telmetia.stingray.R.string.ui_continueEditingAdvancedRsi),
            getString(com.telmetia.stingray.R.string.ui_cancelEditingAdvancedRsi),
            onConfirmEditingAdvancedRsiSelected,
            null
        )
    }
    
    override fun onCardReaderConfigurationSelected() {
        addDetailFragment(
            LockBleReaderConfigFragment(),
            FragmentTags.LOCK_CREDENTIAL.toString(), "BleBaseActivityonCardReaderConfigurationSelected"
        )
    }
    
    /**
     * While a Wi-Fi connection test is running, back asks first, and on proceed BackClickListener
     * id 0 pops the stack; with no test running, the stack is popped directly. Leaving
     * WifiConfigurationFragment clears the testing flag before the default back handling. Every
     * other screen uses the default handling.
     */
    override fun onBackPressed() {
        val fragment = mainFragment
        if (fragment != null && fragment is WifiConnectionTestFragment) {
            if (WifiController.getInstance().isTestingWifiConnection) {
                DialogUtility.showPositiveNegativeDialog(
                    this,
                    getString(com.telmetia.stingray.R.string.generic_notice),
                    getString(com.telmetia.stingray.R.string.dialog_cancelWifiTest),
                    getString(com.telmetia.stingray.R.string.ui_proceedText),
                    getString(com.telmetia.stingray.R.string.generic_cancel),
                    BackClickListener(this, 0), null
                )
            } else supportFragmentManager.popBackStackImmediate()
        } else if (fragment != null && fragment is WifiConfigurationFragment) {
            WifiController.getInstance().setIsTestingWifiConnection(false)
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }
    
    /**
     * Location must be on before scanning; if it is off, the locDisabled dialog is shown and
     * nothing else happens. Below Android 12, a non-null scanner starts scanning directly. From
     * Android 12, the nearby-devices permission comes first: without it, BLUETOOTH_CONNECT and
     * BLUETOOTH_SCAN are requested with PERMISSIONS_BLE_NEARBY. With it, an adapter that is on
     * starts a scan, an adapter that is off launches the system enable request, and a missing
     * adapter shows a toast.
     */
    open fun turnOnBluetoothAndScan() {
        if (!LocationUtility.isLocationEnabled(this)) {
            onStartScan(
                BleException(
                    "locDisabled",
                    getString(com.telmetia.stingray.R.string.ui_location_disabled_error_message)
                )
            )
            return
        }
        
        if (mBleScanner != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (BluetoothUtility.isBleNearbyPermissionGranted(this)) {
                    val bluetoothManager =
                        this.getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
                    val bluetoothAdapter = bluetoothManager.adapter
                    if (bluetoothAdapter != null) {
                        if (bluetoothAdapter.state == BluetoothAdapter.STATE_ON) {
                            mBleScanner!!.turnOnAndScan(bleScanTime)
                        } else if (bluetoothAdapter.state == BluetoothAdapter.STATE_OFF && !bluetoothAdapter.isEnabled) {
                            val enableBtIntent =
                                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            // ACTION_REQUEST_ENABLE needs BLUETOOTH_CONNECT from Android 12.
                            // Without that permission the method only logs and returns.
                            if (ContextCompat.checkSelfPermission(
                                    this,
                                    Manifest.permission.BLUETOOTH_CONNECT
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                AlLog.e("Bluetooth permission not granted")
                                return
                            }
                            // The result of the enable request reaches
                            // BleResultListener.onActivityResult through startActivityIntent.
                            startActivityIntent.launch(enableBtIntent)
                        }
                    } else {
                        setProgressBarIndeterminateVisibility(false)
                        Toast.makeText(
                            this,
                            getString(com.telmetia.stingray.R.string.warning_bluetooth_not_present),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                } else {
                    val permissionsList = java.util.ArrayList<String>()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        permissionsList.add(Manifest.permission.BLUETOOTH_CONNECT)
                        permissionsList.add(Manifest.permission.BLUETOOTH_SCAN)
                        requestPermissions(permissionsList.toTypedArray(), PERMISSIONS_BLE_NEARBY)
                    }
                }
            } else {
                mBleScanner!!.turnOnAndScan(
                    bleScanTime
                )
            }
        }
    }
    
    /**---------------------------------------------------------------------------------------------
     * Location Fetch
     */
    fun startLocationServices() {
        // When permissions are missing, a dialog explains them, and its button requests them with
        // PERMISSIONS_LOCATION_REQ_CODE. A grant then comes back here through
        // onRequestPermissionsResult, which re-checks the whole list. When everything is granted,
        // fetching starts if location is on; otherwise the user is offered location settings, and
        // declining stores Not Now.
        val permissionsRequests = ArrayList<String>()
        permissionsRequests.addAll(LocationUtility.addLocationPermissionRequests(this))
        var validPermissions = permissionsRequests.isEmpty()
        if (!validPermissions) {
            val message: String
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                message = resources
                    .getString(com.telmetia.stingray.R.string.dialog_permission_precise_locationMessage)
            } else {
                message = resources
                    .getString(com.telmetia.stingray.R.string.dialog_permission_locationMessage)
            }
            
            DialogUtility.showInformationDialog(
                this,
                resources.getString(com.telmetia.stingray.R.string.dialog_permission_requestTitle),
                message,
                PermissionClickListener(0, this, permissionsRequests)
            )
        }
        if (validPermissions) {
            if (LocationUtility.isLocationEnabled(this)) {
                startLocationFetch()
            } else {
                DialogUtility.showPositiveNegativeDialog(
                    this,
                    getString(com.telmetia.stingray.R.string.ui_turnLocationOnTitle),
                    getString(com.telmetia.stingray.R.string.ui_turnLocationOnMessage),
                    turnLocationOnListener,
                    negativeLocationRequest
                )
            }
        }
    }
    
    /**
     * This needs locationUtility from onCreate. It starts updates and shares the same utility with
     * the commission and door-sync controllers, so all of them read one location source.
     */
    fun startLocationFetch() {
        locationUtility!!.requestLocationData()
        CommissionController.getInstance().setLocationUtility(locationUtility)
        DoorSyncController.getInstance().setLocationUtility(locationUtility)
    }
    
    /**
     * Only the two location codes are handled, both in one branch. A grant of the first permission
     * runs startLocationServices again. A denial, or an empty grantResults array (getOrNull gives
     * null), shows a long toast worded for Android 12 and later or for older versions.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            PERMISSIONS_BLE_LOC_REQ_CODE,
            PERMISSIONS_LOCATION_REQ_CODE,
                -> if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                startLocationServices()
            } else {
                val errorMessage: String
                if (VersionUtility.isOSVersion31OrMore()) {
                    errorMessage = getString(com.telmetia.stingray.R.string.error_location_permission_error_android_31)
                } else {
                    errorMessage = getString(com.telmetia.stingray.R.string.error_location_permission_error)
                }
                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
            }
        }
    }
    
    /**
     * The method makes sure a scanner exists before stopping it, then hides the indeterminate
     * progress indicator.
     */
    fun stopScan() {
        setBleScanner()
        if (mBleScanner != null) {
            mBleScanner!!.stopScan()
        }
        setProgressBarIndeterminateVisibility(false)
    }
    
    /**
     * SettingsClickListener id 0 calls this when the user declines turning Bluetooth on, and each
     * subclass decides what follows.
     */
    abstract fun onCancelBluetoothOnListener()
    
    /**---------------------------------------------------------------------------------------------
     * OnWifiWriteConfigData
     */
    override fun onWifiWrite() {
        // Whenever WifiController reports a Wi-Fi write while this activity is resumed, the
        // metadata for currentWebDevice is uploaded.
        updateMetaData(currentWebDevice)
    }
    
    /**
     * ---------------------- Start Gateway Linking Wizard ---------------------------------------
     *
     * @param args Gateway host protocol information
     */
    fun startGatewayLinkingWizard(args: Bundle?) {
        /**
         * Register Message Listener to receive gateway link status
         */
        GatewayLinkWizardController.getInstance().setMappInitiatedLinking(false)
        // Link status is subscribed for the device that DeviceSettingsController holds, which
        // onConnected sets.
        GatewayLinkWizardController.getInstance().subscribeGatewayLinkStatus(
            DeviceSettingsController.getInstance().currBleDevice
        )
        // The caller's bundle is reused, and so receives the extras added below, only when it has
        // key_is_gateway_in_linking_mode; otherwise a fresh bundle is filled. gwe_host_protocol is
        // copied from args either way and is null when args is null.
        var bundle = Bundle()
        if (args != null && args.containsKey("key_is_gateway_in_linking_mode")) {
            bundle = args
        }
        
        val wizardType: WizardBuilder.WizardType = WizardBuilder.WizardType.GWE_LINKING_WIZARD
        bundle.putString("wizard_type", wizardType.toString())
        bundle.putSerializable("gwe_host_protocol", args?.getSerializable("gwe_host_protocol"))
        // The pages depend on the protocol stored in DeviceSettingsController, not on the
        // gwe_host_protocol extra. When no protocol is stored, no wizard is shown and
        // linkWizardContainerFragment keeps its old value.
        val protocol = DeviceSettingsController.getInstance().getGatewayHostProtocol()
        
        val fragments: ArrayList<Fragment> = ArrayList()
        
        if (protocol != null) {
            // RsiMode gives five pages: device type selection, RSI door number, link-mode
            // instructions, progress and completion. Any other mode gives three: the scanned IP
            // list, progress and completion.
            if (protocol === GatewayDevice.GatewayMode.RsiMode) {
                fragments.add(SelectDeviceTypesFragment2.newInstance(bundle))
                fragments.add(
                    GatewayRsiDoorNumberFragment.getInstance(
                        DeviceSettingsController.getInstance().currBleDevice.gatewayConfig
                    )
                )
                fragments.add(GatewayLinkModeInstructionsFragment.getInstance(bundle))
            } else {
                fragments.add(
                    GatewayIpScannedListFragment.getInstance(
                        bundle,
                        DeviceSettingsController.getInstance().currBleDevice.gatewayConfig
                    )
                )
            }
            
            fragments.add(GatewayLinkingProgressFragment.newInstance())
            fragments.add(GatewayLinkWizardCompletionFragment.newInstance())
            linkWizardContainerFragment = WizardContainerFragment.newInstance(
                fragments,
                null,
                wizardType
            )
            // The main fragment's tag is RSI_CREATE_LINK or IP_CREATE_LINK, using the same
            // protocol test as the page list.
            addMainFragment(
                linkWizardContainerFragment!!,
                (if (protocol === GatewayDevice.GatewayMode.RsiMode) FragmentTags.RSI_CREATE_LINK else FragmentTags.IP_CREATE_LINK).toString(),
                true
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            // When one of these lock or Wi-Fi screens is the detail fragment, returning false
            // leaves Next and Save for the framework to offer to the fragments instead of the base
            // activity.
            R.id.menuItemNext, R.id.menuItemSave -> {
                val detailFragment = this.detailFragment
                if (detailFragment is LockBleConfigDetailFragment ||
                    detailFragment is LockBleReaderConfigFragment ||
                    detailFragment is LockAdvancedRsiSettingsFragment ||
                    detailFragment is LockBleAdvancedRsiSettingsFragment ||
                    detailFragment is WifiConfigurationFragment
                ) {
                    return false
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Any current device is disconnected before this activity finishes and MainActivity opens.
     */
    fun onLoginClickListener() {
        if (this.currentAlBleDevice != null) {
            this.currentAlBleDevice!!.disconnect()
        }
        finish()
        startActivity(Intent(this, MainActivity::class.java))
    }

    /** Told whether a connection attempt to a device succeeded. */
    interface OnConnectedListener {
        fun onConnected(connected: Boolean)
    }
}
