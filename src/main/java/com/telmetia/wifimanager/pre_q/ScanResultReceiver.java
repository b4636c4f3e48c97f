/*
 * Bridges a scan-results broadcast to an RxJava Single: when the broadcast arrives, it reads the
 * current scan results from WifiManager and emits them, or emits an error if the service is
 * unavailable.
 */
package com.telmetia.wifimanager.pre_q;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import io.reactivex.SingleEmitter;

import java.util.ArrayList;

public final class ScanResultReceiver extends BroadcastReceiver {
    public final SingleEmitter emitter;

    public ScanResultReceiver(SingleEmitter singleEmitter) {
        this.emitter = singleEmitter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager) {
            emitter.onError(new IllegalArgumentException("WifiManagerPreQ :: createScanResultReceiver : [Wifi Manager] is null"));
        } else {
            // A null result list becomes an empty one, so subscribers never receive null.
            emitter.onSuccess(wifiManager.getScanResults() != null ? wifiManager.getScanResults() : new ArrayList());
        }
    }
}
