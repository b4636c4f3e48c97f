/*
 * Shows a list of commission component items, drawing each as a collapsed row or, when the item's
 * isExpanded flag is set, as an expanded row with two extra buttons. getItemViewType picks the row
 * type from the item, onCreateViewHolder inflates the matching binding and wires the click
 * callbacks, and onBindViewHolder hands the item to the holder's bind. A tap on a row is turned
 * back into the item at the holder's current position before it reaches onItemClick.
 */
package com.telmetia.stingray.common.ui.commissioncomponentslist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.stingray.common.data.CommissionComponentsAdapterItem
import com.telmetia.stingray.databinding.ComponentRowBinding
import com.telmetia.stingray.databinding.ComponentRowExpandedBinding

class CommissionComponentsAdapter2(
    val imagesMap: Map<Int, Int>,
    val onItemClick: (CommissionComponentsAdapterItem) -> Unit,
    val onLeftButtonClick: () -> Unit,
    val onRightButtonClick: () -> Unit
)
    : ListAdapter<CommissionComponentsAdapterItem, CommissionComponentsHolder>(
    CommissionComponentsAdapterDiffUtil()
) {

    /**
     * The view type follows isExpanded, so a row whose flag changes in a newly submitted list gets
     * a holder of the other type rather than being rebound.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        if (item.isExpanded) {
            return TYPE_DETAIL
        } else {
            return TYPE_LIST
        }
    }

    override fun onBindViewHolder(holder: CommissionComponentsHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommissionComponentsHolder {
        return if(viewType == TYPE_LIST){
            val binding = ComponentRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The holder's position is NO_POSITION (-1) while it is being removed, and getItem(-1)
            // would throw, so such taps are dropped.
            ViewHolderCollapsed(binding, imagesMap, { pos -> if (pos != RecyclerView.NO_POSITION) onItemClick(getItem(pos))})
        } else{
            val binding = ComponentRowExpandedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The left and right callbacks get no item or position, so the receiver cannot tell
            // which row's button was pressed.
            ViewHolderExpanded(binding, imagesMap, { pos -> if (pos != RecyclerView.NO_POSITION) onItemClick(getItem(pos))}, { onLeftButtonClick() }, { onRightButtonClick() })
        }
    }

    companion object {
        /**
         * These only need to be two distinct values, since they are compared only inside this
         * adapter.
         */
        private const val TYPE_LIST = 871523
        private const val TYPE_DETAIL = 712341
    }
}
