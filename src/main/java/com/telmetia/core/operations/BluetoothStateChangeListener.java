/*
 * Wraps a broadcast receiver for the adapter's ACTION_STATE_CHANGED broadcasts and turns each
 * EXTRA_STATE into a BluetoothState for the listener.
 */
package com.telmetia.core.operations;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telmetia.core.enums.BluetoothState;

/**
 * Reports the Bluetooth adapter's state changes to one listener while registered.
 */
public class BluetoothStateChangeListener {

    public interface OnBluetoothStateChanged {
        void onStateChanged(BluetoothState state);
    }

    private final Context context;
    private BroadcastReceiver receiver;

    public BluetoothStateChangeListener(Context context) {
        this.context = context;
    }

    public void register(OnBluetoothStateChanged listener) {
        // Any earlier receiver is dropped first, so at most one is registered and a second
        // register call replaces the listener rather than adding one.
        unregister();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BluetoothState state = BluetoothState.fromAdapterState(
                        intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
                // Adapter states that fromAdapterState maps to null reach no listener.
                if (state != null) {
                    listener.onStateChanged(state);
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * Does nothing when not registered, so repeated calls are harmless.
     */
    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
