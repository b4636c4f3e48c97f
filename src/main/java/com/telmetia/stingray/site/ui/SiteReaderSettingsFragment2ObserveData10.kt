/*
 * Forwards each observed Exception unchanged to the fragment's showError, with no extra callback.
 */
package com.telmetia.stingray.site.ui

import kotlin.jvm.internal.Lambda

class SiteReaderSettingsFragment2ObserveData10(val fragment: SiteReaderSettingsFragment2): Lambda<Unit>(1), Function1<Exception, Unit> {
  override fun invoke(exception: Exception) {
    fragment.showError(exception)
  }
}
