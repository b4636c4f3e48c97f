package com.telmetia.stingray.commission

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.telmetia.orcalib.device.domain.DeviceService
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.WizardAuxFragment2
import com.telmetia.stingray.common.ui.WizardCteComponentsFragment
import com.telmetia.stingray.commission.ui.CommissionCompleteFragment2
import com.telmetia.stingray.commission.ui.failure.CommissionFailureFragment2
import com.telmetia.stingray.commission.ui.success.CommissionSuccessFragment2
import com.telmetia.stubs.devices.Airwaves
import com.telmetia.stubs.devices.Gateway
import com.telmetia.stubs.devices.Lock
import com.telmetia.stubs.devices.WifiNetworks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric

/**
 * Jobs 31 and 32: from the device list's add button, the wizard of each device type finds a
 * factory-new device of that type, walks its pages and commissions it; the device is then in the
 * cloud's device list.
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
class CommissionWizardTest(private val typeName: Int, private val advertised: String, private val engageManaged: Boolean,
                           private val lostOnTheWay: Boolean) : PhoneWalk() {
    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{1}, lost on the way: {3}")
        fun types() = listOf(
            arrayOf(R.string.ui_device_types_control_lock, "jaguar", true, false),
            arrayOf(R.string.ui_device_types_nde, "nde", true, false),
            arrayOf(R.string.ui_device_types_cte, "cte", true, false),
            arrayOf(R.string.ui_device_types_le, "le", true, false),
            arrayOf(R.string.ui_device_type_xe360, "xe360", true, false),
            arrayOf(R.string.ui_device_types_argos, "argos", true, false),
            arrayOf(R.string.ui_device_types_mt20w, "krill", true, false),
            arrayOf(R.string.ui_device_types_gateway, "gateway", true, false),
            // offered to sites whose devices are not managed by the cloud
            arrayOf(R.string.ui_device_types_topaz, "topaz", false, false),
            arrayOf(R.string.ui_device_types_rc05, "rc05", false, false),
            // a lock that loses power once captured ends on the failure screen
            arrayOf(R.string.ui_device_types_nde, "nde", true, true),
        )
    }

    @Test
    fun aFactoryNewDeviceIsFoundCommissionedAndListed() {
        val serial = byteArrayOf(0x54, 0x53, 0x54, 0, 0, 0, 2, types().indexOfFirst { it[1] == advertised && it[3] == lostOnTheWay }.toByte())
        val device = if (advertised == "gateway") Gateway("A4:C1:38:00:20:01", serial, 0x83, "Hall gateway")
        // the wizard reads an XE360's security version as it is sent, the others as hex digits
        else Lock("A4:C1:38:00:20:01", serial, advertised, if (advertised == "xe360") 0x03 else 0x83, "New $advertised")
        // a reader tests its Wi-Fi: it is given the staff network and its password
        if (advertised == "krill") WifiNetworks.startForApp(app)
        chooseType(typeName, engageManaged)
        Airwaves.add(app, device)

        val last = walk(device, lostOnTheWay)

        if (lostOnTheWay) {
            assertTrue(dump(last.requireView()), last is CommissionFailureFragment2)
            return
        }
        assertTrue(dump(last.requireView()), last is CommissionCompleteFragment2 || last is CommissionSuccessFragment2)
        assertTrue(device.isCommissioned)
        if (advertised == "krill") assertTrue(dump(last.requireView()), "[${app.getString(R.string.ui_setup_complete_message)}]" in dump(last.requireView()))
        val devices = DeviceService.getDevicesList("40").test().apply { waitFor("device list") { valueCount() + errorCount() > 0 } }.values()[0].devices!!
        val listed = devices.single { it.hexSerialNumber.endsWith("54535400000002%02X".format(serial[7])) }
        // a reader is not named in its wizard: it gets the readers' default name
        assertEquals(named ?: app.getString(R.string.mt20w_commissionName), listed.name)
    }

    @Test
    fun aCteComponentPageRecreatedWithItsScreenStillOffersItsComponent() {
        assumeTrue(advertised == "cte")
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, WizardAuxFragment2.newInstance()).commitNow()

        // the phone is turned: the screen and its page are made anew
        screen.recreate()
        idle()
        val page = screen.get().supportFragmentManager.fragments.single() as WizardCteComponentsFragment
        assertEquals(app.getString(R.string.ui_CTE_auxTitle), page.find<TextView>(R.id.cte_component_title).text.toString())
        screen.pause().stop().destroy()
    }
}
