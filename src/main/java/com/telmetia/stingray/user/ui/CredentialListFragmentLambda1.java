/*
 * Passes a value emitted by an RxJava stream to one of several screens or view models, chosen by
 * caseId, which is fixed at construction along with target. Each case casts target and value to
 * the types it expects, so pairing an id with the wrong target type fails with a
 * ClassCastException. Case 0 repeats the credential list load handling; other cases store lookup
 * lists, fill spinners, report progress or errors, or update a spinner selection.
 */
package com.telmetia.stingray.user.ui;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.orcalib.user.data.Alerts;
import com.telmetia.orcalib.user.data.Credential;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.presentation.SettingViewModel;
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter;
import com.telmetia.stingray.device.presentation.DeviceSettingsRC05ViewModel;
import com.telmetia.stingray.device.ui.LockAdvancedRsiSettingsFragment;
import com.telmetia.stingray.device.ui.NewDeviceSettingsFragment;
import com.telmetia.stingray.myteam.presentation.AddEditInviteViewModel;
import com.telmetia.stingray.myteam.presentation.AddEditUserViewModel;
import com.telmetia.stingray.myteam.ui.MyTeamDetailFragment;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * caseId picks the branch in accept; any id not listed, including negative ones, goes to the
 * default branch.
 */
public final class CredentialListFragmentLambda1 implements Consumer<Object> {
    public final int caseId;
    public final Object target;

    public CredentialListFragmentLambda1(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (this.caseId) {
            // Copies the emitted list into the fragment and marks each credential pending when any
            // alert has type "Update". It then names and shows the list through loadList and
            // updates the empty text.
            case 0: {
                CredentialListFragment fragment = (CredentialListFragment) this.target;
                List list = (List) value;
                fragment.dismissProgress();
                fragment.credentials = new ArrayList<>(list);
                for (Credential item : fragment.credentials) {
                    ArrayList<Alerts> alerts = item.getAlerts();
                    item.setPendingIndicator(Boolean.FALSE);
                    for (Alerts alert : alerts) {
                        if (alert.getType().equals("Update")) {
                            item.setPendingIndicator(Boolean.TRUE);
                            break;
                        }
                    }
                }
                if (fragment.credentials != null) {
                    fragment.loadList();
                }
                fragment.setEmptyView();
                return;
            }
            case 1:
                ((DeviceSettingsRC05ViewModel) this.target).relockDelayValues = (List) value;
                return;
            case 2: {
                LockAdvancedRsiSettingsFragment lockAdvancedRsiSettingsFragment = (LockAdvancedRsiSettingsFragment) this.target;
                // Each lookup list is wrapped in a spinner adapter that uses the spinner_dropdown
                // layout for its open list.
                ArrayAdapter<LookupModel> spinnerLookUpModelAdapter = new SpinnerLookUpModelAdapter(lockAdvancedRsiSettingsFragment.getActivity(), android.R.layout.simple_spinner_item, (List) value);
                spinnerLookUpModelAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                Spinner spinner = lockAdvancedRsiSettingsFragment.cacheMode;
                spinner.setAdapter(spinnerLookUpModelAdapter);
                return;
            }
            case 3: {
                NewDeviceSettingsFragment newDeviceSettingsFragment = (NewDeviceSettingsFragment) this.target;
                ArrayAdapter<LookupModel> spinnerLookUpModelAdapter2 = new SpinnerLookUpModelAdapter(newDeviceSettingsFragment.getActivity(), android.R.layout.simple_spinner_item, (List) value);
                spinnerLookUpModelAdapter2.setDropDownViewResource(R.layout.spinner_dropdown);
                Spinner spinner = newDeviceSettingsFragment.getSpinnerKeypadOutputFormat();
                spinner.setAdapter(spinnerLookUpModelAdapter2);
                return;
            }
            // The emitted value is ignored; only the start of progress is signalled.
            case 4:
                ((AddEditInviteViewModel) this.target).getProgressSubject().onNext(Boolean.TRUE);
                return;
            case 5: {
                AddEditUserViewModel addEditUserViewModel = (AddEditUserViewModel) this.target;
                // Here the value is an error: the custom progress indicator is stopped and the
                // error is passed on with the generic error text.
                Throwable th = (Throwable) value;
                addEditUserViewModel.customProgressSubject.onNext(Boolean.FALSE);
                addEditUserViewModel.handleGetDetailError(th, addEditUserViewModel.resourceProvider.getString(R.string.generic_error));
                return;
            }
            // Any unlisted caseId ends here; the value must be a SettingViewModel and is applied
            // to the fragment's spinnerType.
            default: {
                MyTeamDetailFragment myTeamDetailFragment = (MyTeamDetailFragment) this.target;
                myTeamDetailFragment.updateSpinnerSelection(myTeamDetailFragment.spinnerType, (SettingViewModel) value);
                return;
            }
        }
    }
}
