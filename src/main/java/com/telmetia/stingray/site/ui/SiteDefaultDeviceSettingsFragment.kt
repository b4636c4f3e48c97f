/*
 * Shows and edits a site's default lock settings for one device type inside a fragment.
 * newInstance fixes the device type. setSiteDefaults then supplies the site defaults, picks the
 * entry for that type, keeps a deepClone snapshot of it and fills the views. Dropdown lookup lists
 * are fetched through LookupManager the first time they are needed. onViewCreated reveals only the
 * rows named in a per-device-type string array and restores on-screen text saved by
 * onSaveInstanceState, which populateView prefers over model values. Number fields open a
 * NumberPickerDialogFragment whose result comes back through onActivityResult under request codes
 * 1 to 4. hasValuesChanged writes the current view state into every site default entry and reports
 * whether the displayed entry now differs from the snapshot.
 */
package com.telmetia.stingray.site.ui

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.site.data.SiteDefaults
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.NumberPickerDialogFragment
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.databinding.SiteDefaultDeviceSettingsFragmentBinding
import com.telmetia.stingray.device.data.DeviceDefaultSettingsDeviceType
import com.telmetia.stingray.device.data.JaguarModel
import com.telmetia.stingray.device.data.MarlinModel
import com.telmetia.stingray.device.data.TopazModel
import com.telmetia.stingray.device.data.UWEModel
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.lookup.data.LookupUtil

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Locale

/**
 * A fragment holding one editable form for a single device type. Its lateinit view fields are
 * bound in onCreateView and must not be touched before that. The one exception is
 * hasValuesChanged, which checks isInitialized on each field before reading it.
 */
@Deprecated("deprecated in favor of DevicesSettingsFragment")
class SiteDefaultDeviceSettingsFragment : BaseFragment(), View.OnClickListener {

    /**
     * Generated view binding, assigned in onCreateView. Every view field below is copied out of it
     * there.
     */
    private lateinit var binding: SiteDefaultDeviceSettingsFragmentBinding

    /**
     * Direct references to the bound views. Keeping them lets hasValuesChanged test each one with
     * isInitialized and skip fields whose view was never bound.
     */
    lateinit var switchBeeper: SwitchCompat
    lateinit var textRelockDelay: TextView
    lateinit var textADARelockDelay: TextView
    lateinit var textProppedDoorLabel: TextView
    lateinit var textProppedDoor: TextView
    lateinit var spinnerFailMode: Spinner
    lateinit var switchLockInteriorBlinkingSwitch: SwitchCompat
    lateinit var switchLockInteriorBlinkingRapidlySwitch: SwitchCompat

    lateinit var dpsEnableSwitch: SwitchCompat
    lateinit var antiTailgateEnableSwitch: SwitchCompat

    lateinit var proppedDoorEnableSwitch: SwitchCompat

    lateinit var spinnerStandbyLedColor: AppCompatSpinner
    lateinit var spinnerStandbyLedState: AppCompatSpinner
    lateinit var spinnerCredentialReadLed: AppCompatSpinner

    lateinit var spinnerKeypadOutputFormat: AppCompatSpinner
    lateinit var labelKeypadFacilityCode: TextView
    lateinit var textKeypadFacilityCode: TextView

    lateinit var spinnerReaderOutputFormat: AppCompatSpinner

    lateinit var switchLockCredentialEnabled: SwitchCompat
    lateinit var spinnerCredentialRange: Spinner
    lateinit var spinnerCredentialPerformance: Spinner
    lateinit var labelCredentialPerformance: TextView
    lateinit var labelCredentialRange: TextView

    /**
     * Every site default entry for the site, as given to setSiteDefaults, which is the only
     * writer. hasValuesChanged writes the form values into all of these entries, not only the
     * displayed one.
     */
    var siteDefaults: List<SiteDefaults>? = null
        private set
    /**
     * Snapshot taken with deepClone when setSiteDefaults runs. hasValuesChanged compares against
     * it, and nothing in this class writes to it afterwards.
     */
    var originalSiteDefaults: SiteDefaults? = null
    /**
     * The entry the form shows and edits. It is the object held in siteDefaults that matches
     * deviceType, so writes made through the siteDefaults loop in hasValuesChanged also change
     * this object.
     */
    var siteDefaultSettingsToDisplay: SiteDefaults? = null

    // Reference data info for BLE lookups
    var blePerformance: List<LookupModel>? = null
    var bleCredRange: List<LookupModel>? = null

    // Added variables for site defaults
    var credentialReadLedLookup: List<LookupModel>? = null
    /**
     * Cached lookup lists, each null until its LookupManager fetch succeeds. populateView and
     * onClick reuse a cached list only when it is non-empty. Spinner positions are used as indexes
     * into these lists, so each list must stay in step with the adapter built from it.
     */
    var relockDelayLookup: List<LookupModel>? = null
    var failModeList: List<LookupModel>? = null
    var adaRelockDelayLookup: List<LookupModel>? = null
    var proppedDoorDelayLookup: List<LookupModel>? = null
    var standbyLedStateLookup: List<LookupModel>? = null
    var standbyLedColorLookup: List<LookupModel>? = null
    var keypadOutputFormatLookup: List<LookupModel>? = null
    var keypadFacilityCodeLookup: List<LookupModel>? = null
    var readerOutputFormatLookup: List<LookupModel>? = null
    /**
     * On-screen text restored from the saved instance state in onViewCreated. When one of these is
     * non-empty, populateView shows it instead of the matching value from
     * siteDefaultSettingsToDisplay, so edits survive recreation.
     */
    var relockDelay: String? = null
    var proppedDoorDelay: String? = null
    var adaRelockDelay: String? = null
    var keypadFacilityCode: String? = null

    /**
     * Switch state restored from saved state. A null value means nothing was saved, and
     * populateView then falls back to proppedDoorDelayEnabled from the displayed entry.
     */
    var isProppedDoorEnabled: Boolean? = null

    /**
     * Mutable source behind liveData. Outside code only gets the read-only LiveData view, while
     * this class keeps the right to post values.
     */
    val dataObserver = MutableLiveData<Boolean>()
    val liveData: LiveData<Boolean>
        get() = dataObserver

    /**
     * Set only by newInstance and UNKNOWN until then. It decides which site default entry is
     * displayed, and its lowercased string forms the name of the string-array resource that lists
     * the visible rows.
     */
    var deviceType = DeviceDefaultSettingsDeviceType.UNKNOWN
        private set


    /**
     * Maps the fragment's device type to a model name and returns the entry whose deviceType
     * matches it, ignoring case. If no entry matches, getSiteDefaultsForDeviceType falls back to
     * the first entry. Any other type, such as CTE or UNKNOWN, takes siteDefaults[0] directly, so
     * the list must be non-empty, which setSiteDefaults ensures. For example, TOPAZ looks up
     * TopazModel.MTKB15.toString().
     */
    fun getSiteDefaultDeviceSettingsToDisplay(
        deviceType: DeviceDefaultSettingsDeviceType,
        siteDefaults: List<SiteDefaults>
    ): SiteDefaults? {
        return when (deviceType) {
            DeviceDefaultSettingsDeviceType.LE -> getSiteDefaultsForDeviceType(
                MarlinModel.LEBMB.toString(),
                siteDefaults
            )
            DeviceDefaultSettingsDeviceType.CONTROL -> getSiteDefaultsForDeviceType(
                JaguarModel.BE467B.toString(),
                siteDefaults
            )
            DeviceDefaultSettingsDeviceType.TOPAZ -> getSiteDefaultsForDeviceType(
                TopazModel.MTKB15.toString(),
                siteDefaults
            )
            // NDE matches on the literal model name "ndeb" rather than a model enum's toString.
            DeviceDefaultSettingsDeviceType.NDE -> getSiteDefaultsForDeviceType(
                "ndeb",
                siteDefaults
            )
            DeviceDefaultSettingsDeviceType.XE360 -> getSiteDefaultsForDeviceType(
                UWEModel.XE360B.toString(),
                siteDefaults
            )
            else -> siteDefaults[0]
        }
    }

    /**
     * Copies every bound view's current value into each entry of siteDefaults, then compares the
     * displayed entry against the snapshot. The call is therefore not read-only: it overwrites the
     * stored entries even when it answers false. Lookup-backed spinners are copied only once their
     * list has loaded.
     */
    fun hasValuesChanged(): Boolean {
        // Modify the site default to be saved
        if (siteDefaults != null && !siteDefaults!!.isEmpty()) {
            // Apply the current values to every site default
            for (siteDefault in this.siteDefaults!!) {
                // Delay texts pass through FormatUtility.translateTextViewToString before
                // tryParseInt, because they are displayed with the ui_numberOfSeconds string and
                // not as bare numbers.
                if (this::textRelockDelay.isInitialized) {
                    siteDefault.relockDelay = FormatUtility.tryParseInt(
                        FormatUtility.translateTextViewToString(
                            textRelockDelay.getText().toString()
                        )
                    )
                }
                if (this::textADARelockDelay.isInitialized) {
                    siteDefault.adaRelockDelay =
                        FormatUtility.tryParseInt(
                            FormatUtility.translateTextViewToString(
                                textADARelockDelay.getText().toString()
                            )
                        )
                }
                if (this::textProppedDoor.isInitialized) {
                    siteDefault.setproppedDoorTrigger(FormatUtility.tryParseInt(
                        FormatUtility.translateTextViewToString(
                            textProppedDoor.getText().toString()
                        )
                    ))
                }
                if (this::switchBeeper.isInitialized) {
                    siteDefault.beeperEnabled = switchBeeper.isChecked
                }

                if (failModeList != null) {

                    // The fail mode is read only while the spinner is clickable. Otherwise
                    // powerFailMode keeps whatever value the entry already held.
                    if (this::spinnerFailMode.isInitialized && spinnerFailMode.isClickable()) {
                        val selectedModel =
                            failModeList!![spinnerFailMode.selectedItemPosition]
                        siteDefault.powerFailMode = selectedModel.key
                    }
                }

                if (this::switchLockInteriorBlinkingSwitch.isInitialized) {
                    siteDefault.blinkInteriorLed = switchLockInteriorBlinkingSwitch.isChecked
                }
                if (this::switchLockInteriorBlinkingRapidlySwitch.isInitialized) {
                    siteDefault.blinkInteriorLedRapidly =
                        switchLockInteriorBlinkingRapidlySwitch.isChecked
                }

                if (this::proppedDoorEnableSwitch.isInitialized) {
                    siteDefault.proppedDoorDelayEnabled = proppedDoorEnableSwitch.isChecked
                }
                if (this::antiTailgateEnableSwitch.isInitialized) {
                    siteDefault.antiTailgate = antiTailgateEnableSwitch.isChecked
                }
                if (this::dpsEnableSwitch.isInitialized) {
                    siteDefault.dpsEnabled = dpsEnableSwitch.isChecked
                }
                if (this::spinnerCredentialRange.isInitialized && bleCredRange != null) {
                    // Skipped until bleCredRange has loaded, because the spinner position is used
                    // as an index into that list. The same applies to the other lookup-backed
                    // spinners below.
                    siteDefault.bleCredentialRange = bleCredRange!!.get(spinnerCredentialRange.selectedItemPosition).key
                }
                if (this::spinnerCredentialPerformance.isInitialized && blePerformance != null) {
                    siteDefault.blePerformance = blePerformance!!.get(spinnerCredentialPerformance.selectedItemPosition).key
                }
                if (this::switchLockCredentialEnabled.isInitialized) {
                    siteDefault.bleCredEnabled = switchLockCredentialEnabled.isChecked
                }
                if (this::spinnerStandbyLedColor.isInitialized && standbyLedColorLookup != null) {
                    siteDefault.standbyLedColor = standbyLedColorLookup!!.get(spinnerStandbyLedColor.selectedItemPosition).key
                }
                if (this::spinnerStandbyLedState.isInitialized && standbyLedStateLookup != null) {
                    siteDefault.standbyLedState = standbyLedStateLookup!!.get(spinnerStandbyLedState.selectedItemPosition).key
                }
                if (this::spinnerCredentialReadLed.isInitialized && credentialReadLedLookup != null) {
                    siteDefault.credentialReadLed = credentialReadLedLookup!!.get(spinnerCredentialReadLed.selectedItemPosition).key
                }
                if (this::spinnerKeypadOutputFormat.isInitialized && keypadOutputFormatLookup != null) {
                    siteDefault.keypadOutputFormat = keypadOutputFormatLookup!!.get(spinnerKeypadOutputFormat.selectedItemPosition).key
                }

                // The facility code is parsed from the raw text with no translation step, since
                // populateView and onActivityResult both set it as a bare number.
                if (this::textKeypadFacilityCode.isInitialized) {
                    siteDefault.keypadFacilityCode = FormatUtility.tryParseInt(textKeypadFacilityCode.text.toString())
                }
                if (this::spinnerReaderOutputFormat.isInitialized && readerOutputFormatLookup != null) {
                    siteDefault.readerOutputFormat = readerOutputFormatLookup!!.get(spinnerReaderOutputFormat.selectedItemPosition).key
                }
            }
        }

        // Returns false whenever either side is null. Otherwise it relies on SiteDefaults equality
        // between the edited entry and its deepClone snapshot taken in setSiteDefaults.
        return (originalSiteDefaults != null
                && siteDefaultSettingsToDisplay != null
                && originalSiteDefaults != siteDefaultSettingsToDisplay)
    }

    /**
     * Receives the number chosen in the picker launched by startNumberPickerFragment. The request
     * code is the picker type passed to setTargetFragment. Any result other than RESULT_OK leaves
     * the field text as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == AppCompatActivity.RESULT_OK) {
            // A successful result is assumed to carry an Intent. A missing "value" extra is read
            // as 0.
            val selectedNumber = data!!.getIntExtra("value", 0)
            val text = getString(R.string.ui_numberOfSeconds, selectedNumber)

            // Codes 1 to 3 are delays shown through ui_numberOfSeconds, which showNumberPicker
            // later parses back up to the first space. Code 4, the facility code, is shown as the
            // bare number.
            when (requestCode) {
                1 -> {
                    textRelockDelay.setText(text)
                }
                2 -> {
                    textADARelockDelay.setText(text)
                }
                3 -> {
                    textProppedDoor.setText(text)
                }
                4 -> {
                    textKeypadFacilityCode.setText(selectedNumber.toString())
                }
                else -> AlLog.wtf("Invalid result")
            }
        }
    }

    /**
     * Routes taps on the number fields to their pickers. If the field's lookup list is not yet
     * cached, the field is disabled, the list is fetched and observed on the main thread, then the
     * field is re-enabled and the picker opened. After a fetch error the field stays disabled
     * until another path enables it.
     */
    override fun onClick(v: View) {
        when (v.getId()) {
            // Cached non-empty list: open the relock-delay picker (type 1) at once with no fetch.
            R.id.textLockRelockDelay -> if (relockDelayLookup != null && !relockDelayLookup!!.isEmpty()) {
                showNumberPicker(1)
            } else {
                // Disabled while fetching so repeated taps do not start more requests. The success
                // callback re-enables it before opening the picker.
                textRelockDelay.setEnabled(false)
                compositeDisposable.add(

                    LookupManager.getInstance().getLookups(LookUpType.RELOCK_DELAY)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { result ->
                                    relockDelayLookup = result
                                    textRelockDelay.setEnabled(true)
                                    showNumberPicker(1)
                                },
                                { error ->
                                    showError(error)
                                })
                )
            }
            R.id.textLockProppedDoor -> if (proppedDoorDelayLookup != null && !proppedDoorDelayLookup!!.isEmpty()) {
                showNumberPicker(3)
            } else {
                textProppedDoor.setEnabled(false)
                    compositeDisposable.add(
                    LookupManager.getInstance().getLookups(LookUpType.PROPPED_DOOR)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { result ->
                                        proppedDoorDelayLookup = result
                                        textProppedDoor.setEnabled(true)
                                        showNumberPicker(3)
                                    },
                                    { error ->
                                        showError(error)
                                    })
                )
            }
            R.id.textLockADARelockDelay -> if (adaRelockDelayLookup != null && !adaRelockDelayLookup!!.isEmpty()) {
                showNumberPicker(2)
            } else {
                textADARelockDelay.setEnabled(false)
                compositeDisposable.add(
                    LookupManager.getInstance().getLookups(LookUpType.ADA_RELOCK_DELAY)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { result ->
                                        adaRelockDelayLookup = result
                                        textADARelockDelay.setEnabled(true)
                                        showNumberPicker(2)
                                    },
                                    { error ->
                                        showError(error)
                                    })
                )
            }
            // The propped-door switch is registered for clicks in populateView, but its click only
            // logs here. Its CTE enabling logic lives in the checked-change listener set in
            // onViewCreated.
            R.id.switchLockProppedDoorEnable -> AlLog.d("switch Lock Propped Door")

            // Facility code picker is type 4. Its fetched result is cast to List<LookupModel>
            // before being cached.
            R.id.textKeypadFacilityCode -> if (keypadFacilityCodeLookup != null && !keypadFacilityCodeLookup!!.isEmpty()) {
                showNumberPicker(4)
            } else {
                textKeypadFacilityCode.setEnabled(false)
                compositeDisposable.add(
                    LookupManager.getInstance().getLookups(LookUpType.KEYPAD_FACILITY_CODE)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { result ->
                                        keypadFacilityCodeLookup = result as List<LookupModel>
                                        textKeypadFacilityCode.setEnabled(true)
                                        showNumberPicker(4)
                                    },
                                    { error -> showError(error) })
                )
            }
            else -> {
            }
        }
    }

    /**
     * Inflates the binding and copies each needed view into its lateinit field. All later methods
     * depend on these assignments having run.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SiteDefaultDeviceSettingsFragmentBinding.inflate(inflater)

        binding.layoutBeeper
        switchBeeper = binding.switchLockBeeper

        textRelockDelay = binding.textLockRelockDelay
        textADARelockDelay = binding.textLockADARelockDelay

        textProppedDoorLabel = binding.proppedDoorLabel
        textProppedDoor = binding.textLockProppedDoor

        spinnerFailMode = binding.spinnerLockFailMode

        switchLockInteriorBlinkingRapidlySwitch = binding.switchLockInteriorBlinkingRapidly
        switchLockInteriorBlinkingSwitch = binding.switchLockInteriorBlinking

        dpsEnableSwitch = binding.switchDpsEnable
        antiTailgateEnableSwitch = binding.switchImmediateRelockEnable
        proppedDoorEnableSwitch = binding.switchLockProppedDoorEnable

        spinnerStandbyLedColor = binding.spinnerStandbyLedColor
        spinnerStandbyLedState = binding.spinnerStandbyLedState
        spinnerCredentialReadLed = binding.spinnerCredentialReadLed

        binding.layoutKeypadOutputFormat
        spinnerKeypadOutputFormat = binding.spinnerKeypadOutputFormat

        binding.layoutKeypadFacilityCode
        labelKeypadFacilityCode = binding.labelKeypadFacilityCode
        textKeypadFacilityCode = binding.textKeypadFacilityCode

        spinnerReaderOutputFormat = binding.spinnerReaderOutputFormat

        binding.bleCredentialLayout
        switchLockCredentialEnabled = binding.switchLockCredentialEnabled
        spinnerCredentialRange = binding.spinnerCredentialRange
        spinnerCredentialPerformance = binding.spinnerCredentialPerformance
        labelCredentialPerformance = binding.labelCredentialPerformance
        labelCredentialRange = binding.labelCredentialRange

        return binding.root
    }

    /**
     * Saves the displayed texts and the propped-door switch state under keys that onViewCreated
     * reads back. Because the delay values are saved as display text, the "N seconds" form
     * survives recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("relockDelay", textRelockDelay.text.toString())
        outState.putString("adaRelockDelay", textADARelockDelay.text.toString())
        outState.putString("proppedDoorDelay", textProppedDoor.text.toString())
        outState.putBoolean("proppedDoorEnable", proppedDoorEnableSwitch.isChecked)
        outState.putString("keypadFacilityCode", textKeypadFacilityCode.text.toString())
    }

    /**
     * Runs after onCreateView, so every view field is already bound. It reveals the configured
     * rows, restores saved text, fills the form if site defaults arrived earlier, and then
     * attaches the propped-door listener.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The resource lookups below need a host activity, so this part runs only while the
        // fragment is attached.
        if (activity != null && isAdded) {

            // The key is built from the lowercased deviceType string. For example, a deviceType
            // string of "LE" gives le_site_default_settings_list, which is looked up as an array
            // resource in the app package.
            val siteDefaultSettingKey = "${deviceType.toString().lowercase(Locale.getDefault())}_site_default_settings_list"
            val idRef =
                resources.getIdentifier(siteDefaultSettingKey, "array", activity!!.packageName)

            // getIdentifier returns 0 when no such resource exists. The user then sees an error
            // dialog, and dismissing it presses back to leave the screen.
            if (idRef == 0) {
                DialogUtility.showError(
                    context,
                    getString(R.string.generic_error),
                    getString(R.string.ui_errorReadingSettings)
                ) { _, _ ->
                    val activity = activity
                    activity?.onBackPressed()
                }
            } else {
                // Starts empty, so if getStringArray throws, the loop below reveals nothing after
                // the error dialog.
                var specifiedArray = arrayOf<String>()
                try {
                    specifiedArray = resources.getStringArray(idRef)
                } catch (e: Resources.NotFoundException) {
                    DialogUtility.showError(
                        context,
                        getString(R.string.generic_error),
                        getString(R.string.ui_errorReadingSettings)
                    ) { _, _ ->
                        val activity = activity
                        activity?.onBackPressed()
                    }
                    AlLog.e(e)
                }
                // Each array item is a view tag. Any view under the root carrying that tag becomes
                // VISIBLE. Rows not listed keep whatever visibility the layout gave them, because
                // nothing here hides views.
                for (settingString in specifiedArray) {

                    if (view!!.findViewWithTag<View>(settingString) != null) {
                        view.findViewWithTag<View>(settingString).visibility = View.VISIBLE
                    }
                }
            }
        }

        // Don't overwrite saved value
        if (savedInstanceState != null) {
            // Each value is restored only if its key is present. populateView treats an empty or
            // absent string as "use the model value" and a present one as "keep the user's text".
            if (savedInstanceState.containsKey("relockDelay")) {
                relockDelay = savedInstanceState.getString("relockDelay")
            }
            if (savedInstanceState.containsKey("adaRelockDelay")) {
                adaRelockDelay = savedInstanceState.getString("adaRelockDelay")
            }
            if (savedInstanceState.containsKey("proppedDoorDelay")) {
                proppedDoorDelay = savedInstanceState.getString("proppedDoorDelay")
            }
            if (savedInstanceState.containsKey("proppedDoorEnable")) {
                isProppedDoorEnabled = savedInstanceState.getBoolean("proppedDoorEnable")
            }
            if (savedInstanceState.containsKey("keypadFacilityCode")) {
                keypadFacilityCode = savedInstanceState.getString("keypadFacilityCode")
            }

        }
        // setSiteDefaults may run before the view exists. This call fills the form in that case,
        // after the saved texts above are in place so they take precedence.
        if (siteDefaults != null && !siteDefaults!!.isEmpty()) {
            populateView()
        }

        // Only for CTE does the switch control the enabled state of the propped-door label and
        // field. For other device types, toggling it changes only the stored value read by
        // hasValuesChanged.
        proppedDoorEnableSwitch.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->

            if (deviceType == DeviceDefaultSettingsDeviceType.CTE) {
                AlLog.d("CTE Propped Door enable %b", isChecked)
                AlLog.d("Activate view %b", isChecked)
                enableView(textProppedDoorLabel, isChecked)
                enableView(textProppedDoor, isChecked)
            }
        }

    }

    /**
     * Fills every view from siteDefaultSettingsToDisplay, which must be non-null, preferring
     * restored text where present. It also wires the click listeners and starts a fetch for each
     * spinner whose lookup list is not cached. Each update…Values method re-enables its spinner
     * and selects the stored value, whether it runs now or from a fetch callback.
     */
    fun populateView() {
        if (isAdded) {
            switchBeeper.isChecked = siteDefaultSettingsToDisplay!!.beeperEnabled

            textRelockDelay.setOnClickListener(this)
            // No restored text means the field shows the entry's value through ui_numberOfSeconds.
            // For example, a relockDelay of 5 is formatted with the number 5.
            if (TextUtils.isEmpty(relockDelay)) {
                textRelockDelay.text = getString(
                    R.string.ui_numberOfSeconds,
                    siteDefaultSettingsToDisplay!!.relockDelay
                )
            } else {
                textRelockDelay.text = relockDelay
            }

            textADARelockDelay.setOnClickListener(this)
            if (TextUtils.isEmpty(adaRelockDelay)) {
                textADARelockDelay.text = getString(
                    R.string.ui_numberOfSeconds,
                    siteDefaultSettingsToDisplay!!.adaRelockDelay
                )
            } else {
                textADARelockDelay.text = adaRelockDelay
            }

                // Fail mode follows the same cache-or-fetch pattern as the other lookup spinners.
                // The spinner stays disabled until updateFailModeSpinnerValues runs.
                if (failModeList != null && !failModeList!!.isEmpty()) {
                    updateFailModeSpinnerValues()
                } else {
                    spinnerFailMode.setEnabled(false)
                    compositeDisposable.add(
                        LookupManager.getInstance()
                            .getLookups(LookUpType.FAIL_MODE)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                { result ->
                                    failModeList = result
                                    updateFailModeSpinnerValues()
                                },
                                { error -> showError(error) })
                    )
                }
                switchLockInteriorBlinkingSwitch.isChecked =
                    siteDefaultSettingsToDisplay!!.blinkInteriorLed

                switchLockInteriorBlinkingRapidlySwitch.isChecked =
                    siteDefaultSettingsToDisplay!!.blinkInteriorLedRapidly

                proppedDoorEnableSwitch.setOnClickListener(this)

            // The restored switch state wins over the model value. The CTE block below reads the
            // switch after this assignment, so the field's enabled state follows the restored
            // state.
            if (isProppedDoorEnabled != null) {
                proppedDoorEnableSwitch.isChecked = isProppedDoorEnabled!!
            } else {
                proppedDoorEnableSwitch.isChecked =
                    siteDefaultSettingsToDisplay!!.proppedDoorDelayEnabled
            }

                textProppedDoor.setOnClickListener(this)
                if (TextUtils.isEmpty(proppedDoorDelay)) {
                    textProppedDoor.text = getString(
                        R.string.ui_numberOfSeconds,
                        siteDefaultSettingsToDisplay!!.getproppedDoorTrigger()
                    )
                } else {
                    textProppedDoor.text = proppedDoorDelay
                }

                // Applies the CTE enabling rule once at fill time. Afterwards, the checked-change
                // listener from onViewCreated keeps the label and field in step with the switch.
                if (deviceType == DeviceDefaultSettingsDeviceType.CTE) {
                    AlLog.d("CTE Propped Door enable %b", proppedDoorEnableSwitch.isChecked)
                    val isProppedDoorEnabled = proppedDoorEnableSwitch.isChecked
                    AlLog.d("Activate view %b", isProppedDoorEnabled)
                    enableView(textProppedDoorLabel, isProppedDoorEnabled)
                    enableView(textProppedDoor, isProppedDoorEnabled)
                }

            antiTailgateEnableSwitch.isChecked = siteDefaultSettingsToDisplay!!.antiTailgate
            dpsEnableSwitch.isChecked = siteDefaultSettingsToDisplay!!.dpsEnabled

            // The spinners below use the same pattern. A cached non-empty list is applied now;
            // otherwise the spinner is disabled and the list fetched, and a fetch error leaves the
            // spinner disabled.
            if (standbyLedColorLookup != null && !standbyLedColorLookup!!.isEmpty()) {
                updateStandbyLedColorSpinnerValues()
            } else {
                spinnerStandbyLedColor.setEnabled(false)
                compositeDisposable.add(
                    LookupManager.getInstance()
                        .getLookups(LookUpType.STANDBY_LED_COLOR)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { result ->
                                standbyLedColorLookup = result
                                updateStandbyLedColorSpinnerValues()
                            },
                            { error -> showError(error) })
                )
            }
            if (standbyLedStateLookup != null && !standbyLedStateLookup!!.isEmpty()) {
                updateStandbyLedStateSpinnerValues()
            } else {
                spinnerStandbyLedState.setEnabled(false)
                compositeDisposable.add(
                    LookupManager.getInstance()
                        .getLookups(LookUpType.STANDBY_LED_STATE)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { result ->
                                standbyLedStateLookup = result
                                updateStandbyLedStateSpinnerValues()
                            },
                            { error -> showError(error) })
                )
            }
            if (credentialReadLedLookup != null && !credentialReadLedLookup!!.isEmpty()) {
                updateCredentialReadValuesValues()
            } else {
                spinnerCredentialReadLed.setEnabled(false)
                compositeDisposable.add(
                    LookupManager.getInstance()
                        .getLookups(LookUpType.CREDENTIAL_READ_LED)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { result ->
                                credentialReadLedLookup = result
                                updateCredentialReadValuesValues()
                            },
                            { error -> showError(error) })
                )
            }
            if (keypadOutputFormatLookup != null && !keypadOutputFormatLookup!!.isEmpty()) {
                updateKeypadOutputFormatValues()
            } else {
                spinnerKeypadOutputFormat.setEnabled(false)
                compositeDisposable.add(
                    LookupManager.getInstance()
                        .getLookups(LookUpType.KEYPAD_OUTPUT_FORMAT)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { result ->
                                keypadOutputFormatLookup = result
                                updateKeypadOutputFormatValues()
                            },
                            { error -> showError(error) })
                )
            }
            textKeypadFacilityCode.setOnClickListener(this)
            if (TextUtils.isEmpty(keypadFacilityCode)) {
                textKeypadFacilityCode.text = siteDefaultSettingsToDisplay!!.keypadFacilityCode.toString()
            } else {
                textKeypadFacilityCode.text = keypadFacilityCode
            }

            if (readerOutputFormatLookup != null && !readerOutputFormatLookup!!.isEmpty()) {
                updateReaderOutputFormatValues()
            } else {
                spinnerReaderOutputFormat.setEnabled(false)
                compositeDisposable.add(
                    LookupManager.getInstance()
                        .getLookups(LookUpType.READER_OUTPUT_FORMAT)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { result ->
                                readerOutputFormatLookup = result
                                updateReaderOutputFormatValues()
                            },
                            { error -> showError(error) })
                )
            }
            // The BLE switch is set before the BLE spinner updates below, because those updates
            // copy its checked state into the spinners' enabled flag.
            switchLockCredentialEnabled.setChecked(siteDefaultSettingsToDisplay!!.bleCredEnabled)
            setBlePerformanceAndBleRangeLayout(siteDefaultSettingsToDisplay!!.bleCredEnabled)

            // Toggling BLE credentials afterwards enables and dims the performance and range rows
            // through setBlePerformanceAndBleRangeLayout.
            switchLockCredentialEnabled.setOnCheckedChangeListener { compoundButton: CompoundButton?, isChecked: Boolean -> setBlePerformanceAndBleRangeLayout(isChecked) }

            if (blePerformance != null && !blePerformance!!.isEmpty()) {
                updateBlePerformanceSpinnerValues()
            } else {
                spinnerCredentialPerformance.setEnabled(false)
                compositeDisposable.add(
                    LookupManager.getInstance()
                        .getLookups(LookUpType.BLE_PERFORMANCE)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { result ->
                                blePerformance = result
                                updateBlePerformanceSpinnerValues()
                            },
                            { error -> showError(error) })
                )
            }
            if (bleCredRange != null && !bleCredRange!!.isEmpty()) {
                updateBleRangeSpinnerValues()
            } else {
                spinnerCredentialRange.setEnabled(false)
                compositeDisposable.add(
                    LookupManager.getInstance()
                        .getLookups(LookUpType.BLE_CREDENTIAL_RANGE)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { result ->
                                bleCredRange = result
                                updateBleRangeSpinnerValues()
                            },
                            { error -> showError(error) })
                )
            }
        }
    }

    /**
     * Enables the performance and range spinners at full opacity when BLE credentials are on. When
     * they are off, both spinners are disabled and they and their labels are dimmed to half
     * opacity.
     */
    fun setBlePerformanceAndBleRangeLayout(isBleEnabled: Boolean) {
        if (isBleEnabled) {
            spinnerCredentialPerformance.isEnabled = true
            spinnerCredentialPerformance.alpha = 1f
            labelCredentialPerformance.alpha = 1f

            spinnerCredentialRange.isEnabled = true
            spinnerCredentialRange.alpha = 1f
            labelCredentialRange.alpha = 1f
        } else {
            spinnerCredentialPerformance.isEnabled = false
            spinnerCredentialPerformance.alpha = 0.5f
            labelCredentialPerformance.alpha = 0.5f

            spinnerCredentialRange.isEnabled = false
            spinnerCredentialRange.alpha = 0.5f
            labelCredentialRange.alpha = 0.5f
        }
    }

    /**
     * Null or empty lists are ignored, so a non-empty list is the precondition for everything
     * below. deviceType should already be set by newInstance, because it picks which entry is
     * displayed.
     */
    fun setSiteDefaults(siteDefaults: List<SiteDefaults>?) {
        // Ignore null or empty site defaults
        if (siteDefaults != null && !siteDefaults.isEmpty()) {
            this.siteDefaults = siteDefaults
            siteDefaultSettingsToDisplay = getSiteDefaultDeviceSettingsToDisplay(deviceType, siteDefaults)
            // Taken after the entry is chosen, so the snapshot reflects the values before any
            // edits. hasValuesChanged compares against it later.
            originalSiteDefaults = siteDefaultSettingsToDisplay!!.deepClone()
            populateView()
        }
    }

    /**
     * Opens the picker for one field, typed 1 to 4 to match onActivityResult. The field's current
     * text is turned into a value, LookupUtil reports that value's position in the cached list,
     * and the dialog opens there with its title. Each branch re-enables its field, because a fetch
     * in onClick may have disabled it.
     */
    fun showNumberPicker(type: Int) {
        when (type) {
            1 -> {
                textRelockDelay.setEnabled(true)
                val relockDelayText = textRelockDelay.text.toString()
                // Takes the text up to the first space as the number, so the text must start with
                // digits followed by a space. For example, "30 seconds" has its space at index 2,
                // giving "30" and then 30. Empty text gives 0.
                val selectedDelay = if (relockDelayText.length > 0) {
                    // "#" + " seconds"
                    val spaceIndex = relockDelayText.indexOf(' ', 0)
                    relockDelayText.substring(0, spaceIndex).toInt()
                } else {
                    0
                }
                // The parsed number is converted back to a string before the lookup. So "07
                // seconds" is matched as "7".
                val selectedIndex = LookupUtil.getLookUpModelPosition(
                    relockDelayLookup,
                    selectedDelay.toString()
                )
                val titleString = getString(R.string.ui_lockRelockDelayLabel)
                startNumberPickerFragment(type, relockDelayLookup, selectedIndex, titleString)
            }
            2 -> {
                textADARelockDelay.setEnabled(true)
                val adaRelockDelayText = textADARelockDelay.text.toString()
                val adaSelectedDelay = if (adaRelockDelayText.length > 0) {
                    // "#" + " seconds"
                    val spaceIndex = adaRelockDelayText.indexOf(' ', 0)
                    adaRelockDelayText.substring(0, spaceIndex).toInt()
                } else {
                    0
                }
                val adaSelectedIndex = LookupUtil.getLookUpModelPosition(
                    adaRelockDelayLookup,
                    adaSelectedDelay.toString()
                )
                val adaTitleString = getString(R.string.ui_lockADARelockDelayLabel)
                startNumberPickerFragment(
                    type,
                    adaRelockDelayLookup,
                    adaSelectedIndex,
                    adaTitleString
                )
            }
            3 -> {
                textProppedDoor.setEnabled(true)
                val proppedDoorText = textProppedDoor.text.toString()
                val proppedDoorDelay = if (proppedDoorText.length > 0) {
                    // "#" + " seconds"
                    val spaceIndex = proppedDoorText.indexOf(' ', 0)
                    proppedDoorText.substring(0, spaceIndex).toInt()
                } else {
                    0
                }
                val proppedDoorIndex = LookupUtil.getLookUpModelPosition(
                    proppedDoorDelayLookup,
                    proppedDoorDelay.toString()
                )
                val proppedDoorTitleString = getString(R.string.ui_lockProppedDoorLabel)
                startNumberPickerFragment(
                    type,
                    proppedDoorDelayLookup,
                    proppedDoorIndex,
                    proppedDoorTitleString
                )
            }
            // The facility code text is already a bare number, so it is matched directly with no
            // parsing step.
            4 -> {
                textKeypadFacilityCode.setEnabled(true)
                val keypadFacilityText = textKeypadFacilityCode.text.toString()
                val keypadFacilitySelectedIndex = LookupUtil.getLookUpModelPosition(
                    keypadFacilityCodeLookup,
                    keypadFacilityText
                )
                val keypadFacilityTitleString = getString(R.string.ui_keypadFacilityCode)
                startNumberPickerFragment(
                    type,
                    keypadFacilityCodeLookup,
                    keypadFacilitySelectedIndex,
                    keypadFacilityTitleString
                )
            }
            else -> AlLog.wtf("Unknown picker")
        }
    }

    /**
     * Builds the picker dialog over the given list and starting index. Its result is delivered
     * back to this fragment's onActivityResult.
     */
    fun startNumberPickerFragment(
        type: Int,
        pickerDataList: List<LookupModel>?,
        selectedIndex: Int,
        title: String
    ) {
        val numberPickerDialog =
            NumberPickerDialogFragment.newInstance(0, pickerDataList, selectedIndex, title)
        // The request code is the picker type. That is how onActivityResult knows which field to
        // update.
        numberPickerDialog.setTargetFragment(this, type)
        // Shows the dialog with no title bar in the Holo light dialog theme.
        numberPickerDialog.setStyle(
            DialogFragment.STYLE_NO_TITLE,
            android.R.style.Theme_Holo_Light_Dialog
        )
        // Needs the fragment to be attached, because fragmentManager is asserted non-null.
        numberPickerDialog.show(fragmentManager!!, "numberPicker")
    }

    /**
     * Rebuilds the performance spinner from blePerformance and selects the stored value. Unlike
     * the other spinners, its enabled state follows the BLE switch instead of being forced on.
     * Nothing happens when the fragment has no context.
     */
    fun updateBlePerformanceSpinnerValues() {
        if (context != null) {
            // Copies the switch state so a late fetch does not enable the spinner while BLE
            // credentials are off.
            spinnerCredentialPerformance.isEnabled = switchLockCredentialEnabled.isChecked
            val spinnerAdapter = SpinnerLookUpModelAdapter(
                context,
                android.R.layout.simple_spinner_item,
                blePerformance
            )
            spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown)
            spinnerCredentialPerformance.adapter = spinnerAdapter
            spinnerCredentialPerformance.setSelection(
                spinnerAdapter.getPosition(
                    siteDefaultSettingsToDisplay!!.blePerformance
                )
            )
        }
    }

    fun updateBleRangeSpinnerValues() {
        if (context != null) {
            spinnerCredentialRange.isEnabled = switchLockCredentialEnabled.isChecked
            val spinnerAdapter = SpinnerLookUpModelAdapter(
                context,
                android.R.layout.simple_spinner_item,
                bleCredRange
            )
            spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown)
            spinnerCredentialRange.adapter = spinnerAdapter
            spinnerCredentialRange.setSelection(
                spinnerAdapter.getPosition(
                    siteDefaultSettingsToDisplay!!.bleCredentialRange
                )
            )
        }
    }

    /**
     * Always enables the credential-read LED spinner, builds an adapter over the cached list with
     * the activity as context, and selects the position the adapter gives for the stored value.
     */
    fun updateCredentialReadValuesValues() {
        spinnerCredentialReadLed.setEnabled(true)
        val notificationAdapter = SpinnerLookUpModelAdapter(
            activity,
            android.R.layout.simple_spinner_item,
            credentialReadLedLookup
        )
        notificationAdapter.setDropDownViewResource(R.layout.spinner_dropdown)
        spinnerCredentialReadLed.adapter = notificationAdapter
        spinnerCredentialReadLed.setSelection(
            notificationAdapter.getPosition(
                siteDefaultSettingsToDisplay!!.credentialReadLed
            )
        )
    }

    /**
     * Re-enables the fail-mode spinner after its list is available and selects the position the
     * adapter gives for powerFailMode.
     */
    fun updateFailModeSpinnerValues() {
        spinnerFailMode.isEnabled = true
        val spinnerAdapter = SpinnerLookUpModelAdapter(
            activity,
            android.R.layout.simple_spinner_item,
            failModeList
        )
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown)
        spinnerFailMode.adapter = spinnerAdapter
        spinnerFailMode.setSelection(
            spinnerAdapter.getPosition(
                siteDefaultSettingsToDisplay!!.powerFailMode
            )
        )
    }

    /**
     * Fills the keypad output format spinner and ties the facility code field to the chosen
     * format.
     */
    fun updateKeypadOutputFormatValues() {
        // Registered before the adapter and selection are set, so the initial selection also
        // drives the facility code field's state. The selected position indexes
        // keypadOutputFormatLookup.
        spinnerKeypadOutputFormat.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                val model = keypadOutputFormatLookup!![position]
                if (model.key != null) {
                    when (model.key) {
                        "wiegand",
                        "clock" -> {
                            labelKeypadFacilityCode.alpha = 1f
                            textKeypadFacilityCode.isEnabled = true
                            textKeypadFacilityCode.alpha = 1f
                        }
                        "hid_driver",
                        "abacus" -> {
                            labelKeypadFacilityCode.alpha = .5f
                            textKeypadFacilityCode.isEnabled = false
                            textKeypadFacilityCode.alpha = .5f
                        }
                        else -> AlLog.e("Unknown keypad output type")
                    }
                } else {
                    AlLog.e("Keypad output key is null")
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        // Enabled only after the listener is in place, matching the other update methods that turn
        // on the spinner once its list is ready.
        spinnerKeypadOutputFormat.isEnabled = true
        val spinnerAdapter = SpinnerLookUpModelAdapter(
            activity,
            android.R.layout.simple_spinner_item,
            keypadOutputFormatLookup
        )
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown)
        spinnerKeypadOutputFormat.adapter = spinnerAdapter
        // Selects the stored format. The listener above then enables or dims the facility code
        // accordingly: "wiegand" and "clock" enable it, "hid_driver" and "abacus" disable it, and
        // any other key is only logged.
        spinnerKeypadOutputFormat.setSelection(
            spinnerAdapter.getPosition(
                siteDefaultSettingsToDisplay!!.keypadOutputFormat
            )
        )
    }

    fun updateReaderOutputFormatValues() {
        spinnerReaderOutputFormat.isEnabled = true
        val spinnerAdapter = SpinnerLookUpModelAdapter(
            activity,
            android.R.layout.simple_spinner_item,
            readerOutputFormatLookup
        )
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown)
        spinnerReaderOutputFormat.adapter = spinnerAdapter
        spinnerReaderOutputFormat.setSelection(
            spinnerAdapter.getPosition(
                siteDefaultSettingsToDisplay!!.readerOutputFormat
            )
        )
    }

    fun updateStandbyLedColorSpinnerValues() {
        spinnerStandbyLedColor.isEnabled = true
        val notificationAdapter = SpinnerLookUpModelAdapter(
            activity,
            android.R.layout.simple_spinner_item,
            standbyLedColorLookup
        )
        notificationAdapter.setDropDownViewResource(R.layout.spinner_dropdown)
        spinnerStandbyLedColor.adapter = notificationAdapter
        spinnerStandbyLedColor.setSelection(
            notificationAdapter.getPosition(
                siteDefaultSettingsToDisplay!!.standbyLedColor
            )
        )
    }

    fun updateStandbyLedStateSpinnerValues() {
        spinnerStandbyLedState.isEnabled = true
        val notificationAdapter = SpinnerLookUpModelAdapter(
            activity,
            android.R.layout.simple_spinner_item,
            standbyLedStateLookup
        )
        notificationAdapter.setDropDownViewResource(R.layout.spinner_dropdown)
        spinnerStandbyLedState.adapter = notificationAdapter
        spinnerStandbyLedState.setSelection(
            notificationAdapter.getPosition(
                siteDefaultSettingsToDisplay!!.standbyLedState
            )
        )
    }

    companion object {

        /**
         * Returns null for a null or empty list. Otherwise it returns the first entry whose
         * deviceType equals the given name, ignoring case, and falls back to the first entry when
         * none matches. Only the null-or-empty case yields null.
         */
        @JvmStatic
        fun getSiteDefaultsForDeviceType(
            deviceType: String,
            siteDefaults: List<SiteDefaults>?
        ): SiteDefaults? {
            // Arbitrarily default to the first value if for some reason it can't be found
            if (siteDefaults == null || siteDefaults.isEmpty()) {
                return null
            }
            // The first match wins, so duplicate device types after it are never chosen.
            for (siteDefault in siteDefaults) {
                if (deviceType.equals(siteDefault.deviceType, ignoreCase = true)) {
                    return siteDefault
                }
            }
            // If there's no match, return the first one
            return siteDefaults[0]
        }

        /**
         * Use this factory method to create a new instance of this fragment using the provided parameters.
         *
         * @return A new instance of fragment SiteDefaultDeviceSettingsFragment.
         */
        @JvmStatic
        fun newInstance(
            deviceType: DeviceDefaultSettingsDeviceType,
            account: Account?
        ): SiteDefaultDeviceSettingsFragment {
            val newFragment = SiteDefaultDeviceSettingsFragment()
            // Sets deviceType through the private setter. It must be in place before
            // setSiteDefaults or onViewCreated, both of which read it.
            newFragment.deviceType = deviceType
            return newFragment
        }
    }
}
