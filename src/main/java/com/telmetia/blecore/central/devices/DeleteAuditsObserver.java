/*
 * Observer for the device's answer to an audit-delete request. On success it starts a fresh audit
 * read. On failure it reports an error to the audits listener.
 */
package com.telmetia.blecore.central.devices;

import com.telmetia.core.exception.BleException;

import io.reactivex.observers.DisposableObserver;

public final class DeleteAuditsObserver extends DisposableObserver {
    public final AlBleDevice device;

    public DeleteAuditsObserver(AlBleDevice device) {
        this.device = device;
    }

    @Override
    public void onNext(Object value) {
        Boolean deleted = (Boolean)value;
        // The reading-audits state is restored before the branch, so it is reset whether or not
        // the delete worked.
        device.bleDevice.setStateForReadingAudits();
        if (!deleted) {
            AlBleDevice.bleDBAuditsListener.onReadAudits(null, null, new BleException("Failed to delete audits"));
        } else {
            device.readAudits();
        }

    }

    @Override
    public void onError(Throwable throwable) {
        // On error or completion the delete-ack subscription is dropped. Only the error path also
        // restores the reading state.
        device.bleDevice.unsubscribeToAuditsDeleteAck();
        device.bleDevice.setStateForReadingAudits();
    }

    @Override
    public void onComplete() {
        device.bleDevice.unsubscribeToAuditsDeleteAck();
    }
}
