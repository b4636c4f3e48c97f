/*
 * Shows lock functions in a list where each item is drawn collapsed or expanded, chosen by its
 * isExpanded flag. getItemViewType maps that flag to one of two view type constants.
 * onCreateViewHolder must test the same constant to pick the matching binding and holder, and
 * every holder is then bound through the shared LockFunctionViewHolder base. Only collapsed
 * holders get a click callback, which looks up the item by position and passes it to
 * onLockFunctionSelected. Expanded rows are created without one.
 */
package com.telmetia.stingray.commission.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.telmetia.stingray.commission.adapters.view_holder.LockFunctionDiffUtil
import com.telmetia.stingray.commission.adapters.view_holder.LockFunctionExpandedViewHolder
import com.telmetia.stingray.commission.adapters.view_holder.LockFunctionViewCollapsedHolder
import com.telmetia.stingray.commission.adapters.view_holder.LockFunctionViewHolder
import com.telmetia.stingray.commission.data.LockFunctionsAdapterItem
import com.telmetia.stingray.databinding.ListItemLockFunctionBinding
import com.telmetia.stingray.databinding.ListItemLockFunctionExpandedBinding

class LockFunctionListAdapter2(
    val onLockFunctionSelected: (LockFunctionsAdapterItem) -> Unit
) : ListAdapter<LockFunctionsAdapterItem, LockFunctionViewHolder>(
    LockFunctionDiffUtil()
) {

    override fun getItemViewType(position: Int): Int {
        return if (getItem(position).isExpanded) {
            800006
        } else {
            800005
        }
    }

    override fun onBindViewHolder(holder: LockFunctionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LockFunctionViewHolder {
        val viewHolder: LockFunctionViewHolder
        // Any view type other than 800005 falls through to the expanded layout.
        if (800005 == viewType) {
            ListItemLockFunctionBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ).run {
                viewHolder = LockFunctionViewCollapsedHolder(
                    this,
                    { position -> onLockFunctionSelected(getItem(position)) }
                )
            }
        } else {
            ListItemLockFunctionExpandedBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ).run {
                viewHolder = LockFunctionExpandedViewHolder(this)
            }

        }
        return viewHolder
    }
}
