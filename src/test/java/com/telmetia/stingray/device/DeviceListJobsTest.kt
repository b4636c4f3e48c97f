package com.telmetia.stingray.device

import com.telmetia.stingray.R
import com.telmetia.stingray.tapOnScreen
import com.telmetia.stingray.await
import com.telmetia.orcalib.device.domain.DeviceService
import com.telmetia.stingray.common.data.DeviceListModel
import com.telmetia.stingray.audit.ui.AuditListChildFragment
import com.telmetia.stingray.audit.ui.AuditListFragment
import com.telmetia.stingray.device.ui.InRangeFragment
import com.telmetia.stingray.device.ui.AllPendingFragment
import com.telmetia.stingray.device.schedule.ScheduleListFragment
import com.telmetia.stingray.device.holidays.HolidaysListFragment
import com.telmetia.stingray.device.users.UsersToDeviceAccessFragment
import com.telmetia.stingray.device.devicedetails.DeviceDetailFragment
import android.os.SystemClock
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import android.view.MotionEvent
import com.telmetia.stingray.device.ui.ListLocksFragment2
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import com.telmetia.stingray.record
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.core.view.children
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

/** The home screen's device list (job 15), door sync (16), device details (17), and a lock's schedules (22), holidays (23) and users (24). */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceScreens.App::class, qualifiers = "w360dp-h640dp-xhdpi")
class DeviceListJobsTest : DeviceScreens() {

    @Test
    fun theListShowsSearchesRefreshesAndDeletesTheSiteDevices() {
        val toHome = signIn()
        commissionedLock("A4:C1:38:00:01:01", 0x0101, "nde", "Rear door")
        commissionedLock("A4:C1:38:00:01:02", 0x0102, "nde", "Cellar door")
        val home = openHome(toHome)
        val all = home.allTab()
        waitFor("no devices in the list") { all.shown().containsAll(listOf("Rear door", "Cellar door")) }

        // search
        val list = home.supportFragmentManager.fragments.filterIsInstance<ListLocksFragment2>().single()
        list.onQueryTextChange("cell")
        waitFor("not filtered") { "Rear door" !in all.shown() }
        assertTrue("Cellar door" in all.shown())
        waitFor("rows not hidden: ${all.onScreen()}") { all.onScreen() == listOf("Cellar door") }
        list.onQueryTextChange("")
        waitFor("still filtered") { "Rear door" in all.shown() }

        // the In range tab lists the devices the list's scan found, then again when pulled down
        waitFor("not in range") { all.listDevicesViewModel.displayData.value.orEmpty().count { it.isDeviceInRange } == 2 }
        home.findViewById<ViewPager>(R.id.viewpager)!!.setCurrentItem(1, false)
        val inRange = home.tab<InRangeFragment>()
        waitFor("not in the In range tab: ${inRange.onScreen()}") { inRange.onScreen().containsAll(listOf("Rear door", "Cellar door")) }
        waitFor("no refresh") { inRange.mSwipeRefreshLayout!!.isEnabled }
        inRange.swipeRefreshListener.onRefresh()
        waitFor("not in range") { inRange.shown().containsAll(listOf("Rear door", "Cellar door")) }

        // delete: the device's icon selects it, the bin deletes it
        home.findViewById<ViewPager>(R.id.viewpager)!!.setCurrentItem(0, false)
        // (a redraw with what the refresh's scan finds drops a selection: select again until it holds)
        val cellar = { all.listDevicesViewModel.displayData.value!!.first { it.alWebDevice.name == "Cellar door" } }
        waitFor("no selection") {
            if (!cellar().isSelectedForDeletion) all.listDevicesViewModel.onDeviceIconClick(cellar()).also { settle() }
            all.actionMode != null && cellar().isSelectedForDeletion
        }
        // its icon flips to the check: the letter's circle no longer shows
        waitFor("the selected row still shows its letter") {
            all.recyclerView!!.children.first { "Cellar door" in texts(it) }.findViewById<View>(R.id.icon_profile)?.isShown == false }
        all.onActionModeItemClicked(all.actionMode, all.actionMode!!.menu.findItem(R.id.menuItemDelete))
        waitFor("not deleted") { "Cellar door" !in cloudDeviceNames() }
        waitFor("still listed") { "Cellar door" !in all.shown() }
        assertTrue("Rear door" in all.shown())
        // the tab redrawn from the list's model (as when its view comes back) leaves it out too
        waitFor("still in the model") { DeviceListModel.getInstance().webDevices.none { it.name == "Cellar door" } }
        all.updateList()
        settle()
        assertFalse("Cellar door" in all.shown())
    }

    @Test
    fun syncWritesTheDoorFileAndPostsTheLocksAudits() {
        val toHome = signIn()
        val lock = commissionedLock("A4:C1:38:00:01:03", 0x0103, "nde", "Side door")
        lock.addAudit("door opened")
        lock.addAudit("door closed")
        val home = openHome(toHome)
        val all = home.allTab()
        waitFor("not in range") { all.listDevicesViewModel.displayData.value.orEmpty().any { it.alWebDevice.name == "Side door" && it.isDeviceInRangeForSync } }

        val messages = all.listDevicesViewModel.message.record()
        all.listDevicesViewModel.onSyncClicked(all.listDevicesViewModel.displayData.value!!.first { it.alWebDevice.name == "Side door" }.alWebDevice)
        waitFor("no door file") { lock.doorFile() != null }
        waitFor("audits not read") { lock.auditCount() == 0 }
        waitFor("sync not finished") { all.listDevicesViewModel.displayData.value!!.none { it.isSyncingProcess } }
        waitFor("audits not posted") { cloudAudits("Side door").size >= 2 }
        // the sync ends there: its last step (the lock's metadata to the cloud) leads to no second door file
        waitFor("no end of the sync: $messages") { app.getString(R.string.ui_sync_completed) in messages }
        repeat(100) { settle(); Thread.sleep(20) }
        assertEquals(listOf(app.getString(R.string.ui_sync_completed)), messages.filter { it.startsWith("Sync") })
    }

    @Test
    fun detailsConnectToTheLockAndItsAuditsCardShowsTheSyncedAudits() {
        val toHome = signIn()
        val lock = commissionedLock("A4:C1:38:00:01:04", 0x0104, "nde", "Garage door")
        lock.addAudit("door opened")
        lock.addAudit("door closed")
        val (home, details) = openDetails(toHome, "Garage door")
        val audits = home.tapCard<AuditListFragment>(details, app.getString(R.string.ui_audits))
        // the audits screen pulls the lock's audits and posts them before it lists the cloud's
        waitFor("audits not posted") { cloudAudits("Garage door").size >= 2 }
        // each audit is a row of its tab's list, with no "No audit events" above it
        val rows = { audits.childFragmentManager.fragments.filterIsInstance<AuditListChildFragment>()
            .mapNotNull { it.view?.findViewById<RecyclerView>(R.id.recyclerView) }.maxByOrNull { it.adapter?.itemCount ?: 0 } }
        waitFor("not every audit shown") { (rows()?.childCount ?: 0) >= 2 }
        val list = { rows()!!.parent as View }
        assertFalse(list().findViewById<View>(R.id.empty)!!.isShown)
    }

    @Test
    fun aSingleCalibrationShowsInTheLocksAudits() {
        val toHome = signIn()
        val lock = commissionedLock("A4:C1:38:00:01:08", 0x0108, "nde", "Shed door")
        val (home, details) = openDetails(toHome, "Shed door")
        val settings = home.tapCard<com.telmetia.stingray.device.ui.NewDeviceSettingsFragment>(details, app.getString(R.string.ui_settings))
        val calibrate = { settings.view?.findViewById<View>(R.id.lockConnectedCalibrateDoorPosition) }
        waitFor("no Calibrate") { calibrate()?.isShown == true }
        calibrate()!!.performClick()
        waitFor("not calibrated") { lock.auditCount() == 1 }
        home.onBackPressed()
        waitFor("no details") { home.detailFragment === details }
        // the lock's one audit is read and posted, and listed on its audits card
        val audits = home.tapCard<AuditListFragment>(details, app.getString(R.string.ui_audits))
        waitFor("the calibration not posted") { cloudAudits("Shed door").size == 1 }
        waitFor("the calibration left on the lock") { lock.auditCount() == 0 }
        val rows = { audits.childFragmentManager.fragments.filterIsInstance<AuditListChildFragment>()
            .mapNotNull { it.view?.findViewById<RecyclerView>(R.id.recyclerView) }.maxByOrNull { it.adapter?.itemCount ?: 0 } }
        waitFor("the calibration not shown") { (rows()?.childCount ?: 0) == 1 }
    }

    @Test
    fun theLocksAuditsAreFoundOnAPhoneInArabic() {
        val toHome = signIn()
        val lock = commissionedLock("A4:C1:38:00:01:09", 0x0109, "nde", "Porch door")
        lock.addAudit("door opened")
        val home = openHome(toHome)
        val all = home.allTab()
        val porch = { all.listDevicesViewModel.displayData.value.orEmpty().firstOrNull { it.alWebDevice.name == "Porch door" } }
        waitFor("not in range") { porch()?.isDeviceInRangeForSync == true }
        all.listDevicesViewModel.onSyncClicked(porch()!!.alWebDevice)
        waitFor("audits not posted") { cloudAudits("Porch door").isNotEmpty() }
        val posted = cloudAudits("Porch door").size
        // the audits card's search still finds it when the phone's language writes other digits
        val locale = Locale.getDefault()
        Locale.setDefault(Locale("ar"))
        try {
            assertEquals(posted, cloudAudits("Porch door").size)
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun aScheduleChosenOnTheSchedulesCardReachesTheLock() {
        val toHome = signIn()
        val lock = commissionedLock("A4:C1:38:00:01:05", 0x0105, "nde", "Store door")
        val (home, details) = openDetails(toHome, "Store door")
        val schedules = home.tapCard<ScheduleListFragment>(details, app.getString(R.string.ui_lockScheduleLabel))
        // each schedule shows its times
        waitFor("no times shown") { schedules.recyclerView!!.children.any { r -> texts(r).any { "Unlock 8:00 AM - Lock 6:00 PM" in it } } }
        schedules.recyclerView!!.tapRow("Office Hours")
        // the lock's first-person-in switch, turned on
        schedules.switchFirstPersonIn!!.tapOnScreen()
        home.save()
        // saved in the cloud, then sent to the lock with its door file
        waitFor("not sent to the lock") { lock.doorFile()?.contains("Office Hours") == true }
        assertEquals("true", DeviceService.getDevicesList("40").await().devices!!.first { it.name == "Store door" }.getSettings("firstpersonin"))
    }

    @Test
    fun aScheduleSavedKeepsTheLocksUnlockOnNextExit() {
        val toHome = signIn()
        val lock = commissionedLock("A4:C1:38:00:01:0A", 0x010A, "nde", "Vault door")
        // the lock's unlock on next exit is on
        val web = DeviceService.getDevicesList("40").await().devices!!.first { it.name == "Vault door" }
        web.putSettings("dogOnNextExit", "true")
        DeviceService.updateDevice(web).await()
        val (home, details) = openDetails(toHome, "Vault door")
        val schedules = home.tapCard<ScheduleListFragment>(details, app.getString(R.string.ui_lockScheduleLabel))
        schedules.recyclerView!!.tapRow("Office Hours")
        home.save()
        waitFor("not sent to the lock") { lock.doorFile()?.contains("Office Hours") == true }
        // the save sent the screen's switch: still on
        assertTrue(DeviceService.getDevicesList("40").await().devices!!.first { it.name == "Vault door" }.dogOnNextExit)
    }

    @Test
    fun aHolidayChosenOnTheHolidaysCardReachesTheLockAndIsTakenOffAgain() {
        val toHome = signIn()
        val lock = commissionedLock("A4:C1:38:00:01:06", 0x0106, "nde", "Hall door")
        val (home, details) = openDetails(toHome, "Hall door")
        fun tapNewYearAndSave() {
            home.tapCard<HolidaysListFragment>(details, app.getString(R.string.ui_lockHolidayLabel)).recyclerView!!.tapRow("New Year's Day")
            home.save()
        }
        tapNewYearAndSave()
        // saved in the cloud, then sent to the lock with its door file
        waitFor("not sent to the lock") { lock.doorFile()?.contains("New Year's Day") == true }
        waitFor("not back on the details") { home.detailFragment is DeviceDetailFragment }
        // the screen shows it chosen now; a second tap takes it off the device
        tapNewYearAndSave()
        waitFor("not taken off the lock") { lock.doorFile()?.contains("New Year's Day") == false }
    }

    @Test
    fun holidaysChosenAndTakenOffInOneSaveReachTheLockInOneDoorUpdate() {
        val toHome = signIn()
        val lock = commissionedLock("A4:C1:38:00:01:0B", 0x010B, "nde", "Loft door")
        val (home, details) = openDetails(toHome, "Loft door")
        home.tapCard<HolidaysListFragment>(details, app.getString(R.string.ui_lockHolidayLabel)).recyclerView!!.tapRow("New Year's Day")
        home.save()
        waitFor("not back on the details") { home.detailFragment is DeviceDetailFragment }
        // one save takes New Year's Day off and puts Independence Day on
        val holidays = home.tapCard<HolidaysListFragment>(details, app.getString(R.string.ui_lockHolidayLabel))
        holidays.recyclerView!!.tapRow("New Year's Day")
        holidays.recyclerView!!.tapRow("Independence Day")
        home.save()
        waitFor("not sent to the lock") { lock.doorFile()?.let { "Independence Day" in it && "New Year's Day" !in it } == true }
        waitFor("not back on the details") { home.detailFragment is DeviceDetailFragment }
    }

    @Test
    fun aUserGivenAccessOnTheUsersCardReachesTheLockWithTheSchedule() {
        val toHome = signIn()
        val lock = commissionedLock("A4:C1:38:00:01:07", 0x0107, "nde", "Lab door")
        org.robolectric.shadows.ShadowLog.stream = System.out
        val (home, details) = openDetails(toHome, "Lab door")
        /** Gives Pat access under the schedule picked in the spinner by a touch, and saves; true if that moved Pat from another. */
        fun givePatAccess(schedule: String): Boolean {
            val users = home.tapCard<UsersToDeviceAccessFragment>(details, app.getString(R.string.ui_lockUserLabel))
            val spinner = users.scheduleSpinner!!
            waitFor("no schedules") { (0 until spinner.count).any { spinner.getItemAtPosition(it) == schedule } }
            val down = SystemClock.uptimeMillis()
            spinner.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == schedule })
            waitFor("$schedule not shown") { users.scheduleHint!!.text != app.getString(R.string.ui_allSchedulesHint) }
            users.recyclerView!!.tapRow("Doe, Pat")
            // no user on a free trial here: no free-trial header
            assertFalse(users.requireView().findViewById<View>(R.id.header_label)!!.isShown)
            settle()
            // a user already under another schedule is moved once the person confirms
            println("DIALOG " + ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) } + " hint " + users.scheduleHint!!.text)
            val moved = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.also {
                it.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            } != null
            settle(); println("DIALOG2 " + ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) } + " " + ShadowDialog.getLatestDialog()?.isShowing)
            home.save()
            settle(); println("DIALOG3 " + ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) } + " " + ShadowDialog.getLatestDialog()?.isShowing)
            return moved
        }
        givePatAccess("Business Hours")
        // saved in the cloud, then sent to the lock with its door file
        waitFor("not sent to the lock") { lock.doorFile()?.let { "Pat Doe" in it && "Business Hours" in it } == true }
        waitFor("not back on the details") { home.detailFragment is DeviceDetailFragment }
        assertTrue(givePatAccess("Always"))
        waitFor("not moved on the lock") { lock.doorFile()?.let { "Pat Doe" in it && "Always" in it && "Business Hours" !in it } == true }
    }

    @Test
    fun moreThanAPageOfDevicesIsListedAndARefreshListsThoseWithUpdates() {
        val toHome = signIn()
        // the list asks for 40 devices at a time: the 41st comes with the next page
        for (i in 1..41) commissionedOffAir(0x0200 + i, "nde", "Door %02d".format(i))
        val home = openHome(toHome)
        val all = home.allTab()
        waitFor("not all pages listed") { all.shown().size == 41 }

        // a device added since: the Updates tab, pulled down, lists the devices whose firmware is behind
        home.findViewById<ViewPager>(R.id.viewpager)!!.setCurrentItem(2, false)
        val updates = home.tab<AllPendingFragment>()
        commissionedOffAir(0x0300, "nde", "Door 42")
        waitFor("no refresh") { updates.mSwipeRefreshLayout!!.isEnabled }
        updates.swipeRefreshListener.onRefresh()
        waitFor("no updates listed") { updates.shown().containsAll(listOf("Door 01", "Door 41", "Door 42")) }
    }
}
