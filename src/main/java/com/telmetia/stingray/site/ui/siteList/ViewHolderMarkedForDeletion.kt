/*
 * Site row selected for deletion: it has no plain tap listener, so only a long press or a tap on
 * the select icon reaches onSiteIconClick. Binding hides the description, pending indicator and
 * options, and paints the card with the highlight colour.
 */
package com.telmetia.stingray.site.ui.siteList

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.FlipAnimator2
import com.telmetia.stingray.databinding.ListRowDevicesBinding
import com.telmetia.stingray.site.data.AccountAdapterItem

/**
 * A site row selected for deletion: only the icon tap or a long press (to deselect) respond.
 */
class ViewHolderMarkedForDeletion(
    val binding: ListRowDevicesBinding,
    onSiteIconClick: (Int) -> Unit,
    onFlipAnimationShown: (Int) -> Unit
) : SiteListViewHolder(binding.root, onFlipAnimationShown) {

    init {
        binding.root.setOnLongClickListener {
            val position = bindingAdapterPosition
            // NO_POSITION taps, during removal or rebinding, are dropped.
            if (position != RecyclerView.NO_POSITION) onSiteIconClick(position)
            // Returning true marks the long press as handled.
            true
        }
        binding.iconSelectLayout.root.setOnClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onSiteIconClick(position)
        }
    }

    override fun animateFlip() {
        // The icons are passed back first, the reverse of the other two site holders.
        FlipAnimator2.flipToFront(binding.iconSelectLayout.iconBack, binding.iconSelectLayout.iconFront)
    }

    override fun bind(data: AccountAdapterItem) {
        super.bind(data)
        setStandardData(data, binding.itemName, binding.iconSelectLayout)
        binding.itemDescription.visibility = View.GONE
        binding.listIconPendingLayout.imageParent.visibility = View.GONE
        binding.listOptionsLayout.optionsView.visibility = View.GONE
        // Neither of the other site holders sets this colour.
        binding.cardView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.list_bg_highlight))
    }
}
