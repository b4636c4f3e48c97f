package com.telmetia.core.operations;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

/**
 * The GATT callback of a BlePeripheral. Each event is handled later on the peripheral handler,
 * one at a time under the write lock, so the request that caused it has returned and set its
 * state first. A write's completion clears isWriting; notifications are handed on from the
 * notification thread once no write is outstanding.
 */
public class BlePeripheral1 extends BluetoothGattCallback {
    final BlePeripheral outer;

    BlePeripheral1(BlePeripheral outer) {
        this.outer = outer;
    }

    private void handle(Runnable event) {
        BlePeripheral.getPeripheralHandler().post(() -> {
            synchronized (outer.mWriteLockMonitor) {
                event.run();
            }
        });
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        handle(() -> {
            if (gatt != outer.gatt) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                outer.onConnected();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                outer.connectionLost(status);
            }
        });
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        handle(() -> outer.mtuChanged(mtu, status));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        handle(() -> outer.onServicesDiscovered(status));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        handle(() -> {
            outer.isWriting = false;
            outer.onDescriptorWrite(descriptor, status);
            outer.mWriteLockMonitor.notifyAll();
        });
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        handle(() -> {
            outer.isWriting = false;
            outer.onCharacteristicWrite(characteristic, status);
            outer.mWriteLockMonitor.notifyAll();
        });
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        onCharacteristicRead(gatt, characteristic, characteristic.getValue(), status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        byte[] copy = value == null ? null : value.clone();
        handle(() -> {
            characteristic.setValue(copy);
            outer.onCharacteristicRead(characteristic, status);
        });
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        post(characteristic, characteristic.getValue());
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        post(characteristic, value);
    }

    /**
     * Notifications follow each other fast: each value is kept apart and set back on the
     * characteristic when that notification is handed on.
     */
    private void post(BluetoothGattCharacteristic characteristic, byte[] value) {
        byte[] copy = value == null ? null : value.clone();
        BlePeripheral.getNotificationHandler().post(() -> BlePeripheral.dispatchCharacteristicChanged(outer, characteristic, copy));
    }
}
