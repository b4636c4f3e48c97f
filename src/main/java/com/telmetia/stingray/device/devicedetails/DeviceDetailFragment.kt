/*
 * Shows a device's option list in a RecyclerView and turns the view model's one-shot LiveData
 * events into UI work: rebuilding the adapter, the action bar, the drawer, snackbars, BLE
 * connection calls, progress and navigation. Each lifecycle callback forwards to the matching view
 * model method and copies the fragment's isAdded into viewModel.isAdded. Every observer is bound
 * to viewLifecycleOwner in onCreateView, so events reach only a live view. The adapter reads
 * viewModel.options on each bind and decides per row whether a cell is enabled. onResume registers
 * the fragment with BaseActivity as a fragment handler and onPause unregisters it.
 */
package com.telmetia.stingray.device.devicedetails

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.common.data.Link
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.audit.domain.AuditRepository
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.common.ui.IFragmentHandler
import com.telmetia.stingray.common.utility.Lists
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.DeviceRowBinding
import com.telmetia.stingray.databinding.ListDeviceOptionsBinding
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.ui.DeviceSettingsBaseFragment
import com.telmetia.stingray.device.ui.IDrawerEnable
import com.google.android.material.snackbar.Snackbar
import org.koin.android.ext.android.inject
import org.koin.java.KoinJavaComponent

class DeviceDetailFragment : DeviceSettingsBaseFragment(), IFragmentHandler {

    /**
     * Assigned in onCreateView; used with !! afterwards, so setUpListAdapter must not run before
     * the view is inflated.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Root of the custom banner, shown and hidden with the show and hide animations.
     */
    private var customSnackbar: ConstraintLayout? = null
    /**
     * Holds the last loaded show or hide animation; replaced on every toggle.
     */
    private var connect: Animation? = null
    /**
     * Set in onAttach; the ctx!! calls in enableCell, the adapter and showSnackBarWithAnim throw
     * if they run before attachment.
     */
    private var ctx: Context? = null
    /**
     * Resolved lazily through Koin's Java API on first access of value.
     */
    var auditRepository: Lazy<AuditRepository> = KoinJavaComponent.inject(AuditRepository::class.java)
    /**
     * Koin-injected view model, resolved lazily on first use; it is the source of every observed
     * event and of the option list.
     */
    val viewModel: DeviceDetailsViewModel by inject()


    /**
     * Restores a row to full opacity (255 of 0–255) and the primary text colour; in
     * onBindViewHolder the last enableCell or disableCell call on a holder decides its final
     * state.
     */
    fun enableCell(holder: DeviceDetailViewHolder) {
        holder.cardView.isEnabled = true
        holder.iconImage.drawable.alpha = 255
        holder.itemName.setTextColor(ContextCompat.getColor(ctx!!, R.color.wizard_primary_text))
    }

    /**
     * Greys a row out: its click listener stays attached but the card is disabled, and the icon
     * alpha drops to 70 of 255.
     */
    private fun disableCell(holder: DeviceDetailViewHolder) {
        holder.cardView.isEnabled = false
        holder.iconImage.drawable.alpha = 70
        holder.itemName.setTextColor(-3355444)
    }

    /**
     * Called from each lifecycle callback so the view model always sees the current attached
     * state.
     */
    fun isFrgAdded() {
        viewModel.isAdded = isAdded
    }

    /**
     * Keeps the context for later colour, drawable and animation lookups.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        AlLog.i("Device Details MVVM - In onAttach FRG")
        ctx = context
        val activity: Activity? = activity
    }

    /**
     * Delegates the back press to the view model and always returns false.
     */
    override fun onBackPressed(): Boolean {
        AlLog.i("Device Details MVVM - In onBackPressed FRG")

        isFrgAdded()

        viewModel.onBackPressed()

        return false

    }

    /**
     * viewModel.onCreate runs before the attached flag is refreshed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AlLog.i("Device Details MVVM - In onCreate FRG")
        viewModel.onCreate()
        isFrgAdded()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        AlLog.i("Device Details MVVM - In onCreateView FRG")
        // Inflated with attachToParent false; the fragment manager attaches binding.root.
        val binding = ListDeviceOptionsBinding.inflate(inflater, container, false)
        recyclerView = binding.recyclerView
        val swipeRefreshLayout = binding.swiperefresh
        customSnackbar = binding.customSnackbar.parentLayout
        // Pull-to-refresh is turned off; the list is refreshed only through
        // refreshRecyclerViewLVData.
        swipeRefreshLayout.isEnabled = false
        recyclerView!!.layoutManager = LinearLayoutManager(requireContext())
        recyclerView!!.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.wizard_bg_top))

        // In every observer below, the handler runs only when getContentIfNotHandled returns
        // non-null content.
        viewModel.setupListAdapterLVData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let { setUpListAdapter(it) }
        })

        viewModel.setupActionBarLvData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let { setupActionBar(it.first, it.second) }
        })

        // Forwards the drawer flag to the host activity, skipped when the fragment has no
        // activity.
        viewModel.enableDrawerLVData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let { enable ->
                activity?.let { (activity as IDrawerEnable).enablesDrawer(enable) }
            }
        })

        // true shows the banner with the show animation; false sets it GONE first and then plays
        // the hide animation on it.
        viewModel.showSnackBarWithAnimLVData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let {
                if (it) {
                    showSnackBarWithAnim()
                } else {
                    connect = AnimationUtils.loadAnimation(ctx, R.anim.hide)
                    customSnackbar!!.visibility = View.GONE
                    customSnackbar!!.startAnimation(connect)
                }
            }
        })

        // The payload is ignored; any event starts a connection through the
        // DeviceSettingsController singleton.
        viewModel.connectToDeviceLVData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let {
                DeviceSettingsController.getInstance().connect(activity)
            }
        })

        // Applied only when the host is a ListDevicesActivity; other hosts ignore the status.
        viewModel.updateConnectionStatusLVData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let {
                if (activity is ListDevicesActivity) {
                    (activity as ListDevicesActivity).updateConnectionStatus(it)
                }
            }
        })

        // Stores the flag on the host, which onResume reads back as isOnMore.
        viewModel.setConnectOnMoreStatusLVData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let {
                if (activity is ListDevicesActivity) {
                    (activity as ListDevicesActivity).connectOnMore = it
                }
            }
        })

        // The pair's first value gates everything: only when it is false and the fragment is added
        // is the banner hidden, the adapter rebuilt with per-row rules and the drawer re-enabled;
        // the second value, when false, also shows the disconnect message.
        viewModel.deviceDisconnectedLVData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let {
                if (isAdded) {
                    if (!it.first) {
                        customSnackbar!!.visibility = View.GONE
                        if (!it.second) SnackbarUtility.disconnectMessage(
                            requireContext(), view
                        )
                        setUpListAdapter(false)
                        (activity as IDrawerEnable).enablesDrawer(true)
                    }
                }
            }
        })

        viewModel.showErrorLVData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let {
                showError(it)
            }
        })

        // Rebinds every row, so the enable rules are evaluated again against the current view
        // model state.
        viewModel.refreshRecyclerViewLVData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let {
                recyclerView?.adapter?.notifyDataSetChanged()
            }
        })

        // Shown on the activity's content root rather than the fragment view, so it can appear
        // even when the fragment view is not the target.
        viewModel.configurationFetchFailureMessageLVData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let {
                SnackbarUtility.showMessage(
                    requireContext(),
                    requireActivity().findViewById(android.R.id.content),
                    -1,
                    resources.getString(R.string.ui_configDataUnavailableError),
                    Snackbar.LENGTH_LONG
                )
            }

        })

        // The pair's first value is the message text; the dismissed callback is passed only when
        // the second value is true, and the retry action uses viewModel.retryListener.
        viewModel.eventWithRetryMessageLVData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let {

                SnackbarUtility.showMessage(
                    requireContext(),
                    view,
                    Snackbar.LENGTH_SHORT,
                    it.first,
                    10000,
                    resources.getString(R.string.ui_retryText),
                    viewModel.retryListener,
                    false,
                    if (it.second) viewModel.dismissed else null
                )

            }

        })

        // Pops the back stack to the entry tagged as the main list.
        viewModel.popFragmentLVData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let {
                (requireActivity() as BaseActivity).popToFragment(FragmentTags.MAIN_LIST.tag)

            }
        })

        // Order: show the banner, rebuild the list with every cell disabled, re-enable the drawer,
        // then start connecting.
        viewModel.retryConnectionLVData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let {
                showSnackBarWithAnim()
                setUpListAdapter(true)
                activity?.let {
                    (activity as IDrawerEnable).enablesDrawer(true)
                }
                DeviceSettingsController.getInstance().connect(requireActivity())
            }
        })

        // Fixed message with an empty action label and no listener.
        viewModel.bleToggleLVData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let {
                SnackbarUtility.showMessage(
                    requireContext(),
                    view,
                    Snackbar.LENGTH_SHORT,
                    resources.getString(R.string.ui_bleErrorConnectMessage),
                    10000, "",
                    null,
                    false,
                    null
                )
            }
        })

        viewModel.enableBleLVData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let {
                SnackbarUtility.showMessage(
                    requireContext(),
                    view,
                    Snackbar.LENGTH_SHORT,
                    resources.getString(R.string.ui_connect_bluetooth_message),
                    10000, "",
                    null,
                    false,
                    null
                )
            }
        })

        // Payload is shown as-is, using Snackbar.LENGTH_LONG as the last argument.
        viewModel.showSpannedMessageLVData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let {
                SnackbarUtility.showMessage(
                    requireContext(),
                    view,
                    Snackbar.LENGTH_SHORT,
                    it,
                    Snackbar.LENGTH_LONG
                )
            }
        })

        // Progress value is passed to the host, which is cast to BaseActivity.
        viewModel.setProgressLVData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let {
                (activity as BaseActivity).setProgress(it)

            }
        })

        // Handled by onDeviceSave inherited from DeviceSettingsBaseFragment.
        viewModel.onDeviceSaveLVData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let { onDeviceSave(it) }
        })

        viewModel.dismissProgressLVData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let {
                dismissProgress()
            }
        })

        viewModel.showMessageLVData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let {
                SnackbarUtility.showMessage(
                    requireContext(),
                    view,
                    Snackbar.LENGTH_SHORT,
                    it,
                    Snackbar.LENGTH_LONG
                )
            }
        })


        return binding.root
    }

    /**
     * The view model is notified before super.onDestroy tears the fragment down.
     */
    override fun onDestroy() {
        AlLog.i("Device Details MVVM - In onDestroy FRG")
        isFrgAdded()

        viewModel.onDestroy()
        super.onDestroy()
    }

    /**
     * Unregistered here so the handler is registered only between onResume and onPause.
     */
    override fun onPause() {
        super.onPause()
        AlLog.i("Device Details MVVM - In onPause FRG")
        isFrgAdded()

        viewModel.onPause()

        if (activity is BaseActivity)
            (activity as BaseActivity).unregisterFragmentHandler(this)
    }

    override fun onResume() {
        super.onResume()
        AlLog.i("Device Details MVVM - In onResume FRG")

        isFrgAdded()
        // True only when the host is a ListDevicesActivity whose connectOnMore is set; any other
        // host gives false.
        val isOnMore = activity is ListDevicesActivity &&(activity as ListDevicesActivity).connectOnMore

        viewModel.onResume(isOnMore)

        if (activity is BaseActivity)
            (activity as BaseActivity).registerFragmentHandler(this)
    }


    /**
     * viewModel.onViewCreated runs after the view from onCreateView exists, so events it posts
     * reach observers that are already registered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AlLog.i("Device Details MVVM - In onViewCreated FRG")
        super.onViewCreated(view, savedInstanceState)
        isFrgAdded()

        viewModel.onViewCreated()


    }

    /**
     * Each call installs a new adapter, replacing the old one; disableAllCells is captured and
     * applied to every bind of this adapter.
     */
    private fun setUpListAdapter(disableAllCells: Boolean) {
        // Item count and labels come from viewModel.options at bind time, so a refresh event shows
        // the list's current contents.
        recyclerView!!.adapter = object : RecyclerView.Adapter<DeviceDetailViewHolder>() {

            override fun getItemCount(): Int {
                return viewModel.options.size
            }

            override fun onBindViewHolder(holder: DeviceDetailViewHolder, position: Int) {
                holder.itemName.text = viewModel.options.get(position)
                // The tag keeps the raw option string that the click handler sends to
                // viewModel.onItemClick.
                holder.itemName.tag = viewModel.options.get(position)

                val option = viewModel.options.get(position)
                // Icons are picked by comparing the option with localized labels, ignoring case.
                when {

                    option.equals(getString(R.string.ui_lockScheduleLabel), ignoreCase = true) ->
                        holder.iconImage.setImageDrawable(
                            ContextCompat.getDrawable(
                                ctx!!, R.drawable.ic_schedules
                            )
                        )

                    option.equals(getString(R.string.ui_lockHolidayLabel), ignoreCase = true) ->
                        holder.iconImage.setImageDrawable(
                            ContextCompat.getDrawable(
                                ctx!!, R.drawable.ic_holidays
                            )
                        )

                    option.equals(getString(R.string.ui_audits), ignoreCase = true) ->
                        holder.iconImage.setImageDrawable(
                            ContextCompat.getDrawable(
                                ctx!!, R.drawable.ic_audits
                            )
                        )

                    option.equals(getString(R.string.ui_settings), ignoreCase = true) -> holder.iconImage.setImageDrawable(
                        ContextCompat.getDrawable(
                            ctx!!, R.drawable.ic_settings
                        )
                    )

                    option.equals(getString(R.string.ui_firmware_update), ignoreCase = true) ->
                        holder.iconImage.setImageDrawable(
                            ContextCompat.getDrawable(
                                ctx!!, R.drawable.ic_firmware_update
                            )
                        )

                    option.equals(getString(R.string.ui_manage_linked), ignoreCase = true) ->
                        holder.iconImage.setImageDrawable(
                            ContextCompat.getDrawable(
                                ctx!!, R.drawable.ic_action_managelinkeddevices
                            )
                        )

                    option.equals(getString(R.string.ui_site_survey), ignoreCase = true) ->
                        holder.iconImage.setImageDrawable(
                            ContextCompat.getDrawable(
                                ctx!!, R.drawable.ic_site_survey
                            )
                        )

                    option.equals(getString(R.string.ui_lockUserLabel), ignoreCase = true) ->
                        holder.iconImage.setImageDrawable(
                            ContextCompat.getDrawable(
                                ctx!!, R.drawable.ic_users
                            )
                        )
                }
                // Resets a recycled holder to enabled before the rules below may disable it again.
                if (option != null) enableCell(holder)

                holder.cardView.setOnClickListener { viewModel.onItemClick(holder.itemName.tag as String) }

                val cellName = holder.itemName.text.toString()
                val defaultLinksList: MutableMap<String, String>
                // Uses an empty list when the view model has no links.
                val deviceLinks: List<Link> =
                    if (!Lists.isNullOrEmpty(viewModel.getDeviceLinks())) viewModel.getDeviceLinks()!! else ArrayList()
                defaultLinksList = DeviceListController.getInstance().defaultLinksList
                // With links present: no mapped entry for this cell name disables the row;
                // otherwise the first link whose rel matches the mapped value enables it, and each
                // mismatch before that disables it. Example: cell "A" mapped to "r", rels
                // ["q","R"]: i=0 disables, i=1 matches ignoring case and enables. With no links
                // the loop is skipped and the row stays enabled.
                for (i in 0 until deviceLinks.size) {
                    if (defaultLinksList[cellName] == null) {
                        disableCell(holder)
                        break
                    }
                    if (defaultLinksList[cellName].equals(deviceLinks[i].rel, ignoreCase = true)) {
                        enableCell(holder)
                        break
                    } else {
                        disableCell(holder)
                    }
                }
                // When isNonEngageManagedSite() is true, these rules override the link result for
                // specific cells.
                if (viewModel.isNonEngageManagedSite()) {
                    // && binds tighter than ||, so this reads (audits without no-delete support)
                    // or (settings while disconnected); both compare with literal text, not string
                    // resources.
                    if (cellName.equals("audits", ignoreCase = true) && !viewModel.isDeviceAuditsNoDeleteSupported() ||
                        (cellName.equals("settings", ignoreCase = true) && !viewModel.isDeviceConnected())
                    ) {
                        disableCell(holder)
                    }
                    if (cellName.equals(ctx!!.getString(R.string.ui_firmware_update), ignoreCase = true) && !viewModel.isDeviceConnected()) {
                        disableCell(holder)
                    }
                    // Re-enables manage-linked when connected and the device model matches the
                    // gateway model, even if the link check disabled it.
                    if ((cellName.equals(getString(R.string.ui_manage_linked), ignoreCase = true) && viewModel.isDeviceConnected()) &&
                        viewModel.getDeviceModelName().equals(GatewayDevice.getDeviceModel(),ignoreCase = true)
                    ) {
                        enableCell(holder)
                    }
                    // Site survey ends up enabled only if survey is supported and the device is
                    // connected; otherwise it is disabled, whatever the link check said.
                    if (cellName.equals(getString(R.string.ui_site_survey),ignoreCase = true)) {
                        if (!viewModel.isGateWaySurveySupported()) {
                            disableCell(holder)
                        } else {
                            if (!viewModel.isDeviceConnected()) {
                                disableCell(holder)
                            } else {
                                enableCell(holder)
                            }
                        }
                    }
                }
                // Applied last, so it overrides every rule above.
                if (disableAllCells) disableCell(holder)
            }

            // One row layout is used for every view type.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceDetailViewHolder {
                val binding = DeviceRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return DeviceDetailViewHolder(binding)
            }
        }
    }

    /**
     * Caches the three row views the adapter updates on each bind.
     */
    class DeviceDetailViewHolder(binding: DeviceRowBinding) : RecyclerView.ViewHolder(binding.root) {
        var iconImage: ImageView = binding.iconImage
        var itemName: TextView = binding.itemName
        var cardView: CardView = binding.cardView

    }

    /**
     * Loads a new show animation each time and needs ctx set by onAttach.
     */
    fun showSnackBarWithAnim() {
        connect = AnimationUtils.loadAnimation(ctx, R.anim.show)
        customSnackbar!!.visibility = View.VISIBLE
        customSnackbar!!.startAnimation(connect)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateAccessLevels(device: AlWebDevice) {
        viewModel.updateAccessLevels(device)

    }

    companion object {

        /**
         * Builds a fresh fragment with no arguments on every call.
         */
        @JvmStatic
        fun getInstance(): DeviceDetailFragment {
            return DeviceDetailFragment()
        }
    }
}
