/*
 * Shows a user's credentials in a list, lets the user assign each one a function from a dropdown,
 * and deletes selected credentials through an action mode. getInstance packs the user as JSON into
 * the arguments, and onViewCreated unpacks it and fetches the function lookups to build the popup.
 * onStart reloads the credentials, which loadList names before the adapter is built. The lookups
 * are cached in credentialFunctions, so building the adapter either uses them directly or fetches
 * them first. Every request is added to compositeDisposable, which onDestroy disposes.
 */
package com.telmetia.stingray.user.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.common.mapper.ObjectMapper
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.user.data.Credential
import com.telmetia.orcalib.user.data.User
import com.telmetia.orcalib.user.domain.CredentialService
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.ListSelectAdapter
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.DividerItemDecoration
import com.telmetia.stingray.common.utility.FragmentHandler
import com.telmetia.stingray.common.utility.FragmentTransition
import com.telmetia.stingray.device.ui.ListBaseFragment
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.user.UserActivity

import io.reactivex.android.schedulers.AndroidSchedulers

@Deprecated("")
class CredentialListFragment : ListBaseFragment(), ListSelectAdapter.onListItemClickListener {
    /**
     * Current list from the server, replaced on each reload; rows, selection and the dropdown
     * listener all index into it by adapter position.
     */
    @JvmField
    var credentials: ArrayList<Credential>? = null
    /**
     * Scratch list for the delete request; loadList creates it, so a delete needs a completed load
     * first.
     */
    @JvmField
    var credentialsDeleteItems: ArrayList<Credential>? = null
    @JvmField
    var user: User? = null
    /**
     * Read from the arguments; when true, the floating button is shown.
     */
    @JvmField
    var hasPermission = false
    @JvmField
    var credentialAdapter: CredentialListItemAdapter? = null
    /**
     * Lookup results for the credential functions, shared by the list adapter and the dropdown
     * popup; null until the first fetch succeeds.
     */
    @JvmField
    var credentialFunctions: List<LookupModel>? = null
    @JvmField
    var popUpContents: Array<LookupModel>? = null
    /**
     * Row the dropdown was last opened for; the popup's click listener applies the chosen function
     * to credentials at this index.
     */
    @JvmField
    var positionSelected = 0
    /**
     * Built by setPopUpContents once the functions arrive; onItemClicked needs it to be set.
     */
    lateinit var popupWindowFunctions: PopupWindow

    companion object {
        @JvmStatic
        @SuppressLint("InflateParams")
        fun getInstance(user: User?, hasPermission: Boolean, fragmentHandler: FragmentHandler?): CredentialListFragment? {
            if (user != null) {
                val bundle = Bundle()
                bundle.putString("User", ObjectMapper.toJson(user))
                bundle.putBoolean("hasPermsission", hasPermission)
                val fragment = CredentialListFragment()
                fragment.fragmentHandler = fragmentHandler
                fragment.arguments = bundle
                return fragment
            }
            return null
        }
    }

    /**
     * Caches the lookups and then runs task on the main thread; on failure only an error is shown
     * and task is never run, so the caller's follow-up step is skipped.
     */
    fun fetchCredentialFunctions(task: FetchCredentialFunctionsTask) {
        val singleRequest = LookupManager.getInstance().getLookups(LookUpType.CREDENTIAL_FUNCTION)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ lookupModels: List<LookupModel> ->
                credentialFunctions = lookupModels
                task.performTask()
            }) {
                showError(Exception(getString(R.string.error_fetchingFunctions)))
            }
        compositeDisposable.add(singleRequest)
    }

    /**
     * Does nothing when there is no network, leaving the current list and empty view as they were.
     */
    fun getCredentialList() {
        if (isNetworkAvailable) {
            val singleRequest = CredentialService.getCredentialsForUser(user)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { setProgress(getString(R.string.generic_loading)) }
                .subscribe({ credentialsList ->
                    dismissProgress()
                    credentials = ArrayList(credentialsList)
                    // A credential is marked pending when any of its alerts has type "Update":
                    // alerts of types [other, Update] end with the flag true, and no alerts leave
                    // it false.
                    for (listItem in credentials!!) {
                        val alerts = listItem.alerts
                        listItem.setPendingIndicator(false)
                        for (alert in alerts) {
                            if (alert.type.equals("Update")) {
                                listItem.setPendingIndicator(true)
                                break
                            }
                        }
                    }
                    if (credentials != null) {
                        loadList()
                    }
                    // Updates the empty text from credentials even when the adapter is only built
                    // later, after the lookup fetch.
                    setEmptyView()
                }) { throwable ->
                    dismissProgress()
                    showError(throwable)
                }
            compositeDisposable.add(singleRequest)
        }
    }

    /**
     * Names each credential, resets the delete list, then builds the adapter, fetching the
     * functions first when none are cached.
     */
    fun loadList() {
        if (credentials != null) {
            credentialsDeleteItems = ArrayList()
            // The counter only advances for credentials without a badge: badges null, 42, null
            // give "Credential 1", "Credential 42", "Credential 2".
            var credentialNumber = 1
            for (i in credentials!!.indices) {
                if (credentials!![i]!!.badgeId != null) {
                    credentials!![i]!!.credentialName = "Credential " + credentials!![i]!!.badgeId
                } else {
                    credentials!![i]!!.credentialName = "Credential " + credentialNumber++
                }
            }
            if (credentialFunctions != null) {
                setUpListAdapter()
            } else {
                fetchCredentialFunctions { setUpListAdapter() }
            }
        }
    }



    override fun onActionModeCreate(mode: ActionMode?, menu: Menu?): Boolean {
        mode?.menuInflater?.inflate(R.menu.list_modal_action, menu)
        return true
    }

    /**
     * The adapter's highlight is cleared before the base class ends the mode.
     */
    override fun onActionModeDestroy(mode: ActionMode?) {
        credentialAdapter!!.clearSelection()
        super.onActionModeDestroy(mode)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActionModeItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        // Only the delete item is handled; returning false leaves other menu items to other
        // handlers.
        if (item?.itemId == R.id.menuItemDelete) {
            credentialsDeleteItems!!.clear()
            // The selected credentials are copied into credentialsDeleteItems, which is the list
            // the delete request is given.
            for (credential in selectedItems as ArrayList<Credential>) {
                credentialsDeleteItems!!.add(credential)
            }
            if (isNetworkAvailable) {
                val singleRequest = CredentialService.deleteCredentials(credentialsDeleteItems)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { setProgress(getString(R.string.generic_deleting)) }
                    .subscribe({
                        // On success the list is reloaded from the server and a confirmation
                        // dialog is shown.
                        getCredentialList()
                        DialogUtility.showConfirmationDialog(
                            getContext(), "Delete Credentials", getString(R.string.dialog_credentialsDeleted), null
                        )
                    }) { throwable ->
                        showError(throwable)
                    }
                compositeDisposable.add(singleRequest)
            }
            // Runs at once, whether or not a request was started or has finished.
            resetSelectionMode()
            return true
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After dispose, RxJava's CompositeDisposable disposes any request added later straight
        // away, so its callbacks no longer reach this fragment.
        compositeDisposable.dispose()
    }

    override fun onFloatingButtonClick() {
        // Only acts when hosted by UserActivity; the user is handed to the activity before
        // ReaderListFragment is pushed.
        if (activity is UserActivity) {
            resetSelectionMode()
            val nextFragment = ReaderListFragment()
            (activity as UserActivity?)!!.setUser(user)
            fragmentHandler.push(activity, nextFragment, FragmentTransition.appear())
        }
    }

    override fun onIconClicked(position: Int) {
    }

    override fun onItemClicked(position: Int) {
        // Stored for CredentialFunctionsDropdownOnItemClickListener, which applies the chosen
        // function to this row.
        positionSelected = position
        // The row is looked up by adapter position; nothing is shown if it is not laid out.
        val clickedView = recyclerView!!.layoutManager?.findViewByPosition(position) ?: return
        val contentView = popupWindowFunctions.contentView
        // Measured unbounded so its width is known before display; the x offset then lines up the
        // popup's right edge with the row's, e.g. a 1080 px row and a 514 px measured width give
        // an offset of 566.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        popupWindowFunctions.showAsDropDown(
            clickedView,
            clickedView.width - contentView.measuredWidth,
            0
        )
    }

    /**
     * A long press starts the action mode and selects the row in one step.
     */
    override fun onItemLongClicked(position: Int): Boolean {
        initActionMode()
        toggleSelection(position)
        return true
    }

    override fun onStart() {
        super.onStart()
        // Reloads on every start, so returning from another screen shows fresh data.
        getCredentialList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)
        setupActionBar(true, getString(R.string.ui_userCredentialsLabel))

        // Without a "User" argument, user keeps its null default and hasPermission stays false.
        val bundle = arguments
        if (bundle != null) {
            if (bundle.containsKey("User")) {
                user = ObjectMapper.jsonToUser(bundle.getString("User"))
                hasPermission = bundle.getBoolean("hasPermsission")
            }
        }

        if (hasPermission) {
            showHideFAB(view, true)
        }
        // Pull-to-refresh is off; the list reloads from onStart and after deletes.
        disablePullToRefresh()

        // The popup is built only when the lookup succeeds; on failure popupWindowFunctions stays
        // unset.
        fetchCredentialFunctions { setPopUpContents() }
    }

    fun interface FetchCredentialFunctionsTask {
        fun performTask()
    }

    fun setEmptyView() {
        // A null list and an empty list both show the empty text.
        if (credentials == null || credentials!!.isEmpty()) {
            mEmptyText?.setText(R.string.ui_EmptyListCredentialsString)
            mEmptyText?.visibility = View.VISIBLE
        } else {
            mEmptyText?.visibility = View.GONE
        }
    }

    /**
     * Builds the function dropdown: each row shows the lookup's value and carries its key as the
     * view tag, which the click listener reads back.
     */
    fun setPopUpContents() {
        if (credentialFunctions != null) {
            popUpContents = credentialFunctions!!.toTypedArray()
            val popupWindow = PopupWindow(activity)
            val popupList = ListView(activity)
            val functionsAdapter: ArrayAdapter<LookupModel> = object :
                ArrayAdapter<LookupModel>(activity!!, android.R.layout.simple_list_item_1, popUpContents!!) {
                // A new TextView is made for each row; convertView is not reused.
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val choiceName = getItem(position)!!.value
                    val choiceValue = getItem(position)!!.key
                    val popupChoice = TextView(activity)
                    popupChoice.textSize = 18f
                    popupChoice.gravity = Gravity.END
                    popupChoice.setPadding(15, 15, 25, 15)
                    popupChoice.text = choiceName
                    popupChoice.setBackgroundColor(
                        ContextCompat.getColor(this@CredentialListFragment.context!!, R.color.listItem_divider_litegrey)
                    )
                    popupChoice.tag = choiceValue
                    return popupChoice
                }
            }
            popupList.adapter = functionsAdapter
            val functionItemClickListener = CredentialFunctionsDropdownOnItemClickListener(this)
            popupList.onItemClickListener = functionItemClickListener
            // Focusable, so the popup takes input while it is shown.
            popupWindow.isFocusable = true
            val displayMetrics = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Popup width is a little under half the screen: a 1080 px display gives 1080 / 2.1 =
            // 514.28, truncated to 514.
            popupWindow.width = (displayMetrics.widthPixels / 2.1).toInt()
            popupWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.drop_down_color))
            popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.contentView = popupList
            popupWindowFunctions = popupWindow
        } else {
            // Only logged; popupWindowFunctions is not set in this case.
            AlLog.e("Null credential functions")
        }
    }

    /**
     * Skipped while recyclerView is null; a later updateList then builds the adapter, because
     * credentialAdapter stays null.
     */
    override fun setUpListAdapter() {
        if (recyclerView != null) {
            credentialAdapter = CredentialListItemAdapter(context, credentials, credentialFunctions)
            recyclerView!!.adapter = credentialAdapter
            // setUpListAdapter can run several times, so the divider is added only once to keep
            // dividers from stacking.
            if (recyclerView!!.itemDecorationCount == 0) {
                recyclerView!!.addItemDecoration(DividerItemDecoration(activity))
            }
            credentialAdapter!!.setListener(this)
            setEmptyView()
        }
    }

    /**
     * Positions at or beyond the adapter's count are ignored. The adapter returns the row's new
     * state, and selectedItems is kept in step with it before the base class gets the new selected
     * count.
     */
    fun toggleSelection(position: Int) {
        if (position < credentialAdapter!!.itemCount) {
            if (credentialAdapter!!.toggleSelection(position)) {
                selectedItems.add(credentials!![position])
            } else {
                selectedItems.remove(credentials!![position])
            }
            super.toggleSelection(position, credentialAdapter!!.selectedItemCount)
        }
    }

    /**
     * Builds the adapter on first use, fetching functions when needed; later calls pass the
     * current credentials to the existing adapter and reattach it.
     */
    override fun updateList() {
        if (credentialAdapter == null) {
            if (credentialFunctions != null) {
                setUpListAdapter()
            } else {
                fetchCredentialFunctions { setUpListAdapter() }
            }
        } else {
            credentialAdapter!!.updateList(credentials)
            recyclerView!!.adapter = credentialAdapter
        }
    }

    /**
     * Handles a pick in the function dropdown for the row stored in positionSelected.
     */
    class CredentialFunctionsDropdownOnItemClickListener(val fragment: CredentialListFragment) :
        AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
            val fadeIn = AnimationUtils.loadAnimation(view.context, android.R.anim.fade_in)
            // A 10 ms fade gives brief feedback before the popup is dismissed.
            fadeIn.duration = 10
            view.startAnimation(fadeIn)
            fragment.popupWindowFunctions.dismiss()

            // The tag holds the lookup key set in setPopUpContents, not the displayed text.
            val selectedFunction = view.tag.toString()

            val selectedCredential = fragment.credentials!![fragment.positionSelected]
            selectedCredential.setCredentialFunction(selectedFunction)
            // by default always turn on encryption if the data format is changed
            selectedCredential.setEncrypted(true)

            // Without network the change stays only in the local list and is not sent.
            if (fragment.isNetworkAvailable) {
                val updateCredentials = CredentialService.updateCredential(selectedCredential)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { fragment.setProgress(fragment.getString(R.string.generic_loading)) }
                    .subscribe({
                        fragment.dismissProgress()
                    }) { throwable ->
                        fragment.dismissProgress()
                        fragment.showError(throwable)
                    }
                fragment.compositeDisposable.add(updateCredentials)
            }

            // Runs right away, so the row shows the new function before the server answers, and
            // even if the update fails.
            fragment.credentialAdapter!!.notifyDataSetChanged()
        }
    }
}
