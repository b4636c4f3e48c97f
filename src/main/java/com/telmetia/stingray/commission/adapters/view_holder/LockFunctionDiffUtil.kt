/*
 * Tells ListAdapter which lock function items are the same entry and whether a rebind is needed.
 */
package com.telmetia.stingray.commission.adapters.view_holder

import androidx.recyclerview.widget.DiffUtil

import com.telmetia.stingray.commission.data.LockFunctionsAdapterItem

class LockFunctionDiffUtil : DiffUtil.ItemCallback<LockFunctionsAdapterItem>() {

    override fun areItemsTheSame(
        oldItem: LockFunctionsAdapterItem,
        newItem: LockFunctionsAdapterItem
    ): Boolean {
        // Items match by lookupModel.Value, so expanding or collapsing a function keeps the same
        // item identity.
        return oldItem.lookupModel.Value == newItem.lookupModel.Value
    }

    override fun areContentsTheSame(
        oldItem: LockFunctionsAdapterItem,
        newItem: LockFunctionsAdapterItem
    ): Boolean {
        // An entry that only flips isExpanded counts as changed here, and because its view type
        // changes too, the row is rebuilt with the other layout.
        return oldItem.isExpanded == newItem.isExpanded
                && oldItem.idDrawable == newItem.idDrawable
                && oldItem.description == newItem.description
    }
}
