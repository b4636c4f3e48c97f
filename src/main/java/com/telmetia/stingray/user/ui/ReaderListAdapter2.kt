/*
 * Shows BLE devices as rows titled with each device's name. ListAdapter diffs each submitted list
 * through ReaderListAdapterDiffUtil. Each holder passes its row's current position to the
 * adapter's onItemClick when the row is tapped.
 */
package com.telmetia.stingray.user.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.stingray.databinding.ListItemBleconnectBinding

class ReaderListAdapter2(
    val onItemClick: (Int) -> Unit
) : ListAdapter<AlBleDevice, ReaderListAdapter2.ReaderListHolder>(ReaderListAdapterDiffUtil()) {

    override fun onBindViewHolder(holder: ReaderListHolder, position: Int) {
       val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReaderListHolder {

        val binding = ListItemBleconnectBinding.inflate(LayoutInflater.from(parent.context),parent,false)

        return ReaderListHolder({onItemClick(it)}, binding )
    }

    inner class ReaderListHolder(val onItemClick: (Int) -> Unit, val binding: ListItemBleconnectBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                val position = adapterPosition
                // Taps on a row that has no adapter position, such as one being removed, are
                // ignored.
                if (position != RecyclerView.NO_POSITION) onItemClick(position)

            }
        }

         fun bind(alBleDevice: AlBleDevice) {
            // Only the device name is shown, and no other row field is set here.
            binding.textTitle.text= alBleDevice.name



        }



    }


}
