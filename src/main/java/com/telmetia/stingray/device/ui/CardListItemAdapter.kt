/*
 * Feeds a RecyclerView a list of devices kept in two name-sorted SortedLists. webDevices holds the
 * rows on screen and tells the adapter about its changes through its callback.
 * webDevicesOriginalList holds the full set, so filter can rebuild the visible rows from it. The
 * add, update and remove methods change both lists inside one batched update of webDevices. A row
 * tap goes through onClick, which sets expandedCellPos and prevClickPos and rebinds rows so
 * onBindViewHolder opens or closes their options panel. A sync tap sets isSyncing and
 * syncDeviceItem, and updateOnSyncComplete must later clear that state and redraw the rows.
 */
package com.telmetia.stingray.device.ui

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.stingray.R
import com.telmetia.stingray.common.data.DeviceListModel
import com.telmetia.stingray.common.ui.ListSelectAdapter
import com.telmetia.stingray.common.utility.PreferenceUtility
import com.telmetia.stingray.databinding.ListRowDevicesBinding
import com.telmetia.stingray.user.utility.AlAccountSettings
import java.util.Locale

/**
 * DeprecationLevel.ERROR turns any Kotlin reference to this class into a compile error, so Kotlin
 * code cannot create new instances.
 */
@Deprecated(message = "Please use customListItemAdapter", level = DeprecationLevel.ERROR)
class CardListItemAdapter(val mContext: Context, list: List<AlWebDevice>) :
    ListSelectAdapter<CardListItemAdapter.ViewHolder>(),
    View.OnClickListener {
    @JvmField
    val webDevices: SortedList<AlWebDevice>
    /**
     * Its callback's change hooks are empty, so edits to this list never reach the RecyclerView.
     */
    val webDevicesOriginalList: SortedList<AlWebDevice>
    /**
     * Set through setListener. While it is null, taps on sync, more, the icon and the pending
     * indicator do nothing.
     */
    var deviceItemClickListener: onDeviceItemClickListener? = null
    /**
     * Adapter position of the row whose options panel is open, or -1 (RecyclerView.NO_POSITION)
     * when no panel is open.
     */
    var expandedCellPos: Int = -1
    /**
     * Holds the value expandedCellPos had before the latest row tap. onBindViewHolder compares the
     * two to decide whether to collapse or expand.
     */
    var prevClickPos: Int = -1
    /**
     * Set by a sync tap and cleared by updateOnSyncComplete. Rows are compared with it by name,
     * not by identity.
     */
    var syncDeviceItem: AlWebDevice? = null
    /**
     * While true, every bound row is disabled and further sync taps are ignored.
     */
    var isSyncing: Boolean = false
    /**
     * Maps a start position to the second argument that updateCells passed to
     * notifyItemRangeChanged. updateOnSyncComplete replays these entries and then clears the map.
     */
    val cellsDisableRange = HashMap<Int, Int>()

    init {
        // Only webDevices notifies this adapter through its callback. webDevices is what the
        // rows show, and webDevicesOriginalList keeps the unfiltered set that filter rebuilds
        // from.
        webDevices = SortedList<AlWebDevice>(
            AlWebDevice::class.java,
            object : SortedListAdapterCallback<AlWebDevice?>(this) {
                // Equal devices give 0, and the rest sort by lowercased name in the default
                // locale. Two different devices with the same name also give 0, and SortedList
                // then tells them apart with areItemsTheSame. A null item throws at the !!
                // operator.
                override fun compare(o1: AlWebDevice?, o2: AlWebDevice?): Int {
                    if (o1!!.equals(o2)) {
                        return 0
                    } else {
                        return o1.name.lowercase(Locale.getDefault())
                            .compareTo(o2!!.name.lowercase(Locale.getDefault()))
                    }
                }

                override fun areItemsTheSame(item1: AlWebDevice?, item2: AlWebDevice?): Boolean {
                    return item1 == item2
                }

                // Returning false makes SortedList send onChanged for a replaced item, which
                // rebinds that row. Only equality, name and isHasUpdate are checked, so a change
                // to any other field does not redraw the row.
                override fun areContentsTheSame(oldItem: AlWebDevice?, newItem: AlWebDevice?): Boolean {
                    return oldItem!!.equals(newItem) && oldItem.name.equals(newItem!!.name) &&
                            oldItem.isHasUpdate == newItem.isHasUpdate
                }
            })

        // Uses the same ordering and identity rules as webDevices, so a device sits at the same
        // relative place in both lists.
        webDevicesOriginalList = SortedList<AlWebDevice>(
            AlWebDevice::class.java,
            object : SortedList.Callback<AlWebDevice?>() {
                override fun onInserted(position: Int, count: Int) {}

                override fun onRemoved(position: Int, count: Int) {}

                override fun onMoved(fromPosition: Int, toPosition: Int) {}

                override fun onChanged(position: Int, count: Int) {}

                override fun compare(o1: AlWebDevice?, o2: AlWebDevice?): Int {
                    if (o1!!.equals(o2)) {
                        return 0
                    } else {
                        return o1.name.lowercase(Locale.getDefault())
                            .compareTo(o2!!.name.lowercase(Locale.getDefault()))
                    }
                }

                override fun areItemsTheSame(item1: AlWebDevice?, item2: AlWebDevice?): Boolean {
                    return item1 == item2
                }

                override fun areContentsTheSame(oldItem: AlWebDevice?, newItem: AlWebDevice?): Boolean {
                    return oldItem!!.equals(newItem) && oldItem.name.equals(newItem!!.name) &&
                            oldItem.isHasUpdate == newItem.isHasUpdate
                }
            })
        // Runs during construction, so the initial list ends up in both the visible list and the
        // full list.
        addDevices(list)
    }

    fun addDevice(device: AlWebDevice?) {
        // The batch holds back webDevices' notifications and sends them together at
        // endBatchedUpdates.
        webDevices.beginBatchedUpdates()
        webDevices.add(device)
        webDevicesOriginalList.add(device)
        webDevices.endBatchedUpdates()
    }

    fun addDevices(list: List<AlWebDevice>?) {
        webDevices.beginBatchedUpdates()
        webDevices.addAll(list)
        webDevicesOriginalList.addAll(list)
        webDevices.endBatchedUpdates()
    }

    /**
     * Finds the first device whose serialNumber matches, ignoring case, and replaces it in each
     * list. It removes the old object and adds the new one, so a renamed device moves to its new
     * sorted place. For example, renaming "alpha" to "zulu" moves that row toward the end. A
     * serial that is in neither list adds nothing.
     */
    fun updateDevice(device: AlWebDevice) {
        webDevices.beginBatchedUpdates()
        var i: Int = 0
        while (i < webDevices.size()) {
            if (webDevices.get(i).serialNumber.equals(device.serialNumber, ignoreCase = true)) {
                webDevices.remove(webDevices.get(i))
                webDevices.add(device)
                break
            }
            i++
        }

        var j: Int = 0
        while (j < webDevicesOriginalList.size()) {
            if (webDevicesOriginalList.get(j).serialNumber.equals(
                    device.serialNumber,
                    ignoreCase = true
                )
            ) {
                webDevicesOriginalList.remove(webDevicesOriginalList.get(j))
                webDevicesOriginalList.add(device)
                break
            }
            j++
        }

        webDevices.endBatchedUpdates()
    }

    /**
     * For each incoming device, removes the first row with the same serial (ignoring case) from
     * both lists, then adds the device back unless it is marked deleted. Unlike updateDevice, this
     * also inserts devices that were not listed before. For example, [serial 1 deleted, serial 9
     * new] removes serial 1's row and inserts serial 9.
     */
    fun updateDevices(list: List<AlWebDevice>) {
        webDevices.beginBatchedUpdates()
        for (device in list) {
            var i: Int = 0
            while (i < webDevices.size()) {
                if (webDevices.get(i).serialNumber.equals(device.serialNumber, ignoreCase = true)) {
                    webDevices.removeItemAt(i)
                    break
                }
                i++
            }
            var j: Int = 0
            while (j < webDevicesOriginalList.size()) {
                if (webDevicesOriginalList.get(j).serialNumber.equals(
                        device.serialNumber,
                        ignoreCase = true
                    )
                ) {
                    webDevicesOriginalList.removeItemAt(j)
                    break
                }
                j++
            }
            // A deleted device was removed above, and skipping the add here keeps it out of both
            // lists.
            if (!device.isDeleted) {
                webDevices.add(device)
                webDevicesOriginalList.add(device)
            }
        }
        webDevices.endBatchedUpdates()
    }

    /**
     * A null query leaves the rows as they are. An empty query restores every device from
     * webDevicesOriginalList. Any other query keeps names that contain it, ignoring case in the
     * default locale. For example, "Pum" keeps "Pump 2" and drops "Gauge". Clearing and refilling
     * inside one batch lets SortedList send the differences together.
     */
    fun filter(query: String?) {
        webDevices.beginBatchedUpdates()
        if ((query != null) && (webDevices != null) && (webDevicesOriginalList != null)) {
            // retrieve devices from the original list based on contained search string
            webDevices.clear()
            // loop through list and add devices with name that contains the search string
            if (query.isEmpty()) {
                for (i in 0 until webDevicesOriginalList.size()) {
                    webDevices.add(webDevicesOriginalList.get(i))
                }
            } else {
                val lowercaseQuery = query.lowercase(Locale.getDefault())
                for (i in 0 until webDevicesOriginalList.size()) {
                    if (webDevicesOriginalList.get(i).name.lowercase(Locale.getDefault())
                            .contains(lowercaseQuery)
                    ) {
                        webDevices.add(webDevicesOriginalList.get(i))
                    }
                }
            }
        }
        // end the batch
        webDevices.endBatchedUpdates()
    }

    /**
     * Each clear already sends removal events for webDevices, and notifyDataSetChanged then
     * redraws everything. This method leaves expandedCellPos and the sync fields unchanged.
     */
    fun resetList() {
        webDevices.clear()
        webDevicesOriginalList.clear()
        notifyDataSetChanged()
    }

    /**
     * Removal goes by item, using compare and areItemsTheSame, so a device that is not in a list
     * is skipped.
     */
    fun removeDevices(deletedDeviceList: List<AlWebDevice>) {
        webDevices.beginBatchedUpdates()
        for (deletedDevice in deletedDeviceList) {
            webDevices.remove(deletedDevice)
            webDevicesOriginalList.remove(deletedDevice)
        }
        webDevices.endBatchedUpdates()
    }

    /**
     * Returns the list that backs the rows, so changing it changes what is shown.
     */
    fun getWebDevices(): SortedList<AlWebDevice> {
        return webDevices
    }

    /**
     * Counts only the visible, filtered rows.
     */
    override fun getItemCount(): Int {
        return if (webDevices != null) webDevices.size() else 0
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder = ViewHolder(
            ListRowDevicesBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
            )
        )
        viewHolder.itemView.setOnClickListener(this)
        // Stores the holder as the row view's tag so that onClick and onLongClick can get back the
        // holder, and its current position, from the clicked view.
        viewHolder.itemView.tag = viewHolder
        viewHolder.itemView.setOnLongClickListener(this)
        return viewHolder
    }

    public override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        // Uses the holder's current adapter position instead of pos and skips binding when that
        // position is negative.
        if (holder.getAdapterPosition() >= 0) {
            val device = webDevices.get(holder.getAdapterPosition())
            // A null entry hides the row and removes it on a later main-loop pass, so the removal
            // does not happen during binding. The position is read again at that time because it
            // may have changed.
            if (device == null) {
                holder.rowView.visibility = View.INVISIBLE
                Handler().postDelayed({
                    resetExpandedCells(holder)
                    val stalePos = holder.adapterPosition
                    if (stalePos >= 0 && stalePos < webDevices.size()) {
                        webDevices.removeItemAt(stalePos)
                    }
                }, 0)
            } else {
                val deviceName: String = device.name
                // Reset the various conditions
                if (isSyncing && syncDeviceItem != null) {
                    holder.rowView.isEnabled = false
                    if (!syncDeviceItem!!.name.equals(deviceName)) {
                        holder.rowParent.setBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.black_transparent
                            )
                        )
                    } else {
                        holder.rowParent.setBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                android.R.color.white
                            )
                        )
                    }
                } else {
                    holder.rowView.isEnabled = true
                    holder.rowParent.setBackgroundColor(
                        ContextCompat.getColor(
                            mContext,
                            android.R.color.white
                        )
                    )
                    holder.more.isEnabled = true
                    holder.more.setTextColor(Color.BLACK)
                }

                holder.itemName.text = device.name
                holder.itemDescription.visibility = View.VISIBLE
                // The serial is formatted by PreferenceUtility.getReadableSerialNum and then
                // uppercased.
                holder.itemDescription.text = PreferenceUtility.getReadableSerialNum(
                    device.serialNumber
                ).uppercase(Locale.getDefault())
                // Stores the bound device on the row so that the click handlers, and onClick, read
                // the device shown when the tap happens.
                holder.itemView.setTag(R.id.sync, device)
                holder.itemView.setTag(R.id.more, device)
                holder.iconText.text = device.name.substring(0, 1)
                // The pending indicator appears only when the device both has an update and is
                // accessible.
                if (device.isHasUpdate && device.isAccessibleDevice) {
                    holder.pendingIndLayout.visibility = View.VISIBLE
                } else {
                    holder.pendingIndLayout.visibility = View.GONE
                }
                // This can enable the sync button even while isSyncing, but both sync handlers
                // check isSyncing and do nothing during a sync.
                if (DeviceListModel.getInstance().isWebDeviceInRange(device) &&
                    !device.deviceType.equals(DeviceType.KRILL_READER)
                ) {
                    holder.sync.isEnabled = true
                    holder.sync.setTextColor(Color.BLACK)
                } else {
                    holder.sync.isEnabled = false
                    holder.sync.setTextColor(Color.GRAY)
                }
                val isInRange =
                    DeviceListModel.getInstance().isWebDeviceInRange(device)
                if (isInRange) {
                    holder.itemName.setTextColor(Color.BLACK)
                    holder.itemDescription.setTextColor(Color.BLACK)
                } else {
                    holder.itemName.setTextColor(Color.GRAY)
                    holder.itemDescription.setTextColor(Color.GRAY)
                }

                // The selection highlight goes on itemView, while the sync-state background goes
                // on rowParent.
                holder.itemView.setBackgroundColor(
                    if (isSelected(holder.getAdapterPosition())) ContextCompat.getColor(
                        mContext,
                        R.color.list_bg_highlight
                    ) else ContextCompat.getColor(mContext, android.R.color.white)
                )
                applyIconAnimation(mContext, holder, holder.getAdapterPosition())

                // Reads the adapter position when the tap happens, not when the row was bound.
                holder.iconContainer.setOnClickListener({

                    if (deviceItemClickListener != null) {
                        deviceItemClickListener!!.onIconClicked(holder.getAdapterPosition())
                    }

                })

                // isSyncing is set first so that taps on any row are ignored until
                // updateOnSyncComplete. updateCells then rebinds the other rows into the disabled
                // look before the listener is told.
                holder.sync.setOnClickListener({
                    if (deviceItemClickListener != null && !isSyncing) {
                        isSyncing = true
                        holder.sync.isEnabled = false
                        holder.sync.setTextColor(Color.GRAY)
                        holder.more.isEnabled = false
                        holder.more.setTextColor(Color.GRAY)
                        syncDeviceItem = holder.itemView.getTag(R.id.sync) as AlWebDevice?
                        updateCells()
                        deviceItemClickListener!!.onSyncClicked(syncDeviceItem)
                    }
                })
                // Same steps as a tap, but reports onSyncLongClicked. It returns true even when
                // ignored, so the long press is always consumed.
                holder.sync.setOnLongClickListener({
                    if (deviceItemClickListener != null && !isSyncing) {
                        isSyncing = true
                        holder.sync.isEnabled = false
                        holder.sync.setTextColor(Color.GRAY)
                        holder.more.isEnabled = false
                        holder.more.setTextColor(Color.GRAY)
                        syncDeviceItem = holder.itemView.getTag(R.id.sync) as AlWebDevice?
                        updateCells()
                        deviceItemClickListener!!.onSyncLongClicked(syncDeviceItem)
                    }
                    true
                })
                // Collapses any open panel before the listener opens its "more" action.
                holder.more.setOnClickListener({
                    if (deviceItemClickListener != null) {
                        resetExpandedCells(holder)
                        deviceItemClickListener!!.onMoreClicked(holder.itemView.getTag(R.id.more) as AlWebDevice?)
                    }
                })
                holder.pendingIndLayout.setOnClickListener({
                    if (deviceItemClickListener != null) {
                        deviceItemClickListener!!.onPendingIndicatorClicked()
                    }
                })

                // For non-engage-managed accounts no panel is ever opened, because onClick sends
                // row taps to onMoreClicked instead.
                if (!AlAccountSettings.isNonEngageManaged()) {
                    // With one row, onClick always leaves expandedCellPos on that row, so each
                    // rebind opens or closes the panel depending on isCellExpanded.
                    if (webDevices.size() == 1) {
                        if (expandedCellPos != RecyclerView.NO_POSITION) {
                            if (!isCellExpanded) {
                                expand(holder.optionsViewLayout)
                            } else {
                                collapse(holder.optionsViewLayout)
                            }
                        }
                    } else {
                        // Example with rows 0 to 3 and row 1 open, then a tap on row 3: onClick
                        // sets prevClickPos to 1 and expandedCellPos to 3 and rebinds both rows.
                        // Row 1 collapses, and row 3 expands because 1 is not 3.
                        if (holder.getAdapterPosition() == expandedCellPos) {
                            if (prevClickPos == expandedCellPos) {
                                collapse(holder.optionsViewLayout)
                                prevClickPos = RecyclerView.NO_POSITION
                                expandedCellPos = RecyclerView.NO_POSITION
                            } else {
                                expand(holder.optionsViewLayout)
                            }
                        } else {
                            collapse(holder.optionsViewLayout)
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds callbacks for the options-panel buttons to the base list listener.
     */
    interface onDeviceItemClickListener : onListItemClickListener {
        fun onSyncClicked(item: AlWebDevice?)

        fun onSyncLongClicked(item: AlWebDevice?)

        fun onMoreClicked(item: AlWebDevice?)

        fun onPendingIndicatorClicked()
    }

    /**
     * For non-engage-managed accounts with a listener, a row tap opens "more" for the tagged
     * device and stops there. Otherwise, after 100 ms, it reads the position at that moment.
     * Tapping a new row moves the open panel there, and tapping the open row again closes it; both
     * cases rebind only the rows involved.
     */
    override fun onClick(v: View) {
        if (AlAccountSettings.isNonEngageManaged()) {
            if (deviceItemClickListener != null) {
                deviceItemClickListener!!.onMoreClicked(v.getTag(R.id.more) as AlWebDevice?)
                return
            }
        }
        val handler = Handler()
        handler.postDelayed({
            val clickPos = (v.getTag() as ViewHolder).getAdapterPosition()
            // With a single row this branch is always taken, so the expanded position stays the
            // same and onBindViewHolder toggles the panel.
            if (clickPos != expandedCellPos || webDevices.size() == 1) {
                val previousPos = expandedCellPos
                expandedCellPos = clickPos
                prevClickPos = previousPos
                notifyItemChanged(previousPos)
                notifyItemChanged(clickPos)
            } else {
                expandedCellPos = RecyclerView.NO_POSITION
                prevClickPos = RecyclerView.NO_POSITION
                notifyItemChanged(clickPos)
            }
        }, 100)
    }

    /**
     * Returns false when there is no listener, so the long press is not consumed.
     */
    override fun onLongClick(v: View): Boolean {
        val holder = v.getTag() as ViewHolder
        return deviceItemClickListener != null && deviceItemClickListener!!
            .onItemLongClicked(holder.getAdapterPosition())
    }

    /**
     * A non-null listener must implement onDeviceItemClickListener, or the cast throws
     * ClassCastException.
     */
    override fun setListener(listener: Any?) {
        deviceItemClickListener = listener as onDeviceItemClickListener?
    }


    fun getExpandedCellPosition(): Int {
        return this.expandedCellPos
    }

    /**
     * Runs only with more than one row and expandedCellPos below the row count. It records in
     * cellsDisableRange the ranges it rebinds, with the second value passed as the item count. For
     * example, with 4 rows and row 0 open it stores (1, 3) and rebinds rows 1 to 3.
     */
    fun updateCells() {
        if ((webDevices != null) && (webDevices.size() > 1) && (expandedCellPos < webDevices.size())) {
            if (expandedCellPos == 0) {
                cellsDisableRange.put(expandedCellPos + 1, webDevices.size() - 1)
                notifyItemRangeChanged(
                    expandedCellPos + 1,
                    (webDevices.size() - 1)
                )
            } else if (expandedCellPos == (webDevices.size() - 1)) {
                cellsDisableRange.put(0, (webDevices.size() - 1))
                notifyItemRangeChanged(0, (webDevices.size() - 1))
            } else {
                cellsDisableRange.put(0, expandedCellPos)
                notifyItemRangeChanged(0, expandedCellPos)
                cellsDisableRange.put(
                    (expandedCellPos + 1),
                    (webDevices.size() - 1)
                )
                notifyItemRangeChanged(
                    (expandedCellPos + 1),
                    (webDevices.size() - 1)
                )
            }
        }
    }

    /**
     * The sync fields are cleared before any rebind so that rebound rows see isSyncing as false
     * and turn themselves back on. The map is cleared afterwards so the next sync starts empty.
     */
    fun updateOnSyncComplete() {
        isSyncing = false
        syncDeviceItem = null
        var key: Int? = null
        var value: Int? = null
        for (entry in cellsDisableRange.entries) {
            key = entry.key
            value = entry.value
            notifyItemRangeChanged(key, value)
        }
        notifyDataSetChanged()
        cellsDisableRange.clear()
    }

    /**
     * Collapses the given holder's panel at once and schedules a rebind of the open row.
     * expandedCellPos is reset before that rebind runs, so the row binds as collapsed.
     * prevClickPos is left unchanged.
     */
    fun resetExpandedCells(holder: ViewHolder) {
        if (expandedCellPos >= 0) {
            collapse(holder.optionsViewLayout)
            notifyItemChanged(expandedCellPos)
            expandedCellPos = RecyclerView.NO_POSITION
        }
    }

    /**
     * Inner so it can reach the adapter's members. It adds the options-panel views, the pending
     * indicator and the row background container to the base list holder.
     */
    inner class ViewHolder(listRowDevicesBinding: ListRowDevicesBinding) :
        ListViewHolder(listRowDevicesBinding) {
        var optionsViewLayout: LinearLayout = listRowDevicesBinding.listOptionsLayout.optionsView
        var sync: TextView = listRowDevicesBinding.listOptionsLayout.sync
        var more: TextView = listRowDevicesBinding.listOptionsLayout.more
        var pendingIndLayout: LinearLayout =
            listRowDevicesBinding.listIconPendingLayout.imageParent
        var rowParent: LinearLayout = listRowDevicesBinding.rowParentLayout
    }
}
