/*
 * Shows and edits the settings of the device held by the shared DeviceSettingsController. onAttach
 * copies the controller's web device and type, and onCreateView binds every widget to a field.
 * onViewCreated reveals the rows named in a per-type string array and locks the widgets when the
 * role may not save, and onResume fills them from the web device and from lookup lists loaded
 * through LookupManager. enableConnectView wires the rows that need a live BLE link, and
 * updateConfig writes each widget into both lockPrmtrs and currWebDevice before a save or a move
 * to a nested screen. For gateways, the send-device-logs row runs checkWifiStatusAndProceed,
 * enableWifi and prepareForDebugLogs to open the device's access point and then the debug logs
 * dialog, and the debugLogsShown flag decides whether onResume refreshes the whole screen or only
 * resumes that chain.
 */
package com.telmetia.stingray.device.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle

import com.google.android.material.snackbar.Snackbar
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.central.devices.ArgosDevice
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.central.devices.JaguarDevice
import com.telmetia.blecore.central.devices.MarlinDevice
import com.telmetia.blecore.central.devices.SwordfishDevice
import com.telmetia.blecore.data.ConfigData
import com.telmetia.blecore.data.GatewayConfigData
import com.telmetia.blecore.data.parameters.ConfigurationParameters
import com.telmetia.blecore.data.parameters.WifiParameters
import com.telmetia.blecore.data.parameters.gateway.GatewayIpModeConfig
import com.telmetia.blecore.data.parameters.gateway.GatewayParameters
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.DeviceNames
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.common.ui.IFragmentHandler
import com.telmetia.stingray.common.ui.NumberPickerDialogFragment
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.common.utility.BatteryUtility
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.LocationUtility
import com.telmetia.stingray.common.utility.PreferenceUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.FragmentDeviceSetttingsBinding
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.data.DeviceState
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.debuglogs.view.DebugLogsDialogFragment
import com.telmetia.stingray.device.data.LockTypes
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import com.telmetia.stingray.device.domain.DoorSyncController
import com.telmetia.stingray.device.domain.PermissionController
import com.telmetia.stingray.device.domain.WifiController
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.lookup.data.LookupUtil
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.telmetia.webtransport.exception.WebException
import com.telmetia.wifimanager.generic.TelmetiaWifiManager
import com.telmetia.wifimanager.generic.WifiManagerProvider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.Locale
import java.util.UUID

import org.apache.commons.lang3.StringUtils
import org.koin.java.KoinJavaComponent

/**
 * Settings screen for one device. It keeps local copies of the controller's web device, BLE
 * device, config and lock parameters, and refreshes them in onAttach, onResume and onDeviceSave.
 * It is also the listener the controller calls back through onConnected, onDisconnected, onSaved,
 * onDeviceSave, onRunDiagnostics, onCalibrateDPS and onDeviceConfigError once onResume or saveItem
 * has passed it to registerListeners. The companion keeps one shared instance, which onSaved's
 * timer uses.
 */
@Deprecated("")
class DeviceSettingsFragment : DeviceSettingsBaseFragment(), IFragmentHandler, View.OnClickListener,
    AdapterView.OnItemSelectedListener,
    DeviceSettingsBaseFragment.onSaveListener {

    /**
     * The lookup lists are filled by onResume's subscriptions and read again by updateConfig and
     * the number pickers. updateConfig maps a spinner's selectedItemPosition straight back into
     * the list, so each list must stay in the same order as the adapter built from it.
     */
    var battFailValues: List<LookupModel>? = null
    var lockTypeValues: List<LookupModel>? = null
    var relockValues: List<LookupModel>? = null
    var adaRelockValues: List<LookupModel>? = null
    var bleCredRange: List<LookupModel>? = null
    var blePerformance: List<LookupModel>? = null
    var ipSecProfileValues: List<LookupModel>? = null


    /**
     * Source list for the propped-door number picker, opened from onClick with request code 3.
     */
    var proppedDoorValues: List<LookupModel>? = null
    /**
     * Local copy of the controller's web device, refreshed in onAttach, onResume and onDeviceSave.
     * updateConfig writes every edited setting into it and then stores it back into the
     * controller.
     */
    var currWebDevice: AlWebDevice? = null
    /**
     * Web-device name captured by updateConfig just before it is overwritten with the edited name.
     * onDeviceConfigError puts it back when the server reports a duplicate name.
     */
    var lockName: String? = null
    /**
     * BLE device taken from the controller in onResume. The gateway, battery and access-point code
     * test its concrete class.
     */
    var currentBleDevice: AlBleDevice? = null
    /**
     * Starts as an empty ConfigData and is replaced by the controller's config in
     * enableConnectView while connected. The wifi row refuses to open while it is null, and
     * updateConfig writes the beeper into its reader parameters and passes it to the BLE device.
     */
    var config: ConfigData? = ConfigData()
    /**
     * Collects the edited lock settings. It starts empty and is replaced by the connected config's
     * lockPrmtrs in enableConnectView, so unedited fields keep the device's values only when a
     * connection was seen first.
     */
    var lockPrmtrs: ConfigurationParameters = ConfigurationParameters()
    /**
     * Set once in onAttach from the save-BLE-config permission for the current role. It gates the
     * editable widgets, the options menu, saveItem, the pickers and the config write in
     * prepareForNestedSettingsMenu.
     */
    var hasPermission = false
    /**
     * Five-second delay started by onSaved. onPause and the save menu item cancel it so a pending
     * onDeviceSave does not run after the screen is left or saved again.
     */
    var timer: CountDownTimer? = null
    /**
     * True while the debug-log chain is in progress. onResume then skips its full refresh, so
     * returning from the Wi-Fi settings panel keeps the current state. onCreateView and a failed
     * enableWifi reset it.
     */
    var debugLogsShown = false
    lateinit var alWifiManager: TelmetiaWifiManager
    /**
     * Created lazily by prepareForDebugLogs and released in onDestroy if still held.
     */
    var wifilock: WifiManager.WifiLock? = null
    var deviceType: DeviceType? = null
    var hostConfigureListener: OnHostConfigureListener? = null
    var advancedConfigureListener: OnAdvancedConfigureListener? = null
    /**
     * Copied from the controller in onAttach. In capture mode the options menu offers the next
     * action instead of save.
     */
    var capture = false
    /**
     * Connection state recorded in onPause. onResume compares it with the current state to notice
     * a link that dropped while the screen was paused.
     */
    var connectedOnPause = false
    /**
     * Set when enableWifi completes while the fragment is not resumed. onResume then continues
     * with prepareForDebugLogs and clears the flag.
     */
    var wifiEnabledThroughApp = false
    /**
     * True while the pre-Q access-point wait is pending. The delayed timeout only shows its error
     * while this is still true, and an access-point result clears it first.
     */
    var showTimeoutUI = false
    /**
     * Main-thread handler for that timeout. Callers clear its queue before posting, so at most one
     * timeout is pending.
     */
    private val timeoutHandler = Handler(Looper.getMainLooper())
    /**
     * Names from the repository's virtual device names. When it is non-empty, setName shows a
     * spinner instead of the text field, and saveItem accepts an empty text name.
     */
    var deviceNamesList = ArrayList<DeviceNames>()
    lateinit var locationUtility: LocationUtility
    /**
     * Gateway IP-mode config and parameters, cached in onResume only when the BLE device is a
     * gateway whose parameters exist. The panel-compatibility spinner is shown and saved only when
     * the host protocol is IpMode or IpClientMode.
     */
    var gatewayIpModeConfig: GatewayIpModeConfig? = null
    var gatewayParameters: GatewayParameters? = null


    var layoutPanelCompatibility: LinearLayout? = null

    /**
     * Koin's inject returns a Lazy, so the controller is resolved on the first .value read in
     * onAttach.
     */
    var permissionController = KoinJavaComponent.inject(PermissionController::class.java)
    /**
     * The view fields are null until onCreateView assigns them from the binding. Code that
     * dereferences them with !! therefore relies on onCreateView having run and returned a view.
     */
    var scrollView: ScrollView? = null
    var editName: EditText? = null
    var spinnerLockType: Spinner? = null
    var textModel: TextView? = null
    var switchLockBeeper: SwitchCompat? = null
    var gatewaySshSwitch: SwitchCompat? = null
    var gatewaySshSwitchLayout: LinearLayout? = null
    var proppedDoorEnableSwitch: SwitchCompat? = null
    var textProppedDoor: TextView? = null
    var textProppedDoorLabel: TextView? = null
    var textRelockDelay: TextView? = null
    var textADARelockDelay: TextView? = null
    var spinnerFailMode: Spinner? = null
    var wifi: LinearLayout? = null
    var wifiLabel: TextView? = null
    var textWifiSsid: TextView? = null
    var calibrateDoorPosition: RelativeLayout? = null
    var runDiagnostics: RelativeLayout? = null
    var hostSettings: RelativeLayout? = null
    var advanced: RelativeLayout? = null
    var updateFromServer: RelativeLayout? = null
    var switchInteriorBlinking: SwitchCompat? = null
    var switchInteriorBlinkingRapidly: SwitchCompat? = null
    var switchLockInteriorBlinkingRapidlyLabel: TextView? = null
    var textADARelockDelayLabel: TextView? = null
    var textRelockDelayLabel: TextView? = null
    var spinnerDeviceNames: Spinner? = null
    var batteryIndicator: ImageView? = null
    var deviceSettings: LinearLayout? = null
    var progressBar_parent: LinearLayout? = null
    var antiTailgateEnableSwitch: SwitchCompat? = null
    var switchLockCredentialEnabled: SwitchCompat? = null
    var spinnerCredentialRange: Spinner? = null
    var spinnerCredentialPerformance: Spinner? = null
    var spinnerPanelCompatibility: Spinner? = null
    var bleCredentialLayout: LinearLayout? = null
    var labelCredentialPerformance: TextView? = null
    var labelCredentialRange: TextView? = null
    var deviceConfiguration: LinearLayout? = null
    var dpsEnableSwitch: SwitchCompat? = null
    var gatewaySendDeviceLogs: RelativeLayout? = null
    var troubleShootSectionTitle: RelativeLayout? = null
    /**
     * Wires the connection-dependent rows. Only rows that onViewCreated made visible for this
     * device type are touched, except the advanced row, which follows the link state in both
     * branches. When connected, the controller's config replaces config and lockPrmtrs, and its
     * Wi-Fi parameters are passed to WifiController.
     */
    fun enableConnectView(isConnected: Boolean) {
        val controller = DeviceSettingsController.getInstance()
        var wifiConfigData: WifiParameters? = null

        // Connected also requires the controller to hold a BLE device; otherwise the else branch
        // greys the rows out.
        if (isConnected && controller.currBleDevice != null) {
            config = controller.configData
            if (config != null) {
                if (config?.lockPrmtrs != null) {
                    lockPrmtrs = config!!.lockPrmtrs
                }
                if (config?.wifiPrmtrs != null) {
                    wifiConfigData = config!!.wifiPrmtrs
                    WifiController.getInstance().setWifiConfig(wifiConfigData)
                }
            }

            // A click listener is attached only while connected. In the disconnected branch a
            // listener set earlier is left in place and only activateViewRow changes.
            if (runDiagnostics!!.visibility == View.VISIBLE) {
                runDiagnostics!!.setOnClickListener(this)
                activateViewRow(true, runDiagnostics)
            }
            if (calibrateDoorPosition!!.visibility == View.VISIBLE) {
                calibrateDoorPosition!!.setOnClickListener(this)
                activateViewRow(true, calibrateDoorPosition)
            }
            // With no Wi-Fi parameters the SSID text becomes empty.
            if (wifi!!.visibility == View.VISIBLE) {
                wifi!!.setOnClickListener(this)
                setCommunicationModeText(wifiConfigData?.ssid ?: "")
            }
            if (hostSettings!!.visibility == View.VISIBLE) {
                hostSettings!!.setOnClickListener(this)
                activateViewRow(true, hostSettings)
            }
            advanced!!.setOnClickListener(this)
            activateViewRow(true, advanced)
        } else {
            if (runDiagnostics!!.visibility == View.VISIBLE) {
                activateViewRow(false, runDiagnostics)
            }
            if (calibrateDoorPosition!!.visibility == View.VISIBLE) {
                activateViewRow(false, calibrateDoorPosition)
            }
            if (wifi!!.visibility == View.VISIBLE) {
                setCommunicationModeText("")
                activateViewRow(false, wifi)
            }
            activateViewRow(false, advanced)
        }
        //Disable calibrateDoorPosition option if user have Operator Role.
        if (EngageApplication.getProfile()?.activeAccount?.roleName.equals("Operator", ignoreCase = true)) {
            // This runs after both branches, so an Operator loses the calibrate row even while
            // connected. A null profile or role name compares as not equal, so it leaves the row
            // as set above.
            activateViewRow(false, calibrateDoorPosition)
        }
    }

    /**
     * Fills the wifi row. When the device supports USB communication, the row becomes a
     * communication-mode row, the value comes from lockPrmtrs.communicationMode, and wifiSsid is
     * ignored.
     */
    fun setCommunicationModeText(wifiSsid: String) {
        if (DeviceSettingsController.getInstance().isUsbCommunicationModeSupported(currWebDevice)) {
            wifiLabel!!.text = getString(R.string.ui_communication_mode)
            if (DeviceSettingsController.getInstance().configData != null && DeviceSettingsController.getInstance().configData.lockPrmtrs != null) {
                // The mode compares case-insensitively, so "USB" or "usb" shows the USB text, and
                // any other non-null or null mode shows the Wi-Fi text. A missing config or
                // lockPrmtrs shows an empty value.
                if ("usb".equals(DeviceSettingsController.getInstance().configData.lockPrmtrs.communicationMode, ignoreCase = true)) {
                    textWifiSsid!!.text = getString(R.string.ui_usb)
                } else {
                    textWifiSsid!!.text = getString(R.string.ui_lockWifiConfigEnable)
                }
            } else {
                textWifiSsid!!.text = ""
            }
        } else {
            wifiLabel!!.text = getString(R.string.ui_lockWifiConfigEnable)
            textWifiSsid!!.text = wifiSsid
        }
    }

    /**
     * Implemented by the host activity, which onAttach casts to, and called when the advanced row
     * is tapped.
     */
    fun interface OnAdvancedConfigureListener {
        fun onConfigureAdvanceSelected()
    }

    /**
     * Also implemented by the host activity. It receives the controller's gateway config when the
     * host-settings row is tapped.
     */
    fun interface OnHostConfigureListener {
        fun onHostConfigureSelected(config: GatewayConfigData?)
    }

    /**
     * Casts the host to both listeners before reading the controller's state.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The casts run in order, so a host that implements only the advanced listener keeps that
        // one and leaves hostConfigureListener null. onClick checks each listener for null, so the
        // matching row then does nothing.
        try {
            advancedConfigureListener = context as OnAdvancedConfigureListener
            hostConfigureListener = context as OnHostConfigureListener
        } catch (cce: ClassCastException) {
            AlLog.wtf("Class cast exception on context to configuration listener.")
            AlLog.e(cce)
        }
        // With no web device in the controller, currWebDevice stays null, and onCreateView then
        // shows an error and leaves the screen.
        val dsController = DeviceSettingsController.getInstance()
        if (dsController.currWebDevice != null) {
            capture = dsController.isCaptureMode
            deviceType = dsController.currWebDevice.deviceType
            currWebDevice = dsController.currWebDevice
            AlLog.d("beeper dsf = %b", currWebDevice!!.beeper)
        }
        hasPermission =
            permissionController.value.hasPermission(PermissionController.Action.SAVE_BLE_CONFIG, EngageApplication.getRole())
        setHasOptionsMenu(true)
        locationUtility = LocationUtility(context)
    }

    /**
     * Returns the index of the first entry whose value matches value case-insensitively, or 0 when
     * nothing matches. For example, "office" against values Apartment, Office returns 1, and an
     * unknown value falls back to the first entry.
     */
    fun getSelectionIndex(value: String?, list: List<LookupModel>): Int {
        for (i in list.indices) {
            if (list[i].value.equals(value, ignoreCase = true)) {
                return i
            }
        }
        return 0
    }

    fun clearDeviceNames() {
        deviceNamesList.clear()
    }

    /**
     * Always reports false.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * Runs only when onCreateView returned a view. It first makes the screen read-only for roles
     * without save permission. It then reveals the rows listed for this device type and decides
     * whether the update-from-server row is offered.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view!!, savedInstanceState)
        if (view != null) {
            // Without permission, widgets are disabled or made non-clickable, and switches are
            // dimmed to half alpha. A background colour of 0 makes the spinner and field
            // backgrounds transparent.
            if (!hasPermission) {
                editName!!.isFocusable = false
                editName!!.setBackgroundColor(0)
                spinnerLockType!!.isEnabled = false
                spinnerLockType!!.setBackgroundColor(0)
                spinnerFailMode!!.isEnabled = false
                spinnerFailMode!!.setBackgroundColor(0)
                switchLockBeeper!!.isClickable = false
                switchLockBeeper!!.alpha = 0.5f
                switchInteriorBlinking!!.isClickable = false
                switchInteriorBlinking!!.alpha = 0.5f
                switchInteriorBlinkingRapidly!!.isClickable = false
                switchInteriorBlinkingRapidly!!.alpha = 0.5f
                switchLockCredentialEnabled!!.isClickable = false
                switchLockCredentialEnabled!!.alpha = 0.5f
                spinnerCredentialPerformance!!.isEnabled = false
                spinnerCredentialPerformance!!.setBackgroundColor(0)
                spinnerCredentialRange!!.isEnabled = false
                spinnerCredentialRange!!.setBackgroundColor(0)
                spinnerPanelCompatibility!!.isEnabled = false
                spinnerPanelCompatibility!!.setBackgroundColor(0)
            }
            lockTypeValues = LockTypes.getLockTypes(deviceType!!)
            // The array name is built from the type, so MARLIN looks up marlin_device_list.
            // getIdentifier returns 0 when no such array exists, which selects
            // unknown_device_list.
            val deviceListName = deviceType!!.name.lowercase() + "_device_list"
            val resID = resources.getIdentifier(deviceListName, "array", requireActivity().packageName)
            val deviceList: Array<String>
            deviceList = if (resID == 0) {
                resources.getStringArray(R.array.unknown_device_list)
            } else {
                resources.getStringArray(resID)
            }
            // Each string in the array is a view tag, and matching views become visible. Tags with
            // no view in this layout are skipped, and rows left out of the array stay as the
            // layout defines them.
            for (viewTag in deviceList) {
                if (view.findViewWithTag<View?>(viewTag) != null) {
                    view.findViewWithTag<View>(viewTag).visibility = View.VISIBLE
                }
            }
            // Only this type gets a maximum-length filter on the name field.
            if (this.deviceType == DeviceType.KRILL_READER) {
                editName!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(resources.getInteger(R.integer.max_length_for_device_name)))
            }
            val resolver = DeviceSettingsController.getInstance()
            // Offered only while connected, for accounts where isNonEngageManaged is true, and
            // when the BLE device's config already holds a Wi-Fi SSID.
            if (resolver.isConnected() && AlAccountSettings.isNonEngageManaged() &&
                resolver.currBleDevice != null && resolver.currBleDevice.config != null && resolver.currBleDevice.config.wifiPrmtrs != null
                && resolver.currBleDevice.config.wifiPrmtrs.ssid != null
            ) {
                // Among those, only four device types get the row. Every other case hides it,
                // disables it and drops its listener.
                if (this.deviceType == DeviceType.ARGOS || this.deviceType == DeviceType.CTE || this.deviceType == DeviceType.MARLIN || this.deviceType == DeviceType.SWORDFISH_LOCK) {
                    updateFromServer!!.visibility = View.VISIBLE
                    updateFromServer!!.isEnabled = true
                    updateFromServer!!.setOnClickListener { v: View? ->
                        // This version's sync-config dialog is not in the tree; the button runs
                        // the update from server that the new settings screen runs.
                        updateFromServer()
                    }
                } else {
                    updateFromServer!!.visibility = View.GONE
                    updateFromServer!!.isEnabled = false
                    updateFromServer!!.setOnClickListener(null)
                }
            } else {
                updateFromServer!!.visibility = View.GONE
                updateFromServer!!.isEnabled = false
                updateFromServer!!.setOnClickListener(null)
            }
            (activity as BaseActivity).showActionBar(true)
            // Any touch on the scroll view hides the keyboard. Returning false leaves the touch
            // unconsumed, so scrolling still works.
            scrollView!!.setOnTouchListener { v: View, event: MotionEvent ->
                hideKeyboard()
                return@setOnTouchListener false
            }
            editName!!.onFocusChangeListener = View.OnFocusChangeListener { view: View?, hasFocus: Boolean -> hideKeyboard(view, hasFocus) }
        }
    }

    /**
     * Binds every widget field from the inflated binding before onViewCreated and onResume use
     * them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentDeviceSetttingsBinding.inflate(inflater)
        scrollView = binding.settingsScrollView
        editName = binding.editLockNameMerge
        spinnerLockType = binding.editLockType
        textModel = binding.textLockModel
        switchLockBeeper = binding.switchLockBeeper
        dpsEnableSwitch = binding.switchDpsEnable
        antiTailgateEnableSwitch = binding.switchImmediateRelockEnable
        proppedDoorEnableSwitch = binding.switchLockProppedDoorEnable
        textRelockDelay = binding.textLockRelockDelay
        textADARelockDelay = binding.textLockADARelockDelay
        textProppedDoorLabel = binding.proppedDoorLabel
        textProppedDoor = binding.textLockProppedDoor
        spinnerFailMode = binding.spinnerLockFailMode
        wifi = binding.lockConnectedWifi
        wifiLabel = binding.wifiLabel
        textWifiSsid = binding.textWifiIndicator
        calibrateDoorPosition = binding.lockConnectedCalibrateDoorPosition
        runDiagnostics = binding.lockConnectedRunDiagnostics
        hostSettings = binding.hostSettingsLayout
        advanced = binding.lockAdvancedLayout
        updateFromServer = binding.updateFromServer
        switchInteriorBlinking = binding.switchLockInteriorBlinking
        switchInteriorBlinkingRapidly = binding.switchLockInteriorBlinkingRapidly
        switchLockInteriorBlinkingRapidlyLabel = binding.switchLockInteriorBlinkingRapidlyLabel
        textADARelockDelayLabel = binding.textLockADARelockDelayLabel
        textRelockDelayLabel = binding.textLockRelockDelayLabel
        spinnerDeviceNames = binding.deviceNames
        batteryIndicator = binding.batteryIndicator
        deviceSettings = binding.deviceSettings
        progressBar_parent = binding.progressBar.progressBarParent
        gatewaySshSwitch = binding.gatewaySshSwitch
        gatewaySshSwitchLayout = binding.sshSwitchLayout
        switchLockCredentialEnabled = binding.switchLockCredentialEnabled
        spinnerCredentialRange = binding.spinnerCredentialRange
        spinnerCredentialPerformance = binding.spinnerCredentialPerformance
        bleCredentialLayout = binding.bleCredentialLayout
        labelCredentialPerformance = binding.labelCredentialPerformance
        labelCredentialRange = binding.labelCredentialRange
        gatewaySendDeviceLogs = binding.gatewaySendDeviceLogs
        deviceConfiguration = binding.deviceConfiguration
        troubleShootSectionTitle = binding.troubleShootSectionTitle
        spinnerPanelCompatibility = binding.spinnerPanelCompatibility
        layoutPanelCompatibility = binding.layoutPanelCompatibility
        // A fresh view starts with a full refresh in onResume.
        debugLogsShown = false
        // Returning null means no view is created, so onViewCreated is not called, and the screen
        // is popped after the error dialog.
        if (currWebDevice == null) {
            DialogUtility.showError(activity, getString(R.string.generic_error), getString(R.string.ui_errorReadingData))
            requireActivity().supportFragmentManager.popBackStack()
            return null
        }
        return binding.root
    }

    /**
     * Reacts only to the lock-type spinner. It also runs for the selection onResume sets
     * programmatically, so the dependent rows match the loaded lock type.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        editName!!.clearFocus()
        if (parent.id == R.id.editLockType) {
            val deviceLookupModel = spinnerLockType!!.selectedItem as LookupModel?
            if (deviceLookupModel != null) {
                val lockType = deviceLookupModel.value
                // Every dependent control is first reset to enabled and visible, so switching away
                // from a restricted type restores them.
                switchLockInteriorBlinkingRapidlyLabel!!.alpha = 1f
                switchInteriorBlinkingRapidly!!.alpha = 1f
                switchInteriorBlinkingRapidly!!.isEnabled = true
                textADARelockDelayLabel!!.alpha = 1f
                textADARelockDelay!!.visibility = View.VISIBLE
                textADARelockDelay!!.isEnabled = true
                textRelockDelayLabel!!.alpha = 1f
                textRelockDelay!!.visibility = View.VISIBLE
                textRelockDelay!!.isEnabled = true
                if (lockType != null) {
                    // Storeroom and office disable only the rapid-blink switch.
                    if (lockType.equals("storeroom", ignoreCase = true) ||
                        lockType.equals("office", ignoreCase = true)
                    ) {
                        switchLockInteriorBlinkingRapidlyLabel!!.alpha = 0.5f
                        switchInteriorBlinkingRapidly!!.alpha = 0.5f
                        switchInteriorBlinkingRapidly!!.isEnabled = false
                    }
                    // Apartment also hides both relock delays. INVISIBLE keeps their space in the
                    // layout, and their text is still read by updateConfig.
                    if (lockType.equals("apartment", ignoreCase = true)) {
                        switchLockInteriorBlinkingRapidlyLabel!!.alpha = 0.5f
                        switchInteriorBlinkingRapidly!!.alpha = 0.5f
                        switchInteriorBlinkingRapidly!!.isEnabled = false
                        textADARelockDelayLabel!!.alpha = 0.5f
                        textADARelockDelay!!.visibility = View.INVISIBLE
                        textADARelockDelay!!.isEnabled = false
                        textRelockDelayLabel!!.alpha = 0.5f
                        textRelockDelay!!.visibility = View.INVISIBLE
                        textRelockDelay!!.isEnabled = false
                    }
                }
            } else {
                AlLog.e("LookupModel was null")
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}

    /**
     * Opens a number picker for a delay row, and only with save permission. The picker result
     * comes back through onActivityResult with the same requestCode.
     */
    fun updateTextViewPickerValues(
        tv: TextView, target: List<LookupModel>?, title: String,
        requestCode: Int
    ) {
        if (hasPermission) {
            val currentValue = tv.text.toString()
            // The number is read from the text before the first space, so "30 sec" as written by
            // onActivityResult gives 30. Empty text gives 0, which is then looked up as "0" in
            // target.
            val index = if (currentValue.isNotEmpty()) {
                currentValue.substring(0, currentValue.indexOf(' ')).toInt()
            } else {
                0
            }
            if (target != null) {
                val picker = NumberPickerDialogFragment.newInstance(0, target, LookupUtil.getLookUpModelPosition(target, index.toString()), title)
                if (picker != null) {
                    picker.setTargetFragment(this, requestCode)
                    picker.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog)
                    picker.show(requireActivity().supportFragmentManager, "numberPicker")
                }
            }
        }
    }

    /**
     * Receives the number picker's result. Request codes 1, 2 and 3 match the relock, ADA relock
     * and propped-door rows in onClick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        if (resultCode == Activity.RESULT_OK) {
            val retValue = "value"
            val value: String
            // A returned 15 becomes "15 sec". A result without the extra clears the row.
            value = if (data.hasExtra(retValue)) {
                data.getIntExtra(retValue, 0).toString() + " sec"
            } else {
                ""
            }
            when (requestCode) {
                1 -> textRelockDelay!!.text = value
                2 -> textADARelockDelay!!.text = value
                3 -> textProppedDoor!!.text = value
            }
        }
    }

    /**
     * Offers save, or next in capture mode, only to roles with save permission that are not
     * Operator. Everyone else gets the empty menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (hasPermission && !EngageApplication.getProfile()?.activeAccount?.roleName.equals("Operator", ignoreCase = true)) {
            if (!capture) {
                inflater.inflate(R.menu.group_save_actions, menu)
            } else {
                inflater.inflate(R.menu.general_next_actions, menu)
            }
        } else {
            inflater.inflate(R.menu.general_empty_actions, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Only the save item acts here. The pending onSaved timer is cancelled first, and the result
     * still comes from the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuItemSave) {
            timer?.cancel()
            DoorSyncController.getInstance().setSamServerGUI(false)
            saveItem()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reloads the screen from the controller each time it becomes visible, unless the debug-log
     * chain is running. It starts location updates when location is enabled and permitted. The
     * later code depends on this order: the cached devices are refreshed before the widgets are
     * filled, and enableConnectView runs after the advanced row is reset.
     */
    override fun onResume() {
        if (locationUtility == null) {
            AlLog.e(Exception("Location utility is null"))
        } else if (context != null && LocationUtility.isLocationEnabled(requireContext()) && LocationUtility.checkLocationPermissions(requireContext())) {
            locationUtility.requestLocationData()
        }
        // While debugLogsShown is true, the screen keeps its current state, and only a pending
        // Wi-Fi enable is followed up in the else branch.
        if (!debugLogsShown) {
            // The superclass save listener is dropped before the controller listeners are
            // re-registered.
            unRegisterOnSaveListener()
            val controller = DeviceSettingsController.getInstance()
            controller.registerListeners(this, null, context)
            val repository = DeviceSettingsRepository(requireContext(), locationUtility)
            // Progress is shown on subscribe and dismissed on termination. Each result replaces
            // the whole names list.
            compositeDisposable.add(
                repository.virtualDeviceNames
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { disposable: Disposable? -> (activity as? BaseActivity)?.setProgress() }
                    .doAfterTerminate { (activity as? BaseActivity)?.dismissProgress() }
                    .subscribe(
                        { names: List<DeviceNames> ->
                            clearDeviceNames()
                            deviceNamesList.addAll(names)
                        }
                    ) { throwable: Throwable -> showError(throwable) }
            )
            if (activity is BaseActivity) {
                (activity as BaseActivity).registerFragmentHandler(this)
            }
            // Both devices are re-read because another screen may have changed them in the
            // controller.
            currWebDevice = DeviceSettingsController.getInstance().currWebDevice
            currentBleDevice = DeviceSettingsController.getInstance().currBleDevice
            // Each step of the gateway chain must be non-null before the IP-mode config and
            // parameters are cached.
            if (currentBleDevice != null && currentBleDevice is GatewayDevice &&
                currentBleDevice!!.gatewayConfig != null &&
                currentBleDevice!!.gatewayConfig.gatewayDeviceInfo != null &&
                currentBleDevice!!.gatewayConfig.gatewayDeviceInfo.gatewayParameters != null
            ) {
                gatewayIpModeConfig = currentBleDevice!!.gatewayConfig.gatewayDeviceInfo.gatewayIpModeConfig
                gatewayParameters = currentBleDevice!!.gatewayConfig.gatewayDeviceInfo.gatewayParameters


            }
            setName()
            if (textModel != null) {
                if (currWebDevice != null) {
                    var modelObtained = currWebDevice!!.model
                    if (modelObtained != null) {
                        // "unknown" in any case or an empty model is shown as "Unknown". Other
                        // models are upper-cased, and ARGOS first takes its model from the
                        // controller.
                        if ("unknown".equals(modelObtained, ignoreCase = true) || modelObtained.isEmpty()) {
                            textModel!!.text = "Unknown"
                        } else {
                            if (currWebDevice!!.deviceType === DeviceType.ARGOS) {
                                modelObtained = DeviceSettingsController.getInstance().getDeviceModel(currWebDevice)
                                textModel!!.text = modelObtained.uppercase(Locale.getDefault())
                            } else {
                                textModel!!.text = modelObtained.uppercase(Locale.getDefault())
                            }
                        }
                    }
                }
            }

            // With no lock types, the spinner is enabled without an adapter, so there is nothing
            // to choose and updateConfig skips the lock type.
            if (lockTypeValues == null || lockTypeValues!!.isEmpty()) {
                spinnerLockType!!.isEnabled = true
            } else {
                if (spinnerLockType != null) {
                    val adapterLocks: ArrayAdapter<LookupModel?>
                    adapterLocks = SpinnerLookUpModelAdapter(
                        activity,
                        android.R.layout.simple_spinner_item,
                        lockTypeValues!!
                    )
                    adapterLocks.setDropDownViewResource(R.layout.spinner_dropdown)
                    spinnerLockType!!.adapter = adapterLocks
                    spinnerLockType!!.onItemSelectedListener = this
                    // A missing lock type selects the first entry, and an unmatched one also falls
                    // back to 0 through getSelectionIndex.
                    if (currWebDevice != null) {
                        val lock = currWebDevice!!.lockType
                        if (lock != null) {
                            spinnerLockType!!.setSelection(getSelectionIndex(lock, lockTypeValues!!))
                        } else {
                            spinnerLockType!!.setSelection(0) // selection 0 when lock is null;
                        }
                    }
                    // MARLIN devices whose model the controller treats as LEMS keep their stored
                    // lock type, and the spinner is locked.
                    if (deviceType == DeviceType.MARLIN) {
                        if (currWebDevice != null && currWebDevice!!.model != null &&
                            DeviceSettingsController.getInstance().isLems(currWebDevice!!.model)
                        ) {
                            spinnerLockType!!.setSelection(getSelectionIndex(currWebDevice!!.lockType, lockTypeValues!!))
                            spinnerLockType!!.isEnabled = false
                        }

                    }
                }
            }

            // The web device's flags are nullable, so a switch is set only when the server
            // supplied a value. Otherwise it keeps its previous state.
            if (currWebDevice!!.doorPropDelayEnable != null) {
                proppedDoorEnableSwitch!!.isChecked = currWebDevice!!.doorPropDelayEnable
                proppedDoorEnableSwitch!!.setOnClickListener(this)
            }
            if (currWebDevice!!.beeper != null) {
                switchLockBeeper!!.isChecked = currWebDevice!!.beeper
            }

            // The SSH switch is always hidden and unchecked here.
            gatewaySshSwitchLayout!!.visibility = View.GONE
            gatewaySshSwitch!!.isChecked = false
            // Gateways and Krill readers do not show the device-configuration section.
            if (currWebDevice != null &&
                currWebDevice!!.deviceType == DeviceType.GATEWAY
                || currWebDevice!!.deviceType == DeviceType.KRILL_READER ) {
                deviceConfiguration!!.visibility = View.GONE
            } else {
                deviceConfiguration!!.visibility = View.VISIBLE
            }
            // Gateways whose components support it get the troubleshoot section and the
            // send-device-logs row, which leads to checkWifiStatusAndProceed.
            if (deviceType == DeviceType.GATEWAY && currWebDevice != null && currWebDevice!!.model != null && DeviceSettingsController.getInstance().isGatewaySendDeviceLogsSupported(currWebDevice!!.components)) {
                troubleShootSectionTitle!!.visibility = View.VISIBLE
                gatewaySendDeviceLogs!!.visibility = View.VISIBLE
                gatewaySendDeviceLogs!!.setOnClickListener(this)
            }
            if (currWebDevice!!.blinkLed != null) {
                switchInteriorBlinking!!.isChecked = currWebDevice!!.blinkLed
            }
            if (currWebDevice!!.rapidBlink != null) {
                switchInteriorBlinkingRapidly!!.isChecked = currWebDevice!!.rapidBlink
            }
            if (currWebDevice!!.antiTailgateEnable != null) {
                antiTailgateEnableSwitch!!.isChecked = currWebDevice!!.antiTailgateEnable
            }

            if (currWebDevice!!.dpsEnable != null) {
                dpsEnableSwitch!!.isChecked = currWebDevice!!.dpsEnable
            }

            // The advanced row starts disabled, and the enableConnectView(true) call below enables
            // it again when connected.
            activateViewRow(false, advanced)
            // Each lookup subscription stores its list in a field for updateConfig and the
            // pickers, and sends errors to handleError. The fail-mode value is converted from its
            // BLE form by the controller before it is matched against the list.
            compositeDisposable.add(
                LookupManager.getInstance().getLookups(LookUpType.FAIL_MODE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { lookupModel: List<LookupModel> ->
                            battFailValues = lookupModel
                            val adapterBattFail = SpinnerLookUpModelAdapter(
                                activity, android.R.layout.simple_spinner_item, lookupModel
                            )
                            adapterBattFail.setDropDownViewResource(R.layout.spinner_dropdown)
                            spinnerFailMode!!.adapter = adapterBattFail
                            if (currWebDevice != null && currWebDevice!!.failMode != null) {
                                val bleModeValue: String? = currWebDevice!!.failMode
                                val failMode = DeviceSettingsController.getInstance().getOrcaBattFailMode(bleModeValue)
                                spinnerFailMode!!.setSelection(getSelectionIndex(failMode, lookupModel))
                            }
                        }
                    ) { throwable: Throwable -> handleError(this, throwable) })
            // The relock delay text is the lookup entry matching the device's delay, or empty when
            // none matches.
            compositeDisposable.add(
                LookupManager.getInstance().getLookups(LookUpType.RELOCK_DELAY)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { relockLookUpModel: List<LookupModel> ->
                            relockValues = relockLookUpModel
                            if (currWebDevice != null) {

                                val lock = currWebDevice!!.lockType
                                var relockDelay = currWebDevice!!.relockDelay
                                // A missing lock type is treated as Apartment, which keeps the
                                // stored delay.
                                var modelValue = "Apartment"
                                if (lock != null) {
                                    modelValue = DeviceSettingsController.getInstance().getOrcaLockType(lock)
                                }
                                // Storeroom and Office always show the entry for a delay of 0,
                                // whatever the device holds.
                                if (modelValue.equals("Storeroom", ignoreCase = true)
                                    || modelValue.equals("Office", ignoreCase = true)
                                ) {
                                    relockDelay = 0
                                }
                                val relockModel = LookupUtil.findMatchingLookUpModel(
                                    relockDelay, relockLookUpModel
                                )
                                textRelockDelay!!.text = relockModel?.value ?: ""
                            }
                        }
                    ) { throwable: Throwable -> handleError(this, throwable) }) // Handle error here

            // On ARGOS, storeroom and office disable the ADA delay and its label but leave them
            // visible.
            compositeDisposable.add(
                LookupManager.getInstance().getLookups(LookUpType.ADA_RELOCK_DELAY)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { lookupModels: List<LookupModel> ->
                            adaRelockValues = lookupModels
                            val currentValue = currWebDevice!!.adaRelockDelay
                            val adaDelay = LookupUtil.findMatchingLookUpModel(currentValue, lookupModels)
                            textADARelockDelay!!.text = adaDelay?.value
                            if (deviceType == DeviceType.ARGOS) {
                                val lockType = DeviceSettingsController.getInstance().getOrcaLockType(currWebDevice!!.lockType)
                                if (lockType.equals("Storeroom", ignoreCase = true)
                                    || lockType.equals("Office", ignoreCase = true)
                                ) {
                                    textADARelockDelay!!.isEnabled = false
                                    textADARelockDelayLabel!!.isEnabled = false
                                }
                            }
                        }
                    ) { throwable: Throwable -> handleError(this, throwable) }) // Handle error here


            // The propped-door text is the lookup entry matching the device's trigger value.
            compositeDisposable.add(
                LookupManager.getInstance().getLookups(LookUpType.PROPPED_DOOR)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { lookupModels: List<LookupModel> ->
                            proppedDoorValues = lookupModels
                            val currentValue = currWebDevice!!.proppedDoorTrigger
                            val proppedDoor = LookupUtil.findMatchingLookUpModel(
                                currentValue,
                                lookupModels
                            )
                            textProppedDoor!!.text = proppedDoor?.value
                        }
                    ) { throwable: Throwable -> handleError(this, throwable) }) // Handle error here

            // The panel-compatibility spinner is shown only for gateways with cached parameters,
            // IPsec support in their components and an IP host protocol. Otherwise both views are
            // hidden and the lambda returns.
            compositeDisposable.add(
                LookupManager.getInstance().getLookups(LookUpType.IPSEC_PROFILE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { lookupModels: List<LookupModel> ->
                            ipSecProfileValues = lookupModels

                            // The panel compatibility setting only applies to gateways in an IP host mode
                            if (currWebDevice == null || gatewayParameters == null ||
                                !DeviceSettingsController.getInstance().isGatewayIpSecProfileSupported(currWebDevice!!.components) ||
                                (gatewayParameters!!.hostProtocol != GatewayDevice.GatewayMode.IpMode &&
                                    gatewayParameters!!.hostProtocol != GatewayDevice.GatewayMode.IpClientMode)
                            ) {
                                spinnerPanelCompatibility!!.visibility = View.GONE
                                layoutPanelCompatibility!!.visibility = View.GONE
                                return@subscribe
                            }

                            // The stored profile is converted to a lookup value and then to an
                            // index. An empty profile selects the first entry.
                            var ipSecProfile = ""
                            if (currentBleDevice is GatewayDevice && gatewayIpModeConfig != null &&
                                gatewayIpModeConfig!!.ipSecProfile != null) {
                                ipSecProfile = gatewayIpModeConfig!!.ipSecProfile
                            }
                            val ipSecProfileAdapter: ArrayAdapter<LookupModel?> = SpinnerLookUpModelAdapter(
                                activity, android.R.layout.simple_spinner_item, lookupModels
                            )
                            ipSecProfileAdapter.setDropDownViewResource(R.layout.spinner_dropdown)
                            spinnerPanelCompatibility!!.visibility = View.VISIBLE
                            layoutPanelCompatibility!!.visibility = View.VISIBLE
                            spinnerPanelCompatibility!!.adapter = ipSecProfileAdapter
                            if (ipSecProfile.isNotEmpty()) {
                                val ipSecProfileValue = LookupUtil.getLookUpModelValue(lookupModels, ipSecProfile)
                                spinnerPanelCompatibility!!.setSelection(getSelectionIndex(ipSecProfileValue, lookupModels))
                            } else {
                                spinnerPanelCompatibility!!.setSelection(0) // selection 0 when ipSec profile is empty;
                            }
                        }
                    ) { throwable: Throwable -> handleError(this, throwable) })

            // The credential layout, its switch and the range and performance lists exist only for
            // devices whose components support BLE credentials.
            if (isDeviceSupportBleCredential) {
                bleCredentialLayout!!.visibility = View.VISIBLE
                if (currWebDevice != null) {
                    switchLockCredentialEnabled!!.isChecked = currWebDevice!!.bleCredEnabled
                    setBlePerformanceAndBleRangeLayout(currWebDevice!!.bleCredEnabled)
                }
                // Toggling the switch enables or dims the range and performance spinners at once.
                // updateConfig reads the switch state when saving.
                switchLockCredentialEnabled!!.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
                    AlLog.d("setOnCheckedChangeListener: %b", isChecked)
                    setBlePerformanceAndBleRangeLayout(isChecked)
                }

                // The range and performance spinners get adapters here but no selection, so each
                // starts at its first entry.
                compositeDisposable.add(
                    LookupManager.getInstance().getLookups(LookUpType.BLE_CREDENTIAL_RANGE)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { lookupModels: List<LookupModel> ->
                                bleCredRange = lookupModels
                                val spinnerAdapter = SpinnerLookUpModelAdapter(
                                    activity, android.R.layout.simple_spinner_item, lookupModels
                                )
                                spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown)
                                spinnerCredentialRange!!.adapter = spinnerAdapter
                            }
                        ) { throwable: Throwable -> handleError(this, throwable) }) // Handle error here

                compositeDisposable.add(
                    LookupManager.getInstance().getLookups(LookUpType.BLE_PERFORMANCE)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { lookupModels: List<LookupModel> ->
                                blePerformance = lookupModels
                                val spinnerAdapter = SpinnerLookUpModelAdapter(
                                    activity, android.R.layout.simple_spinner_item, lookupModels
                                )
                                spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown)
                                spinnerCredentialPerformance!!.adapter = spinnerAdapter
                            }
                        ) { throwable: Throwable -> handleError(this, throwable) }) // Handle error here
            }
            // Connected devices get their rows enabled. Otherwise, for accounts where
            // isNonEngageManaged is true, a known BLE device is reconnected, while other accounts
            // run onDisconnected if the link was up at pause, meaning it dropped while paused.
            if (controller.isConnected) {
                enableConnectView(true)
            } else {
                if (controller.currBleDevice != null) {
                    if (AlAccountSettings.isNonEngageManaged()) {
                        controller.connect(activity)
                    } else if (connectedOnPause) {
                        onDisconnected()
                    }
                }
                enableConnectView(false)
            }
            // The battery icon starts hidden and is shown only when config has battery parameters
            // and a BLE device exists.
            batteryIndicator!!.visibility = View.GONE
            if (DeviceSettingsController.getInstance() != null &&
                DeviceSettingsController.getInstance().configData != null &&
                DeviceSettingsController.getInstance().configData.battPrmtrs != null &&
                DeviceSettingsController.getInstance().currBleDevice != null
            ) {
                currentBleDevice = DeviceSettingsController.getInstance().currBleDevice
                val batteryMain = DeviceSettingsController.getInstance().configData.battPrmtrs.batteryMain
                if (batteryMain != null) {
                    // Only these four device classes map the main battery level to an icon.
                    if (currentBleDevice is SwordfishDevice || currentBleDevice is MarlinDevice ||
                        currentBleDevice is JaguarDevice || currentBleDevice is ArgosDevice
                    ) {
                        // The battery level is passed as a float, and a resource id of 0 or below
                        // means no icon.
                        val resID = BatteryUtility.instance().getBatteryImageResource(
                            activity, currentBleDevice!!.deviceType, batteryMain.toFloat()
                        )
                        // The icon is also skipped unless the controller is still connected.
                        if (resID > 0) {
                            val batteryIcon = resources.getDrawable(resID)
                            if (batteryIcon != null && batteryIndicator != null &&
                                DeviceSettingsController.getInstance().isConnected
                            ) {
                                batteryIndicator!!.setImageDrawable(batteryIcon)
                                batteryIndicator!!.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        } else {
            // Wi-Fi was enabled while the fragment was paused, so the access-point step resumes
            // now and runs only once.
            if (wifiEnabledThroughApp) {
                prepareForDebugLogs()
                wifiEnabledThroughApp = false
            }
        }
        super.onResume()
    }

    /**
     * Stops the save timer and location updates and removes the controller listeners that onResume
     * registered.
     */
    override fun onPause() {
        timer?.cancel()
        locationUtility.disconnect()
        DeviceSettingsController.getInstance().unregisterListeners()
        if (activity is BaseActivity) {
            (activity as BaseActivity).unregisterFragmentHandler(this)
        }
        // Read after unregistering, and compared by the next onResume.
        connectedOnPause = DeviceSettingsController.getInstance().isConnected
        super.onPause()
    }

    /**
     * Validates the name and copies the widgets into the config. It then re-registers this
     * fragment with the controller so the save callbacks reach it, and passes the controller's
     * config to updateDevice.
     */
    fun saveItem() {
        if (hasPermission) {
            // An empty text name is an error only when there is no device-names spinner to take
            // the name from. The hint then turns orange and asks for a name.
            if (TextUtils.isEmpty(editName!!.text.toString()) && deviceNamesList.isEmpty()) {
                DialogUtility.showError(activity, getString(R.string.ui_bleErrorLockConfig), getString(R.string.ui_bleErrorName))
                editName!!.setHintTextColor(resources.getColor(R.color.orangeTextColor))
                editName!!.setHint(R.string.ui_loginRegisterNameHint)
            } else {
                if (lockPrmtrs != null) {
                    updateConfig()
                }
                (activity as BaseActivity?)!!.setProgress(getString(R.string.progress_saving))
                // Unregistering first means this fragment is registered once, even after onResume
                // already registered it.
                val controller = DeviceSettingsController.getInstance()
                controller.unregisterListeners()
                controller.registerListeners(this, null, context)
                updateDevice(DeviceSettingsController.getInstance().configData)
            }
        } else {
            // Roles without save permission only get an error dialog.
            DialogUtility.showError(context, getString(R.string.generic_error), getString(R.string.ui_lockActionNotAllowed))
        }
    }

    /**
     * Runs before a nested screen opens. It returns false, blocking navigation, only when the name
     * is empty and there are no device names, and otherwise returns true.
     */
    fun prepareForNestedSettingsMenu(): Boolean {
        if (TextUtils.isEmpty(editName!!.text.toString())) {
            if (deviceNamesList != null && deviceNamesList.isEmpty()) {
                DialogUtility.showError(activity, getString(R.string.ui_bleErrorLockConfig), getString(R.string.ui_bleErrorName))
                editName!!.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.orangeTextColor))
                editName!!.setHint(R.string.ui_loginRegisterNameHint)
                return false
            }
        }
        // The widgets are written into the config only with save permission, so the nested screen
        // sees the edits. Without permission it still returns true.
        if (hasPermission) {
            updateConfig()
        }
        return true
    }

    /**
     * Enables and fully shows, or disables and dims, both credential spinners and their labels
     * together.
     */
    fun setBlePerformanceAndBleRangeLayout(enabled: Boolean) {
        if (enabled) {
            spinnerCredentialPerformance!!.isEnabled = true
            spinnerCredentialPerformance!!.alpha = 1f
            labelCredentialPerformance!!.alpha = 1f
            spinnerCredentialRange!!.isEnabled = true
            spinnerCredentialRange!!.alpha = 1f
            labelCredentialRange!!.alpha = 1f
        } else {
            spinnerCredentialPerformance!!.isEnabled = false
            spinnerCredentialPerformance!!.alpha = 0.5f
            labelCredentialPerformance!!.alpha = 0.5f
            spinnerCredentialRange!!.isEnabled = false
            spinnerCredentialRange!!.alpha = 0.5f
            labelCredentialRange!!.alpha = 0.5f
        }
    }

    /**
     * Copies every widget into two places: lockPrmtrs, which goes to the BLE device, and
     * currWebDevice, which goes back to the controller. The spinners are mapped back through the
     * lookup lists by position, so the lists must match their adapters.
     */
    fun updateConfig() {
        var configName: String? = ""
        hideKeyboard()
        // The name comes from whichever control setName made visible: the text field, or the
        // device-names spinner.
        if (editName!!.visibility == View.VISIBLE) {
            configName = editName!!.text.toString()
            // The old name is kept before currWebDevice is renamed below, so a duplicate-name
            // error can restore it.
            lockName = currWebDevice!!.name

        } else if (deviceNamesList != null && !deviceNamesList.isEmpty() || spinnerDeviceNames!!.visibility == View.VISIBLE) {
            configName = deviceNamesList[spinnerDeviceNames!!.selectedItemPosition].deviceName
        }
        // The three delay rows are turned from their "N sec" text back into numbers through
        // FormatUtility.
        val relockDelay = FormatUtility.translateTextViewToString(textRelockDelay!!.text.toString())
        val adaRelockDelay = FormatUtility.translateTextViewToString(textADARelockDelay!!.text.toString())
        val proppedDoor = FormatUtility.translateTextViewToString(textProppedDoor!!.text.toString())
        // For fail mode the lookup key is converted to its BLE value, and that same value goes
        // into both lockPrmtrs and the web device.
        if (battFailValues != null && !battFailValues!!.isEmpty() && spinnerFailMode != null) {
            val bleBattMode = DeviceSettingsController.getInstance().getBleBattFailMode(battFailValues!![spinnerFailMode!!.selectedItemPosition].key)
            lockPrmtrs.setBatteryFailMode(bleBattMode)
            currWebDevice!!.setFailMode(bleBattMode)
        }
        // For lock type, the lookup key goes into lockPrmtrs and the lookup value into the web
        // device.
        if (lockTypeValues != null && !lockTypeValues!!.isEmpty()) {
            if (spinnerLockType != null) {
                lockPrmtrs.setType(lockTypeValues!![spinnerLockType!!.selectedItemPosition].key)
                currWebDevice!!.setLockType(lockTypeValues!![spinnerLockType!!.selectedItemPosition].value)
            }
        }
        lockPrmtrs.setName(configName)
        currWebDevice!!.setName(configName)
        lockPrmtrs.setRelockDelay(FormatUtility.tryParseInt(relockDelay))
        currWebDevice!!.setRelockDelay(FormatUtility.tryParseInt(relockDelay))
        lockPrmtrs.setAdaRelockDelay(FormatUtility.tryParseInt(adaRelockDelay))
        currWebDevice!!.setAdaRelockDelay(FormatUtility.tryParseInt(adaRelockDelay))
        lockPrmtrs.setDoorPropDelay(FormatUtility.tryParseInt(proppedDoor))
        currWebDevice!!.setProppedDoorTrigger(FormatUtility.tryParseInt(proppedDoor))
        // The beeper goes into the web device and into the config's reader parameters when they
        // exist, but not into lockPrmtrs.
        currWebDevice!!.setBeeper(switchLockBeeper!!.isChecked)
        if (config != null && config!!.rdrPrmtrs != null) {
            config!!.rdrPrmtrs.setBeeperEnabled(switchLockBeeper!!.isChecked)
        }
        lockPrmtrs.setBlinkIntLed(switchInteriorBlinking!!.isChecked)
        currWebDevice!!.setBlinkLed(switchInteriorBlinking!!.isChecked)
        lockPrmtrs.setRapidBlink(switchInteriorBlinkingRapidly!!.isChecked)
        currWebDevice!!.setRapidBlink(switchInteriorBlinkingRapidly!!.isChecked)
        lockPrmtrs.setDoorPropDelayEnable(proppedDoorEnableSwitch!!.isChecked)
        currWebDevice!!.setDoorPropDelayEnable(proppedDoorEnableSwitch!!.isChecked)
        lockPrmtrs.setAntiTailgateEnable(antiTailgateEnableSwitch!!.isChecked)
        currWebDevice!!.setAntiTailgateEnable(antiTailgateEnableSwitch!!.isChecked)

        // The DPS setting is written only for CTE devices.
        if (currWebDevice!!.deviceType == DeviceType.CTE) {
            lockPrmtrs.setDpsEnable(dpsEnableSwitch!!.isChecked)
            currWebDevice!!.setDpsEnable(dpsEnableSwitch!!.isChecked)
        }

        // The credential flag is always written. Performance and range are written only for
        // devices that support BLE credentials and whose lists have loaded.
        lockPrmtrs.setBleCredEnabled(switchLockCredentialEnabled!!.isChecked)
        currWebDevice!!.setBleCredEnabled(switchLockCredentialEnabled!!.isChecked)
        if (isDeviceSupportBleCredential) {
            if (blePerformance != null && !blePerformance!!.isEmpty()) {
                if (spinnerCredentialPerformance != null) {
                    val key = blePerformance!![spinnerCredentialPerformance!!.selectedItemPosition].key
                    lockPrmtrs.setBlePerformance(key)
                    currWebDevice!!.setBlePerformance(key)
                }
            }
            if (bleCredRange != null && !bleCredRange!!.isEmpty()) {
                if (spinnerCredentialRange != null) {
                    val key = bleCredRange!![spinnerCredentialRange!!.selectedItemPosition].key
                    lockPrmtrs.setBleCredRange(key)
                    currWebDevice!!.setBleCredentialRange(key)
                }
            }
        }
        // The IPsec profile is written straight into the BLE device's gateway IP-mode config,
        // under the same conditions that showed the spinner in onResume.
        if (currentBleDevice is GatewayDevice &&
            currentBleDevice!!.gatewayConfig != null &&
            currentBleDevice!!.gatewayConfig.gatewayDeviceInfo != null &&
            currentBleDevice!!.gatewayConfig.gatewayDeviceInfo.gatewayParameters != null
        ) {

            if (ipSecProfileValues != null && !ipSecProfileValues!!.isEmpty() && spinnerPanelCompatibility != null &&
                DeviceSettingsController.getInstance().isGatewayIpSecProfileSupported(currWebDevice!!.components) &&
                (gatewayParameters!!.hostProtocol == GatewayDevice.GatewayMode.IpMode ||
                    gatewayParameters!!.hostProtocol == GatewayDevice.GatewayMode.IpClientMode)
            ) {
                val pcModeValue = ipSecProfileValues!![spinnerPanelCompatibility!!.selectedItemPosition].key
                currentBleDevice!!.gatewayConfig.gatewayDeviceInfo.gatewayIpModeConfig.setIpSecProfile(pcModeValue)
            }
        }
        // The edited web device becomes the controller's current one, which onDeviceSave reads
        // back.
        DeviceSettingsController.getInstance().currWebDevice = currWebDevice
        // While connected, the BLE device gets the config, and then its lockPrmtrs is set to this
        // fragment's object, so the edited values are the ones it holds.
        if (DeviceSettingsController.getInstance().currBleDevice != null && DeviceSettingsController.getInstance().isConnected) {
            DeviceSettingsController.getInstance().currBleDevice.updateConfig(config)
            if (DeviceSettingsController.getInstance().currBleDevice.config != null) {
                DeviceSettingsController.getInstance().currBleDevice.config.lockPrmtrs = lockPrmtrs
            }
        }
    }

    /**
     * Callback after a diagnostics run: it ends the progress started in onClick and shows a short
     * message.
     */
    override fun onRunDiagnostics() {
        dismissProgress()
        SnackbarUtility.showMessage(context, view, -1, getString(R.string.ui_runDiagnosticsMessage), Snackbar.LENGTH_SHORT)
    }

    override fun onCalibrateDPS() {
        dismissProgress()
        SnackbarUtility.showMessage(context, view, -1, getString(R.string.ui_calibrateDPSMessage), Snackbar.LENGTH_SHORT)
    }

    /**
     * Handles a failed configuration or save. It picks a message by cause, and it drops the BLE
     * connection unless the failure came from the server.
     */
    override fun onDeviceConfigError(e: Exception) {
        dismissProgress()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // With Bluetooth off, the user is asked to turn it on, and the controller is told the
        // device disconnected.
        if (adapter.state == BluetoothAdapter.STATE_OFF) {
            SnackbarUtility.showMessage(context, view, -1, resources.getString(R.string.ui_errorTurnOnBluetoothToScan), Snackbar.LENGTH_LONG)
            if ((DeviceSettingsController.getInstance().currBleDevice != null)) {
                DeviceSettingsController.getInstance().onDisconnected(null, null)
            }
        } else {
            var message = e.localizedMessage
            // A message containing the concurrency error text is shown through showError as that
            // error alone.
            if (message != null && message.contains(getString(R.string.error_concurrency))) {
                showError(Exception(getString(R.string.error_concurrency)))
            } else {
                val isWebException = e is WebException
                // Web errors replace the message. A duplicate-name error shows the error title
                // plus the server text without its surrounding quotes, so "\"Device with matching
                // name already exists\"" loses both quotes. Any other web error shows the
                // no-internet text.
                if (isWebException) {
                    if (e.message != null && e.message!!.contains("Device with matching name already exists")) {
                        message = getString(R.string.error_title) + StringUtils.strip(e.message, "\"")
                        // The controller's web device gets back the name it had before
                        // updateConfig, when one was recorded.
                        if (!StringUtils.isEmpty(lockName)) {
                            DeviceSettingsController.getInstance().currWebDevice.setName(lockName)
                        }
                    } else {
                        message = getString(R.string.error_noInternet)
                    }
                }
                // The message is rendered as HTML, and a null message shows nothing.
                if (message != null) {
                    SnackbarUtility.showMessage(context, view, -1, HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY), Snackbar.LENGTH_SHORT)
                }
                // Only errors that are not web errors disconnect the BLE device.
                if (DeviceSettingsController.getInstance().currBleDevice != null && !isWebException) {
                    DeviceSettingsController.getInstance().onDisconnected(null, null)
                }
            }
        }
    }

    /**
     * Routes row taps by view id after dismissing any snackbar on screen.
     */
    override fun onClick(view: View) {
        SnackbarUtility.dismiss()
        when (view.id) {
            R.id.lockConnectedRunDiagnostics -> {
                (activity as BaseActivity?)!!.setProgress()
                DeviceSettingsController.getInstance().runDiagnostics()
            }
            // Calibration starts only after the user confirms the dialog.
            R.id.lockConnectedCalibrateDoorPosition -> DialogUtility.showConfirmationDialog(
                context, getString(R.string.ui_lockCalibrateDPSTitle), getString(R.string.ui_lockCalibrateDPSMessage), { _, _ ->
                    (activity as BaseActivity?)!!.setProgress()
                    DeviceSettingsController.getInstance().calibrateDps()
                }, false
            )
            R.id.lockConnectedWifi -> {
                AlLog.i("wifi settings selected ")
                // The Wi-Fi screen needs the config's Wi-Fi parameters passed to WifiController
                // first. Without a config, it shows an invalid-config message instead.
                if (config != null) {
                    WifiController.getInstance().setWifiConfig(config!!.wifiPrmtrs)
                    val mWifiConfigurationFragment = WifiConfigurationFragment.getInstance()
                    (activity as BaseActivity?)!!.addMainFragment(mWifiConfigurationFragment, FragmentTags.WIFI.toString(), true)
                } else {
                    SnackbarUtility.showMessage(context, this.view, -1, getString(R.string.ui_bleErrorInvalidWifiConfig), Snackbar.LENGTH_SHORT)
                }
            }
            // Host settings and advanced open only when the host implements the listener and the
            // name check in prepareForNestedSettingsMenu passes.
            R.id.hostSettingsLayout -> if (hostConfigureListener != null && prepareForNestedSettingsMenu()) {
                hostConfigureListener!!.onHostConfigureSelected(DeviceSettingsController.getInstance().gatewayConfigData)
            }
            R.id.lockAdvancedLayout -> if (advancedConfigureListener != null && prepareForNestedSettingsMenu()) {
                advancedConfigureListener!!.onConfigureAdvanceSelected()
            }
            // The last number on each picker row is its request code, which onActivityResult uses
            // to pick the row to update.
            R.id.textLockRelockDelay -> updateTextViewPickerValues(
                textRelockDelay!!, relockValues,
                getString(R.string.ui_lockRelockDelayLabel), 1
            )
            R.id.textLockADARelockDelay -> updateTextViewPickerValues(
                textADARelockDelay!!, adaRelockValues,
                getString(R.string.ui_lockADARelockDelayLabel), 2
            )
            R.id.textLockProppedDoor -> updateTextViewPickerValues(
                textProppedDoor!!, proppedDoorValues,
                getString(R.string.ui_lockProppedDoorLabel), 3
            )
            // The propped-door switch enables or dims its label and value to match its new checked
            // state.
            R.id.switchLockProppedDoorEnable -> activateLabelAndButtonView(
                proppedDoorEnableSwitch!!.isChecked, textProppedDoorLabel, textProppedDoor
            )
            R.id.gatewaySendDeviceLogs->
                checkWifiStatusAndProceed()
            else -> {
            }
        }
    }

    /**
     * Starts the debug-log chain: it checks the link, shows a wait with a timeout on older Android
     * versions, and makes sure Wi-Fi is on before prepareForDebugLogs.
     */
    fun checkWifiStatusAndProceed() {
        if (!isDeviceConnected) {
            onDisconnected()
        } else {
            // Below Android Q, the progress names the device while it opens its access point.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                setProgress(getString(R.string.ui_bleWifiConnectTitle, currentBleDevice!!.name))
                showTimeoutUI = true

                // Report a timeout if the access point connection hasn't finished after a minute
                timeoutHandler.removeCallbacksAndMessages(null)
                timeoutHandler.postDelayed({
                    if (showTimeoutUI && context != null) {
                        dismissProgress()
                        DialogUtility.showError(context, "", getString(R.string.status_wifi_connect_message))
                        showTimeoutUI = false
                    }
                }, 60000L)


            }
            // Set before Wi-Fi handling, so leaving for the settings panel does not make onResume
            // reload the screen.
            debugLogsShown = true
            alWifiManager = WifiManagerProvider.wifiManager()
            if (!alWifiManager.isWifiEnabled(context)) {
                // On Q and later, the confirmation opens the system Wi-Fi panel, and on earlier
                // versions enableWifi turns Wi-Fi on from the app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    DialogUtility.showConfirmationDialog(
                        context, getString(R.string.turn_on_wifi_title), getString(R.string.turn_on_wifi_msg),
                        "Next", { dialog, which ->
                            val panelIntent = Intent(Settings.Panel.ACTION_WIFI)
                            startActivity(panelIntent)
                        }, false
                    )
                } else {
                    enableWifi()
                }
            } else {
                prepareForDebugLogs()
            }
        }
    }

    /**
     * Turns Wi-Fi on through the wifi manager and continues with prepareForDebugLogs once it
     * completes.
     */
    fun enableWifi() {
        SnackbarUtility.showMessage(context, requireView().parent as View, -1, resources.getString(R.string.ui_turnOnWiFi), Snackbar.LENGTH_LONG)
        compositeDisposable.add(alWifiManager.enableWifi(context)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableCompletableObserver() {
                override fun onComplete() {
                    // If the fragment is not resumed when Wi-Fi comes up, the step is deferred to
                    // onResume through wifiEnabledThroughApp.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        prepareForDebugLogs()
                    } else {
                        wifiEnabledThroughApp = true
                    }
                }

                // A failure ends the chain: debugLogsShown is cleared so the next onResume
                // refreshes the whole screen, and the error is shown.
                override fun onError(e: Throwable) {
                    debugLogsShown = false
                    dismissProgress()
                    SnackbarUtility.showMessage(context, requireView().parent as View, -1, e.localizedMessage, Snackbar.LENGTH_LONG)
                }
            }))
    }

    /**
     * Asks the BLE device to open a Wi-Fi access point and waits for its address on a
     * PublishSubject. A real address opens the debug logs dialog, and the reply "-1" shows a
     * no-connection message.
     */
    fun prepareForDebugLogs() {
        val wifi = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // A full wifi lock is created on the first call and acquired if it is not already held,
        // keeping Wi-Fi up while the logs are fetched.
        if (wifilock == null) wifilock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifilock")
        if (!wifilock!!.isHeld) {
            wifilock!!.acquire()
            AlLog.d("WifiLock acquired.")
        }
        // The SSID defaults to the device name and the password to a random value, and a stored
        // access-point config replaces each one when it is non-empty.
        val apConfig = PreferenceUtility.getAPConfig(context)
        var ssid = currentBleDevice!!.name
        val apSsid = apConfig?.ssid
        if (apSsid != null && !apSsid.isEmpty()) {
            ssid = apSsid
        }
        var pwd = UUID.randomUUID().toString()
        val apPwd = apConfig?.password
        if (apPwd != null && !apPwd.isEmpty())
            pwd = apPwd
        // Pad the password to the minimum length of eight characters
        if (pwd.length < 8)
            // Pads the password up to eight characters by appending 1, 2, 3… in turn. For example,
            // a stored password "GW1" (3 characters) runs i from 1 to 5 and becomes "GW112345". A
            // password already eight or more characters long is left unchanged.
            for (i in 1..8 - pwd.length) pwd += i

        // A PublishSubject passes on only what is emitted after subscription, so it is subscribed
        // here before turnOnAPModeGeneric can report anything.
        val apConnectionSubject = PublishSubject.create<String>()
        // The device emits the access point's address through this subject.
        currentBleDevice!!.setApConnectionSubject(apConnectionSubject)
        compositeDisposable.add(apConnectionSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ip: String? ->
                showTimeoutUI = false
                timeoutHandler.removeCallbacksAndMessages(null)
                if (ip.equals("-1")) {   // -1 is no connection
                    (activity as? BaseActivity)?.dismissProgress()
                    requireActivity().runOnUiThread {
                        SnackbarUtility.showMessage(context, requireView(), -1, getString(R.string.ui_no_wifi_connection_found), Snackbar.LENGTH_SHORT)
                    }
                } else {
                    (activity as? BaseActivity)?.dismissProgress()
                    // The dialog receives the SSID the device was asked to use.
                    showDebugLogsDialog(ssid)
                }
            }) { throwable: Throwable ->
                AlLog.e(throwable)
                (activity as? BaseActivity)?.dismissProgress()
                apConnectionSubject.onError(throwable)
            })

        // The device is told the SSID and password chosen above, with the application's temporary
        // key.
        currentBleDevice!!.turnOnAPModeGeneric(ssid, pwd, EngageApplication.getTempKey())
    }

    /**
     * True only when the controller reports a connection and the Bluetooth adapter is on.
     */
    val isDeviceConnected: Boolean
        get() = DeviceSettingsController.getInstance().isConnected && BluetoothAdapter.getDefaultAdapter().isEnabled

    /**
     * Chooses between the device-names spinner and the free-text name field, so updateConfig reads
     * whichever is visible.
     */
    fun setName() {
        // With names available, the spinner selects the controller's match for the current name,
        // or the first entry when there is no name.
        if (!deviceNamesList.isEmpty()) {
            val adapter: ArrayAdapter<DeviceNames?> = DeviceNamesAdapter(
                activity, android.R.layout.simple_spinner_item, deviceNamesList
            )
            adapter.setDropDownViewResource(R.layout.spinner_dropdown)
            spinnerDeviceNames!!.adapter = adapter
            spinnerDeviceNames!!.visibility = View.VISIBLE
            editName!!.visibility = View.GONE
            if (currWebDevice != null && currWebDevice!!.name != null) {
                spinnerDeviceNames!!.setSelection(
                    DeviceSettingsController.getInstance().getMatchingNameIndex(
                        currWebDevice!!.name, deviceNamesList
                    )
                )
            } else {
                spinnerDeviceNames!!.setSelection(0) // selection 0 when name is null;
            }
        } else {
            // Without names, the text field shows the current name. A null name leaves the field's
            // existing text.
            editName!!.visibility = View.VISIBLE
            spinnerDeviceNames!!.visibility = View.GONE
            if (currWebDevice != null && currWebDevice!!.name != null) {
                editName!!.setText(currWebDevice!!.name)
            }
        }
    }

    /**
     * With no user profile, an error is shown, and its button triggers the activity's back
     * handling.
     */
    override fun onStart() {
        super.onStart()
        if (EngageApplication.getProfile() == null) {
            DialogUtility.showError(
                context, getString(R.string.generic_error), getString(R.string.ui_permission_error), DialogInterface.OnClickListener { _, _ -> (activity as BaseActivity?)!!.onBackPressed() }
            )
        }
    }

    /**
     * Releases the Wi-Fi lock if it is still held and resets the device list state when the
     * fragment goes away.
     */
    override fun onDestroy() {
        wifilock?.let { if (it.isHeld) it.release() }
        DeviceListController.getInstance().setDeviceState(DeviceState.NONE)
        super.onDestroy()
    }

    /**
     * Callback after a save. It shows an indefinite connecting message and, five seconds later,
     * finishes the save through onDeviceSave.
     */
    override fun onSaved() {
        SnackbarUtility.showMessage(context, view, -1, getString(R.string.ui_connecting_device), Snackbar.LENGTH_INDEFINITE)
        // The five-second countdown ticks every second, but only onFinish does anything.
        timer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            // Drops the save listener and raises both DoorSyncController flags before the
            // cloud-free device save.
            override fun onFinish() {
                unRegisterOnSaveListener()
                DoorSyncController.getInstance().setSamServerUpdate(true)
                DoorSyncController.getInstance().setSamServerGUI(true)
                // The call goes to the companion's shared instance, which getInstance creates if
                // none exists yet.
                DeviceSettingsFragment.getInstance().onDeviceSave(false)
            }
        }.also { it.start() }
    }

    /**
     * Refreshes the type and web device from the controller before the superclass save runs.
     */
    override fun onDeviceSave(updateCloud: Boolean) {
        AlLog.d("onDeviceSave: %b", updateCloud)
        deviceType = DeviceSettingsController.getInstance().currWebDevice.deviceType
        currWebDevice = DeviceSettingsController.getInstance().currWebDevice
        super.onDeviceSave(updateCloud)
    }

    /**
     * For accounts where isNonEngageManaged is true, the device list activity is told the lock
     * disconnected and the controller listeners are removed. Other accounts grey the rows out. The
     * battery icon is hidden in both cases, with a safe call in case the view is not bound.
     */
    override fun onDisconnected() {
        SnackbarUtility.disconnectMessage(context, view)
        if (AlAccountSettings.isNonEngageManaged()) {
            if (activity is ListDevicesActivity) {
                (activity as ListDevicesActivity).setDisconnectedFromLock()
            }
            DeviceSettingsController.getInstance().unregisterListeners()
        } else {
            enableConnectView(false)
        }
        batteryIndicator?.visibility = View.GONE
    }

    /**
     * Enables the connection-dependent rows as soon as the controller reports a connection.
     */
    override fun onConnected() {
        enableConnectView(true)
    }

    /**
     * Reads the lock's database and configuration from the server through the lock, as the new
     * settings screen's "Update from server" does.
     */
    private fun updateFromServer() {
        // Progress is shown on subscribe and dismissed in doFinally on success and on error.
        // Success needs no further action, and errors go to showError.
        val repository = DeviceSettingsRepository(requireContext(), locationUtility)
        compositeDisposable.add(
            repository.updateFromServer(DeviceSettingsController.getInstance().currWebDevice, currentBleDevice)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { (activity as? BaseActivity)?.setProgress() }
                .doFinally { (activity as? BaseActivity)?.dismissProgress() }
                .subscribe({ }, { throwable: Throwable -> showError(throwable) })
        )
    }

    /**
     * Once the gateway's access point is up, the debug logs dialog fetches the logs from it.
     */
    private fun showDebugLogsDialog(ssid: String) {
        // Without a BLE device the dialog is not shown.
        val bleDevice = currentBleDevice ?: return
        val debugLogsDialog = DebugLogsDialogFragment()
        val bundle = Bundle()
        bundle.putString("ssid", ssid)
        bundle.putString("slNo", DeviceSettingsController.getInstance().currWebDevice.hexSerialNumber)
        debugLogsDialog.arguments = bundle
        debugLogsDialog.currentBleDevice = bleDevice
        // Not cancelable, so back presses and outside taps do not close it.
        debugLogsDialog.isCancelable = false
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        debugLogsDialog.show(childFragmentManager, "dialog")
    }

    /**
     * Holds a process-wide shared instance and static helpers used from Java.
     */
    companion object  {
        @JvmField
        var deviceSettingsFragment: DeviceSettingsFragment? = null

        /**
         * Creates the shared instance on first use and returns the same one afterwards. Nothing
         * here ever clears it.
         */
        @JvmStatic
        fun getInstance(): DeviceSettingsFragment {
            if (deviceSettingsFragment == null) {
                deviceSettingsFragment = DeviceSettingsFragment()
            }
            return deviceSettingsFragment as DeviceSettingsFragment
        }

        /**
         * False when the controller has no web device. Otherwise it asks the controller whether
         * the device's components support BLE credentials.
         */
        @JvmStatic
        val isDeviceSupportBleCredential: Boolean
            get() {
                val controller = DeviceSettingsController.getInstance()
                return controller != null && controller.currWebDevice != null && controller.isDeviceSupportBleCredential(controller.currWebDevice.components)
            }

        /**
         * Shared error handler for the lookup subscriptions: it logs the throwable and shows it on
         * the given fragment.
         */
        fun handleError(fragment: DeviceSettingsFragment, throwable: Throwable) {
            AlLog.e(throwable)
            fragment.showError(throwable)
        }
    }

}
