package com.telmetia.stingray

import com.telmetia.orcalib.user.data.User
import com.telmetia.stingray.user.ui.UserListFragment
import io.reactivex.functions.Consumer

/**
 * Consumer of the loaded user list (classId 3): the users' pending marks are set and the list is
 * drawn.
 */
class MainActivityExternalSyntheticLambda2(private val target: Any, private val classId: Int) : Consumer<List<User>> {
    override fun accept(users: List<User>) {
        val fragment = target as UserListFragment
        fragment.setPendingIndicator(users)
        fragment.updateList()
    }
}
