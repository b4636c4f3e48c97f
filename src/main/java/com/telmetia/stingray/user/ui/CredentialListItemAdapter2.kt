/*
 * Shows a user's credentials in a RecyclerView and turns row taps and long presses into callbacks
 * that receive the credential item. The adapter gives each holder lambdas that take a position.
 * The holder resolves that position when the event happens, so the adapter looks up the item that
 * is current at that moment. Rows with a free trial license get an indicator, grey value text and
 * no tap handler. Long press works on every row.
 */
package com.telmetia.stingray.user.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.stingray.R
import com.telmetia.stingray.databinding.ListRowUsercredentialBinding
import com.telmetia.stingray.user.domain.CredentialAdapterItem

/**
 * onItemClick receives the item and its adapter position, while onItemLongClick receives only the
 * item. When a new list is submitted, ListAdapter diffs it with CredentialListAdapterDiffUtil.
 */
class CredentialListItemAdapter2(private val onItemClick: (CredentialAdapterItem, Int) -> Unit, private val onItemLongClick: (CredentialAdapterItem) -> Unit) :
    ListAdapter<CredentialAdapterItem, CredentialListItemAdapter2.CredentialItemListHolder>(CredentialListAdapterDiffUtil()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CredentialItemListHolder {
        val inflater = LayoutInflater.from(parent.context)

        val binding = ListRowUsercredentialBinding.inflate(inflater, parent, false)

        // The holder only knows positions, so these lambdas call getItem when the event fires and
        // pass on the item now at that position, not the one bound when the holder was created.
        return CredentialItemListHolder({ pos -> onItemClick(getItem(pos), pos) },
            { pos -> onItemLongClick(getItem(pos)) }, binding)
    }

    override fun onBindViewHolder(holder: CredentialItemListHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class CredentialItemListHolder(
        private val onItemClick: (Int) -> Unit,
        private val onItemLongClick: (Int) -> Unit,
        private val binding: ListRowUsercredentialBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            // This is registered once per holder because it does not depend on the bound item.
            // NO_POSITION occurs while a row is being removed or the adapter is mid-update, and
            // the press is then dropped.
            binding.root.setOnLongClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onItemLongClick(position)
                // Returning true consumes the long press, so the platform does not also treat it
                // as a regular click.
                true
            }
        }

        fun bind(credentialItem: CredentialAdapterItem) {
            binding.userCredentialName.text = credentialItem.credential.credentialName
            binding.userCredentialValue.text = credentialItem.credentialFunctionValue
            // If credential is free trial
            val licenseActiveInformation = credentialItem.credential.licenseActiveInformation
            // The license name is matched case-insensitively, so "free trial" also counts. A null
            // licenseActiveInformation falls through to the regular branch.
            if (licenseActiveInformation != null && licenseActiveInformation.licenseName.equals("Free Trial", ignoreCase = true)) {
                binding.credentialIndicator.visibility = View.VISIBLE
                binding.userCredentialValue.setTextColor(ContextCompat.getColor(itemView.context, R.color.baseLabelColor))
                // Holders are recycled, so a listener installed while this holder showed a regular
                // row must be cleared here, or a free trial row would still report taps.
                binding.root.setOnClickListener(null)
            } else { // Set credential item to regular color scheme
                binding.credentialIndicator.visibility = View.INVISIBLE
                binding.userCredentialValue.setTextColor(Color.BLACK)
                // Each branch sets the indicator, text color and listener together, so a recycled
                // row never keeps state from its previous item.
                binding.root.setOnClickListener {
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) onItemClick(position)
                }
            }
            // Set visibility of the credential update arrow.
            binding.imageUpdate.visibility = if(credentialItem.credential.pendingIndicator) View.VISIBLE else View.INVISIBLE
            // The background is set on every bind for the same recycling reason: a row that is no
            // longer selected for deletion must go back to white.
            itemView.setBackgroundColor(if(credentialItem.isSelectedForDeletion) ContextCompat.getColor(itemView.context, R.color.list_bg_highlight) else ContextCompat.getColor(itemView.context, android.R.color.white))
        }
    }
}
