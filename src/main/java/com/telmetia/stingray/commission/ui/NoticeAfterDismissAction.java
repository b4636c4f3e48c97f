/*
 * RxJava Action that, when run, closes the given fragment's progress indicator and shows a notice
 * dialog saying the desktop app link was mailed, naming the user from the application profile.
 */
package com.telmetia.stingray.commission.ui;

import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.DialogUtility;

import io.reactivex.functions.Action;

public final class NoticeAfterDismissAction implements Action {

        private final CommissionUsbInstructionFragment fragment;

        public NoticeAfterDismissAction(CommissionUsbInstructionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void run() {
            // getString throws on a detached fragment, so this action must run while the fragment
            // is still attached.
            CommissionUsbInstructionFragment fragment = this.fragment;
            fragment.dismissProgress();
            DialogUtility.showConfirmationDialog(fragment.getContext(),
                    fragment.getString(R.string.generic_notice),
                    fragment.getString(R.string.ui_desktop_app_link_mail_success, EngageApplication.getProfile().getUserName()),
                    null);
        }
    }
