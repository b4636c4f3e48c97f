/*
 * Stores the permission result on the fragment and, if it is still attached to an activity,
 * rebuilds its options menu.
 */
package com.telmetia.stingray.device.ui

class PermissionStateUpdater(private val fragment: NewLockReaderSettingsFragment) : (Boolean) -> Unit {
    override fun invoke(hasPermission: Boolean) {
        fragment.hasPermission = hasPermission
        if (fragment.activity != null) {
            fragment.requireActivity().invalidateOptionsMenu()
        }
    }
}
