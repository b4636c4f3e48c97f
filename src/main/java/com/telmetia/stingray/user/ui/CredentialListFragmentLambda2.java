/*
 * Runs a completion step for one of two targets chosen by caseId. Case 0 reloads the credential
 * list and confirms the deletion; every other id posts progress dismissal and a message with the
 * profile's user name.
 */
package com.telmetia.stingray.user.ui;

import androidx.lifecycle.MutableLiveData;

import com.telmetia.orcalib.user.data.Profile;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.ui.usbinstruction.CommissionUsbInstructionViewModel;
import com.telmetia.stingray.common.utility.DialogUtility;

import io.reactivex.functions.Action;

import kotlin.Unit;

public final class CredentialListFragmentLambda2 implements Action {
    public final int caseId;
    public final Object target;

    @Override
    public final void run() {
        switch (this.caseId) {
            case 0: {
                CredentialListFragment fragment = (CredentialListFragment) this.target;
                fragment.getCredentialList();
                DialogUtility.showConfirmationDialog(fragment.getContext(), "Delete Credentials",
                        fragment.getString(R.string.dialog_credentialsDeleted), null);
                return;
            }
            default: {
                // postValue delivers both values to LiveData observers on the main thread; the
                // message falls back to an empty string when there is no profile or no user name.
                CommissionUsbInstructionViewModel model = (CommissionUsbInstructionViewModel) this.target;
                model._dismissProgress.postValue(Unit.INSTANCE);
                MutableLiveData data = model._showMessage;
                String userName = null;
                Profile profile = model.engageApplication.getProfile();
                if (profile != null) {
                    userName = profile.getUserName();
                }
                data.postValue(userName == null ? "" : userName);
                return;
            }
        }
    }

    public CredentialListFragmentLambda2(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }
}
