/*
 * Receives a save-result pair and discards it, taking no action.
 */
package com.telmetia.stingray.device.ui

import androidx.core.util.Pair

/**
 * This class does nothing
 */
internal object SaveItemResultIgnorer : (Pair<*, *>) -> Unit{
    override fun invoke(result: Pair<*, *>) {
    }
}
