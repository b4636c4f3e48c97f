/*
 * Runnable that delivers one AlBleDevice to a BleEngageScanner's FDR listener. The listener field
 * is read when run executes, so clearing it after posting drops the delivery instead of calling a
 * stale listener.
 */
package com.telmetia.blecore;

import com.telmetia.blecore.central.devices.AlBleDevice;

public final /* synthetic */ class BleEngageScanner$$ExternalSyntheticLambda1 implements Runnable {
    public final /* synthetic */ BleEngageScanner f$0;
    public final /* synthetic */ AlBleDevice f$1;

    public /* synthetic */ BleEngageScanner$$ExternalSyntheticLambda1(BleEngageScanner bleEngageScanner, AlBleDevice alBleDevice) {
        this.f$0 = bleEngageScanner;
        this.f$1 = alBleDevice;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BleEngageScanner.BleScanFDRDevicesListener listener = this.f$0.bleScanFDRDevicesListener;
        if (listener != null) {
            listener.onFDRDeviceFound(this.f$1, null);
        }
    }
}
