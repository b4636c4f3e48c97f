/*
 * Observer for the acknowledgement that audits were read. It marks the ack on its device and
 * starts audit processing once the batch read has also finished.
 */
package com.telmetia.blecore.central.devices;

import io.reactivex.observers.DisposableObserver;

public final class AuditsReadAckObserver extends DisposableObserver {
    public final AlBleDevice device;

    public AuditsReadAckObserver(AlBleDevice device) {
        this.device = device;
    }

    @Override
    public void onNext(Object value) {
        Boolean acknowledged = (Boolean)value;
        device.auditsReadAckReceived = true;
        // If the batch read hasn't finished yet, setting the flag is the only change made here.
        if (device.auditBatchReadComplete) {
            device.processReadAudits();
        }

    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onComplete() {
    }
}
