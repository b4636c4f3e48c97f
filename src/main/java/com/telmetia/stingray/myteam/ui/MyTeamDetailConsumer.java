/*
 * Single RxJava Consumer whose behaviour is chosen by classId: accept casts target to the type
 * that id expects and feeds the emitted value into it. The targets are the detail fragment's
 * first-name field, several device-settings view models and the invite view model. Because target
 * is a plain Object, only the caller keeps the classId and target type matched. A wrong pair fails
 * with ClassCastException when a value arrives, not at construction.
 */
package com.telmetia.stingray.myteam.ui;

import com.telmetia.orcalib.user.data.Invite;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.presentation.SettingViewModel;
import com.telmetia.stingray.device.presentation.DeviceSettingsBaseViewModel;
import com.telmetia.stingray.device.presentation.DeviceSettingsCteViewModel;
import com.telmetia.stingray.device.presentation.DeviceSettingsNdeViewModel;
import com.telmetia.stingray.device.presentation.DeviceSettingsRC05ViewModel;
import com.telmetia.stingray.device.presentation.LockReaderSettingsCTEViewModel;
import com.telmetia.stingray.myteam.presentation.AddEditInviteViewModel;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class MyTeamDetailConsumer implements Consumer {
    public MyTeamDetailConsumer(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        // Ids 0 to 5 each have their own branch; every other id, negative ones included, falls
        // through to the invite branch.
        switch(classId) {
            case 0:{
                ((MyTeamDetailFragment)target).updateTextView(((MyTeamDetailFragment)target).firstNameText, (SettingViewModel)obj);
                break;
            }
            // Error branch: the progress indicator is switched off before the throwable's message,
            // which may be null, is sent to the snackbar.
            case 1:{
                ((DeviceSettingsBaseViewModel)target).getProgressSubject().onNext(false);
                ((DeviceSettingsBaseViewModel)target).getSnackbarTextStringSubject().onNext(((Throwable)obj).getMessage());
                break;
            }
            case 2:{
                ((DeviceSettingsCteViewModel)target).adaRelockDelayValues = (List)obj;
                break;
            }
            case 3:{
                // on subscribe
                ((DeviceSettingsNdeViewModel)target).getProgressSubject().onNext(true);
                break;
            }
            case 4:{
                ((DeviceSettingsRC05ViewModel)target).keypadOutputFormatValues = (List)obj;
                break;
            }
            case 5:{
                // on subscribe
                ((LockReaderSettingsCTEViewModel)target).getProgressSubject().onNext(true);
                break;
            }
            // inviteDetail is stored before updateView runs; then progress is turned off and the
            // resend confirmation string id is posted to the snackbar.
            default:{
                ((AddEditInviteViewModel)target).inviteDetail = (Invite)obj;
                ((AddEditInviteViewModel)target).updateView();
                ((AddEditInviteViewModel)target).getProgressSubject().onNext(false);
                ((AddEditInviteViewModel)target).getSnackbarTextIdSubject().onNext(R.string.ui_myteamInviteResentConfirmationMessage);
            }
        }
    }

    /**
     * Selects the switch branch and fixes the type target is cast to.
     */
    private final int classId;
    private final Object target;
}
