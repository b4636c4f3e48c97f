package com.telmetia.stingray.commission.adapters.view_holder

import androidx.core.content.ContextCompat

import com.telmetia.stingray.R
import com.telmetia.stingray.commission.data.LockFunctionsAdapterItem
import com.telmetia.stingray.databinding.ListItemLockFunctionExpandedBinding

class LockFunctionExpandedViewHolder(
    private val binding: ListItemLockFunctionExpandedBinding
) : LockFunctionViewHolder(binding.root) {

    override fun bind(item: LockFunctionsAdapterItem) {
        // lookupModel.Value goes to setText and description to getString, so both are string
        // resource ids. idDrawable is a drawable id.
        binding.textTitleLockFunction.setText(item.lookupModel.Value)
        binding.textDescription.text = itemView.context.getString(item.description)
        binding.imgLockType.setImageDrawable(ContextCompat.getDrawable(itemView.context, item.idDrawable))
        // The tag keyed by R.id.container_title is reset on every bind, so a recycled view never
        // keeps the previous item's key.
        binding.containerTitle.setTag(
            R.id.container_title,
            item.lookupModel.Key
        )
    }
}
