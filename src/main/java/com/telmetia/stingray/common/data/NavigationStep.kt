/*
 * Two navigation directions, each carrying a human-readable description string.
 */
package com.telmetia.stingray.common.data

enum class NavigationStep(val value: String) {
    Next("Navigates Forward"),
    Back("Navigates Back")
}
