/*
 * Shows a list of Holiday entries as selectable rows and tracks the checked rows in the inherited
 * selectedItems map. updateList replaces the data and reloads the selection from each holiday's
 * isSelected flag. A tap flips that row's flag and schedules a full redraw, and onBindViewHolder
 * shows or hides the check mark from the same map. getSelectedItems reports the map back as 1 and
 * 0 flags.
 */
package com.telmetia.stingray.user.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.orcalib.device.data.Holiday
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.ListSelectAdapter
import com.telmetia.stingray.databinding.ListRowDevicesBinding
import com.telmetia.stingray.device.domain.DeviceListController

class HolidaysListItemAdapter(val context: Context, var holidays: List<Holiday>?) : ListSelectAdapter<HolidaysListItemAdapter.ViewHolder>(), View.OnClickListener {

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder, which dereferences holidays with !!,
        // is not reached for it.
        return holidays?.size ?: 0
    }

    /**
     * The listener argument is ignored, because onCreateViewHolder sends row taps to this
     * adapter's own onClick.
     */
    override fun setListener(listener: Any) {}
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ListRowDevicesBinding.inflate(LayoutInflater.from(parent.context),parent,false) // Inflate the layout
        val viewHolder = ViewHolder(binding)
        viewHolder.itemView.setOnClickListener(this)
        // The holder is stored as the view's tag so onClick can get its adapter position back from
        // the tapped view.
        viewHolder.itemView.tag = viewHolder
        return viewHolder
    }

    override fun getSelectedItems(): List<Int> {
        return mutableListOf<Int>().apply {
            // Gives one flag per stored entry in the map's order, not the selected positions:
            // entries 0→true, 1→false, 2→true give [1, 0, 1].
            for (i in 0 until selectedItems.size())
                add(if (selectedItems.valueAt(i)) 1 else 0)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onClick(v: View) {
        val vHolder = v.tag as ViewHolder
        // A position with no entry counts as unselected, so its first tap selects it.
        if (selectedItems[vHolder.adapterPosition, false])
            selectedItems.put(vHolder.adapterPosition, false)
        else
            selectedItems.put(vHolder.adapterPosition, true)

        val handler = Handler()
        // The redraw runs 150 ms later through a Handler created on the calling thread.
        handler.postDelayed({ this.notifyDataSetChanged() }, 150)

    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(holidays: List<Holiday>?) {
        if (holidays != null) {
            this.holidays = holidays
            // Clearing first drops flags left over from a longer previous list.
            selectedItems.clear()
            for (i in 0 until this.holidays!!.size) {
                selectedItems.put(i, this.holidays!![i].isSelected)
            }
            this.notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if (position >= 0) {
            holder.itemName.text = holidays!![position].name
            holder.itemDescription.visibility = View.VISIBLE

            //if DoG, we will need to intercept the description replacing the phrase "unlocked" with "DoG On Next Exit"
            var description = holidays!![position].description
            // Only ARGOS devices get the rewording; other device types show the description as
            // given.
            if (DeviceListController.getInstance().currentWebDevice.deviceType == DeviceType.ARGOS) {
                //We know this is a DoG, so lets see if string replacement is needed
                if (description.contains(context.getString(R.string.ui_holidays_description_locked)))
                    description = description.replace(context.getString(R.string.ui_holidays_description_locked), context.getString(R.string.ui_schedule_description_undog))
                else if (description.contains(context.getString(R.string.ui_holidays_description_unlocked)))
                    description = description.replace(context.getString(R.string.ui_holidays_description_unlocked), context.getString(R.string.ui_schedule_description_dog_on_next_exit))
                else
                    description = description.replace(context.getString(R.string.ui_holidays_description_restricted_access), context.getString(R.string.ui_schedule_description_undog))

            }
            holder.itemDescription.text = description

            if (selectedItems[position]) {
                holder.checkIndLayout.visibility = View.VISIBLE
                // Both sides of the check container are set to the size_40 dimension in whole
                // pixels, making it square.
                val checkLayoutParams = holder.checkIndLayout.layoutParams
                checkLayoutParams.width = context.resources.getDimension(R.dimen.size_40).toInt()
                checkLayoutParams.height = checkLayoutParams.width
                holder.checkIndLayout.layoutParams = checkLayoutParams
                holder.imageItem.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_check_buttonless_on))
            } else
                holder.checkIndLayout.visibility = View.GONE
            holder.iconContainer.visibility = View.GONE

        }
    }

    /**
     * The check indicator views come from the pending-icon layout included in the device row.
     */
    inner class ViewHolder(binding: ListRowDevicesBinding) : ListSelectAdapter.ListViewHolder(binding) {
        var checkIndLayout: LinearLayout = binding.listIconPendingLayout.imageParent
        var imageItem: ImageView = binding.listIconPendingLayout.imageItem

    }

}
