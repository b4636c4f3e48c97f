/*
 * Wizard page for picking a strike type, whose rows come from the STRIKE_SELECT lookup list that
 * LookupManager fetches on each resume. A successful fetch fills the CommissionComponentsAdapter
 * and strikeTypes with the same list. A click then records the selected model's key with
 * CommissionController. It also maps the label at the same position in
 * R.array.ui_strike_components to a COMPONENT value for the wizard. The WizardRefreshHandler from
 * onPageDisplayed moves the wizard forward and is refreshed on resume, and subscriptions collect
 * in a CompositeDisposable disposed in onDestroy.
 */
package com.telmetia.stingray.common.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.lookup.data.LookUpType;
import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.adapters.CommissionComponentsAdapter;
import com.telmetia.stingray.commission.data.CommissionStep;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.commission.domain.ICommissionInterface;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.WizardStrikeFragmentBinding;
import com.telmetia.stingray.lookup.data.LookupManager;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@ExcludeAnalytics
public class WizardStrikeFragment extends BaseFragment implements IWizardPage,
        ListSelectAdapter.onListItemClickListener, ICommissionInterface {

    /**
     * Null until onPageDisplayed runs, so clicks before that don't move the wizard.
     */
    public WizardRefreshHandler wizardRefreshHandler;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Collects the lookup subscription made on each resume, so they build up until onDestroy
     * disposes them all.
     */
    public final CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Created in onViewCreated with no rows, and filled by the lookup result in onResume.
     */
    public CommissionComponentsAdapter commissionComponentsAdapter;

    /**
     * Holds the latest lookup list: set on success, or to an empty list on an error before any
     * success. Clicks read it by position.
     */
    public final AtomicReference<List<LookupModel>> strikeTypes = new AtomicReference<>();

    /**
     * Component labels loaded in onCreateView. onItemClicked indexes them by the same position as
     * strikeTypes, so both must list strikes in the same order.
     */
    public String[] listRows;


    public static WizardStrikeFragment getNewInstance() {
        return new WizardStrikeFragment();
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler mWizardRefreshHandler) {
        // Going back needs no work, so the handler is told at once, with no data.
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
        // strikeTypes must already hold a list covering this position; onResume's lookup fetch
        // fills it.
        final LookupModel selectedModel = strikeTypes.get().get(position);
        // The controller gets the lookup key whether or not the label check below matches.
        CommissionController.getInstance().setStrikeSelect(selectedModel.getKey());
        // Five labels map to component codes, e.g. a row labelled with the electric strike string
        // sends COMPONENT "elecstrike".
        if (listRows[position].equals(getResources().getString(R.string.ui_CTE_strike_electric_exit))) {
            b.putString("COMPONENT", "elecexit");
            b.putString("VALUE", "");
        } else if (listRows[position].equals(getResources().getString(R.string.ui_CTE_strike_electric_lock))) {
            b.putString("COMPONENT", "eleclock");
            b.putString("VALUE", "");
        } else if (listRows[position].equals(getResources().getString(R.string.ui_CTE_strike_mag_lock))) {
            b.putString("COMPONENT", "maglock");
            b.putString("VALUE", "");
        } else if (listRows[position].equals(getResources().getString(R.string.ui_CTE_strike_electric_strike))) {
            b.putString("COMPONENT", "elecstrike");
            b.putString("VALUE", "");
        } else if (listRows[position].equals(getResources().getString(R.string.ui_CTE_other))) {
            b.putString("COMPONENT", "otherstrike");
            b.putString("VALUE", "");
        } else {
            // An unmatched label still moves the wizard forward with a null bundle, after the
            // strike key has been recorded.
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
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        WizardStrikeFragmentBinding binding = WizardStrikeFragmentBinding.inflate(inflater);

        // Loaded here so onItemClicked can map positions to labels.
        listRows = getResources().getStringArray(R.array.ui_strike_components);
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
        // No string rows are passed, so the adapter's contents come only from setLookupList in
        // onResume.
        commissionComponentsAdapter = new CommissionComponentsAdapter(getContext(), null, this, null);
        recyclerView.setAdapter(commissionComponentsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The wizard is refreshed first, and the lookup fetch below runs on every resume, not only
        // the first.
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.refresh();
        }

        // A Single, so exactly one of onSuccess or onError fires per subscription.
        LookupManager.getInstance().getLookups(LookUpType.STRIKE_SELECT).subscribe(new SingleObserver<List<LookupModel>>() {
            @Override
            public void onSubscribe(final Disposable d) {
                // Tracked so onDestroy can dispose it.
                disposable.add(d);
            }

            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onSuccess(final List<LookupModel> lookupModels) {
                // The adapter and strikeTypes receive the same list, which keeps displayed rows
                // and click lookups aligned. Because the whole list is replaced, a full
                // notifyDataSetChanged is used.
                commissionComponentsAdapter.setLookupList(lookupModels);
                commissionComponentsAdapter.notifyDataSetChanged();
                strikeTypes.set(lookupModels);
            }

            @Override
            public void onError(final Throwable throwable) {
                AlLog.e("Error while fetching Strike select lookup values", throwable);
                // Stored empty only if nothing was loaded yet, so it keeps matching the adapter's rows.
                strikeTypes.compareAndSet(null, new ArrayList<>());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes every lookup subscription still tracked, stopping any that are pending.
        disposable.dispose();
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
