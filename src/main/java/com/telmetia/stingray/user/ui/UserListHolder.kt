package com.telmetia.stingray.user.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.telmetia.stingray.R
import com.telmetia.stingray.databinding.ListIconPendingBinding
import com.telmetia.stingray.databinding.ListIconSelectBinding
import com.telmetia.stingray.user.data.UserAdapterItem

/**
 * Base ViewHolder for user rows: bind plays a one-time icon flip when the item asks for it and
 * reports the row's position through onFlipAnimationShown. setStandardData fills the views shared
 * by subclasses, namely row visibility, name, pending badge, initial and selection background.
 */
abstract class UserListHolder(itemView: View, val onFlipAnimationShown: (Int) -> Unit) : RecyclerView.ViewHolder(itemView) {

    abstract fun animateFlip()

    open fun bind(data: UserAdapterItem) {
        if (data.shouldAnimateIconFlip) {
            animateFlip()
            // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) if the holder is no longer
            // bound to this adapter.
            onFlipAnimationShown.invoke(bindingAdapterPosition)
        }
    }

    internal fun setStandardData(data: UserAdapterItem, itemName: TextView,
                                 listItemPendingBinding: ListIconPendingBinding,
                                 listIconSelectBinding: ListIconSelectBinding,
                                 rowParentLayout: LinearLayout,
                                 cardView: CardView) {
        rowParentLayout.visibility = if (data.isVisible) View.VISIBLE else View.GONE

        itemName.text = data.user.name
        listItemPendingBinding.imageParent.apply {
            if (data.isPendingIndicatorVisible) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // leading image
        listIconSelectBinding.iconText.text = data.user.name.substring(0, 1)
        listIconSelectBinding.iconProfile.apply {
            setColorFilter(ContextCompat.getColor(itemView.context, R.color.md_indigo_200))
        }
        //set the background if marked for delete
        cardView.setBackgroundColor(if (data.isSelectedForDeletion)
            ContextCompat.getColor(cardView.context, R.color.list_bg_highlight)
            else ContextCompat.getColor(cardView.context, android.R.color.white))
    }
}
