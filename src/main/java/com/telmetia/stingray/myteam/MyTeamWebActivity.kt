/*
 * Hosts a team list and a team detail screen in one drawer activity, switching between them
 * through newFragmentHandler pushes and pops. Picking an operator stores it in currentOperator,
 * which is saved and restored across recreation under the "OperatorExtra" key. A deletion splits
 * the chosen items into invites and operators, refuses the whole batch if the signed-in user is
 * among them, then sends separate delete requests whose success dialogs share popupListener.
 * popupListener chains follow-up dialogs driven by two companion flags and, once neither is set,
 * restarts the activity. RxJava subscriptions live in compositeDisposable until onDestroy disposes
 * it.
 */
package com.telmetia.stingray.myteam

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.user.data.Invite
import com.telmetia.orcalib.user.data.Operator
import com.telmetia.orcalib.user.domain.InviteService
import com.telmetia.orcalib.user.domain.OperatorService
import com.telmetia.stingray.BaseDrawerActivity
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.common.ui.IFABClickListener
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.FragmentTransition
import com.telmetia.stingray.databinding.GeneralActivityBinding
import com.telmetia.stingray.myteam.ui.MyTeamDetailFragment
import com.telmetia.stingray.myteam.ui.MyTeamListFragment

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

/**
 * Acts as the list's selection listener and the FAB handler, so both list taps and the FAB open
 * the detail fragment.
 */
@Deprecated("")
open class MyTeamWebActivity : BaseDrawerActivity(), MyTeamListFragment.OnOperatorListSelectedListener, IFABClickListener {

    /**
     * Operator last opened in the detail view. It is null on a fresh start or when none has been
     * chosen, and it survives recreation through the saved-state bundle.
     */
    @JvmField
    var currentOperator: Operator? = null

    /**
     * Shared click handler for the confirmation dialogs. Each click dismisses progress, then
     * checks OPERATOR_ROLE_UPDATE before INVITE_RESENT, clearing whichever flag fired so the
     * chained dialog's own click moves on. Example: with both flags true, the first click shows
     * the role-update dialog, the second shows invite-resent, and the third restarts the activity.
     */
    @JvmField
    val popupListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { _, _ ->
        dismissProgress()
        if (OPERATOR_ROLE_UPDATE) {
            DialogUtility.showConfirmationDialog(
                this@MyTeamWebActivity,
                getString(R.string.ui_operatorAndInviteUpdateConfirmationTitle),
                getString(R.string.ui_operatorAndInviteUpdateConfirmationMessage),
                popupListener)
            OPERATOR_ROLE_UPDATE = false
        } else if (INVITE_RESENT) {
            DialogUtility.showConfirmationDialog(this@MyTeamWebActivity,
                getString(R.string.ui_inviteResent),
                getString(R.string.ui_inviteResentMessage), popupListener)
            INVITE_RESENT = false
        } else {
            popToMainFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = GeneralActivityBinding.inflate(layoutInflater)
        // Stored on the base-class field before setupDrawer runs; onOptionsItemSelected later
        // dereferences it with !!.
        mDrawerLayout = binding.drawerLayout

        setContentView(binding.root)
        setupDrawer()

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeButtonEnabled(true)
        }

        // Reads back the value written by onSaveInstanceState; the key must match the one used
        // there.
        currentOperator = if (savedInstanceState != null &&
            savedInstanceState.containsKey("OperatorExtra")) {
            savedInstanceState.getParcelable("OperatorExtra")
        } else {
            null
        }

        // A list fragment found by tag means the fragment manager already restored it after
        // recreation, so a second one is not pushed.
        val listFragment = supportFragmentManager.findFragmentByTag(
            FragmentTags.MAIN_LIST.tag) as MyTeamListFragment?
        if (listFragment == null) {
            val newListFragment = MyTeamListFragment.newInstance(newFragmentHandler)
            newListFragment.setListener(this)
            newFragmentHandler.push(this, newListFragment, FragmentTransition.appear())
        }

        setProgress()

        // onDestroy disposes the activity's container, which drops any delete callbacks still
        // pending.
    }

    /**
     * Registers nothing; both receiver hooks from the base class are no-ops here.
     */
    override fun registerForBroadcast() {

    }

    override fun unregisterReceivers() {

    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }


    /**
     * Opens an empty detail screen and leaves currentOperator as it was.
     */
    override fun onFABClick() {
        val newDetailFragment = MyTeamDetailFragment.newInstance(newFragmentHandler)
        newFragmentHandler.push(this, newDetailFragment, FragmentTransition.appear())
    }

    override fun onOperatorListItemSelected(operator: Operator) {
        currentOperator = operator
        val newDetailFragment = MyTeamDetailFragment.newInstance(newFragmentHandler, operator)
        newFragmentHandler.push(this, newDetailFragment, FragmentTransition.appear())
    }

    /**
     * Sorts items by runtime type. Invite entries go to invites and other operators go to list. If
     * an operator's profile userName matches the signed-in user's, ignoring case, an error is
     * shown and the loop stops, and isUserAdmin then blocks both deletes. Example: [invite A,
     * operator B, self] gives invites [A] and list [B], breaks on self, and deletes nothing.
     */
    override fun onOperatorListItemsDeleted(items: ArrayList<Operator>) {
        val list = ArrayList<Operator>()
        val invites = ArrayList<Invite>()
        var isUserAdmin = false
        // Requires a loaded profile; !! throws if it is null.
        val profile = EngageApplication.profile!!
        val userName = profile.userName
        for (i in items.indices) {
            if (items[i] is Invite) {
                invites.add(items[i] as Invite)
            } else {
                if (items[i].profile.userName.equals(userName, ignoreCase = true)) {
                    isUserAdmin = true
                    DialogUtility.showError(this, getString(R.string.ui_operatorNotDeletedTitle),
                        getString(R.string.ui_operatorNotDeletedMessage))
                    break
                } else {
                    list.add(items[i])
                }
            }

        }

        // Operators and invites go out as two independent requests, so a mixed selection can show
        // two confirmation dialogs, both wired to popupListener.
        if (!isUserAdmin && list.isNotEmpty()) {
            setProgress()
            try {
                if (isNetworkAvailable) {
                    compositeDisposable.add(OperatorService.deleteOperators(list)
                        .doOnSubscribe { setProgress() }
                        .subscribe(
                            {
                                dismissProgress()
                                DialogUtility.showConfirmationDialog(this@MyTeamWebActivity,
                                    getString(
                                        R.string.ui_operatorAndInviteDeleteConfirmationTitle),
                                    getString(
                                        R.string.ui_operatorAndInviteDeleteConfirmationMessage),
                                    popupListener)
                            }
                        ) { throwable -> showError(throwable) })

                } else {
                    // When offline, the spinner is dismissed and no request is sent.
                    dismissProgress()
                }
            } catch (e: Exception) {
                DialogUtility.showError(this, e)
            }
        }

        if (!isUserAdmin && invites.isNotEmpty()) {
            setProgress()
            try {
                if (isNetworkAvailable) {
                    compositeDisposable.add(InviteService.deleteInvites(invites)
                        .doOnSubscribe { setProgress() }
                        .subscribe(
                            {
                                dismissProgress()
                                DialogUtility.showConfirmationDialog(this@MyTeamWebActivity,
                                    getString(
                                        R.string.ui_operatorAndInviteDeleteConfirmationTitle),
                                    getString(
                                        R.string.ui_operatorAndInviteDeleteConfirmationMessage),
                                    popupListener)
                            }
                        ) { throwable -> showError(throwable) })

                } else {
                    dismissProgress()
                }
            } catch (e: Exception) {
                DialogUtility.showError(this, e)
                AlLog.e(e)
            }
        }
    }

    /**
     * With a single back-stack entry left, back opens the drawer instead of popping it; otherwise
     * newFragmentHandler pops the top fragment.
     */
    override fun onBackPressed() {
        val backStackCount = supportFragmentManager.backStackEntryCount
        AlLog.d("backStackEntryCount = %d", backStackCount)

        if (backStackCount == 1) {
            openDrawer()
        } else {
            newFragmentHandler.pop(this)
        }
    }

    /**
     * Any menu action closes the drawers first. For save, the method returns true when there is no
     * detailFragment or when it is not a MyTeamDetailFragment. It returns false for a
     * MyTeamDetailFragment, which leaves the item unconsumed so that fragment's own handler can
     * act on it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        mDrawerLayout!!.closeDrawers()
        when (item.itemId) {
            R.id.menuItemSave -> {
                val detailFragment = detailFragment ?: return true
                val shouldAddAndRemove = detailFragment !is MyTeamDetailFragment
                return shouldAddAndRemove
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        // The operator is written only when set, so the containsKey check in onCreate can tell a
        // saved operator from none.
        if (currentOperator != null) {
            outState.putParcelable("OperatorExtra", currentOperator)
        }

        super.onSaveInstanceState(outState)
    }

    /**
     * Relaunches this activity and finishes the current one, giving a fresh list instead of
     * popping fragments.
     */
    override fun popToMainFragment() {
        val fragment = Intent(this, MyTeamWebActivity::class.java)
        startActivity(fragment)
        finish()
    }


    /**
     * Static flags shared by all instances. popupListener reads and clears them to decide which
     * follow-up dialog comes next.
     */
    companion object {
        @JvmField
        var OPERATOR_ROLE_UPDATE = false
        @JvmField
        var INVITE_RESENT = false
    }
}
