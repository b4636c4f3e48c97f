/*
 * Wizard page that lists the lock functions available for the current device model, sorted by
 * value, in a RecyclerView. The adapter reports each pick through onLockFunctionSelected, which
 * stores it in functionTag; doWorkBeforeGoingNext then hands it to CommissionController. The
 * visible flag, fed by setMenuVisibility, decides whether a pick may show an alert. A pick
 * reported while the page is not marked visible, such as a default chosen during setup, is stored
 * silently. The list is built in onCreateView and the adapter in onViewCreated, so that order is
 * required.
 */
package com.telmetia.stingray.commission.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.DividerItemDecoration;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.FragmentCommissionLockFunctionBinding;
import com.telmetia.stingray.device.data.LockTypes;
import com.telmetia.stingray.device.data.UWEModel;
import com.telmetia.stingray.device.ui.LockFunctionListAdapter;

import java.util.Collections;
import java.util.List;

@Deprecated(forRemoval = true)
@ExcludeAnalytics
public class CommissionLockFunctionFragment extends BaseFragment implements IWizardPage, LockFunctionListAdapter.OnLockFunctionListener {

    public RecyclerView mRecyclerLockFunction;
    /**
     * The last tag the adapter reported. It stays null until a selection arrives, and
     * doWorkBeforeGoingNext passes it on either way.
     */
    public String functionTag;
    /**
     * Captured in onAttach, and used as the dialog context in onLockFunctionSelected.
     */
    public Context context;
    public WizardRefreshHandler wizardRefreshHandler;
    public List<LookupModel> lockTypeValues;
    /**
     * Mirrors the latest setMenuVisibility value and starts false, so alerts are suppressed until
     * the page is marked visible.
     */
    public boolean visible = false;

    @NonNull
    public static CommissionLockFunctionFragment newInstance() {
        return new CommissionLockFunctionFragment();
    }

    public CommissionLockFunctionFragment() {
        // Required empty public constructor

    }

    @Override
    public boolean canGoPrevious() {
        return true;
    }

    @Override
    public boolean canGoNext() {
        return true;
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler wizardRefreshHandler) {
        if (wizardRefreshHandler != null)
            wizardRefreshHandler.onWorkDoneGoBack(null);
    }

    /**
     * Hands the current tag to CommissionController before advancing, so the controller holds the
     * choice that was showing when Next was pressed.
     */
    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler wizardRefreshHandler) {
        CommissionController.getInstance().setLockFunction(functionTag);
        if (wizardRefreshHandler != null)
            wizardRefreshHandler.onWorkDoneGoNext(null);
    }

    @Override
    public String leftButtonTitle() {
        return isAdded() ? getString(R.string.ui_wizardBack) : null;
    }

    @Override
    public String rightButtonTitle() {
        return isAdded() ? getString(R.string.ui_wizardNext) : null;
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void updateData(Bundle args) {
        //Intentionally blank
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler wizardRefreshHandler) {
        this.wizardRefreshHandler = wizardRefreshHandler;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.refresh();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lookup list depends on the current web device's model and must exist before
        // onViewCreated, which builds the adapter from it.
        lockTypeValues = LockTypes.getLockTypes(CommissionController.getInstance().getCurrentAlWebDevice().getModel());
        // Sorts in place by String.compareTo on getValue(). That comparison is by character code,
        // so uppercase letters sort before lowercase ones.
        Collections.sort(lockTypeValues, (o1, o2) -> o1.getValue().compareTo(o2.getValue()));

        // Inflate the layout for this fragment
        FragmentCommissionLockFunctionBinding parameters = FragmentCommissionLockFunctionBinding.inflate(inflater, container, false);
        mRecyclerLockFunction = parameters.recyclerLockFunction;

        return parameters.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerLockFunction.setLayoutManager(layoutManager);
        mRecyclerLockFunction.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider_wizard_list));
        LockFunctionListAdapter adapter = new LockFunctionListAdapter(getContext(), lockTypeValues);
        adapter.setListener(this);
        mRecyclerLockFunction.setAdapter(adapter);
        // Called after setListener, so any selection it reports reaches onLockFunctionSelected;
        // with visible still false at that point, the result is just a stored tag.
        adapter.setDefaultLockFunction();
    }

    /**
     * Both checks ignore case. Tag "prvcy" on model XE360D or XE360B sets prvcyIsDissAut. Tag
     * "apt" sets aptIsDissAut only on XE360B, and it is checked only when the first flag is false.
     * Either flag shows the same information dialog. Every other tag and model combination just
     * stores the tag.
     */
    @Override
    public void onLockFunctionSelected(String functionTag) {
        this.functionTag = functionTag;
        if (visible) {
            boolean prvcyIsDissAut = false;
            String model = CommissionController.getInstance().getCurrentAlWebDevice().getModel();
            if (this.functionTag.equalsIgnoreCase("prvcy") && (model.equalsIgnoreCase(UWEModel.XE360D.toString()) || model.equalsIgnoreCase(UWEModel.XE360B.toString()))) {
                prvcyIsDissAut = true;
            }

            boolean aptIsDissAut = false;
            if (!prvcyIsDissAut) {
                String aptModel = CommissionController.getInstance().getCurrentAlWebDevice().getModel();
                if (this.functionTag.equalsIgnoreCase("apt") && (aptModel.equalsIgnoreCase(UWEModel.XE360B.toString()))) {
                    aptIsDissAut = true;
                }
            }

            if (prvcyIsDissAut || aptIsDissAut) {
                DialogUtility.showInformationDialog(context, "ALERT", "DPS must be installed to use this mode", null);
            }
        }
    }

    /**
     * The wizard's visibility signal is copied into visible, so onLockFunctionSelected can tell
     * whether this page is the one on screen.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        this.visible = menuVisible;
    }
}
