/*
 * Parses a JSON lookup reply into a site software list and attaches it to the intent under a fixed
 * extra key, or sets an Error extra on the intent when parsing yields null.
 */
package com.telmetia.orcalib.common.appservice.task.support

import android.content.Intent
import com.telmetia.orcalib.lookup.data.LookUpModelData
import com.telmetia.webtransport.exception.WebException

class LookupMethods {

    class SiteSoftwareReturn : CallbackMethod {

        @Throws(WebException::class)
        override fun processReturn(intent: Intent, result: String) {
            val swLookupList = LookUpModelData.jsontoArrayList(result)

            if (swLookupList != null) {
                intent.putExtra("intent.engage.sitesw.list", swLookupList)
            } else {
                intent.putExtra("Error", true)
            }
        }
    }
}
