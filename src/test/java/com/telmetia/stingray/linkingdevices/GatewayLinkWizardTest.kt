package com.telmetia.stingray.linkingdevices

import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayLinkWizardCompletionViewModel
import com.telmetia.stubs.cloud.CloudServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 27: where the last page of the gateway link wizard leads. */
@RunWith(RobolectricTestRunner::class)
class GatewayLinkWizardTest {
    companion object {
        private var handler: Thread.UncaughtExceptionHandler? = null

        @BeforeClass
        @JvmStatic
        fun startCloud() {
            handler = Thread.getDefaultUncaughtExceptionHandler()
            CloudServer.startForApp()
        }

        /**
         * EngageApplication.onCreate sets process-wide state: the session authenticator (which
         * retries every 401, so a later test's rejected token would end in "Too many follow-up
         * requests") and an uncaught-exception handler that exits the process. Later test classes
         * run in the same JVM, so both are put back.
         */
        @AfterClass
        @JvmStatic
        fun restoreProcessState() {
            // The app's stand-in cloud stays open: startForApp opens it once per test process.
            ApiUtility.authenticator = null
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    private object Handler : WizardRefreshHandler {
        override fun onWorkDoneGoNext(pData: Bundle?) {}
        override fun onWorkDoneGoBack(pData: Bundle?) {}
        override fun refresh() {}
    }

    @Test
    fun finishingLeadsBackAndLinkingAnotherStartsTheWizardAgain() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val viewModel = GatewayLinkWizardCompletionViewModel(app)

        // A lost gateway sends the user back to the device's details, a finished link to its list.
        viewModel.isDisconnected = true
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
        val (handler, mode) = viewModel.buttonLinkTextClickLVData.value!!
        assertSame(Handler, handler)
        assertNull(mode)
    }
}
