/*
 * Common base for the team list's row holders, so the adapter can bind header and operator rows
 * through one bind call.
 */
package com.telmetia.stingray.myteam.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.stingray.myteam.data.OperatorAdapterItem

abstract class MyTeamListItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(data: OperatorAdapterItem)
}
