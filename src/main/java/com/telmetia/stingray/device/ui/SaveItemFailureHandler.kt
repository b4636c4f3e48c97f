package com.telmetia.stingray.device.ui

/**
 * Unlike the URL and keep-alive loggers, this does not call AlLog.
 */
internal object SaveItemFailureHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // Save errors are ignored.
    }
}
