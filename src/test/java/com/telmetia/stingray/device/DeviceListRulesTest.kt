/*
 * Checks that the In range list shows a device reported twice by a scan only once, keeping the
 * order of first reports, and that after a clear only devices reported later show.
 */
package com.telmetia.stingray.device

import com.google.gson.Gson
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.common.data.DeviceListModel
import com.telmetia.stingray.device.presentation.InRangeViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules of the device list's In range tab. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceListRulesTest {

    /**
     * Builds the JSON of a device with only its name and serial set, the form onAddDevice takes.
     */
    private fun found(name: String, serial: String) =
        Gson().toJson(AlWebDevice().apply { this.name = name; serialNumber = serial })

    @Test
    fun devicesFoundTogetherAreAllInRangeOnceEach() {
        val inRange = InRangeViewModel(DeviceListModel.getInstance())
        // the scan reports them one after the other, before the list is drawn again
        inRange.onAddDevice(found("Back door", "AAE="))
        inRange.onAddDevice(found("Cellar door", "AAI="))
        // Same name and serial as the first report, so the list must stay at two rows.
        inRange.onAddDevice(found("Back door", "AAE="))
        assertEquals(listOf("Back door", "Cellar door"), inRange.displayDevices.value!!.map { it.name })

        // Empties the list, so Back door must not reappear.
        inRange.onClearList()
        inRange.onAddDevice(found("Cellar door", "AAI="))
        assertEquals(listOf("Cellar door"), inRange.displayDevices.value!!.map { it.name })
    }
}
