/*
 * A wizard page that lists the site software types a user can pick. onViewCreated first loads the
 * USER_CAN_CREATE_SITE lookups into swCanCreate. Only after that succeeds does it load
 * SITE_SOFTWARE, drop "MobileKeys" and attach the adapter, so the can-create map is filled before
 * any row exists. The adapter reads swOptions, swCanCreate, userCanSiteLookupFailure and
 * wizardRefreshHandler straight from this fragment. Picking a row moves the wizard on through the
 * handler stored in onPageDisplayed, while canGoNext returns false. Errors show an indefinite
 * snackbar whose action opens the login screen.
 */
package com.telmetia.stingray.site.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.lookup.data.LookUpType;
import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.R;
import com.telmetia.stingray.auth.ui.LoginFragment;
import com.telmetia.stingray.common.data.FragmentTags;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.DividerItemDecoration;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.ListItemNamesBinding;
import com.telmetia.stingray.databinding.SiteSwOptionsBinding;
import com.telmetia.stingray.lookup.data.LookupManager;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated(forRemoval = true)
public class SiteSoftwareOptionsFragment extends BaseFragment implements IWizardPage {
    //region Fields
    public final ArrayList<LookupModel> swOptions = new ArrayList<>();

    // CanCreateSite values by site software key
    public final HashMap<String, String> swCanCreate = new HashMap<>();
    /**
     * Null until onPageDisplayed; while it is null, the adapter ignores row taps apart from error
     * reporting.
     */
    public WizardRefreshHandler wizardRefreshHandler;
    public LinearLayout swOptionsMsg;
    public LinearLayout progressBar;
    public RecyclerView mRecyclerSWTypes;
    /**
     * An empty string means no failure. It holds the error message once the can-create lookup
     * fails, so later row taps show it again.
     */
    public String userCanSiteLookupFailure = "";

    // endregion

    public SiteSoftwareOptionsFragment() {
    }

    public static SiteSoftwareOptionsFragment newInstance() {
        return new SiteSoftwareOptionsFragment();
    }

    /**
     * Always hides the progress and shows the message area, but shows a snackbar only for a
     * non-null throwable. Its text is generic_error followed directly by the throwable's message.
     * The snackbar is attached to the parent of this fragment's root view.
     */
    public final void displayErrorMessage(Throwable e) {
        progressBar.setVisibility(View.GONE);
        swOptionsMsg.setVisibility(View.VISIBLE);

        if (e != null) {
            String errorMsg = getString(R.string.generic_error) + e.getMessage();
            SnackbarUtility.showMessage(getContext(), (View) getView().getParent(), -1, errorMsg, Snackbar.LENGTH_INDEFINITE, "Ok", v -> {
                // The "Ok" action opens LoginFragment through addMainFragment.
                LoginFragment loginFragment = new LoginFragment();
                ((BaseActivity) getActivity()).addMainFragment(loginFragment, FragmentTags.LOGIN.getTag(), false);
            });
        }
    }

    @Override
    public boolean canGoNext() {
        // Going forward happens only by tapping a row, through the adapter.
        return false;
    }

    @Override
    public boolean canGoPrevious() {
        return true;
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler wizardRefreshHandler) {
        // Going back pops this page off the back stack at once.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler wizardRefreshHandler) {

    }

    @Override
    public String leftButtonTitle() {
        // getString needs an attached fragment, so null is returned when it is detached.
        if (isAdded()) {
            return getString(R.string.ui_wizardBack);
        }
        return null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        SiteSwOptionsBinding binding = SiteSwOptionsBinding.inflate(
                inflater, container, false);
        View view = binding.getRoot();
        mRecyclerSWTypes = binding.listDeviceTypes;
        progressBar = binding.progressBarLayout.progressBarParent;
        swOptionsMsg = binding.swOptionsMsg;

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SnackbarUtility.dismiss();
        // Removes the indefinite snackbar and ends the lookup subscriptions before the views are
        // gone.
        compositeDisposable.dispose();
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler wizardRefreshHandler) {
        this.wizardRefreshHandler = wizardRefreshHandler;
    }

    @Override
    public boolean validate() {
        return false;
    }

    @Override
    public void updateData(Bundle extras) {

    }

    @Override
    public String rightButtonTitle() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the wizard to refresh each time this page returns to the foreground, once a handler
        // exists.
        if (wizardRefreshHandler != null)
            wizardRefreshHandler.refresh();
    }

    /**
     * Below method will be called after OnCreate and OnCreateView method finishes
     *
     * @param view               inflated View
     * @param savedInstanceState bundle
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Call the API
        DisposableSingleObserver<List<LookupModel>> siteSWCanCreateObserver = new DisposableSingleObserver<List<LookupModel>>() {
            @Override
            public void onError(Throwable e) {
                AlLog.e(e);

                // Stored so the adapter can report it again when a row is tapped.
                userCanSiteLookupFailure = e.getLocalizedMessage();

                // Communicate the error to the user
                displayErrorMessage((Exception) e);
            }

            @Override
            public void onSuccess(List<LookupModel> siteSWCanCreateModels) {
                AlLog.d("siteSWCanCreateObserver: OnSuccess " + siteSWCanCreateModels.toString());

                // Put CanCreateSite object list into hashMap lists
                swCanCreate.clear();
                // The map was cleared first so an earlier result leaves no stale keys; with
                // duplicate keys, the last value wins.
                for (LookupModel swCanCreateModel : siteSWCanCreateModels) {
                    swCanCreate.put(swCanCreateModel.getKey(), swCanCreateModel.getValue());
                }

                // The software list is requested only after the can-create map has been filled.
                compositeDisposable.add(LookupManager.getInstance().getLookups(LookUpType.SITE_SOFTWARE)
                        .subscribe(siteSoftwareList -> {
                                    swOptions.clear();
                                    for (LookupModel sitesw : siteSoftwareList) {
                                        // Leave MobileKeys out of the list
                                        if (!sitesw.getValue().equals("MobileKeys"))
                                            swOptions.add(sitesw);
                                    }
                                    // A fresh adapter is set each time the list arrives, and it
                                    // reads the updated swOptions.
                                    mRecyclerSWTypes.setAdapter(new SiteSoftwareOptionsAdapter(SiteSoftwareOptionsFragment.this));
                                    progressBar.setVisibility(View.GONE);
                                },
                                error -> {
                                    AlLog.e(error);
                                    displayErrorMessage(error);
                                }));
            }
        };

        // Get the Software Types that user can select to create a Site
        LookupManager.getInstance().getLookups(LookUpType.USER_CAN_CREATE_SITE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(siteSWCanCreateObserver);
        // Kept in compositeDisposable so onDestroy disposes it.
        compositeDisposable.add(siteSWCanCreateObserver);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerSWTypes.setLayoutManager(layoutManager);
        mRecyclerSWTypes.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider_wizard_list));
        // Stays visible until the software list arrives or displayErrorMessage hides it.
        progressBar.setVisibility(View.VISIBLE);

    }

    /**
     * Holds the row's click container and name text that the adapter binds.
     */
    public static final class SiteSoftwareOptionViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layoutContainer;
        public AppCompatTextView sw_name;

        public SiteSoftwareOptionViewHolder(ListItemNamesBinding binding) {
            super(binding.getRoot());
            layoutContainer = binding.containerDeviceDetails;
            sw_name = binding.name;
        }
    }

}
