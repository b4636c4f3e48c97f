/*
 * Calls setProgress on the fragment each time the observed Unit event arrives, ignoring the event
 * value.
 */
package com.telmetia.stingray.site.ui

import kotlin.jvm.internal.Lambda

class SiteReaderSettingsFragment2ObserveData1(val fragment: SiteReaderSettingsFragment2): Lambda<Unit>(1), Function1<Unit, Unit> {
  override fun invoke(it: Unit) {
    fragment.setProgress()
  }
}
