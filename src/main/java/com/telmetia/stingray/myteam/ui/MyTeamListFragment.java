/*
 * Shows the team's operators in a selectable, searchable list, with delete through a contextual
 * action bar and an add button for some roles. onViewCreated builds the view model, and onResume
 * subscribes to its progress stream and loads operators through getOperatorList. setOperatorList
 * then stores the list and setUpListAdapter wraps it in a MyTeamListItemAdapter, which reports
 * clicks back here. Clicks and long clicks go through toggleSelection into the base class's
 * selectedItems. A delete action passes those items to the static selectedOperatorListener taken
 * from the host activity in onAttach.
 */
package com.telmetia.stingray.myteam.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.common.mapper.ObjectMapper;
import com.telmetia.orcalib.user.data.Operator;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.IFABClickListener;
import com.telmetia.stingray.common.ui.ListSelectAdapter;
import com.telmetia.stingray.common.utility.FragmentHandler;
import com.telmetia.stingray.device.ui.ListBaseFragment;
import com.telmetia.stingray.myteam.domain.MyTeamRepository;
import com.telmetia.stingray.myteam.presentation.MyTeamViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

/**
 * A fragment showing the list of team operators.
 */
@Deprecated(forRemoval = true)
public class MyTeamListFragment extends ListBaseFragment implements ListSelectAdapter.onListItemClickListener
{
    /**
     * Static, so one value is shared by every instance; it is written through
     * setOperatorRoleUpdated.
     */
    public static boolean OPERATOR_ROLE_UPDATE = false;
    public static boolean INVITE_RESENT = false;
    public MyTeamViewModel myTeamViewModel;
    public IFABClickListener listener;
    public MyTeamListItemAdapter mOperatorListAdapter;
    /**
     * The list the adapter displays; the adapter holds this same instance and filters it in place,
     * so positions here match adapter positions.
     */
    public ArrayList<Operator> operators;

    /**
     * An array of users participating in the action mode.
     */

    public ArrayList<Operator> selectedOperators = new ArrayList<>();
    public TextView title;

    public static OnOperatorListSelectedListener selectedOperatorListener;
    public ArrayList<Operator> operatorList;
    public ArrayList<Operator> inviteList;
    /**
     * Pops this fragment's manager back stack, returning to whatever screen was shown before.
     */
    public View.OnClickListener backClickListener = v -> getFragmentManager().popBackStack();

    /**
     * Factory that only injects the FragmentHandler; no arguments bundle is set.
     */
    public static MyTeamListFragment newInstance(FragmentHandler fHandler)
    {
        MyTeamListFragment fragment = new MyTeamListFragment();
        fragment.setFragmentHandler(fHandler);
        return fragment;
    }

    public static void setInviteResent(boolean isResent) {
        INVITE_RESENT = isResent;
    }

    public static void setOperatorRoleUpdated(boolean updated){
        OPERATOR_ROLE_UPDATE = updated;
    }



    /**
     * Copies each emitted collection into a fresh ArrayList before storing it, so the fragment and
     * adapter work on a list they can clear and filter in place; errors go to showError.
     */
    public void getOperatorList() {
        compositeDisposable.add(
                myTeamViewModel.getOperatorsList()
                        .subscribe(
                                operators -> setOperatorList(new ArrayList<>(operators)),
                                this::showError
                        )
        );
    }

    public interface OnOperatorListSelectedListener
    {
        void onOperatorListItemSelected(Operator operator);

        /**
         * This event is triggered by the delete action bar menu item
         */
        void onOperatorListItemsDeleted(ArrayList<Operator> items);
    }

    public MyTeamListFragment()
    {
    }


    @Override
    public boolean onActionModeCreate(ActionMode actionMode, Menu menu)
    {
        // Inflates the delete action into the contextual bar; returning true lets the action mode
        // start.
        actionMode.getMenuInflater().inflate(R.menu.list_modal_action, menu);

        return true;
    }

    @Override
    public void onActionModeDestroy(ActionMode actionMode)
    {
        // Clears the adapter's highlight state before the base class tears the mode down, so no
        // row stays orange afterwards.
        mOperatorListAdapter.clearSelection();
        super.onActionModeDestroy(actionMode);
    }

    @Override
    public boolean onActionModeItemClicked(ActionMode actionMode, MenuItem menuItem)
    {
        // Respond to clicks on the actions in the CAB
        switch(menuItem.getItemId()) {
            case R.id.menuItemDelete:
                // First, clear the array as we will create it from the selected items
                selectedOperators.clear();
                // selectedItems is filled by toggleSelection with Operator objects, which is why
                // this cast holds.
                for (Object operator : selectedItems) {
                    selectedOperators.add((Operator) operator);
                }

                if(selectedOperatorListener != null)
                {
                    selectedOperatorListener.onOperatorListItemsDeleted(selectedOperators);
                }
                // Ends the action mode after the listener has been given the list;
                // selectedOperators itself is left filled until the next delete.
                resetSelectionMode();

                return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Rebuilds the adapter when operators were already set before the activity existed.
        if(operators != null)
        {
            setOperatorList(operators);
        }
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if(getActivity() instanceof OnOperatorListSelectedListener)
        {
            // This field is static, so it is shared by every instance. It is only replaced when
            // the host activity implements the interface; otherwise the previous value stays.
            selectedOperatorListener = (OnOperatorListSelectedListener)getActivity();
        }
    }

    @Override
    public void onDetach()
    {
        // Only clears the shared listener if this fragment's activity set it, so another
        // instance's registration is kept.
        if(selectedOperatorListener == getActivity())
        {
            selectedOperatorListener = null;
        }
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Search is only offered when no child fragment is on the back stack.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            inflater.inflate(R.menu.general_search_actions, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onFloatingButtonClick()
    {
        // With no listener set, the click does nothing at all, not even closing the action mode.
        if(listener != null)
        {
            // Make sure the action mode is closed first.
            resetSelectionMode();

            listener.onFABClick();
        }
    }

    @Override
    public void onItemClicked(int position) {
        AlLog.d("operators.get(position): %s", mOperatorListAdapter.getItemId(position));

        // A plain click only toggles selection; it does not open operator details.
        toggleSelection(position);
    }

    @Override
    public void onIconClicked(int position) {
        //Not in use as of now.
    }

    @Override
    public boolean onItemLongClicked(int position)
    {
        // Starts the action mode first so the base class has a mode to update when toggleSelection
        // reports the count.
        initActionMode();
        toggleSelection(position);

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        if(mOperatorListAdapter != null) {
            mOperatorListAdapter.filter(newText);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        if(mOperatorListAdapter != null) {
            mOperatorListAdapter.filter(query);
        }
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setupActionBar(true, getString(R.string.ui_drawerItemManageMyTeam));

        // With no profile, the progress subscription and list load are skipped, and the list keeps
        // whatever it already had.
        if (EngageApplication.getProfile() == null) {
            return;
        }

        // Observe progress updates on the main thread
        compositeDisposable.add(
                myTeamViewModel.getProgressSubject()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                inProgress -> { if (inProgress) setProgress(); else dismissProgress(); }
                        )
        );

        // Runs after the view model was built in onViewCreated, which always comes before
        // onResume.
        getOperatorList();
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);
        Bundle bundle = new Bundle();
        if(bundle.containsKey("TeamList")){
            operators = ObjectMapper.jsonToOperatorList(bundle.getString("TeamList"));
        }
        // The add button is shown only for the SiteAdmin and Manager roles, compared without
        // regard to case.
        if (EngageApplication.getRole().equalsIgnoreCase("SiteAdmin") ||
                EngageApplication.getRole().equalsIgnoreCase("Manager")){
            showHideFAB(view,true);
        }
        // Built here rather than in onResume so every later call to getOperatorList has a view
        // model.
        myTeamViewModel = new MyTeamViewModel(new MyTeamRepository(getContext()));
        setEmptyView();
        disablePullToRefresh();
    }

    public final void setEmptyView(){
        // Uses the base class's mEmptyText; null and empty lists both show the empty message.
        if(operators == null || operators.isEmpty()) {
            mEmptyText.setText(R.string.ui_EmptyListOperatorsString);
            mEmptyText.setVisibility(View.VISIBLE);
        }
        else
            mEmptyText.setVisibility(View.GONE);
    }

    public void setListener(Object listener)
    {
        // Throws ClassCastException if the object is not an IFABClickListener.
        this.listener = (IFABClickListener)listener;
    }

    public void setOperatorList(ArrayList<Operator> operators)
    {
        // Clears the old list only when a different instance arrives, so passing the current list
        // back in does not empty it.
        if(this.operators != null && this.operators != operators)
        {
            this.operators.clear();
        }

        this.operators = operators;

        // Refreshes the options menu so the search item is rebuilt for the new data.
        activity.invalidateOptionsMenu();

        setUpListAdapter();
    }

    @Override
    public void setUpListAdapter()
    {
        // Before the view exists there is no recycler, so the list is only stored and the adapter
        // is made later from onActivityCreated.
        if(recyclerView != null)
        {
            mOperatorListAdapter = new MyTeamListItemAdapter(context, operators);
            recyclerView.setAdapter(mOperatorListAdapter);
            mOperatorListAdapter.setListener(this);
            setEmptyView();
        }
    }

    public void toggleSelection(int position)
    {
        // Ignores positions past the end of the currently filtered list.
        if(position < mOperatorListAdapter.getItemCount())
        {
            // A true result is treated as newly selected, so the operator is added; otherwise it
            // is removed, keeping selectedItems matched to the adapter.
            if(mOperatorListAdapter.toggleSelection(position))
                selectedItems.add(operators.get(position));
            else
                selectedItems.remove(operators.get(position));

            super.toggleSelection(position, mOperatorListAdapter.getSelectedItemCount());
        }
    }

    @Override
    public void updateList()
    {
        if(mOperatorListAdapter == null )
        {
            setUpListAdapter();
        }
        else
        {
            // Reuses the existing adapter, resyncing its unfiltered copy to the current operators.
            mOperatorListAdapter.updateList(operators);
            recyclerView.setAdapter(mOperatorListAdapter);
        }
    }
}
