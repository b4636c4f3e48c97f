/*
 * Passes each throwable it receives unchanged to AlLog.e for logging.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.logging.AlLog

object GatewayIpErrorLogger : (Throwable) -> Unit {
  override fun invoke(e: Throwable) =
    AlLog.e(e)
}
