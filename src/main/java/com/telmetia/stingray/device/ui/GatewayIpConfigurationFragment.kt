/*
 * Shows and edits a gateway's IP settings: the IP mode, static addresses, DNS, server URLs,
 * keep-alive and a behind-firewall option. An injected view model holds the config data and the IP
 * mode. This fragment is registered with it in onAttach and is fed back through LiveData observers
 * and the string setters. getInstance stores the config as JSON in the arguments. onViewCreated
 * restores the config from saved state or from those arguments and passes it to
 * viewModel.setConfigurations. getConfig and validateConfigSettings both call updateCurrent first,
 * so the view model works on the values currently entered.
 */
package com.telmetia.stingray.device.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer

import com.google.android.material.snackbar.Snackbar
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.data.GatewayConfigData
import com.telmetia.blecore.data.GatewayLinkingData
import com.telmetia.blecore.data.parameters.gateway.GatewayScanDevicesReadData
import com.telmetia.logging.AlLog
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.SegmentedGroup
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.GatewayFragmentIpConfigurationBinding
import com.telmetia.stingray.device.domain.GatewayIpConfigurationViewModel
import com.telmetia.stingray.device.domain.IIpConfigurationController
import com.telmetia.stingray.device.domain.ManageLinkedDevicesContract

import java.util.ArrayList

import org.koin.android.ext.android.inject

/**
 * Listens as a RadioGroup listener for IP-mode segment changes and as a CompoundButton listener
 * for the firewall checkbox. Several contract methods (activateButton, hideAbort,
 * setBleLinkListener, setLinkStatusFragmentData, updateList) are empty here.
 */
class GatewayIpConfigurationFragment : BaseFragment(),
    RadioGroup.OnCheckedChangeListener,
    CompoundButton.OnCheckedChangeListener,
    ManageLinkedDevicesContract.toManageLinkFragment,
    IGatewayConfigurable,
    IGatewayIpConfigView {

    /**
     * Each view field stays null until onCreateView assigns it from the binding. The getters and
     * setters below dereference with !!, so calling them before onCreateView throws
     * NullPointerException.
     */
    @JvmField
    var fixedIpAddrEditText: AppCompatEditText? = null

    @JvmField
    var defGatewayIpAddrEditText: EditText? = null

    @JvmField
    var netmaskEditText: EditText? = null

    @JvmField
    var ipDnsAddrEditText: EditText? = null

    @JvmField
    var altDnsAddrEditText: EditText? = null

    @JvmField
    var serverUrlEditText: EditText? = null

    @JvmField
    var caServerUrlEditText: EditText? = null

    @JvmField
    var keepAliveEditText: EditText? = null

    @JvmField
    var staticIpLayout: LinearLayout? = null

    @JvmField
    var ipBehindFirewallLayout: LinearLayout? = null

    @JvmField
    var ipBehindFirewallCheckBox: CheckBox? = null

    @JvmField
    var ipModeSegmentedControl: SegmentedGroup? = null

    /**
     * Koin resolves this lazily on first access, which is the onAttach call below.
     */
    val viewModel: GatewayIpConfigurationViewModel by inject()


    override fun getAltDnsAddrEditText() = altDnsAddrEditText!!.text.toString()

    override fun getCaServerUrlEditText() = caServerUrlEditText!!.text.toString()

    /**
     * A null config is only logged; updateCurrent still runs and the result, possibly null, is
     * returned.
     */
    override fun getConfig(): GatewayConfigData? {
        // Update configData with current entered values and return
        if (viewModel.getConfigData() == null)
            AlLog.e("Null config data")

        updateCurrent()
        return viewModel.getConfigData()
    }

    override fun getDefaultIpEditText() = defGatewayIpAddrEditText!!.text.toString()

    override fun getFixedIpAddrEditText() = fixedIpAddrEditText!!.text.toString()

    /**
     * Returns false instead of throwing when the checkbox has not been bound yet.
     */
    override fun getIpBehindFirewallCheckboxEnabled() = ipBehindFirewallCheckBox != null && ipBehindFirewallCheckBox!!.isChecked

    override fun getIpDnsAddrEditText() = ipDnsAddrEditText!!.text.toString()

    override fun getKeepAlive() = keepAliveEditText!!.text.toString()

    override fun getNetmaskEditText() = netmaskEditText!!.text.toString()

    override fun getServerUrlEditText() = serverUrlEditText!!.text.toString()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setHasOptionsMenu(true)
        // Registers this fragment as the view model's view; onDetach undoes this before
        // super.onDetach.
        viewModel.onAttach(this)
    }

    override fun activateButton(activate: Boolean) {}

    override fun hideAbort() {}

    /**
     * Starts from zeroConf, so the zeroConfig segment and any unmatched id both yield zeroConf. An
     * unmatched id leaves the static layout's visibility as it was. Example: checking
     * R.id.staticIP shows the static-address fields and sends staticIP to the view model.
     */
    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
        var ipModeNew: GatewayDevice.IpMode = GatewayDevice.IpMode.zeroConf
        when (checkedId) {
            R.id.DHCP -> {
                ipModeNew = GatewayDevice.IpMode.dhcp
                staticIpLayout!!.visibility = View.GONE
            }
            R.id.staticIP -> {
                ipModeNew = GatewayDevice.IpMode.staticIP
                staticIpLayout!!.visibility = View.VISIBLE
            }
            R.id.zeroConfig -> staticIpLayout!!.visibility = View.GONE
        }

        viewModel.setIpMode(ipModeNew)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is chosen from hasPermission at the moment it is inflated: without permission,
        // an empty action set; with it, the save actions.
        if (!viewModel.hasPermission)
            inflater.inflate(R.menu.general_empty_actions, menu)
        else
            inflater.inflate(R.menu.group_save_actions, menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = GatewayFragmentIpConfigurationBinding.inflate(
            inflater,
            container,
            false
        )

        fixedIpAddrEditText = binding.fixedIpAddrEditText
        defGatewayIpAddrEditText = binding.defGatewayIpAddrEditText
        netmaskEditText = binding.netmaskEditText
        ipDnsAddrEditText = binding.ipDnsAddrEditText
        altDnsAddrEditText = binding.altDnsAddrEditText
        serverUrlEditText = binding.serverUrlEditText
        caServerUrlEditText = binding.caServerUrlEditText
        keepAliveEditText = binding.keepAliveEditText
        staticIpLayout = binding.staticIpLayout
        ipBehindFirewallLayout = binding.ipBehindFirewallLayout
        ipBehindFirewallCheckBox = binding.ipBehindFirewallCheckBox
        ipModeSegmentedControl = binding.ipModeSegmentedControl

        return binding.root
    }

    override fun onDetach() {
        viewModel.onDetach()
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The IP mode is stored as its ordinal and restored by indexing IpMode.values() in
        // onViewCreated, so reordering the enum changes what a saved state means. These keys must
        // match the ones read back in onViewCreated.
        outState.putInt(IP_MODE_SELECTED_EXTRA, viewModel.getIpMode().ordinal)
        outState.putSerializable("configExtra", viewModel.getConfigData())
        outState.putBoolean("hasPermission", viewModel.hasPermission)
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observe the LiveData, using the view lifecycle owner.
        viewModel.ipModeLvData.observe(
            viewLifecycleOwner,
            Observer { value ->
                when (value) {
                    // Applies the mode from the view model: checks the matching segment and shows
                    // the static layout only for staticIP.
                    GatewayDevice.IpMode.zeroConf -> {
                        ipModeSegmentedControl!!.check(R.id.zeroConfig)
                        staticIpLayout!!.visibility = View.GONE
                    }
                    GatewayDevice.IpMode.staticIP -> {
                        ipModeSegmentedControl!!.check(R.id.staticIP)
                        staticIpLayout!!.visibility = View.VISIBLE
                    }
                    GatewayDevice.IpMode.dhcp -> {
                        ipModeSegmentedControl!!.check(R.id.DHCP)
                        staticIpLayout!!.visibility = View.GONE
                    }
                    else -> {}
                }
            }
        )
        // Reports a permission error. Confirming it dismisses the progress indicator and finishes
        // the host activity, which is cast to BaseActivity without a type check.
        viewModel.emptyProfileLvData.observe(
            viewLifecycleOwner,
            Observer {
                DialogUtility.showError(
                    context, getString(R.string.generic_error),
                    getString(R.string.ui_permission_error),
                    DialogInterface.OnClickListener { _, _ ->
                        if (activity != null) {
                            (activity as BaseActivity).dismissProgress()
                            (activity as BaseActivity).finish()
                        }
                    }
                )
            }
        )

        // Unlike the observer above, this one only moves the segment selection and sets no layout
        // visibility itself.
        viewModel.ipModeDisplayLvData.observe(
            viewLifecycleOwner,
            Observer { value ->
                if (value === GatewayDevice.IpMode.zeroConf)
                    ipModeSegmentedControl!!.check(R.id.zeroConfig)

                if (value === GatewayDevice.IpMode.staticIP)
                    ipModeSegmentedControl!!.check(R.id.staticIP)

                if (value === GatewayDevice.IpMode.dhcp)
                    ipModeSegmentedControl!!.check(R.id.DHCP)
            }
        )

        // Only hides; a later true value does not make the checkbox or its layout visible again.
        viewModel.ipClientModeSupportedLvData.observe(
            viewLifecycleOwner,
            Observer { value ->
                if (!value) {
                    ipBehindFirewallCheckBox!!.visibility = View.GONE
                    ipBehindFirewallLayout!!.visibility = View.GONE
                }
            }
        )

        // The progress indicator is always dismissed when the host is a BaseActivity; the
        // confirmation snackbar appears only while the fragment is visible.
        viewModel.saveSettingsLvData.observe(
            viewLifecycleOwner,
            Observer {
                if (activity is BaseActivity)
                    (activity as BaseActivity).dismissProgress()

                if (isVisible) {
                    SnackbarUtility.showMessage(context, this.view, -1, getString(R.string.ui_device_update), Snackbar.LENGTH_SHORT)
                }
            }
        )
        val currentBundle = arguments
        var config: GatewayConfigData? = null
        var ipMode: GatewayDevice.IpMode? = null
        var hasPermission = false

        retainInstance = false

        // Saved state takes precedence over the arguments. The arguments never carry an IP mode,
        // so ipMode stays null on first creation. Saved config is a Serializable, while the
        // argument config is JSON written by getInstance.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("configExtra"))
            // Get config data for editing
                config = savedInstanceState.getSerializable("configExtra") as GatewayConfigData?

            if (savedInstanceState.containsKey(IP_MODE_SELECTED_EXTRA)) {
                val ipModeInt = savedInstanceState.getInt(IP_MODE_SELECTED_EXTRA)
                // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
                ipMode = GatewayDevice.IpMode.values()[ipModeInt]
            }

            if (savedInstanceState.containsKey("hasPermission"))
                hasPermission = savedInstanceState.getBoolean("hasPermission")
        } else if (currentBundle != null) {
            if (currentBundle.containsKey("config"))
            // Get config data for editing
                config = GatewayConfigData().fromJson(currentBundle.getString("config"))
            if (currentBundle.containsKey("hasPermission")) {
                hasPermission = currentBundle.getBoolean("hasPermission")
            }
        }

        // Registered after the observers above are set up, so the view model's own mode updates
        // and user taps both reach onCheckedChanged.
        ipModeSegmentedControl?.setOnCheckedChangeListener(this)

        // Accepts an edit only if the resulting text still starts with the http prefix string;
        // otherwise the text from before the edit is restored. This also applies to
        // setCaServerUrlEditText, whose value is reverted if it lacks the prefix.
        caServerUrlEditText!!.addTextChangedListener(object : TextWatcher {

            var originalText: String? = null
            var cursorPosition = 0

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                // Save our original text
                originalText = s.toString()

                // Example: the text is the prefix plus "abc" and the first character is deleted at
                // start 0. cursorPosition becomes 1.
                if (s.toString().startsWith(getString(R.string.ui_url_http))) {
                    // We want our cursor to start at 1 position after the http://
                    cursorPosition = start + 1
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val typedText = s.toString()

                // Check to make sure the URL begins with http://
                // If it doesn't not only do we not want that character, we
                // want to reset the entire string
                if (!typedText.startsWith(getString(R.string.ui_url_http))) {
                    // setText re-enters this watcher. In the nested pass originalText is the
                    // rejected text, which lacks the prefix, while the restored text has it. The
                    // else branch therefore moves the cursor to cursorPosition, which is 1 in the
                    // example above.
                    caServerUrlEditText!!.setText(originalText)
                } else {
                    // And finally when we are where we want to be reset the cursor position
                    if (!originalText!!.startsWith(getString(R.string.ui_url_http))) {
                        caServerUrlEditText!!.setSelection(cursorPosition)
                    }
                }
            }
        })

        // Default keep-alive, written on each view creation and before setConfigurations below, so
        // a value the view model pushes through setKeepAlive replaces it.
        keepAliveEditText!!.setText("300")

        // The firewall checkbox starts out disabled
        if (ipBehindFirewallCheckBox != null) {
            // The firewall layout's visibility follows the checkbox state through
            // onCheckedChanged, even though the checkbox itself cannot be toggled while disabled.
            ipBehindFirewallCheckBox!!.setOnCheckedChangeListener(this)
            ipBehindFirewallCheckBox!!.isEnabled = false
        }

        // Without config data the view model is not configured here; getConfig and
        // validateConfigSettings then find null config data.
        if (config != null)
            viewModel.setConfigurations(ipMode, config, hasPermission)
    }

    override fun returnDoorNumber(): Int {
        // Always 0 for this fragment.
        return 0
    }

    override fun setAltDnsAddrEditText(altDnsAddrEditText: String) {
        this.altDnsAddrEditText!!.setText(altDnsAddrEditText)
    }

    override fun setBleLinkListener() {
        // No implementation
    }

    override fun setCaServerUrlEditText(caServerUrlEditText: String) {
        this.caServerUrlEditText!!.setText(caServerUrlEditText)
    }

    override fun setDefaultIpEditText(defaultIp: String) {
        this.defGatewayIpAddrEditText!!.setText(defaultIp)
    }

    override fun setFixedIpAddrEditText(fixedIpAddrEditText: String) {
        this.fixedIpAddrEditText!!.setText(fixedIpAddrEditText)
    }

    override fun setIpBehindFirewallCheckboxEnabled(enabled: Boolean) {
        if (ipBehindFirewallCheckBox != null)
            // Changing the checked state fires onCheckedChanged, which shows or hides the firewall
            // layout to match.
            ipBehindFirewallCheckBox!!.isChecked = enabled
    }

    override fun setIpDnsAddrEditText(ipDnsAddrEditText: String) {
        this.ipDnsAddrEditText!!.setText(ipDnsAddrEditText)
    }

    override fun setKeepAlive(keepAlive: String) {
        this.keepAliveEditText!!.setText(keepAlive)
    }

    override fun setLinkStatusFragmentData(linkingData: GatewayLinkingData) {
        // no implementation
    }

    override fun setNetmaskEditText(netmaskEditText: String) {
        this.netmaskEditText!!.setText(netmaskEditText)
    }

    override fun setServerUrlEditText(serverUrlEditText: String) {
        this.serverUrlEditText!!.setText(serverUrlEditText)
    }

    override fun updateList(scannedDevice: ArrayList<GatewayScanDevicesReadData>) {
        // no implementation
    }

    /**
     * Hides the soft keyboard using the fixed IP field's window token, then asks the view model to
     * update its config. requireActivity throws IllegalStateException if the fragment is not
     * attached.
     */
    fun updateCurrent() {
        val screen = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        screen.hideSoftInputFromWindow(fixedIpAddrEditText!!.windowToken, 0)

        viewModel.updateConfig()
    }

    /**
     * Returns false with no dialog when there is no config data. Otherwise it refreshes the config
     * and returns true only when viewModel.validateConfigSettings returns null. A non-null error
     * shows a dialog whose title depends on the error type and whose message depends on the
     * specific error; an unmatched error gets an empty message.
     */
    override fun validateConfigSettings(): Boolean {
        if (viewModel.getConfigData() == null) {
            AlLog.e("Null config data")
            return false
        }

        updateCurrent()

        viewModel.validateConfigSettings()?.let { errorDTO ->
            val title: String?
            var message: String

            title = if (errorDTO.errorType == IIpConfigurationController.ValidationErrorType.CONFIG)
                getString(R.string.dialog_error_title_invalid_lock_config)
            else getString(R.string.generic_error)

            message = when (errorDTO.validationError) {
                IIpConfigurationController.ValidationError.REQUIRED_DATA_MISSING -> getString(R.string.dialog_error_message_invalid_lock_config)
                IIpConfigurationController.ValidationError.INVALID_IP -> getString(R.string.dialog_error_invalid_ip)
                IIpConfigurationController.ValidationError.INVALID_SERVER_URL_FORMAT -> getString(R.string.ui_invalidIpServerUrl)
                IIpConfigurationController.ValidationError.INVALID_CA_SERVER_URL_FORMAT -> getString(R.string.ui_invalidCaServerUrl)
                IIpConfigurationController.ValidationError.INVALID_KEEP_ALIVE_TIME -> getString(R.string.ui_invalidKeepAliveTime)
                else -> ""
            }

            DialogUtility.showError(activity, title, message)
            return false
        }
        return true
    }

    /**
     * Only the firewall checkbox is handled; events from any other button are ignored.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView) {
            ipBehindFirewallCheckBox -> {
                if (isChecked)
                    ipBehindFirewallLayout!!.visibility = View.VISIBLE
                else
                    ipBehindFirewallLayout!!.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * The other bundle keys ("configExtra", "hasPermission", "config") are plain literals and
         * must stay in sync between the writers and onViewCreated.
         */
        const val IP_MODE_SELECTED_EXTRA = "ipModeSelectedExtra"

        @JvmStatic
        fun getInstance(config: GatewayConfigData?, hasPermission: Boolean): GatewayIpConfigurationFragment {
            val rsltIpConfigFragment = GatewayIpConfigurationFragment()
            val bundle = Bundle()

            config?.let {
                val configJson = it.toJSON()
                bundle.putString("config", configJson)
            }

            bundle.putBoolean("hasPermission", hasPermission)
            rsltIpConfigFragment.arguments = bundle
            return rsltIpConfigFragment
        }
    }
}
