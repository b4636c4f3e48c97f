/*
 * Shows a list of schedules as selectable rows, with each schedule's name and description and a
 * check mark on selected rows. The selection lives in selectedItems, which comes from
 * ListSelectAdapter. updateList seeds it from each schedule's isSelected flag, row clicks toggle
 * it, and getSelectedItems reads it back. For ARGOS devices the description text is reworded
 * before display.
 */
package com.telmetia.stingray.device.schedule

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.orcalib.device.data.Schedule
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.ListSelectAdapter
import com.telmetia.stingray.databinding.ListRowDevicesBinding
import com.telmetia.stingray.device.domain.DeviceListController

class ScheduleListItemAdapter(val context: Context, var schedules: List<Schedule>?) : ListSelectAdapter<ScheduleListItemAdapter.ViewHolder>(), View.OnClickListener {
    /**
     * Scratch field that each bind overwrites, so it only ever holds the text of the row bound
     * last.
     */
    var scheduleDescription: String? = null

    override fun getItemCount(): Int {

        // A null list counts as empty, so no rows are bound.
        return schedules?.size ?: 0
    }

    override fun getSelectedItems(): MutableList<Int> {
        val selected = mutableListOf<Int>()

        // Walks selectedItems by index, not by position, giving one 1/0 flag per stored entry;
        // after updateList has stored positions 0..n-1, entry i matches schedule i. For example,
        // flags true,false,true give [1, 0, 1].
        for (x in 0 until selectedItems.size()) {
            selected.add(if (selectedItems.valueAt(x)) 1 else 0)
        }
        return selected
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        // This range covers every non-negative position; any other position binds nothing.
        when (position) {
            in 0..Int.MAX_VALUE -> {
                viewHolder.itemName.text = schedules!![position].getName()
                viewHolder.itemDescription.visibility = View.VISIBLE
                // ARGOS devices word the schedule actions as dogging / undogging instead of unlock / lock
                viewHolder.itemDescription.text = if (DeviceListController.getInstance().currentWebDevice.getDeviceType() == DeviceType.ARGOS) {
                    // Both replacements are case-sensitive and replace every occurrence, and
                    // "Lock" does not match inside "Unlock". So "Unlock 08:00, Lock 18:00" gets
                    // each word swapped for its own resource string.
                    scheduleDescription = schedules!![position].getDescription().replace("Unlock", context.getString(R.string.ui_schedule_description_dog_on_next_exit))
                    scheduleDescription = scheduleDescription!!.replace("Lock", context.getString(R.string.ui_schedule_description_undog))
                    scheduleDescription
                } else {
                    scheduleDescription = schedules!![position].getDescription()
                    scheduleDescription
                }
                // Row views are recycled, so the else branch must hide the indicator again, or a
                // reused row would keep an old check mark.
                if (selectedItems.get(position)) {
                    viewHolder.checkIndLayout.visibility = View.VISIBLE
                    val layoutParams = viewHolder.checkIndLayout.layoutParams
                    // Width and height both take the size_40 dimension, converted to whole pixels
                    // by toInt.
                    var buttonlessSize = context.resources.getDimension(R.dimen.size_40).toInt()
                    layoutParams.width = buttonlessSize
                    layoutParams.height = buttonlessSize
                    // The params are assigned back so the view picks up the new size.
                    viewHolder.checkIndLayout.layoutParams = layoutParams
                    viewHolder.imageItem.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_check_buttonless_on))
                } else {
                    viewHolder.checkIndLayout.visibility = View.GONE
                }
                viewHolder.iconContainer.visibility = View.GONE;

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val binding: ListRowDevicesBinding = ListRowDevicesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = ViewHolder(binding)
        // All rows share this adapter as their click listener; the tag lets onClick find the
        // holder and its adapterPosition.
        holder.itemView.setOnClickListener(this)
        holder.itemView.tag = holder
        return holder
    }

    override fun onClick(v: View) {
        val holder = v.tag as ViewHolder
        // A position with no entry reads as false, so the first click on a row selects it and the
        // next click clears it.
        if (selectedItems.get(holder.adapterPosition, false)) {
            selectedItems.put(holder.adapterPosition, false)
        } else {
            selectedItems.put(holder.adapterPosition, true)
        }

        // The rebind runs 150 ms later on the Looper of the calling thread, which for a click is
        // the main thread.
        Handler().postDelayed({ notifyDataSetChanged() }, 150)
    }

    override fun setListener(listener: Any) {
        // This adapter handles its own clicks
    }

    fun updateList(schedules: List<Schedule>?) {
        // A null list is ignored, leaving the old list and selection in place.
        if (schedules != null) {
            this.schedules = schedules
            selectedItems.clear()
            // For an empty list the range 0..-1 is empty, so the selection simply stays cleared.
            for (x in 0..this.schedules!!.size - 1) {
                selectedItems.put(x, this.schedules!![x].isSelected)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Adds the check indicator views from the included pending-icon layout; itemName,
     * itemDescription and iconContainer come from ListViewHolder.
     */
    inner class ViewHolder(binding: ListRowDevicesBinding) : ListViewHolder(binding) {
        var checkIndLayout: LinearLayout = binding.listIconPendingLayout.imageParent
        var imageItem: ImageView = binding.listIconPendingLayout.imageItem
    }
}
