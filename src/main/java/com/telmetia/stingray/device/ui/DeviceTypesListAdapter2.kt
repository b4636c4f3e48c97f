/*
 * Lists device types in a RecyclerView. The ListAdapter diffs submitted lists with
 * DeviceTypesListAdapterDiffUtil. Each holder shows the name, the model if present, and an image
 * looked up by name. A row click maps the holder's position back to an item and passes it to
 * onItemClick.
 */
package com.telmetia.stingray.device.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.telmetia.stingray.common.utility.DeviceImageUtility
import com.telmetia.stingray.databinding.ListItemDeviceTypeBinding

class DeviceTypesListAdapter2(val onItemClick: (DeviceTypesListAdapterItem) -> Unit) :
	ListAdapter<DeviceTypesListAdapterItem, DeviceTypesListAdapter2.DeviceTypesListHolder>(
		DeviceTypesListAdapterDiffUtil()
	) {

	override fun onBindViewHolder(holder: DeviceTypesListHolder, position: Int) {
		val item = getItem(position)
		holder.bind(item)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceTypesListHolder {
		val context = parent.context
		// The holder gets a position callback rather than the item, so the item is looked up in
		// the current list at click time.
		return DeviceTypesListHolder(
			context,
			onItemClick = { position ->
				var item: DeviceTypesListAdapterItem = getItem(position)
				onItemClick.invoke(item)
			},
			ListItemDeviceTypeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
		)
	}

	class DeviceTypesListHolder(
		val context: Context,
		val onItemClick: (Int) -> Unit,
		val binding: ListItemDeviceTypeBinding) :
		RecyclerView.ViewHolder(binding.root) {

		init {
			binding.root.setOnClickListener {
				val position = adapterPosition
				// The position is NO_POSITION while a row is being removed or laid out; clicks at
				// that moment are dropped.
				if (position != RecyclerView.NO_POSITION) onItemClick.invoke(position)
			}
		}

		fun bind(item: DeviceTypesListAdapterItem) {

			binding.titleDeviceType.text = item.deviceName
			binding.titleDeviceModels.text = item.deviceModel
			// The model line is hidden when the model is null or empty.
			binding.titleDeviceModels.isVisible = !item.deviceModel.isNullOrEmpty()
			// The image depends only on deviceName, not on the model.
			binding.imgDeviceType.setImageDrawable(
				DeviceImageUtility.getDeviceImage(
					context,
					item.deviceName
				)
			)
		}
	}
}
