package com.telmetia.stingray.site.ui.siteList

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.stingray.R
import com.telmetia.stingray.databinding.ListIconSelectBinding
import com.telmetia.stingray.site.data.AccountAdapterItem

abstract class SiteListViewHolder(itemView: View, val onFlipAnimationShown: (Int) -> Unit) : RecyclerView.ViewHolder(itemView) {

    abstract fun animateFlip()

    open fun bind(data: AccountAdapterItem) {
        if (data.shouldAnimateIconFlip) {
            animateFlip()

            // Reports the position after starting the animation. Flipping repeats on every bind
            // while shouldAnimateIconFlip stays true.
            onFlipAnimationShown.invoke(
                bindingAdapterPosition
            )
        }
    }

    /**
     * Performs the actions common to all view holders.
     * @param data The data used to initialize the item.
     * @param itemName The text item.
     * @param listIconSelectBinding The icon item.
     */
    internal fun setStandardData(
        data: AccountAdapterItem,
        itemName: TextView,
        listIconSelectBinding: ListIconSelectBinding
    ) {
        val account = data.account
        itemName.text = account.name

        // If currently connected account, mark with color
        if (account.isActiveAccount) {
            // The color is set in both branches because a recycled view keeps the color from its
            // previous item.
            itemName.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.apptheme_color
                )
            )
        } else {
            itemName.setTextColor(Color.BLACK)
        }

        // Uses the first character of the name as the icon letter. The name must be non-empty,
        // because substring(0, 1) throws on an empty string.
        listIconSelectBinding.iconText.text = account.name.substring(0, 1)
        listIconSelectBinding.iconProfile.setColorFilter(
            ContextCompat.getColor(
                itemView.context,
                R.color.md_indigo_200
            )
        )
    }
}
