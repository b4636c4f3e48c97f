/*
 * Shows a gateway's three address fields (RSI/RS485, low door, high door) and keeps them in step
 * with an injected view model. Config and a permission flag come from saved state or from the
 * arguments built by getInstance, and are handed to the view model in onCreateView. Number-picker
 * dialogs open when the view model posts a pair to one of three LiveData streams. Each picker
 * returns through onActivityResult under request code 1, 2 or 3, and the result is written into
 * the matching field. getConfig and validateConfigSettings copy the three field texts into the
 * view model before they read or check its config.
 */
package com.telmetia.stingray.device.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.telmetia.blecore.data.GatewayConfigData
import com.telmetia.blecore.data.GatewayLinkingData
import com.telmetia.blecore.data.parameters.gateway.GatewayScanDevicesReadData
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.NumberPickerDialogFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.GatewayRsiConfigBinding
import com.telmetia.stingray.device.domain.GatewayRSIConfigurationViewModel
import com.telmetia.stingray.device.domain.IRsiConfigurationController
import com.telmetia.stingray.device.domain.ManageLinkedDevicesContract
import com.google.android.material.snackbar.Snackbar
import org.koin.android.ext.android.inject
import java.util.ArrayList

/**
 * Several interface methods (link listener, link status, scan list, button, abort, door number)
 * have empty or constant bodies, so the link and scan callbacks have no effect on this screen.
 */
class GatewayRsiConfigurationFragment : BaseFragment(), View.OnClickListener,
    IGatewayConfigurable,
    IGatewayRsiConfigView, ManageLinkedDevicesContract.toManageLinkFragment {

    /**
     * These view fields are assigned in onCreateView and force-unwrapped everywhere else, so every
     * method that reads them must run after the view is inflated.
     */
    @JvmField var rsiAddress: TextView? = null

    @JvmField var lowDoor: TextView? = null

    @JvmField var highDoor: TextView? = null

    private val viewModel: GatewayRSIConfigurationViewModel by inject()

    /**
     * With no config loaded, this returns null without touching the fields. Otherwise it pushes
     * the current texts into the view model first, so the result includes edits that were never
     * validated.
     */
    override fun getConfig(): GatewayConfigData? {

            if (null == viewModel.configData) {
                return null
            }

            viewModel.updateConfig(rsiAddress!!.text.toString(),
                    lowDoor!!.text.toString(),
                    highDoor!!.text.toString())

            return viewModel.configData
        }

    /**
     * The request codes match those passed to setTargetFragment in onViewCreated: 1 is the RSI
     * address, 2 the low door, 3 the high door.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        var value = 0
        when (requestCode) {
            // For code 1, an OK result without a "value" extra still sets the field to "0". Codes
            // 2 and 3 leave their field unchanged in that case.
            1 -> if (resultCode == Activity.RESULT_OK) {

                if (data!!.hasExtra("value")) {
                    value = data.getIntExtra("value", 0)
                }

                rsiAddress!!.text = value.toString()
            }

            2 -> if (resultCode == Activity.RESULT_OK) {

                if (data!!.hasExtra("value")) {
                    value = data.getIntExtra("value", 0)
                    lowDoor!!.text = value.toString()
                }
            }

            3 -> if (resultCode == Activity.RESULT_OK) {

                if (data!!.hasExtra("value")) {
                    value = data.getIntExtra("value", 0)
                    highDoor!!.text = value.toString()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true)

        // Paired with viewModel.onDetach in onDetach, so the view model's attach state follows the
        // fragment's attachment.
        viewModel.onAttach()
    }

    override fun onClick(v: View) {

        // Without permission, taps do nothing, so no picker request reaches the view model.
        if (!viewModel.hasPermissions) {
            return
        }

        when (v.id) {
            // The field's current text goes to the view model as the starting value for its
            // picker.
            R.id.gatewayRS48Address -> viewModel.rs485Clicked(rsiAddress!!.text.toString())

            R.id.gatewayLowDoorAddress -> viewModel.lowDoorClicked(lowDoor!!.text.toString())

            R.id.gateWayHighDoorAddress -> viewModel.highDoorClicked(highDoor!!.text.toString())
        }

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        // Users without permission get an empty action menu, so no save action is offered.
        if (!viewModel.hasPermissions) {
            inflater.inflate(R.menu.general_empty_actions, menu)
        } else {
            inflater.inflate(R.menu.group_save_actions, menu)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // Inflate the layout for this fragment
        val binding = GatewayRsiConfigBinding.inflate(inflater, container, false)

        rsiAddress = binding.gatewayRS48Address
        lowDoor = binding.gatewayLowDoorAddress
        highDoor = binding.gateWayHighDoorAddress

        var data: GatewayConfigData? = null
        var hasPermission = false
        val args = arguments

        // Saved state wins over arguments. The saved config is a Serializable under CONFIG_EXTRA,
        // while arguments carry JSON under CONFIG. If neither holds a config, data stays null and
        // the getters return null or false.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CONFIG_EXTRA)) {
                data = savedInstanceState.getSerializable(CONFIG_EXTRA) as GatewayConfigData?
            }

            if (savedInstanceState.containsKey(PERMISSION_EXTRA)) {
                hasPermission = savedInstanceState.getBoolean(PERMISSION_EXTRA)
            }
        } else if (args != null) {
            if (args.containsKey(CONFIG)) {
                data = GatewayConfigData().fromJson(args.getString(CONFIG))
            }

            if (args.containsKey(PERMISSION_EXTRA)) {
                hasPermission = args.getBoolean(PERMISSION_EXTRA)
            }
        }

        // Passes this fragment as the view, so the view model can fill the fields through
        // setRsiAddress, setLowDoor and setHighDoor.
        viewModel.setConfigurations(data, this, hasPermission)

        return binding.root
    }

    override fun onDetach() {
        viewModel.onDetach()

        super.onDetach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saves the view model's config, not the field texts. Edits made since the last getConfig
        // or validateConfigSettings call are not copied here.
        outState.putSerializable(CONFIG_EXTRA, viewModel.configData)
        outState.putBoolean(PERMISSION_EXTRA, viewModel.hasPermissions)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The pair's two values are forwarded unchanged as the picker's second and third
        // arguments.
        viewModel.rs485NumberPickerLvData.observe(viewLifecycleOwner, { pair ->
            val fragment = NumberPickerDialogFragment.newStringInstance(
                0,
                pair.first,
                pair.second,
                getString(R.string.ui_RS485Address)
            )
            // Request code 1 sends the picked value to the RSI branch of onActivityResult.
            fragment.setTargetFragment(this, 1)
            fragment.setStyle(
                DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Material_Light_Dialog
            )
            // All three pickers share the tag "numberPicker".
            fragment.show(parentFragmentManager, "numberPicker")
        })

        viewModel.lowDoorNumberPickerLvData.observe(viewLifecycleOwner, { pair ->
            val fragment = NumberPickerDialogFragment.newStringInstance(
                0,
                pair.first,
                pair.second,
                getString(R.string.ui_lowDoorAddress)
            )
            fragment.setTargetFragment(this, 2)
            fragment.setStyle(
                DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Material_Light_Dialog
            )
            fragment.show(parentFragmentManager, "numberPicker")
        })

        viewModel.highDoorNumberPickerLvData.observe(viewLifecycleOwner, { pair ->
            val fragment = NumberPickerDialogFragment.newStringInstance(
                0,
                pair.first,
                pair.second,
                getString(R.string.ui_highDoorAddress)
            )
            fragment.setTargetFragment(this, 3)
            fragment.setStyle(
                DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Material_Light_Dialog
            )
            fragment.show(parentFragmentManager, "numberPicker")
        })

        // Runs when a save completes. It hides the host activity's progress indicator only when
        // the host is a BaseActivity, and shows the snackbar only while the fragment is visible.
        viewModel.saveSettingsLvData.observe(viewLifecycleOwner, { aVoid ->
            val activity = activity

            if (activity is BaseActivity) {
                activity.dismissProgress()
            }

            if (isVisible) {
                SnackbarUtility.showMessage(context, this.view, -1,
                        getString(R.string.ui_device_update),
                        Snackbar.LENGTH_SHORT)
            }
        })

        // Called after all four observers are registered.
        viewModel.onViewCreated()

        // Click listeners are attached last, after the view model has been set up for this view.
        rsiAddress!!.setOnClickListener(this)
        lowDoor!!.setOnClickListener(this)
        highDoor!!.setOnClickListener(this)
    }

    override fun setBleLinkListener() {

        // do nothing
    }

    /**
     * Called by the view model to display values; it needs the view to exist.
     */
    override fun setHighDoor(highDoorAddress: String) {
        highDoor!!.text = highDoorAddress
    }

    override fun setLinkStatusFragmentData(linkingData: GatewayLinkingData) {
        // do nothing
    }

    override fun setLowDoor(lowDoorAddress: String) {
        lowDoor!!.text = lowDoorAddress
    }

    override fun setRsiAddress(rsiAddress: String) {
        this.rsiAddress!!.text = rsiAddress
    }

    override fun updateList(scannedDevice: ArrayList<GatewayScanDevicesReadData>) {
        // do nothing
    }

    /**
     * Returns false when no config is loaded. Otherwise it copies the texts into the view model
     * and returns true only for NONE. The two known errors show an error dialog before returning
     * false.
     */
    override fun validateConfigSettings(): Boolean {

        if (null == viewModel.configData) {
            return false
        }

        viewModel.updateConfig(rsiAddress!!.text.toString(),
                lowDoor!!.text.toString(),
                highDoor!!.text.toString())

        when (viewModel.validateConfigSettings()) {
            IRsiConfigurationController.RsiValidationError.NONE -> return true

            IRsiConfigurationController.RsiValidationError.LOW_DOOR_HIGHER ->
                DialogUtility.showError(activity, getString(R.string.generic_error),
                        getString(R.string.ui_invalidLowDow_highDoor_value))

            IRsiConfigurationController.RsiValidationError.DIFFERENCE_TOO_GREAT ->
                DialogUtility.showError(activity, getString(R.string.generic_error),
                        getString(R.string.ui_invalidHighDoorValue))
            else -> {}
        }

        return false
    }

    override fun activateButton(linkedStatus: Boolean) {
        // do nothing
    }

    override fun hideAbort() {
        // do nothing
    }

    /**
     * Always returns 0 on this screen.
     */
    override fun returnDoorNumber(): Int {
        return 0
    }

    companion object {

        /**
         * CONFIG holds the JSON from getInstance. CONFIG_EXTRA holds the serialized object in
         * saved state, so the two keys are never read the same way.
         */
        private const val CONFIG = "config"
        private const val CONFIG_EXTRA = "configExtra"
        private const val PERMISSION_EXTRA = "hasPermission"

        /**
         * The config is stored as JSON only when non-null, while the permission flag is always
         * stored, so a fragment built with a null config starts with no data.
         */
        @JvmStatic
        fun getInstance(config: GatewayConfigData?,
                        hasPermission: Boolean): GatewayRsiConfigurationFragment {

            val fragment = GatewayRsiConfigurationFragment()
            val args = Bundle()

            if (config != null) {
                args.putString(CONFIG, config.toJSON())
            }

            args.putBoolean(PERMISSION_EXTRA, hasPermission)

            fragment.arguments = args
            return fragment
        }
    }
}
