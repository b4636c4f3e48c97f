/*
 * One page of audits with pagination info from the response headers.
 */
package com.telmetia.orcalib.audit.data

import com.telmetia.orcalib.common.data.PageInfo

class AuditResponseHolder
{
	var pageInfo: PageInfo? = null
	var responseBody: List<Audit>? = null
}
