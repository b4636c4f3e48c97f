/*
 * Lets a user view and edit a lock's advanced RSI parameters and write them back to the device.
 * The view model pushes each setting through its own subject. onViewCreated subscribes to those
 * subjects and fills the spinners, text fields and switches, while taps on number fields go back
 * to the view model. On Save, onOptionsItemSelected copies the widgets' state into the current BLE
 * device's rsiPrmtrs, using the view model's lookup lists, and hands both devices to saveSettings.
 * Save appears only for non-operator accounts after loadAdvancedSettings completes, and device
 * callbacks are registered only between onStart and onStop.
 */
package com.telmetia.stingray.device.ui

import android.widget.ArrayAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.R
import com.telmetia.stingray.common.presentation.BaseViewModel
import com.telmetia.stingray.common.ui.BaseMvvmFragment
import com.telmetia.stingray.common.utility.FragmentHandler
import com.telmetia.stingray.common.utility.Lists
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.databinding.FragmentLockAdvancedrsisettingsBinding
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import com.telmetia.stingray.device.presentation.LockAdvancedRsiSettingsViewModel
import com.telmetia.stingray.lookup.data.LookupUtil
import com.telmetia.stingray.user.utility.AlAccountSettings

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlin.jvm.JvmStatic

class LockAdvancedRsiSettingsFragment : BaseMvvmFragment(),
        DeviceSettingsController.DeviceConfigListener {

    /**
     * Built in onCreate and read with !! everywhere else, so viewModel() and every handler below
     * must run after onCreate.
     */
    private var viewModel: LockAdvancedRsiSettingsViewModel? = null
    /**
     * Gates the Save menu item. It stays false until loadAdvancedSettings completes and is reset
     * to false each time the view is created, so a rebuilt view hides Save until its settings load
     * again.
     */
    private var viewSetupComplete = false

    // Preferences
    private var relockMethod: Spinner? = null
    /**
     * These views, like relockMethod above, are set in onCreateView. Spinners hold the labels of a
     * lookup list in list order, so Save can turn selectedItemPosition back into an index of that
     * same list. Text views hold a label that Save maps back to a key by its text.
     */
    private var gatewayCommFailureMode: Spinner? = null
    private var firstDelay: TextView? = null
    private var subsequentDelay: TextView? = null
    private var retryTimes: TextView? = null
    private var cacheModeEnable: SwitchCompat? = null
    private var cacheModeContainer: LinearLayout? = null
    private var cacheMemoryBitsPerCard: TextView? = null
    private var cacheMode: Spinner? = null
    private var purgeUnused: SwitchCompat? = null
    private var ipbLedBlinkEnable: SwitchCompat? = null
    private var ipbOnlineConfig: Spinner? = null
    private var ipbOfflineConfig: Spinner? = null
    private var ipbLongPress: TextView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true)

    }

    /**
     * onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is built here, before onCreateView and onViewCreated, so it exists when
        // the subscriptions are made. requireContext works because onAttach has already run.
        super.onCreate(savedInstanceState)

        // Create ViewModel Here
        viewModel = LockAdvancedRsiSettingsViewModel(ResourceProvider(requireContext()),DeviceSettingsRepository(requireContext(),locationUtility))
    }

    /**
     * onCreateOptionsMenu
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        when {
            // Operators, and screens whose settings are still loading, get the empty menu. For
            // example, when loading completes, invalidateOptionsMenu calls this again, and a
            // non-operator now gets group_save_actions with Save.
            AlAccountSettings.isOperator() || !viewSetupComplete -> inflater.inflate(R.menu.general_empty_actions, menu)
            else -> inflater.inflate(R.menu.group_save_actions, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * onCreateView
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root itself. Only
        // the views are kept, not the binding, and each new view overwrites the fields.
        val binding = FragmentLockAdvancedrsisettingsBinding.inflate(inflater, container, false)

        // Save view components
        relockMethod = binding.editLockAdvancedRsiRelockMethod
        gatewayCommFailureMode = binding.editLockAdvancedRsiGwCommFailureMode
        firstDelay = binding.lockAdvancedRsiFirstDelay
        subsequentDelay = binding.lockAdvancedRsiSubsequentDelay
        retryTimes = binding.lockAdvancedRsiRetryTimes
        cacheModeEnable = binding.switchLockAdvancedRsiCacheModeEnable
        cacheModeContainer = binding.lockAdvancedRsiCacheModeContainer
        cacheMemoryBitsPerCard = binding.lockAdvancedRsiCacheMemoryBitsPerCard
        cacheMode = binding.editLockAdvancedRsiCacheMode
        purgeUnused = binding.lockAdvancedRsiPurgeUnused
        ipbLedBlinkEnable = binding.switchLockAdvancedRsiIpbLedBlink
        ipbOnlineConfig = binding.editAdvancedRsiOnLineCfg
        ipbOfflineConfig = binding.editAdvancedRsiOffLineCfg
        ipbLongPress = binding.advancedRsiLongPress

        return binding.root
    }

    override fun viewModel(): BaseViewModel {
        // Throws if called before onCreate has built the view model.
        return viewModel!!
    }

    /**
     * onConnected
     */
    override fun onConnected() {}

    /**
     * Empty: this screen takes no action on these DeviceConfigListener callbacks.
     */
    override fun onCalibrateDPS() {}
    /**
     * onDeviceConfigError
     */
    override fun onDeviceConfigError(e: Exception) {
    }

    /**
     * onDeviceSave
     */
    override fun onDeviceSave(saved: Boolean) {}

    override fun onRunDiagnostics() {}
    /**
     * onDisconnected
     */
    override fun onDisconnected() {
        // The view model reacts first, then this fragment's device listeners are dropped so no
        // more callbacks arrive. Only when hosted by ListDevicesActivity does the lock get marked
        // disconnected and a fresh scan start.
        viewModel!!.onDisconnected()
        DeviceSettingsController.getInstance().unregisterListeners()

        if (activity is ListDevicesActivity) {
            val listDevicesActivity = activity as ListDevicesActivity
            listDevicesActivity.setDisconnectedFromLock()
            listDevicesActivity.onRefreshScanSelected()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuItemSave -> {
                // Save button pressed
                val bleDevice = DeviceSettingsController.getInstance().currBleDevice
                // Both devices come from the shared DeviceSettingsController singleton, the same
                // ones passed to loadAdvancedSettings in onViewCreated.
                val orcaDevice = DeviceSettingsController.getInstance().currWebDevice
                // rsiPrmtrs is changed in place. The edits reach the device only through
                // bleDevice, which is passed to saveSettings below.
                val rsiPrmtrs = bleDevice.config.rsiPrmtrs

                // Each lookup list is the one that filled its spinner, so selectedItemPosition
                // indexes it directly. For example, with the list [A, B, C] and the second label
                // chosen, position 1 gives B and B's key is stored. A null or empty list leaves
                // the current value untouched.
                val relockMethodList: List<LookupModel>? = viewModel!!.getRelockMethodValues()
                if (!Lists.isNullOrEmpty(relockMethodList)) {
                    // Update current setting
                    val model = when (relockMethodList) {
                        null -> null
                        else -> relockMethodList[relockMethod!!.selectedItemPosition]
                    }
                    rsiPrmtrs.relockMethod = model!!.key
                }

                val gatewayCommFailureModeList = viewModel!!.getGatewayCommFailureModeValues()
                if (!Lists.isNullOrEmpty(gatewayCommFailureModeList)) {
                    val model = when (gatewayCommFailureModeList) {
                        null -> null
                        else -> gatewayCommFailureModeList[gatewayCommFailureMode!!.selectedItemPosition]
                    }
                    rsiPrmtrs.commFailureMode = model!!.key
                }
                // Number fields show a display label, not the raw value. getLookUpModelKey finds
                // the key whose entry matches the text, and toIntOrNull parses it. For example, a
                // label whose entry has key "30" stores 30, while a key such as "abc", or no match
                // at all, stores null.
                val firstDelay = this.firstDelay!!.text.toString()
                val firstdelayList = viewModel!!.getFirstDelayValues()
                if (!(firstdelayList == null || firstdelayList!!.isEmpty())) {
                    rsiPrmtrs.firstDelay = LookupUtil.getLookUpModelKey(firstdelayList, firstDelay)?.toIntOrNull()
                }
                val subsequentDelay = this.subsequentDelay!!.text.toString()
                val subsequentDelayList = viewModel!!.getSubsequentDelayValues()
                if (!(subsequentDelayList == null || subsequentDelayList!!.isEmpty())) {
                    rsiPrmtrs.subsequentDelay =
                            LookupUtil.getLookUpModelKey(subsequentDelayList, subsequentDelay)?.toIntOrNull()
                }
                val retryTimes = this.retryTimes!!.text.toString()
                val retryTimesList = viewModel!!.getRetryTimesValues()
                if (!(retryTimesList == null || retryTimesList!!.isEmpty())) {
                    rsiPrmtrs.retryTimes = LookupUtil.getLookUpModelKey(retryTimesList, retryTimes)?.toIntOrNull()
                }
                val cacheMemoryBitsPerCard = this.cacheMemoryBitsPerCard!!.text.toString()
                // Read as a property rather than through a getter, but used the same way as the
                // delay lists above.
                val cacheMemoryBitsPerCardList = viewModel!!.cacheMemeroyBitsPerCardValues
                if (!(cacheMemoryBitsPerCardList == null || cacheMemoryBitsPerCardList!!.isEmpty())) {
                    rsiPrmtrs.cacheMemoryBitsPerCard = LookupUtil.getLookUpModelKey(
                            cacheMemoryBitsPerCardList, cacheMemoryBitsPerCard
                    )?.toIntOrNull()
                }

                // Unlike the text fields, spinner keys are stored as they are, without
                // toIntOrNull.
                val cacheModeList = viewModel!!.getCacheModeValues()
                if (!(cacheModeList == null || cacheModeList!!.isEmpty())) {
                    rsiPrmtrs.cacheMode =
                            cacheModeList!![this.cacheMode!!.selectedItemPosition].key
                }

                // Update IPB config data if supported
                if (orcaDevice.model.equals("ndeb", true) || orcaDevice.deviceType == DeviceType.MARLIN && !DeviceSettingsController.getInstance()
                                .isLems(bleDevice.config.lockPrmtrs.model)) {
                    // This block runs when the web device model is "ndeb" in any letter case, or
                    // when the device is MARLIN and isLems is false for the lock's model. Because
                    // && binds tighter than ||, an ndeb model enters even where isLems would be
                    // true. Otherwise the IPB fields keep the values they already had.
                    val ipbOnlineConfig = viewModel!!.getIpbOnlineCfgValues()
                    if (!(ipbOnlineConfig == null || ipbOnlineConfig!!.isEmpty())) {
                        rsiPrmtrs.ipbOnlineCfgEnable =
                                ipbOnlineConfig!![this.ipbOnlineConfig!!.selectedItemPosition].key
                    }
                    val ipbOfflineConfig = viewModel!!.getIpbOfflineCfgValues()
                    if (!(ipbOfflineConfig == null || ipbOfflineConfig!!.isEmpty())) {
                        rsiPrmtrs.ipbOfflineCfgEnable =
                                ipbOfflineConfig!![this.ipbOfflineConfig!!.selectedItemPosition].key
                    }
                    val ipbLongPress = this.ipbLongPress!!.text.toString()
                    val ipbLongPressList = viewModel!!.getIpbLongPressValues()
                    if (ipbLongPressList != null && !ipbLongPressList!!.isEmpty()) {
                        rsiPrmtrs.ipbLongPress =
                                LookupUtil.getLookUpModelKey(ipbLongPressList, ipbLongPress)?.toIntOrNull()
                    }
                    // Written straight from the switch whenever this block runs, with no lookup
                    // list involved.
                    rsiPrmtrs.ipbLedBlink = ipbLedBlinkEnable!!.isChecked
                }

                // Always written, whatever the device type. cacheModeEnable, by contrast, is not
                // read here: its state reaches the view model only through its change listener.
                rsiPrmtrs.purgeUnused = purgeUnused!!.isChecked

                // Success needs no UI step here, and a failed save is passed to showError. The
                // subscription is held in compositeDisposable with the view subscriptions.
                compositeDisposable.add(
                        viewModel!!.saveSettings(bleDevice, orcaDevice)
                                .subscribe(
                                        { },
                                        { error ->
                                            showError(error)
                                        }
                                )
                )
            }
        }
        // The superclass result is returned for every item, Save included.
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Listeners are registered each time the fragment becomes visible, after the view
        // subscriptions in onViewCreated are in place.
        DeviceSettingsController.getInstance().registerListeners(this, requireContext())
    }

    override fun onStop() {
        // This pairs with registerListeners in onStart, so device callbacks stop once the
        // fragment is no longer visible.
        DeviceSettingsController.getInstance().unregisterListeners()
        super.onStop()
    }

    /**
     * onViewCreated
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reset before loading starts, so this new view does not show Save while it is still being
        // filled.
        viewSetupComplete = false
        // Each list subject first sets the widget's status through updateViewStatus, then, when a
        // value is present, rebuilds the spinner adapter from it. The matching selection subject
        // sets the chosen item separately. observeOn moves all of this UI work to the main thread.
        compositeDisposable.add(viewModel!!.relockMethodSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { settingViewModel ->
                    updateViewStatus(relockMethod, settingViewModel)
                    val map = settingViewModel.value
                    map.ifPresent { values ->
                        // Configure view - the view adapter list
                        configureSpinnerAdapter(relockMethod, values)
                    }
                })

        // The selection has its own subject, so the view model can set a position apart from the
        // list.
        compositeDisposable.add(viewModel!!.relockMethodSelectionSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { settingViewModel ->
                    updateSpinnerSelection(relockMethod, settingViewModel)
                })

        compositeDisposable.add(viewModel!!.gatewayCommFailureModeSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { settingViewModel ->
                    updateViewStatus(gatewayCommFailureMode, settingViewModel)
                    val map = settingViewModel.value
                    map.ifPresent { values ->
                        // Configure view - the view adapter list
                        configureSpinnerAdapter(gatewayCommFailureMode, values)
                    }
                })

        compositeDisposable.add(viewModel!!.gatewayCommFailureModeSelectionSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { settingViewModel ->
                    updateSpinnerSelection(gatewayCommFailureMode, settingViewModel)
                })

        // Text fields show the label the view model sends, and Save later maps that label back to
        // a key.
        compositeDisposable.add(viewModel!!.firstDelaySubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { settingViewModel ->
                    updateTextView(firstDelay, settingViewModel)
                })

        compositeDisposable.add(viewModel!!.subsequentDelaySubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { settingViewModel ->
                    updateTextView(subsequentDelay, settingViewModel)
                })
        compositeDisposable.add(viewModel!!.retryTimesSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { settingViewModel ->
                    updateTextView(retryTimes, settingViewModel)
                })
        // The switch shows the state the view model sends, and user toggles go back through the
        // listener set further down.
        compositeDisposable.add(viewModel!!.cacheModeEnableSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { settingViewModel ->
                    updateSwitch(cacheModeEnable, settingViewModel)
                })
        // Only the container's status changes here; it has no adapter or value of its own.
        compositeDisposable.add(viewModel!!.cacheModeContainerSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { settingViewModel ->
                    updateViewStatus(cacheModeContainer, settingViewModel)
                })
        compositeDisposable.add(viewModel!!.cacheMemoryBitsPerCardSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { settingViewModel ->
                    updateTextView(cacheMemoryBitsPerCard, settingViewModel)
                })
        compositeDisposable.add(viewModel!!.cacheModeSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { settingViewModel ->
                    updateViewStatus(cacheMode, settingViewModel)
                    val map = settingViewModel.value
                    map.ifPresent { values ->
                        // Configure view - the view adapter list
                        configureSpinnerAdapter(cacheMode, values)
                    }
                })
        compositeDisposable.add(viewModel!!.cacheModeSelectionSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { settingViewModel ->
                    updateSpinnerSelection(cacheMode, settingViewModel)
                })
        compositeDisposable.add(viewModel!!.purgeUnusedSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { settingViewModel ->
                    updateSwitch(purgeUnused, settingViewModel)
                })
        // Makes the view with the given tag, found under this fragment's root, visible. The view
        // null check skips emissions that arrive while no view exists, when requireView would
        // throw.
        compositeDisposable.add(viewModel!!.showViewWithTag
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { tag ->
                    if (this.view != null && requireView().findViewWithTag<View>(tag) != null) {
                        requireView().findViewWithTag<View>(tag).visibility = View.VISIBLE
                    }
                })
        // This is the one subscription without observeOn, so the dialog is shown on the thread
        // that emits. The activity check skips emissions while detached, and present values are
        // shown through parentFragmentManager with no tag.
        compositeDisposable.add(viewModel!!.numberPickerDialogFragmentPublishSubject
                .subscribe { settingViewModel ->
                    if (activity != null) {
                        val map = settingViewModel.value
                        map.ifPresent { viewItem ->
                            viewItem.show(parentFragmentManager, null)
                        }
                    }
                })

        // The IPB widgets are filled here for every device, even though Save writes them back only
        // for the device types checked there.
        compositeDisposable.add(viewModel!!.ipbLedBlinkEnableSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { settingViewModel ->
                    updateSwitch(ipbLedBlinkEnable, settingViewModel)
                })

        compositeDisposable.add(viewModel!!.ipbOnlineConfigSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { settingViewModel ->
                    updateViewStatus(ipbOnlineConfig, settingViewModel)
                    val map = settingViewModel.value
                    map.ifPresent { values ->
                        // Configure view - the view adapter list
                        configureSpinnerAdapter(ipbOnlineConfig, values)
                    }
                })

        compositeDisposable.add(viewModel!!.ipbOnlineConfigSelectionSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { settingViewModel ->
                    updateSpinnerSelection(ipbOnlineConfig, settingViewModel)
                })

        compositeDisposable.add(viewModel!!.ipbOfflineConfigSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { settingViewModel ->
                    updateViewStatus(ipbOfflineConfig, settingViewModel)
                    val map = settingViewModel.value
                    map.ifPresent { values ->
                        // Configure view - the view adapter list
                        configureSpinnerAdapter(ipbOfflineConfig, values)
                    }
                })

        compositeDisposable.add(viewModel!!.ipbOfflineConfigSelectionSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { settingViewModel ->
                    updateSpinnerSelection(ipbOfflineConfig, settingViewModel)
                })

        compositeDisposable.add(viewModel!!.ipbLongPressSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { settingViewModel ->
                    updateTextView(ipbLongPress, settingViewModel)
                })

        // Assign click listeners
        firstDelay!!.setOnClickListener {
            // Each tap passes the label shown now, so the view model knows the current value.
            viewModel!!.onFirstDelayClicked(firstDelay!!.text.toString())
        }

        subsequentDelay!!.setOnClickListener {
            viewModel!!.onSubsequentDelayClicked(subsequentDelay!!.text.toString())
        }

        retryTimes!!.setOnClickListener {
            viewModel!!.onRetryTimesClicked(retryTimes!!.text.toString())
        }
        // Same pattern as the delay fields, and it matches the label lookup Save does for this
        // field.
        cacheMemoryBitsPerCard!!.setOnClickListener {
            viewModel!!.onCacheMemoryBitsPerCardClicked(cacheMemoryBitsPerCard!!.text.toString())
        }
        // Any toggle, including one back to the original state, goes to the view model.
        cacheModeEnable!!.setOnCheckedChangeListener { _, isChecked ->
            viewModel!!.onCacheModeChanged(DeviceSettingsController.getInstance().currBleDevice, isChecked)
        }

        // The IPB long-press field follows the same tap-to-edit pattern as the delay fields.
        ipbLongPress!!.setOnClickListener {
            viewModel!!.onIpbLongPressClicked(ipbLongPress!!.text.toString())
        }

        // If loading fails, the error is shown and doOnComplete never runs, so
        // viewSetupComplete stays false and Save is never shown.
        compositeDisposable
                .add(viewModel!!
                        .loadAdvancedSettings(
                                DeviceSettingsController.getInstance().currWebDevice,
                                DeviceSettingsController.getInstance().currBleDevice
                        )
                        .doOnComplete {
                            // Runs only when loading completes without error, just before the
                            // empty onComplete handler.
                            viewSetupComplete = true
                            // Makes the activity call onCreateOptionsMenu again, which can now
                            // show Save.
                            activity!!.invalidateOptionsMenu()
                        }
                        .subscribe(
                                {  },
                                { error ->
                                    showError(error)
                                }
                        )
                )

        // Registration happens in onStart, after all subscriptions are in place. It is undone in
        // onStop and onDisconnected.
    }


    /**
     * Fills a spinner with the labels of a lookup list, in its order.
     */
    private fun configureSpinnerAdapter(spinner: Spinner?, values: List<LookupModel>) {
        // The adapter items are the values' display strings in list order, so position i maps to
        // values[i]. Save relies on this when it indexes the lookup lists by selectedItemPosition.
        spinner?.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, values.map { it.value })
    }

    companion object {

        @JvmStatic
        fun newInstance(handler: FragmentHandler?): LockAdvancedRsiSettingsFragment {
            val fragment = LockAdvancedRsiSettingsFragment()
            // The handler is set on the new instance directly rather than passed through fragment
            // arguments.
            fragment.fragmentHandler = handler
            return fragment
        }
    }
}
