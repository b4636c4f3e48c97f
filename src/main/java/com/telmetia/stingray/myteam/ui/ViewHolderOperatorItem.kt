/*
 * Binds one My Team row for an operator or invite and reports taps and long presses to the
 * callbacks as adapter positions. Each bind fills the name, shows the expiration view only for
 * invites, and tints the row while it is selected for deletion.
 */
package com.telmetia.stingray.myteam.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.orcalib.user.data.Invite
import com.telmetia.stingray.databinding.ListRowMyteamItemBinding
import com.telmetia.stingray.myteam.data.OperatorAdapterItem

/**
 * ViewHolder for Operator/Invite items
 */
class ViewHolderOperatorItem(
    val binding: ListRowMyteamItemBinding,
    private val onItemClick: (position: Int) -> Unit,
    private val onItemLongClick: (position: Int) -> Unit
) : MyTeamListItemHolder(binding.root) {

    init {
        // bindingAdapterPosition is read at click time, so a row that moved since binding reports
        // its current position, or NO_POSITION once removed, and such a tap is ignored.
        binding.root.setOnClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClick(position)
        }
        binding.root.setOnLongClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemLongClick(position)
            // Returning true consumes the long press, so it is not also delivered as a click.
            true
        }
    }

    override fun bind(data: OperatorAdapterItem) {
        val operator = data.operator
        // The email shows only when both name parts are missing; firstName "Ann" with a null
        // lastName gives "Ann " trimmed to "Ann".
        if (operator?.firstName.isNullOrEmpty() && operator?.lastName.isNullOrEmpty()) {
            binding.nameId.text = operator?.email
        } else {
            binding.nameId.text = java.lang.String.format("%s %s", operator?.firstName.orEmpty(), operator?.lastName.orEmpty()).trim()
        }
        binding.expirationId.visibility = if (operator is Invite) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // A color of 0 is fully transparent, which clears the highlight on a recycled row that is
        // no longer selected.
        itemView.setBackgroundColor(
            if (data.isSelectedForDeletion)
                itemView.context.resources.getColor(android.R.color.holo_orange_dark)
            else 0)
    }
}
