/*
 * Base holder for both row layouts: subclasses supply the views and call setStandardData to fill
 * in the shared name and icon.
 */
package com.telmetia.stingray.common.ui.commissioncomponentslist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.stingray.R
import com.telmetia.stingray.common.data.CommissionComponentsAdapterItem

abstract class CommissionComponentsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(data: CommissionComponentsAdapterItem)

    /**
     * Keys of imagesMap must be string resource ids and values drawable ids, because getString
     * throws on an invalid key. Matching is exact and case-sensitive, and if several keys match,
     * the map's iteration order decides.
     */
    internal fun setStandardData(data: CommissionComponentsAdapterItem, itemName: TextView, iconImage: ImageView, imagesMap: Map<Int,Int>){
        itemName.text = data.name
        var context = itemView.context

        // Find the icon whose string resource text matches the item name
        val resImage = imagesMap
            .entries
            .firstOrNull { context.getString(it.key) == data.name }
            ?.value

        // A null resImage, from no match or an empty map, falls back to the app logo drawable.
        iconImage.setImageDrawable(ContextCompat.getDrawable(context, resImage ?: R.drawable.ic_telmetia_logo))
    }
}
