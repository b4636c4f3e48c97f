/*
 * Maps an Operator to the API call that deletes it by its location, for use as an RxJava function.
 */
package com.telmetia.orcalib.device.domain

import com.telmetia.orcalib.user.data.Operator
import com.telmetia.orcalib.user.domain.OperatorService

import io.reactivex.functions.Function

internal class DeleteOperatorFunction : Function<Any?, Any?> {

    override fun apply(o: Any): Any {
        val operator = o as Operator
        return OperatorService.getOperatorApi().deleteOperator(operator.getLocation())
    }
}
