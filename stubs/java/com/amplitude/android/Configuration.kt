// Stand-in for Amplitude Android (com.amplitude:analytics-android), which Maven Central does not serve:
// the settings an Amplitude instance is built with.
package com.amplitude.android

import android.content.Context

class Configuration(
    val apiKey: String,
    val context: Context,
    val flushAt: Int = 30,
    val flushIntervalMillis: Int = 30000,
    val autocapture: Set<AutocaptureOption> = emptySet()
)
