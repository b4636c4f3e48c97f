/*
 * Checks that LookupManager serves categories from its shared-preferences store once
 * downloadAllLookups has filled it, and fetches any other category from the remote once, then from
 * the store. It also checks the LookupUtil helpers on the fetched list. The fake Remote records
 * every per-category request, so the test can count remote calls. setInstance must run before
 * getInstance so the manager uses this store and this fake.
 */
package com.telmetia.stingray.lookup.data

import androidx.test.core.app.ApplicationProvider
import com.telmetia.orcalib.lookup.data.LookUpModelData
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.lookup.data.Lookups
import com.telmetia.orcalib.lookup.domain.ILookupRemoteRepository
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Runs under the plain platform Application instead of the one the app's manifest names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LookupManagerTest {

    /** Lookup service that answers from fixed lists and counts the calls by category. */
    private class Remote : ILookupRemoteRepository {
        /**
         * Only getLookupByCategory adds to this list, so it holds exactly the per-category
         * fetches.
         */
        val calls = ArrayList<LookUpType>()
        /**
         * The second category is one the app does not know. The download is still expected to
         * complete.
         */
        override fun getAllLookups(): Single<List<Lookups>> = Single.just(listOf(
            Lookups().apply { category = "relockdelay"; lookupModel = listOf(LookupModel("Apartment", "3"), LookupModel("Office", "5")) },
            Lookups().apply { category = "not-a-category"; lookupModel = listOf(LookupModel("x", "y")) }))
        override fun getLookupByCategory(lookUpType: LookUpType): Single<List<LookupModel>> {
            calls.add(lookUpType)
            return Single.just(listOf(LookupModel("RETAIL", "Retail"), LookupModel("K12", "School")))
        }
        override fun getUserCanCreateSiteList(): Single<List<LookUpModelData>> = Single.just(emptyList())
    }

    @Test
    fun listsComeFromTheStoreOnceDownloaded() {
        val remote = Remote()
        LookupManager.setInstance(LookupSharedPreferencesLocalRepository(ApplicationProvider.getApplicationContext()), remote)
        val manager = LookupManager.getInstance()

        manager.downloadAllLookups().test().assertComplete()
        // The key "office" matches the model keyed "Office", so matching ignores case and the
        // value "5" is returned.
        assertEquals("5", LookupUtil.getLookUpModelValue(manager.getLookups(LookUpType.RELOCK_DELAY).blockingGet(), "office"))
        // The relock delay came from the store, so no per-category request was made.
        assertEquals(emptyList<LookUpType>(), remote.calls)

        // Site types were not in the bulk download. They are fetched once, and the repeat read is
        // answered locally, so exactly one call is recorded.
        val siteTypes = manager.getLookups(LookUpType.SITE_TYPE).blockingGet()
        manager.getLookups(LookUpType.SITE_TYPE).blockingGet()
        assertEquals(listOf(LookUpType.SITE_TYPE), remote.calls)

        // These look up by the second field of the model, its value: "School" is at position 1.
        assertEquals(1, LookupUtil.getLookUpModelPosition(siteTypes, "School"))
        // Lookup by key also ignores case: "k12" finds "K12" at position 1.
        assertEquals(1, LookupUtil.getLookUpModelPositionByKey(siteTypes, "k12"))
        // A value that is not in the list gives position 0, the first entry, not a negative index.
        assertEquals(0, LookupUtil.getLookUpModelPosition(siteTypes, "Hotel"))
        assertEquals("RETAIL", LookupUtil.getLookUpModelKey(siteTypes, "Retail"))
        // A round trip through JSON must give back an equal list.
        assertEquals(siteTypes, LookupUtil.jsontoList(LookupUtil.listToJson(siteTypes)))
    }
}
