package com.telmetia.orcalib.common.appservice;

import android.content.Context;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.R;
import com.telmetia.orcalib.common.appservice.support.UrlUtility;
import com.telmetia.orcalib.common.environment.IAlOrcaEnvironment;
import com.telmetia.webtransport.support.WebPackage;

/**
 * WebServiceFacade class, responsible for packaging the web service call
 * packages.
 */
public class WSAppService {
	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	public static WSAppService appService = null;

	public String authentication;

	public static WSAppService getInstance(Context context, IAlOrcaEnvironment currentEnvironment) {
		if (appService == null) {
			appService = new WSAppService();
		}

		// Each URL set is built only on the first call. Environments passed on later calls do not
		// change the base URLs.
		if (orcaUtil == null) {
			orcaUtil = new UrlUtility(context, currentEnvironment.getBaseOrcaUrl(), R.raw.url_orca);
		}
		if (engageUtil == null) {
			engageUtil = new UrlUtility(context, currentEnvironment.getBaseEngageUrl(), R.raw.url_engage);
		}
		if (swordfishUtil == null) {
			swordfishUtil = new UrlUtility(context, currentEnvironment.getBaseSwordfishUrl(), R.raw.url_swordfish);
		}
		return appService;
	}

	public static UrlUtility orcaUtil;
	public static UrlUtility engageUtil;
	public static UrlUtility swordfishUtil;

	/**
	 * This returns an empty string, or false below, until getInstance has built the orca URL set.
	 */
	public String getHostDomain() {
		if(orcaUtil == null) {
			return "";
		} else {
			return orcaUtil.getHostDomain();
		}
	}

	public boolean getHostSecured() {
		if(orcaUtil == null) {
			return false;
		} else {
			return orcaUtil.getHostSecure();
		}
	}

	/**
	 * Create a web service package for getting or setting a url without
	 * requiring authentication.
	 * 
	 * @param urlKey
	 *            Corresponds to a url key of the orca url resource.
	 * @param urlExtension
	 *            Added to the ending of a URL to specify the desired action.
	 * @return A partial webpackage (does not check for authentication). Null if
	 *         the process fails.
	 * @see WebPackage class.
	 */
	public WebPackage getWebPackageNoAuth(String urlKey, String urlExtension) {
		// getInstance must run first, because orcaUtil stays null until then.
		WebPackage pack = orcaUtil.getPackageFromUrl(urlKey, urlExtension);
		if (pack == null)
			return null;
		return pack;
	}
	
	/**
	 * Create a web service package for getting or setting a url from a link.
	 * 
	 * @param urlKey
	 *            The link to build the package from.
	 * @param urlExtension
	 *            Added to the ending of a URL to specify the desired action.
	 * @param noauth
	 *            If true, no authentication is added to the package.
	 * @return A partial webpackage. Null if the process fails.
	 * @see WebPackage class.
	 */
	public WebPackage getWebPackageLink(String urlKey, String urlExtension, boolean noauth) {
		// The package is built straight from a full link rather than from a key in the URL
		// resources.
		WebPackage pack = new UrlUtility().getPackageFromUrl(urlKey, urlExtension);
		if (pack == null)
			return null;
		
		if(noauth)
			return pack;
		
		// A missing or empty token still returns the package, just without authentication.
		if (authentication == null || authentication.isEmpty())
			return pack;
		pack.authentication = authentication;
		
		return pack;
	}
	/**
	 * Sets the authentication token for all future calls.
	 * 
	 * @param authentication
	 *            Authentication token to include in future web service calls if
	 *            not already provided.
	 * 
	 */
	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	/**
	 * Clears the authentication token. Additionally, a new authentication token
	 * can be set using <code>setAuthentication()</code>.
	 */
	public void clearAuthentication() {
		// The token is cleared to an empty string, not null; every check here treats both alike.
		this.authentication = "";
	}
	
	
	public String getAuthentication() {
		return this.authentication;
	}

	/**
	 * Create a web service package for getting or setting a url.
	 * 
	 * @param urlKey
	 *            Corresponds to a url key of the orca url resource.
	 * @param urlExtension
	 *            Added to the ending of a URL to specify the desired action.
	 * @return A partial webpackage. Null if the process fails.
	 * @see WebPackage class.
	 */
	public WebPackage getWebPackage(String urlKey, String urlExtension) {
		WebPackage pack = orcaUtil.getPackageFromUrl(urlKey, urlExtension);
		if (pack == null)
			return null;
		// A missing token leaves the package unauthenticated instead of failing.
		if (authentication != null && !authentication.isEmpty())
			pack.authentication = authentication;
		return pack;
	}

	public WebPackage getWebPackage(String contr, String action,
			String[] extensions, String extension, boolean noauth) {
		UrlUtility urlUtility = null;
		// Later matches win. A key present in several sets resolves to swordfish over engage over
		// orca.
		if (orcaUtil.containsUrl(contr))
			urlUtility = orcaUtil;
		if (engageUtil.containsUrl(contr))
			urlUtility = engageUtil;
		if (swordfishUtil.containsUrl(contr))
			urlUtility = swordfishUtil;
		if (urlUtility == null) {
			AlLog.wtf("URL Util is null");
			return null;
		}
		WebPackage pack = urlUtility.getPackageWithUrl(contr, action, extensions,
				extension);
		if (pack == null)
			return null;
		if (noauth)
			return pack;
		if (this.authentication == null || this.authentication.isEmpty()){
			// Without a token, only these four controllers still get a package, sent without
			// authentication. Every other key returns null. The comparison ignores case, so the
			// names must match the WebMediator constants.
			if (contr.equalsIgnoreCase("Facility") || 
				contr.equalsIgnoreCase("Timezone") || 
				contr.equalsIgnoreCase("Sitetype") ||
				contr.equalsIgnoreCase("NewProfile")){
				//still want this package for certain actions even if theres no auth.
			}else
				return null;
		}else
			pack.authentication = this.authentication;

		return pack;
	}
	
}
