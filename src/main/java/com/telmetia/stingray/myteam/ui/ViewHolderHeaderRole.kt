/*
 * Binds a role header row in the team list and passes clicks on to the adapter's callbacks as
 * adapter positions.
 */
package com.telmetia.stingray.myteam.ui

import androidx.recyclerview.widget.RecyclerView
import com.telmetia.stingray.databinding.ListRowMyteamHeaderBinding
import com.telmetia.stingray.myteam.data.OperatorAdapterItem
import java.util.Locale

class ViewHolderHeaderRole(val binding: ListRowMyteamHeaderBinding,
                           val onItemClick: (Int) -> Unit,
                           val onItemLongClick: (Int) -> Unit
                          )
    : MyTeamListItemHolder( binding.root) {


    init {
        binding.root.setOnClickListener { view ->
            val position = adapterPosition
            // adapterPosition is NO_POSITION while a row is being removed or is not yet laid out,
            // so clicks in that state are dropped.
            if( position != RecyclerView.NO_POSITION ) onItemClick( position)  }
        binding.root.setOnLongClickListener { view ->
            val position = adapterPosition
            if( position != RecyclerView.NO_POSITION ) onItemLongClick( position)
            // Returning true marks the long click as handled, even when the position check skipped
            // the callback.
            true }
    }

    override fun bind( data: OperatorAdapterItem) {
        // A "SiteAdmin" header shows as "MY TEAM". Any other header is upper-cased in the default
        // locale and gets an S, so "Manager" becomes "MANAGERS".
        binding.roleName.text = if( data.header == "SiteAdmin" )
                                    "MY TEAM"
                                else
                                    data.header
                                        .uppercase( Locale.getDefault() ) + "S"

    }
}
