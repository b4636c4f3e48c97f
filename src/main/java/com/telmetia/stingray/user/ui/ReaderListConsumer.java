/*
 * Runs one of five screen-side actions when RxJava emits a value, picked by the integer kind fixed
 * at construction, so a single consumer class can serve several subscriptions. Each branch casts
 * target to the type it expects, so kind and target must be paired correctly or accept throws
 * ClassCastException. The emitted object is cast too: a device list for kind 0, a list for kind 1,
 * a Credential for any other kind above 3 or below 0, and ignored for kinds 2 and 3.
 */
package com.telmetia.stingray.user.ui;

import android.view.View;

import com.telmetia.logging.AlLog;
import com.telmetia.logging.event.AlActionType;
import com.telmetia.orcalib.user.data.Credential;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.data.DeviceListModel;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.device.presentation.DeviceSettingsRC05ViewModel;
import com.telmetia.stingray.device.ui.DeviceSettingsFragment;
import com.telmetia.stingray.myteam.presentation.MyTeamViewModel;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared consumer whose behaviour is picked by {@code kind}.
 */
public final class ReaderListConsumer implements Consumer {
    /**
     * Selects the branch in accept; values 0 to 3 have their own case and every other value falls
     * to the credential branch.
     */
    public final int kind;
    public final Object target;

    public ReaderListConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object object) {
        switch (this.kind) {
            case 0: {
                // Same steps as the success handler in ReaderListFragment.getDeviceList: hide
                // progress, store the fetched devices in the shared DeviceListModel, then trigger
                // the reader scan, in that order so the scan sees the new list.
                ReaderListFragment fragment = (ReaderListFragment) this.target;
                fragment.dismissProgress();
                DeviceListModel.getInstance().setWebDevices((ArrayList) object);
                fragment.onDevicesFetchedFromOrca();
                return;
            }
            case 1: {
                ((DeviceSettingsRC05ViewModel) this.target).standbyLedColorValues = (List) object;
                return;
            }
            case 2: {
                DeviceSettingsFragment fragment = (DeviceSettingsFragment) this.target;
                // Shows the loading state by swapping the settings panel for the progress bar.
                fragment.progressBar_parent.setVisibility(View.VISIBLE);
                fragment.deviceSettings.setVisibility(View.GONE);
                return;
            }
            case 3: {
                ((MyTeamViewModel) this.target).getProgressSubject().onNext(Boolean.FALSE);
                return;
            }
            default: {
                CredentialDetailFragment fragment = (CredentialDetailFragment) this.target;
                Credential credential = (Credential) object;
                AlLog.trackScreen("User - Add Credential");
                // A null credential skips the notice and goes to the success branch; a non-empty
                // message from credentialFullMessageExists means the credential is reported as
                // full, and only the notice dialog is shown.
                if (credential != null && !fragment.credentialFullMessageExists(credential).isEmpty()) {
                    DialogUtility.showConfirmationDialog(fragment.getActivity(),
                            fragment.getString(R.string.generic_notice),
                            fragment.credentialFullMessageExists(credential), fragment.popToCredentialListFragment);
                } else {
                    AlLog.trackEvent(AlActionType.SUCCESS,
                            fragment.getString(R.string.event_category_user_management), "%s - %s",
                            fragment.getString(R.string.event_action_add_credential),
                            fragment.getString(R.string.event_label_add_tour_credential));
                    DialogUtility.showConfirmationDialog(fragment.getActivity(),
                            fragment.getString(R.string.ui_Add_Credential),
                            fragment.getString(R.string.ui_credential_add_success),
                            fragment.popToCredentialListFragment);
                }
                return;
            }
        }
    }
}
