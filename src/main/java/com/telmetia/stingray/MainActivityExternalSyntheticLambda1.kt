package com.telmetia.stingray

import com.telmetia.stingray.user.ui.UserListFragment
import io.reactivex.functions.Consumer

/**
 * Progress consumer of the user list (classId 6): true shows the progress dialog, false hides it.
 */
class MainActivityExternalSyntheticLambda1(private val target: Any, private val classId: Int) : Consumer<Boolean> {
    override fun accept(show: Boolean) {
        val fragment = target as UserListFragment
        if (show) fragment.setProgress() else fragment.dismissProgress()
    }
}
