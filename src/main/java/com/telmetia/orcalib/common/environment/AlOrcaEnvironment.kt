/*
 * Lists the deployment environments as enum constants, each supplying the four base URLs that
 * IAlOrcaEnvironment requires, so callers select a constant and read its URLs. In every constant
 * baseOrcaUrl and baseSwordfishUrl are the same address, and each URL ends with a slash, as
 * Retrofit requires of a base URL.
 */
package com.telmetia.orcalib.common.environment

/**
 * ORCA Environment management
 *
 * This enum manages different endpoints we utilize.
 */
enum class AlOrcaEnvironment(override val baseOrcaUrl: String, override val baseSwordfishUrl: String,
							 override val baseEngageUrl: String, override val baseEngageAuthUrl: String) : IAlOrcaEnvironment {
	DEV(
			baseOrcaUrl = "https://backend-alpha.example/",
			baseSwordfishUrl = "https://backend-alpha.example/",
			baseEngageUrl = "https://portal-alpha.example/",
			baseEngageAuthUrl = "https://login-alpha.example/mobileapp/"
	),
	/**
	 * INTEGRATION, QA and STAGING use the same engage auth URL as DEV.
	 */
	INTEGRATION(
			baseOrcaUrl = "https://backend-beta.example/",
			baseSwordfishUrl = "https://backend-beta.example/",
			baseEngageUrl = "http://portal-beta.example/",
			baseEngageAuthUrl = "https://login-alpha.example/mobileapp/"
	),

	/**
	 * PILOT and PRODUCTION are the only constants whose engage auth URL differs from DEV's.
	 */
	PILOT(
			baseOrcaUrl = "https://backend-gamma.example/",
			baseSwordfishUrl = "https://backend-gamma.example/",
			baseEngageUrl = " https://portal-gamma.example/",
			baseEngageAuthUrl = "https://login-gamma.example/mobileapp/"
	),

	PRODUCTION(
			baseOrcaUrl = "https://backend-delta.example/",
			baseSwordfishUrl = "https://backend-delta.example/",
			baseEngageUrl = "https://portal-delta.example/",
			baseEngageAuthUrl = "https://login-delta.example/mobileapp/"
	),
	QA(
			baseOrcaUrl = "https://backend-epsilon.example/",
			baseSwordfishUrl = "https://backend-epsilon.example/",
			baseEngageUrl = "http://portal-epsilon.example/",
			baseEngageAuthUrl = "https://login-alpha.example/mobileapp/"
	),
	STAGING(
			baseOrcaUrl = "https://backend-zeta.example/",
			baseSwordfishUrl = "https://backend-zeta.example/",
			baseEngageUrl = "http://portal-zeta.example/",
			baseEngageAuthUrl = "https://login-alpha.example/mobileapp/"
	)
}
