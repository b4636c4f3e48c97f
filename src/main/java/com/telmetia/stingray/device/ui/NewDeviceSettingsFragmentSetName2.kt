/*
 * Marks the editName field as in error on each emission. The Int value itself is ignored.
 */
package com.telmetia.stingray.device.ui

private class NewDeviceSettingsFragmentSetName2(private val `$fragment`: NewDeviceSettingsFragment) : Function1<Int?, Unit> {
  override fun invoke(it: Int?) {
    `$fragment`.highlightFieldOnError(`$fragment`.editName)
  }
}
