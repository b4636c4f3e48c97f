/*
 * A Completable observer tied to the confirm-device fragment. It logs any error and then hands it
 * to the fragment's showError to display. Completion needs no action.
 */
package com.telmetia.stingray.commission.ui;

import com.telmetia.logging.AlLog;

import io.reactivex.observers.DisposableCompletableObserver;

public final class ErrorDisplayObserver extends DisposableCompletableObserver {
    private final CommissionConfirmDeviceFragment fragment;

    public ErrorDisplayObserver(CommissionConfirmDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Throwable e) {
        AlLog.e(e);
        fragment.showError(e);
    }

    @Override
    public void onComplete() {

    }
}
