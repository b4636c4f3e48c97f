/*
 * Shows a pull-to-refresh list of Wi-Fi networks as a dialog, with the view model driving every UI
 * change through LiveData events that are observed in onCreateView. onViewCreated asks the view
 * model to configure the view, and that event wires up the swipe layout, the cancel button and the
 * list's layout manager. A picking of a network or a cancel is passed to the target fragment as a
 * WifiListToWifiConfigListener, then the dialog dismisses itself. The view model also observes
 * this fragment's lifecycle from onCreate to onDestroy.
 */
package com.telmetia.stingray.device.wifi

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.blecore.data.WifiData
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.adapters.CommissionWizardWifiListAdapter
import com.telmetia.stingray.common.ui.BaseDialogFragment
import com.telmetia.stingray.common.utility.CustomSwipeRefreshLayout
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.databinding.WifilistDialogFragmentBinding
import org.koin.android.ext.android.inject

class WifiListDialogFragment : BaseDialogFragment(), CommissionWizardWifiListAdapter.WifiSsidSelectedListener {
    private var wifiList: RecyclerView? = null
    private val viewModel: WifiListDialogViewModel by inject()
    private var mSwipeRefreshLayout: CustomSwipeRefreshLayout? = null
    private var commissionWizardWifiListAdapter: CommissionWizardWifiListAdapter? = null
    private var cancelButton: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and removed in onDestroy, so the view model follows the whole fragment
        // lifecycle, not just the view's.
        lifecycle.addObserver(viewModel)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val rootViewBinding = WifilistDialogFragmentBinding.inflate(inflater, container, false)

        wifiList = rootViewBinding.wifiList
        mSwipeRefreshLayout = rootViewBinding.swiperefresh
        cancelButton = rootViewBinding.cancelButton

        viewModel.getConfigureView().observe(viewLifecycleOwner) {
            // This runs only after configureView() in onViewCreated posts the event, by which
            // point the bound views below are already set.
            mSwipeRefreshLayout!!.setSwipeableChildren(R.id.wifiList)
            mSwipeRefreshLayout!!.isEnabled = true
            mSwipeRefreshLayout!!.isRefreshing = false
            // A pull asks the view model to reload; the spinner state is then set by the
            // refresh-list observer below.
            mSwipeRefreshLayout!!.setOnRefreshListener { viewModel.refreshList() }
            cancelButton!!.setOnClickListener {
                // If there is no target fragment, the cancel is just not reported and the dialog
                // still closes; a target that doesn't implement the listener makes the cast throw.
                val fragment = targetFragment as WifiListToWifiConfigListener?
                fragment?.onCancel()
                dismiss()
            }
            val layoutManager = LinearLayoutManager(context)
            wifiList!!.layoutManager = layoutManager
        }

        viewModel.getInitializeAdapter().observe(viewLifecycleOwner) {
            // Each initialize event replaces the adapter with a new one built from the pair's two
            // values, with this fragment receiving selections.
            commissionWizardWifiListAdapter = CommissionWizardWifiListAdapter(context, it.first, it.second, this@WifiListDialogFragment)
            wifiList!!.adapter = commissionWizardWifiListAdapter
        }

        viewModel.getRefreshList().observe(viewLifecycleOwner) { this.mSwipeRefreshLayout!!.isRefreshing = it }

        // An update needs an initialize-adapter event to have come first, since the adapter is
        // dereferenced with !!.
        viewModel.getUpdateList().observe(viewLifecycleOwner) { commissionWizardWifiListAdapter!!.updateList(it) }

        viewModel.isAdded.observe(viewLifecycleOwner) {
            // The error is passed on only while the fragment is attached to an activity; otherwise
            // it is dropped.
            if (isAdded && activity != null)
                viewModel.showError(it)
        }

        viewModel.getShowErrorDialog().observe(viewLifecycleOwner) { DialogUtility.showError(context, it.first, it.second) }

        return rootViewBinding.root
    }

    interface WifiListToWifiConfigListener {
        fun onSelection(selectedWifi: WifiData?)
        fun onCancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(viewModel)
    }

    companion object {
        fun newInstance(): WifiListDialogFragment {
            return WifiListDialogFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting here, after onCreateView has registered all observers, makes sure the configure
        // observer sees this event.
        viewModel.configureView()
    }

    override fun onWifiSsidSelected(selectedWifi: WifiData?, cachedPassword: Boolean) {
        // A selection is forwarded the same way as a cancel, and the dialog closes whether or not
        // a target received it.
        val fragment = targetFragment as WifiListToWifiConfigListener?
        fragment?.onSelection(selectedWifi)
        dismiss()
    }
}
