package com.telmetia.stingray.site.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.telmetia.orcalib.lookup.data.LookupModel

class SiteDiffUtil : DiffUtil.ItemCallback<LookupModel>() {
    /**
     * Options are matched by their lookup key.
     */
    override fun areItemsTheSame(oldItem: LookupModel, newItem: LookupModel) = oldItem.key == newItem.key

    /**
     * Only the value is shown in a row.
     */
    override fun areContentsTheSame(oldItem: LookupModel, newItem: LookupModel) = oldItem.value == newItem.value
}
