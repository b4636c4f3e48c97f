/*
 * A fragment that lists a gateway's linked devices in an expandable list with multi-select
 * deletion, and shows a horizontal row of device model types for firmware updates through the
 * gateway. The injected view model holds the state and makes the decisions. The fragment binds
 * views, forwards adapter, dialog and menu callbacks to it, and observes its LiveData to refresh
 * adapters, progress, dialogs and the options menu. Views are bound in onCreateView and later
 * dereferenced with !!, and onViewCreated creates both adapters before it registers observers and
 * builds the lists. Deletion runs through a contextual action mode: checks toggle the adapter's
 * selection, and Delete hands the selected devices to the view model.
 */
package com.telmetia.stingray.linkingdevices.ui

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.data.GatewayLinkingData
import com.telmetia.blecore.data.parameters.gateway.GatewayScanDevicesReadData
import com.telmetia.blecore.data.parameters.gateway.LinkedDeviceReadData
import com.telmetia.orcalib.firmware.data.Firmware
import com.telmetia.stingray.BleBaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.FABView
import com.telmetia.stingray.common.ui.IFABClickListener
import com.telmetia.stingray.common.utility.CustomSwipeRefreshLayout
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.databinding.FragmentManageLinkedDevicesBinding
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.domain.ManageLinkedDevicesContract
import com.telmetia.stingray.device.domain.ManageLinkedDevicesController
import com.telmetia.stingray.device.ui.GatewayLinkedDeviceTypeAdapter
import com.telmetia.stingray.device.ui.LinkedDevicesAdapter
import com.telmetia.stingray.firmware.data.GatewayFirmwareDetailModel
import com.telmetia.stingray.firmware.data.GatewayFirmwareUpdateModel
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayManageLinkedDevicesViewModel

import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.JvmStatic

import org.koin.android.ext.android.inject

class GatewayManageLinkedDevicesFragment : BaseFragment(),
    GatewayLinkedDeviceTypeAdapter.UpdateFirmwareViaGatewayListener,
    AbsListView.MultiChoiceModeListener,
    ExpandableListView.OnGroupClickListener,
    ManageLinkedDevicesContract.toManageLinkFragment,
    GatewayFirmwareUpdateSelectionDialogFragment.FirmwareSelectionDialogButtonsListener  {

    /**
     * View references are set in onCreateView and read with !! afterwards, so they are valid only
     * while the fragment's view exists.
     */
    var mSwipeRefreshLayout: CustomSwipeRefreshLayout? = null
    var modelList: RecyclerView? = null
    /**
     * Adapter for the horizontal modelList of device types. It is created in onViewCreated and
     * attached when isUpdateFwByGatewaySupport or updateAdapter emits.
     */
    var gweDeviceTypeAdapter: GatewayLinkedDeviceTypeAdapter? = null

    var emptyText: TextView? = null
    var lastRefreshedTime: TextView? = null
    var layoutLastRefreshedTime: LinearLayout? = null
    var linkedDevicesExpandableList: ExpandableListView? = null
    var fabView: FABView? = null
    /**
     * Host callback set through setListener. The FAB calls it before the view model's own handler.
     */
    var fabListener: IFABClickListener? = null
    /**
     * Backs the expandable list and keeps the selection that the action mode reads and clears.
     */
    var linkedDevicesAdapter: LinkedDevicesAdapter? = null
    /**
     * Attached to the fragment lifecycle in onCreate and detached in onDestroy.
     */
    val viewModel: GatewayManageLinkedDevicesViewModel by inject()

    interface ManageLinkedDevicesListener {
        fun onButtonRefreshScanSelected()
        fun onLinkedDevicesDeleted(deletedDevices: ArrayList<LinkedDeviceReadData>?)
    }

    companion object {
        /**
         * Get an instance of this fragment.
         *
         * @return An instance of this Fragment
         */
        @JvmStatic
        fun getInstance(linkedDeviceReadData: ArrayList<LinkedDeviceReadData>?): GatewayManageLinkedDevicesFragment {
            // The list, null included, goes straight onto the view model, so it is in place before
            // any lifecycle method runs.
            val fragment = GatewayManageLinkedDevicesFragment()
            fragment.viewModel.linkedDevices = linkedDeviceReadData
            return fragment
        }
    }

    override fun onActionItemClicked(
        mode: ActionMode,
        item: MenuItem,
    ): Boolean {
        // Clears deleteList, then fills it from the adapter's checked positions, walking the
        // SparseBooleanArray from its last index down. For keys {0:true, 2:true} the list becomes
        // [device 2, device 0]. If deleteList is null nothing is sent, but the mode still
        // finishes.
        if (item.itemId == R.id.menuItemDelete) {
            val selected: SparseBooleanArray = linkedDevicesAdapter!!.selectedIds
            val deleteList = viewModel.deleteList
            deleteList?.let {
                if (it.isNotEmpty()) it.clear()
                var i = selected.size() - 1
                while (i >= 0) {
                    if (selected.valueAt(i)) {
                        it.add(linkedDevicesAdapter!!.getLinkedDevices()[selected.keyAt(i)])
                    }
                    i--
                }
                viewModel.notifyControllerOnDelete(it)
            }
            // Finishing leads to onDestroyActionMode, which clears the adapter selection and
            // resets the view model's action-mode flags.
            mode.finish()
            return true
        }
        // Any other item is left unhandled.
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Needs the list bound in onCreateView. In modal mode a long press starts the contextual
        // action mode with this fragment as its listener.
        linkedDevicesExpandableList!!.choiceMode = AbsListView.CHOICE_MODE_MULTIPLE_MODAL
        linkedDevicesExpandableList!!.setMultiChoiceModeListener(this)
    }

    override fun onCancelButtonClicked() {
        // Firmware selection dialog cancelled: the model selection is dropped and the view model
        // asks for the menu to be rebuilt.
        gweDeviceTypeAdapter!!.resetSelectionState()
        viewModel.invalidateOptionsMenu()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the view model receive this fragment's lifecycle events until onDestroy removes it.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateActionMode(
        mode: ActionMode,
        menu: Menu,
    ): Boolean {
        // Paired with the (false, false) call in onDestroyActionMode. isActionModeEnabled in
        // onGroupClick reads the view model's state.
        viewModel.onCreateActionMode(true, true)
        mode.menuInflater.inflate(R.menu.list_modal_action, menu)
        return true
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.general_add_update_actions, menu)
        // The update item starts hidden. onPrepareOptionsMenu lets the view model set it each time
        // the menu is invalidated.
        menu.findItem(R.id.menuItemUpdate).isVisible = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Only the individual views are kept, not the binding.
        val binding = FragmentManageLinkedDevicesBinding.inflate(inflater, container, false)
        mSwipeRefreshLayout = binding.swiperefresh
        modelList = binding.modelList
        linkedDevicesExpandableList = binding.expandableList
        lastRefreshedTime = binding.lastRefreshedTime
        layoutLastRefreshedTime = binding.lastRefreshedTimeLayout
        emptyText = binding.empty

        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called.
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun activateButton(activate: Boolean) {
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(viewModel)
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        // Unchecks every device, whether the mode ended by Delete, by back, or because the count
        // reached zero.
        linkedDevicesAdapter!!.removeSelection()
        viewModel.onCreateActionMode(false, false)
    }

    override fun onDetach() {
        super.onDetach()
        // Undoes the subscription made in the subscribeToLinkStatus observer, which likewise runs
        // only under ListDevicesActivity, provided the view model reports a manage-link
        // controller.
        if (activity is ListDevicesActivity) {
            if (viewModel.isManageLinkController()){
                viewModel.unSubscribeGatewayLinkStatus()
            }
        }
    }

    override fun hideAbort() {
    }

    override fun onGroupClick(
        parent: ExpandableListView,
        view: View,
        groupPosition: Int,
        id: Long,
    ): Boolean {
        // In action mode a tap toggles the group's checked state, and returning true stops the
        // group from expanding or collapsing. The current state is read at the group's flat-list
        // position.
        if (viewModel.isActionModeEnabled()) {
            val currentState = parent.isItemChecked(
                parent.getFlatListPosition(
                    ExpandableListView.getPackedPositionForGroup(
                        groupPosition
                    )
                )
            )
            parent.setItemChecked(groupPosition, !currentState)
            return true
        }

        // Outside action mode, a true value from the view model also consumes the click, so groups
        // do not expand.
        return viewModel.getIsUpdateFwByGatewaySupported()
    }

    override fun onItemCheckedStateChanged(
        mode: ActionMode,
        position: Int,
        id: Long,
        checked: Boolean,
    ) {
        // position is a flat-list index. When the view model's flag is set it is converted once to
        // a group index and the flag is cleared. With group 0 expanded to two children, flat
        // position 3 maps to group 1.
        var calculatedPosition = position
        if (viewModel.checkCalGroupPositionEnabled()) {
            viewModel.calGroupPositionEnabled = false
            calculatedPosition = ExpandableListView.getPackedPositionGroup(
                linkedDevicesExpandableList!!.getExpandableListPosition(position)
            )
        }
        linkedDevicesAdapter!!.toggleSelection(calculatedPosition)
        val checkedCount = linkedDevicesAdapter!!.selectedIds.size()

        // Unchecking the last item ends the mode. Otherwise the title shows the count, for example
        // 2 for two checked devices.
        if (checkedCount == 0) {
            mode.finish()
        } else {
            mode.title = getString(
                R.string.ui_numberOfItemsSelected,
                checkedCount
            )
        }
    }

    override fun onOKButtonClicked() {
        // Redraws the model row and rebuilds the menu so the update item reflects the chosen
        // firmware.
        gweDeviceTypeAdapter?.notifyDataSetChanged()
        requireActivity().invalidateOptionsMenu()
    }

    override fun onPrepareActionMode(
        mode: ActionMode,
        menu: Menu,
    ): Boolean {
        // false: the menu inflated in onCreateActionMode is left unchanged.
        return false
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val update = menu.findItem(R.id.menuItemUpdate)
        // The view model decides the update item's state from the current selection.
        viewModel.onPrepareOptionsMenu(update)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The view model writes its own state into outState.
        viewModel.onSaveInstanceState(outState)
    }

    override fun onUpdateFirmwareModelLongPress(firmwareUpdateModel: GatewayFirmwareUpdateModel) {
        viewModel.onUpdateFirmwareModelLongPress(firmwareUpdateModel)
    }

    override fun onUpdateFirmwareModelSelected(firmwareUpdateModel: GatewayFirmwareUpdateModel) {
        // Selecting a model can change the update item, so the menu is rebuilt.
        viewModel.onUpdateFirmwareModelSelected(firmwareUpdateModel)
        activity?.invalidateOptionsMenu()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both adapters must exist before the observers below run and before updateListFragment,
        // whose adapter-present flag is therefore always true here.
        gweDeviceTypeAdapter = GatewayLinkedDeviceTypeAdapter(context, null, this)
        linkedDevicesAdapter = LinkedDevicesAdapter(activity, ArrayList(), HashMap())
        viewModel.setLocale()
        modelList!!.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        modelList!!.isLongClickable = true
        // The latest firmware is fetched only when a network is available. The progress shown here
        // is closed when dismissProgress emits true.
        if (this.isNetworkAvailable()) {
            setProgress()
            viewModel.getLatestFirmwareAvailable()
        }

        viewModel.setProgress.observe(viewLifecycleOwner) {
            if (it != null) setProgress()
        }

        viewModel.setUpAdapter.observe(viewLifecycleOwner) {
            if (it != null){
                // Skipped if the fragment is not attached. Otherwise the model row is refreshed,
                // the BLE link listener set, and the device adapter attached to the list.
                activity?.let { activity ->
                    gweDeviceTypeAdapter?.updateList(it)
                    setBleLinkListener()
                    linkedDevicesExpandableList?.setAdapter(linkedDevicesAdapter)
                }
            }
        }

        viewModel.onResume.observe(viewLifecycleOwner) {
            if (it != null) {
                // A single space in the empty view keeps a blank placeholder until emptyText emits
                // a message.
                setupActionBar(true, it)
                linkedDevicesExpandableList?.setOnGroupClickListener(this)
                this.emptyText?.text = getString(R.string.ui_singleSpace)
                this.linkedDevicesExpandableList?.emptyView = emptyText
            }
        }

        viewModel.linkedDevicesUpdateList.observe(viewLifecycleOwner) {
            linkedDevicesAdapter?.updateList(it)
        }


        viewModel.fabViewVisibility.observe(viewLifecycleOwner) {
            if (it != null) this.fabView?.setVisibility(it)
        }

        viewModel.gweDeviceUpdateList.observe(viewLifecycleOwner) {
            gweDeviceTypeAdapter?.updateList(it)
        }

        viewModel.modelListLayoutLastRefreshedTimeVisibility.observe(viewLifecycleOwner) {
            // The Pair carries two visibilities: first for modelList, second for the
            // last-refreshed-time row.
            modelList?.visibility = it.first
            layoutLastRefreshedTime?.visibility = it.second
        }

        viewModel.emptyText.observe(viewLifecycleOwner) {
            this.emptyText?.text = it
        }

        viewModel.lastRefreshedTime.observe(viewLifecycleOwner) {
            this.lastRefreshedTime?.text = it
        }

        viewModel.isUpdateFwByGatewaySupport.observe(viewLifecycleOwner) {
            // The emitted value is ignored. Any emission attaches the model adapter.
            modelList?.adapter = gweDeviceTypeAdapter
        }

        viewModel.dismissProgress.observe(viewLifecycleOwner){
            if(it) {
                dismissProgress()
            }
        }

        viewModel.showFirmwareUpdateDialog.observe(viewLifecycleOwner){
             // The Pair is destructured into a mapping and a model for the dialog.
             it?.let { (mapping, model) -> showFirmwareSelectionDialog(GatewayFirmwareUpdateSelectionDialogFragment.newInstance(mapping, model)) }
        }

        viewModel.showSelectionDialog.observe(viewLifecycleOwner){
            it?.let { (modelType, detailModel) -> showDownloadFirmwareDialog(modelType, detailModel) }
        }

        viewModel.getFirmwaresForSelectedModelType.observe(viewLifecycleOwner){
            // The emitted request is passed back to the view model along with its own orcaModel
            // and gatewayModel fields.
            viewModel.getFirmwaresForSelectedModelType(it.orcaModel, it.gatewayModel, it)
        }

        viewModel.showError.observe(viewLifecycleOwner){
            DialogUtility.showError(activity, resources.getString(R.string.generic_error),
                resources.getString(R.string.lbl_message_update_state_error)) { dialog, _ ->
                dialog.dismiss()
                // After the error dialog closes, the menu is rebuilt so the update item matches
                // the reset state.
                viewModel.invalidateOptionsMenu()
            }
        }

        viewModel.subscribeToLinkStatus.observe(viewLifecycleOwner){
            // Re-reads the gateway's links after a pause, only when hosted by ListDevicesActivity.
            (activity as? ListDevicesActivity)?.let { listActivity ->
                listActivity.setProgress()
                // Listeners are registered on the controller singleton before it subscribes,
                // initializes and fetches the link list. The same controller is handed to the view
                // model through registerManageLinkControllerListener.
                ManageLinkedDevicesController.getInstance().registerManageLinkFragmentListener(this)
                registerManageLinkControllerListener(ManageLinkedDevicesController.getInstance())
                ManageLinkedDevicesController.getInstance().registerManageLinkActivityListener(listActivity)
                AlBleDevice.setOnBleLinkListListener(ManageLinkedDevicesController.getInstance(), listActivity)
                ManageLinkedDevicesController.getInstance().subscribeGatewayLinkStatus()
                ManageLinkedDevicesController.getInstance().initialize()
                viewModel.setRefresh()
                ManageLinkedDevicesController.getInstance().gatewayFetchLinkList()
            }
        }

        viewModel.invalidateOptionsMenu.observe(viewLifecycleOwner){
            requireActivity().invalidateOptionsMenu()
        }

        viewModel.launchLinkingViewForIpMode.observe(viewLifecycleOwner){
            // IP-mode linking reuses the view model's FAB click path.
            viewModel.onFABClick()
        }

        viewModel.updateAdapter.observe(viewLifecycleOwner){
            setBleLinkListener()
            modelList?.adapter = gweDeviceTypeAdapter
        }

        viewModel.startGatewayLinkingWizard.observe(viewLifecycleOwner){
            (activity as? BleBaseActivity)?.startGatewayLinkingWizard(it)
        }

        viewModel.displayMultipleFirmwaresList.observe(viewLifecycleOwner){
            // A progress message is shown while the view model builds the multiple-firmware list.
            setProgress(getString(R.string.ui_fetching_firmware_list_progress))
            viewModel.updateMultipleFirmwareList(it)
        }

        viewModel.showErrorNoFirmwares.observe(viewLifecycleOwner){
            showErrorNoFirmwares()
        }

        viewModel.showFirmwareDialog.observe(viewLifecycleOwner){
            // The dialog gets the two firmware lists from the pair's first value and the name from
            // its second.
            showFirmwareSelectionDialog(GatewayFirmwareUpdateSelectionDialogFragment.newInstance(
                it.first.sapphireFirmwares, it.first.nonSapphireFirmwares, it.second.name))
        }

        viewModel.gweDeviceTypeAdapterNotify.observe(viewLifecycleOwner){
            gweDeviceTypeAdapter?.notifyDataSetChanged()
        }

        // Runs after every observer is registered, so values emitted while building the lists are
        // delivered.
        viewModel.generateModelsList()
        val linkedDevices = viewModel.configureView()
        view?.let { showFAB(it) }
        // Only a pull on the expandable list starts a refresh.
        mSwipeRefreshLayout!!.setSwipeableChildren(R.id.expandableList)
        mSwipeRefreshLayout!!.isEnabled = true
        mSwipeRefreshLayout!!.isRefreshing = false
        // A refresh does nothing unless the host is ListDevicesActivity. activateButton(false,
        // ...) is what turns the indicator off.
        mSwipeRefreshLayout!!.setOnRefreshListener { (activity as? ListDevicesActivity)?.refreshScanedList() }
        viewModel.updateListFragment(linkedDevices, linkedDevicesAdapter != null)
    }

    /**
     * Always 0.
     */
    override fun returnDoorNumber() = 0

    /**
     * Registers the controller singleton as the gateway link-list listener together with the
     * current activity, which is null when detached.
     */
    override fun setBleLinkListener() {
        AlBleDevice.setOnBleGatewayLinkListListener(
            ManageLinkedDevicesController.getInstance(),
            activity
        )
    }


    override fun setLinkStatusFragmentData(linkingData: GatewayLinkingData) {
    }

    fun getModelsToUpdate(): java.util.ArrayList<GatewayFirmwareUpdateModel> {
        // Exposes the view model's list of models chosen for update.
        return viewModel.modelsToUpdate
    }

    /**
     * Both branches show the given string in the empty view. Turning on posts the refresh
     * indicator to the UI thread, while turning off sets it on the calling thread.
     */
    fun activateButton(shouldActivate: Boolean, stringId: Int) {

        if (shouldActivate) {
            this.emptyText!!.text = getString(stringId)
            requireActivity().runOnUiThread {
                mSwipeRefreshLayout?.isRefreshing = true
            }
        } else {
            this.emptyText!!.text = getString(stringId)
            mSwipeRefreshLayout!!.isRefreshing = false
        }
    }

    override fun updateList(devicesList: ArrayList<GatewayScanDevicesReadData>) {
    }

    fun checkIfListExpanded(newLinkedDevices: ArrayList<LinkedDeviceReadData>) {
        // Forwards the new list with whether the device adapter exists.
        viewModel.checkIfListExpanded(newLinkedDevices, linkedDevicesAdapter != null)
    }

    fun showFAB(view: View?) {
        // view must be non-null or !! throws. onViewCreated only calls this with a non-null view.
        fabView = FABView(requireContext(), view!!).also {
            it.setVisibility(true)
        }
        // The host asks for the Bluetooth permissions; the view model starts the linking flow.
        fabView!!.setOnButtonClickListener {
            // The host's listener runs first, then the view model's click handling.
            fabListener?.onFABClick()
            viewModel.fabClickListener()
        }
    }

    fun setListener(fabListener: Any?) {
        // The argument must be a non-null IFABClickListener, otherwise the cast throws.
        this.fabListener = fabListener as IFABClickListener
    }

    private fun showFirmwareSelectionDialog(dialog: GatewayFirmwareUpdateSelectionDialogFragment) {
        // Request code 1 lets the dialog report its buttons back to this fragment.
        dialog.setTargetFragment(this, 1)
        // Shown on the activity's fragment manager under the tag firmwareSelection.
        dialog.show(requireActivity().supportFragmentManager, "firmwareSelection")
    }

    fun showErrorNoFirmwares() {
        // Whichever button closes the dialog, the menu is rebuilt.
        DialogUtility.showError(activity, getString(
                        R.string.generic_error), getString(
                        R.string.ui_lockConnectedNoFirmware)
                ) { _, _ -> viewModel.invalidateOptionsMenu() }
    }

    private fun showDownloadFirmwareDialog(gatewayModel: String, detailModel: GatewayFirmwareDetailModel) {
        val firmwares = viewModel.getFirmwareDownloadsList(detailModel)
        // No firmwares to offer: shows the error instead of an empty picker.
        if (firmwares.isNullOrEmpty()) {
            showErrorNoFirmwares()
            return
        }
        val arrayAdapter = ArrayAdapter<String>(requireActivity(), android.R.layout.select_dialog_item)
        // Links are kept in the order of the versions in the adapter.
        val fwLinkURLsArray = ArrayList<String>()
        // Versions and their self links stay at matching indexes. With firmwares [a, b], adapter
        // row 1 shows b's version and fwLinkURLsArray[1] is b's link.
        for (firmware in firmwares) {
            arrayAdapter.add(firmware.version)
            fwLinkURLsArray.add(firmware.getLinkURL("self"))
        }
        // The listener gets both lists and the gateway model to resolve a chosen row.
        val listener = GatewayLinkedDevicesSelectionListener(arrayAdapter, fwLinkURLsArray, this, gatewayModel)

        val builder = AlertDialog.Builder(requireActivity())
            .setTitle(getString(R.string.title_select_fw_version))
            .setAdapter(arrayAdapter, listener)
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                gweDeviceTypeAdapter?.resetSelectionState()
                viewModel.invalidateOptionsMenu()
            }
        builder.show()
    }

    fun setUpdateGatewayFeatureSupported(isUpdateGatewayFeatureSupported: Boolean) {
        // Forwards the flag to the view model.
        viewModel.setUpdateGatewayFeatureSupported(isUpdateGatewayFeatureSupported)
    }

    fun resetSelectionState(){
        // Uses clearSelection, unlike onCancelButtonClicked, which calls resetSelectionState on
        // the adapter.
        gweDeviceTypeAdapter!!.clearSelection()
        requireActivity().invalidateOptionsMenu()
    }

    fun isCurrentStateResumed(): Boolean {
        // viewLifecycleOwner throws IllegalStateException when the fragment has no view, so call
        // this only while the view exists.
        return viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED
    }

    fun mapLatestAvlFirmwares(firmwareList : ArrayList<Firmware>){
        // Passes the firmware list on with whether the device adapter exists.
        viewModel.mapLatestAvlFirmwares(firmwareList,linkedDevicesAdapter != null)
    }

    fun registerManageLinkControllerListener(manageLinkController: ManageLinkedDevicesContract.toManageLinkController?) {
        // Stores the controller on the view model. The subscribeToLinkStatus observer passes the
        // singleton here.
        viewModel.manageLinkFragmentToGateWayController = manageLinkController
    }

}
