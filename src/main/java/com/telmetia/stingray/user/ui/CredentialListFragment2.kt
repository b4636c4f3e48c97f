/*
 * Shows a user's credentials in a recycler list, forwards each tap, long press, menu choice and
 * popup pick to an injected CredentialListViewModel, and updates the screen from the LiveData
 * events it emits. The arguments built by newInstance supply the user and a permission flag that
 * decides whether the floating button shows. Selecting rows opens an action mode whose delete item
 * asks the view model to delete credentials. A per-row popup built from lookup models asks it to
 * update a credential. The initPopupMenu event must arrive before showPopupMenu, because the popup
 * window is only assigned there.
 */
package com.telmetia.stingray.user.ui

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.user.data.User
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.DividerItemDecoration
import com.telmetia.stingray.common.utility.FragmentHandler
import com.telmetia.stingray.common.utility.FragmentTransition
import com.telmetia.stingray.device.ui.ListBaseFragment
import com.telmetia.stingray.user.presentation.CredentialListViewModel
import org.koin.android.ext.android.inject

class CredentialListFragment2 : ListBaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(user: User, hasPermission: Boolean, fragmentHandler: FragmentHandler): Fragment {
            return CredentialListFragment2().also {
                it.fragmentHandler = fragmentHandler
                it.arguments = bundleOf(
                    "KEY_USER" to user,
                    "KEY_HAS_PERMISSION" to hasPermission
                )
            }
        }
    }

    /**
     * Assigned only in initPopupWindowFunctions; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var popupWindow: PopupWindow

    /**
     * Null until onViewCreated reads it from the arguments; every view model call receives it as
     * it is, null included.
     */
    var user: User? = null

    /**
     * Built on first access in onViewCreated; row clicks and long clicks go straight to the view
     * model, which decides whether to select rows or show a popup.
     */
    val mListCredentialsAdapter by lazy {
        CredentialListItemAdapter2(
            { model, position -> viewModel.onItemClicked(model, position) },
            { model -> viewModel.onItemLongClicked(model) }
        )
    }

    val viewModel: CredentialListViewModel by inject()

    /**
     * initActionMode runs first so actionMode exists before the title is set; with 3 rows selected
     * the title is ui_numberOfItemsSelected formatted with 3.
     */
    private fun showBin(selectedCredentialsCount: Int) {
        initActionMode()
        actionMode?.title = getString(R.string.ui_numberOfItemsSelected, selectedCredentialsCount)
        actionMode?.invalidate()
    }

    /**
     * Hides the free-trial header, which updateFreeTrailIndicatorHeader only ever shows.
     */
    private fun showNoResultsView() {
        mHeaderFreeTrailLayout?.visibility = View.GONE
        mEmptyText?.setText(R.string.ui_EmptyListCredentialsString)
        mEmptyText?.visibility = View.VISIBLE
    }

    override fun onActionModeCreate(mode: ActionMode?, menu: Menu?): Boolean {
        mode?.menuInflater?.inflate(R.menu.list_modal_action, menu)
        return true
    }

    /**
     * Runs whenever the action mode ends, whether after a delete or a plain dismissal, so the view
     * model's deletion data is cleared in both cases.
     */
    override fun onActionModeDestroy(mode: ActionMode?) {
        super.onActionModeDestroy(mode)
        viewModel.onResetDataFromDeletion()
    }

    /**
     * Only the delete item is handled; returning false for any other item leaves it unconsumed.
     */
    override fun onActionModeItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        if (item?.itemId == R.id.menuItemDelete) {
            viewModel.onDeleteCredentials(user, isNetworkAvailable())
            resetSelectionMode()
            return true
        } else {
            return false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.onViewDestroyed()
    }

    /**
     * Closes any selection before pushing the reader list, then broadcasts the user under
     * "key.user.extra" with the "add.credential.event" action.
     */
    override fun onFloatingButtonClick() {
        resetSelectionMode()
        fragmentHandler.push(requireActivity(), ReaderListFragment2(), FragmentTransition.appear())

        val intent = Intent("add.credential.event")
        val bundle = Bundle()
        bundle.putParcelable("key.user.extra", user)
        intent.putExtras(bundle)
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so the list is fetched again when the fragment becomes visible
        // after returning from another screen.
        viewModel.onGetCredentialList(user, isNetworkAvailable())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        setupActionBar(true, getString(R.string.ui_userCredentialsLabel))
        showHideFAB(view, arguments?.getBoolean("KEY_HAS_PERMISSION") ?: false)

        // Read before the observers and onGetCredentialFunctions, so later view model calls
        // receive the user.
        user = arguments?.getParcelable("KEY_USER")

        recyclerView?.adapter = mListCredentialsAdapter
        recyclerView?.addItemDecoration(DividerItemDecoration(requireActivity()))
        disablePullToRefresh()

        // The list content comes only from this observer through submitList, which is why
        // setUpListAdapter and updateList are empty.
        viewModel.displayData.observe(viewLifecycleOwner) {
            mListCredentialsAdapter.submitList(it)
        }

        viewModel.progress.observe(viewLifecycleOwner) {
            setProgress()
        }

        viewModel.dismissProgress.observe(viewLifecycleOwner) {
            dismissProgress()
        }

        viewModel.hideNoResults.observe(viewLifecycleOwner) {
            mEmptyText?.visibility = View.GONE
        }

        viewModel.showNoResults.observe(viewLifecycleOwner) {
            showNoResultsView()
        }

        viewModel.failure.observe(viewLifecycleOwner) {
            showError(it)
        }

        viewModel.showBin.observe(viewLifecycleOwner) {
            showBin(it)
        }

        viewModel.hideBin.observe(viewLifecycleOwner) {
            resetSelectionMode()
        }

        viewModel.initPopupMenu.observe(viewLifecycleOwner) {
            initPopupWindowFunctions(it)
        }

        viewModel.showPopupMenu.observe(viewLifecycleOwner) {
            showPopupMenu(it)
        }

        viewModel.showInfoForUpdateSuccess.observe(viewLifecycleOwner) {
            DialogUtility.showConfirmationDialog(context, getString(R.string.generic_success), getString(R.string.dialog_credentialsUpdated), null)
        }

        viewModel.showInfoForDeleteSuccess.observe(viewLifecycleOwner) {
            DialogUtility.showConfirmationDialog(requireContext(), getString(R.string.ui_deleteCredentials), getString(R.string.dialog_credentialsDeleted), null)
        }

        viewModel.showFreeTrialIndicatorHeader.observe(viewLifecycleOwner) {
            updateFreeTrailIndicatorHeader(it)
        }

        // Called after every observer is attached, so the popup entries it produces reach
        // initPopupWindowFunctions.
        viewModel.onGetCredentialFunctions()
    }

    override fun setUpListAdapter() {}

    override fun updateList() {}

    /**
     * Does nothing if the row at position has no view, for example when it is scrolled off screen.
     */
    private fun showPopupMenu(position: Int) {
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true

        val contentView = popupWindow.contentView
        val view = recyclerView?.layoutManager?.findViewByPosition(position) ?: return
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // Measuring with UNSPECIFIED specs gives the content's natural width before it is shown;
        // for a 1080 px row and a 514 px popup the x offset is 566.
        contentView.measure(widthSpec, heightSpec)
        // Align the popup's right edge with the row's right edge
        popupWindow.showAsDropDown(view, view.width - contentView.measuredWidth, 0)
    }

    private fun updateFreeTrailIndicatorHeader(freeTrailAvailable: Boolean) {
        if (freeTrailAvailable) {
            mHeaderFreeTrailLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Each call creates a new PopupWindow and replaces the previous one.
     */
    private fun initPopupWindowFunctions(userCredentialsModels: List<LookupModel>) {
        popupWindow = PopupWindow(activity)
        val list = ListView(requireActivity())

        list.adapter = object : ArrayAdapter<LookupModel>(requireActivity(), android.R.layout.simple_list_item_1,
            userCredentialsModels) {
            // Builds a new TextView for every row, ignoring convertView, and shows the model's
            // value.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val label = getItem(position)?.value
                val textView = TextView(requireActivity())

                textView.run {
                    textSize = 18f
                    gravity = Gravity.END
                    setPadding(15, 15, 25, 15)
                    text = label
                    setBackgroundColor(ContextCompat.getColor(context, R.color.listItem_divider_litegrey))
                }
                return textView
            }
        }

        list.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            viewModel.onUpdateCredential(user, userCredentialsModels[position], isNetworkAvailable())
            popupWindow.dismiss()
        }

        popupWindow.isFocusable = true
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        popupWindow.run {
            // The popup is screen width divided by 2.1, so a 1080 px display gives (1080 /
            // 2.1).toInt() = 514 px.
            this.width = (width / 2.1).toInt()
            setBackgroundDrawable(resources.getDrawable(R.drawable.drop_down_color))
            height = WindowManager.LayoutParams.WRAP_CONTENT
            contentView = list
        }
    }
}
