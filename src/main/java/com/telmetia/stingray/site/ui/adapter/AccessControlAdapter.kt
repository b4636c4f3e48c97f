/*
 * Shows LookupModel entries as rows that display their value, with list updates diffed by
 * SiteDiffUtil. Each row keeps its bound model in the root view's tag, and the holder's click
 * handler passes that model to containerClickListener.
 */
package com.telmetia.stingray.site.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.databinding.ListItemNamesBinding

/**
 * Adapter for the list of user's Access Control [LookupModel]s.
 * @param containerClickListener A callback to process click events on list items.
 */
class AccessControlAdapter(
    val containerClickListener: (accessControlLookupModel: LookupModel) -> Unit
) :
    ListAdapter<LookupModel, SiteSoftwareOptionViewHolder>(SiteDiffUtil()) {

    override fun onBindViewHolder(holder: SiteSoftwareOptionViewHolder, position: Int) {
        // The tag is refreshed on every bind so that a recycled row reports its current item when
        // tapped.
        holder.itemView.tag = getItem(position)
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SiteSoftwareOptionViewHolder {
        val binding = ListItemNamesBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        // Every holder shares the one listener given to this adapter.
        return SiteSoftwareOptionViewHolder(binding, containerClickListener)
    }
}
