/*
 * RxJava Action whose run does nothing, for callers that must supply one.
 */
package com.telmetia.stingray.device.ui

import io.reactivex.functions.Action

class NoOpAction : Action {

    override fun run() {}

}
