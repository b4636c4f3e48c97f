/*
 * Retrofit interface with one call, capture, which POSTs a CapturePackage body to the commission
 * path and emits one CaptureReturn.
 */
package com.telmetia.orcalib.commission.domain

import com.telmetia.orcalib.commission.data.CapturePackage
import com.telmetia.orcalib.commission.data.CaptureReturn
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface CommissionApi {
	@POST("swordfish/mapp/Commission")
	fun capture(@Body capture: CapturePackage): Single<CaptureReturn>
}
