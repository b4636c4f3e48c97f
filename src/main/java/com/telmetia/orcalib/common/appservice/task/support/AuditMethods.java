/*
 * Holds a callback handler that turns a lock-audit web result into intent extras. LockAuditReturn
 * parses the first X-Pagination header value into page info and the response body into audits, and
 * stores each under its own extra key for later retrieval.
 */
package com.telmetia.orcalib.common.appservice.task.support;

import android.content.Intent;

import com.telmetia.orcalib.common.appservice.support.DeviceCallbackMethod;
import com.telmetia.orcalib.common.appservice.support.WebResult;
import com.telmetia.orcalib.common.data.PageInfo;
import com.telmetia.orcalib.common.mapper.ObjectMapper;
import com.telmetia.webtransport.exception.WebException;

import java.util.List;
import java.util.Map;

public class AuditMethods {

	/**
	 * Reads the pagination header and the returned audits into the extras of the intent
	 * for retrieval above
	 */
	public static class LockAuditReturn implements DeviceCallbackMethod {

		@Override
		public void processHeaderInfo(Intent intent, WebResult result) {
			Map<String, List<String>> headerMap = result.responseHeader;
			if(headerMap != null) {
				List<String> pagination = headerMap.get("X-Pagination");
				// Only the first header value is parsed. A missing header map, an absent or empty
				// X-Pagination list, or a null page info leaves the intent without a page-info
				// extra.
				if(pagination != null && pagination.size() > 0) {
					PageInfo pageInfo = ObjectMapper.jsonToPageInfo(pagination.get(0));
					if(pageInfo != null) {
						intent.putExtra("intent.orca.audits.page.info", pageInfo);
					}
				}
			}
		}

		@Override
		public void processReturn(Intent intent, String result) throws WebException {
			intent.putExtra("intent.extra.lockaudit", ObjectMapper.jsonToAudit(result));		
		}
	}
}
