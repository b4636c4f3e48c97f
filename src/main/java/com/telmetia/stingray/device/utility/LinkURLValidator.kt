/*
 * Declares the shared string key LINK_VALIDATOR and nothing else.
 */
package com.telmetia.stingray.device.utility

const val LINK_VALIDATOR = "linkValidator"
