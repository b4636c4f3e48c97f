package com.telmetia.core.operations;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

/**
 * The GATT callback of a BlePeripheral. Events are handled one at a time under the peripheral's
 * write lock; a write's completion clears isWriting, and notifications are handed on from the
 * notification thread once no write is outstanding.
 */
public class BlePeripheral1 extends BluetoothGattCallback {
    final BlePeripheral outer;

    BlePeripheral1(BlePeripheral outer) {
        this.outer = outer;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        synchronized (outer.mWriteLockMonitor) {
            if (gatt != outer.gatt) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                outer.onConnected();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                outer.connectionLost(status);
            }
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        synchronized (outer.mWriteLockMonitor) {
            outer.mtuChanged(mtu, status);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        synchronized (outer.mWriteLockMonitor) {
            outer.onServicesDiscovered(status);
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        synchronized (outer.mWriteLockMonitor) {
            outer.isWriting = false;
            outer.onDescriptorWrite(descriptor, status);
            outer.mWriteLockMonitor.notifyAll();
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        synchronized (outer.mWriteLockMonitor) {
            outer.isWriting = false;
            outer.onCharacteristicWrite(characteristic, status);
            outer.mWriteLockMonitor.notifyAll();
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        synchronized (outer.mWriteLockMonitor) {
            outer.onCharacteristicRead(characteristic, status);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        characteristic.setValue(value);
        onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        post(characteristic, characteristic.getValue());
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        post(characteristic, value);
    }

    /** Notifications follow each other fast: each is handed on as a copy holding its own value. */
    private void post(BluetoothGattCharacteristic characteristic, byte[] value) {
        BluetoothGattCharacteristic copy = new BluetoothGattCharacteristic(characteristic.getUuid(),
                characteristic.getProperties(), characteristic.getPermissions());
        BluetoothGattService service = characteristic.getService();
        if (service != null) {
            new BluetoothGattService(service.getUuid(), service.getType()).addCharacteristic(copy);
        }
        copy.setValue(value == null ? null : value.clone());
        BlePeripheral.getNotificationHandler().post(() -> BlePeripheral.dispatchCharacteristicChanged(outer, copy));
    }
}
