/*
 * Base for both lock function holders, so the adapter can create either layout and still bind
 * every item through one bind call.
 */
package com.telmetia.stingray.commission.adapters.view_holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.telmetia.stingray.commission.data.LockFunctionsAdapterItem

abstract class LockFunctionViewHolder(binding: View) : RecyclerView.ViewHolder(binding) {
    abstract fun bind(item: LockFunctionsAdapterItem)
}
