/*
 * Supplies the asset URL of the bundled EULA HTML page for display.
 */
package com.telmetia.stingray.auth.ui.signup.eula

class EulaRepository {

    private val EULA_HTML_TEXT = "file:///android_asset/html/eula.html"

    val url: String
        get() = EULA_HTML_TEXT
}
