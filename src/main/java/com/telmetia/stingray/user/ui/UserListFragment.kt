/*
 * Shows users in a RecyclerView, lets them be selected through an action mode and deletes the
 * selected ones through UserService. Selection is kept twice: the adapter holds per-row highlight
 * state, while the base class's selectedItems holds the User objects, which are copied into
 * selectedUsers when delete is tapped. A delete first removes matching names from a copy shown by
 * the adapter, then subscribes to the service call with UserListAction(this, 0), whose completion
 * calls updateStatus(null). userViewModel is created in onViewCreated, which runs before onResume
 * subscribes to its progressSubject and usersList on the main thread.
 */
package com.telmetia.stingray.user.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.appcompat.view.ActionMode

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.user.data.User
import com.telmetia.orcalib.user.domain.UserService
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.MainActivityExternalSyntheticLambda1
import com.telmetia.stingray.MainActivityExternalSyntheticLambda2
import com.telmetia.stingray.MainActivityExternalSyntheticLambda5
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.IFABClickListener
import com.telmetia.stingray.common.ui.ListSelectAdapter
import com.telmetia.stingray.common.utility.FragmentHandler
import com.telmetia.stingray.common.utility.FragmentTransition
import com.telmetia.stingray.device.ui.ListBaseFragment
import com.telmetia.stingray.myteam.MyTeamWebActivityExternalSyntheticLambda1
import com.telmetia.stingray.user.domain.UserRepository
import com.telmetia.stingray.user.presentation.UserViewModel
import com.telmetia.stingray.user.utility.AlAccountSettings

import io.reactivex.android.schedulers.AndroidSchedulers

@Deprecated("")
class UserListFragment : ListBaseFragment(), ListSelectAdapter.onListItemClickListener {

    /**
     * Created only in setUpListAdapter when recyclerView exists; several methods use it with !!,
     * so they assume the view is set up.
     */
    private var mUserListItemAdapter: UserListItemAdapter? = null
    /**
     * The same list object is handed to UserListItemAdapter, and updateStatus removes deleted
     * users from it after a successful delete.
     */
    private val users = ArrayList<User>()
    /**
     * Snapshot of selectedItems taken when delete is tapped; updateData matches against these
     * users by name.
     */
    private val selectedUsers = ArrayList<User>()
    private var listener: IFABClickListener? = null
    private lateinit var userViewModel: UserViewModel

    companion object {
        @JvmStatic
        fun newInstance(handler: FragmentHandler): UserListFragment {
            val fragment = UserListFragment()
            fragment.fragmentHandler = handler
            return fragment
        }
    }

    /*
     * Overrides
     *******************************/

    override fun onActionModeCreate(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.list_modal_action, menu)
        return true
    }

    override fun onActionModeDestroy(mode: ActionMode) {
        // Clears the adapter's row highlights when the mode ends; selectedItems is cleared in
        // updateStatus.
        mUserListItemAdapter!!.clearSelection()
        super.onActionModeDestroy(mode)
    }

    override fun onActionModeItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menuItemDelete -> {
                selectedUsers.clear()
                // The cast holds because toggleSelection only adds users taken from the adapter.
                for (user in selectedItems) {
                    selectedUsers.add(user as User)
                }
                if (isNetworkAvailable) {
                    // Removal is applied to a copy first so the rows disappear before the server
                    // answers, and the request is sent only if at least one name matched.
                    val updateList = ArrayList(users)
                    if (updateData(updateList)) {
                        mUserListItemAdapter!!.updateList(updateList)
                        // The first consumer handles completion through updateStatus(null), the
                        // second handles errors, and the subscription is kept in
                        // compositeDisposable.
                        val diposable = UserService.deleteUsers(selectedUsers)
                            .subscribe(UserListAction(this, 0),
                                    MainActivityExternalSyntheticLambda5(this, 10))
                        compositeDisposable.add(diposable)
                    }
                }
                // Runs whether or not the network was available, so without a network the tap only
                // drops the selection.
                resetSelectionMode()
                true
            }
            else -> false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.general_search_actions, menu)
        // Search is hidden while no users are loaded; rebuilding the menu after the list fills
        // shows it again.
        users.let {  if (it.isEmpty()) {
            menu.findItem(R.id.menuItemSearch).isVisible = false
        }}
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onFloatingButtonClick() {
        resetSelectionMode()
        fragmentHandler.push(activity, UserDetailFragment.newInstance(fragmentHandler),
                FragmentTransition.appear())
    }

    override fun onIconClicked(position: Int) {
        initActionMode()
        toggleSelection(position)
    }

    override fun onItemClicked(position: Int) {
        // Taps are ignored during selection mode so they don't open the detail screen.
        if(actionMode != null) {
           return
        }
        if (users.isNotEmpty()) {
            fragmentHandler.push(activity, UserDetailFragment.newInstance(fragmentHandler,
                    mUserListItemAdapter!!.getSelectedUser(position)),
                    FragmentTransition.appear())
        }
    }

    override fun onItemLongClicked(position: Int): Boolean {
        initActionMode()
        toggleSelection(position)
        return true
    }

    override fun onQueryTextChange(query: String) : Boolean {
        mUserListItemAdapter?.filter(query)
        return true
    }

    override fun onQueryTextSubmit(query: String) : Boolean {
        mUserListItemAdapter?.filter(query)
        return true
    }

    override fun onResume() {
        super.onResume()
        setupActionBar(true, getString(R.string.ui_drawerItemManageUsers))
        // Without a profile, none of the view model streams is subscribed.
        EngageApplication.getProfile() ?: return

        // connect to the controller for data retrieval/population
        compositeDisposable.add(userViewModel.progressSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MainActivityExternalSyntheticLambda1(this, 6)))
        compositeDisposable.add(userViewModel.usersList
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MainActivityExternalSyntheticLambda2(this, 3),
                        MyTeamWebActivityExternalSyntheticLambda1(this, 5)))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        disablePullToRefresh()
        // Operators get no floating add button.
        showHideFAB(view, !AlAccountSettings.isOperator())
        // create the controller for Users Management Settings. Operators can view Users, but can't manage them
        userViewModel = UserViewModel(UserRepository(context))
        setUpListAdapter()
    }

    fun setListener(context: Any?) {
        listener = context as IFABClickListener?
    }

    fun setPendingIndicator(users: List<User>) {
        // A user's flag becomes true when any alert has type Credential, ignoring case; alerts of
        // types Lock and credential give true. It is reset first so a previous true value doesn't
        // linger.
        for (user in users) {
            val alertsList = user.alerts
            user.pendingIndicator = false
            for (alerts in alertsList) {
                if (alerts.type.equals("Credential", ignoreCase = true)) {
                    user.pendingIndicator = true
                    break
                }
            }
        }
    }

    override fun setUpListAdapter() {
        if (recyclerView != null) {
            mUserListItemAdapter = UserListItemAdapter(context, users)
            recyclerView.setAdapter(mUserListItemAdapter)
            mUserListItemAdapter?.setListener(this)
        }
    }

    fun toggleSelection(position: Int) {
        // Positions at or beyond the adapter's item count are ignored; a true result from the
        // adapter's toggle adds that row's user to selectedItems, a false one removes it, and the
        // new count goes to the base class.
        if (position < mUserListItemAdapter!!.itemCount) {
            if (mUserListItemAdapter!!.toggleSelection(position)) {
                selectedItems.add(mUserListItemAdapter!!.getSelectedUser(position))
            } else {
                selectedItems.remove(mUserListItemAdapter!!.getSelectedUser(position))
            }
            super.toggleSelection(position, mUserListItemAdapter!!.selectedItemCount)
        }
    }

    fun updateData(tempUserList: ArrayList<User>?): Boolean {
        // Removes from tempUserList, for each selected user, the first entry with the same name,
        // and reports whether anything was removed. The copy is rebuilt on each pass so its
        // indices match the list after earlier removals; [Ann, Bob, Ann] with selected [Ann]
        // becomes [Bob, Ann]. A null list only works when selectedUsers is empty.
        var isRemoved = false
        for (user in selectedUsers) {
            val updatedList: MutableList<User> = ArrayList()
            updatedList.addAll(tempUserList!!)
            for (i in updatedList.indices) {
                if (updatedList[i].name == user.name) {
                    tempUserList.removeAt(i)
                    isRemoved = true
                    break
                }
            }
        }
        return isRemoved
    }

    override fun updateList() {
        // Without an adapter one is built; otherwise it is given users again and reattached.
        if (mUserListItemAdapter == null) {
            setUpListAdapter()
        } else {
            mUserListItemAdapter!!.updateList(users)
            recyclerView.adapter = mUserListItemAdapter
        }
    }

    fun updateStatus(e: Exception?) {
        // On failure the adapter is refilled from users, which still holds the rows removed from
        // the copy in onActionModeItemClicked.
        if (e != null) {
            AlLog.e(e, "User Delete Error")
            AlLog.e(e)
            showError(e)
            updateList()
        } else {
            AlLog.i("User Delete Success")
            // On success the removal already shown in the adapter copy is applied to users as
            // well.
            updateData(users)
        }
        selectedItems.clear()
    }
}
