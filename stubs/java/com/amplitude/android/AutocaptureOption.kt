// Stand-in for Amplitude Android (com.amplitude:analytics-android), which Maven Central does not serve:
// the kinds of events the SDK may capture by itself (the app captures none).
package com.amplitude.android

enum class AutocaptureOption {
    SESSIONS,
    APP_LIFECYCLES,
    DEEP_LINKS,
    SCREEN_VIEWS
}
