/*
 * Shows and edits which credential formats a lock's BLE reader accepts, using the ReaderParameters
 * inside the ConfigData held by DeviceSettingsController. onAttach reads the permission, the
 * capture mode and the config once, and onCreateView binds the rows, check icons and section
 * views. onViewCreated then sets each check icon from the parameter flags and wires up row clicks.
 * Clicks in onClick change icons and mostly their flags together, keeping the pairing rules
 * between related options; Save or Next copies the icons back into the flags and passes the config
 * to updateDevice. Controller listeners are registered in onResume and dropped in onPause or on
 * disconnect.
 */
package com.telmetia.stingray.device.ui

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.telmetia.blecore.data.ConfigData
import com.telmetia.blecore.data.parameters.ReaderParameters
import com.telmetia.core.exception.BleException
import com.telmetia.logging.AlLog
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.LockCredentialFragmentBinding
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.PermissionController
import com.telmetia.stingray.user.utility.AlAccountSettings
import kotlin.jvm.JvmStatic
import org.koin.android.ext.android.inject

/**
 * Lets the user choose which credential types the lock's BLE reader accepts.
 */
class LockBleReaderConfigFragment : DeviceSettingsBaseFragment(), View.OnClickListener {
    /**
     * Row views bound in onCreateView; onClick tells them apart by comparing view ids, so each row
     * needs a distinct id in the layout.
     */
    lateinit var rowProxHID: LinearLayout
    lateinit var rowProxGECASI: LinearLayout
    lateinit var rowProxGE4001: LinearLayout
    lateinit var rowProxGE4002: LinearLayout
    lateinit var rowProxAWID: LinearLayout
    lateinit var rowUid14443: LinearLayout
    lateinit var rowUid15693: LinearLayout
    lateinit var rowMiFare14443: LinearLayout
    lateinit var rowNoc14443: LinearLayout
    lateinit var rowIClassUid40bit: LinearLayout
    lateinit var rowiClassSeos: LinearLayout
    /**
     * Check icons act as the working selection: onOptionsItemSelected writes each flag from
     * whether its icon isShown, so VISIBLE means the format is enabled.
     */
    lateinit var checkProxHID: ImageView
    lateinit var checkProxGECASI: ImageView
    lateinit var checkProxGE4001: ImageView
    lateinit var checkProxGE4002: ImageView
    lateinit var checkProxAWID: ImageView
    lateinit var checkUid14443: ImageView
    lateinit var checkUid15693: ImageView
    lateinit var checkMiFare14443: ImageView
    lateinit var checkNoc14443: ImageView
    lateinit var checkIClassUid40bit: ImageView
    lateinit var checkiClassSeos: ImageView
    /**
     * Whole sections, one of which onViewCreated may set to GONE depending on the reported HID
     * compatibility.
     */
    lateinit var sectionProx: LinearLayout
    lateinit var sectionSmartIClass: LinearLayout
    /**
     * Labels for the GE 4001/4002 rows, hidden whenever GECASI is off.
     */
    lateinit var textProxGE4001: TextView
    lateinit var textProxGE4002: TextView
    /**
     * Set in onAttach from the SAVE_BLE_CONFIG permission for the current role; it chooses the
     * menu, whether rows are enabled and whether a save can go ahead.
     */
    var hasPermission: Boolean = false
    /**
     * Capture mode from the controller; when the user has permission it chooses the finish menu
     * over the save menu.
     */
    var capture: Boolean = false
    /**
     * Taken from config in onAttach; stays null when no config is loaded, and then onViewCreated
     * sets no icons and Save skips the flag copy.
     */
    var rdrPrmtrs: ReaderParameters? = null
    var config: ConfigData? = null
    lateinit var binding: LockCredentialFragmentBinding

    /**
     * Stored in onAttach and used for the error dialog shown when saving is not permitted.
     */
    lateinit var mContext: Context

    /**
     * Lazily injected by Koin, so it is first resolved inside onAttach.
     */
    private val permissionController: PermissionController by inject()

    /**
     * Controller callbacks this screen ignores; only onDeviceSave and onDisconnected do anything
     * here.
     */
    override fun onDeviceConfigError(error: java.lang.Exception) {
        // do nothing
    }

    override fun onRunDiagnostics() {
        // do nothing
    }

    override fun onCalibrateDPS() {
        // do nothing
    }

    override fun onDeviceSave(success: Boolean) {
        super.onDeviceSave(success)
    }

    override fun onConnected() {
        // do nothing
    }

    /**
     * Snapshots permission, capture mode and config when attached; later changes on the controller
     * are not seen until the fragment is attached again.
     */
    override fun onAttach(context: Context) {
        mContext = context
        super.onAttach(context)
        hasPermission = permissionController.hasPermission(PermissionController.Action.SAVE_BLE_CONFIG, EngageApplication.getRole())
        capture = DeviceSettingsController.getInstance().isCaptureMode
        config = DeviceSettingsController.getInstance().configData
        if (null != config)
        {
            rdrPrmtrs = config!!.rdrPrmtrs
        }
        // Needed so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true)
    }

    /**
     * Missing permission takes priority over capture mode: no permission gives the empty menu
     * whatever capture is, permission without capture gives save, and permission with capture
     * gives finish.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (!hasPermission) {
            inflater.inflate(R.menu.general_empty_actions, menu)
        } else if (!capture) {
            inflater.inflate(R.menu.group_save_actions, menu)
        } else {
            inflater.inflate(R.menu.general_finish_action, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // All view fields are assigned here, so they must not be read before onCreateView has run.
        binding = LockCredentialFragmentBinding.inflate(layoutInflater)
        checkProxHID = binding.checkCredentialReaderProxHID
        checkProxGECASI = binding.checkCredentialReaderProxGECASI
        checkProxGE4001 = binding.checkCredentialReaderProxGE4001
        checkProxGE4002 = binding.checkCredentialReaderProxGE4002
        checkProxAWID = binding.checkCredentialReaderProxAWID
        checkUid14443 = binding.checkCredentialReaderUid14443
        checkMiFare14443 = binding.checkCredentialReaderMiFare14443
        checkNoc14443 = binding.checkCredentialReaderNoc14443
        checkUid15693 = binding.checkCredentialReaderSmartCSN15693
        checkIClassUid40bit = binding.checkCredentialReaderSmart40UID
        checkiClassSeos = binding.checkiClassSeos
        val textHID = binding.textHID
        val textGECASI = binding.textGECASI
        val textAWID = binding.textAWID
        textProxGE4001 = binding.textProxGE4001
        textProxGE4002 = binding.textProxGE4002
        val textIClassSeos = binding.textIClassSeos
        rowProxHID = binding.rowCredentialReaderProxHID
        rowProxGECASI = binding.rowCredentialReaderProxGECASI
        rowProxGE4001 = binding.rowCredentialReaderProxGE4001
        rowProxGE4002 = binding.rowCredentialReaderProxGE4002
        rowProxAWID = binding.rowCredentialReaderProxAWID
        rowUid14443 = binding.rowCredentialReaderUid14443
        rowMiFare14443 = binding.rowCredentialReaderMiFare14443
        rowNoc14443 = binding.rowCredentialReaderNoc14443
        rowUid15693 = binding.rowCredentialReaderSmartCSN15693
        rowIClassUid40bit = binding.rowCredentialReaderSmart40UID
        rowiClassSeos = binding.rowiClassSeos
        sectionProx = binding.sectionProx
        sectionSmartIClass = binding.sectionSmartIClass
        return binding.root
    }

    /**
     * Every branch that flips a flag with ! and !! needs rdrPrmtrs and that flag to be non-null,
     * or it throws NullPointerException.
     */
    override fun onClick(rowView: View) {
        if (rowView.id == rowProxHID.id) {
            // HID, AWID and 15693 are independent toggles: the flag and the icon flip together.
            rdrPrmtrs!!.proxConfHID = !rdrPrmtrs!!.proxConfHID!!
            toggleVisible(checkProxHID)
        } else if (rowView.id == rowProxGECASI.id) {
            // Turning GECASI on shows the GE rows and labels and defaults to 4002 selected;
            // turning it off hides them and clears both GE flags.
            rdrPrmtrs!!.proxConfGECASI = !rdrPrmtrs!!.proxConfGECASI!!
            if (rdrPrmtrs!!.proxConfGECASI!!) {
                checkProxGECASI.visibility = View.VISIBLE
                textProxGE4001.visibility = View.VISIBLE
                textProxGE4002.visibility = View.VISIBLE
                rowProxGE4001.visibility = View.VISIBLE
                rowProxGE4002.visibility = View.VISIBLE
                rdrPrmtrs!!.proxConfGE4001 = false
                rdrPrmtrs!!.proxConfGE4002 = true
                checkProxGE4001.visibility = View.INVISIBLE
                checkProxGE4002.visibility = View.VISIBLE
            } else {
                checkProxGECASI.visibility = View.INVISIBLE
                rowProxGE4001.visibility = View.GONE
                rowProxGE4002.visibility = View.GONE
                textProxGE4001.visibility = View.GONE
                textProxGE4002.visibility = View.GONE
                rdrPrmtrs!!.proxConfGE4001 = false
                rdrPrmtrs!!.proxConfGE4002 = false
                checkProxGE4001.visibility = View.INVISIBLE
                checkProxGE4002.visibility = View.INVISIBLE
            }
        } else if (rowView.id == rowProxGE4001.id) {
            // The GE 4001/4002 pair always keeps exactly one selected: tapping either sets the
            // other to the opposite. From 4001=false, 4002=true, tapping 4001 gives true/false,
            // and tapping it again gives false/true.
            rdrPrmtrs!!.proxConfGE4001 = !rdrPrmtrs!!.proxConfGE4001!!
            if (rdrPrmtrs!!.proxConfGE4001!!) {
                checkProxGE4001.visibility = View.VISIBLE
                rdrPrmtrs!!.proxConfGE4002 = false
                checkProxGE4002.visibility = View.INVISIBLE
            } else {
                checkProxGE4001.visibility = View.INVISIBLE
                rdrPrmtrs!!.proxConfGE4002 = true
                checkProxGE4002.visibility = View.VISIBLE
            }
        } else if (rowView.id == rowProxGE4002.id) {
            rdrPrmtrs!!.proxConfGE4002 = !rdrPrmtrs!!.proxConfGE4002!!
            if (rdrPrmtrs!!.proxConfGE4002!!) {
                checkProxGE4002.visibility = View.VISIBLE
                rdrPrmtrs!!.proxConfGE4001 = false
                checkProxGE4001.visibility = View.INVISIBLE
            } else {
                checkProxGE4002.visibility = View.INVISIBLE
                rdrPrmtrs!!.proxConfGE4001 = true
                checkProxGE4001.visibility = View.VISIBLE
            }
        } else if (rowView.id == rowProxAWID.id) {
            rdrPrmtrs!!.proxConfAWID = !rdrPrmtrs!!.proxConfAWID!!
            toggleVisible(checkProxAWID)
        } else if (rowView.id == rowUid14443.id) {
            // UID 14443 excludes MiFare and NOC: turning it on clears mi14443 and noc14443, and
            // mip14443 only when that flag already has a value. Turning it off leaves the others
            // off.
            rdrPrmtrs!!.uid14443 = !rdrPrmtrs!!.uid14443!!
            if (rdrPrmtrs!!.uid14443!!) {
                checkUid14443.visibility = View.VISIBLE
                rdrPrmtrs!!.mi14443 = false
                rdrPrmtrs!!.noc14443 = false
                if (rdrPrmtrs!!.mip14443 != null) {
                    rdrPrmtrs!!.mip14443 = false
                }
                checkMiFare14443.visibility = View.INVISIBLE
                checkNoc14443.visibility = View.INVISIBLE
            } else {
                checkUid14443.visibility = View.INVISIBLE
            }
        } else if (rowView.id == rowMiFare14443.id) {
            // MiFare and NOC each clear UID 14443 when turned on but can both be on together.
            rdrPrmtrs!!.mi14443 = !rdrPrmtrs!!.mi14443!!
            if (rdrPrmtrs!!.mi14443!!) {
                checkMiFare14443.visibility = View.VISIBLE
                rdrPrmtrs!!.uid14443 = false
                checkUid14443.visibility = View.INVISIBLE
            } else {
                checkMiFare14443.visibility = View.INVISIBLE
            }
        } else if (rowView.id == rowNoc14443.id) {
            rdrPrmtrs!!.noc14443 = !rdrPrmtrs!!.noc14443!!
            if (rdrPrmtrs!!.noc14443!!) {
                checkNoc14443.visibility = View.VISIBLE
                rdrPrmtrs!!.uid14443 = false
                checkUid14443.visibility = View.INVISIBLE
            } else {
                checkNoc14443.visibility = View.INVISIBLE
            }
        } else if (rowView.id == rowUid15693.id) {
            rdrPrmtrs!!.uid15693 = !rdrPrmtrs!!.uid15693!!
            toggleVisible(checkUid15693)
        } else if (rowView.id == rowIClassUid40bit.id) {
            rdrPrmtrs!!.setiClsUID40b(rdrPrmtrs!!.getiClsUID40b())
            // The iClass 40-bit UID and Seos icons allow at most one shown: tapping either hides
            // the other first, then toggles itself, so tapping a shown one leaves both hidden.
            if (checkiClassSeos.isShown) {
                toggleVisible(checkiClassSeos)
            }
            toggleVisible(checkIClassUid40bit)
        } else if (rowView.id == rowiClassSeos.id) {
            if (checkIClassUid40bit.isShown) {
                toggleVisible(checkIClassUid40bit)
            }
            toggleVisible(checkiClassSeos)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Next and Save take the same path: copy the icon state into the flags, then try to
            // save.
            R.id.menuItemNext,
            R.id.menuItemSave -> {
                // isShown also needs every ancestor to be visible, so icons inside a section set
                // to GONE are written as false.
                if (rdrPrmtrs != null) {
                    rdrPrmtrs!!.proxConfHID = checkProxHID.isShown
                    rdrPrmtrs!!.proxConfGECASI = checkProxGECASI.isShown
                    rdrPrmtrs!!.proxConfGE4001 = checkProxGE4001.isShown
                    rdrPrmtrs!!.proxConfGE4002 = checkProxGE4002.isShown
                    rdrPrmtrs!!.proxConfAWID = checkProxAWID.isShown
                    rdrPrmtrs!!.uid14443 = checkUid14443.isShown
                    rdrPrmtrs!!.mi14443 = checkMiFare14443.isShown
                    rdrPrmtrs!!.noc14443 = checkNoc14443.isShown
                    rdrPrmtrs!!.uid15693 = checkUid15693.isShown
                    rdrPrmtrs!!.setiClsUID40b(checkIClassUid40bit.isShown)
                    rdrPrmtrs!!.setiClsSec(checkiClassSeos.isShown)
                }
                if (hasPermission) {
                    // A save needs a non-empty lock name in the config; config must be non-null
                    // here or !! throws.
                    if (!TextUtils.isEmpty(config!!.lockPrmtrs.name)) {
                        // Operators are not allowed to save when role based permissions are enabled.
                        var roleOk = true
                        // The Operator check applies only when the exception_roleBased_permission
                        // resource is true, and it compares the active account's role name
                        // ignoring case.
                        if (resources.getBoolean(R.bool.exception_roleBased_permission)) {
                            if (EngageApplication.getProfile()!!.activeAccount.roleName.equals("Operator", ignoreCase = true)) {
                                DialogUtility.showError(activity, BleException(resources.getString(R.string.permission_denied)))
                                roleOk = false
                            }
                        }
                        if (roleOk) {
                            (activity as BaseActivity).setProgress(getString(R.string.progress_saving))
                            DeviceSettingsController.getInstance().registerListeners(this, null, context)
                            updateDevice(config)
                        }
                    } else {
                        DialogUtility.showError(activity,
                                getString(R.string.ui_bleErrorLockConfig),
                                getString(R.string.ui_bleErrorName))
                    }
                } else {
                    DialogUtility.showError(mContext,
                            getString(R.string.generic_error), getString(R.string.ui_lockActionNotAllowed))
                }
            }
        }
        // The menu item is not consumed here; the result comes from the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        retainInstance = false
        // Without permission the rows are disabled so their clicks do not reach onClick; with
        // permission they are marked clickable.
        if (!hasPermission) {
            rowProxHID.isEnabled = false
            rowProxGECASI.isEnabled = false
            rowProxGE4001.isEnabled = false
            rowProxGE4002.isEnabled = false
            rowProxAWID.isEnabled = false
            rowUid14443.isEnabled = false
            rowMiFare14443.isEnabled = false
            rowNoc14443.isEnabled = false
            rowUid15693.isEnabled = false
            rowIClassUid40bit.isEnabled = false
        } else {
            rowProxHID.isClickable = true
            rowProxGECASI.isClickable = true
            rowProxGE4001.isClickable = true
            rowProxGE4002.isClickable = true
            rowProxAWID.isClickable = true
            rowUid14443.isClickable = true
            rowMiFare14443.isClickable = true
            rowNoc14443.isClickable = true
            rowUid15693.isClickable = true
            rowIClassUid40bit.isClickable = true
        }

        // Hide the proximity section when iClass HID is supported, otherwise hide the smart
        // (iClass) section. Nothing is hidden when the compatibility is unknown.
        when (DeviceSettingsController.getInstance().isIClassHIDSupported) {
            // The when has no else, so any other compatibility value leaves both sections visible.
            DeviceSettingsController.HIDCompatibility.SUPPORTED -> sectionProx.visibility = View.GONE
            DeviceSettingsController.HIDCompatibility.NOT_SUPPORTED, DeviceSettingsController.HIDCompatibility.UNAVAILABLE -> sectionSmartIClass.visibility = View.GONE
        }

        // Sets each icon from its flag and skips flags that are null. Displaying the screen can
        // itself change the GE flags, as shown below.
        if (rdrPrmtrs != null) {
            if (rdrPrmtrs!!.proxConfHID != null) {
                val proxConfHID = rdrPrmtrs!!.proxConfHID
                changeVisibility(checkProxHID, proxConfHID!!)
            }
            if (rdrPrmtrs!!.proxConfGECASI != null) {
                AlLog.d("GECASI state = %b ", rdrPrmtrs!!.proxConfGECASI)
                // With GECASI on, proxConfGE4001 must be non-null. The pair is normalised so
                // exactly one is set, with 4002 chosen whenever 4001 is false.
                if (rdrPrmtrs!!.proxConfGECASI!!) {
                    checkProxGECASI.visibility = View.VISIBLE
                    rowProxGE4001.visibility = View.VISIBLE
                    rowProxGE4002.visibility = View.VISIBLE
                    if (rdrPrmtrs!!.proxConfGE4001!!) {
                        checkProxGE4001.visibility = View.VISIBLE
                        rdrPrmtrs!!.proxConfGE4002 = false
                        checkProxGE4002.visibility = View.INVISIBLE
                    } else {
                        rdrPrmtrs!!.proxConfGE4002 = true
                        checkProxGE4001.visibility = View.INVISIBLE
                        checkProxGE4002.visibility = View.VISIBLE
                    }
                } else {
                    // With GECASI off, both GE flags are cleared and their rows and labels are
                    // removed from the layout.
                    checkProxGECASI.visibility = View.INVISIBLE
                    rdrPrmtrs!!.proxConfGE4001 = false
                    rdrPrmtrs!!.proxConfGE4002 = false
                    checkProxGE4001.visibility = View.INVISIBLE
                    checkProxGE4002.visibility = View.INVISIBLE
                    rowProxGE4001.visibility = View.GONE
                    rowProxGE4002.visibility = View.GONE
                    textProxGE4001.visibility = View.GONE
                    textProxGE4002.visibility = View.GONE
                }
            }
            if (rdrPrmtrs!!.proxConfAWID != null) {
                val proxConfAWID = rdrPrmtrs!!.proxConfAWID
                changeVisibility(checkProxAWID, proxConfAWID!!)
            }
            if (rdrPrmtrs!!.uid14443 != null) {
                val uid14443 = rdrPrmtrs!!.uid14443
                changeVisibility(checkUid14443, uid14443!!)
            }
            if (rdrPrmtrs!!.mi14443 != null) {
                val mi14443 = rdrPrmtrs!!.mi14443
                changeVisibility(checkMiFare14443, mi14443!!)
            }
            if (rdrPrmtrs!!.noc14443 != null) {
                val noc14443 = rdrPrmtrs!!.noc14443
                changeVisibility(checkNoc14443, noc14443!!)
            }
            if (rdrPrmtrs!!.uid15693 != null) {
                val uid15693 = rdrPrmtrs!!.uid15693
                changeVisibility(checkUid15693, uid15693!!)
            }
            if (rdrPrmtrs!!.getiClsUID40b() != null) {
                val iClsUID40b = rdrPrmtrs!!.getiClsUID40b()
                changeVisibility(checkIClassUid40bit, iClsUID40b!!)
            }
            if (rdrPrmtrs!!.getiClsSec() != null) {
                val iClsSec = rdrPrmtrs!!.getiClsSec()
                changeVisibility(checkiClassSeos, iClsSec!!)
            }
        }
        // Listeners are attached only after the icons are set, so the initial state is in place
        // before any click is handled.
        rowProxHID.setOnClickListener(this)
        rowProxGECASI.setOnClickListener(this)
        rowProxGE4001.setOnClickListener(this)
        rowProxGE4002.setOnClickListener(this)
        rowProxAWID.setOnClickListener(this)
        rowUid14443.setOnClickListener(this)
        rowMiFare14443.setOnClickListener(this)
        rowNoc14443.setOnClickListener(this)
        rowUid15693.setOnClickListener(this)
        rowIClassUid40bit.setOnClickListener(this)
        rowiClassSeos.setOnClickListener(this)
    }

    /**
     * Registers with the two-argument form while resumed; onPause removes all listeners, so
     * callbacks only arrive between the two.
     */
    override fun onResume() {
        super.onResume()
        DeviceSettingsController.getInstance().registerListeners(this, context)
    }

    override fun onPause() {
        super.onPause()
        DeviceSettingsController.getInstance().unregisterListeners()
    }

    /**
     * Picks the message from the adapter state: a lock-disconnected note when Bluetooth is on,
     * otherwise a longer prompt to turn Bluetooth on.
     */
    override fun onDisconnected() {
        val mAdapter = BluetoothAdapter.getDefaultAdapter()
        if (mAdapter.state == BluetoothAdapter.STATE_ON) {
            SnackbarUtility.showMessage(context, view, -1, getResources().getString(R.string.ui_lockDisconnected), Snackbar.LENGTH_SHORT)
            if (AlAccountSettings.isNonEngageManaged() || !AlAccountSettings.isNonEngageManaged()) {
                // In both branches, when hosted by ListDevicesActivity the fragment removes
                // listeners, marks the lock as disconnected and starts a fresh scan.
                if (activity is ListDevicesActivity) {
                    val listDevicesActivity = activity as ListDevicesActivity
                    DeviceSettingsController.getInstance().unregisterListeners()
                    listDevicesActivity.setDisconnectedFromLock()
                    listDevicesActivity.onRefreshScanSelected()
                }
            }
        } else {
            SnackbarUtility.showMessage(context, view, -1, getResources().getString(R.string.ui_errorTurnOnBluetoothToScan), Snackbar.LENGTH_LONG)
            if (AlAccountSettings.isNonEngageManaged() || !AlAccountSettings.isNonEngageManaged()) {
                if (activity is ListDevicesActivity) {
                    val listDevicesActivity = activity as ListDevicesActivity
                    DeviceSettingsController.getInstance().unregisterListeners()
                    listDevicesActivity.setDisconnectedFromLock()
                    listDevicesActivity.onRefreshScanSelected()
                }
            }
        }
    }

    companion object {

        /**
         * Builds a new fragment with no arguments on every access.
         */
        @JvmStatic
        val instance: LockBleReaderConfigFragment
            get() = LockBleReaderConfigFragment()

        /**
         * Uses INVISIBLE rather than GONE so a hidden check keeps its space and the row layout
         * does not shift.
         */
        private fun changeVisibility(view: ImageView, visible: Boolean) {
            if (visible) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.INVISIBLE
            }
        }

        /**
         * Decides by isShown, so an icon whose parent is hidden counts as not shown and is set to
         * VISIBLE.
         */
        private fun toggleVisible(view: ImageView) {
            if (view.isShown) {
                view.visibility = View.INVISIBLE
            } else {
                view.visibility = View.VISIBLE
            }
        }
    }

}
