/*
 * Small yes/no checks on an AlWebDevice's access schedule and selection state, each treating a
 * null device as false.
 */
package com.telmetia.stingray.device.utility

import com.telmetia.orcalib.device.data.AlWebDevice

class DeviceHelper {

    /**
     * True only when the device has an access schedule whose id equals scheduleId, ignoring case.
     */
    fun isValidAccess(device: AlWebDevice?, scheduleId: String): Boolean {
        return device?.access != null && device?.access?.userSchedule != null
                && device.access.userSchedule.id.equals(scheduleId, ignoreCase = true)
    }

    /**
     * True when selection differs from the original; null device gives null versus null, so false.
     */
    fun isValidSelected(device: AlWebDevice?): Boolean {
        return device?.isSelected != device?.isOriginallySelected
    }

    fun isValidAccess(device: AlWebDevice?): Boolean {
        return device?.access != null
    }

    /**
     * True for a deselected device whose access schedule id differs from id.
     */
    fun isAccessChanged(device: AlWebDevice?, id: String): Boolean {
        return (device?.isSelected == false && device.access != null
                && device.access.userSchedule != null
                && !device.access.userSchedule.id.equals(id, ignoreCase = true))
    }
}
