/*
 * Wizard page that lists horn component options from a string array and, on a click, moves the
 * wizard forward with a component bundle. The WizardRefreshHandler captured in onPageDisplayed
 * carries every click forward through onWorkDoneGoNext and is refreshed in onResume. The connected
 * option yields COMPONENT "horn" with an empty VALUE, and any other row moves forward with a null
 * bundle. Of the commission callbacks, only onDisconnected acts: it shows an error whose button
 * calls BackFlowUtils.closeAndClearActivity.
 */
package com.telmetia.stingray.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.adapters.CommissionComponentsAdapter;
import com.telmetia.stingray.commission.data.CommissionStep;
import com.telmetia.stingray.commission.domain.ICommissionInterface;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.WizardHornFragmentBinding;

@ExcludeAnalytics
public class WizardHornFragment extends BaseFragment implements IWizardPage,
        ListSelectAdapter.onListItemClickListener, ICommissionInterface {
    /**
     * Null until onPageDisplayed runs. Before that, clicks don't move the wizard and resumes don't
     * refresh it.
     */
    public WizardRefreshHandler wizardRefreshHandler;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Labels from R.array.ui_horn_components, loaded in onCreateView. A clicked row's position
     * indexes into this array.
     */
    public String[] listRows;


    public static WizardHornFragment getNewInstance() {
        return new WizardHornFragment();
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler mWizardRefreshHandler) {
        mWizardRefreshHandler.onWorkDoneGoBack(null);
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler mWizardRefreshHandler) {

    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public String leftButtonTitle() {
        // getString needs an attached fragment, so the title is null when the fragment is not
        // added.
        if (isAdded()) {
            return getString(R.string.ui_wizardBack);
        }
        return null;
    }

    public String rightButtonTitle() {
        return null;
    }

    public boolean canGoPrevious() {
        return true;
    }

    public boolean canGoNext() {
        return true;
    }

    public void updateData(final Bundle bundle) {

    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler mWizardRefreshHandler) {
        wizardRefreshHandler = mWizardRefreshHandler;
    }

    @Override
    public void onIconClicked(int position) {

    }

    @Override
    public void onItemClicked(int position) {

        Bundle b = new Bundle();
        // Matching compares the displayed label with the resource string, so the array entry and
        // the string resource must have the same text.
        if (listRows[position].equals(getResources().getString(R.string.ui_CTE_horn_connected))) {
            b.putString("COMPONENT", "horn");
            b.putString("VALUE", "");
        } else {
            // A null bundle still moves the wizard forward, just with no component.
            b = null;
        }

        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.onWorkDoneGoNext(b);
        }
    }

    @Override
    public boolean onItemLongClicked(int position) {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        WizardHornFragmentBinding binding = WizardHornFragmentBinding.inflate(inflater);

        // Loaded here, before onViewCreated hands the array to the adapter.
        listRows = getResources().getStringArray(R.array.ui_horn_components);
        recyclerView = binding.listComponentTypes;
        mSwipeRefreshLayout = binding.swiperefresh;
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is turned off for this page.
        mSwipeRefreshLayout.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment is passed as the adapter's listener alongside the row labels.
        CommissionComponentsAdapter mAdapter = new CommissionComponentsAdapter(getContext(), listRows, this, null);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the wizard on every resume once a handler is known.
        if(wizardRefreshHandler != null)
            wizardRefreshHandler.refresh();
    }

    @Override
    public void onCommissionSuccess() {
    }

    @Override
    public void onCommissionStepUpdated(CommissionStep step) {
    }

    @Override
    public void onCommissionFailed(final Exception exception, final boolean isTimeout, CommissionStep step) {
    }

    @Override
    public void onCaptureStepsCompleted() {
    }

    @Override
    public void onWifiTestFailure(final String errorMessage) {
    }

    @Override
    public void onDisconnected(Exception exception, CommissionStep step) {
        // The error dialog's button closes and clears the activity.
        DialogUtility.showError(getActivity(), exception, (dialog, which) -> BackFlowUtils.closeAndClearActivity(getActivity()));
    }
}
