/*
 * Expanded row holder: besides the name and icon from setStandardData, it shows a question with
 * two answer buttons. The texts and listeners are set once in init because they do not depend on
 * the bound item, so bind only updates the name and icon. A recycled holder therefore keeps the
 * same question and button labels for every item.
 */
package com.telmetia.stingray.common.ui.commissioncomponentslist

import android.widget.ImageView
import android.widget.TextView
import com.telmetia.stingray.R
import com.telmetia.stingray.common.data.CommissionComponentsAdapterItem
import com.telmetia.stingray.databinding.ComponentRowExpandedBinding

class ViewHolderExpanded(
    val binding: ComponentRowExpandedBinding,
    val imagesMap: Map<Int, Int>,
    onItemClick: (Int) -> Unit,
    onLeftButtonClick: () -> Unit,
    onRightButtonClick: () -> Unit
): CommissionComponentsHolder(binding.root) {

    init {
        binding.listExpand.question.text = itemView.context.resources.getString(R.string.ui_CTE_aux_auto_opener_question)
        binding.listExpand.leftButton.text = itemView.context.resources.getString(R.string.ui_CTE_aux_everyone)
        binding.listExpand.rightButton.text = itemView.context.resources.getString(R.string.ui_CTE_aux_ada)

        // Tapping the row reports the current position, as the collapsed holder does, so the
        // adapter's callback can act on the item.
        binding.root.setOnClickListener { onItemClick(adapterPosition) }

        // The button callbacks carry no position, so they report the press without saying which
        // row it came from.
        binding.listExpand.leftButton.setOnClickListener {
            onLeftButtonClick()
        }
        binding.listExpand.rightButton.setOnClickListener {
            onRightButtonClick()
        }
    }

    override fun bind(data: CommissionComponentsAdapterItem) {
        val iconImage: ImageView = binding.iconImage
        val itemName: TextView = binding.itemName
        setStandardData(data, itemName, iconImage, imagesMap)
    }


}
