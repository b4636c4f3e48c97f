package com.telmetia.stingray.device.ui

import androidx.core.util.Pair

/**
 * Holds no state, so one instance can serve every subscription.
 */
internal object SaveItemSuccessHandler : (Pair<*, *>) -> Unit {
    override fun invoke(pair: Pair<*, *>) {
        // The save result is ignored.
    }
}
