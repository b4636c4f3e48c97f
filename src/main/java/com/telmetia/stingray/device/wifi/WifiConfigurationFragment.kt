/*
 * Drives a lock's Wi-Fi settings form. onCreateView binds the views, and onViewCreated attaches a
 * view-model LiveData stream to nearly every view before building the starting form. That starting
 * form comes from WifiController's stored config and network list, the current device type and the
 * account settings. User actions go back to WifiConfigurationViewModel: switch toggles, spinner
 * picks, the menu save, the connection test and the comm-mode radio. The view model's validate
 * events make the fragment check the form and hand built Wi-Fi data back. A later read-back from
 * the lock either opens the connection test screen or confirms the update and pops this screen,
 * depending on the view model's testing flag.
 */
package com.telmetia.stingray.device.wifi

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.common.environment.AlStingrayEnvironment
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.common.utility.SnackbarUtility
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import com.telmetia.blecore.central.devices.KrillDevice
import com.telmetia.blecore.data.WifiData
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.CustomSpinner
import com.telmetia.stingray.common.ui.SpinnerStringAdapter
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.ValidationUtility
import com.telmetia.stingray.databinding.WifiConfigurationFragmentBinding
import com.telmetia.stingray.device.data.HostConfig
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.WifiController
import com.telmetia.stingray.device.ui.DeviceSettingsBaseFragment
import com.telmetia.stingray.device.ui.NetworkListAdapter
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility
import com.telmetia.stingray.user.utility.AlAccountSettings

import org.koin.android.ext.android.inject

class WifiConfigurationFragment :
    DeviceSettingsBaseFragment(),
    AdapterView.OnItemSelectedListener,
    CompoundButton.OnCheckedChangeListener,
    WifiListDialogFragment.WifiListToWifiConfigListener {
    /**
     * View references copied out of the binding in onCreateView; most methods dereference them
     * with !!, so they may only be used while the fragment's view exists.
     */
    var editSSID: EditText? = null
    var spinnerWifiSecurity: CustomSpinner? = null
    var spinnerWifiNetwork: CustomSpinner? = null
    var editPassword: EditText? = null
    var editUser: EditText? = null

    var showPasswordCheckBox: CheckBox? = null
    var radioHost: RadioGroup? = null
    var radioSecurityEnabled: RadioGroup? = null
    var editServer: EditText? = null
    var commModeRadioGroup: RadioGroup? = null

    var layoutSSID: LinearLayout? = null
    var layoutDivider: TextView? = null
    var layoutWiFiSelect: RelativeLayout? = null

    var layoutPassword: LinearLayout? = null
    var layoutShowPassword: LinearLayout? = null
    var layoutUser: LinearLayout? = null
    var layoutKeyIndex: RelativeLayout? = null
    var wifiKeyIndex: TextView? = null

    var layoutConnectionTest: LinearLayout? = null
    var commModeLayout: LinearLayout? = null
    var wifiLayout: LinearLayout? = null
    var usbLayout: LinearLayout? = null
    var wifiSettingsLayout: LinearLayout? = null

    var rowSwitchWifi: LinearLayout? = null

    var hostConfigGroup: LinearLayout? = null
    var switchWifi: SwitchCompat? = null
    var switchSaveNetworks: SwitchCompat? = null
    var radioBtnIp: RadioButton? = null
    var radioBtnDns: RadioButton? = null
    var secured: RadioButton? = null
    var unSecured: RadioButton? = null

    /**
     * Built by the networkListAdapter observer from the view model's pair, then fed scan results
     * in onWifiScanResults; stays null until that observer fires.
     */
    var networkListAdapter: NetworkListAdapter? = null
    var commModeSwitcher: ViewSwitcher? = null

    var commModeWifi: RadioButton? = null
    var commModeUsb: RadioButton? = null
    var buttonSendLink: AppCompatButton? = null

    /**
     * Read through viewLifecycleOwner, so it may only be called while the view exists;
     * getViewLifecycleOwner throws outside that window.
     */
    fun isCurrentStateResumed(): Boolean {
        return viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED
    }

    override fun connectingServer() {
        setProgress(getString(R.string.progress_saving))
    }

    override fun onAttach(context: Context) {
        // The options menu is requested before the base attach so that onCreateOptionsMenu is
        // called for this fragment.
        setHasOptionsMenu(true)
        super.onAttach(context)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.switchWifi -> {
                viewModel.onCheckChanged(isChecked)
            }
        }
    }

    /**
     * Koin's inject resolves the view model lazily on first access, which here is onCreate's
     * addObserver call.
     */
    val viewModel: WifiConfigurationViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model observes the fragment's own lifecycle, not the view's, and is removed
        // again in onDestroy.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Captured mode is tested first, so it shows the finish action even when the user lacks
        // permission. Without permission the menu is empty, so no save item exists to reach
        // onOptionsItemSelected.
        when {
            viewModel.isCapturedMode() -> inflater.inflate(R.menu.general_finish_action, menu)
            !viewModel.hasPermission() -> inflater.inflate(R.menu.general_empty_actions, menu)
            else -> inflater.inflate(R.menu.group_save_actions, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view model is notified before inflation. The binding is not kept: each needed view
        // is copied into a field and only the root is returned.
        viewModel.onCreateView()
        val binding = WifiConfigurationFragmentBinding.inflate(inflater, container, false)
        switchWifi = binding.switchWifi
        editSSID = binding.editLockWifiSSID
        spinnerWifiSecurity = binding.spinnerLockWifiSecurity
        spinnerWifiNetwork = binding.spinnerLockWifiNetwork
        editPassword = binding.editLockWifiPassword
        editUser = binding.editLockWifiUser
        showPasswordCheckBox = binding.showPasswordCheckBox
        radioHost = binding.radioLockWifiHost
        radioSecurityEnabled = binding.radioLockWifiSecurityEnabled
        editServer = binding.editLockWifiServer
        layoutDivider = binding.apConfigDivider
        layoutWiFiSelect = binding.layoutWifiNetwork
        layoutSSID = binding.layoutSSID
        layoutPassword = binding.layoutPassword
        layoutShowPassword = binding.layoutShowPassword
        layoutUser = binding.layoutUser
        layoutKeyIndex = binding.layoutKeyIndex
        rowSwitchWifi = binding.rowSwitchWifi
        radioBtnIp = binding.radioIp
        radioBtnDns = binding.radioDns
        secured = binding.radioSecured
        unSecured = binding.radioUnsecured
        hostConfigGroup = binding.hostConfigFragmentInWifi
        wifiKeyIndex = binding.lockWifiKeyIndex
        switchSaveNetworks = binding.switchSaveNetworks
        layoutConnectionTest = binding.layoutConnectionTest
        commModeRadioGroup = binding.commModeRadioGroup
        commModeSwitcher = binding.commModeSwitcher
        commModeLayout = binding.commModeLayout
        wifiLayout = binding.wifiLayout
        usbLayout = binding.usbLayout
        commModeWifi = binding.commModeWifi
        commModeUsb = binding.commModeUsb
        wifiSettingsLayout = binding.wifiSettingsLayout
        buttonSendLink = binding.buttonSendLink
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // compositeDisposable belongs to the base fragment; it is disposed only once the whole
        // fragment is destroyed, not when its view is.
        compositeDisposable.dispose()
        lifecycle.removeObserver(viewModel)
    }

    override fun onItemSelected(
            parent: AdapterView<*>?, view: View?, position: Int, id: Long
    ) {
        spinnerWifiSecurity?.run {
            viewModel.populateViewsOnWifiSecurity(WifiData.WIFI_SECURITY_LABELS[position])
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // DO NOTHING
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the save item is handled. Clearing the testing flag first makes the later read-back
        // take the confirm-and-close branch of onWifiControllerRead rather than opening the test
        // screen. The event always continues to the base implementation.
        if (item.itemId == R.id.menuItemSave) {
            hideKeyboard()
            viewModel.setIsTestingWifiConnection(false)
            viewModel.saveWifiConfig()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.onSaveInstanceState(outState)
    }

    override fun onSelection(selectedNetwork: WifiData?) {
        // Callback from WifiListDialogFragment (targeted at this fragment in the availableNetworks
        // observer); the picked network, possibly null, is handed straight to the view model.
        viewModel.onSelection(selectedNetwork)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every observer below is tied to viewLifecycleOwner, so deliveries stop when the view is
        // destroyed and resume for a newly created view.
        retainInstance = false
        viewModel.securedUnsecuredChecked.observe(
                viewLifecycleOwner,
                Observer {
                    // Each Pair carries the secured and unsecured checked states, in that order.
                    secured?.isChecked = it.first
                    unSecured?.isChecked = it.second
                }
        )
        viewModel.editServer.observe(
                viewLifecycleOwner,
                Observer {
                    editServer?.setText(it)
                }
        )
        viewModel.radioBtnIpDnsChecked.observe(
                viewLifecycleOwner,
                Observer {
                    radioBtnIp?.isChecked = it.first
                    radioBtnDns?.isChecked = it.second
                }
        )
        viewModel.populateSelectedNetworkFields.observe(
                viewLifecycleOwner,
                Observer {
                    populateSelectedNetworkFields(it)
                }
        )
        viewModel.wifiSettingsLayout.observe(
                viewLifecycleOwner,
                Observer {
                    wifiSettingsLayout?.visibility = it
                }
        )
        viewModel.resetUIElements.observe(
                viewLifecycleOwner,
                Observer {
                    resetUIElements()
                }
        )
        viewModel.hostConfigGroup.observe(
                viewLifecycleOwner,
                Observer {
                    hostConfigGroup?.visibility = it
                }
        )
        viewModel.switchWifi.observe(
                viewLifecycleOwner,
                Observer {
                    switchWifi?.isEnabled = it
                    // One flag drives both the switch's enabled state and whether its row is shown
                    // at all.
                    rowSwitchWifi?.visibility = if (it) View.VISIBLE else View.GONE
                }
        )
        viewModel.layoutConnectionTest.observe(
                viewLifecycleOwner,
                Observer {
                    layoutConnectionTest?.visibility = it
                }
        )
        viewModel.switchWifiIsChecked.observe(
                viewLifecycleOwner,
                Observer {
                    switchWifi?.isChecked = it
                }
        )
        viewModel.setProgress.observe(
                viewLifecycleOwner,
                Observer {
                    setProgress(getString(it))
                }
        )
        viewModel.showDialogError.observe(
                viewLifecycleOwner,
                Observer {
                    DialogUtility.showError(context, it.first, it.second)
                }
        )
        viewModel.showInfoDialog.observe(
                viewLifecycleOwner,
                Observer {
                    showInfoDialog(it.second)
                }
        )
        viewModel.layoutSSID.observe(
                viewLifecycleOwner,
                Observer {
                    layoutSSID?.visibility = it
                }
        )
        viewModel.editSSID.observe(
                viewLifecycleOwner,
                Observer {
                    editSSID?.setText(it)
                }
        )
        viewModel.spinnerWifiSecuritySelection.observe(
                viewLifecycleOwner,
                Observer {
                    spinnerWifiSecurity?.setSelection(it, false)
                }
        )
        viewModel.editUser.observe(
                viewLifecycleOwner,
                Observer {
                    editUser?.setText(it)
                }
        )
        viewModel.editPassword.observe(
                viewLifecycleOwner,
                Observer {
                    editPassword?.setText(it)
                }
        )
        viewModel.setProgressLoad.observe(
                viewLifecycleOwner,
                Observer {
                    // true shows the base progress indicator with no message; false dismisses it.
                    if (it) setProgress() else dismissProgress()
                }
        )
        viewModel.spinnerWifiNetwork.observe(
                viewLifecycleOwner,
                Observer {
                    // The view model's array is copied into an Array<String?> to match
                    // setSpinnerWifiNetworkName's parameter.
                    setSpinnerWifiNetworkName(arrayOf<String?>(*it))
                }
        )
        viewModel.commModeUsbIsChecked.observe(
                viewLifecycleOwner,
                Observer {
                    commModeUsb?.isChecked = it
                }
        )
        viewModel.networkListAdapter.observe(
            viewLifecycleOwner,
            Observer {
                networkListAdapter = NetworkListAdapter(requireContext(), it.first, it.second)
            }
        )
        viewModel.showDialogErrorMsg.observe(
            viewLifecycleOwner,
            Observer {
                showError(it)
            }
        )
        viewModel.switchSaveNetworksIsChecked.observe(
            viewLifecycleOwner,
            Observer {
                // The Pair's two values go back to the view model together with the switch's
                // current state, read directly from the view.
                viewModel.saveNetworkList(it.first, it.second, switchSaveNetworks!!.isChecked)
            }
        )
        viewModel.hideKeyboard.observe(
            viewLifecycleOwner,
            Observer {
                hideKeyboard()
            }
        )
        viewModel.availableNetworks.observe(
            viewLifecycleOwner,
            Observer {
                // Picking a network comes back through onSelection or onCancel.
                val networkListDialog = WifiListDialogFragment.newInstance()
                // The dialog reports back through this fragment as its target, using request code
                // 300.
                networkListDialog.setTargetFragment(this, 300)
                networkListDialog.show(parentFragmentManager, "fragment_wifi_dialog")
            }
        )
        viewModel.dismissProgress.observe(
            viewLifecycleOwner,
            Observer {
                dismissProgress()
            }
        )
        viewModel.updateDataForSelectedNetwork.observe(
            viewLifecycleOwner,
            Observer {
                populateSelectedNetworkFields(it)
            }
        )
        viewModel.snackbarMessage.observe(
            viewLifecycleOwner,
            Observer {
                SnackbarUtility.showMessage(context, view, -1, it.second, it.first)
            }
        )
        viewModel.onDisconnected.observe(
            viewLifecycleOwner,
            Observer {
                syncDisconnected()
            }
        )
        viewModel.openSecurityLayout.observe(
            viewLifecycleOwner,
            Observer {
                openSecurityLayout()
            }
        )
        viewModel.wpa2PeapSecurityLayout.observe(
            viewLifecycleOwner,
            Observer {
                wpa2PeapSecurityLayout()
            }
        )
        viewModel.wepSecurityLayout.observe(
            viewLifecycleOwner,
            Observer {
                wepSecurityLayout()
            }
        )
        viewModel.wpa2SecurityLayout.observe(
            viewLifecycleOwner,
            Observer {
                wpa2SecurityLayout()
            }
        )
        viewModel.showPasswordCheckBox.observe(
            viewLifecycleOwner,
            Observer {
                showPassword(it)
            }
        )
        viewModel.onErrorIsAdded.observe(
            viewLifecycleOwner,
            Observer {
                // The view model handles the error first; then progress is cleared and the
                // network-request flag reset through onError.
                viewModel.onErrorImple(it)
                onError(null)
            }
        )
        viewModel.onErrorIsVisible.observe(
            viewLifecycleOwner,
            Observer {
                showError(it)
                onError(null)
            }
        )
        viewModel.onWifiScanResultsIsAdded.observe(
            viewLifecycleOwner,
            Observer {
                onWifiScanResults(it)
            }
        )
        viewModel.onWifiControllerReadIsAdded.observe(
            viewLifecycleOwner,
            Observer {
                onWifiControllerRead()
            }
        )
        viewModel.onWifiControllerWriteIsAdded.observe(
            viewLifecycleOwner,
            Observer {
                onWifiControllerWrite()
            }
        )
        viewModel.onDeviceSave.observe(
            viewLifecycleOwner,
            Observer {
                // LiveData delivers to observers in STARTED as well as RESUMED, so this check
                // drops save events that arrive while the view is only started.
                if (isCurrentStateResumed()) {
                    super.onDeviceSave(it)
                }
            }
        )
        viewModel.onSaveIsChecked.observe(
            viewLifecycleOwner,
            Observer {
                onSave()
            }
        )
        viewModel.commModeUsbOnSaveIsChecked.observe(
            viewLifecycleOwner,
            Observer {
                commModeUsb?.isChecked = it
            }
        )
        // Saving: the form is checked and, when valid, written to the lock as Wi-Fi data.
        viewModel.switchWifiValidate.observe(
            viewLifecycleOwner,
            Observer {
                // Runs validate first; an invalid form shows an error dialog there and nothing is
                // built. For a valid form, spinner positions and text fields are read straight
                // from the views. The key index falls back to 1 when its text does not parse as an
                // integer: text "3" gives 3, an empty field or a missing view gives 1. The
                // security-enabled argument is -1 when no button in that group is checked and 0
                // otherwise.
                if (validate(requireContext())) {
                    viewModel.wifiDataBuilder(viewModel.builderWifi(
                        true,
                        spinnerWifiSecurity!!.selectedItemPosition,
                        switchWifi!!.isChecked,
                        spinnerWifiNetwork?.selectedItemPosition ?: 0,
                        editSSID!!.text.toString(),
                        editPassword!!.text.toString(),
                        editUser!!.text.toString(),
                        wifiKeyIndex?.text.toString().toIntOrNull() ?: 1,
                        radioBtnIp?.isChecked == true,
                        editServer?.text.toString().trim { it <= ' ' },
                        secured?.isChecked == true,
                        spinnerWifiNetwork?.selectedItem?.toString() ?: "",
                        editServer?.text.toString(),
                        radioHost?.checkedRadioButtonId ?: -1,
                        if (radioSecurityEnabled?.checkedRadioButtonId == -1) -1 else 0,
                        hostConfigGroup?.visibility == View.VISIBLE))
                }
            }
        )
        viewModel.wifiCommModeValidate.observe(
            viewLifecycleOwner,
            Observer {
                commModeWifi?.isChecked = true
            }
        )
        viewModel.saveHostConfigSettings.observe(
            viewLifecycleOwner,
            Observer {
                // Host settings are checked separately from the Wi-Fi fields; only a valid host
                // form passes the event's payload on to the view model's wifiBuilder.
                if (validateHostSettings(requireContext())) {
                    viewModel.wifiBuilder(it)
                }
            }
        )
        viewModel.usbCommModeValidate.observe(
            viewLifecycleOwner,
            Observer {
                commModeUsb?.isChecked = it
            }
        )
        viewModel.checkWifiCommValidate.observe(
            viewLifecycleOwner,
            Observer {
                commModeWifi?.isChecked = it
            }
        )
        viewModel.updateDevice.observe(
            viewLifecycleOwner,
            Observer {
                updateDevice(it)
            }
        )

        // Runs only after every observer above is attached. Everything from here to the end of the
        // method then sets the starting form directly.
        viewModel.onViewCreated(savedInstanceState)

        // Without the Wi-Fi role, every editable control is disabled, but the fields still show
        // their current values.
        if (!viewModel.hasRoleWifiPermission()
        ) {
            enableView(switchWifi, false)
            enableView(unSecured, false)
            enableView(secured, false)
            enableView(
                intArrayOf(
                    R.id.radioIp,
                    R.id.radioDns,
                    R.id.radioLockWifiSecurityEnabled,
                    R.id.radioLockWifiHost,
                    R.id.spinnerLockWifiNetwork,
                    R.id.lockWifiKeyIndex,
                    R.id.editLockWifiSSID,
                    R.id.editLockWifiPassword,
                    R.id.showPasswordCheckBox,
                    R.id.editLockWifiUser,
                    R.id.editLockWifiServer
                ),
                false
            )
            enableView(layoutConnectionTest, false)
        }
        // register listeners
        switchWifi!!.setOnCheckedChangeListener(this)

        // A stored password is replaced rather than edited: the first focus after it was filled
        // clears the field.
        editPassword!!.setOnFocusChangeListener { _, isFocused ->
            if (isFocused && viewModel.firstPasswordChange) {
                viewModel.setFirstPasswordChange(false)
                // Clearing here rather than when the field is filled keeps the stored password
                // masked in place until the user actually starts editing.
                editPassword!!.setText("")
            }
        }
        showPasswordCheckBox!!.setOnCheckedChangeListener { compoundButton, isChecked ->
            onShowPassword(isChecked)
        }
        switchSaveNetworks!!.setOnCheckedChangeListener { compoundButton, isChecked ->
            onStoreWifiNetworkNameAndPassword()
        }
        layoutConnectionTest!!.setOnClickListener {
            onConnectionTestClicked()
        }
        // Any change of the comm-mode radio, including the programmatic checks at the end of this
        // method, goes to the view model as either USB or Wi-Fi mode.
        commModeRadioGroup!!.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.commModeUsb) viewModel.usbCommMode() else viewModel.wifiCommMode()
        }
        buttonSendLink!!.setOnClickListener {
            onSendDeepLink()
        }
        if (!viewModel.isUsbCommunicationModeSupported()) {
            commModeLayout!!.visibility = View.GONE
        }
        if (viewModel.ifWifiSettingsLayoutVisible()) {
            wifiSettingsLayout!!.visibility = View.GONE
        }

        // Restore the state of the switch for storing wifi networks
        val value = AlDeviceSettingsUtility.getStoreWifiSwitch()
        // The save-networks listener is already attached, so restoring a different stored state
        // fires it and writes the same value straight back.
        switchSaveNetworks!!.isChecked = value

        // The host config group stays visible only for accounts that isNonEngageManaged accepts
        // and only while the Wi-Fi switch is on. In every other case it is hidden.
        if (AlAccountSettings.isNonEngageManaged()) {
            if (switchWifi!!.isChecked) {
                setHostConfigFields()
            } else {
                hostConfigGroup!!.visibility = View.GONE
            }
        } else {
            hostConfigGroup!!.visibility = View.GONE
        }

        // The security adapter is installed first, with every credential row hidden; the security
        // listener then reveals the rows the selected type needs.
        if (spinnerWifiSecurity != null) {
            val securityLabels = WifiData.WIFI_SECURITY_LABELS
            val secsAdapter: ArrayAdapter<CharSequence> =
                SpinnerStringAdapter(
                    activity,
                    R.layout.spinner_row,
                    securityLabels
                )
            secsAdapter.setDropDownViewResource(R.layout.spinner_row)
            spinnerWifiSecurity!!.adapter = secsAdapter
            spinnerWifiSecurity!!.onItemSelectedListener = this
            layoutPassword!!.visibility = View.GONE
            layoutShowPassword!!.visibility = View.GONE
            layoutUser!!.visibility = View.GONE
            layoutKeyIndex!!.visibility = View.GONE
        }

        // The block runs only when WifiController holds a stored Wi-Fi config, and it forces the
        // switch on for both the view and the controller. indexOf gives -1 for a security value
        // not in WIFI_SECURITY_VALUES; then no credential field is filled. Index 2 fills both the
        // user name and the password, and indices 1 and 3 fill only the password.
        WifiController.getInstance().wifiConfig?.run {
            switchWifi!!.isChecked = true
            WifiController.getInstance().setWifiSwitch(true)
            if (viewModel.checkIfConfigNonNull()) {
                val config = viewModel.config
                editSSID?.setText(config!!.ssid)

                val secs = WifiData.WIFI_SECURITY_VALUES.asList()
                val security = secs.indexOf(config!!.wifiSec)
                spinnerWifiSecurity!!.setSelection(security)
                when (security) {
                    1, 3 -> editPassword?.setText(config.psswd)
                    2 -> {
                        editUser?.setText(config.usrNm)
                        editPassword?.setText(config.psswd)
                    }
                }
            }
        }

        // The view model builds the network list first, then the spinner is rebuilt from
        // WifiController's current list, which also re-runs the saved-network lookup in
        // setSpinnerWifiNetworkName.
        viewModel.createNetworkList()

        val networkList = WifiController.getInstance().networkList
        setSpinnerWifiNetworkName(networkList)

        // For a KrillDevice, Wi-Fi is forced on and the toggle row and divider are hidden, so the
        // switch cannot be turned off.
        if (DeviceSettingsController.getInstance().currBleDevice is KrillDevice) {
            switchWifi!!.isChecked = true
            WifiController.getInstance().setWifiSwitch(true)
            switchWifi!!.isEnabled = false
            rowSwitchWifi!!.visibility = View.GONE
            layoutDivider!!.visibility = View.GONE
        }

        // The connection test row needs both an enabled switch and test capability reported for
        // the current web device's components.
        if (switchWifi!!.isChecked &&
            DeviceSettingsController.getInstance().isDeviceHavingWifiTestCapabilities(
                DeviceSettingsController.getInstance()
                    .currWebDevice
                    .components
            )
        ) {
            layoutConnectionTest!!.visibility = View.VISIBLE
        } else {
            layoutConnectionTest!!.visibility = View.GONE
        }

        // When the controller reports Wi-Fi on, a saved network matching the spinner's selected
        // name replaces free SSID entry with locked, prefilled fields.
        if (WifiController.getInstance().isWifiOn) {
            val wifiNetwork = viewModel.getSavedNetwork((spinnerWifiNetwork!!.selectedItem).toString())
            if (wifiNetwork != null) {
                layoutSSID!!.visibility = View.GONE
                populateSelectedNetworkFields(wifiNetwork)
            }
        }

        // The starting comm mode is set last. Checking either button fires the radio group
        // listener registered above. USB mode also refills the host fields for non-engaged
        // devices.
        if (viewModel.checkWhetherUsbCommMode()) {
            commModeUsb!!.isChecked = true

            if (viewModel.isNonEngaged()) {
                setHostConfigFields()
            }
        } else {
            commModeWifi!!.isChecked = true
        }
    }

    /**
     * Fills the form from a known network and locks the SSID and security choice so only the
     * credentials can be edited. Selecting the security position also triggers the security
     * spinner's listener, updating which credential rows show. Unchecking show-password masks the
     * field again, and setting firstPasswordChange makes the next focus on the password clear it.
     */
    fun populateSelectedNetworkFields(selectedNetwork: WifiData) {
        editSSID!!.setText(selectedNetwork.getSSID())
        editSSID!!.isEnabled = false
        editUser!!.setText(selectedNetwork.getUserName())
        editPassword!!.setText(selectedNetwork.getPassword())
        editPassword!!.transformationMethod = PasswordTransformationMethod()
        spinnerWifiSecurity!!.setSelection(selectedNetwork.getSecurity(), true)
        spinnerWifiSecurity!!.isEnabled = false
        editPassword!!.clearFocus()
        showPasswordCheckBox!!.isChecked = false
        viewModel.setFirstPasswordChange(true)
    }

    /**
     * Undoes populateSelectedNetworkFields: empties the text fields, unlocks SSID and security,
     * and returns the security spinner to its first label.
     */
    fun resetUIElements() {
        editSSID!!.setText("")
        editSSID!!.isEnabled = true
        editUser!!.setText("")
        editPassword!!.setText("")
        spinnerWifiSecurity!!.isEnabled = true
        spinnerWifiSecurity!!.setSelection(0, true)
        viewModel.setIsNetworkRequest(false)
    }

    /**
     * Does anything only for a non-engaged device with the switch on. A stored config takes
     * precedence over hostConfig. From the config, the server field shows ip when present and
     * ipDNS otherwise. The secured/unsecured and IP/DNS radios are always set as exclusive pairs.
     */
    fun setHostConfigFields() {
        if (viewModel.isNonEngaged()) {
            if (switchWifi!!.isChecked) {
                if (viewModel.checkIfConfigNonNull()) {
                    val config = viewModel.config
                    if (viewModel.checkIfScrConnHttp()) {
                        secured!!.isChecked = false
                        unSecured!!.isChecked = true
                    } else {
                        secured!!.isChecked = true
                        unSecured!!.isChecked = false
                    }

                    if (viewModel.checkIfDscvryTypeIsIp()) {
                        radioBtnIp!!.isChecked = true
                        radioBtnDns!!.isChecked = false
                    } else {
                        radioBtnIp!!.isChecked = false
                        radioBtnDns!!.isChecked = true
                    }
                    editServer?.setText(
                        if (config?.ip != null) {
                            config.ip
                        } else {
                            config?.ipDNS
                        }
                    )
                } else if (viewModel.checkIfHostConfigNonNull()) {
                    val hostConfig: HostConfig? = viewModel.hostConfig
                    if (hostConfig!!.isSecure) {
                        secured!!.isChecked = true
                        unSecured!!.isChecked = false
                    } else {
                        secured!!.isChecked = false
                        unSecured!!.isChecked = true
                    }
                    if (hostConfig.isIp) {
                        radioBtnIp!!.isChecked = true
                        radioBtnDns!!.isChecked = false
                    } else {
                        radioBtnIp!!.isChecked = false
                        radioBtnDns!!.isChecked = true
                    }
                    editServer?.setText(hostConfig.server)
                }
            }
        }
    }

    private fun onStoreWifiNetworkNameAndPassword() {
        AlDeviceSettingsUtility.setStoreWifiSwitch(switchSaveNetworks!!.isChecked)
    }

    @SuppressLint("CheckResult")
    private fun onConnectionTestClicked() {
        viewModel.layoutConnectionTestClick()
    }

    private fun onSave() {
        // Captured mode saves the general config; otherwise the Wi-Fi config path is used, the
        // same call the menu save makes.
        if (viewModel.isCapturedMode()) {
            viewModel.saveConfig()
        } else {
            viewModel.saveWifiConfig()
        }
    }

    /**
     * Opens a messaging app with the lock's Wi-Fi configuration link (base URL, users service and
     * the lock's address).
     */
    private fun onSendDeepLink() {
        val message = getString(R.string.wifi_config_url_link) + AlStingrayEnvironment.current.baseOrcaUrl +
            getString(R.string.users_service) + "?macId=" + DeviceSettingsController.getInstance().currBleDevice?.uuid + " "
        // An SMS compose intent; when no installed app can handle it, a toast is shown instead of
        // starting an activity.
        val sendIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"))
        sendIntent.putExtra("sms_body", message)
        if (sendIntent.resolveActivity(requireContext().packageManager) == null) {
            Toast.makeText(context, R.string.generic_sms_ux_msg, Toast.LENGTH_SHORT).show()
        } else {
            startActivity(sendIntent)
        }
    }

    private fun onShowPassword(checked: Boolean) {
        showPassword(checked)
    }

    private fun showPassword(show: Boolean) {
        // A null transformation shows the text as typed; a fresh PasswordTransformationMethod
        // masks it again.
        editPassword?.transformationMethod = if (show) null else PasswordTransformationMethod()
    }

    // Shows only the credential fields the chosen security type needs
    private fun openSecurityLayout() {
        layoutPassword?.visibility = View.GONE
        layoutShowPassword?.visibility = View.GONE
        layoutUser?.visibility = View.GONE
        layoutKeyIndex?.visibility = View.GONE
    }

    /**
     * Both user name and password are needed here, and no key index.
     */
    private fun wpa2PeapSecurityLayout() {
        layoutPassword?.visibility = View.VISIBLE
        layoutShowPassword?.visibility = View.VISIBLE
        layoutUser?.visibility = View.VISIBLE
        layoutKeyIndex?.visibility = View.GONE
    }

    /**
     * Password plus key index, no user name.
     */
    private fun wepSecurityLayout() {
        layoutPassword?.visibility = View.VISIBLE
        layoutShowPassword?.visibility = View.VISIBLE
        layoutUser?.visibility = View.GONE
        layoutKeyIndex?.visibility = View.VISIBLE
    }

    /**
     * Password only.
     */
    private fun wpa2SecurityLayout() {
        layoutPassword?.visibility = View.VISIBLE
        layoutShowPassword?.visibility = View.VISIBLE
        layoutUser?.visibility = View.GONE
        layoutKeyIndex?.visibility = View.GONE
    }

    /**
     * Clears progress so the user can retry after an error.
     */
    private fun onError(u: Unit?) {
        dismissProgress()
        viewModel.setIsNetworkRequest(false)
    }

    /**
     * The lock's Wi-Fi was read back: during a connection test the test screen opens, otherwise
     * the read follows a save, which is confirmed before the screen closes.
     */
    private fun onWifiControllerRead() {
        // Progress is cleared in both branches, and updateWebDeviceMode runs at the end whichever
        // branch was taken.
        dismissProgress()
        if (viewModel.isTestingWifiConnection) {
            viewModel.setIsTestingWifiConnection(false)
            viewModel.populateWifiData()
            (activity as? BaseActivity)?.addMainFragment(
                WifiConnectionTestFragment.newInstance(activity as? ListDevicesActivity),
                FragmentTags.WIFI_CONNECTION.toString(), true)
        } else {
            if (isVisible) {
                SnackbarUtility.showMessage(context, view, -1, getString(R.string.ui_device_update), Snackbar.LENGTH_SHORT)
            }
            // Popping after the fragment manager has saved its state would throw, so in that case
            // the screen is left open.
            if (!parentFragmentManager.isStateSaved) {
                parentFragmentManager.popBackStackImmediate()
            }
        }
        DeviceSettingsController.getInstance().updateWebDeviceMode()
    }

    private fun onWifiControllerWrite() {
        viewModel.syncSuccessful()
    }

    /**
     * A no-op until the networkListAdapter observer has built the adapter.
     */
    private fun onWifiScanResults(results: List<WifiData>) {
        networkListAdapter?.updateScanData(results)
        networkListAdapter?.notifyDataSetChanged()
    }

    /**
     * The lock went away: back to the device list, which scans again.
     */
    private fun syncDisconnected() {
        (activity as? ListDevicesActivity)?.let {
            // Marks the lock as disconnected before requesting a new scan from the device list.
            it.setDisconnectedFromLock()
            it.onRefreshScanSelected()
        }
    }

    private fun showInfoDialog(msg: String?) {
        // A visible fragment shows a notice dialog; otherwise a snackbar carries the message,
        // prefixed with the current web device's name on its own line.
        if (isVisible) {
            DialogUtility.showInformationDialog(requireContext(), getString(R.string.generic_notice), msg, null)
        } else {
            SnackbarUtility.showMessage(context, view, -1, TextUtils.concat(DeviceSettingsController.getInstance()!!
                    .currWebDevice.name, "\n", msg).toString(), Snackbar.LENGTH_SHORT)
        }
    }

    /**
     * Sync callbacks from the base fragment that this screen ignores; only syncSuccessful is
     * forwarded.
     */
    override fun connectSync() {
        // DO NOTHING
    }

    override fun connectingSync() {
        // DO NOTHING
    }

    override fun syncSuccessful() {
        viewModel.syncSuccessful()
    }

    override fun downloadingDatabase() {
        // DO NOTHING
    }

    override fun hmacFailed() {
        // DO NOTHING
    }

    /**
     * Always passes when the switch is off. Otherwise a security label and a trimmed SSID are
     * required. WPA2, WPA2(PEAP) and WEP, compared ignoring case, also need a non-blank password,
     * and WPA2(PEAP) also needs a user name. For example, WPA2 with SSID "Home" and password "  "
     * trims to empty and fails. The error dialog is shown here, so callers only need the result.
     */
    fun validate(context: Context): Boolean {
        if (!switchWifi!!.isChecked) {
            return true
        }

        val securityLabels = WifiData.WIFI_SECURITY_LABELS
        val security = securityLabels[spinnerWifiSecurity!!.selectedItemPosition]
        val ssid = editSSID!!.text.toString().trim { it <= ' ' }
        var valid = !TextUtils.isEmpty(security) && !TextUtils.isEmpty(ssid)
        if ("WPA2".equals(security, ignoreCase = true) ||
            "WPA2(PEAP)".equals(security, ignoreCase = true) ||
            "WEP".equals(security, ignoreCase = true)
        ) {
            val password = editPassword!!.text.toString().trim { it <= ' ' }
            valid = valid && !TextUtils.isEmpty(password)
        }
        if ("WPA2(PEAP)".equals(security, ignoreCase = true)) {
            val user = editUser!!.text.toString().trim { it <= ' ' }
            valid = valid && !TextUtils.isEmpty(user)
        }
        if (!valid) DialogUtility.showError(
                context,
                getString(R.string.generic_error),
                getString(R.string.invalid_wifi_configuration)
        )
        return valid
    }

    /**
     * Both the host and security-enabled groups need a checked button, or the form fails outright.
     * Then an empty server fails while the host group is visible. The trimmed server must pass
     * ValidationUtility.isValidIp when IP is chosen, or validDNS when DNS is chosen. Each failure
     * shows its own error dialog and returns at once.
     */
    fun validateHostSettings(context: Context): Boolean {
        var isValid = true
        if (radioHost!!.checkedRadioButtonId != -1 &&
            radioSecurityEnabled!!.checkedRadioButtonId != -1
        ) {
            if (editServer!!.text.toString().length == 0 && hostConfigGroup!!.visibility == View.VISIBLE) {
                DialogUtility.showError(
                        context,
                        getString(R.string.generic_error),
                        getString(R.string.ui_invalidHostConfig)
                )
                return false
            }
            if (radioHost!!.checkedRadioButtonId == R.id.radioIp &&
                !ValidationUtility.isValidIp(editServer!!.text.toString().trim { it <= ' ' })
            ) {
                DialogUtility.showError(
                        context,
                        getString(R.string.generic_error),
                        getString(R.string.ui_invalidIPAddressMessage)
                )
                return false
            }
            if (radioHost!!.checkedRadioButtonId == R.id.radioDns &&
                !ValidationUtility.validDNS(editServer!!.text.toString().trim { it <= ' ' })
            ) {
                DialogUtility.showError(
                        context,
                        getString(R.string.generic_error),
                        getString(R.string.ui_invalidDNSServerMessage)
                )
                return false
            }
        } else {
            DialogUtility.showError(
                    context,
                    getString(R.string.generic_error),
                    getString(R.string.ui_invalidHostConfig)
            )
            isValid = false
        }
        return isValid
    }

    /**
     * Rebuilds the network spinner for a new SSID list. With the switch off, the "Add Network..."
     * entry is selected; getPosition returns -1 when that entry is missing from the list. With the
     * switch on, the name selected after the rebuild is resolved the same way the network listener
     * does it. There is one extra fallback to the view model's own Wi-Fi data when
     * checkIfWifiSsidIsOn holds.
     */
    fun setSpinnerWifiNetworkName(wifiSSIDList: Array<String?>) {
        if (spinnerWifiNetwork != null) {
            val ssidAdapter =
                SpinnerStringAdapter(
                    activity,
                    R.layout.spinner_row,
                    wifiSSIDList
                )
            spinnerWifiNetwork!!.adapter = ssidAdapter
            if (!switchWifi!!.isChecked) {
                spinnerWifiNetwork!!.setSelection(
                    ssidAdapter.getPosition("Add Network..."), false
                )
            } else {
                spinnerWifiNetwork!!.setSelection(Int.MIN_VALUE, false)
            }
            setListenerForWifiNetworkSpinner()
            if (switchWifi!!.isChecked) {
                val wifiNetwork = viewModel.getSavedNetwork((spinnerWifiNetwork!!.selectedItem).toString())
                if (wifiNetwork != null) {
                    layoutSSID!!.visibility = View.GONE
                    populateSelectedNetworkFields(wifiNetwork)
                } else if (viewModel.checkIfWifiSsidIsOn()) {
                    layoutSSID!!.visibility = View.GONE
                    populateSelectedNetworkFields(viewModel.getWifiData())
                } else {
                    layoutSSID!!.visibility = View.VISIBLE
                    resetUIElements()
                }
            }
        }
    }

    private fun setListenerForWifiNetworkSpinner() {
        // Replaced with a fresh listener every time the adapter is rebuilt. A saved network name
        // locks the fields to it; any other entry shows free SSID entry and clears the form.
        spinnerWifiNetwork!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val wifiNetwork = viewModel.getSavedNetwork(parent?.getItemAtPosition(position).toString())
                if (wifiNetwork != null) {
                    layoutSSID!!.visibility = View.GONE
                    populateSelectedNetworkFields(wifiNetwork)
                } else {
                    layoutSSID!!.visibility = View.VISIBLE
                    resetUIElements()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // DO NOTHING
            }
        }
    }

    override fun enablesDrawer(enables: Boolean) {
        // DO NOTHING
    }

    override fun updatingBle() {
        setProgress(getString(R.string.progress_saving))
    }

    companion object {
        /**
         * Returns a new fragment with no arguments; the view model supplies all state.
         */
        @JvmStatic
        fun getInstance(): WifiConfigurationFragment {
            return WifiConfigurationFragment()
        }
    }

    override fun onCancel() {
        // The network dialog was dismissed without a pick; the view model handles it.
        viewModel.onCancel()
    }
}
