/*
 * Tells the list differ how to match and compare OperatorAdapterItem rows. Two rows are the same
 * row when their operator ids match, and unchanged only when selection, name, email and header all
 * match.
 */
package com.telmetia.stingray.myteam.ui

import androidx.recyclerview.widget.DiffUtil
import com.telmetia.stingray.myteam.data.OperatorAdapterItem

class MyTeamListAdapterDiffUtil : DiffUtil.ItemCallback<OperatorAdapterItem>() {

    override fun areContentsTheSame(
            oldItem: OperatorAdapterItem,
            newItem: OperatorAdapterItem
    ): Boolean {
        return oldItem.isSelectedForDeletion == newItem.isSelectedForDeletion &&
                oldItem.operator?.firstName == newItem.operator?.firstName &&
                oldItem.operator?.lastName == newItem.operator?.lastName &&
                oldItem.operator?.email == newItem.operator?.email &&
                oldItem.header == newItem.header
    }

    override fun areItemsTheSame(
            oldItem: OperatorAdapterItem,
            newItem: OperatorAdapterItem
    ): Boolean {
        // A row with no operator yields a null id, so two such rows count as the same row and only
        // their header text is compared.
        return oldItem.operator?.id == newItem.operator?.id
    }
}
