package com.telmetia.stingray.linkingdevices

import android.view.View
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.PhoneWalk
import com.telmetia.stingray.commission.ui.CommissionCompleteFragment2
import com.telmetia.stubs.devices.Airwaves
import com.telmetia.stubs.devices.Gateway
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 27 in IP mode, with the start's devices on the air: a gateway just commissioned in IP
 * mode links a lock of the site from the list of devices it heard (a class of its own: the RSI
 * link test runs in a fresh app).
 */
@RunWith(RobolectricTestRunner::class)
class GatewayIpLinkTest : PhoneWalk() {
    @Test
    fun aNewGatewayInIpModeLinksALockOfTheSiteFromItsScanList() {
        // the start's devices: the NDE lock commissioned first, then the gateway, in IP mode
        val (lock, _, _, _, gateway) = Airwaves.startForApp(app)
        chooseType(R.string.ui_device_types_nde)
        val lockDone = walk(lock)
        assertTrue(dump(lockDone.requireView()), lockDone is CommissionCompleteFragment2)
        lockDone.requireView().findViewById<View>(R.id.buttonFinish)!!.performClick()
        backHome()
        addDevice(R.string.ui_device_types_gateway)
        assertTrue(walk(gateway, ipMode = true) is CommissionCompleteFragment2)

        tap(app.getString(R.string.ui_linkDeviceToGateway))
        val done = walk(lock)
        assertTrue("[${app.getString(R.string.ui_LinkingSuccessMessage)}]" in dump(done.requireView()))
        assertEquals(1, (gateway as Gateway).linkedSerials().size)
    }
}
