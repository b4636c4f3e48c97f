/*
 * Routes a view click to one of five screens' actions by classId. The classId picks both the type
 * target is cast to and the call it makes, so a mismatched pair throws ClassCastException on the
 * first click.
 */
package com.telmetia.stingray.firmware.ui

import android.view.View

import com.telmetia.stingray.commission.adapters.LockCommissionListAdapter2
import com.telmetia.stingray.device.ui.NewLockReaderSettingsFragment
import com.telmetia.stingray.site.ui.tab.SettingsLeTypeFragment
import com.google.android.material.textfield.DropdownMenuEndIconDelegate

// Shared click listener; classId selects the target type and the action taken.
class FirmwareUpdateFragmentClickListener5(
    val target: Any,
    val classId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (classId) {
            0 -> (target as FirmwareUpdateFragment).viewModel.retryFirmwareUpdate()
            1 -> {
                val holder = target as LockCommissionListAdapter2.LockCommissionListHolder
                // Reads the holder's adapter position at click time, so the callback gets the
                // item's current place in the list.
                holder.onItemClick.invoke(holder.bindingAdapterPosition)
            }
            2 -> {
                val fragment = target as NewLockReaderSettingsFragment
                // Both !! throw if readerSettingsViewModel is still null when the click arrives.
                fragment.readerSettingsViewModel!!.toggleVisibility(
                    fragment.readerSettingsViewModel!!.checkUid15693Subject,
                    fragment.checkUid15693.isShown
                )
            }
            3 -> (target as SettingsLeTypeFragment).viewModel.getAdaRelockDelay()
            else -> (target as DropdownMenuEndIconDelegate).showHideDropdown()
        }
    }
}
