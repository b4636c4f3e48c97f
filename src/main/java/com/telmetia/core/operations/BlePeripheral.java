package com.telmetia.core.operations;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import com.telmetia.blecore.central.BleState;
import com.telmetia.core.exception.BleException;
import com.telmetia.core.operations.gatt.GattLookup;
import com.telmetia.logging.AlLog;

import java.util.UUID;

/**
 * One GATT connection to a peripheral, with characteristics and services named through a
 * GattLookup. A subclass receives the GATT events. Event handlers run one at a time (under
 * mWriteLockMonitor); a notification is handed on only when no write of the app is outstanding,
 * so a write's callback is always handled before the notifications that follow it.
 */
public abstract class BlePeripheral {
    private static final int RETRY_ATTEMPTS = 3;
    private static final int RECONNECT_TIMEOUT = 2000;
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Runs the GATT events and timers of all peripherals. */
    public static Handler sPeripheralHandler;
    /** Hands notifications on, one after the other; it may wait for a write to complete. */
    private static Handler sNotificationHandler;

    protected final BluetoothDevice device;
    protected final Context context;
    private final boolean autoConnect;
    protected BluetoothGatt gatt;
    protected BleState bleState = BleState.INITIAL;
    protected String currentAction;
    /** Whether a failed connection attempt is retried (up to the count given to connect). */
    protected boolean tryConnectingAgain;
    /** Set by stopDataTransfer: the running transfer ends quietly after its current package. */
    protected boolean stopDataTransfer;

    final Object mWriteLockMonitor = new Object();
    volatile boolean isWriting;
    int mConnectionAttemptCounter;
    private int retryAttempts;
    private int customMtu;
    private boolean connected;
    private boolean connectionOpen;
    private boolean mtuRequested;
    private BlePeripheral1Receiver bluetoothResetReceiver;
    private final BlePeripheral1 gattCallback = new BlePeripheral1(this);

    /** Gives the connection up for good. */
    final Runnable mDisconnectCloseRunnable = () -> finishDisconnect(this);

    /** Fallback when a disconnect request got no callback: retry if allowed, else finish. */
    protected final Runnable retryBleConnectionOrDisconnectRunnable = () -> {
        if (tryConnectingAgain && mConnectionAttemptCounter < retryAttempts) {
            tryConnecting();
        } else {
            finishDisconnect(this);
        }
    };

    public BlePeripheral(BluetoothDevice device, Context context, boolean autoConnect) {
        this.device = device;
        this.context = context;
        this.autoConnect = autoConnect;
    }

    public static synchronized Handler getPeripheralHandler() {
        if (sPeripheralHandler == null) {
            HandlerThread thread = new HandlerThread("BlePeripheral");
            thread.start();
            sPeripheralHandler = new Handler(thread.getLooper());
        }
        return sPeripheralHandler;
    }

    static synchronized Handler getNotificationHandler() {
        if (sNotificationHandler == null) {
            HandlerThread thread = new HandlerThread("BlePeripheralNotifications");
            thread.start();
            sNotificationHandler = new Handler(thread.getLooper());
        }
        return sNotificationHandler;
    }

    /** Milliseconds to wait for a disconnect callback, and between connection attempts. */
    public static int getReconnectTimeout() {
        return RECONNECT_TIMEOUT;
    }

    public static int getRetryAttempts() {
        return RETRY_ATTEMPTS;
    }

    protected abstract GattLookup getGattLookup();

    protected abstract void onServicesDiscovered(int status);

    protected abstract void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status);

    protected abstract void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status);

    protected abstract void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status);

    protected abstract void onCharacteristicChanged(BluetoothGattCharacteristic characteristic);

    protected abstract void onMtuChanged(int mtu);

    /** No connection could be made in the allowed attempts. */
    protected abstract void connectFailed(BleException e);

    /** An established connection has ended. */
    protected abstract void disconnected();

    /** The peripheral's address. */
    public String getUUID() {
        return device.getAddress();
    }

    public void setCurrentAction(String currentAction) {
        this.currentAction = currentAction;
    }

    public void stopDataTransfer() {
        stopDataTransfer = true;
    }

    /** An MTU to request once connected, before the services are discovered. */
    public void setCustomMTUValues(int mtu) {
        customMtu = mtu;
    }

    public void connect(int retryAttempts) {
        this.retryAttempts = retryAttempts;
        mConnectionAttemptCounter = 0;
        tryConnectingAgain = true;
        connected = false;
        tryConnecting();
    }

    void tryConnecting() {
        mConnectionAttemptCounter++;
        connectionOpen = true;
        bleState = BleState.WAITING_CONNECT;
        AlLog.d("Connecting to %s, attempt %d", device.getAddress(), mConnectionAttemptCounter);
        if (gatt != null) {
            gatt.close();
        }
        gatt = device.connectGatt(context, autoConnect, gattCallback, BluetoothDevice.TRANSPORT_LE);
        if (gatt == null) {
            getPeripheralHandler().post(() -> connectionLost(BluetoothGatt.GATT_FAILURE));
        }
    }

    /**
     * Ends the connection. With reconnect set, a new connection is made afterwards.
     */
    public void disconnect(boolean reconnect) {
        tryConnectingAgain = reconnect;
        if (reconnect) {
            connected = false;
        }
        if (gatt == null) {
            if (reconnect) {
                tryConnecting();
            } else {
                finishDisconnect(this);
            }
            return;
        }
        getPeripheralHandler().postDelayed(retryBleConnectionOrDisconnectRunnable, getReconnectTimeout());
        gatt.disconnect();
    }

    /** Closes the GATT client and reports the end: disconnected, or connectFailed if never connected. */
    static void finishDisconnect(BlePeripheral peripheral) {
        Handler handler = getPeripheralHandler();
        handler.removeCallbacks(peripheral.retryBleConnectionOrDisconnectRunnable);
        handler.removeCallbacks(peripheral.mDisconnectCloseRunnable);
        if (!peripheral.connectionOpen) {
            return;
        }
        peripheral.connectionOpen = false;
        peripheral.releaseResetReceiver();
        if (peripheral.gatt != null) {
            peripheral.gatt.close();
            peripheral.gatt = null;
        }
        peripheral.bleState = BleState.INITIAL;
        synchronized (peripheral.mWriteLockMonitor) {
            peripheral.isWriting = false;
            if (peripheral.connected) {
                peripheral.connected = false;
                peripheral.disconnected();
            } else {
                peripheral.connectFailed(new BleException(true, "Failed to connect to " + peripheral.device.getAddress()));
            }
            peripheral.mWriteLockMonitor.notifyAll();
        }
    }

    private void releaseResetReceiver() {
        if (bluetoothResetReceiver != null) {
            try {
                context.unregisterReceiver(bluetoothResetReceiver);
            } catch (IllegalArgumentException e) {
                // It unregistered itself when Bluetooth came back on.
            }
            bluetoothResetReceiver = null;
        }
    }

    /** Whether the GATT connection stands. */
    public boolean isConnected() {
        return connected;
    }

    void onConnected() {
        getPeripheralHandler().removeCallbacks(retryBleConnectionOrDisconnectRunnable);
        releaseResetReceiver();
        connected = true;
        mConnectionAttemptCounter = 0;
        mtuRequested = customMtu > 0 && gatt.requestMtu(customMtu);
        if (!mtuRequested) {
            gatt.discoverServices();
        }
    }

    /** After the MTU asked for on connecting is set, the services are discovered. */
    void mtuChanged(int mtu, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            onMtuChanged(mtu);
        }
        if (mtuRequested && gatt != null) {
            mtuRequested = false;
            gatt.discoverServices();
        }
    }

    void connectionLost(int status) {
        AlLog.d("Connection to %s lost with status %d", device.getAddress(), status);
        Handler handler = getPeripheralHandler();
        handler.removeCallbacks(retryBleConnectionOrDisconnectRunnable);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (connected && adapter != null && adapter.getState() != BluetoothAdapter.STATE_ON) {
            // Bluetooth went off: wait for it to come back on and connect again, or give up.
            if (bluetoothResetReceiver == null) {
                bluetoothResetReceiver = new BlePeripheral1Receiver(gattCallback, adapter);
                context.registerReceiver(bluetoothResetReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            }
            if (adapter.getState() == BluetoothAdapter.STATE_OFF) {
                handler.postDelayed(new WaitForReset(bluetoothResetReceiver), 2000L);
            }
        } else if (!connected && tryConnectingAgain && mConnectionAttemptCounter < retryAttempts) {
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
            handler.postDelayed(this::tryConnecting, getReconnectTimeout());
        } else {
            finishDisconnect(this);
        }
    }

    /** The characteristic of that name, if the connected peripheral has it. */
    public BluetoothGattCharacteristic getCharacteristic(String name) {
        if (gatt == null) {
            return null;
        }
        UUID serviceUuid = getGattLookup().getServiceUUID(name);
        UUID uuid = getGattLookup().getUUID(name);
        if (serviceUuid == null || uuid == null) {
            return null;
        }
        BluetoothGattService service = gatt.getService(serviceUuid);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    /**
     * Writes value to the named characteristic with the given write type
     * (BluetoothGattCharacteristic.WRITE_TYPE_*). False if it has no such characteristic or the
     * write could not be started.
     */
    public boolean writeCharacteristic(String name, byte[] value, int writeType) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(name);
        if (characteristic == null || value == null) {
            AlLog.w("writeCharacteristic: no characteristic %s", name);
            return false;
        }
        synchronized (mWriteLockMonitor) {
            BluetoothGatt currentGatt = gatt;
            if (currentGatt == null) {
                return false;
            }
            isWriting = true;
            characteristic.setWriteType(writeType);
            characteristic.setValue(value);
            boolean started = currentGatt.writeCharacteristic(characteristic);
            if (!started) {
                isWriting = false;
                mWriteLockMonitor.notifyAll();
            }
            return started;
        }
    }

    /** Switches indications of the named characteristic on or off. */
    public boolean writeIndicationDescriptor(String name, boolean enable) {
        return writeConfigDescriptor(name, enable, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
    }

    /** Switches notifications of the named characteristic on or off. */
    public boolean writeNotificationDescriptor(String name, boolean enable) {
        return writeConfigDescriptor(name, enable, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    private boolean writeConfigDescriptor(String name, boolean enable, byte[] enableValue) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(name);
        if (characteristic == null) {
            AlLog.w("writeConfigDescriptor: no characteristic %s", name);
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        return writeDescriptorValue(this, descriptor, enable ? enableValue : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }

    static boolean writeDescriptorValue(BlePeripheral peripheral, BluetoothGattDescriptor descriptor, byte[] value) {
        synchronized (peripheral.mWriteLockMonitor) {
            if (peripheral.gatt == null) {
                return false;
            }
            peripheral.isWriting = true;
            descriptor.setValue(value);
            boolean started = peripheral.gatt.writeDescriptor(descriptor);
            if (!started) {
                peripheral.isWriting = false;
                peripheral.mWriteLockMonitor.notifyAll();
            }
            return started;
        }
    }

    /**
     * Hands a notification to the subclass once no write is outstanding, so that the write's
     * callback is handled first. Runs on the notification thread, one notification after the other.
     */
    static void dispatchCharacteristicChanged(BlePeripheral peripheral, BluetoothGattCharacteristic characteristic) {
        dispatchCharacteristicChanged(peripheral, characteristic, characteristic.getValue());
    }

    static void dispatchCharacteristicChanged(BlePeripheral peripheral, BluetoothGattCharacteristic characteristic, byte[] value) {
        synchronized (peripheral.mWriteLockMonitor) {
            while (peripheral.isWriting) {
                try {
                    peripheral.mWriteLockMonitor.wait();
                } catch (InterruptedException e) {
                    AlLog.e(e);
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            characteristic.setValue(value);
            peripheral.onCharacteristicChanged(characteristic);
        }
    }
}
