/*
 * Passes each observed Exception to showError together with a ListDevicesActivityOldCallback built
 * on the same fragment with selector 1.
 */
package com.telmetia.stingray.site.ui

import com.telmetia.stingray.device.ListDevicesActivityOldCallback
import kotlin.jvm.internal.Lambda

class SiteReaderSettingsFragment2ObserveData11(val fragment: SiteReaderSettingsFragment2): Lambda<Unit>(1), Function1<Exception, Unit> {
  override fun invoke(it: Exception) {
    fragment.showError(it, ListDevicesActivityOldCallback(fragment, 1))
  }
}
