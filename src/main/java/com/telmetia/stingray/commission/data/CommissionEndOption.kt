/*
 * Lists three choices offered when commissioning ends, each paired with a readable label string.
 */
package com.telmetia.stingray.commission.data

enum class CommissionEndOption(val value: String) {
    ADD_ANOTHER_DEVICE("Add Another Device"),
    FINISH("Finish"),
    LINK_DEVICE("Link Device")
}
