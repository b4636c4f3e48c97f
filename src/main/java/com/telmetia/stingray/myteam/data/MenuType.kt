/*
 * Chooses which menu action is offered: save, resend, or none.
 */
package com.telmetia.stingray.myteam.data

enum class MenuType {
    SAVE,
    RESEND,
    NONE
}
