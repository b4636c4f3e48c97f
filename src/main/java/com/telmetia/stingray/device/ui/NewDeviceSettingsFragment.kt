/*
 * Shows and edits the settings of one lock, reader or gateway device. The view model pushes each
 * setting's state through Rx subjects, and this fragment binds every stream to a widget and turns
 * clicks into view-model calls. The devices it edits come from the DeviceSettingsController
 * singleton as currWebDevice and currBleDevice, and that singleton must already hold a web device
 * when onCreate runs. Call order matters: onCreate builds the view model, onCreateView binds
 * widgets into fields, and onViewCreated subscribes every stream, registers the fragment with the
 * controller and starts loadDeviceSettings. Before save, Wi-Fi, advanced or update-from-server
 * actions, updateDevice copies the form into the web device and, while connected, into the BLE
 * config.
 */
package com.telmetia.stingray.device.ui

import android.graphics.drawable.Drawable
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.fragment.app.DialogFragment

import com.google.android.material.snackbar.Snackbar
import com.telmetia.blecore.data.GatewayConfigData
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.DeviceNames
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.R
import com.telmetia.stingray.common.presentation.BaseViewModel
import com.telmetia.stingray.common.presentation.SettingViewModel
import com.telmetia.stingray.common.presentation.ViewModelProvider
import com.telmetia.stingray.common.ui.BaseMvvmFragment
import com.telmetia.stingray.common.ui.NewNumberPickerDialogFragment
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.common.utility.FragmentHandler
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.FragmentDeviceSetttingsBinding
import com.telmetia.stingray.debuglogs.view.DebugLogsDialogFragment
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import com.telmetia.stingray.device.exceptions.DeviceSettingsRepositoryError
import com.telmetia.stingray.device.presentation.DeviceSettingsBaseViewModel
import com.telmetia.stingray.user.utility.AlAccountSettings

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * Registers with the controller as its DeviceConfigListener. Of the callbacks, only onDisconnected
 * does any work; the others at the end of the class are empty.
 */
class NewDeviceSettingsFragment : BaseMvvmFragment(), View.OnClickListener,
    DeviceSettingsController.DeviceConfigListener {

    /**
     * Set in onCreateView, where every widget field below is copied out of it. All those fields
     * stay null until then, so nothing that dereferences them with !! may run earlier.
     */
    private var binding: FragmentDeviceSetttingsBinding? = null
    /**
     * Gates the save menu in onCreateOptionsMenu. It turns true only when loadDeviceSettings
     * completes, and onViewCreated sets it back to false, so a recreated view hides Save again
     * until the next load finishes.
     */
    private var viewSetupComplete = false
    /**
     * The host context, cast in onAttach. onClick uses it only for gateway host settings; other
     * device types navigate through the view model.
     */
    private var hostConfigureListener: OnHostConfigureListener? = null

    private var editName: EditText? = null
    private var labelBeeper: TextView? = null
    private var switchLockBeeper: SwitchCompat? = null
    private var spinnerDeviceNames: Spinner? = null
    private var spinnerLockType: Spinner? = null

    private var textModel: TextView? = null
    private var wifi: LinearLayout? = null
    private var wifiLabel: TextView? = null
    private var textWifiSsid: TextView? = null

    private var calibrateDoorPosition: RelativeLayout? = null
    private var runDiagnostics: RelativeLayout? = null
    /**
     * Unlike the other widget fields, this one is public. It is still assigned only in
     * onCreateView and is null before that.
     */
    var advanced: RelativeLayout? = null
    private var updateFromServer: RelativeLayout? = null
    private var hostSettings: RelativeLayout? = null
    private var sshLayout: LinearLayout? = null
    private var layoutCapabilitiesNone: LinearLayout? = null
    private var blinkInteriorLEDLayout: LinearLayout? = null
    private var blinkInteriorLEDRapidLayout: LinearLayout? = null
    private var mechOverrideLayout: LinearLayout? = null

    private var deviceSettings: LinearLayout? = null
    private var layoutKeypadOutputFormat: LinearLayout? = null
    private var layoutKeypadFacilityCode: LinearLayout? = null
    private var layoutReaderOutputFormat: LinearLayout? = null
    private var layoutHardwareInfo: LinearLayout? = null
    private var deviceConfiguration: LinearLayout? = null
    private var gatewaySendDeviceLogs: RelativeLayout? = null

    private var textRelockDelay: TextView? = null
    private var textLockRelockDelayLabel: TextView? = null
    private var textLockADARelockDelayLabel: TextView? = null
    private var textADARelockDelay: TextView? = null
    private var textProppedDoorLabel: TextView? = null
    private var textProppedDoor: TextView? = null
    private var textKeypadFacilityCode: TextView? = null
    private var labelKeypadFacilityCode: TextView? = null
    private var switchLockProppedDoorEnable: SwitchCompat? = null
    private var spinnerFailMode: Spinner? = null

    private var spinnerStandbyLedColor: AppCompatSpinner? = null
    private var spinnerStandbyLedState: AppCompatSpinner? = null
    private var spinnerCredentialReadLed: AppCompatSpinner? = null
    private var spinnerKeypadOutputFormat: AppCompatSpinner? = null
    private var spinnerReaderOutputFormat: AppCompatSpinner? = null
    private var spinnerPanelCompatibility: Spinner? = null
    private var hardwareLabel: LinearLayout? = null
    private var capabilitiesLabel: LinearLayout? = null

    private var switchAntiTailgateEnable: SwitchCompat? = null
    private var switchDpsEnable: SwitchCompat? = null
    private var switchInteriorBlinking: SwitchCompat? = null
    private var switchInteriorBlinkingRapidly: SwitchCompat? = null
    private var switchMechOverride: SwitchCompat? = null

    private var layoutPanelCompatibility: LinearLayout? = null
    private var bleCredentialLayout: LinearLayout? = null
    private var blePerformanceLayout: LinearLayout? = null
    private var batteryIndicator: ImageView? = null
    private var imageIndicator: ImageView? = null
    private var switchLockCredentialEnabled: SwitchCompat? = null
    private var spinnerCredentialPerformance: Spinner? = null

    /**
     * The container of the included progress bar. customProgressSubject toggles it between VISIBLE
     * and GONE.
     */
    private var progressBarParent: LinearLayout? = null
    private var labelCredentialPerformance: TextView? = null

    /**
     * Created in onCreate only when the controller has a current web device. Every other member
     * dereferences it with !!, so the screen cannot work without that device.
     */
    internal var deviceSettingsViewModel: DeviceSettingsBaseViewModel? = null
    /**
     * Written in updateDevice, only when the name EditText is the visible input. It receives the
     * web device's name from before the form value replaces it.
     */
    private var lockName: String? = null
    
    /**
     * Hands the settings view model to BaseMvvmFragment. It throws if onCreate left the view model
     * null.
     */
    override fun viewModel(): BaseViewModel {
        return deviceSettingsViewModel!!
    }

    /**
     * The host context must implement OnHostConfigureListener; otherwise the unchecked cast throws
     * ClassCastException at attach time. Enabling the options menu here is what makes
     * onCreateOptionsMenu run at all.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostConfigureListener = context as OnHostConfigureListener
        setHasOptionsMenu(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is built around the controller's current web device, a repository made
        // from this context, and a resource provider. With no current web device nothing is built,
        // and the first !! access later fails.
        if (DeviceSettingsController.getInstance().currWebDevice != null) {
            deviceSettingsViewModel = ViewModelProvider.getDeviceSettingsViewModel(DeviceSettingsController.getInstance().currWebDevice, DeviceSettingsRepository(requireContext(), locationUtility), ResourceProvider(requireContext()))
        }
    }

    /**
     * Not a Fragment override, so the host has to call it explicitly. It only forwards to the view
     * model.
     */
    fun onBackPressed() {
        deviceSettingsViewModel!!.onBackPressed()
    }
    /**
     * Every subscription below goes into compositeDisposable and observes on the main thread,
     * because each handler touches views. Most pair an onNext handler with showError for stream
     * errors.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset on every view creation, so a restored view cannot offer Save before its own load
        // completes.
        viewSetupComplete = false

        // Lets the view model reveal any view by its tag without this fragment knowing which one.
        // A tag missing from the layout is ignored by the safe call.
        this.compositeDisposable.add(
            deviceSettingsViewModel!!.showViewWithTag
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { tag: String -> view.findViewWithTag<View>(tag)?.visibility = View.VISIBLE },
                    Consumer { error -> showError(error) }
                )
        )

        // The view model builds the number-picker dialog. This fragment only shows it in its child
        // fragment manager, and only when the setting carries a dialog.
        this.compositeDisposable.add(
            deviceSettingsViewModel!!.numberPickerDialogFragmentPublishSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<NewNumberPickerDialogFragment> -> setting.value.ifPresent { dialog -> dialog.show(childFragmentManager, null) } },
                    Consumer { error -> showError(error) }
                )
        )

        // One boolean stream drives the inline progress bar: true shows it, false removes it from
        // layout.
        compositeDisposable.add(
            deviceSettingsViewModel!!.customProgressSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { progress: Boolean -> progressBarParent!!.visibility = if (progress) View.VISIBLE else View.GONE },
                    Consumer { error -> showError(error) }
                )
        )

        // updateViewStatus applies the setting's view status to the icon first. A drawable, when
        // the setting holds one, then replaces the image.
        compositeDisposable.add(
            deviceSettingsViewModel!!.batteryIconSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<Drawable> -> updateViewStatus(batteryIndicator!!, setting)
                        setting.value.ifPresent { indicator -> batteryIndicator!!.setImageDrawable(indicator) } },
                    Consumer { error -> showError(error) }
                )
        )

        // Fills the name EditText from the view model. updateDevice reads this field back only
        // while it is VISIBLE.
        compositeDisposable.add(
            deviceSettingsViewModel!!.deviceNameEditTextSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<String> -> updateEditText(editName!!, setting) }
                )
        )

        // Any emission recolours the name hint and sets the required-value text, by way of
        // highlightFieldOnError.
        compositeDisposable.add(
            deviceSettingsViewModel!!.deviceNameEditTextErrorSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { _: Any -> highlightFieldOnError(editName) },
                    Consumer { error -> showError(error) }
                )
        )

        // The spinner shows each entry's deviceName in list order. updateDevice indexes
        // getDeviceNames() with the selected position, so that list must be in the same order as
        // this adapter.
        compositeDisposable.add(
            deviceSettingsViewModel!!.deviceNamesSpinnerSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<List<DeviceNames>> -> updateViewStatus(spinnerDeviceNames!!, setting)
                        setting.value.ifPresent { names ->
                        spinnerDeviceNames!!.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, names.map { it.deviceName }) } },
                    Consumer { error -> showError(error) }
                )
        )

        // Position changes for the device-name spinner arrive separately from its list, so a
        // selection can be pushed without rebuilding the adapter.
        compositeDisposable.add(
            deviceSettingsViewModel!!.deviceNameSpinnerSelectionSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<Int> -> updateSpinnerSelection(spinnerDeviceNames!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // Installed before any lock types arrive. The listener copes with a selection event that
        // comes before the values list exists.
        spinnerLockType!!.onItemSelectedListener = SetLockTypeOnItemSelectedListener()

        // Each LookupModel is shown as its value text. updateDevice maps the selected position
        // back into getLockTypeValues(): the value goes to the web device and the key to the BLE
        // lock parameters.
        compositeDisposable.add(
            deviceSettingsViewModel!!.lockTypeSpinnerSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<List<LookupModel>> -> updateViewStatus(spinnerLockType!!, setting)
                        setting.value.ifPresent { values ->
                        spinnerLockType!!.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, values.map { it.value.toString() }) } },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.lockTypeSpinnerSelectionSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<Int> -> updateSpinnerSelection(spinnerLockType!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // The model is display-only; updateDevice never reads it back.
        compositeDisposable.add(
            deviceSettingsViewModel!!.modelSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<String> -> updateTextView(textModel!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // Only the beeper label's visibility comes from here. The switch itself is driven by
        // beeperSubject.
        compositeDisposable.add(
            deviceSettingsViewModel!!.beeperLabelSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(labelBeeper!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.beeperSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<Boolean> -> updateSwitch(switchLockBeeper!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // Only the checked state of the blink switch comes from here. The row's visibility is
        // handled by blinkInteriorLEDSubject.
        compositeDisposable.add(
            deviceSettingsViewModel!!.blinkInteriorLEDStateSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> setSwitchCheckedStatus(switchInteriorBlinking!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // Same split as the slow-blink switch: this sets the checked state, and
        // blinkInteriorLEDRapidlySubject sets the row's visibility.
        compositeDisposable.add(
            deviceSettingsViewModel!!.blinkInteriorLEDRapidlyStateSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> setSwitchCheckedStatus(switchInteriorBlinkingRapidly!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // Switch state for mechanical override. mechOverrideSubject controls whether its row is
        // shown.
        compositeDisposable.add(
            deviceSettingsViewModel!!.mechOverrideStateSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<Boolean> -> updateSwitch(switchMechOverride!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // The displayed delay text is parsed back in updateDevice through
        // FormatUtility.translateTextViewToString. A result of "0" there keeps the web device's
        // stored delay.
        compositeDisposable.add(
            deviceSettingsViewModel!!.relockDelayTextSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<String> -> updateTextView(textRelockDelay!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // Supplies the title beside the relock delay value, so the label text can differ by
        // device.
        compositeDisposable.add(
            deviceSettingsViewModel!!.relockDelayTitleSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<String> -> updateTextView(textLockRelockDelayLabel!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // The ADA delay text follows the same rule as the standard delay: a "0" read back keeps
        // the stored ADA delay.
        compositeDisposable.add(
            deviceSettingsViewModel!!.adaRelockDelayTextSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<String> -> updateTextView(textADARelockDelay!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.adaRelockDelayTitleSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<String> -> updateTextView(textLockADARelockDelayLabel!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // The checked-change listener installed below keeps the delay text enabled only while this
        // switch is on.
        compositeDisposable.add(
            deviceSettingsViewModel!!.proppedDoorEnableSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<Boolean> -> updateSwitch(switchLockProppedDoorEnable!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // Only the visibility of the propped-door label comes from this stream.
        compositeDisposable.add(
            deviceSettingsViewModel!!.proppedDoorDelayLabelSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(textProppedDoorLabel!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // This text is what updateDevice parses into the propped-door trigger and the BLE
        // doorPropDelay.
        compositeDisposable.add(
            deviceSettingsViewModel!!.proppedDoorDelayTextSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<String> -> updateTextView(textProppedDoor!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // These streams are reached through getter methods rather than properties. The list order
        // must match getBatteryFailValues(), which updateDevice indexes by the selected position.
        compositeDisposable.add(
            deviceSettingsViewModel!!.getBatteryFailSpinnerSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<List<LookupModel>> -> updateViewStatus(spinnerFailMode!!, setting)
                        setting.value.ifPresent { values ->
                        spinnerFailMode!!.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, values.map { it.value.toString() }) } },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.getBatteryFailSpinnerSelectionSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<Int> -> updateSpinnerSelection(spinnerFailMode!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // Drives the view the layout calls switchImmediateRelockEnable. Its checked state is saved
        // as antiTailgateEnable.
        compositeDisposable.add(
            deviceSettingsViewModel!!.antiTailgateEnableSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<Boolean> -> updateSwitch(switchAntiTailgateEnable!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // Switch state for door position sensing, copied to dpsEnable on both the web device and
        // the BLE lock parameters.
        compositeDisposable.add(
            deviceSettingsViewModel!!.dpsEnableSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<Boolean> -> updateSwitch(switchDpsEnable!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // Shows or hides the whole BLE credential block. updateDevice writes credential fields
        // only when the view model reports BLE credentials as supported.
        compositeDisposable.add(
            deviceSettingsViewModel!!.bleCredentialLayoutSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(bleCredentialLayout!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // Pushing a checked state here also runs the change listener set below, which shows or
        // hides the performance row.
        compositeDisposable.add(
            deviceSettingsViewModel!!.bleCredentialEnabledSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<Boolean> -> updateSwitch(switchLockCredentialEnabled!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // updateDevice reads the selected position from getBlePerformanceValues(), so that list
        // must keep the same order as this adapter.
        compositeDisposable.add(
            deviceSettingsViewModel!!.bleCredentialPerformanceSpinnerSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<List<LookupModel>> -> updateViewStatus(spinnerCredentialPerformance!!, setting)
                        setting.value.ifPresent { values ->
                        spinnerCredentialPerformance!!.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, values.map { it.value.toString() }) } },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.bleCredentialPerformanceSpinnerSelectionSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<Int> -> updateSpinnerSelection(spinnerCredentialPerformance!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // Only the visibility of the performance label comes from here.
        compositeDisposable.add(
            deviceSettingsViewModel!!.bleCredentialPerformanceLabelSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(labelCredentialPerformance!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.blePerformanceLayoutSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(blePerformanceLayout!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // Visibility of the Wi-Fi row. Both the row and its label below are click targets that run
        // the same Wi-Fi action in onClick.
        compositeDisposable.add(
            deviceSettingsViewModel!!.wifiSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(wifi!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.wifiSsidSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<String> -> updateTextView(textWifiSsid!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.wifiLabelSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<String> -> updateTextView(wifiLabel!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // From here through the hardware and capabilities streams, each emission only applies a
        // setting's view status to one row or label; none of these carry data back into
        // updateDevice.
        compositeDisposable.add(
            deviceSettingsViewModel!!.calibrateDpsSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(calibrateDoorPosition!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.runDiagnosticsSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(runDiagnostics!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.advancedSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(advanced!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.hostSettingsSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(hostSettings!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.updateFromServerSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(updateFromServer!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.sshSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(sshLayout!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.blinkInteriorLEDSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(blinkInteriorLEDLayout!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.blinkInteriorLEDRapidlySubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(blinkInteriorLEDRapidLayout!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.mechOverrideSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(mechOverrideLayout!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // The reader output format row is shown or hidden here. Its spinner list and selection
        // arrive on the two streams further down.
        compositeDisposable.add(
            deviceSettingsViewModel!!.readerOutputFormatLayoutSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(layoutReaderOutputFormat!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.hardwareLabelSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(hardwareLabel!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.layoutHardwareInfoSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(layoutHardwareInfo!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.capabilitiesLabelSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(capabilitiesLabel!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.layoutCapabilitiesNoneSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(layoutCapabilitiesNone!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // Standby LED colour options. updateDevice stores the selected entry's key on the web
        // device and, while connected, on the BLE reader parameters.
        compositeDisposable.add(
            deviceSettingsViewModel!!.getStandbyLedColorSpinnerSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<List<LookupModel>> -> updateViewStatus(spinnerStandbyLedColor!!, setting)
                        setting.value.ifPresent { values ->
                        spinnerStandbyLedColor!!.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, values.map { it.value.toString() }) } },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.getStandbyLedColorSpinnerSelectionSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<Int> -> updateSpinnerSelection(spinnerStandbyLedColor!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // Standby LED state options, read back by position from getStandbyLedStateValues() in
        // updateDevice.
        compositeDisposable.add(
            deviceSettingsViewModel!!.getStandbyLedStateSpinnerSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<List<LookupModel>> -> updateViewStatus(spinnerStandbyLedState!!, setting)
                        setting.value.ifPresent { values ->
                        spinnerStandbyLedState!!.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, values.map { it.value.toString() }) } },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.getStandbyLedStateSpinnerSelectionSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<Int> -> updateSpinnerSelection(spinnerStandbyLedState!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // Credential-read LED options, read back by position from getCredentialReadLedValues().
        compositeDisposable.add(
            deviceSettingsViewModel!!.getCredentialReadLedSpinnerSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<List<LookupModel>> -> updateViewStatus(spinnerCredentialReadLed!!, setting)
                        setting.value.ifPresent { values ->
                        spinnerCredentialReadLed!!.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, values.map { it.value.toString() }) } },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.getCredentialReadLedSpinnerSelectionSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<Int> -> updateSpinnerSelection(spinnerCredentialReadLed!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // Keypad output format row visibility. The spinner's own selection listener reports
        // changes to the view model.
        compositeDisposable.add(
            deviceSettingsViewModel!!.getKeypadOutputFormatLayoutSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(layoutKeypadOutputFormat!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.getKeypadOutputFormatSpinnerSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<List<LookupModel>> -> updateViewStatus(spinnerKeypadOutputFormat!!, setting)
                        setting.value.ifPresent { values ->
                        spinnerKeypadOutputFormat!!.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, values.map { it.value.toString() }) } },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.getKeypadOutputFormatSpinnerSelectionSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<Int> -> updateSpinnerSelection(spinnerKeypadOutputFormat!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // Facility code row visibility. Its label visibility and value text arrive on the next two
        // streams.
        compositeDisposable.add(
            deviceSettingsViewModel!!.getKeypadFacilityCodeLayoutSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(layoutKeypadFacilityCode!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.getKeypadFacilityCodeLabelSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<*> -> updateViewStatus(labelKeypadFacilityCode!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // The facility code text is parsed with tryParseInt in updateDevice and written to both
        // the web device and the reader parameters.
        compositeDisposable.add(
            deviceSettingsViewModel!!.getKeypadFacilityCodeTextSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<String> -> updateTextView(textKeypadFacilityCode!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // Reader output format options. updateDevice also checks the selected position against the
        // list size before indexing this list.
        compositeDisposable.add(
            deviceSettingsViewModel!!.readerOutputFormatSpinnerSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<List<LookupModel>> -> updateViewStatus(spinnerReaderOutputFormat!!, setting)
                        setting.value.ifPresent { values ->
                        spinnerReaderOutputFormat!!.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, values.map { it.value.toString() }) } },
                    Consumer { error -> showError(error) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.readerOutputFormatSpinnerSelectionSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { setting: SettingViewModel<Int> -> updateSpinnerSelection(spinnerReaderOutputFormat!!, setting) },
                    Consumer { error -> showError(error) }
                )
        )

        // Each click target below goes to onClick, which dispatches on the view id.
        textRelockDelay!!.setOnClickListener(this)
        textADARelockDelay!!.setOnClickListener(this)
        textProppedDoor!!.setOnClickListener(this)
        textKeypadFacilityCode!!.setOnClickListener(this)
        // Keeps the propped-door delay text tappable only while propped-door detection is switched
        // on.
        switchLockProppedDoorEnable!!.setOnCheckedChangeListener { _, isChecked -> textProppedDoor!!.isEnabled = isChecked }
        wifi!!.setOnClickListener(this)
        advanced!!.setOnClickListener(this)
        calibrateDoorPosition!!.setOnClickListener(this)
        runDiagnostics!!.setOnClickListener(this)
        updateFromServer!!.setOnClickListener(this)
        hostSettings!!.setOnClickListener(this)
        gatewaySendDeviceLogs!!.setOnClickListener(this)
        wifiLabel!!.setOnClickListener(this)

        // Each selection, including the one Android reports after an adapter is set, is passed to
        // the view model as a raw position.
        spinnerKeypadOutputFormat!!.onItemSelectedListener = SetSpinnerKeypadOutputFormatOnItemSelectedListener()

        // Shows the performance row as soon as the credential switch flips, before anything is
        // saved.
        switchLockCredentialEnabled!!.setOnCheckedChangeListener { _, isChecked ->
            blePerformanceLayout!!.visibility = if (isChecked) View.VISIBLE else View.GONE
        }

        // The controller calls back into this fragment, which is how onDisconnected is reached.
        // The non-engage path in onDisconnected unregisters it again, and so does onDestroy.
        DeviceSettingsController.getInstance().registerListeners(this, requireContext())
        // Lets the view model start the same disconnect handling the controller callback uses.
        this.compositeDisposable.add(
            deviceSettingsViewModel!!.onDisconnectedSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { this.onDisconnected() }
                )
        )

        // Two progress-message streams feed the same setProgress, so either source can update the
        // loader text.
        compositeDisposable.add(
            deviceSettingsViewModel!!.preAndroidQProgressSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { message: String -> setProgress(message) }
                )
        )

        compositeDisposable.add(
            deviceSettingsViewModel!!.geProgressLoaderSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { message: String -> setProgress(message) }
                )
        )

        // A connection timeout only closes the progress loader; it shows no message of its own.
        compositeDisposable.add(
            deviceSettingsViewModel!!.timeOutForConnectionSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { _: Any -> dismissProgress() }
                )
        )

        // The emitted boolean is ignored; each emission shows the Wi-Fi-off snackbar.
        this.compositeDisposable.add(
            deviceSettingsViewModel!!.turningWifiOnMessageSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { _: Boolean -> showSnackbar(R.string.wifi_off) }
                )
        )

        // Each resume event from the view model rechecks both the controller's connection and the
        // Bluetooth adapter, so a link lost while paused still gets disconnect handling.
        this.compositeDisposable.add(
            deviceSettingsViewModel!!.lifeCycleResumedSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { _: Any ->
                        if (!isDeviceConnected()) {
                            onDisconnected()
                        }
                    }
                )
        )

        this.compositeDisposable.add(
            deviceSettingsViewModel!!.wifiErrorSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { error: Throwable -> showError(error) }
                )
        )

        // Opens the system Wi-Fi settings screen whenever the view model asks for it.
        this.compositeDisposable.add(
            deviceSettingsViewModel!!.enableWifiSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { _: Any -> startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) }
                )
        )
        // The pair holds an SSID and a ready flag. Only a true flag opens the dialog; see
        // displayDebugLogsDialog.
        this.compositeDisposable.add(
            deviceSettingsViewModel!!.displayDebugLogsDialogSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { ssidAndReady: Pair<String, Boolean> -> displayDebugLogsDialog(ssidAndReady) }
                )
        )
        // A general dismissal path for the progress loader, separate from the timeout stream.
        this.compositeDisposable.add(
            deviceSettingsViewModel!!.dismissProgressSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { _: Any -> dismissProgress() }
                )
        )

        // Loading starts only after every stream above is subscribed, so the settings it pushes
        // find their widgets already bound. Completion runs onDeviceSettingsReady, which enables
        // the save menu; errors are only logged.
        this.compositeDisposable.add(
            deviceSettingsViewModel!!.loadDeviceSettings(
                DeviceSettingsController.getInstance().currWebDevice,
                DeviceSettingsController.getInstance().currBleDevice
            )
                .doOnComplete(onDeviceSettingsReady())
                .subscribe(
                    {},
                    Consumer { error -> AlLog.e(error) }
                )
        )
    }


    /**
     * Runs before onViewCreated. It copies each binding child into a field so the subscriptions
     * and click handlers can reach them, then tells the view model the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDeviceSetttingsBinding.inflate(inflater)
        
        batteryIndicator = binding!!.batteryIndicator
        editName = binding!!.editLockNameMerge
        spinnerDeviceNames = binding!!.deviceNames
        spinnerLockType = binding!!.editLockType
        textModel = binding!!.textLockModel
        wifi = binding!!.lockConnectedWifi
        textWifiSsid = binding!!.textWifiIndicator
        calibrateDoorPosition = binding!!.lockConnectedCalibrateDoorPosition
        runDiagnostics = binding!!.lockConnectedRunDiagnostics
        advanced = binding!!.lockAdvancedLayout
        updateFromServer = binding!!.updateFromServer
        hostSettings = binding!!.hostSettingsLayout
        sshLayout = binding!!.sshSwitchLayout
        labelBeeper = binding!!.labelBeeper
        switchLockBeeper = binding!!.switchLockBeeper
        textRelockDelay = binding!!.textLockRelockDelay
        textLockRelockDelayLabel = binding!!.textLockRelockDelayLabel
        textLockADARelockDelayLabel = binding!!.textLockADARelockDelayLabel
        textADARelockDelay = binding!!.textLockADARelockDelay
        switchLockProppedDoorEnable = binding!!.switchLockProppedDoorEnable
        textProppedDoorLabel = binding!!.proppedDoorLabel
        textProppedDoor = binding!!.textLockProppedDoor
        spinnerFailMode = binding!!.spinnerLockFailMode
        blinkInteriorLEDLayout = binding!!.marlinBlinkView
        mechOverrideLayout = binding!!.mechOverride
        blinkInteriorLEDRapidLayout = binding!!.marlinBlinkRapidlyView
        switchAntiTailgateEnable = binding!!.switchImmediateRelockEnable
        switchDpsEnable = binding!!.switchDpsEnable
        spinnerStandbyLedColor = binding!!.spinnerStandbyLedColor
        spinnerStandbyLedState = binding!!.spinnerStandbyLedState
        spinnerCredentialReadLed = binding!!.spinnerCredentialReadLed
        layoutKeypadOutputFormat = binding!!.layoutKeypadOutputFormat
        spinnerKeypadOutputFormat = binding!!.spinnerKeypadOutputFormat
        layoutKeypadFacilityCode = binding!!.layoutKeypadFacilityCode
        labelKeypadFacilityCode = binding!!.labelKeypadFacilityCode
        textKeypadFacilityCode = binding!!.textKeypadFacilityCode
        layoutReaderOutputFormat = binding!!.layoutReaderOutputFormat
        spinnerReaderOutputFormat = binding!!.spinnerReaderOutputFormat
        hardwareLabel = binding!!.hardwareLabel
        layoutHardwareInfo = binding!!.hardwareInfoLayout
        capabilitiesLabel = binding!!.capabilitiesLabel
        layoutCapabilitiesNone = binding!!.textCapabilitiesNone
        switchLockCredentialEnabled = binding!!.switchLockCredentialEnabled
        spinnerCredentialPerformance = binding!!.spinnerCredentialPerformance
        bleCredentialLayout = binding!!.bleCredentialLayout
        labelCredentialPerformance = binding!!.labelCredentialPerformance
        blePerformanceLayout = binding!!.blePerformanceLayout
        // The progress bar lives in an included layout, so its container is reached through the
        // nested binding.
        progressBarParent = binding!!.progressBar.progressBarParent
        deviceSettings = binding!!.deviceSettings
        gatewaySendDeviceLogs = binding!!.gatewaySendDeviceLogs
        deviceConfiguration = binding!!.deviceConfiguration
        spinnerPanelCompatibility = binding!!.spinnerPanelCompatibility
        layoutPanelCompatibility = binding!!.layoutPanelCompatibility
        switchInteriorBlinking = binding!!.switchLockInteriorBlinking
        switchInteriorBlinkingRapidly = binding!!.switchLockInteriorBlinkingRapidly
        switchMechOverride = binding!!.switchMechOverride
        wifiLabel = binding!!.wifiLabel
        imageIndicator = binding!!.imageIndicator

        // Called only after every field is set. It relies on the view model that onCreate created.
        deviceSettingsViewModel!!.onCreateView()

        return binding!!.root
    }

    /**
     * Hides the keyboard before any action, then picks the action by view id. Ids with no case
     * here are only logged.
     */
    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View) {
        hideKeyboard()
        when (v.id) {
            // Delay and facility-code clicks pass the text currently shown, so the view model's
            // picker can start from the visible value.
            R.id.textLockRelockDelay -> deviceSettingsViewModel!!.onRelockDelayClicked(textRelockDelay!!.text.toString())
            R.id.textLockADARelockDelay -> deviceSettingsViewModel!!.onAdaRelockDelayClicked(textADARelockDelay!!.text.toString())
            R.id.textLockProppedDoor -> deviceSettingsViewModel!!.onProppedDoorDelayClicked(textProppedDoor!!.text.toString())
            R.id.textKeypadFacilityCode -> deviceSettingsViewModel!!.onKeypadFacilityCodeClicked(textKeypadFacilityCode!!.text.toString())
            // Before the Wi-Fi action runs, updateDevice writes the form's current values into the
            // controller's devices.
            R.id.lockConnectedWifi, R.id.wifiLabel -> {
                updateDevice(DeviceSettingsController.getInstance().currBleDevice, DeviceSettingsController.getInstance().currWebDevice)
                deviceSettingsViewModel!!.onWifiClicked()
            }
            // Calibration reports nothing on success. Errors are logged and then shown.
            R.id.lockConnectedCalibrateDoorPosition -> compositeDisposable.add(deviceSettingsViewModel!!.onCalibrateDoorPositionClicked(DeviceSettingsController.getInstance().currBleDevice)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Action { },
                    Consumer { error ->
                        AlLog.e(error)
                        showError(error)
                    }
                )
            )
            // Diagnostics show a short snackbar when the Completable finishes; errors are logged
            // and shown.
            R.id.lockConnectedRunDiagnostics -> compositeDisposable.add(deviceSettingsViewModel!!.onRunDiagnosticsClicked(DeviceSettingsController.getInstance().currBleDevice)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Action { SnackbarUtility.showMessage(context, view, -1, getString(R.string.ui_runDiagnosticsMessage), Snackbar.LENGTH_SHORT) },
                    Consumer { error ->
                        AlLog.e(error)
                        showError(error)
                    }
                )
            )
            // Like Wi-Fi, the form is copied into the devices first, and then the view model
            // navigates through fragmentHandler.
            R.id.lockAdvancedLayout -> {
                updateDevice(DeviceSettingsController.getInstance().currBleDevice, DeviceSettingsController.getInstance().currWebDevice)
                deviceSettingsViewModel!!.onAdvancedClicked(fragmentHandler)
            }
            // The update receives the controller's devices after updateDevice has filled them. A
            // DeviceSettingsRepositoryError of type CONNECTION_ERROR gets the no-internet
            // snackbar; any other error goes to showError.
            R.id.updateFromServer -> {
                updateDevice(DeviceSettingsController.getInstance().currBleDevice, DeviceSettingsController.getInstance().currWebDevice)
                compositeDisposable.add(deviceSettingsViewModel!!.onUpdateFromServerClicked(DeviceSettingsController.getInstance().currWebDevice, DeviceSettingsController.getInstance().currBleDevice)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        Consumer<Any?> { },
                        Consumer { error ->
                            if (error is DeviceSettingsRepositoryError && error.errorType == DeviceSettingsRepositoryError.ErrorType.CONNECTION_ERROR) {
                                showSnackbar(R.string.error_noInternet)
                            } else {
                                showError(error)
                            }
                        }
                    )
                )
            }
            // Gateways hand the controller's gateway config to the host activity; the safe call
            // skips this silently when no listener is set. Every other device type navigates
            // through the view model.
            R.id.hostSettingsLayout -> {
                if(deviceSettingsViewModel!!.getDeviceType() == DeviceType.GATEWAY) {
                    hostConfigureListener?.onHostConfigureSelected(DeviceSettingsController.getInstance().gatewayConfigData)
                } else {
                    deviceSettingsViewModel!!.onHostSettingsClicked(fragmentHandler)
                }
            }
            // Starts debug log collection. The dialog itself is shown only from
            // displayDebugLogsDialogSubject.
            R.id.gatewaySendDeviceLogs -> deviceSettingsViewModel!!.initiateDebugLog()
            else -> AlLog.d("No action")
        }
    }
    /**
     * Operators never get the save menu, and other users get it only once loading has completed.
     * invalidateOptionsMenu in onDeviceSettingsReady makes this run again.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (!AlAccountSettings.isOperator() && viewSetupComplete) {
            inflater.inflate(R.menu.group_save_actions, menu)
        } else {
            inflater.inflate(R.menu.general_empty_actions, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }


    /**
     * On Save, updateDevice first copies the form into the controller's web and BLE devices, and
     * saveSettings then receives those same objects. super's result is returned for every item,
     * including Save.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuItemSave) {
            val alBleDevice = DeviceSettingsController.getInstance().currBleDevice
            val alWebDevice = DeviceSettingsController.getInstance().currWebDevice
            updateDevice(alBleDevice, alWebDevice)
            compositeDisposable.add(
                deviceSettingsViewModel!!.saveSettings(
                    alBleDevice,
                    alWebDevice
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        Consumer<Any?> { },
                        Consumer { error -> showError(error) }
                    )
            )
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returned as the load's completion action. It enables Save and forces the activity to rebuild
     * its menu.
     */
    private fun onDeviceSettingsReady(): Action {
        return Action {
            viewSetupComplete = true
            requireActivity().invalidateOptionsMenu()
        }
    }

    /**
     * The flag is compared with == true, so both false and null do nothing. A ready pair closes
     * the progress loader and opens the non-cancelable debug logs dialog.
     */
    private fun displayDebugLogsDialog(ssidAndReady: Pair<String, Boolean>) {
        if (ssidAndReady.second == true) {
            dismissProgress()
            val debugLogsDialog = DebugLogsDialogFragment()
            val bundle = Bundle()
            // The dialog receives the SSID and the web device's hex serial number under these
            // argument keys, and the BLE device through a property.
            bundle.putString("ssid", ssidAndReady.first)
            bundle.putString("slNo", DeviceSettingsController.getInstance().currWebDevice.hexSerialNumber)
            debugLogsDialog.arguments = bundle
            val currBleDevice = DeviceSettingsController.getInstance().currBleDevice
            debugLogsDialog.currentBleDevice = currBleDevice
            debugLogsDialog.isCancelable = false
            val transaction = childFragmentManager.beginTransaction()
            // Drop a dialog that is still showing before adding the new one
            val previousDialog = childFragmentManager.findFragmentByTag("dialog")
            if (previousDialog != null) {
                transaction.remove(previousDialog)
            }
            // Put on the back stack so that Back removes the dialog through this transaction.
            transaction.addToBackStack(null)
            debugLogsDialog.show(transaction, "dialog")
            // The dialog tells on closing whether to start debug log collection again.
            debugLogsDialog.dLogCompletableSubjectWithRestart
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DisplayDebugLogsObserver(this))
        }
    }

    /**
     * Sets the hint colour and the required-value text. Android shows a hint only while the field
     * is empty.
     */
    private fun highlightFieldOnError(text: EditText?) {
        text!!.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.orangeTextColor))
        text.hint = getString(R.string.ui_myTeamRequiredValue)
    }

    /**
     * Both the controller's connection flag and an enabled Bluetooth adapter are required. Turning
     * Bluetooth off counts as disconnected even if the controller still reports a connection.
     */
    internal fun isDeviceConnected(): Boolean {
        return DeviceSettingsController.getInstance().isConnected && BluetoothAdapter.getDefaultAdapter().isEnabled
    }


    /**
     * Reached from the controller callback, from onDisconnectedSubject, and from the resume check.
     * The snackbar appears only while a view exists. Non-engage-managed accounts mark a
     * ListDevicesActivity host as disconnected and stop listening; other accounts leave handling
     * to the view model with the current web device.
     */
    override fun onDisconnected() {
        view?.let { SnackbarUtility.disconnectMessage(context, it) }
        if(AlAccountSettings.isNonEngageManaged()) {
            if (activity is ListDevicesActivity) {
                (activity as ListDevicesActivity).setDisconnectedFromLock()
            }
            DeviceSettingsController.getInstance().unregisterListeners()
        } else {
            deviceSettingsViewModel!!.onDisconnected(DeviceSettingsController.getInstance().currWebDevice)
        }

    }
    /**
     * The view model is notified before super.onResume, so its resume work runs first.
     */
    override fun onResume() {
        deviceSettingsViewModel!!.onResume()
        super.onResume()
        AlLog.i("Flow check: In onresume of NewDeviceSettingsFragment")
    }

    /**
     * The controller lets go of this screen once it is destroyed, unless another screen has
     * registered since.
     */
    override fun onDestroy() {
        // Compared by identity, so a screen that registered after this one keeps its registration.
        if (DeviceSettingsController.getInstance().listener === this) {
            DeviceSettingsController.getInstance().unregisterListeners()
        }
        super.onDestroy()
    }

    /**
     * Copies the whole form into currWebDevice. When the controller is connected and the BLE
     * device has a config, it also copies it into the BLE lock and reader parameters. Spinner
     * positions are mapped back into the view model's value lists, so each list must keep its
     * adapter's order. Callers run this before saving or leaving for Wi-Fi, advanced or server
     * update.
     */
    fun updateDevice(currBleDevice: AlBleDevice?,
                     currWebDevice: AlWebDevice
    ) {
        hideKeyboard()
        // If neither the EditText nor the device-name spinner is visible, the name stays empty and
        // the web device's name is set to the empty string.
        var deviceName: String = ""
        if (editName!!.visibility == View.VISIBLE) {
            deviceName = editName!!.text.toString()
            lockName = currWebDevice.name
        } else if (spinnerDeviceNames!!.visibility == View.VISIBLE) {
            val deviceNames: List<DeviceNames?> = deviceSettingsViewModel!!.getDeviceNames()
            deviceName = deviceNames[spinnerDeviceNames!!.selectedItemPosition]!!.deviceName
        }

        // translateTextViewToString turns the displayed delay into a parsable string. A result of
        // "0" falls back to the stored value: with a stored relockDelay of 10, the string becomes
        // "10" and tryParseInt later gives 10.
        var relockDelay = FormatUtility.translateTextViewToString(
            textRelockDelay!!.text.toString()
        )

        var adaRelockDelay = FormatUtility.translateTextViewToString(
            textADARelockDelay!!.text.toString()
        )

        // ignoreCase has no effect on "0"; this is a plain equality test.
        if (relockDelay.equals("0", ignoreCase = true)) {
            relockDelay = currWebDevice.relockDelay.toString()
        }

        if (adaRelockDelay.equals("0", ignoreCase = true)) {
            adaRelockDelay = currWebDevice.adaRelockDelay.toString()
        }

        val proppedDoorDelay = FormatUtility.translateTextViewToString(textProppedDoor!!.text.toString())
        val keypadFacilityCode = FormatUtility.translateTextViewToString(textKeypadFacilityCode!!.text.toString())
        // Stays null unless the fail-mode spinner maps to a mode the controller knows. Even when
        // null, it is written to lockPrmtrs.batteryFailMode in the connected branch below.
        var battFailKey: String? = null
        val battFailValues = deviceSettingsViewModel!!.getBatteryFailValues()
        if (battFailValues != null && !battFailValues.isEmpty() && spinnerFailMode != null) {
            val bleDeviceSettingsController = DeviceSettingsController.getInstance()
            // The lookup key of the selected entry is translated by the controller into a BLE fail
            // mode.
            battFailKey = bleDeviceSettingsController.getBleBattFailMode(battFailValues[spinnerFailMode!!.selectedItemPosition]!!.key)
            // A lookup key the controller does not know keeps the device's fail mode.
            if (battFailKey != null) {
                currWebDevice.failMode = battFailKey
            }
        }
        // The web device stores the lock type's value as text, while the BLE parameters further
        // down take the same entry's key.
        val lockTypeValues = deviceSettingsViewModel!!.getLockTypeValues()
        if (lockTypeValues != null && !lockTypeValues.isEmpty()) {
            if (spinnerLockType != null) {
                currWebDevice.lockType = lockTypeValues[spinnerLockType!!.selectedItemPosition].value.toString()
            }
        }
        // From here the name, both relock delays and the propped-door trigger are written as
        // parsed numbers, and the toggles are copied straight from their switches, whether or not
        // a device is connected.
        currWebDevice.name = deviceName
        currWebDevice.relockDelay = FormatUtility.tryParseInt(relockDelay)
        currWebDevice.adaRelockDelay = FormatUtility.tryParseInt(adaRelockDelay)
        currWebDevice.setProppedDoorTrigger(FormatUtility.tryParseInt(proppedDoorDelay))
        currWebDevice.beeper = switchLockBeeper!!.isChecked
        currWebDevice.doorPropDelayEnable = switchLockProppedDoorEnable!!.isChecked
        currWebDevice.antiTailgateEnable = switchAntiTailgateEnable!!.isChecked
        currWebDevice.mechOverride = switchMechOverride!!.isChecked
        currWebDevice.dpsEnable = switchDpsEnable!!.isChecked

        // Each LED and keypad spinner writes its selected entry's key only when the list is
        // non-empty. The position itself is not checked against the list size.
        val standbyLedColorValues = deviceSettingsViewModel!!.getStandbyLedColorValues()
        if (standbyLedColorValues != null && !standbyLedColorValues.isEmpty()) {
            if (spinnerStandbyLedColor != null) {
                currWebDevice.setStandbyLedColor(standbyLedColorValues[spinnerStandbyLedColor!!.selectedItemPosition]!!.key)
            }
        }

        val standbyLedStateValues = deviceSettingsViewModel!!.getStandbyLedStateValues()
        if (standbyLedStateValues != null && !standbyLedStateValues.isEmpty()) {
            if (spinnerStandbyLedState != null) {
                currWebDevice.setStandbyLedState(standbyLedStateValues[spinnerStandbyLedState!!.selectedItemPosition]!!.key)
            }
        }

        val credentialReadLedValues = deviceSettingsViewModel!!.getCredentialReadLedValues()
        if (credentialReadLedValues != null && !credentialReadLedValues.isEmpty()) {
            if (spinnerCredentialReadLed != null) {
                currWebDevice.setCredentialReadLed(credentialReadLedValues[spinnerCredentialReadLed!!.selectedItemPosition]!!.key)
            }
        }

        val keypadOutputFormatValues = deviceSettingsViewModel!!.getKeypadOutputFormatValues()
        if (keypadOutputFormatValues != null && !keypadOutputFormatValues.isEmpty()) {
            if (spinnerKeypadOutputFormat != null) {
                currWebDevice.setKeypadOutputFormat(keypadOutputFormatValues[spinnerKeypadOutputFormat!!.selectedItemPosition]!!.key)
            }
        }

        // Written every time, with whatever tryParseInt returns for the facility code text.
        currWebDevice.setKeypadFacilityCode(FormatUtility.tryParseInt(keypadFacilityCode))

        // This list also checks the position against its size. For example, a three-entry list
        // with selection 3 is skipped, and selection 2 writes the third key.
        val readerOutputFormatValues = deviceSettingsViewModel!!.getReaderOutputFormatValues()
        if (isSpinnerValueValid(readerOutputFormatValues, spinnerReaderOutputFormat)
            && readerOutputFormatValues.size > spinnerReaderOutputFormat!!.selectedItemPosition
        ) {
            currWebDevice.setReaderOutputFormat(readerOutputFormatValues[spinnerReaderOutputFormat!!.selectedItemPosition]!!.key)
        }

        // Stays null for TOPAZ devices or when the performance spinner is not valid. In the
        // connected branch, lockPrmtrs.blePerformance then receives null while credential support
        // is on.
        var blePerformanceKey: String? = null
        if (deviceSettingsViewModel!!.isBleCredentialSupported(currWebDevice)) {
            currWebDevice.bleCredEnabled = switchLockCredentialEnabled!!.isChecked
            val blePerformanceSpinner = deviceSettingsViewModel!!.getBlePerformanceValues()
            if (isSpinnerValueValid(blePerformanceSpinner, spinnerCredentialPerformance)
                && currWebDevice.deviceType !== DeviceType.TOPAZ
            ) {
                blePerformanceKey = blePerformanceSpinner[spinnerCredentialPerformance!!.selectedItemPosition]!!.key
                currWebDevice.blePerformance = blePerformanceKey
            }
            val bleCredentialRangeValues = deviceSettingsViewModel!!.getBleCredentialRangeValues()
            // No range spinner is bound, so this branch is never taken
            if (isSpinnerValueValid(bleCredentialRangeValues, null)) {
                val rangeSpinner: Spinner? = null
                val range: LookupModel = bleCredentialRangeValues[rangeSpinner!!.selectedItemPosition]!!
                currWebDevice.bleCredentialRange = range.key
            }
        }

        // Only a GatewayDevice with its full gateway parameter chain present, components that
        // support an IPsec profile, and a host protocol of IpMode or IpClientMode takes the panel
        // compatibility selection. The key is written straight into the BLE device's gateway IP
        // mode config.
        if (currBleDevice is GatewayDevice) {
            if (currBleDevice.gatewayConfig != null
                && currBleDevice.gatewayConfig.getGatewayDeviceInfo() != null
                && currBleDevice.gatewayConfig.getGatewayDeviceInfo().gatewayParameters != null
            ) {
                if(deviceSettingsViewModel!!.getIpSecProfileValues() != null) {
                    if (!deviceSettingsViewModel!!.getIpSecProfileValues().isEmpty() && spinnerPanelCompatibility != null) {
                        if (DeviceSettingsController.getInstance().isGatewayIpSecProfileSupported(currWebDevice.components)
                            && (deviceSettingsViewModel!!.gatewayParameters.getHostProtocol() == GatewayDevice.GatewayMode.IpMode
                                    || deviceSettingsViewModel!!.gatewayParameters.getHostProtocol() == GatewayDevice.GatewayMode.IpClientMode)
                        ) {
                            val ipSecProfileValues = deviceSettingsViewModel!!.getIpSecProfileValues()
                            val ipSecProfileKey = ipSecProfileValues[spinnerPanelCompatibility!!.selectedItemPosition]!!.key
                            currBleDevice.gatewayConfig.getGatewayDeviceInfo().getGatewayIpModeConfig().ipSecProfile =
                                ipSecProfileKey
                        }
                    }
                }
            }
        }
        // The edited web device goes back into the controller before the BLE branch, even when
        // nothing is connected.
        DeviceSettingsController.getInstance().setCurrWebDevice(currWebDevice)
        // The BLE side is updated only with a live connection, a current BLE device in the
        // controller, and a config on the device passed in.
        if (DeviceSettingsController.getInstance().isConnected
            && DeviceSettingsController.getInstance().currBleDevice != null
            && currBleDevice?.config != null
        ) {
            val bleConfigData = currBleDevice.config
            val lockPrmtrs = bleConfigData.lockPrmtrs
            if (lockPrmtrs != null) {
                // Written unconditionally, so an unknown fail mode writes null into the BLE
                // parameters.
                lockPrmtrs.batteryFailMode = battFailKey
                // The BLE lock type takes the key of the selected lookup, while the web device
                // took its value.
                if (isSpinnerValueValid(lockTypeValues, spinnerLockType)) {
                    lockPrmtrs.type = lockTypeValues[spinnerLockType!!.selectedItemPosition].key
                }
                lockPrmtrs.name = deviceName
                lockPrmtrs.relockDelay = FormatUtility.tryParseInt(relockDelay)
                lockPrmtrs.adaRelockDelay = FormatUtility.tryParseInt(adaRelockDelay)
                lockPrmtrs.doorPropDelay = FormatUtility.tryParseInt(proppedDoorDelay)
                lockPrmtrs.doorPropDelayEnable = switchLockProppedDoorEnable!!.isChecked
                lockPrmtrs.antiTailgateEnable = switchAntiTailgateEnable!!.isChecked
                lockPrmtrs.dpsEnable = switchDpsEnable!!.isChecked
                lockPrmtrs.blinkIntLed = switchInteriorBlinking!!.isChecked
                // Blink, rapid blink and mechanical override reach the web device only here in the
                // connected path, except mechOverride, which was also set earlier from the same
                // switch.
                currWebDevice.blinkLed = switchInteriorBlinking!!.isChecked
                currWebDevice.setMechOverride(switchMechOverride!!.isChecked)
                lockPrmtrs.setMechOverrideEn(switchMechOverride!!.isChecked)
                lockPrmtrs.rapidBlink = switchInteriorBlinkingRapidly!!.isChecked
                currWebDevice.rapidBlink = switchInteriorBlinkingRapidly!!.isChecked
                // With credential support, the BLE range is cleared to null and performance takes
                // blePerformanceKey, which may itself be null.
                if (deviceSettingsViewModel!!.isBleCredentialSupported(currWebDevice)) {
                    lockPrmtrs.bleCredEnabled = switchLockCredentialEnabled!!.isChecked
                    lockPrmtrs.blePerformance = blePerformanceKey
                    lockPrmtrs.bleCredRange = null
                }
            }

            // Reader parameters take the beeper, the LED and keypad choices and the facility code.
            // Each spinner value is written only when isSpinnerValueValid passes.
            if(bleConfigData.rdrPrmtrs != null) {
                val rdrPrmtrs = bleConfigData.rdrPrmtrs
                rdrPrmtrs.beeperEnabled = switchLockBeeper!!.isChecked

                if (isSpinnerValueValid(standbyLedColorValues, spinnerStandbyLedColor)) {
                    bleConfigData.rdrPrmtrs.standbyLedColor = standbyLedColorValues[spinnerStandbyLedColor!!.selectedItemPosition]!!.key
                }

                if (isSpinnerValueValid(standbyLedStateValues, spinnerStandbyLedState)) {
                    bleConfigData.rdrPrmtrs.standbyLedState = standbyLedStateValues[spinnerStandbyLedState!!.selectedItemPosition]!!.key
                }

                if (isSpinnerValueValid(credentialReadLedValues, spinnerCredentialReadLed)) {
                    bleConfigData.rdrPrmtrs.credentialReadLed = credentialReadLedValues[spinnerCredentialReadLed!!.selectedItemPosition]!!.key
                }

                if (isSpinnerValueValid(keypadOutputFormatValues, spinnerKeypadOutputFormat)) {
                    bleConfigData.rdrPrmtrs.keypadOutputFormat = keypadOutputFormatValues[spinnerKeypadOutputFormat!!.selectedItemPosition]!!.key
                }

                bleConfigData.rdrPrmtrs.keypadFacilityCode = FormatUtility.tryParseInt(keypadFacilityCode)

                if (isSpinnerValueValid(readerOutputFormatValues, spinnerReaderOutputFormat)) {
                    bleConfigData.rdrPrmtrs.readerOutputFormat = readerOutputFormatValues[spinnerReaderOutputFormat!!.selectedItemPosition]!!.key
                }

                // The credential flag is set on lockPrmtrs a second time here, when the config
                // has lock parameters.
                if (deviceSettingsViewModel!!.isBleCredentialSupported(currWebDevice)) {
                    bleConfigData.lockPrmtrs?.bleCredEnabled = switchLockCredentialEnabled!!.isChecked
                    bleConfigData.lockPrmtrs?.bleCredRange = null
                }
            }

            // The edited config is handed to the controller's BLE device, and the same lock
            // parameters are then set on that device's config again.
            DeviceSettingsController.getInstance().currBleDevice.updateConfig(bleConfigData)
            DeviceSettingsController.getInstance().currBleDevice.config.setLockPrmtrs(lockPrmtrs)
        }
    }

    /**
     * Reports keypad output format selections to the view model by raw position.
     */
    private inner class SetSpinnerKeypadOutputFormatOnItemSelectedListener internal constructor() : OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
            deviceSettingsViewModel!!.onKeypadOutputFormatChanged(pos)
        }

        /**
         * Nothing happens when the selection is cleared; the last reported position stays in
         * effect.
         */
        override fun onNothingSelected(parent: AdapterView<*>?) {
            // Intentionally empty
        }
    }

    /**
     * Applies lock-type-dependent toggles whenever the lock type selection changes.
     */
    private inner class SetLockTypeOnItemSelectedListener internal constructor() :
        OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
            // The spinner can report a selection before the view model has its lock types.
            val lockType = deviceSettingsViewModel!!.lockTypeValues?.getOrNull(pos) ?: return
            // Passes the lookup's value, not its key, together with the controller's web device.
            deviceSettingsViewModel!!.setLockTypeSpecificToggles(lockType.value, DeviceSettingsController.getInstance().currWebDevice)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
            // Intentionally empty
        }
    }

    /**
     * Of the controller callbacks only onDisconnected acts. This one and those below do nothing;
     * the calibration and diagnostics outcomes the screen shows come from the Completables
     * subscribed in onClick.
     */
    override fun onDeviceConfigError(e: Exception) {
        // Stubbed method
    }

    override fun onConnected() {
        // Stubbed method
    }

    override fun onDeviceSave(save: Boolean) {
        // Stubbed method
    }

    override fun onCalibrateDPS() {
        // Stubbed method
    }

    override fun onRunDiagnostics() {
        // Stubbed method
    }

    /**
     * Implemented by the host activity: opens the gateway's host settings with the controller's
     * gateway config.
     */
    fun interface OnHostConfigureListener {
        /**
         * The config parameter is nullable, so an implementer must handle the case where the
         * controller has no gateway config.
         */
        fun onHostConfigureSelected(config: GatewayConfigData?)
    }

    companion object {

        /**
         * Stores the handler in fragmentHandler, which onClick passes to the view model for
         * advanced and host-settings navigation. A null handler is accepted.
         */
        fun newInstance(handler: FragmentHandler?): NewDeviceSettingsFragment {
            val frag = NewDeviceSettingsFragment()
            frag.fragmentHandler = handler
            return frag
        }

        /**
         * True only for a non-empty list and a spinner with a selection. An empty list, a null
         * spinner or position -1 all give false. It does not compare the position with the list
         * size, which is why the reader output format path adds that check.
         */
        fun isSpinnerValueValid(list: List<Any?>?, spinner: Spinner?): Boolean {
            return !((list == null || list.isEmpty())
                    || (spinner == null)
                    || (spinner.selectedItemPosition < 0))
        }
    }

}
