/*
 * Shows the team list as a mix of role header rows and operator rows, choosing each row's type
 * from its header text and letting ListAdapter apply updates through MyTeamListAdapterDiffUtil.
 * The view holders report clicks as adapter positions. The adapter turns each position back into
 * the current item before calling the click or long-click callback it was built with.
 */
package com.telmetia.stingray.myteam.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.telmetia.stingray.databinding.ListRowMyteamHeaderBinding
import com.telmetia.stingray.databinding.ListRowMyteamItemBinding
import com.telmetia.stingray.myteam.data.OperatorAdapterItem

class MyTeamListItemAdapter2 (val onItemClick: (OperatorAdapterItem) -> Unit,
                             val onItemLongClick: (OperatorAdapterItem) -> Unit)

    : ListAdapter<OperatorAdapterItem, MyTeamListItemHolder>(MyTeamListAdapterDiffUtil()) {


    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // An empty header means an operator row, and any other text means a header row; for
        // example, "Manager" gives ITEM_HEADER.
        return if (item.header.isEmpty()) ITEM_OPERATOR else ITEM_HEADER
    }


    override fun onBindViewHolder(holder: MyTeamListItemHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyTeamListItemHolder {
        return if (viewType == ITEM_HEADER) {
            // getItem runs at click time rather than bind time, so a click made after a list
            // update reaches the item now at that position.
            ViewHolderHeaderRole(ListRowMyteamHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    { position->onItemClick( getItem( position ))},
                    { position->onItemLongClick( getItem( position ))}
            )
        } else
            ViewHolderOperatorItem(ListRowMyteamItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    { position->onItemClick( getItem( position ))},
                    { position->onItemLongClick( getItem( position ))}
            )
    }


    companion object {

        /**
         * These values are compared only with each other, between getItemViewType and
         * onCreateViewHolder.
         */
        private const val ITEM_HEADER = 216341
        private const val ITEM_OPERATOR = 313443

    }
}
