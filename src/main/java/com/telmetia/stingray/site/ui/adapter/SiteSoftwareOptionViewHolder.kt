package com.telmetia.stingray.site.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.databinding.ListItemNamesBinding

class SiteSoftwareOptionViewHolder(
    val binding: ListItemNamesBinding,
    val containerClickListener: (accessControlLookupModel: LookupModel) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    init {
        // Set once per holder. The model is read from the root tag at click time, so the click
        // follows whatever item was bound last.
        binding.containerDeviceDetails.setOnClickListener {
            containerClickListener(binding.root.tag as LookupModel)
        }
    }

    /**
     * Binds an instance of [LookupModel] to this view holder.
     * @param lookupModel The model to bind to this view holder.
     */
    fun bind(lookupModel: LookupModel) {
        binding.name.text = lookupModel.value
    }
}
