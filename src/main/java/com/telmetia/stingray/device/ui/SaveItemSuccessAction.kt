/*
 * Success callback that accepts any androidx Pair and ignores it.
 */
package com.telmetia.stingray.device.ui

import androidx.core.util.Pair

class SaveItemSuccessAction : (Pair<*, *>) -> Unit {
    override fun invoke(pair: Pair<*, *>) {
        // no-op
    }
}
