package com.telmetia.orcalib.common.appservice.task.support;

import android.content.Intent;

import com.telmetia.orcalib.common.mapper.ObjectMapper;
import com.telmetia.webtransport.exception.WebException;

/**
 * Holds the user callback used by the app service.
 */
public class UserMethods {

	/**
	 * Method converts the data file return from the site to a user.
	 * Update extras for later retrieval.
	 * 
	 */
	public static class UserReturn implements CallbackMethod {
		@Override
		public void processReturn(Intent intent, String result) throws WebException {
			// The user is parsed and stored in one step under a fixed key.
			intent.putExtra("intent.extra.user", ObjectMapper.jsonToUser(result));
		}
	}
}
