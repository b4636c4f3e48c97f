package com.telmetia.stubs.devices;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for a device: one GATT connection between the phone and a stand-in lock, reader or
 * gateway. It offers the services of the app's gatt_profile on Robolectric's BluetoothGatt shadow
 * and sits between the shadow and the app's callback: what the app writes, reads and subscribes
 * reaches the device before the app hears that it was done, and the device notifies through it.
 * It keeps the state of the connection: subscriptions, MTU, whether the phone has proved its site
 * key, and the framed transfers (length, packets, CRC, ACK/NAK) in both directions.
 */
final class Connection extends BluetoothGattCallback {
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final byte ACK = 1, NAK_WRONG_CRC = 2, NAK_NOT_ENOUGH_BYTES = 3, NAK_LENGTH_TOO_LARGE = 4;

    final StandInDevice device;
    final BluetoothGatt gatt;
    private final BluetoothGattCallback app;
    private final Map<UUID, String> names = new HashMap<>();
    private final Map<String, BluetoothGattCharacteristic> characteristics = new HashMap<>();
    private final Set<String> subscribed = new HashSet<>();
    private volatile boolean open = true;
    private int mtu = 23;

    /** The phone may use the device: it answered the challenge, commissioned it, or the device is factory-default. */
    boolean trusted;
    byte[] challenge;
    /** Audits read without deleting them in this connection (flag 5), deleted on flag 6. */
    int auditsRead;

    // The package being received (RxLength, RxData, RxCRC) and the packages of the message so far.
    private int rxType;
    private int rxLength;
    private int rxIndex;
    private int rxTotal;
    private ByteArrayOutputStream rxPackage;
    private final TreeMap<Integer, byte[]> rxPackages = new TreeMap<>();
    /** Run when the phone acknowledges the frame the device sent last (TxACKNAK 1). */
    private Runnable txAcknowledged;

    Connection(StandInDevice device, BluetoothGatt gatt, Map<String, Map<String, UUID>> profile, Map<String, UUID> serviceUuids) {
        this.device = device;
        this.gatt = gatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        this.app = shadow.getGattCallback();
        int properties = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_INDICATE;
        int permissions = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;
        for (Map.Entry<String, Map<String, UUID>> s : profile.entrySet()) {
            BluetoothGattService service = new BluetoothGattService(serviceUuids.get(s.getKey()), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (Map.Entry<String, UUID> c : s.getValue().entrySet()) {
                BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(c.getValue(), properties, permissions);
                characteristic.setValue(new byte[0]);
                characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
                service.addCharacteristic(characteristic);
                shadow.allowCharacteristicNotification(characteristic);
                names.put(c.getValue(), c.getKey());
                characteristics.put(c.getKey(), characteristic);
            }
            shadow.addDiscoverableService(service);
        }
        shadow.setGattCallback(this);
    }

    boolean isOpen() {
        return open;
    }

    boolean isSubscribed(String name) {
        synchronized (device) {
            return subscribed.contains(name);
        }
    }

    /** Largest value the device sends in one notification. */
    int packetSize() {
        return mtu - 3;
    }

    /** Sends the value to the phone if it subscribed to that characteristic. Runs on the device's thread. */
    void notify(String name, byte[] value) {
        if (!open || !isSubscribed(name)) return;
        app.onCharacteristicChanged(gatt, characteristics.get(name), value.clone());
    }

    /** The device ends the connection. */
    void drop() {
        if (open) shadowOf(gatt).notifyDisconnection(device.address);
    }

    // ---- framed transfer, device to phone (TxLength, TxData, TxCRC; the phone answers on TxACKNAK) ----

    void sendFrame(byte[] data, Runnable onAcknowledged) {
        synchronized (device) {
            txAcknowledged = onAcknowledged;
        }
        notify("TxLength", StandInDevice.littleEndian16(data.length));
        for (int i = 0; i < data.length; i += packetSize())
            notify("TxData", java.util.Arrays.copyOfRange(data, i, Math.min(data.length, i + packetSize())));
        notify("TxCRC", StandInDevice.littleEndian16(StandInDevice.crc16(data)));
    }

    /** The phone's answer to the last frame. */
    Runnable txAnswered(byte[] value) {
        Runnable done = txAcknowledged;
        txAcknowledged = null;
        return value.length > 0 && value[0] == ACK ? done : null;
    }

    // ---- framed transfer, phone to device (RxLength, RxData, RxCRC; the device answers on RxACKNAK) ----

    /**
     * A length header: length (2 bytes, low first), 0x02, the data type, then for a package of
     * a longer message its number and the number of packages (4 bytes each, low first). A header
     * with length 0 announces a message of several packages.
     */
    void rxHeader(byte[] header) {
        int length = header.length >= 2 ? (header[0] & 0xFF) | (header[1] & 0xFF) << 8 : 0;
        rxType = header.length >= 4 ? header[3] & 0xFF : 0;
        rxIndex = header.length >= 12 ? StandInDevice.littleEndian32(header, 4) : 0;
        rxTotal = header.length >= 12 ? StandInDevice.littleEndian32(header, 8) : 0;
        rxLength = length;
        rxPackage = new ByteArrayOutputStream();
        if (length == 0 || rxIndex <= 1) rxPackages.clear();
        else rxPackages.tailMap(rxIndex).clear();
    }

    void rxData(byte[] packet) {
        if (rxPackage != null) rxPackage.write(packet, 0, packet.length);
    }

    /** Checks the package against its length and CRC: the ACK/NAK byte for RxACKNAK. */
    byte rxCheck(byte[] crc) {
        if (rxPackage == null) return NAK_NOT_ENOUGH_BYTES;
        byte[] data = rxPackage.toByteArray();
        if (data.length < rxLength) return NAK_NOT_ENOUGH_BYTES;
        if (data.length > rxLength) return NAK_LENGTH_TOO_LARGE;
        if (crc.length < 2 || ((crc[0] & 0xFF) | (crc[1] & 0xFF) << 8) != StandInDevice.crc16(data)) return NAK_WRONG_CRC;
        rxPackages.put(Math.max(rxIndex, 1), data);
        return ACK;
    }

    /** The whole message once its last package arrived, else null. */
    byte[] rxMessage() {
        int total = Math.max(rxTotal, 1);
        if (rxPackages.size() != total || rxPackages.lastKey() != total) return null;
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] p : rxPackages.values()) all.write(p, 0, p.length);
        rxPackages.clear();
        return all.toByteArray();
    }

    int rxType() {
        return rxType;
    }

    // ---- the shadow's events, seen by the device first, then handed to the app ----

    private String nameOf(BluetoothGattCharacteristic characteristic) {
        return names.get(characteristic.getUuid());
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            open = false;
            device.disconnected(this);
        }
        app.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt g, int requested, int status) {
        mtu = Math.max(23, Math.min(requested, device.maxMtu()));
        app.onMtuChanged(g, mtu, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        String name = nameOf(descriptor.getCharacteristic());
        byte[] value = descriptor.getValue();
        boolean on = value != null && value.length > 0 && value[0] != 0;
        synchronized (device) {
            if (on) subscribed.add(name);
            else subscribed.remove(name);
        }
        app.onDescriptorWrite(g, descriptor, status);
        if (on) device.later(() -> device.subscribed(this, name));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
        int result = device.written(this, nameOf(characteristic), value);
        app.onCharacteristicWrite(g, characteristic, result);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        byte[] answer = device.read(this, nameOf(characteristic));
        app.onCharacteristicRead(g, characteristic, answer == null ? new byte[0] : answer,
                answer == null ? BluetoothGatt.GATT_READ_NOT_PERMITTED : BluetoothGatt.GATT_SUCCESS);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        onCharacteristicRead(g, characteristic, characteristic.getValue(), status);
    }
}
