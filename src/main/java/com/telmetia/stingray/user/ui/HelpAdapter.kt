/*
 * Shows help actions as rows with an icon, title and subtitle, and reports the tapped row's action
 * to the caller. Each holder installs one tap listener when it is created and passes back the
 * row's position, which the adapter turns into the current item.
 */
package com.telmetia.stingray.user.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.stingray.databinding.HelpRowBinding
import com.telmetia.stingray.user.domain.HelpViewAction

class HelpAdapter(private val onItemClick: (HelpViewAction) -> Unit) :
    ListAdapter<HelpViewAction, HelpAdapter.HelpViewHolder>(HelpAdapterDiffUtil()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        val binding = HelpRowBinding.inflate(inflater, parent, false)

        return HelpViewHolder({ pos -> onItemClick(getItem(pos)) }, binding)
    }

    override fun onBindViewHolder(holder: HelpViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class HelpViewHolder(
        private val onItemClick: (Int) -> Unit,
        private val binding: HelpRowBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            // The listener is set once because it reads the position at tap time. NO_POSITION
            // means the row is detached from adapter data, for example during removal, so the tap
            // is ignored.
            binding.root.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onItemClick(position)
            }
        }

        /**
         * icon, title and subtitle are resource ids. The strings are resolved through the row's
         * context, so they follow the current configuration's resources.
         */
        fun bind(data: HelpViewAction) {
            binding.helpRowIcon.setImageResource(data.icon)
            binding.helpRowTextMain.text = itemView.context.getString(data.title)
            binding.helpRowTextSub.text = itemView.context.getString(data.subtitle)
        }
    }
}
