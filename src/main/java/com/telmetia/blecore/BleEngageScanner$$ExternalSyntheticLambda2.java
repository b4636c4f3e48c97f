/*
 * Runnable that picks one of three actions from $r8$classId. Id 0 hands an AlBleDevice to a
 * BleEngageScanner's reader listener, id 1 passes a Location unchanged to a Consumer, and any
 * other id commits a FragmentTransaction for a BaseDrawerActivity.
 */
package com.telmetia.blecore;

import android.location.Location;

import androidx.core.location.LocationManagerCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentTransaction;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.stingray.BaseDrawerActivity;

public final /* synthetic */ class BleEngageScanner$$ExternalSyntheticLambda2 implements Runnable {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ Object f$1;

    public /* synthetic */ BleEngageScanner$$ExternalSyntheticLambda2(int classId, Object first, Object second) {
        this.$r8$classId = classId;
        this.f$0 = first;
        this.f$1 = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.$r8$classId) {
            case 0:
                BleEngageScanner bleEngageScanner = (BleEngageScanner) this.f$0;
                // The listener is read at run time, so one cleared after posting receives nothing.
                BleEngageScanner.BleScanReaderDevicesListener listener = bleEngageScanner.bleScanReaderDevicesListener;
                if (listener != null) {
                    listener.onReaderDeviceFound((AlBleDevice) this.f$1, null);
                }
                return;
            case 1:
                Consumer consumer = (Consumer) this.f$0;
                Location location = (Location) this.f$1;
                Class<?> gnssRequestBuilderClass = LocationManagerCompat.sGnssRequestBuilderClass;
                consumer.accept(location);
                return;
            default:
                BaseDrawerActivity baseDrawerActivity = (BaseDrawerActivity) this.f$0;
                FragmentTransaction fragmentTransaction = (FragmentTransaction) this.f$1;
                String str = BaseDrawerActivity.LOCK_EXTRA;
                baseDrawerActivity.getClass();
                // This commits even if the activity state is already saved, accepting that the
                // change can be lost on restore. executePendingTransactions then applies it at
                // once instead of on a later pass.
                fragmentTransaction.commitAllowingStateLoss();
                baseDrawerActivity.getSupportFragmentManager().executePendingTransactions();
                return;
        }
    }
}
