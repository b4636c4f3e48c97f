/*
 * Collapsed site row: binding fills in the name and select icon through the base class and hides
 * the description, pending indicator and options bar. A tap goes to onCellClick, and a long press
 * or an icon tap goes to onSiteIconClick, each with the row's adapter position.
 */
package com.telmetia.stingray.site.ui.siteList

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.stingray.common.ui.FlipAnimator2
import com.telmetia.stingray.databinding.ListRowSiteBinding
import com.telmetia.stingray.site.data.AccountAdapterItem

/**
 * A site row with its options hidden. Tapping it expands the row, a long press or an icon tap
 * selects it for deletion.
 */
class ViewHolderCollapsed(
    val binding: ListRowSiteBinding,
    onCellClick: (Int) -> Unit,
    onSiteIconClick: (Int) -> Unit,
    onFlipAnimationShown: (Int) -> Unit
) : SiteListViewHolder(binding.root, onFlipAnimationShown) {

    init {
        binding.root.setOnClickListener {
            // While the row is being removed or rebound the position is NO_POSITION; such taps are
            // dropped rather than passed on.
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onCellClick(position)
        }
        binding.root.setOnLongClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onSiteIconClick(position)
            // Returning true consumes the long press, so the row's click listener does not also
            // run.
            true
        }
        binding.iconSelectLayout.root.setOnClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onSiteIconClick(position)
        }
    }

    override fun animateFlip() {
        FlipAnimator2.flipToFront(binding.iconSelectLayout.iconFront, binding.iconSelectLayout.iconBack)
    }

    override fun bind(data: AccountAdapterItem) {
        super.bind(data)
        setStandardData(data, binding.itemName, binding.iconSelectLayout)
        binding.itemDescription.visibility = View.GONE
        binding.iconPendingLayout.imageParent.visibility = View.GONE
        binding.optionLayout.optionsView.visibility = View.GONE
    }
}
