/*
 * Passes an emitted value to one of several screens or view models chosen by caseId, set with
 * target in the constructor. Each case casts target and value to its own types, so a mismatch
 * throws ClassCastException. The cases show a credential error, store lookup lists, show a number
 * picker, fill a spinner, apply an updated user, or switch a menu type.
 */
package com.telmetia.stingray.user.ui;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.orcalib.user.data.User;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.NewNumberPickerDialogFragment;
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter;
import com.telmetia.stingray.device.presentation.DeviceSettingsRC05ViewModel;
import com.telmetia.stingray.device.ui.LockAdvancedRsiSettingsFragment;
import com.telmetia.stingray.device.ui.NewDeviceSettingsFragment;
import com.telmetia.stingray.myteam.presentation.AddEditInviteViewModel;
import com.telmetia.stingray.myteam.presentation.AddEditUserViewModel;
import com.telmetia.stingray.myteam.ui.MyTeamDetailFragment;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class CredentialListFragmentLambda3 implements Consumer<Object> {
    public final int caseId;
    public final Object target;

    public CredentialListFragmentLambda3(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (this.caseId) {
            // The value is the Throwable from a failed credential request.
            case 0:
                ((CredentialListFragment) this.target).showError((Throwable) value);
                return;
            case 1:
                ((DeviceSettingsRC05ViewModel) this.target).proppedDoorDelayValues = (List) value;
                return;
            case 2: {
                LockAdvancedRsiSettingsFragment lockAdvancedRsiSettingsFragment = (LockAdvancedRsiSettingsFragment) this.target;
                NewNumberPickerDialogFragment newNumberPickerDialogFragment = (NewNumberPickerDialogFragment) value;
                // Shown on the activity's fragment manager under the tag "numberPicker";
                // requireActivity throws if the fragment is detached.
                newNumberPickerDialogFragment.show(lockAdvancedRsiSettingsFragment.requireActivity().getSupportFragmentManager(), "numberPicker");
                return;
            }
            case 3: {
                NewDeviceSettingsFragment newDeviceSettingsFragment = (NewDeviceSettingsFragment) this.target;
                // The reader output format spinner gets the lookups, using the spinner_dropdown
                // layout for its open list.
                ArrayAdapter<LookupModel> spinnerLookUpModelAdapter = new SpinnerLookUpModelAdapter(newDeviceSettingsFragment.getActivity(), android.R.layout.simple_spinner_item, (List) value);
                spinnerLookUpModelAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                Spinner spinner = newDeviceSettingsFragment.getSpinnerReaderOutputFormat();
                spinner.setAdapter(spinnerLookUpModelAdapter);
                return;
            }
            case 4:
                ((AddEditInviteViewModel) this.target).operatorRoles = (List) value;
                return;
            case 5: {
                AddEditUserViewModel addEditUserViewModel = (AddEditUserViewModel) this.target;
                User user = (User) value;
                // Progress is stopped before the view is refreshed, and the confirmation text is
                // filled with the updated user's name.
                addEditUserViewModel.getProgressSubject().onNext(Boolean.FALSE);
                addEditUserViewModel.userDetail = user;
                addEditUserViewModel.updateView();
                addEditUserViewModel.getSnackbarTextStringSubject().onNext(addEditUserViewModel.resourceProvider.getString(R.string.ui_userUpdateConfirmationMessage, addEditUserViewModel.userDetail.getName()));
                return;
            }
            // Any unlisted caseId ends here; menuType is always stored, but the options menu is
            // rebuilt only while the fragment has an activity.
            default: {
                MyTeamDetailFragment myTeamDetailFragment = (MyTeamDetailFragment) this.target;
                myTeamDetailFragment.menuType = (AddEditInviteViewModel.MenuType) value;
                if (myTeamDetailFragment.getActivity() != null) {
                    myTeamDetailFragment.getActivity().invalidateOptionsMenu();
                }
                return;
            }
        }
    }
}
