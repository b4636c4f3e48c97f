/*
 * Shows Account sites as RecyclerView rows, filters them by name and lets one row at a time open
 * an options panel with make-active and more actions. Rows are drawn from sites, which filter
 * rebuilds from the unfiltered copy in sitesOriginalList. A row click waits briefly, records
 * positions in expandedCellPos and prevClickPos and redraws every row, so onBindViewHolder decides
 * which panel opens or closes. Row, icon and option clicks go to a SiteItemClickListener set
 * through setListener.
 */
package com.telmetia.stingray.site.ui

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.ListSelectAdapter
import com.telmetia.stingray.databinding.ListRowSiteBinding

/**
 *
 *RecyclerView adapter to display list of sites.
 *
 */

@Suppress("DEPRECATION")
class SiteListItemAdapter(var mContext: Context,
                          var sites: MutableList<Account>) : ListSelectAdapter<SiteListItemAdapter.ViewHolder>(), View.OnClickListener {

    /**
     * Stays null unless setListener receives a SiteItemClickListener.
     */
    var siteItemClickListener: SiteItemClickListener? = null

    /**
     * Adapter position of the row whose options panel should be open, or -1 when none is.
     */
    var expandedCellPos = -1
    /**
     * Value expandedCellPos had before the latest click; when the two match, the same row was
     * clicked twice and its panel closes.
     */
    var prevClickPos = -1
    /**
     * Unfiltered copy, so filter can rebuild sites after clearing it.
     */
    var sitesOriginalList: List<Account> = ArrayList(sites)
        private set

    /**
     * Filter sites list according to the search string
     */
    fun filter(searchString: String?){
        // A null search leaves the rows as they are, while an empty one restores every site.
        if (searchString == null) {
            return
        }
        // sites is cleared and refilled in place; after updateList it is the very list object the
        // caller passed in.
        sites.clear()
        if (searchString.isEmpty()) {
            sites.addAll(sitesOriginalList)
        } else {
            sitesOriginalList.forEach {
                // Matching is case-insensitive on any part of the name, so "ST" keeps both "Coast"
                // and "Station".
                if (it.name.lowercase().contains(searchString.lowercase())) {
                    sites.add(it)
                }
            }
        }
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        return if (sites != null) {
            sites.size
        } else {
            0
        }
    }

    override fun onClick(view: View) {
        // Delay handling so the click feedback is visible before acting
        Handler().postDelayed({
            // The holder comes from the tag set in onCreateViewHolder, and its position is read
            // only when the delayed task runs.
            collapseOtherViews(view.tag as ViewHolder)
            siteItemClickListener?.onItemClicked((view.tag as ViewHolder).adapterPosition)
        }, CELL_CLICK_DELAY)
    }

    /**
     * Marks the clicked cell as the expanded one and redraws; onBindViewHolder collapses every
     * other cell, and collapses this one when it is clicked twice in a row.
     */
    private fun collapseOtherViews(holder: ViewHolder) {
        prevClickPos = expandedCellPos
        expandedCellPos = holder.adapterPosition
        notifyDataSetChanged()
    }

    override fun onLongClick(v: View): Boolean {
        val holder = v.tag as ViewHolder

        // Getting the index of the clicked list item
        val position = holder.adapterPosition

        // The long click counts as handled only when a listener exists and returns true.
        return siteItemClickListener?.onItemLongClicked(position) == true

    }

    override fun setListener(listener: Any) {
        // Listeners of any other type are ignored, leaving the current one in place.
        if (listener is SiteItemClickListener) {
            siteItemClickListener = listener
        }
    }

    fun updateList(updatedSites: MutableList<Account>?) {
        if (updatedSites != null) {
            // sites keeps the caller's list while sitesOriginalList gets its own copy, so
            // filtering can always restore every entry.
            this.sites = updatedSites
            this.sitesOriginalList = ArrayList(updatedSites)
            this.notifyDataSetChanged()
        }
    }


    inner class ViewHolder(binding: ListRowSiteBinding) : ListViewHolder(binding) {
        val optionsViewLayout = binding.optionLayout.optionsView
        val makeActive: TextView = binding.optionLayout.makeActive
        val more: TextView = binding.optionLayout.more
        val rowParent: LinearLayout = binding.rowParentLayout

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if (position < 0) {
            return
        }

        val site = sites[position]

        // Recycled holders may carry another row's state, so enabled flags and backgrounds are
        // reset on every bind.
        holder.rowView.isEnabled = true
        holder.rowParent.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white))
        holder.more.isEnabled = true
        holder.makeActive.isEnabled = true
        holder.itemName.text = site.name
        val color = if (site.isActiveAccount) ContextCompat.getColor(mContext, R.color.apptheme_color) else Color.BLACK
        holder.itemName.setTextColor(color)
        // The site is stored on the row under two keys so the option listeners read the account
        // bound at click time.
        holder.itemView.setTag(R.id.makeActive, site)
        holder.itemView.setTag(R.id.more, site)
        holder.iconText.visibility = View.VISIBLE
        holder.iconText.text = site.name.substring(0, 1)
        val bgColor = if (isSelected(position)) {
            ContextCompat.getColor(mContext, R.color.list_bg_highlight)
        } else {
            ContextCompat.getColor(mContext, android.R.color.white)
        }
        holder.itemView.setBackgroundColor(bgColor)
        applyIconAnimation(mContext, holder, position)
        holder.iconContainer.setOnClickListener {
            siteItemClickListener!!.onIconClicked(holder.adapterPosition)

        }
        holder.makeActive.setOnClickListener{
            val account = holder.itemView.getTag(R.id.makeActive)
            if (siteItemClickListener != null){
                siteItemClickListener?.onMakeActiveClicked(account as Account)
            }
        }
        holder.more.setOnClickListener{
            val account = holder.itemView.getTag(R.id.more)
            if (siteItemClickListener != null){
                siteItemClickListener?.onMoreClicked(account as Account)
            }
        }

        // With a single row, once a click has set expandedCellPos, the panel toggles on
        // isCellExpanded instead of the position checks below.
        if (sites.size == 1) {
            if (expandedCellPos != -1) {
                if (!isCellExpanded) {
                    expand(holder.optionsViewLayout)
                } else {
                    collapse(holder.optionsViewLayout)
                }
            }
        } else {
            if (holder.adapterPosition == expandedCellPos) {
                // Example: clicking row 3 gives prev -1, expanded 3, so row 3 expands; clicking it
                // again gives prev 3, expanded 3, so it collapses and both reset to -1.
                if (prevClickPos == expandedCellPos) {
                    collapse(holder.optionsViewLayout)
                    prevClickPos = -1
                    expandedCellPos = -1
                } else {
                    expand(holder.optionsViewLayout)
                }
            } else {
                collapse(holder.optionsViewLayout)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ListRowSiteBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val viewHolder: ViewHolder = ViewHolder(binding)
        // The adapter handles every row's click and long click, finding the row through the holder
        // stored as the view tag.
        viewHolder.itemView.setOnClickListener(this)
        viewHolder.itemView.tag = viewHolder
        viewHolder.itemView.setOnLongClickListener(this)
        return viewHolder
    }

    interface SiteItemClickListener : onListItemClickListener {
        fun onMakeActiveClicked(account: Account)
        fun onMoreClicked(account: Account)
    }

    companion object {
        /**
         * Milliseconds onClick waits before collapsing rows and notifying the listener.
         */
        private const val CELL_CLICK_DELAY = 200L
    }
}
