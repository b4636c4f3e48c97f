/*
 * Shows firmware choices in an expandable list, with one group per title and, under each group,
 * the firmwares the map holds for that title. Selection state is kept in two places: the adapter's
 * map from device type to chosen firmware, and each firmware's isSelected flag. Binding a child
 * reads the map to set the flag and the check mark. Tapping a child's row flips both, redraws, and
 * hands the whole map to the listener. Every title must be a key of the map with a non-null list,
 * since child lookups force-unwrap it.
 */
package com.telmetia.stingray.linkingdevices.ui

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.telmetia.orcalib.firmware.data.Firmware
import com.telmetia.stingray.R

class GatewayFirmwareUpdateListAdapter(
    private val mContext: Context,
    private val titles: List<String>,
    private val firmwaresList: Map<String, ArrayList<Firmware>?>?,
    private val listener: FirmwareListSelectionListener?
) : BaseExpandableListAdapter() {
    /**
     * Keyed by deviceType, so at most one firmware per device type is chosen. With two firmwares
     * of type A, picking v1 then v2 leaves only v2 here.
     */
    private val selectedFirmwaresList: HashMap<String, Firmware> = HashMap<String, Firmware>()

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // Throws if the map is null or lacks this group's title; getChildrenCount does the same
        // lookup.
        return this.firmwaresList?.get(titles[groupPosition])!![childPosition]
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        var view: View? = convertView
        val holder: FirmwareListViewHolder
        if (view == null) {
            val inflater =
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.gateway_firmware_update_item_view, null)
            holder = FirmwareListViewHolder()
            holder.version = view.findViewById<View>(R.id.firmwareVersion) as TextView
            holder.selectionImage = view.findViewById<View>(R.id.selectionImage) as ImageView
            holder.layout = view.findViewById<View>(R.id.firmwareSelectionLayout) as LinearLayout
            view.tag = holder
        } else {
            holder = view.tag as FirmwareListViewHolder
        }
        // Rebinding recomputes isSelected from the map. A v1 that was replaced by a v2 of the same
        // device type still has its flag set to true, and containsValue no longer finds it, so the
        // flag is cleared here.
        if ((getChild(groupPosition, childPosition) is Firmware)) {
            val firmware: Firmware = getChild(groupPosition, childPosition) as Firmware
            holder.version!!.text = firmware.version
            if (selectedFirmwaresList.containsValue(firmware)) {
                setFirmwareViewHolder(holder, true)
                firmware.isSelected = true
            } else {
                setFirmwareViewHolder(holder, false)
                firmware.isSelected = false
            }
            this.notifyDataSetChanged()


            // The listener is set again on every bind, so a recycled row acts on its current
            // positions. The firmware is fetched anew from the map rather than captured.
            holder.layout!!.setOnClickListener {
                val firmware = firmwaresList?.get(titles[groupPosition])!![childPosition]
                if (firmware.isSelected) {
                    setFirmwareViewHolder(holder, false)
                    selectedFirmwaresList.remove(firmware.deviceType)
                    firmware.isSelected = false
                } else {
                    setFirmwareViewHolder(holder, true)
                    selectedFirmwaresList[firmware.deviceType] = firmware
                    firmware.isSelected = true
                }
                notifyDataSetChanged()
                // The listener gets the adapter's own map rather than a copy, so later taps change
                // what it holds.
                listener?.onFirmwareSelected(selectedFirmwaresList)
            }
        }
        return view
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return this.firmwaresList?.get(titles[groupPosition])!!.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return titles[groupPosition]
    }

    override fun getGroupCount(): Int {
        return titles.size
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        var view: View? = convertView
        val holder: GroupViewHolder
        if (view == null) {
            val inflater =
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.gateway_firmware_update_group_view, parent, false)
            holder = GroupViewHolder()
            holder.title = view.findViewById<View>(R.id.title) as TextView
            view.tag = holder
        } else {
            holder = view.tag as GroupViewHolder
        }
        holder.title?.setTypeface(null, Typeface.BOLD)
        holder.title?.text = titles[groupPosition]
        return view
    }

    /**
     * Selected rows show the check image and primary_dark text. Other rows hide the image (GONE,
     * so it takes no space) and use the base list color.
     */
    private fun setFirmwareViewHolder(holder: FirmwareListViewHolder, isSelected: Boolean) {
        if (isSelected) {
            holder.selectionImage!!.visibility = LinearLayout.VISIBLE
            holder.version!!.setTextColor(mContext.resources.getColor(R.color.primary_dark))
        } else {
            holder.selectionImage!!.visibility = LinearLayout.GONE
            holder.version!!.setTextColor(mContext.resources.getColor(R.color.baseListItemColor))
        }
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Ids restart at zero in each group, which is tolerated because hasStableIds returns
        // false.
        return childPosition.toLong()
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Taps are handled by the row layout's own click listener, not by the list's child selection.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }

    /**
     * ViewHolder class for each item in the firmware list
     */
    inner class FirmwareListViewHolder {
        var version: TextView? = null
        var selectionImage: ImageView? = null
        var layout: LinearLayout? = null
    }

    inner class GroupViewHolder {
        var title: TextView? = null
    }

    /**
     * Called after each toggle with the full set of chosen firmwares, which may be empty.
     */
    interface FirmwareListSelectionListener {
        fun onFirmwareSelected(firmwaresSelected: HashMap<String, Firmware>?)
    }
}
