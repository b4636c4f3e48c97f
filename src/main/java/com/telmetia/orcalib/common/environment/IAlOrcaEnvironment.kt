package com.telmetia.orcalib.common.environment

/**
 * Lets callers supply endpoints other than the AlOrcaEnvironment entries.
 */
interface IAlOrcaEnvironment {
	/** The base ORCA url for our web services */
	val baseOrcaUrl: String

	/** The base url for swordfish */
	val baseSwordfishUrl: String

	/** The base Url for engage service*/
	val baseEngageUrl: String

	/** Endpoint for engage auth*/
	val baseEngageAuthUrl: String

}
