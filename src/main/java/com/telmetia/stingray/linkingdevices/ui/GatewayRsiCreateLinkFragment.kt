/*
 * Shows a door-number picker for linking to a gateway and exposes the chosen number through the
 * linked-devices contract. onCreateView takes the gateway config from saved state, or else from
 * the JSON arguments written by getInstance, and passes it to the view model. onViewCreated then
 * observes the picker data, calls the view model, and attaches a listener that sends each new
 * selection back to it. The picker reference is set in onCreateView, so onViewCreated and
 * setUpDoorNumberPicker depend on that running first.
 */
package com.telmetia.stingray.linkingdevices.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.lifecycle.Lifecycle
import com.telmetia.blecore.data.GatewayConfigData
import com.telmetia.blecore.data.GatewayLinkingData
import com.telmetia.blecore.data.parameters.gateway.GatewayScanDevicesReadData
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.databinding.FragmentGatewayRsiCreateLinkBinding
import com.telmetia.stingray.device.domain.ManageLinkedDevicesContract
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayRsiCreateLinkViewModel
import org.koin.android.ext.android.inject

class GatewayRsiCreateLinkFragment : BaseFragment(), ManageLinkedDevicesContract.toManageLinkFragment {

    companion object {
        const val CONFIG_EXTRA = "ConfigExtra"

        @JvmStatic
        fun getInstance(config: GatewayConfigData): GatewayRsiCreateLinkFragment {
            val gatewayRsiCreateLinkFragment = GatewayRsiCreateLinkFragment()

            val args = Bundle()
            args.putString("config", config.toJSON())
            gatewayRsiCreateLinkFragment.arguments = args

            return gatewayRsiCreateLinkFragment
        }
    }

    val viewModel by inject<GatewayRsiCreateLinkViewModel>()
    private var doorNumberPicker: NumberPicker? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Without this call, onCreateOptionsMenu would not be invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.general_next_actions, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var config: GatewayConfigData? = null

        // Inflate the layout for this fragment
        val binding = FragmentGatewayRsiCreateLinkBinding.inflate(inflater, container, false)
        doorNumberPicker = binding.doorNumberPicker

        val args = arguments

        // Saved state takes precedence over arguments, and its value is the Serializable written
        // by onSaveInstanceState; if that key is absent, config stays null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CONFIG_EXTRA)) {
                config = savedInstanceState.getSerializable(CONFIG_EXTRA) as GatewayConfigData?
            }
        } else if (args != null && args.containsKey("config")) {
            val json = args.getString("config")
            config = GatewayConfigData().fromJson(json)
        }

        // Config can be null here when neither source supplied one.
        viewModel.onCreateView(config)

        return binding.root;
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The config is saved only when the view model holds one.
        viewModel.config?.let {
            outState.putSerializable(CONFIG_EXTRA, it)
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The observer is tied to viewLifecycleOwner, so it stops receiving updates once the view
        // is destroyed.
        viewModel.setUpNumberPickerLVData.observe(viewLifecycleOwner) {
            // Only set up the picker while the view is resumed.
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                setUpDoorNumberPicker(it)
            }
        }
        viewModel.onViewCreated()

        // Converts the picker index into its label: for newVal 2, the text in displayedValues[2]
        // is parsed, and that number, not the index, becomes the door number.
        doorNumberPicker!!.setOnValueChangedListener { picker, _, newVal ->
            viewModel.updateDoorNumber(FormatUtility.tryParseInt(picker.displayedValues[newVal]))
        }
    }

    override fun updateList(scannedDevice: ArrayList<GatewayScanDevicesReadData>) {
        // not implemented
    }

    /**
     * Reads the view model's current selection rather than the picker's value.
     */
    override fun returnDoorNumber(): Int = viewModel.doorNumberSelected

    override fun setBleLinkListener() {
        viewModel.setBleLinkListener()
    }

    override fun activateButton(activate: Boolean) {
        // not implemented
    }

    override fun hideAbort() {
        // not implemented
    }

    override fun setLinkStatusFragmentData(data: GatewayLinkingData) {
        // not implemented
    }


    /**
     * The first value of the pair is the highest index and the second holds the labels, so first =
     * 3 needs four labels for indexes 0 to 3. Setting value to 0 selects the first label, and
     * blocking descendant focus keeps the picker's text field from taking focus.
     */
    private fun setUpDoorNumberPicker(doorNumbers: kotlin.Pair<Int, Array<String?>?>) {
            doorNumberPicker!!.minValue = 0
            doorNumberPicker!!.maxValue = doorNumbers.first
            doorNumberPicker!!.value = 0
            doorNumberPicker!!.displayedValues = doorNumbers.second
            doorNumberPicker!!.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
    }
}
