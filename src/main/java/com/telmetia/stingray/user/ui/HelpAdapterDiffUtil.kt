/*
 * Lets DiffUtil treat a help row as the same only when it is the very same object, and rebind it
 * when its icon, title or subtitle has changed.
 */
package com.telmetia.stingray.user.ui

import androidx.recyclerview.widget.DiffUtil
import com.telmetia.stingray.user.domain.HelpViewAction

class HelpAdapterDiffUtil : DiffUtil.ItemCallback<HelpViewAction>() {
    /**
     * Each row is one fixed object, so identity decides.
     */
    override fun areItemsTheSame(oldItem: HelpViewAction, newItem: HelpViewAction) = oldItem === newItem

    override fun areContentsTheSame(oldItem: HelpViewAction, newItem: HelpViewAction) =
        oldItem.icon == newItem.icon && oldItem.title == newItem.title && oldItem.subtitle == newItem.subtitle
}
