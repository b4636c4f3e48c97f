/*
 * Builds CommissionNeedHelpViewModel directly from the shared CommissionController, a
 * LookupManager over shared-preferences storage, and AlLog, then checks how onMoreButtonClick
 * turns a lookup key into requiredUrl. The controller is given a current device first, and
 * onViewReady starts the view model's work with a fresh CompositeDisposable. After
 * onViewDestroyed, clicks must no longer change the posted URL.
 */
package com.telmetia.stingray.commission

import com.telmetia.stingray.Phone
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.telmetia.blecore.central.devices.KrillDevice
import com.telmetia.logging.AlLog
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.ui.needhelp.CommissionNeedHelpViewModel
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.lookup.data.LookupSharedPreferencesLocalRepository
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 33: the help page of a reader that failed to join Wi-Fi finds the reader's guide among the lookups. */
@RunWith(RobolectricTestRunner::class)
class CommissionHelpTest : Phone() {
    @Test
    fun moreButtonOpensTheGuideWhoseLookupKeyMatches() {
        val controller = CommissionController.getInstance()
        // Gives the help page a current reader to look up guides for.
        controller.currentAlBleDevice = KrillDevice("00:11:22:33:44:55", "MT20W", ByteArray(0), "krill")
        val lookups = LookupManager(LookupSharedPreferencesLocalRepository(ApplicationProvider.getApplicationContext()))
        val viewModel = CommissionNeedHelpViewModel(controller, lookups, AlLog)
        viewModel.onViewReady(CompositeDisposable())

        // The guides arrive from the lookup service; a key without a guide posts nothing.
        val end = System.currentTimeMillis() + 20_000
        // Guides arrive asynchronously, so the loop repeats both clicks until a URL is posted or
        // 20 s pass. idle() delivers posted values, and the short sleep leaves time for background
        // work.
        while (viewModel.requiredUrl.value == null && System.currentTimeMillis() < end) {
            viewModel.onMoreButtonClick("no-such-model")
            viewModel.onMoreButtonClick("nde")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The value must be the one the known key maps to, which shows the unknown key posted
        // nothing.
        assertEquals("https://docs.invalid/nde.pdf", viewModel.requiredUrl.value)

        viewModel.onViewDestroyed()
        // After onViewDestroyed, a click with another key must leave the earlier URL in place.
        viewModel.onMoreButtonClick("le")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://docs.invalid/nde.pdf", viewModel.requiredUrl.value)
    }
}
