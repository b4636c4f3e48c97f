/*
 * Expanded site row: like the collapsed row, but its options bar is shown and two more buttons,
 * More and Make active, are wired to their own callbacks. Every listener reads the adapter
 * position when it fires, not when it is bound, so a row that has moved reports where it is now.
 */
package com.telmetia.stingray.site.ui.siteList

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.stingray.common.ui.FlipAnimator2
import com.telmetia.stingray.databinding.ListRowSiteExpandedBinding
import com.telmetia.stingray.site.data.AccountAdapterItem

/**
 * A site row with its options ("Make active", "More") shown. Tapping the row collapses it.
 */
class ViewHolderExpanded(
    val binding: ListRowSiteExpandedBinding,
    onMoreClicked: (Int) -> Unit,
    onMakeActiveClicked: (Int) -> Unit,
    onCellClick: (Int) -> Unit,
    onSiteIconClick: (Int) -> Unit,
    onFlipAnimationShown: (Int) -> Unit
) : SiteListViewHolder(binding.root, onFlipAnimationShown) {

    init {
        binding.root.setOnClickListener {
            val position = bindingAdapterPosition
            // Taps during removal or rebinding (NO_POSITION) are dropped.
            if (position != RecyclerView.NO_POSITION) onCellClick(position)
        }
        binding.root.setOnLongClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onSiteIconClick(position)
            // Consuming the long press keeps onCellClick from firing too.
            true
        }
        binding.iconSelectLayout.root.setOnClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onSiteIconClick(position)
        }
        binding.optionLayout.more.setOnClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onMoreClicked(position)
        }
        binding.optionLayout.makeActive.setOnClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onMakeActiveClicked(position)
        }
    }

    override fun animateFlip() {
        // Same argument order as ViewHolderCollapsed; ViewHolderMarkedForDeletion passes the two
        // icons the other way round.
        FlipAnimator2.flipToFront(binding.iconSelectLayout.iconFront, binding.iconSelectLayout.iconBack)
    }

    override fun bind(data: AccountAdapterItem) {
        super.bind(data)
        setStandardData(data, binding.itemName, binding.iconSelectLayout)
        binding.itemDescription.visibility = View.GONE
        binding.iconPendingLayout.imageParent.visibility = View.GONE
        // Of the three site row holders, only this one shows the options bar.
        binding.optionLayout.optionsView.visibility = View.VISIBLE
        // The active site cannot be made active again.
        binding.optionLayout.makeActive.isEnabled = !data.account.isActiveAccount
    }
}
