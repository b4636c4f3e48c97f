/*
 * Shows which credential types a lock's reader accepts, as check marks and rows in prox, 14443,
 * 15693 and iClass groups, and saves the chosen set back to the lock. onCreate builds the view
 * model for the controller's current web device, and onCreateView binds the views. onViewCreated
 * subscribes each view to a view-model subject before it starts the load, so loaded values land on
 * views that are already wired. Row taps go to the view model, and the save menu item reads the
 * check marks' on-screen state into both the BLE device config and the web device. Controller
 * callbacks are registered in onStart and dropped in onStop or on disconnect, and the menu group
 * depends on the last value of the permission subject.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.R
import com.telmetia.stingray.common.presentation.BaseViewModel
import com.telmetia.stingray.common.presentation.ViewModelProvider
import com.telmetia.stingray.common.ui.BaseMvvmFragment
import com.telmetia.stingray.common.utility.FragmentHandler
import com.telmetia.stingray.databinding.LockCredentialFragmentBinding
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import com.telmetia.stingray.device.domain.PermissionController
import com.telmetia.stingray.device.presentation.LockReaderSettingsViewModel

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlin.jvm.JvmStatic

import org.koin.android.ext.android.inject

class NewLockReaderSettingsFragment : BaseMvvmFragment(), DeviceSettingsController.DeviceConfigListener {

    /**
     * Last value pushed by hasPermissionSubject, read by onCreateOptionsMenu; it stays false until
     * the subject emits, so the first menu built uses the empty action group.
     */
    var hasPermission = false
    /**
     * Check marks bound in onCreateView; their visibility is the selection state that both the row
     * taps and the save item read. Being lateinit, reading them before onCreateView throws.
     */
    lateinit var checkIClassUid40bit: ImageView
    lateinit var checkNoc14443: ImageView
    lateinit var checkiClassSeos: ImageView
    lateinit var checkMiFare14443: ImageView
    lateinit var checkProxAWID: ImageView
    lateinit var checkProxGE4001: ImageView
    lateinit var checkProxGE4002: ImageView
    lateinit var checkProxGECASI: ImageView
    lateinit var checkProxHID: ImageView
    lateinit var checkUid14443: ImageView

    /**
     * Bound to the view named for the smart CSN 15693 entry, and saved through the Uid15693
     * setters on both devices.
     */
    lateinit var checkUid15693: ImageView
    /**
     * Set through newInstance; a fragment built any other way gets its own in onCreate.
     */
    var deviceSettingsRepository: DeviceSettingsRepository? = null

    /**
     * Set in onCreateView from the fragment's own layoutInflater, not the inflater argument, with
     * no parent passed.
     */
    lateinit var binding: LockCredentialFragmentBinding
    /**
     * Set once in onCreate; every !! use below assumes onCreate has already run, and none of this
     * class's code clears it.
     */
    var readerSettingsViewModel: LockReaderSettingsViewModel? = null
    /**
     * Row containers that take the taps for their check mark; each row's status is also driven by
     * its own view-model subject in onViewCreated.
     */
    lateinit var rowIClassUid40bit: LinearLayout
    lateinit var rowNoc14443: LinearLayout
    lateinit var rowiClassSeos: LinearLayout
    lateinit var rowMiFare14443: LinearLayout
    lateinit var rowProxAWID: LinearLayout
    lateinit var rowProxGE4001: LinearLayout
    lateinit var rowProxGE4002: LinearLayout
    lateinit var rowProxGECASI: LinearLayout
    lateinit var rowProxHID: LinearLayout

    lateinit var rowUid14443: LinearLayout
    lateinit var rowUid15693: LinearLayout
    /**
     * Group containers bound in onCreateView; sectionProx follows sectionProxSubject.
     */
    lateinit var sectionProx: LinearLayout
    lateinit var sectionSmartIClass: LinearLayout
    /**
     * Koin's inject() resolves this lazily on first access, not when the fragment is constructed.
     */
    val permissionController: PermissionController by inject()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Without this the framework does not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment, and the save item never appears.
        setHasOptionsMenu(true)
    }

    /**
     * DeviceConfigListener callbacks that this screen does not act on are left empty, here and for
     * onConnected and onRunDiagnostics.
     */
    override fun onCalibrateDPS() {
    }

    override fun onConnected() {
    }

    /**
     * Runs before onCreateView and onViewCreated, which both depend on the view model made here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads the controller singleton's current web device at creation time, so that singleton
        // must already hold the lock being configured; the view model is not rebuilt if the
        // current device changes later.
        readerSettingsViewModel = ViewModelProvider.getLockReaderSettingsViewModel(
            DeviceSettingsController.getInstance().currWebDevice,
            // a fragment the framework makes again has no repository from newInstance
            deviceSettingsRepository ?: DeviceSettingsRepository(requireContext(), locationUtility)
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Example: before the permission subject emits, hasPermission is false and
        // group_empty_actions is inflated; after it emits true, the invalidateOptionsMenu call in
        // onViewCreated makes the framework call this again and group_save_actions is inflated
        // instead.
        if (hasPermission) {
            inflater.inflate(R.menu.group_save_actions, menu)
        } else {
            inflater.inflate(R.menu.group_empty_actions, menu)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = LockCredentialFragmentBinding.inflate(layoutInflater)

        // Each check and row is copied from the binding into a field so the subscriptions, click
        // handlers and save code can reach them; the groups follow the prox, 14443 and
        // 15693/iClass sections.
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
        binding.textHID
        binding.textGECASI
        binding.textAWID
        binding.textProxGE4001
        binding.textProxGE4002
        binding.textIClassSeos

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
     * Load errors reach the user through the loadReaderSettings subscription in onViewCreated, not
     * through this callback.
     */
    override fun onDeviceConfigError(e: Exception) {
    }

    /**
     * The save outcome is handled by the saveSettings subscription in onOptionsItemSelected, not
     * here.
     */
    override fun onDeviceSave(saved: Boolean) {
    }

    override fun onDisconnected() {
        // The view model is told first; after that, controller callbacks are stopped so no further
        // listener calls arrive for a lock that is gone.
        readerSettingsViewModel!!.onDisconnected()

        val deviceSettingsController = DeviceSettingsController.getInstance()
        deviceSettingsController.unregisterListeners()

        // Only a ListDevicesActivity host is marked as disconnected from the lock and asked to
        // refresh its scan; in any other host only the steps above run.
        if (activity is ListDevicesActivity) {
            val listDevicesActivity = activity as ListDevicesActivity
            val devicesController = DeviceSettingsController.getInstance()
            devicesController.unregisterListeners()
            listDevicesActivity.setDisconnectedFromLock()
            listDevicesActivity.onRefreshScanSelected()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the save item is handled; every item, including save, still goes on to super, and
        // its result is returned.
        when (item.itemId) {
            R.id.menuItemSave -> {
                // Both devices are taken from the controller singleton at tap time, so they must
                // still be the lock this screen loaded.
                val mysDevice: AlBleDevice = DeviceSettingsController.getInstance().currBleDevice
                val webDevice: AlWebDevice = DeviceSettingsController.getInstance().currWebDevice

                // The BLE side is written through the reader-parameter object of the device's
                // config, one setter per credential type.
                val readerParameters = mysDevice.config.rdrPrmtrs

                // isShown is true only while the check is attached and it and every ancestor are
                // VISIBLE, so a check inside a hidden row or section is saved as false even when
                // its own visibility is VISIBLE. The row taps test visibility alone.
                readerParameters.setProxConfHID(checkProxHID.isShown)
                readerParameters.setProxConfGECASI(checkProxGECASI.isShown)
                readerParameters.setProxConfGE4001(checkProxGE4001.isShown)
                readerParameters.setProxConfGE4002(checkProxGE4002.isShown)
                readerParameters.setProxConfAWID(checkProxAWID.isShown)

                readerParameters.setUid14443(checkUid14443.isShown)
                readerParameters.setMi14443(checkMiFare14443.isShown)
                readerParameters.setNoc14443(checkNoc14443.isShown)

                readerParameters.setUid15693(checkUid15693.isShown)
                readerParameters.setiClsUID40b(checkIClassUid40bit.isShown)
                readerParameters.setiClsSec(checkiClassSeos.isShown)

                // The same eleven flags go to the web device, so the BLE config and the web record
                // are written from one reading of the screen.
                webDevice.setProxConfHID(checkProxHID.isShown)
                webDevice.setProxGECASI(checkProxGECASI.isShown)
                webDevice.setProxConfGE4001(checkProxGE4001.isShown)
                webDevice.setProxConfGE4002(checkProxGE4002.isShown)
                webDevice.setProxConfAWID(checkProxAWID.isShown)

                webDevice.setUid14443(checkUid14443.isShown)
                webDevice.setMi14443(checkMiFare14443.isShown)
                webDevice.setNoc14443(checkNoc14443.isShown)

                webDevice.setUid15693(checkUid15693.isShown)
                webDevice.setiClsUID40b(checkIClassUid40bit.isShown)
                webDevice.setiClsSec(checkiClassSeos.isShown)

                // On success nothing happens here; on error the options menu is invalidated and
                // built again from hasPermission.
                compositeDisposable.add(
                    readerSettingsViewModel!!.saveSettings(mysDevice, webDevice)
                        .subscribe(
                            { },
                            { activity?.invalidateOptionsMenu() }
                        )
                )
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onRunDiagnostics() {

    }

    /**
     * Stops controller callbacks once the fragment is no longer visible. They are registered again
     * in onStart.
     */
    override fun onStop() {
        DeviceSettingsController.getInstance().unregisterListeners()
        super.onStop()
    }

    /**
     * Registered each time the screen starts, after all subscriptions and click handlers in
     * onViewCreated are in place. It is paired with unregisterListeners in onStop and
     * onDisconnected.
     */
    override fun onStart() {
        super.onStart()
        // Passing this makes the fragment the controller's DeviceConfigListener, so onDisconnected
        // and the other callbacks reach it only between onStart and onStop.
        DeviceSettingsController.getInstance().registerListeners(this, requireContext())
    }

    override fun onViewCreated(
        view: View?,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Every subscription below puts its emissions on the main thread with observeOn before
        // updateViewStatus touches a view, whatever thread the subject emits on; each is added to
        // compositeDisposable.
        compositeDisposable.add(
            readerSettingsViewModel!!.sectionProxSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(sectionProx, setting) }
        )

        // Each credential type has two subjects, one for its check mark and one for its row, and
        // the two are subscribed one after the other.
        compositeDisposable.add(
            readerSettingsViewModel!!.checkProxHIDSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(checkProxHID, setting) }
        )
        compositeDisposable.add(
            readerSettingsViewModel!!.rowProxHIDSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(rowProxHID, setting) }
        )

        compositeDisposable.add(
            readerSettingsViewModel!!.checkProxGESCASISubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(checkProxGECASI, setting) }
        )
        compositeDisposable.add(
            readerSettingsViewModel!!.rowProxGECASISubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(rowProxGECASI, setting) }
        )

        compositeDisposable.add(
            readerSettingsViewModel!!.checkProxGE4001Subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(checkProxGE4001, setting) }
        )
        compositeDisposable.add(
            readerSettingsViewModel!!.rowProxGE4001Subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(rowProxGE4001, setting) }
        )

        compositeDisposable.add(
            readerSettingsViewModel!!.checkProxGE4002Subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(checkProxGE4002, setting) }
        )
        compositeDisposable.add(
            readerSettingsViewModel!!.rowProxGE4002Subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(rowProxGE4002, setting) }
        )

        compositeDisposable.add(
            readerSettingsViewModel!!.checkProxAWIDSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(checkProxAWID, setting) }
        )
        compositeDisposable.add(
            readerSettingsViewModel!!.rowProxAWIDSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(rowProxAWID, setting) }
        )

        // 14443

        compositeDisposable.add(
            readerSettingsViewModel!!.checkUid14443Subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(checkUid14443, setting) }
        )
        compositeDisposable.add(
            readerSettingsViewModel!!.rowUid14443Subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(rowUid14443, setting) }
        )

        compositeDisposable.add(
            readerSettingsViewModel!!.checkMiFare14443Subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(checkMiFare14443, setting) }
        )
        compositeDisposable.add(
            readerSettingsViewModel!!.rowMiFare14443Subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(rowMiFare14443, setting) }
        )

        compositeDisposable.add(
            readerSettingsViewModel!!.checkNoc14443Subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(checkNoc14443, setting) }
        )
        compositeDisposable.add(
            readerSettingsViewModel!!.rowNoc14443Subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(rowNoc14443, setting) }
        )

        // 15693

        compositeDisposable.add(
            readerSettingsViewModel!!.checkUid15693Subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(checkUid15693, setting) }
        )
        compositeDisposable.add(
            readerSettingsViewModel!!.rowUid15693Subject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(rowUid15693, setting) }
        )

        compositeDisposable.add(
            readerSettingsViewModel!!.checkIClassUid40bitSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(checkIClassUid40bit, setting) }
        )
        compositeDisposable.add(
            readerSettingsViewModel!!.rowIClassUid40bitSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(rowIClassUid40bit, setting) }
        )

        compositeDisposable.add(
            readerSettingsViewModel!!.checkIClassSEOSSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(checkiClassSeos, setting) }
        )
        // The Seos row follows sectionSEOSSubject rather than a row subject of its own.
        compositeDisposable.add(
            readerSettingsViewModel!!.sectionSEOSSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { setting: SettingViewModel<*> -> updateViewStatus(rowiClassSeos, setting) }
        )

        // Sets hasPermission before invalidating the menu, so the onCreateOptionsMenu call that
        // follows sees the new value.
        compositeDisposable.add(
            readerSettingsViewModel!!.hasPermissionSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { permitted ->
                    hasPermission = permitted
                    // activity is null when the fragment is detached, and then the menu is left as
                    // it is.
                    activity?.invalidateOptionsMenu()
                }
        )

        // A tap flips the row's check mark (shown means selected).
        rowProxHID.setOnClickListener { v: View? ->
            readerSettingsViewModel!!.toggleVisibility(readerSettingsViewModel!!.checkProxHIDSubject, checkProxHID.visibility == View.VISIBLE)
        }
        // Some rows call toggleVisibility with their check subject, others a named click method on
        // the view model; both are given whether the check is VISIBLE right now. Example: tapping
        // the HID row while its check is visible passes checkProxHIDSubject and true.
        rowProxGECASI.setOnClickListener { v: View? ->
            readerSettingsViewModel!!.onProxGECASIClicked(checkProxGECASI.visibility == View.VISIBLE)
        }
        rowProxGE4001.setOnClickListener { v: View? ->
            readerSettingsViewModel!!.onProxGE4001Clicked(checkProxGE4001.visibility == View.VISIBLE)
        }
        rowProxGE4002.setOnClickListener { v: View? ->
            readerSettingsViewModel!!.onProxGE4002Clicked(checkProxGE4002.visibility == View.VISIBLE)
        }
        rowProxAWID.setOnClickListener { v: View? ->
            readerSettingsViewModel!!.toggleVisibility(readerSettingsViewModel!!.checkProxAWIDSubject, checkProxAWID.visibility == View.VISIBLE)
        }
        rowUid14443.setOnClickListener { v: View? ->
            readerSettingsViewModel!!.onUid1443Clicked(checkUid14443.visibility == View.VISIBLE)
        }
        rowMiFare14443.setOnClickListener { v: View? ->
            readerSettingsViewModel!!.onMiFare14443Clicked(checkMiFare14443.visibility == View.VISIBLE)
        }
        rowNoc14443.setOnClickListener { v: View? ->
            readerSettingsViewModel!!.onNoc14443Clicked(checkNoc14443.visibility == View.VISIBLE)
        }
        rowUid15693.setOnClickListener { v: View? ->
            readerSettingsViewModel!!.toggleVisibility(readerSettingsViewModel!!.checkUid15693Subject, checkUid15693.visibility == View.VISIBLE)
        }
        rowIClassUid40bit.setOnClickListener { v: View? ->
            readerSettingsViewModel!!.toggleVisibility(readerSettingsViewModel!!.checkIClassUid40bitSubject, checkIClassUid40bit.visibility == View.VISIBLE)
        }
        rowiClassSeos.setOnClickListener { v: View? ->
            readerSettingsViewModel!!.toggleVisibility(readerSettingsViewModel!!.checkIClassSEOSSubject, checkiClassSeos.visibility == View.VISIBLE)
        }

        // Started only after every subject above has a subscriber, so any value it pushes through
        // them reaches the views. A load error is shown to the user.
        compositeDisposable.add(
            readerSettingsViewModel!!.loadReaderSettings(
                DeviceSettingsController.getInstance().currWebDevice
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { error -> showError(error) })
        )
    }

    /**
     * Throws if called before onCreate has set readerSettingsViewModel.
     */
    override fun viewModel(): BaseViewModel {
        return readerSettingsViewModel!!
    }

    companion object {
        /**
         * The way to create this fragment with the caller's handler and repository; without a
         * repository, onCreate makes its own.
         */
        @JvmStatic
        fun newInstance(
            fragmentHandler: FragmentHandler?,
            deviceSettingsRepository: DeviceSettingsRepository?
        ): NewLockReaderSettingsFragment {
            // Built with the no-argument constructor, which the framework also uses when it
            // recreates the fragment; in that case the fields set below stay null.
            val settingsFragment = NewLockReaderSettingsFragment()
            settingsFragment.fragmentHandler = fragmentHandler
            settingsFragment.deviceSettingsRepository = deviceSettingsRepository
            return settingsFragment
        }
    }
}
