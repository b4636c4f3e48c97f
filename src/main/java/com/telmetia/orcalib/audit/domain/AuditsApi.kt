package com.telmetia.orcalib.audit.domain

import com.telmetia.orcalib.audit.data.Audit
import com.telmetia.orcalib.audit.data.AuditRequest
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

// Retrofit calls for audits; these are invoked via AuditsService.
interface AuditsApi {
	/**
	 * The criteria go in the POST body. The full Response is returned so headers such as
	 * pagination stay readable.
	 */
	@POST("api/audit/search")
	fun searchAudits(@Body auditRequest: AuditRequest): Observable<Response<List<Audit>>>
}
