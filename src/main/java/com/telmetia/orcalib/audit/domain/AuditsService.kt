/*
 * Builds one audit search per call for a single device, covering the last week, newest first, with
 * 200 items per page. A new API client with a bearer token and default headers is created on each
 * call. The response body and the parsed X-Pagination header are wrapped in one holder. The
 * network work runs on the io scheduler and results arrive on the Android main thread.
 */
package com.telmetia.orcalib.audit.domain

import android.text.format.DateUtils
import com.telmetia.orcalib.audit.data.AuditRequest
import com.telmetia.orcalib.audit.data.AuditResponseHolder
import com.telmetia.orcalib.audit.data.AuditSortRequest
import com.telmetia.orcalib.common.mapper.ObjectMapper
import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.common.utility.RetrofitBuilder
import com.telmetia.orcalib.device.data.AlWebDevice
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class AuditsService
{
	companion object
	{
		const val PAGINATION_HEADER = "X-Pagination"

		@JvmStatic
		fun getAuditsService(): AuditsApi
		{
			return RetrofitBuilder.Builder()
				.setBaseUrl(ApiUtility.environment.baseOrcaUrl)
				.setTokenType(ApiUtility.TokenType.BEARER)
				.setAddDefaultHeaders(true)
				.build()
				.create(AuditsApi::class.java)
		}

		@JvmStatic
		fun searchAudits(device: AlWebDevice, auditType: AuditRequest.AuditType, page: Int): Single<AuditResponseHolder>
		{
			val auditsApi = getAuditsService()

			val dateTime = Date()
			// Times are written in GMT with no zone suffix, so a moment at 14:30:05 GMT gives a
			// time part of T14:30:05 whatever the device's zone is.
			val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
			dateFormatter.timeZone = TimeZone.getTimeZone("GMT")

			val endDate = dateFormatter.format(dateTime)
			// One week back from now
			val startDate = dateFormatter.format(Date(System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS))

			val auditRequest = AuditRequest()
			auditRequest.devices = arrayListOf(device.id)
			auditRequest.startDate = startDate
			auditRequest.endDate = endDate
			auditRequest.auditEventType = AuditRequest.AUDIT_EVENT_ALL

			// Only ACTIVITIES narrows the search to one category; other types leave the category
			// keys as AuditRequest sets them.
			if (auditType == AuditRequest.AuditType.ACTIVITIES)
			{
				val list = arrayListOf("Credential Audits")
				auditRequest.auditEventCategoryKeys = list
			}

			val sortRequest = AuditSortRequest()
				.apply {
					// Sorting by audit time, descending, puts the newest audits on page one.
					fieldName = AuditSortRequest.SortFieldNameValues.AuditDateTime.toString()
					sortDir = AuditSortRequest.AuditSortDirValues.desc.toString()
				}

			val sortRequestList = arrayListOf(sortRequest)
			auditRequest.orderBy = sortRequestList
			auditRequest.page = page
			auditRequest.items = 200

			// Retrofit's Observable emits a single Response, which becomes the value of the
			// Single.
			return Single.fromObservable(auditsApi.searchAudits(auditRequest)
				.map { response ->
					val holder = AuditResponseHolder()
					// If the header is missing, get returns null and that null is passed to
					// jsonToPageInfo.
					holder.pageInfo = ObjectMapper.jsonToPageInfo(response.headers().get(PAGINATION_HEADER))
					// Because the whole Response is wrapped, an HTTP error status does not fail
					// the stream; body() is null in that case.
					holder.responseBody = response.body()

					holder
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
		}
	}
}
