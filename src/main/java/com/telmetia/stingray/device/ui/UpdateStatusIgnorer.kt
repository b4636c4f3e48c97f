/*
 * Receives a server update status and discards it, whatever its value.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.data.DbServerUpdateStatus

/**
 * This class does nothing
 */
internal object UpdateStatusIgnorer : (DbServerUpdateStatus) -> Unit {
    override fun invoke(status: DbServerUpdateStatus) {
    }
}
