/*
 * Drives the advanced RSI settings screen of a connected lock. It picks which setting views are
 * shown, builds the option lists for each picker, and pushes the lock's current values into RxJava
 * subjects that a view observes. loadAdvancedSettings must run first, because it fills the option
 * lists that the click handlers and picker callbacks read. Click handlers build number picker
 * dialogs and hand them out through a subject, and each picker callback writes the chosen value
 * back to the matching subject. onCacheModeChanged edits the lock's RSI parameters in place, and
 * saveSettings sends both devices to the repository and, on success, stores the returned pair in
 * DeviceSettingsController.
 */
package com.telmetia.stingray.device.presentation

import androidx.core.util.Pair
import androidx.fragment.app.DialogFragment
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.R
import com.telmetia.stingray.common.presentation.BaseViewModel
import com.telmetia.stingray.common.presentation.SettingViewModel
import com.telmetia.stingray.common.ui.NewNumberPickerDialogFragment
import com.telmetia.stingray.common.utility.BluetoothUtility
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.device.devicedetails.DeviceDetailFragment
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import com.telmetia.stingray.device.exceptions.DeviceSettingsRepositoryError
import com.telmetia.stingray.lookup.data.LookupUtil
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.telmetia.webtransport.exception.WebException
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import java.util.Locale

/**
 * Devices come in as method arguments and results go out through subjects. Every subject here is a
 * PublishSubject, which replays nothing, so a view that subscribes after loadAdvancedSettings has
 * emitted never sees those values.
 */
class LockAdvancedRsiSettingsViewModel(
    private val resourceProvider: ResourceProvider,
    private val deviceSettingsRepository: DeviceSettingsRepository
) : BaseViewModel() {

    /**
     * Each dropdown setting uses a pair of subjects: this one carries the full option list, and
     * the matching selection subject carries the list index to select, or a disable signal for
     * operators.
     */
    val relockMethodSubject: PublishSubject<SettingViewModel<List<LookupModel>>> = PublishSubject.create()
    val relockMethodSelectionSubject: PublishSubject<SettingViewModel<Int>> = PublishSubject.create()
    /**
     * Like the other option lists, this stays null until loadAdvancedSettings fills it; the
     * setters below can replace it, but the next load builds a new list and overwrites it again.
     */
    private var relockMethodValues: MutableList<LookupModel>? = null

    val gatewayCommFailureModeSubject: PublishSubject<SettingViewModel<List<LookupModel>>> = PublishSubject.create()
    val gatewayCommFailureModeSelectionSubject: PublishSubject<SettingViewModel<Int>> = PublishSubject.create()
    private var gatewayCommFailureModeValues: MutableList<LookupModel>? = null

    val firstDelaySubject: PublishSubject<SettingViewModel<String>> = PublishSubject.create()
    private var firstDelayValues: MutableList<LookupModel>? = null

    val subsequentDelaySubject: PublishSubject<SettingViewModel<String>> = PublishSubject.create()
    private var subsequentDelayValues: MutableList<LookupModel>? = null

    val retryTimesSubject: PublishSubject<SettingViewModel<String>> = PublishSubject.create()
    private var retryTimesValues: MutableList<LookupModel>? = null

    val cacheModeEnableSubject: PublishSubject<SettingViewModel<Boolean>> = PublishSubject.create()

    /**
     * Typed with a star projection because it only carries show or hide signals, never a value; it
     * toggles the cache settings block together with cacheModeEnableSubject.
     */
    val cacheModeContainerSubject: PublishSubject<SettingViewModel<*>> = PublishSubject.create()

    val cacheMemoryBitsPerCardSubject: PublishSubject<SettingViewModel<String>> = PublishSubject.create()
    private var cacheMemoryBitsPerCardValues: ArrayList<LookupModel>? = null
    /**
     * Read-only view of the 1 to 255 cache bits options; unlike the other lists it has no setter,
     * so only loadAdvancedSettings fills it.
     */
    val cacheMemeroyBitsPerCardValues: List<LookupModel>?
        get() = cacheMemoryBitsPerCardValues

    val cacheModeSubject: PublishSubject<SettingViewModel<List<LookupModel>>> = PublishSubject.create()
    val cacheModeSelectionSubject: PublishSubject<SettingViewModel<Int>> = PublishSubject.create()
    private var cacheModeValues: MutableList<LookupModel>? = null

    val purgeUnusedSubject: PublishSubject<SettingViewModel<Boolean>> = PublishSubject.create()

    // IPB Specific
    val ipbLedBlinkEnableSubject: PublishSubject<SettingViewModel<Boolean>> = PublishSubject.create()

    val ipbOnlineConfigSubject: PublishSubject<SettingViewModel<List<LookupModel>>> = PublishSubject.create()
    val ipbOnlineConfigSelectionSubject: PublishSubject<SettingViewModel<Int>> = PublishSubject.create()
    private var ipbOnlineCfgValues: MutableList<LookupModel>? = null

    val ipbOfflineConfigSubject: PublishSubject<SettingViewModel<List<LookupModel>>> = PublishSubject.create()
    val ipbOfflineConfigSelectionSubject: PublishSubject<SettingViewModel<Int>> = PublishSubject.create()
    private var ipbOfflineCfgValues: MutableList<LookupModel>? = null

    val ipbLongPressSubject: PublishSubject<SettingViewModel<String>> = PublishSubject.create()
    private var ipbLongPressValues: MutableList<LookupModel>? = null

    /**
     * Carries ready-built picker dialogs to whatever observes it; this view model never shows a
     * dialog itself.
     */
    val numberPickerDialogFragmentPublishSubject: PublishSubject<SettingViewModel<NewNumberPickerDialogFragment>> = PublishSubject.create()

    /**
     * Receives one tag per entry of a string array resource, each naming a setting view to make
     * visible; tags only add views, and nothing here hides a view again.
     */
    val showViewWithTag: PublishSubject<String> = PublishSubject.create()

    fun getRelockMethodValues(): List<LookupModel>? = relockMethodValues

    fun getGatewayCommFailureModeValues(): List<LookupModel>? = gatewayCommFailureModeValues

    fun getFirstDelayValues(): List<LookupModel>? = firstDelayValues

    fun getSubsequentDelayValues(): List<LookupModel>? = subsequentDelayValues

    fun getRetryTimesValues(): List<LookupModel>? = retryTimesValues

    fun getCacheModeValues(): List<LookupModel>? = cacheModeValues

    fun getIpbOnlineCfgValues(): List<LookupModel>? = ipbOnlineCfgValues

    fun getIpbOfflineCfgValues(): List<LookupModel>? = ipbOfflineCfgValues

    fun getIpbLongPressValues(): List<LookupModel>? = ipbLongPressValues

    /**
     * The setters store the caller's list reference itself, so later changes the caller makes to
     * that list also change what the pickers offer.
     */
    fun setRelockMethodValues(relockMethodValues: MutableList<LookupModel>?) {
        this.relockMethodValues = relockMethodValues
    }

    fun setGatewayCommFailureModeValues(gatewayCommFailureModeValues: MutableList<LookupModel>?) {
        this.gatewayCommFailureModeValues = gatewayCommFailureModeValues
    }

    fun setFirstDelayValues(firstDelayValues: MutableList<LookupModel>?) {
        this.firstDelayValues = firstDelayValues
    }

    fun setSubsequentDelayValues(subsequentDelayValues: MutableList<LookupModel>?) {
        this.subsequentDelayValues = subsequentDelayValues
    }

    fun setRetryTimesValues(retryTimesValues: MutableList<LookupModel>?) {
        this.retryTimesValues = retryTimesValues
    }

    fun setCacheModeValues(cacheModeValues: MutableList<LookupModel>?) {
        this.cacheModeValues = cacheModeValues
    }

    fun setIpbOnlineCfgValues(ipbOnlineCfgValues: MutableList<LookupModel>?) {
        this.ipbOnlineCfgValues = ipbOnlineCfgValues
    }

    fun setIpbOfflineCfgValues(ipbOfflineCfgValues: MutableList<LookupModel>?) {
        this.ipbOfflineCfgValues = ipbOfflineCfgValues
    }

    fun setIpbLongPressValues(ipbLongPressValues: MutableList<LookupModel>?) {
        this.ipbLongPressValues = ipbLongPressValues
    }

    /**
     * Turns a resource array name into a set of visible views; the local named length actually
     * holds the resource id returned by getResourceId.
     */
    fun displayAdvancedRsiSettings(listName: String) {
        // we use array of list names to drive the visible settings based upon device type
        val length = resourceProvider.getResourceId(listName, "array")
        // resourceProvider.getResourceId returns a 0 int if it doesn't find an id match for list name
        val advancedRsiList = if (length == 0) {
            // Falls back to unknown_advanced_list when no array has that name, so an unrecognised
            // device type still gets a default set of views.
            resourceProvider.getStringArray(R.array.unknown_advanced_list)
        } else {
            resourceProvider.getStringArray(length)
        }

        // post results to show tagged items
        advancedRsiList.forEach {
            // Tags are emitted synchronously on the caller's thread, one at a time, in array
            // order.
            showViewWithTag.onNext(it)
        }
    }

    /**
     * Deferred: nothing runs until the returned Completable is subscribed, and each subscription
     * rebuilds every option list and re-emits every value. An exception thrown inside the block is
     * delivered to the subscriber as an error by Completable.create.
     */
    fun loadAdvancedSettings(currWebDevice: AlWebDevice, currBleDevice: AlBleDevice): Completable {
        return Completable.create { emitter ->

            val displayString = currWebDevice.deviceType.name.lowercase(Locale.ROOT) + "_advancedrsi_list"
            // The array name comes from the web device type, so DeviceType.MARLIN gives
            // "marlin_advancedrsi_list".
            displayAdvancedRsiSettings(displayString)

            // IPB-capable devices get the IPB views on top of the device type's own list; the same
            // check is repeated further down to decide whether IPB values are emitted.
            if (areIpbSettingsEditable(
                    currBleDevice = currBleDevice,
                    currWebDevice = currWebDevice
                )
            ) {
                displayAdvancedRsiSettings("ipb_advancedrsi_list")
            }

            // Each LookupModel pairs a short code, matched below against the lock's stored
            // setting, with a localized label. List order fixes the index sent on the selection
            // subject, so reordering entries changes which item the view selects.
            relockMethodValues = ArrayList()
            relockMethodValues?.add(LookupModel("tmr", resourceProvider.getString(R.string.ui_lockAdvancedRsiTmrOnly)))
            relockMethodValues?.add(
                LookupModel(
                    "drOpn",
                    resourceProvider.getString(R.string.ui_lockAdvancedRsiDoorOpenTmr)
                )
            )
            relockMethodValues?.add(
                LookupModel(
                    "drCls",
                    resourceProvider.getString(R.string.ui_lockAdvancedRsiDoorCloserTmr)
                )
            )

            gatewayCommFailureModeValues = ArrayList()
            gatewayCommFailureModeValues?.add(
                LookupModel(
                    "disbld",
                    resourceProvider.getString(R.string.ui_lockAdvancedRsiGWECommFailureAsIs)
                )
            )
            gatewayCommFailureModeValues?.add(
                LookupModel(
                    "sec",
                    resourceProvider.getString(R.string.ui_lockAdvancedRsiGWECommFailureSecured)
                )
            )
            gatewayCommFailureModeValues?.add(
                LookupModel(
                    "safe",
                    resourceProvider.getString(R.string.ui_lockAdvancedRsiGWECommFailureUnsecured)
                )
            )

            // 100ms - 1500ms
            firstDelayValues = ArrayList()
            // Entries pair a step number with a millisecond label, so i = 4 gives "4" and "400",
            // giving 15 entries from 100 to 1500.
            for (i in 1..15) {
                firstDelayValues?.add(LookupModel("" + i, "" + i * 100))
            }

            //  100ms - 1500ms
            subsequentDelayValues = ArrayList()
            for (i in 1..15) {
                subsequentDelayValues?.add(LookupModel("" + i, "" + i * 100))
            }

            //1-15
            retryTimesValues = ArrayList()
            for (i in 1..15) {
                retryTimesValues?.add(LookupModel("" + i, "" + i))
            }

            //1-255
            cacheMemoryBitsPerCardValues = ArrayList()
            // 255 entries whose code and label are both the number itself, so the text shown
            // equals the value stored.
            for (i in 1..255) {
                cacheMemoryBitsPerCardValues?.add(LookupModel("" + i, "" + i))
            }

            cacheModeValues = ArrayList()
            cacheModeValues?.add(
                LookupModel(
                    "full",
                    resourceProvider.getString(R.string.ui_lockAdvancedRsiCacheModeFullCardNumber)
                )
            )
            cacheModeValues?.add(
                LookupModel(
                    "fcltyCd",
                    resourceProvider.getString(R.string.ui_lockAdvancedRsiCacheModeFacilityCode)
                )
            )

            ipbOnlineCfgValues = ArrayList()
            ipbOnlineCfgValues?.add(
                LookupModel(
                    "disbld",
                    resourceProvider.getString(R.string.ui_lockAdvancedRsiDisabled)
                )
            )
            ipbOnlineCfgValues?.add(
                LookupModel(
                    "lckUnlck",
                    resourceProvider.getString(R.string.ui_lockAdvancedRsiLockUnlock)
                )
            )

            ipbOfflineCfgValues = ArrayList()
            ipbOfflineCfgValues?.add(
                LookupModel(
                    "disbld",
                    resourceProvider.getString(R.string.ui_lockAdvancedRsiDisabled)
                )
            )
            ipbOfflineCfgValues?.add(
                LookupModel(
                    "lckUnlck",
                    resourceProvider.getString(R.string.ui_lockAdvancedRsiLockUnlock)
                )
            )
            ipbOfflineCfgValues?.add(
                LookupModel(
                    "disblRdr",
                    resourceProvider.getString(R.string.ui_lockAdvancedRsiDisableRdr)
                )
            )

            ipbLongPressValues = ArrayList()
            //1-15s
            for (i in 1..15) {
                ipbLongPressValues?.add(LookupModel("" + i, "" + i))
            }

            // relock method
            relockMethodSubject.onNext(SettingViewModel.with(relockMethodValues!!))
            // The index comes from looking up the lock's stored relockMethod code in the list
            // above by key, so a stored "drCls" maps to index 2.
            relockMethodSelectionSubject.onNext(
                SettingViewModel.with(
                    LookupUtil.getLookUpModelPositionByKey(
                        relockMethodValues,
                        currBleDevice.config.rsiPrmtrs.relockMethod
                    )
                )
            )

            //comm failure mode
            gatewayCommFailureModeSubject.onNext(SettingViewModel.with(gatewayCommFailureModeValues!!))
            // Same pairing for the comm failure mode, where a stored "sec" maps to index 1 of the
            // three entries.
            gatewayCommFailureModeSelectionSubject.onNext(
                SettingViewModel.with(
                    LookupUtil.getLookUpModelPositionByKey(
                        gatewayCommFailureModeValues,
                        currBleDevice.config.rsiPrmtrs.commFailureMode
                    )
                )
            )

            // The stored delay is a number; it is turned into a string and looked up in
            // firstDelayValues, so the view receives text taken from the list entry rather than
            // the raw step number.
            firstDelaySubject.onNext(
                SettingViewModel.with(
                    LookupUtil.getLookUpModelValue(
                        firstDelayValues,
                        "${currBleDevice.config.rsiPrmtrs.firstDelay}"
                    )
                )
            )

            subsequentDelaySubject.onNext(
                SettingViewModel.with(
                    LookupUtil.getLookUpModelValue(
                        subsequentDelayValues,
                        "${currBleDevice.config.rsiPrmtrs.subsequentDelay}"
                    )
                )
            )

            retryTimesSubject.onNext(
                SettingViewModel.with(
                    LookupUtil.getLookUpModelValue(
                        retryTimesValues,
                        "${currBleDevice.config.rsiPrmtrs.retryTimes}"
                    )
                )
            )

            // No lookup is needed here because code and label are the same number; a stored 0 is
            // shown as "0" even though the list starts at 1.
            cacheMemoryBitsPerCardSubject.onNext(SettingViewModel.with("${currBleDevice.config.rsiPrmtrs.cacheMemoryBitsPerCard}"))

            // cache mode
            cacheModeSubject.onNext(SettingViewModel.with(cacheModeValues!!))
            // Two entries only, so a stored "fcltyCd" selects index 1 and "full" selects index 0.
            cacheModeSelectionSubject.onNext(
                SettingViewModel.with(
                    LookupUtil.getLookUpModelPositionByKey(
                        cacheModeValues,
                        currBleDevice.config.rsiPrmtrs.cacheMode
                    )
                )
            )

            // cache unused isset
            purgeUnusedSubject.onNext(SettingViewModel.with(currBleDevice.config.rsiPrmtrs.purgeUnused))
            // A bits-per-card value of 0 stands for cache mode off: the switch is cleared and the
            // cache container is hidden, while any other value turns both on.
            if (currBleDevice.config.rsiPrmtrs?.cacheMemoryBitsPerCard == 0) {
                cacheModeEnableSubject.onNext(SettingViewModel.with(false))
                cacheModeContainerSubject.onNext(SettingViewModel.hide<Any>())
            } else {
                cacheModeEnableSubject.onNext(SettingViewModel.with(true))
                cacheModeContainerSubject.onNext(SettingViewModel.show<Any>())
            }

            // Device must be IPB Enabled to show this next section
            if (areIpbSettingsEditable(
                    currBleDevice = currBleDevice,
                    currWebDevice = currWebDevice
                )
            ) {

                // IPB Led LED Blink isset
                ipbLedBlinkEnableSubject.onNext(SettingViewModel.with(currBleDevice.config.rsiPrmtrs.ipbLedBlink))

                // online pb
                ipbOnlineConfigSubject.onNext(SettingViewModel.with(ipbOnlineCfgValues!!))
                ipbOnlineConfigSelectionSubject.onNext(
                    SettingViewModel.with(
                        LookupUtil.getLookUpModelPositionByKey(
                            ipbOnlineCfgValues,
                            currBleDevice.config.rsiPrmtrs.ipbOnlineCfgEnable
                        )
                    )
                )

                // offline pb
                ipbOfflineConfigSubject.onNext(SettingViewModel.with(ipbOfflineCfgValues!!))
                ipbOfflineConfigSelectionSubject.onNext(
                    SettingViewModel.with(
                        LookupUtil.getLookUpModelPositionByKey(
                            ipbOfflineCfgValues,
                            currBleDevice.config.rsiPrmtrs.ipbOfflineCfgEnable
                        )
                    )
                )

                //long press
                ipbLongPressSubject.onNext(SettingViewModel.with("${currBleDevice.config.rsiPrmtrs.ipbLongPress}"))

                //if operator
                if (AlAccountSettings.isOperator()) {
                    // Operator accounts see the IPB values but cannot change them; the disable
                    // signal goes out after each value, so it is the last emission on each of
                    // these subjects.
                    ipbLedBlinkEnableSubject.onNext(SettingViewModel.disable())
                    ipbOnlineConfigSelectionSubject.onNext(SettingViewModel.disable())
                    ipbOfflineConfigSelectionSubject.onNext(SettingViewModel.disable())
                    ipbLongPressSubject.onNext(SettingViewModel.disable())
                }
            }

            // The same operator rule applies to the general RSI settings; the list subjects are
            // left alone, and only the selection and value subjects are disabled.
            if (AlAccountSettings.isOperator()) {
                cacheModeEnableSubject.onNext(SettingViewModel.disable())
                cacheMemoryBitsPerCardSubject.onNext(SettingViewModel.disable())
                cacheModeSelectionSubject.onNext(SettingViewModel.disable())
                purgeUnusedSubject.onNext(SettingViewModel.disable())
                relockMethodSelectionSubject.onNext(SettingViewModel.disable())
                gatewayCommFailureModeSelectionSubject.onNext(SettingViewModel.disable())
                firstDelaySubject.onNext(SettingViewModel.disable())
                subsequentDelaySubject.onNext(SettingViewModel.disable())
                retryTimesSubject.onNext(SettingViewModel.disable())

            }

            // Reached only after every emission above, so a subscriber to the Completable knows
            // every value has already been pushed.
            emitter.onComplete()
        }
    }

    /**
     * selectedLabel is the text the view currently shows; a null label does nothing, and a
     * non-numeric one makes Integer.valueOf throw NumberFormatException.
     */
    fun onFirstDelayClicked(selectedLabel: String?) {

        selectedLabel?.let {
            // Parsing and turning the number back into text normalises the label before the
            // lookup, so "0300" becomes "300".
            val selectedIndex = Integer.valueOf(it)

            // The dialog opens at the list position found for the label. When the user picks, the
            // callback emits the value of the entry at that position, which relies on
            // loadAdvancedSettings having filled firstDelayValues, since the callback dereferences
            // it with !!.
            val nodePickerDialog =
                NewNumberPickerDialogFragment.newInstance(
                    0,
                    firstDelayValues,
                    LookupUtil.getLookUpModelPosition(firstDelayValues, "$selectedIndex"),
                    R.string.ui_lockAdvancedRsiFirstDelay
                ) { position ->
                    firstDelaySubject.onNext(SettingViewModel.with(firstDelayValues!![position].value))
                }
            // The title-less Holo light dialog style is set before the fragment is handed out and
            // shown.
            nodePickerDialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog)

            // Wrapping the dialog in a SettingViewModel lets it travel on the same kind of channel
            // as the settings values.
            numberPickerDialogFragmentPublishSubject.onNext(SettingViewModel.with(nodePickerDialog))
        }
    }

    /**
     * Works like onFirstDelayClicked over subsequentDelayValues; picking an entry emits that
     * entry's value on subsequentDelaySubject.
     */
    fun onSubsequentDelayClicked(selectedLabel: String?) {

        selectedLabel?.let {
            val selectedIndex = Integer.valueOf(it)
            val nodePickerDialog =
                NewNumberPickerDialogFragment.newInstance(
                    0,
                    subsequentDelayValues,
                    LookupUtil.getLookUpModelPosition(subsequentDelayValues, "$selectedIndex"),
                    R.string.ui_lockAdvancedRsiSubsequentDelay
                ) { position ->
                    subsequentDelaySubject.onNext(SettingViewModel.with(subsequentDelayValues!![position].value))
                }
            nodePickerDialog.setStyle(
                DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Holo_Light_Dialog
            )

            numberPickerDialogFragmentPublishSubject.onNext(SettingViewModel.with(nodePickerDialog))
        }
    }

    /**
     * Same picker flow over retryTimesValues, where code and label are equal, so picking position
     * 6 emits "7".
     */
    fun onRetryTimesClicked(selectedLabel: String?) {
        selectedLabel?.let {
            val selectedIndex = Integer.valueOf(it)
            val nodePickerDialog =
                NewNumberPickerDialogFragment.newInstance(
                    0,
                    retryTimesValues,
                    LookupUtil.getLookUpModelPosition(retryTimesValues, "$selectedIndex"),
                    R.string.ui_lockAdvancedRsiRetryTimes
                ) { position ->
                    retryTimesSubject.onNext(SettingViewModel.with(retryTimesValues!![position].value))
                }
            nodePickerDialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog)

            numberPickerDialogFragmentPublishSubject.onNext(SettingViewModel.with(nodePickerDialog))
        }
    }

    /**
     * Called when the cache mode switch flips. It writes straight into bleDevice.config.rsiPrmtrs,
     * so the change only reaches the lock once saveSettings sends that device.
     */
    fun onCacheModeChanged(bleDevice: AlBleDevice, newCacheModeValue: Boolean) {
        val rsiParameters = bleDevice.config.rsiPrmtrs
        if (newCacheModeValue) {
            // when cache mode enabled by switch set cache mode enabled and purge container visible and cacheMemoryPrmtrs to 1 default position if disabled / 0
            cacheModeContainerSubject.onNext(SettingViewModel.show<Any>())
            // if enabled, if the cache per card is zero, lets set default to 1
            if (rsiParameters?.cacheMemoryBitsPerCard != null && rsiParameters.cacheMemoryBitsPerCard == 0) {
                // Turning cache on from 0 starts at 1, the lowest value in the picker list, which
                // has no 0 entry; a nonzero value is left unchanged.
                rsiParameters.cacheMemoryBitsPerCard = 1
                cacheMemoryBitsPerCardSubject.onNext(SettingViewModel.with("1"))
            }
        } else {
            if (rsiParameters != null) {
                // Turning cache off writes 0, the same value loadAdvancedSettings reads as cache
                // mode off on the next load.
                rsiParameters.cacheMemoryBitsPerCard = 0
                cacheMemoryBitsPerCardSubject.onNext(SettingViewModel.with("0"))
            }
            // The container is hidden even when rsiParameters is null, so the view still follows
            // the switch.
            cacheModeContainerSubject.onNext(SettingViewModel.hide<Any>())
        }
    }

    /**
     * Same picker flow over cacheMemoryBitsPerCardValues. The picked number is only published to
     * the view, and unlike onCacheModeChanged this does not write into the device's RSI
     * parameters.
     */
    fun onCacheMemoryBitsPerCardClicked(selectedLabel: String?) {
        selectedLabel?.let {
            val selectedIndex = Integer.valueOf(it)
            val nodePickerDialog =
                NewNumberPickerDialogFragment.newInstance(
                    0,
                    cacheMemoryBitsPerCardValues,
                    LookupUtil.getLookUpModelPosition(cacheMemoryBitsPerCardValues, "$selectedIndex"),
                    R.string.ui_lockAdvancedRsiCacheMemoryBitsPerCard
                ) { position ->
                    cacheMemoryBitsPerCardSubject.onNext(SettingViewModel.with(cacheMemoryBitsPerCardValues!![position].value))
                }
            nodePickerDialog.setStyle(
                DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog
            )

            numberPickerDialogFragmentPublishSubject.onNext(SettingViewModel.with(nodePickerDialog))
        }
    }

    /**
     * Same picker flow over the 15 long-press entries, whose code and label are equal, so picking
     * position 0 emits "1"; the device's parameters are not written here either.
     */
    fun onIpbLongPressClicked(selectedLabel: String?) {
        selectedLabel?.let {
            val selectedIndex = Integer.valueOf(it)
            val nodePickerDialog =
                NewNumberPickerDialogFragment.newInstance(
                    0,
                    ipbLongPressValues,
                    LookupUtil.getLookUpModelPosition(ipbLongPressValues, "$selectedIndex"),
                    R.string.ui_lockAdvancedRsiLongPress
                ) { position ->
                    ipbLongPressSubject.onNext(SettingViewModel.with(ipbLongPressValues!![position].value))
                }
            nodePickerDialog.setStyle(
                DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog
            )

            numberPickerDialogFragmentPublishSubject.onNext(SettingViewModel.with(nodePickerDialog))
        }
    }

    /**
     * The snackbar text depends on whether Bluetooth is on. Both branches then pop back to
     * DeviceDetailFragment, so the screen is left whether the lock dropped or Bluetooth was turned
     * off.
     */
    fun onDisconnected() {
        if (BluetoothUtility.isBluetoothOn()) {
            // Bluetooth on
            //AND Device Disconnected
            snackbarTextIdSubject.onNext(R.string.ui_lockDisconnected)
        } else {
            // Bluetooth Off
            snackbarTextIdSubject.onNext(R.string.ui_connect_bluetooth_message)
        }
        fragmentPopToSubject.onNext(DeviceDetailFragment::class.java)
    }

    /**
     * The repository call does the work, and observeOn moves the success and error callbacks to
     * the main thread, where they post to the UI subjects. doOnError only observes errors, so
     * after handleSaveSettingsError runs the error still reaches the subscriber.
     */
    fun saveSettings(bleDevice: AlBleDevice?, webDevice: AlWebDevice?): Maybe<Pair<AlWebDevice, AlBleDevice>> {
        return deviceSettingsRepository
            .updateConnectedDeviceSettings(webDevice, bleDevice)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // The progress indicator is turned on at subscription and turned off both in the
                // success path and in handleSaveSettingsError.
                progressSubject.onNext(true)
            }
            .doOnSuccess {
                // The saved pair replaces the controller's current devices, so later screens read
                // the devices returned by the repository rather than the ones passed in.
                DeviceSettingsController.getInstance().currWebDevice = it.first
                DeviceSettingsController.getInstance().currBleDevice = it.second

                // The action bar title follows the name of the returned web device; a null first
                // element leaves the title unchanged.
                it.first?.let { web ->
                    actionBarSubject.onNext(web.name)
                }

                progressSubject.onNext(false)
                snackbarTextIdSubject.onNext(R.string.ui_device_update)
            }
            .doOnError {
                handleSaveSettingsError(it)
            }
            .toMaybe()
    }

    /**
     * Chooses the message for a failed save. For DeviceSettingsRepositoryError, a WebException
     * cause goes to the web exception snackbar, any other cause shows that cause's message, and no
     * cause shows the error's own message. Any other throwable shows its cause's message if it has
     * a cause and its own message otherwise, and a null throwable shows the generic sync error.
     */
    fun handleSaveSettingsError(throwable: Throwable?) {
        // The progress indicator is cleared first, so it stops whichever branch runs below.
        progressSubject.onNext(false)
        when (throwable) {
            is DeviceSettingsRepositoryError -> {
                if (throwable.cause != null) {
                    val cause = throwable.cause
                    if (cause is WebException) {
                        snackBarWebExceptionSubject.onNext(cause)
                    } else {
                        showSaveErrorMessage(cause?.message)
                    }
                } else {
                    showSaveErrorMessage(throwable.message)
                }
            }
            null -> {
                snackbarTextIdSubject.onNext(R.string.ui_sync_error)
            }
            else -> {
                //Unexpected error
                if (throwable.cause == null) {
                    showSaveErrorMessage(throwable.message)
                } else {
                    showSaveErrorMessage(throwable.cause?.message)
                }
            }
        }
    }

    companion object {
        /**
         * Decides whether the IPB settings are shown and emitted. The IPB flag is set when any
         * components key contains "ipbenabled" ignoring case and its value is exactly "1", so a
         * key "IpbEnabled" with value "1" counts but the same key with "true" does not. JvmStatic
         * makes the method callable on the class from Java.
         */
        @JvmStatic
        fun areIpbSettingsEditable(currBleDevice: AlBleDevice, currWebDevice: AlWebDevice): Boolean {
            var isIpbEnabled = false
            if (currWebDevice.components != null) {
                // The scan stops at the first key that matches with value "1"; a matching key with
                // any other value does not stop it, so a later matching key can still set the
                // flag.
                for (key in currWebDevice.components!!.keys) {
                    if (key.lowercase(Locale.getDefault()).contains("ipbEnabled".lowercase(Locale.getDefault()))
                        && currWebDevice.components!![key] == "1"
                    ) {
                        isIpbEnabled = true
                        break
                    }
                }
            }
            // Marlin devices other than LEMs are always editable
            if (currWebDevice.deviceType !== DeviceType.MARLIN
                || DeviceSettingsController.getInstance().isLems(currBleDevice.config.lockPrmtrs.model)
            ) {
                // Non-MARLIN devices, and MARLIN models that isLems accepts, follow the components
                // flag; null components leave the flag false.
                return isIpbEnabled
            }
            // Reached only for MARLIN devices whose model isLems rejects; these count as editable
            // whatever their components say.
            return true
        }
    }
}
