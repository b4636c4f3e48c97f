/*
 * Two tests on the end of the gateway link wizard. The first drives
 * GatewayLinkWizardCompletionViewModel directly: the isDisconnected flag decides which pop target
 * linkingCompleted puts in popFragmentLVData, and linkAnotherDevice hands back the handler given
 * earlier to onPageDisplayed. The second hosts GatewayLinkingProgressFragment in a bare activity,
 * pauses it, and feeds a link result through the process-wide GatewayLinkWizardController
 * instance. It then checks that the page still calls onWorkDoneGoNext once resumed. Each value is
 * read only after the main looper is idled, so work queued on it has already run.
 */
package com.telmetia.stingray.linkingdevices

import com.telmetia.stingray.Phone
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.telmetia.blecore.data.GatewayLinkingData
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.device.domain.GatewayLinkWizardController
import com.telmetia.stingray.linkingdevices.ui.GatewayLinkingProgressFragment
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayLinkWizardCompletionViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 27: where the last page of the gateway link wizard leads. */
@RunWith(RobolectricTestRunner::class)
class GatewayLinkWizardTest : Phone() {
    /**
     * A handler that does nothing. Only its identity matters: the first test checks that the same
     * object comes back through buttonLinkTextClickLVData.
     */
    private object Handler : WizardRefreshHandler {
        override fun onWorkDoneGoNext(pData: Bundle?) {}
        override fun onWorkDoneGoBack(pData: Bundle?) {}
        override fun refresh() {}
    }

    @Test
    fun finishingLeadsBackAndLinkingAnotherStartsTheWizardAgain() {
        val viewModel = GatewayLinkWizardCompletionViewModel(app)

        // A lost gateway sends the user back to the device's details, a finished link to its list.
        viewModel.isDisconnected = true
        // With isDisconnected set, the completion picks POP_MORE. The same call with the flag
        // cleared, a few lines down, picks POP_TO_MANAGE_LINKED_DEVICES_FRAGMENT.
        viewModel.linkingCompleted(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(GatewayLinkWizardCompletionViewModel.POP_MORE, viewModel.popFragmentLVData.value)
        viewModel.isDisconnected = false
        viewModel.linkingCompleted(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(GatewayLinkWizardCompletionViewModel.POP_TO_MANAGE_LINKED_DEVICES_FRAGMENT, viewModel.popFragmentLVData.value)

        // "Link another device" starts over without a host protocol; the wizard then asks for the type.
        viewModel.onPageDisplayed(Handler)
        viewModel.linkAnotherDevice(app.getString(R.string.ui_linkAnotherDevice))
        shadowOf(Looper.getMainLooper()).idle()
        // The value is a pair of handler and mode. The !! fails the test if nothing was emitted.
        val (handler, mode) = viewModel.buttonLinkTextClickLVData.value!!
        assertSame(Handler, handler)
        assertNull(mode)
    }

    @Test
    fun aLinkMadeWhileTheProgressPageIsCoveredStillLeadsOn() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val progress = GatewayLinkingProgressFragment.newInstance()
        // commitNow attaches the fragment at once, so its view exists before onPageDisplayed
        // registers the handler.
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, progress).commitNow()
        var next: Bundle? = null
        // The handler keeps the bundle passed to onWorkDoneGoNext, so the test can see whether the
        // wizard moved on.
        progress.onPageDisplayed(object : WizardRefreshHandler {
            override fun onWorkDoneGoNext(pData: Bundle?) { next = pData }
            override fun onWorkDoneGoBack(pData: Bundle?) {}
            override fun refresh() {}
        })

        // Something covers the screen (it is started, not resumed) as the gateway reports the link.
        screen.pause()
        // The result goes through the controller singleton, with null for the other two arguments.
        // An IDLE link status with LINK_SUCCESS is the report this test treats as a finished link.
        GatewayLinkWizardController.getInstance().onLinkStatusRead(null, GatewayLinkingData().apply {
            linkStatus = GatewayLinkingData.LinkStatus.IDLE
            statusCode = GatewayLinkingData.StatusCode.LINK_SUCCESS
        }, null)
        // The looper runs once while paused and again after resume. Navigation held back until the
        // page is resumed therefore still gets its turn before the check.
        shadowOf(Looper.getMainLooper()).idle()
        screen.resume()
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull("the wizard stayed on the progress page", next?.getSerializable("GWayLinkData"))
        // Takes the activity through to destroyed so it is not left running after the test.
        screen.pause().stop().destroy()
    }
}
