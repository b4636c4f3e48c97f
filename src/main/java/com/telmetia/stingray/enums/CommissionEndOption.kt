/*
 * Choices offered at the end of commissioning, each with its display text.
 */
package com.telmetia.stingray.enums

enum class CommissionEndOption(val value : String) {
    ADD_ANOTHER_DEVICE("Add Another Device"),
    FINISH("Finish"),
    LINK_DEVICE("Link Device")
}
