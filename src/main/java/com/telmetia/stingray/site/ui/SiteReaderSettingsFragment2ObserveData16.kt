/*
 * Maps a SiteReaderSettings value onto the fragment's views. Five check marks each follow a single
 * flag directly, and the remaining setting groups are handed to fragment helper methods.
 */
package com.telmetia.stingray.site.ui

import android.view.View

import com.telmetia.orcalib.site.data.SiteReaderSettings

import kotlin.jvm.internal.Lambda

class SiteReaderSettingsFragment2ObserveData16(val fragment: SiteReaderSettingsFragment2) : Lambda<Unit>(1), (SiteReaderSettings) -> Unit {
    override fun invoke(p1: SiteReaderSettings) {
        // INVISIBLE rather than GONE keeps the space of each unchecked mark, so the layout does
        // not shift when flags change.
        fragment.checkProxyHID.visibility = if (p1.proxConfHid) View.VISIBLE else View.INVISIBLE
        fragment.checkProxyAWID.visibility = if (p1.proxConfGeAwid) View.VISIBLE else View.INVISIBLE
        fragment.checkUid15693.visibility = if (p1.uid15693) View.VISIBLE else View.INVISIBLE
        fragment.checkIClassUid40bit.visibility = if (p1.getiClsUid40b()) View.VISIBLE else View.INVISIBLE
        fragment.checkIClassSeos.visibility = if (p1.getiClsSec()) View.VISIBLE else View.INVISIBLE

        fragment.updateViewsForProxGeCasi(p1)
        fragment.updateViewsForMiFare14443(p1)
        fragment.updateViewsForNoc14443(p1)

        // The two proxConfGe values are passed on their own, not as the whole settings object.
        val casi4001 = p1.proxConfGe4001
        fragment.updateViewsBasedOnProxGe4001(casi4001)
        val casi4002 = p1.proxConfGe4002
        fragment.updateViewsBasedOnProxGe4002(casi4002)
    }

}
