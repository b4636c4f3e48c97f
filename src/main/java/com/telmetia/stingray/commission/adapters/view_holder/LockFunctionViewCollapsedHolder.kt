/*
 * Draws a collapsed lock function row with its title, icon and a tag holding the lookup key, and
 * reports clicks on the whole row as an adapter position.
 */
package com.telmetia.stingray.commission.adapters.view_holder

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.telmetia.stingray.R
import com.telmetia.stingray.commission.data.LockFunctionsAdapterItem
import com.telmetia.stingray.databinding.ListItemLockFunctionBinding

class LockFunctionViewCollapsedHolder(
    private val binding: ListItemLockFunctionBinding,
    private val onLockFunctionSelected: (Int) -> Unit
) : LockFunctionViewHolder(binding.root) {

    init {
        binding.root
            .setOnClickListener {
                val position = adapterPosition
                // A click that arrives while the row is being removed or not yet laid out gives
                // NO_POSITION and is ignored, so the adapter is never asked for item -1.
                if (position != RecyclerView.NO_POSITION) {
                    onLockFunctionSelected(position)
                }
            }
    }

    override fun bind(item: LockFunctionsAdapterItem) {
        binding.textTitleLockFunction.setText(item.lookupModel.Value)
        binding.imgLockType.setImageDrawable(ContextCompat.getDrawable(itemView.context, item.idDrawable))
        binding.containerTitle.setTag(
            R.id.container_title,
            item.lookupModel.Key
        )
    }
}
