/*
 * Binds one device entry into a card row, and subclasses supply the concrete views. A subclass's
 * bind first calls the base bind, which plays the icon flip when the item asks for it. It then
 * passes its views to setStandardData, which sets the row's visibility, texts, pending icon and
 * enabled state from the item.
 */
package com.telmetia.stingray.device.ui.cardlist

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.stingray.R
import com.telmetia.stingray.databinding.ListIconPendingBinding
import com.telmetia.stingray.databinding.ListIconSelectBinding
import com.telmetia.stingray.device.data.AlWebDeviceAdapterItem

abstract class CardListViewHolder(
    itemView: View,
    val onFlipAnimationShown: (Int) -> Unit
): RecyclerView.ViewHolder(itemView) {

    /**
     * Hidden items only get the row set to GONE and return early. Since holders are recycled, the
     * other views keep whatever an earlier binding left in them.
     */
    internal fun setStandardData(
                data: AlWebDeviceAdapterItem,
                itemName: TextView,
                itemDescription: TextView,
                listItemPendingBinding: ListIconPendingBinding,
                listIconSelectBinding: ListIconSelectBinding,
                rowParentLayout: LinearLayout,
                cardView: CardView) {

        rowParentLayout.visibility = if (!data.isVisible) {
            View.GONE
        } else {
            View.VISIBLE
        }

        if (!data.isVisible) {
            return
        }

        val inRange = data.isDeviceInRange

        itemName.text = data.alWebDevice.name
        // Devices out of range show their name and serial in gray instead of black.
        itemName.setTextColor(if (inRange) Color.BLACK else Color.GRAY)

        itemDescription.visibility = View.VISIBLE
        itemDescription.text = data.serialNum
        itemDescription.setTextColor(if (inRange) Color.BLACK else Color.GRAY)

        if (data.isPendingIndicatorVisible) {
            listItemPendingBinding.imageParent.visibility = View.VISIBLE
        } else {
            listItemPendingBinding.imageParent.visibility = View.GONE
        }

        // The icon shows the name's first character, so a name like "Pump" displays "P".
        listIconSelectBinding.iconText.text = data.alWebDevice.name.substring(0, 1)
        listIconSelectBinding.iconProfile.setColorFilter(
            ContextCompat.getColor(
                itemView.context,
                R.color.md_indigo_200
            )
        )

        // During a sync process only the syncing row stays enabled with a white background, and
        // other rows are disabled with black_transparent. Outside a sync process every row is
        // enabled and white.
        if (data.isSyncingProcess) {
            if (data.isSyncing) {
                cardView.isEnabled = true
                rowParentLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        android.R.color.white
                    )
                )
            } else {
                cardView.isEnabled = false
                rowParentLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.black_transparent
                    )
                )
            }
        } else {
            cardView.isEnabled = true
            rowParentLayout.setBackgroundColor(ContextCompat.getColor(itemView.context, android.R.color.white))
        }
    }

    /**
     * When shouldAnimateIconFlip is set, it animates first and then reports the current adapter
     * position to onFlipAnimationShown.
     */
    open fun bind(data: AlWebDeviceAdapterItem) {
        if (data.shouldAnimateIconFlip) {
            animateFlip()
            onFlipAnimationShown(this.bindingAdapterPosition)
        }
    }

    abstract fun animateFlip()
 }
