/*
 * Shows Wi-Fi networks in a RecyclerView through ListAdapter, so list changes are diffed by
 * CommissionWifiListAdapterDiffUtil. Each holder turns a click, long click or context-menu request
 * into an adapter position, and the adapter then resolves that position to an item with getItem.
 * Rows marked isMatch show a "saved" label and get a context menu titled with the SSID. The menu
 * entries come from a string array.
 */
package com.telmetia.stingray.commission.ui.selectwifi

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.stingray.R
import com.telmetia.stingray.databinding.ListRowWifiWizardBinding

class CommissionWifiListAdapter2(
    private val imagesMap: Map<Int, Drawable?>,
    private val onItemClick: (CommissionWifiListAdapterItem) -> Unit,
    private val onLongItemClick: (CommissionWifiListAdapterItem) -> Unit
) : ListAdapter<CommissionWifiListAdapterItem, CommissionWifiListAdapter2.CommissionWifiListAdapter2Holder>(CommissionWifiListAdapterDiffUtil()) {

    class CommissionWifiListAdapter2Holder(
        private val imagesMap: Map<Int, Drawable?>,
        val onShowMenu: (ContextMenu, Int) -> Unit,
        private val context: Context,
        val onItemClick: (Int) -> Unit,
        val onLongItemClick: (Int) -> Unit,
        private val binding: ListRowWifiWizardBinding
    ) : RecyclerView.ViewHolder(binding.root), View.OnCreateContextMenuListener {

        /**
         * Listeners are attached once for each holder, not in bind. They read
         * bindingAdapterPosition at click time, so a recycled holder reports its current row, and
         * a row being removed (NO_POSITION) is ignored.
         */
        init {
            binding.root.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onItemClick(position)
            }
            binding.root.setOnLongClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onLongItemClick(position)
                // Returning false leaves the long click unconsumed, so Android can still show the
                // context menu that bind registered for saved rows.
                false
            }
        }

        fun bind(item: CommissionWifiListAdapterItem) {
            binding.wifiSsid.text = item.wifiData.ssid
            with(binding) {
                // Fall back to the empty-signal icon when no image exists for the strength
                wifiImage.setImageDrawable(
                    imagesMap[item.wifiData.signalStrength]
                        ?: ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.ic_signal_wifi_0_bar_black_36dp,
                            null
                        )
                )
            }
            // Holders are recycled, so both branches must set the listener and the label
            // visibility. If they did not, a row that is not saved could keep the menu or label
            // from a saved row it was used for before.
            if (item.isMatch) {
                binding.root.setOnCreateContextMenuListener(this)
                binding.savedText.visibility = View.VISIBLE
            } else {
                binding.root.setOnCreateContextMenuListener(null)
                binding.savedText.visibility = View.GONE
            }
        }

        override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onShowMenu(menu, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommissionWifiListAdapter2Holder {
        // The holder passes only positions back, so each lambda uses getItem to look up the item
        // in the adapter's current list.
        val onShowMenu: (ContextMenu, Int) -> Unit =
            { menu, position: Int -> setOnCreateContextMenuListener(menu, position, parent) }
        val context = parent.context
        // The lambda uses the adapter's constructor callback, which takes an item, and not the
        // holder's callback, which takes a position.
        val onItemClick: (Int) -> Unit = { itemPosition -> onItemClick(getItem(itemPosition)) }
        val onLongItemClick: (Int) -> Unit =
            { itemPosition -> onLongItemClick(getItem(itemPosition)) }
        val binding = ListRowWifiWizardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CommissionWifiListAdapter2Holder(imagesMap, onShowMenu, context, onItemClick, onLongItemClick, binding)
    }

    override fun onBindViewHolder(holder: CommissionWifiListAdapter2Holder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    private fun setOnCreateContextMenuListener(
        menu: ContextMenu,
        itemPosition: Int,
        parent: ViewGroup
    ) {
        menu.setHeaderTitle(getItem(itemPosition).wifiData.ssid)
        val forgetEdit = parent.context.resources.getStringArray(
            R.array.network_list_context_menu
        )
        // Each entry uses its array index as both item id and order, so the first string has id 0
        // and the second has id 1; a selection handler can tell the entries apart by that index.
        for (i in forgetEdit.indices) {
            menu.add(Menu.NONE, i, i, forgetEdit[i])
        }
    }
}
