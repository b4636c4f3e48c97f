/*
 * Shows gateways found by a scan as a wizard page and lets the user pick one to link, while
 * GatewayIpScannedListViewModel drives the state. onCreateView resolves the gateway config, hands
 * it to the view model and binds the views. onViewCreated then subscribes to the view model's
 * LiveData, sets up the list and swipe refresh, and starts the first scan. Each observer acts only
 * while the view lifecycle is RESUMED, so a value delivered in any other state is ignored. Wizard
 * callbacks for back, next and page display are forwarded to the view model, which answers through
 * LiveData carrying a WizardRefreshHandler.
 */
package com.telmetia.stingray.linkingdevices.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telmetia.blecore.data.GatewayConfigData
import com.telmetia.logging.AlLog
import com.telmetia.stingray.BleBaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.CommissionActivity2
import com.telmetia.stingray.commission.ui.CommissionSuccessFragment
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.DividerItemDecoration
import com.telmetia.stingray.common.utility.WizardBuilder
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.FragmentGweLinkWizardScannedListBinding
import com.telmetia.stingray.device.ui.GatewayScanListAdapter
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayIpScannedListViewModel
import org.koin.android.ext.android.inject

class GatewayIpScannedListFragment : BaseFragment(), IWizardPage, View.OnClickListener {
    val viewModel: GatewayIpScannedListViewModel by inject()

    var listView: RecyclerView? = null
    /**
     * Starts as the fragment arguments and is replaced by updateData. It is read when deciding the
     * back behaviour and is passed on when the wizard advances.
     */
    var bundle: Bundle? = null

    var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    var scanListAdapter: GatewayScanListAdapter? = null
    var mViewSwitcher: ViewSwitcher? = null
    var emptyText: TextView? = null

    override fun doWorkBeforeGoingBack(handler: WizardRefreshHandler) {
        // This is false when the bundle is null or lacks "wizard_type". It is true only when the
        // stored string equals the GWE_LINKING_WIZARD name.
        val isLinkWizard = this.bundle?.containsKey("wizard_type") == true &&
                TextUtils.equals(WizardBuilder.WizardType.GWE_LINKING_WIZARD.toString(),
                    this.bundle?.getString("wizard_type"))

        viewModel.handleBackPress(isLinkWizard, activity is CommissionActivity2)
    }

    override fun doWorkBeforeGoingNext(handler: WizardRefreshHandler) {
        viewModel.doWorkBeforeGoingNext()
    }

    override fun leftButtonTitle(): String {
        // Returns an empty title while detached, because getString needs an attached context.
        return if (isAdded) getString(R.string.ui_backWizardButton) else ""
    }

    override fun rightButtonTitle(): String {
        return ""
    }

    override fun validate(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        bundle = arguments
        var configData: GatewayConfigData? = null
        // Saved instance state takes priority over the "config" argument JSON. If neither is
        // present, null is passed to the view model.
        if (savedInstanceState != null && savedInstanceState.containsKey("ConfigExtra")) {
            configData = savedInstanceState.getSerializable("ConfigExtra") as GatewayConfigData?
        } else if (this.bundle != null && this.bundle!!.containsKey("config")) {
            configData = GatewayConfigData().fromJson(this.bundle!!.getString("config"))
        }

        viewModel.onCreate(configData)

        val binding = FragmentGweLinkWizardScannedListBinding.inflate(inflater, container, false)
        mViewSwitcher = binding.switcher
        emptyText = binding.emptyText
        listView = binding.list
        mSwipeRefreshLayout = binding.swiperefresh

        return binding.root // Returns the CoordinatorLayout
    }

    override fun onPageDisplayed(handler: WizardRefreshHandler) {
        viewModel.onPageDisplayed(handler)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Observing livedata here
        viewModel.setScanningHintTextLVData.observe(viewLifecycleOwner) {
            // only set the text once view is resumed
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // True shows the searching hint and false shows the empty-list message.
                emptyText!!.text =
                    if (it) getString(R.string.ui_SearchScanList) else getString(R.string.ui_EmptyListNewLockString)
            }
        }

        viewModel.enableDisableBackButtonLVData.observe(viewLifecycleOwner) {
            // only toggle the back button once view is resumed
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED && activity != null) {
                (activity as BleBaseActivity).setWizardBackButtonEnabled(it)
            }
        }

        // The payload is a pair of the wizard handler and a pair of link data and an optional
        // exception. A new Bundle is built here rather than reusing the fragment's bundle.
        viewModel.onLinkingFailedLVData.observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                val handlerDataPair = it
                val gwLinkDataExtraPair = handlerDataPair.second
                val bundle = Bundle()

                // The exception is stored only when present, under the
                // "key_is_device_disconnected" key.
                gwLinkDataExtraPair.second?.let { bleException ->
                    AlLog.w(bleException, "onLinkingFailed! ")
                    bundle.putSerializable("key_is_device_disconnected",
                        bleException)
                }

                bundle.putSerializable("GWayLinkData", gwLinkDataExtraPair.first)
                handlerDataPair.first.onWorkDoneGoNext(bundle)
            }
        }

        viewModel.setRefreshingLVData.observe(viewLifecycleOwner) {
            // only change the refresh state once view is resumed
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED && this.isVisible) {
                // Besides RESUMED, this also requires the fragment to be visible.
                mSwipeRefreshLayout!!.isRefreshing = it
            }
        }

        viewModel.setScanListLVData.observe(viewLifecycleOwner) {
            // only update the list once view is resumed
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // Call AdapterList again to update view.
                scanListAdapter?.updateList(it)
            }
        }

        viewModel.viewSwitcherShowNextForEmptyListLVData.observe(viewLifecycleOwner) {
            // only switch views once view is resumed
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // The ViewSwitcher's nextView is the child not currently shown, so checking its id
                // makes showNext a no-op when the wanted child is already visible. For example, if
                // the list is shown, nextView is the empty view, and a true value switches to it.
                val isEmptyNeeded = it
                if (isEmptyNeeded) {
                    if (android.R.id.empty == mViewSwitcher!!.nextView.id) {
                        mViewSwitcher!!.showNext()
                    }
                } else if (android.R.id.list == mViewSwitcher!!.nextView.id) {
                    mViewSwitcher!!.showNext()
                }
            }
        }

        viewModel.doWorkBeforeGoingNextLVData.observe(viewLifecycleOwner) {
            // only move wizard once view is resumed
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // Advances with the fragment's current bundle, either the arguments or the last
                // one given to updateData.
                it.onWorkDoneGoNext(bundle)
            }
        }

        viewModel.popStackImmediateLVData.observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                requireActivity().supportFragmentManager.popBackStackImmediate()
            }
        }

        viewModel.setSelectedLinkDeviceNameLVData.observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                val displayName = getDeviceDisplayName(it)
                AlDeviceSettingsUtility.setSelectedLinkDeviceType(displayName)
            }
        }

        // The listener is assigned only when the host activity implements the interface; otherwise
        // the view model's value is left untouched.
        if (activity is CommissionSuccessFragment.CaptureCompleteListener) {
            viewModel.captureCompleteListener = activity as CommissionSuccessFragment.CaptureCompleteListener?
        }

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        listView!!.layoutManager = layoutManager
        listView!!.addItemDecoration(DividerItemDecoration(activity, R.drawable.divider_wizard_list))

        // The adapter starts with an empty list and is filled later by the scan-list observer.
        // Taps on items go straight to the view model's listener.
        scanListAdapter = GatewayScanListAdapter(context, ArrayList(),
            viewModel.onItemSelectedListener)
        listView!!.adapter = scanListAdapter

        mSwipeRefreshLayout!!.isEnabled = true
        mSwipeRefreshLayout!!.isRefreshing = false
        mSwipeRefreshLayout!!.setOnRefreshListener { refreshList() }
        // This initial text differs from both strings the hint observer sets later.
        emptyText!!.text = getString(R.string.ui_EmptyListLockString)

        // Configuration runs before the first refresh at the end of this method.
        viewModel.configureView()
        listView!!.setOnClickListener(this)
        refreshList()
    }

    /**
     * Switches to the empty/hint child if the list is currently shown, starts a rescan in the view
     * model, then turns the spinner on without waiting for LiveData. The same method is called on
     * pull-to-refresh and at the end of onViewCreated.
     */
    fun refreshList() {
        if (android.R.id.empty == mViewSwitcher!!.nextView.id) {
            mViewSwitcher!!.showNext()
        }
        viewModel.refreshList(activity is CommissionActivity2)
        mSwipeRefreshLayout!!.isRefreshing = true
    }

    /**
     * Registered on the RecyclerView but does nothing.
     */
    override fun onClick(v: View) {
    }

    override fun updateData(bundle: Bundle) {
        // The new bundle changes what doWorkBeforeGoingBack reads and what is passed forward.
        // onCreateView resets it to the arguments if the view is recreated.
        this.bundle = bundle
    }

    override fun canGoNext(): Boolean {
        // Always false, so the page does not advance on its own. Moving forward happens only when
        // an observer calls onWorkDoneGoNext.
        return false
    }

    override fun canGoPrevious(): Boolean {
        return true
    }

    companion object {
        @JvmStatic
        fun getInstance(bundle: Bundle, config: GatewayConfigData): GatewayIpScannedListFragment {
            // The caller's bundle is modified in place, gaining the config as JSON under "config",
            // and becomes the fragment's arguments.
            return GatewayIpScannedListFragment().apply {
                val localBundle = bundle
                localBundle.putString("config", config.toJSON())
                arguments = localBundle
            }
        }
    }
}
