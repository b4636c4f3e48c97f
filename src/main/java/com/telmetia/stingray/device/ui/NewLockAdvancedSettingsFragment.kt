/*
 * Shows a device's advanced details (power, clock, firmware, hardware, reader, network,
 * daylight-saving and gateway uptime) and lets permitted users change reader sensitivity and block
 * construction mode. Each value arrives on its own stream from LockAdvanceSettingsBaseViewModel
 * and is copied into one view on the main thread. The setup order matters. onAttach computes
 * hasPermission, onCreate builds the view model with it, onCreateView binds the views, and
 * onViewCreated subscribes every stream before starting loadAdvancedSettings. Device state is read
 * from the DeviceSettingsController singleton. A failed save can fall back to a door file update
 * through DoorSyncController, whose result arrives in onUpdateDoorFile or syncSuccessful.
 */
package com.telmetia.stingray.device.ui

import com.google.android.material.snackbar.Snackbar
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.common.presentation.SettingViewModel
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.presentation.BaseViewModel
import com.telmetia.stingray.common.presentation.ViewModelProvider
import com.telmetia.stingray.common.ui.BaseMvvmFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.FragmentHandler
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.LockAdvancedFragmentBinding
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import com.telmetia.stingray.device.domain.DoorSyncController
import com.telmetia.stingray.device.domain.PermissionController
import com.telmetia.stingray.device.presentation.LockAdvanceSettingsBaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers

import javax.net.ssl.SSLPeerUnverifiedException

import kotlin.jvm.JvmStatic

import org.koin.java.KoinJavaComponent

/**
 * Acts as a listener in three ways. Device-config callbacks reach it while it is registered with
 * DeviceSettingsController between onStart and onStop. Door-sync callbacks reach it only after
 * onDeviceSave registers it with DoorSyncController. Drawer requests are ignored.
 */
class NewLockAdvancedSettingsFragment : BaseMvvmFragment(), DeviceSettingsController.DeviceConfigListener,
    IDrawerEnable, DoorSyncController.onUpdateDoorFileListener {
    /**
     * Assigned in onCreate and then read everywhere through !!, so any use before onCreate throws
     * NullPointerException.
     */
    private var advanceSettingsViewModel: LockAdvanceSettingsBaseViewModel? = null
    /**
     * Set only by newInstance. A fragment built any other way, or recreated by the framework
     * through its no-argument constructor, keeps null here, so readDeviceLockType is skipped and
     * the credential-type click passes null.
     */
    private var repository: DeviceSettingsRepository? = null
    /**
     * Lazy Koin injection; the controller is resolved at the first .value read in onAttach.
     */
    private val permissionController: Lazy<PermissionController> = KoinJavaComponent.inject(PermissionController::class.java)
    /**
     * Computed once per attach. It decides whether the save menu appears and whether spinner and
     * switch changes are sent to the view model. It is also passed to the view model when that is
     * built.
     */
    private var hasPermission = false
    /**
     * These lateinit views are bound in onCreateView. Reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lockPower: TextView
    private lateinit var lockClockTime: TextView
    private lateinit var lockType: TextView
    private lateinit var fwMain: TextView
    private lateinit var fwReader: TextView
    private lateinit var fwReaderTitle: TextView
    private lateinit var fwCredReader: TextView
    private lateinit var fwBt: TextView
    private lateinit var fwMainBl: TextView
    private lateinit var fwReaderBl: TextView
    private lateinit var fwCredRdrBl: TextView
    private lateinit var fwEthernetBl: TextView
    private lateinit var fwWifiVersion: TextView
    private lateinit var fwEthernet: TextView
    private lateinit var fwWifiMac: TextView
    private lateinit var fwEthernetMac: TextView
    private lateinit var hwSn: TextView
    private lateinit var hwMfgDate: TextView
    private lateinit var hwDaysInUse: TextView
    private lateinit var hwVersion: TextView
    private lateinit var rdrDaysInUse: TextView
    private lateinit var rdrSn: TextView
    private lateinit var rdrVersion: TextView
    private lateinit var rdrMfgDate: TextView

    /**
     * Editable controls and clickable rows. Their listeners are installed in onViewCreated.
     */
    private lateinit var blockConstructionModeLayout: LinearLayout
    private lateinit var blockConstructionModeEnabledSwitch: SwitchCompat
    private lateinit var credentialTypeAccepted: RelativeLayout
    private lateinit var readerSettingsTextView: TextView
    private lateinit var readerSensitivitySpinner: Spinner
    private lateinit var readerSensitivityLayout: LinearLayout
    private lateinit var connectionType: TextView
    private lateinit var ipAddress: TextView
    private lateinit var defGatewayIpAddress: TextView
    private lateinit var netMask: TextView
    private lateinit var sshEnabled: TextView
    private lateinit var dst: TextView
    private lateinit var dstStart: TextView
    private lateinit var dstEnd: TextView
    /**
     * The chassis and reader-info views are filled with the plain toString of each emitted value
     * rather than through updateTextView.
     */
    private lateinit var chassisSN: TextView
    private lateinit var chassisMFD: TextView
    private lateinit var chassisVerNo: TextView
    private lateinit var chassisDaysInUse: TextView
    /**
     * Caption views, not values. onViewCreated swaps their text for xe360 models.
     */
    private lateinit var daysInUseText: TextView
    private lateinit var versionNumberText: TextView
    private lateinit var manufacturedDateText: TextView
    private lateinit var serialNumberText: TextView
    private lateinit var textReaderFW: TextView
    private lateinit var readerInfoFwVer: TextView
    private lateinit var readerInfoSnNo: TextView
    private lateinit var readerInfoMfgDate: TextView
    private lateinit var readerInfoVerNo: TextView
    private lateinit var readerInfoDaysInUse: TextView
    private lateinit var warrantyActivationDate: TextView
    /**
     * Revealed only by the OK button of the credential-type dialog.
     */
    private lateinit var rsiLayoutContainer: LinearLayout
    private lateinit var rsiLayout: RelativeLayout
    private lateinit var gweUpTime: TextView



    /**
     * Permission is resolved here because onAttach runs before onCreate, which hands hasPermission
     * to the view model. The role is read once per attach, so a later role change only takes
     * effect after the fragment is attached again.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true)

        hasPermission = permissionController.value.hasPermission(PermissionController.Action.SAVE_BLE_CONFIG, EngageApplication.getRole())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Builds the view model for the web device that is current at creation time. It gets its
        // own new DeviceSettingsRepository, which is a separate object from the repository field
        // set by newInstance.
        advanceSettingsViewModel = ViewModelProvider.getLockAdvancedSettingsViewModel(DeviceSettingsController.getInstance().currWebDevice,
            ResourceProvider(requireContext()),
            DeviceSettingsRepository(requireContext(),locationUtility),
            hasPermission)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The save menu appears only with permission and when the device type is neither GATEWAY
        // nor ARGOS. For example, a permitted user on an ARGOS device gets group_empty_actions, so
        // no save item exists.
        if (hasPermission && DeviceSettingsController.getInstance().currDeviceType != DeviceType.GATEWAY && DeviceSettingsController.getInstance().currDeviceType != DeviceType.ARGOS) {
            inflater.inflate(R.menu.group_save_actions, menu)
        } else {
            inflater.inflate(R.menu.group_empty_actions, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Runs each time the view is recreated, so the screen is tracked again after every view
     * rebuild.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AlLog.trackScreen(getString(R.string.screen_device_more_settings_advanced))
        // The binding is local and not kept. The views stay reachable only through the fields
        // below, which are reassigned on the next onCreateView.
        val binding: LockAdvancedFragmentBinding =
            LockAdvancedFragmentBinding.inflate(inflater, container, false)

        lockPower = binding.textLockPower
        lockClockTime = binding.textLockDateTime
        lockType = binding.textLockType
        fwMain = binding.textFirmwareMain
        // fwReader and textReaderFW further down both hold binding.textReaderFW. fwReaderSubject
        // writes its text and readerFWSubject drives its status.
        fwReader = binding.textReaderFW
        fwReaderTitle = binding.readerTitle
        fwCredReader = binding.textFirmwareCredentialReader
        fwBt = binding.textFirmwareBluetooth
        fwMainBl = binding.textFirmwareBootloaderMain
        fwReaderBl = binding.textFirmwareBootloaderReader
        fwCredRdrBl = binding.textFirmwareBootloaderCredentialReader
        fwEthernetBl = binding.textBootloaderEthernet
        fwWifiVersion = binding.textFirmwareWifi
        fwEthernet = binding.textFirmwareEthernet
        fwWifiMac = binding.textFirmwareWifiMac
        fwEthernetMac = binding.textFirmwareEthernetMac
        hwSn = binding.textHardwareSerialNumber
        hwMfgDate = binding.textHardwareManufactureDate
        hwDaysInUse = binding.textHardwareDaysInUse
        hwVersion = binding.textHardwareVersionNumber
        rdrDaysInUse = binding.textHardwareReaderDaysInUse
        rdrSn = binding.textHardwareReaderSerialNumber
        rdrVersion = binding.textHardwareReaderVersionNumber
        rdrMfgDate = binding.textHardwareReaderManufactureDate

        blockConstructionModeLayout = binding.blockConstructionModeLayout
        blockConstructionModeEnabledSwitch = binding.switchBlockConstructionModeEnabled
        credentialTypeAccepted = binding.lockCredentialTypeLayout
        readerSettingsTextView = binding.readerSettingsTextView
        readerSensitivitySpinner = binding.spinnerReaderSensitivity
        readerSensitivityLayout = binding.spinnerReaderSensitivityLayout
        connectionType = binding.connectionTypeText
        ipAddress = binding.fixedIpAddrText
        defGatewayIpAddress = binding.defGatewayIpAddrText
        netMask = binding.netmaskText
        sshEnabled = binding.sshEnabledText
        dst = binding.dst
        dstStart = binding.dstStart
        dstEnd = binding.dstEnd
        chassisSN = binding.textChasisSerialNumber
        chassisMFD = binding.textChassisManufactureDate
        chassisVerNo = binding.textChassisVersionNumber
        chassisDaysInUse = binding.textChassisDaysInUse
        daysInUseText = binding.daysInUseText
        versionNumberText = binding.versionNumberText
        manufacturedDateText = binding.manufacturedDateText
        serialNumberText = binding.serialNumberText
        textReaderFW = binding.textReaderFW
        readerInfoFwVer = binding.textReaderInfoFwVer
        readerInfoSnNo = binding.textReaderInfoSnNo
        readerInfoMfgDate = binding.textReaderInfoMfgDate
        readerInfoVerNo = binding.textReaderInfoVerNo
        readerInfoDaysInUse = binding.textReaderInfoDaysInUse
        warrantyActivationDate = binding.textWarrantyActivationDate
        rsiLayoutContainer = binding.lockAdvancedRsiContainer
        rsiLayout = binding.lockAdvancedRsiLayout
        gweUpTime = binding.textGatewayUpTime


        return binding.root
    }

    /**
     * Receives the result of a save started from the menu item.
     */
    override fun onDeviceSave(success: Boolean) {
        if (success) {
            AlLog.i("BLE & Web Settings Saved")
            // Progress is dismissed before the snackbar. The snackbar appears only while the
            // fragment is visible, so a save finishing after navigation away shows no message.
            dismissProgress()
            if (isVisible) {
                SnackbarUtility.showMessage(context, view, -1, getString(R.string.ui_device_update), Snackbar.LENGTH_SHORT)
            }
        } else {
            AlLog.i("BLE & Web Settings not Saved")
            // With a live BLE connection, a failed save falls back to a door file update. The
            // progress indicator stays up until onUpdateDoorFile or syncSuccessful dismisses it.
            if (DeviceSettingsController.getInstance().isConnected) {
                AlLog.d("Performing door file update")
                // Registered before the update starts so its callbacks reach this fragment. Both
                // onUpdateDoorFile and syncSuccessful unregister it again.
                DoorSyncController.getInstance().registerUIListener(this)
                // Turned back off in syncSuccessful.
                DoorSyncController.getInstance().setScheduleSync(true)
                // Passes this fragment as the door-file listener and shares its
                // compositeDisposable, so the update's subscriptions sit in the same container as
                // the view subscriptions.
                DoorSyncController.getInstance()
                    .updateDoorFile(
                        requireContext(),
                        DeviceSettingsController.getInstance().currBleDevice,
                        DeviceSettingsController.getInstance().currWebDevice,
                        false,
                        false,
                        this,
                        compositeDisposable
                    )
            } else {
                // Without a connection no update is attempted. The "door file required" hint is
                // shown only when the host is ListDevicesActivity and the fragment is visible.
                dismissProgress()
                if (isVisible && activity is ListDevicesActivity) {

                    SnackbarUtility.showMessage(
                        context, view, -1,
                        getString(R.string.ui_device_door_file_required), Snackbar.LENGTH_SHORT
                    )
                }
            }
        }
    }

    /**
     * Runs on BLE disconnect. The view model is told first, then the fragment stops receiving
     * device callbacks exactly as in onStop.
     */
    override fun onDisconnected() {
        advanceSettingsViewModel!!.onDisconnected()
        DeviceSettingsController.getInstance().unregisterListeners()
        if (activity is ListDevicesActivity) {
            // The is-check above guarantees the cast. The host is marked disconnected and then
            // asked to rescan.
            val listDevicesActivity = activity as ListDevicesActivity?
            listDevicesActivity!!.setDisconnectedFromLock()
            listDevicesActivity.onRefreshScanSelected()
        }

    }

    /**
     * Only menuItemSave is handled. The save result comes back later through onDeviceSave, and the
     * superclass result is returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.menuItemSave -> advanceSettingsViewModel!!.saveAdvancedSettings()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Registration happens each time the screen starts, after all subscriptions in onViewCreated
     * are in place. It is undone in onStop and onDisconnected.
     */
    override fun onStart() {
        super.onStart()
        DeviceSettingsController.getInstance().registerListeners(this, requireContext())
    }

    /**
     * Unregisters before super.onStop, mirroring onStart, so device callbacks arrive only while
     * the fragment is started.
     */
    override fun onStop() {
        DeviceSettingsController.getInstance().unregisterListeners()
        super.onStop()
    }

    /**
     * Supplies the view model to BaseMvvmFragment. Calling this before onCreate throws because of
     * !!.
     */
    override fun viewModel(): BaseViewModel {
        return advanceSettingsViewModel!!
    }
    
    /**
     * Error path of the door file update. Progress and the door-sync registration are cleared even
     * when the fragment is not visible.
     */
    override fun onUpdateDoorFile(exception: Exception) {
        dismissProgress()
        DoorSyncController.getInstance().unRegisterUIListener()
        if (isVisible) {
            val message: String?
            message = if (exception is SSLPeerUnverifiedException) {
                exception.localizedMessage
            } else {
                getString(R.string.ui_device_door_file_required)
            }
            SnackbarUtility.showMessage(context, view, -1, message, Snackbar.LENGTH_SHORT)
        }
    }

    /**
     * Drawer requests have no effect on this screen.
     */
    override fun enablesDrawer(enable: Boolean) {}
    /**
     * Every subscription below is added before loadAdvancedSettings is subscribed at the end. That
     * way the values the load produces have observers already in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscribed before showViews runs, so tags emitted as a result reach the fragment.
        // findViewWithTag searches the fragment's root, and a tag with no matching view is ignored
        // through the safe calls.
        compositeDisposable.add(advanceSettingsViewModel!!.showViewWithTag
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tag: String ->
                this.view?.findViewWithTag<View>(tag)?.visibility = View.VISIBLE
            }, { it.printStackTrace() }))
        // The rows of this device type (its <type>_advanced_list); every row starts hidden.
        advanceSettingsViewModel!!.showViews(DeviceSettingsController.getInstance().currWebDevice)
        // More than one reader selects the chassis title, and exactly one selects the reader
        // title. Zero or a negative count leaves whatever title the layout already shows.
        compositeDisposable.add(advanceSettingsViewModel!!.readerTitleMainSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { numOfReaders: Int ->
                if (numOfReaders > 1){
                    fwReaderTitle.text = getString(R.string.ui_chassisReaderFirmwareTitle)
                }else if (numOfReaders == 1){
                    fwReaderTitle.text = getString(R.string.ui_readerFwTitle)
                }
            })
        compositeDisposable.add(advanceSettingsViewModel!!.lockFunctionSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setting: SettingViewModel<String> -> updateTextView(lockType, setting) }, { it.printStackTrace() }))
        // The adapter shows only each lookup's value text. An empty Optional leaves the previous
        // adapter in place.
        compositeDisposable.add(advanceSettingsViewModel!!.readerSensitivitySubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { setting: SettingViewModel<List<LookupModel>> -> setting.value.ifPresent { values ->
                readerSensitivitySpinner.adapter =
                    ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, values.map { it.value })
            } })
        // updateSpinnerSelection comes from the base fragment. Spinner also reports initial and
        // programmatic selections through the listener below, so the view model can receive the
        // key currently shown, not only user choices.
        compositeDisposable.add(advanceSettingsViewModel!!.readerSensitivitySelectionSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { setting: SettingViewModel<Int> -> updateSpinnerSelection(readerSensitivitySpinner, setting) })
        compositeDisposable.add(advanceSettingsViewModel!!.readerSensitivityVisibilitySubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { setting: SettingViewModel<Int> -> updateViewStatus(readerSensitivityLayout, setting) })
        readerSensitivitySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, index: Int, id: Long) {
                // The spinner index is used directly as an index into readerSensitivityValues, so
                // that list must have the same order and length as the list given to the adapter.
                // For example, index 2 sends readerSensitivityValues[2].key. Without permission,
                // nothing is sent.
                if (index != AdapterView.INVALID_POSITION && hasPermission) {
                    advanceSettingsViewModel!!.setReaderSensitivitySelectedData(advanceSettingsViewModel!!.readerSensitivityValues[index].key)
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
                // Do nothing
            }
        }
        // Only visibility or enabled state is driven here. The click handling is installed at the
        // end of onViewCreated.
        compositeDisposable.add(advanceSettingsViewModel!!.rowCredentialTypeAcceptedSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setting: SettingViewModel<*> -> updateViewStatus(credentialTypeAccepted, setting) }
            ) { it.printStackTrace() }
        )
        // From here on, each text stream is matched with one view through updateTextView. An error
        // prints its stack trace and ends that stream, so that view gets no further updates.
        compositeDisposable.add(advanceSettingsViewModel!!.lockPowerSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { setting: SettingViewModel<String> -> updateTextView(lockPower, setting) },
                { it.printStackTrace() }
            )
        )
        compositeDisposable.add(advanceSettingsViewModel!!.fwMainSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { setting: SettingViewModel<String> -> updateTextView(fwMain, setting) },
                { it.printStackTrace() }
            )
        )
        compositeDisposable.add(advanceSettingsViewModel!!.fwCredReaderSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { setting: SettingViewModel<String> -> updateTextView(fwCredReader, setting) },
                { it.printStackTrace() }
            )
        )
        compositeDisposable.add(advanceSettingsViewModel!!.fwReaderSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { setting: SettingViewModel<String> -> updateTextView(fwReader, setting) },
                { it.printStackTrace() }
            )
        )
        compositeDisposable.add(advanceSettingsViewModel!!.fwBluetoothSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { setting: SettingViewModel<String> -> updateTextView(fwBt, setting) },
                { it.printStackTrace() }
            ))

        compositeDisposable.add(advanceSettingsViewModel!!.fwMainBootLoaderSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { setting: SettingViewModel<String> -> updateTextView(fwMainBl, setting) },
                { it.printStackTrace() }
            )
        )
        compositeDisposable.add(advanceSettingsViewModel!!.fwCredReaderBootloaderSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { setting: SettingViewModel<String> -> updateTextView(fwCredRdrBl, setting) },
                { it.printStackTrace() }
            )
        )
        compositeDisposable.add(advanceSettingsViewModel!!.fwReaderBootloaderSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { setting: SettingViewModel<String> -> updateTextView(fwReaderBl, setting) },
                { it.printStackTrace() }
            )
        )
        compositeDisposable.add(advanceSettingsViewModel!!.hwMainSerialNumberSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { setting: SettingViewModel<String> -> updateTextView(hwSn, setting) },
                { it.printStackTrace() }
            )
        )
        compositeDisposable.add(advanceSettingsViewModel!!.hwMfgDateSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { setting: SettingViewModel<String> -> updateTextView(hwMfgDate, setting) },
                { it.printStackTrace() }
            )
        )
        compositeDisposable.add(advanceSettingsViewModel!!.hwDaysInUseSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { setting: SettingViewModel<String> -> updateTextView(hwDaysInUse, setting) },
                { it.printStackTrace() }
            )
        )
        compositeDisposable.add(advanceSettingsViewModel!!.hwVersionSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { setting: SettingViewModel<String> -> updateTextView(hwVersion, setting) },
                { it.printStackTrace() }
            )

        )
        // The lock's real-time clock value, shown as delivered; no formatting happens here.
        compositeDisposable.add(advanceSettingsViewModel!!.lockRtcTimeSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { setting: SettingViewModel<String> -> updateTextView(lockClockTime, setting) },
                { it.printStackTrace() }
            ))

        compositeDisposable.add(advanceSettingsViewModel!!.fwEthernetSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setting: SettingViewModel<String> -> updateTextView(fwEthernet, setting) } ,{ it.printStackTrace() }
            )
        )
        compositeDisposable.add(advanceSettingsViewModel!!.fwWiFiVersionSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { setting: SettingViewModel<String> -> updateTextView(fwWifiVersion, setting) },
                { it.printStackTrace() }
            )
        )
        compositeDisposable.add(advanceSettingsViewModel!!.fwWiFiMACVersionSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { setting: SettingViewModel<String> -> updateTextView(fwWifiMac, setting) },
                { it.printStackTrace() }
            )
        )
        compositeDisposable.add(advanceSettingsViewModel!!.fwEthernetBootloaderSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { setting: SettingViewModel<String> -> updateTextView(fwEthernetBl, setting) } ,{ it.printStackTrace() }
            )
        )
        compositeDisposable.add(advanceSettingsViewModel!!.fwEthernetMACSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setting: SettingViewModel<String> -> updateTextView(fwEthernetMac, setting) } ,{ it.printStackTrace() }
            )
        )
        compositeDisposable.add(advanceSettingsViewModel!!.rdrDaysInUseSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { setting: SettingViewModel<String> -> updateTextView(rdrDaysInUse, setting) } ,{ it.printStackTrace() }
            )
        )
        compositeDisposable.add(advanceSettingsViewModel!!.rdrSerialNumberSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setting: SettingViewModel<String> -> updateTextView(rdrSn, setting) }, { it.printStackTrace() }
            )
        )
        compositeDisposable.add(advanceSettingsViewModel!!.rdrVersionSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { setting: SettingViewModel<String> -> updateTextView(rdrVersion, setting) },
                { it.printStackTrace() }))
        compositeDisposable.add(advanceSettingsViewModel!!.rdrMfgDateSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ setting: SettingViewModel<String> -> updateTextView(rdrMfgDate, setting) }, { it.printStackTrace() }))


        compositeDisposable.add(advanceSettingsViewModel!!.dstSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ setting: SettingViewModel<String> -> updateTextView(dst, setting) }, { it.printStackTrace() }))

        compositeDisposable.add(advanceSettingsViewModel!!.dstStartSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ setting: SettingViewModel<String> -> updateTextView(dstStart, setting) }, { it.printStackTrace() }))

        compositeDisposable.add(advanceSettingsViewModel!!.dstEndSubject
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ setting: SettingViewModel<String> -> updateTextView(dstEnd, setting) }, { it.printStackTrace() }))

        compositeDisposable.add(advanceSettingsViewModel!!.connectionTypeSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setting: SettingViewModel<String> -> updateTextView(this.connectionType, setting) }, { it.printStackTrace() }))
        compositeDisposable.add(advanceSettingsViewModel!!.ipAddressSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setting: SettingViewModel<String> -> updateTextView(this.ipAddress, setting) }, { it.printStackTrace() }))
        compositeDisposable.add(advanceSettingsViewModel!!.gatewayIpAddressSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setting: SettingViewModel<String> -> updateTextView(this.defGatewayIpAddress, setting) }, { it.printStackTrace() }))
        compositeDisposable.add(advanceSettingsViewModel!!.netMaskSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setting: SettingViewModel<String> -> updateTextView(this.netMask, setting) }, { it.printStackTrace() }))
        compositeDisposable.add(advanceSettingsViewModel!!.sshEnabledSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setting: SettingViewModel<String> -> updateTextView(this.sshEnabled, setting) }, { it.printStackTrace() }))
        // The visibility stream only affects the layout. The checked state arrives separately on
        // the next stream.
        compositeDisposable.add(advanceSettingsViewModel!!.blockConstructionVisibilitySubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setting: SettingViewModel<String> -> updateViewStatus(blockConstructionModeLayout, setting) }, { it.printStackTrace() }))
        // A checked change made here also reaches the listener installed below. When permitted,
        // the pushed value is therefore sent back through setBlockConstructionCheckedState.
        compositeDisposable.add(advanceSettingsViewModel!!.blockConstructionEnabledSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setting: SettingViewModel<String> -> setSwitchCheckedStatus(this.blockConstructionModeEnabledSwitch, setting) }, { it.printStackTrace() }))

        // Every error from the view model uses the same dialog title; only the message varies.
        compositeDisposable.add(advanceSettingsViewModel!!.errorSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                    errorMessage-> showError(getString(R.string.error_dialog_title), errorMessage)
            },{ it.printStackTrace() }))

        compositeDisposable.add(advanceSettingsViewModel!!.progressSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                    // true shows the "saving" text through the host activity, and false dismisses
                    // it.
                    displayProgress-> (if(displayProgress) {showProgress()}else{dismissProgress()})
            },{ it.printStackTrace() }))

        // Without permission, toggling changes only the switch on screen; the view model never
        // sees it.
        blockConstructionModeEnabledSwitch.setOnCheckedChangeListener{ _ , isChecked ->
            if(hasPermission) {
                advanceSettingsViewModel!!.setBlockConstructionCheckedState(isChecked)
            }
        }

        compositeDisposable.add(advanceSettingsViewModel!!.readerSettingsTextViewSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setting: SettingViewModel<*> -> updateViewStatus(readerSettingsTextView, setting) }, { it.printStackTrace() }))

        // This stream drives the status of the same view whose text fwReaderSubject sets.
        compositeDisposable.add(advanceSettingsViewModel!!.readerFWSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setting: SettingViewModel<String> -> updateViewStatus(textReaderFW, setting) },
                { it.printStackTrace() }))

        // Written with toString directly, so whatever type the stream emits appears as its string
        // form, and visibility is left unchanged.
        compositeDisposable.add(advanceSettingsViewModel!!.hwChassisSNSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ hwChassisSNValue->chassisSN.text = hwChassisSNValue.toString()},
                { it.printStackTrace() }))

        compositeDisposable.add(advanceSettingsViewModel!!.hwChassisMFDSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ hwChassisMFDValue->chassisMFD.text = hwChassisMFDValue.toString()},
                { it.printStackTrace() }))

        compositeDisposable.add(advanceSettingsViewModel!!.hwChassisVerNoSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ hwChassisVerNoValue->chassisVerNo.text = hwChassisVerNoValue.toString()},
                { it.printStackTrace() }))

        compositeDisposable.add(advanceSettingsViewModel!!.hwChassisDaysInUseSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ hwChassisDaysInUseValue->chassisDaysInUse.text = hwChassisDaysInUseValue.toString()},
                { it.printStackTrace() }))

        // The lambda parameter shadows the field, which is why the assignment goes through this.
        compositeDisposable.add(advanceSettingsViewModel!!.readerInfoFWVerSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ readerInfoFwVer->this.readerInfoFwVer.text = readerInfoFwVer.toString()},
                { it.printStackTrace() }))

        compositeDisposable.add(advanceSettingsViewModel!!.readerInfoSnNoSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ readerInfoSnNo->this.readerInfoSnNo.text = readerInfoSnNo.toString()},
                { it.printStackTrace() }))

        compositeDisposable.add(advanceSettingsViewModel!!.readerInfoMfgDateSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ readerInfoMfgDate->this.readerInfoMfgDate.text = readerInfoMfgDate.toString()},
                { it.printStackTrace() }))

        compositeDisposable.add(advanceSettingsViewModel!!.readerInfoVersionNoSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ readerInfoVerNo->this.readerInfoVerNo.text = readerInfoVerNo.toString()},
                { it.printStackTrace() }))

        compositeDisposable.add(advanceSettingsViewModel!!.readerInfoDaysInUseSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ readerInfoDaysInUse->this.readerInfoDaysInUse.text = readerInfoDaysInUse.toString()},
                { it.printStackTrace() }))
        // A null or empty date returns only from the ifPresent lambda. The previous text stays, so
        // a blank value never clears an earlier date.
        compositeDisposable.add(advanceSettingsViewModel!!.warrantyInfoSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setting: SettingViewModel<String> -> setting.value.ifPresent { warrantyActivationDate ->
                if(warrantyActivationDate.isNullOrEmpty()){
                    return@ifPresent
                }else{
                this.warrantyActivationDate.text = warrantyActivationDate
                }}},{ it.printStackTrace() }))

        compositeDisposable.add(advanceSettingsViewModel!!.gweUpTimeSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setting: SettingViewModel<String> -> updateTextView(this.gweUpTime, setting) },
                { it.printStackTrace() }))

        // The comparison ignores case, so both "xe360" and "XE360" switch the four hardware
        // captions to the lock-communication wording. Other models keep the layout captions.
        if (DeviceSettingsController.getInstance().currBleDevice.model.equals("xe360", ignoreCase = true)) {
           serialNumberText.text = getString(R.string.ui_lockCommSerialNumber)
            manufacturedDateText.text = getString(R.string.ui_lockCommManufactureDate)
            versionNumberText.text = getString(R.string.ui_lockCommVersionNumber)
            daysInUseText.text = getString(R.string.ui_lockCommDaysInUse)


        }


        // updateViewStatus runs first, and then a present boolean overrides the visibility: true
        // gives VISIBLE, false gives GONE. An empty Optional keeps whatever updateViewStatus set.
        compositeDisposable.add(advanceSettingsViewModel!!.rsiSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { setting: SettingViewModel<Boolean> -> updateViewStatus(rsiLayout, setting)
                setting.value.ifPresent { rsiLayout.visibility = if (it) View.VISIBLE else View.GONE } })




        // There is no observeOn, so doOnComplete runs on whichever thread the load completes on.
        // After completion, non-ARGOS devices ask the repository from newInstance to read the lock
        // type, and the safe call skips this when that repository is null.
        compositeDisposable.add(advanceSettingsViewModel!!.loadAdvancedSettings(
                DeviceSettingsController.getInstance().currWebDevice,
                DeviceSettingsController.getInstance().currBleDevice)
            .doOnComplete {
                if (DeviceSettingsController.getInstance().currDeviceType != DeviceType.ARGOS){
                repository?.readDeviceLockType()}}
                .subscribe( {}, { it.printStackTrace() }))


        // Cancel does nothing. OK calls onRsiClicked and reveals rsiLayoutContainer,
        // which nothing else in this fragment makes visible.
        credentialTypeAccepted.setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.credentialTypeAcceptedDialogTitle)
                .setPositiveButton(R.string.lbl_ok, onConfirmEditingAdvancedRsiSelected)
                .setNegativeButton(R.string.lbl_cancel, null)
                .create()
                .show()
        }
        // Passes the fragmentHandler and repository given to newInstance; either may be null.
        readerSettingsTextView.setOnClickListener {
            advanceSettingsViewModel!!.onCredentialTypesAcceptedClicked(fragmentHandler, repository)
        }
        // Registration follows in onStart, after all subscriptions are in place.
    }

    /**
     * DialogUtility receives the current activity, which is null once the fragment is detached.
     */
    private fun showError(title: String, message: String) {
        DialogUtility.showError(activity, title, message)
    }

    /**
     * The host must be a BaseActivity: another host throws ClassCastException, and a detached
     * fragment throws through !!.
     */
    private fun showProgress() {
        (activity as BaseActivity?)!!.setProgress(getString(R.string.progress_saving))
    }

    /**
     * syncSuccessful and onUpdateDoorFile are the only door-sync callbacks that act. The
     * device-config and sync callbacks left empty here and below do nothing on this screen.
     */
    override fun onDeviceConfigError(exception: Exception) {
    }
    override fun onCalibrateDPS() {
    }
    override fun syncFailed(message: String) {
    }
    /**
     * Ends a successful door file update started in onDeviceSave.
     */
    override fun syncSuccessful() {
        var statusMessage = ""
        dismissProgress()
        AlLog.i("Door syncSuccessful")
        // getString needs an attached fragment, so the message is only set while added. A detached
        // fragment keeps an empty message and shows nothing.
        if (isAdded)
            statusMessage = getString(R.string.ui_device_update)
        // When samServerGUI is true it replaces the message with the sync-successful text and is
        // reset to false. For example, an added fragment with the flag set shows
        // ui_sync_successful.
        if (DoorSyncController.getInstance().samServerGUI) {
            if (isAdded)
                statusMessage = getString(R.string.ui_sync_successful)
            DoorSyncController.getInstance().samServerGUI = false
        }
        // Undoes the setScheduleSync(true) and the listener registration made in onDeviceSave.
        DoorSyncController.getInstance().setScheduleSync(false)
        DoorSyncController.getInstance().unRegisterUIListener()
        // Requires both visibility and a non-empty message, so a detached fragment shows nothing.
        if (isVisible && !TextUtils.isEmpty(statusMessage)) {
            SnackbarUtility.showMessage(context, view, -1, statusMessage, Snackbar.LENGTH_SHORT)
        }
    }

    override fun syncSuccessfulAuditFailed() {
    }

    override fun onRunDiagnostics() {
    }

    override fun updatingBle() {
    }

    override fun downloadingDatabase() {
    }

    override fun connectingServer() {
    }

    override fun connectingSync() {
    }

    override fun connectSync() {
    }

    override fun onConnected() {
    }

    override fun hmacFailed() {
    }

    /**
     * Created with the fragment but reads the view model only when clicked. Both which and dialog
     * are ignored, and rsiLayoutContainer must already be bound, which holds once the view exists.
     */
    var onConfirmEditingAdvancedRsiSelected: DialogInterface.OnClickListener =
        DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
            advanceSettingsViewModel!!.onRsiClicked()
            rsiLayoutContainer.visibility = View.VISIBLE
        }


    /**
     * Builds a configured instance.
     */
    companion object {
        @JvmStatic
        fun newInstance(fragmentHandler: FragmentHandler?, repository: DeviceSettingsRepository?): NewLockAdvancedSettingsFragment {
            // The handler and repository are plain field assignments, not fragment arguments. A
            // framework-recreated instance therefore has neither, and its repository stays null.
            val newLockAdvancedSettingsFragment = NewLockAdvancedSettingsFragment()
            newLockAdvancedSettingsFragment.fragmentHandler = fragmentHandler
            newLockAdvancedSettingsFragment.repository = repository
            return newLockAdvancedSettingsFragment
        }
    }
}
