/*
 * Pairs an optional disconnect exception with a flag for performing the test Wi-Fi step.
 */
package com.telmetia.stingray.site.data

data class DisconnectResult(
    val exception: Exception?,
    val isPerformTestWifiStep: Boolean
)
