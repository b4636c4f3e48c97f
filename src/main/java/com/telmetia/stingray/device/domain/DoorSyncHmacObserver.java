package com.telmetia.stingray.device.domain;

import com.telmetia.logging.AlLog;
import com.telmetia.stingray.device.data.SyncSteps;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Bridges the HMAC Completable: completion continues the sync through hmacOperation, and errors
 * end it.
 */
public final class DoorSyncHmacObserver implements CompletableObserver {
    public final DoorSyncController controller;

    public DoorSyncHmacObserver(DoorSyncController doorSyncController) {
        this.controller = doorSyncController;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
    }

    @Override
    public final void onComplete() {
        this.controller.hmacOperation();
    }

    @Override
    public final void onError(Throwable throwable) {
        DoorSyncController doorSyncController = this.controller;
        AlLog.e(throwable);
        // Peer-verification failures reach the listener with a new exception of the same type,
        // skipping the state reset and disconnect below.
        if (throwable instanceof SSLPeerUnverifiedException) {
            doorSyncController.handleException(new SSLPeerUnverifiedException("SSL peer verification failed"));
            return;
        }
        Throwable exception = new Exception(throwable);
        int errorCode = 0;
        // new Exception(throwable) takes throwable.toString() as its message, so this matches the
        // text anywhere in the original class name plus message. A match is treated as code 412
        // and ignored: no state reset, no UI call and no disconnect.
        if (!(exception.getLocalizedMessage() == null || !exception.getLocalizedMessage().contains("does not support hmac."))) {
            errorCode = 412;
        }
        if (errorCode != 412) {
            doorSyncController.syncState = 0;
            DoorSyncController.addFailureStepToAnalytics(SyncSteps.UPDATE_HMAC);
            if (doorSyncController.uiListener != null) {
                doorSyncController.uiListener.hmacFailed();
            }
            doorSyncController.doorSyncDeconfig();
        }
    }
}
