package com.telmetia.stingray

import com.telmetia.stingray.user.ui.UserListFragment
import io.reactivex.functions.Consumer

/**
 * Error consumer of the user delete request (classId 10): the list shows the failure and is
 * redrawn with the users that are still there.
 */
class MainActivityExternalSyntheticLambda5(private val target: Any, private val classId: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        (target as UserListFragment).updateStatus(error as? Exception ?: Exception(error))
    }
}
