/*
 * Treats each emitted Int as a string resource id and shows that text in fwReaderTitle. It throws
 * if fwReaderTitle is null.
 */
package com.telmetia.stingray.device.ui

class ReaderTitleObserver(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<Int, Unit> {
    override fun invoke(integer: Int) {
        fragment.fwReaderTitle!!.setText(fragment.resources.getText(integer))
    }
}
