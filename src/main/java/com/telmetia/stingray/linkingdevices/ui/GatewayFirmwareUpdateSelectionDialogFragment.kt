/*
 * A non-cancelable dialog lets the user pick firmwares to update and then confirm or cancel. Its
 * arguments come from one of two factories. In onViewCreated they go either to the view model's
 * three-generation setup, which returns the map to list at once, or to configureView, with list
 * data arriving through the observed adapter LiveData. Each selection in the adapter is passed to
 * the view model, whose answer enables OK. The buttons report to the target fragment, which must
 * be a GatewayManageLinkedDevicesFragment, and pass its models to update to the view model.
 */
package com.telmetia.stingray.linkingdevices.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ExpandableListView
import androidx.lifecycle.Observer
import com.telmetia.orcalib.firmware.data.Firmware
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseDialogFragment
import com.telmetia.stingray.databinding.GatewayFirmwareUpdateDialogBinding
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayFirmwareUpdateSelectionDialogViewModel
import org.koin.android.ext.android.inject
import java.io.Serializable

/**
 * Only the mapping factory passes true; the two-list factory keeps the default false.
 */
class GatewayFirmwareUpdateSelectionDialogFragment(val locksWithThreeGenerations: Boolean = false) : BaseDialogFragment(), View.OnClickListener,
    GatewayFirmwareUpdateListAdapter.FirmwareListSelectionListener {

    private var adapter: GatewayFirmwareUpdateListAdapter? = null
    var expandableListFirmwares: ExpandableListView? = null
    var cancelButton: Button? = null
    var okButton: Button? = null
    private val viewModel: GatewayFirmwareUpdateSelectionDialogViewModel by inject()
    /**
     * Taken from targetFragment. It is null when no target is set, and the cast throws if the
     * target is of another type.
     */
    private var listener: GatewayManageLinkedDevicesFragment? = null

    /**
     * Argument keys: the two-list factory fills SAPPHIRE_FIRMWARES and NON_SAPPHIRE_FIRMWARES, the
     * mapping factory fills FW_MAPPING, and both fill MODEL.
     */
    companion object {
        const val SAPPHIRE_FIRMWARES = "sapphireFirmwares"
        const val NON_SAPPHIRE_FIRMWARES = "nonSapphireFirmwares"
        const val FW_MAPPING = "FW_MAPPING"
        const val MODEL = "model"
        fun newInstance(
            sapphireFirmwares: ArrayList<Firmware>?,
            nonSapphireFirmwares: ArrayList<Firmware>?,
            model: String?
        ): GatewayFirmwareUpdateSelectionDialogFragment {
            val fragment = GatewayFirmwareUpdateSelectionDialogFragment()
            val args = Bundle()
            args.putSerializable(SAPPHIRE_FIRMWARES, sapphireFirmwares)
            args.putSerializable(NON_SAPPHIRE_FIRMWARES, nonSapphireFirmwares)
            args.putSerializable(MODEL, model)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(
            mapping: Map<String, List<Firmware>>,
            model: String?
        ): GatewayFirmwareUpdateSelectionDialogFragment {
            val fragment = GatewayFirmwareUpdateSelectionDialogFragment(true)
            val args = Bundle()
            // Bundle needs a Serializable, so the cast throws if the given map's class is not one.
            args.putSerializable(FW_MAPPING, mapping as Serializable)
            args.putSerializable(MODEL, model)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        isCancelable = false
        val binding =
            GatewayFirmwareUpdateDialogBinding.inflate(inflater, container, false)
        expandableListFirmwares = binding.expandableListFirmwares
        cancelButton = binding.cancelButton
        okButton = binding.okButton
        return binding.root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each emission builds a fresh adapter whose selection map starts empty, so earlier picks
        // are cleared. The pair's second is the titles and its first is the title-to-firmwares
        // map.
        viewModel.getAdapterData().observe(
            viewLifecycleOwner,
            Observer { composite ->
                adapter =
                    GatewayFirmwareUpdateListAdapter(
                        requireContext(),
                        composite.second,
                        composite.first,
                        this
                    )
                expandableListFirmwares?.setAdapter(adapter)
                listener = targetFragment as GatewayManageLinkedDevicesFragment?
            })
        cancelButton!!.setOnClickListener(this)
        okButton!!.setOnClickListener(this)
        // OK stays disabled until the view model accepts a selection in onFirmwareSelected.
        okButton!!.isEnabled = false

        // A fragment rebuilt by the system gets its constructor defaults back, so the FW_MAPPING
        // argument also selects this path.
        if (locksWithThreeGenerations || arguments?.containsKey(FW_MAPPING) == true) {
            val status = viewModel.configureViewForThreeGenLocks(arguments)
            if (status.first) {
                // Titles are the map's own keys, so every group has its list, in the map's
                // iteration order.
                adapter =
                    GatewayFirmwareUpdateListAdapter(
                        requireContext(),
                        ArrayList(status.second?.keys),
                        status.second,
                        this
                    )
                expandableListFirmwares!!.setAdapter(adapter)
            }
        } else {
            viewModel.configureView(arguments)
        }
        listener = targetFragment as GatewayManageLinkedDevicesFragment?
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel_button -> {
                // The listener is told first, then the view model gets the models to update. Without
                // a target fragment, Cancel only dismisses.
                listener?.onCancelButtonClicked()
                listener?.let { viewModel.cancelButton(it.getModelsToUpdate()) }
                dismiss()
            }
            R.id.ok_button -> {
                // Unlike Cancel, the view model gets the models before the listener is told. With
                // no target fragment, OK only dismisses.
                if (listener != null) {
                    viewModel.okButton(listener!!.getModelsToUpdate())
                    listener!!.onOKButtonClicked()
                }
                dismiss()
            }
            else -> {}
        }
    }

    override fun onFirmwareSelected(firmwaresSelected: HashMap<String, Firmware>?) {
        okButton!!.isEnabled = viewModel.onFirmwareSelected(firmwaresSelected)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the injected view model for this fragment's lifecycle events before any view
        // is made.
        lifecycle.addObserver(viewModel)
    }

    /**
     * Callbacks for the dialog's button clicks
     */
    interface FirmwareSelectionDialogButtonsListener {
        fun onOKButtonClicked()
        fun onCancelButtonClicked()
    }
}
