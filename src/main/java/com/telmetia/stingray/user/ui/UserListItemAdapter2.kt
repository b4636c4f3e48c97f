package com.telmetia.stingray.user.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.telmetia.stingray.databinding.ListRowDevicesBinding
import com.telmetia.stingray.user.data.UserAdapterItem

/**
 * Feeds UserAdapterItem rows into a ListAdapter that diffs them with UserListAdapterDiffUtil. Rows
 * selected for deletion get a ViewHolderMarkedForDeletion that only forwards icon clicks, and
 * other rows get a ViewHolderDefault that forwards item and icon clicks; both forward flip
 * reports. Holders pass positions, which the lambdas turn into items.
 */
class UserListItemAdapter2 (val onItemClick: (UserAdapterItem)-> Unit,
                                 val onIconClick: (UserAdapterItem)-> Unit,
                                 val onFlipAnimationShown: (UserAdapterItem) -> Unit) :
        ListAdapter<UserAdapterItem, UserListHolder>(UserListAdapterDiffUtil()) {

    companion object {
        /**
         * These values only tell the two holder kinds apart between getItemViewType and
         * onCreateViewHolder.
         */
        private const val TYPE_DEVICE = 871523
        private const val TYPE_DEVICE_ALREADY_ADDED = 56141
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserListHolder {
        val viewHolder = when (viewType) {
            TYPE_DEVICE -> {
                ListRowDevicesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        .let { ViewHolderDefault(it, {index -> onItemClick(getItem(index)) }, { index -> onIconClick(getItem(index)) }) {
                            index -> onFlipAnimationShown(getItem(index)) } }
            }
            else -> {
                ListRowDevicesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        .let { ViewHolderMarkedForDeletion(it, {index -> onIconClick(getItem(index)) }) {
                            index -> onFlipAnimationShown(getItem(index)) } }
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: UserListHolder, position: Int) {
        val data = getItem(position)
        holder.bind(data)
    }

    override fun getItemViewType(position: Int): Int {
        return if (getItem(position).isSelectedForDeletion) {
            TYPE_DEVICE_ALREADY_ADDED
        } else {
            TYPE_DEVICE
        }
    }

    override fun submitList(list: List<UserAdapterItem>?) {
        // Items whose isVisible is false are dropped before diffing, so positions count visible
        // rows only; a null list becomes an empty one.
        val submitList = mutableListOf<UserAdapterItem>()
        list?.forEach {
            if (it.isVisible) {
                submitList.add(it)
            }
        }

        super.submitList(submitList)
    }
}
