/*
 * Scans for BLE advertisements and turns Engage ones into typed device objects for three kinds of
 * listener. The constructor narrows the scan to one manufacturer id and loads ten model-name lists
 * from string-array resources. onLeScan lowercases the advertised device type, builds the device
 * class of the first list that contains it, and wraps the Android device in a BleDevice with its
 * security version. It then posts the device through scannerHandler to each listener whose flags
 * and model lists match. Each posted task reads its listener field again, so the setters can swap
 * or clear listeners at any time.
 */
package com.telmetia.blecore;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.content.Context;

import com.telmetia.blecore.central.BleDevice;
import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.central.devices.ArgosDevice;
import com.telmetia.blecore.central.devices.CTEDevice;
import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.blecore.central.devices.JaguarDevice;
import com.telmetia.blecore.central.devices.KrillDevice;
import com.telmetia.blecore.central.devices.MarlinDevice;
import com.telmetia.blecore.central.devices.RC05Device;
import com.telmetia.blecore.central.devices.SwordfishDevice;
import com.telmetia.blecore.central.devices.TopazDevice;
import com.telmetia.blecore.central.devices.UWEDevice;
import com.telmetia.core.enums.ProtocolBlockType;
import com.telmetia.core.exception.BleException;
import com.telmetia.core.operations.support.HexConverter;
import com.telmetia.core.scanning.Advertisement;
import com.telmetia.core.scanning.BleScanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BleEngageScanner extends BleScanner {
    /**
     * These are the model names for each device family, read once in the constructor. onLeScan and
     * isCommissionableDevice test only lowercased strings with contains, so an entry with
     * uppercase letters never matches.
     */
    public List<String> swordfish;    //NDE
    public List<String> gateway;      //GWE
    public List<String> jaguar;       //jaguar
    public List<String> krillReader;  //krill reader
    public List<String> marlin;       //Marlin
    public List<String> topaz;        //Topaz
    public List<String> argos;
    public List<String> cte;          //cte
    public List<String> rc05;         //rc05
    public List<String> uwe;          //UWE
    /**
     * Each listener stays null until its setter is called, and a null listener means nothing is
     * posted for that kind of event.
     */
    public BleScanCommissionedDevicesListener bleScanCommissionedDevicesListener;
    public BleScanFDRDevicesListener bleScanFDRDevicesListener;
    public BleScanReaderDevicesListener bleScanReaderDevicesListener;

    /**
     * Receives commissioned devices found by onLeScan. Every call made from this class passes null
     * for the exception.
     */
    @FunctionalInterface
    public interface BleScanCommissionedDevicesListener {
        void onBleDeviceFound(AlBleDevice device, BleException e);
    }

    /**
     * Receives devices whose advertisement reports FDR. As with the other listeners, the exception
     * argument is always null here.
     */
    @FunctionalInterface
    public interface BleScanFDRDevicesListener {
        void onFDRDeviceFound(AlBleDevice device, BleException e);
    }

    /**
     * Receives commissioned swordfish, jaguar, marlin, cte and uwe devices, in addition to any
     * commissioned-listener call for the same advertisement.
     */
    @FunctionalInterface
    public interface BleScanReaderDevicesListener {
        void onReaderDeviceFound(AlBleDevice device, BleException e);
    }

    /**
     * The lists are fixed-size Arrays.asList views, so add or remove on them throws
     * UnsupportedOperationException. Assign a new list to the field to change one.
     */
    public BleEngageScanner(Context context) {
        super(context);
        //Only receive advertisements carrying manufacturer id 0x013B
        filters = new ArrayList<>();
        // A null data array leaves only the manufacturer id to match, with no payload bytes
        // compared.
        filters.add(new ScanFilter.Builder().setManufacturerData(0x013B, null).build());
        swordfish = Arrays.asList(mContext.getResources().getStringArray(R.array.nde));
        gateway = Arrays.asList(mContext.getResources().getStringArray(R.array.gwe));
        jaguar = Arrays.asList(mContext.getResources().getStringArray(R.array.jaguarDevice));
        krillReader = Arrays.asList(mContext.getResources().getStringArray(R.array.krillReader));
        marlin = Arrays.asList(mContext.getResources().getStringArray(R.array.marlin));
        argos = Arrays.asList(mContext.getResources().getStringArray(R.array.argos));
        cte = Arrays.asList(mContext.getResources().getStringArray(R.array.cte));
        topaz = Arrays.asList(mContext.getResources().getStringArray(R.array.topaz));
        rc05 = Arrays.asList(mContext.getResources().getStringArray(R.array.rc05));
        uwe = Arrays.asList(mContext.getResources().getStringArray(R.array.uwe));
    }

    /**
     * -1 is passed through as-is. Any other value keeps only its low 8 bits through the byte cast,
     * so 0x142 and 0x42 give the same byte. That byte is rendered by HexConverter.byteToString and
     * parsed as a decimal int, so a rendering with non-digit characters makes Integer.parseInt
     * throw NumberFormatException.
     */
    public static int getSecurityVersion(int secureVersion) {
        return secureVersion != -1 ? Integer.parseInt(HexConverter.byteToString((byte) secureVersion)) : secureVersion;
    }

    /**
     * True when model equals an entry in any of the ten lists. The match is exact and
     * case-sensitive, so callers lowercase the model first.
     */
    public final boolean isCommissionableDevice(final String model) {
        return swordfish.contains(model) ||
               gateway.contains(model) ||
               jaguar.contains(model) ||
               krillReader.contains(model) ||
               marlin.contains(model) ||
               argos.contains(model) ||
               cte.contains(model) ||
               topaz.contains(model) ||
               rc05.contains(model) ||
               uwe.contains(model);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord, Advertisement advertisement) {
        // Advertisements that isTelmetiaDevice rejects for ENGAGE are dropped before any object is
        // built.
        if (!isTelmetiaDevice(advertisement, ProtocolBlockType.ENGAGE)) {
            return;
        }

        AlBleDevice alBleDevice;
        // The branches test the lists in a fixed order, and the first list that holds the
        // lowercased type decides the class. A type listed under both swordfish and gateway
        // therefore becomes a SwordfishDevice. Each branch also wraps the Android device in a
        // BleDevice that links back to alBleDevice.
        if (swordfish.contains(advertisement.getDeviceType().toLowerCase())) {
            alBleDevice = new SwordfishDevice(device.getName(),
                    device.getAddress(),
                    advertisement.getSerialNumber(),
                    advertisement.getDeviceType().toLowerCase()
            );
            // getSecurityVersion converts the raw security version, and -1 reaches BleDevice
            // unchanged.
            alBleDevice.setBleDevice(new BleDevice(device,
                    this.mContext,
                    alBleDevice,
                    BleEngageScanner.getSecurityVersion(advertisement.getSecurityVersion(ProtocolBlockType.ENGAGE))));
        } else if (gateway.contains(advertisement.getDeviceType().toLowerCase())) {
            alBleDevice = new GatewayDevice(device.getName(),
                    device.getAddress(),
                    advertisement.getSerialNumber(),
                    advertisement.getDeviceType().toLowerCase()
            );
            alBleDevice.setBleDevice(new BleDevice(device,
                    this.mContext,
                    alBleDevice,
                    BleEngageScanner.getSecurityVersion(advertisement.getSecurityVersion(ProtocolBlockType.ENGAGE))));
        } else if (jaguar.contains(advertisement.getDeviceType().toLowerCase())) {
            alBleDevice = new JaguarDevice(device.getName(),
                    device.getAddress(),
                    advertisement.getSerialNumber(),
                    advertisement.getDeviceType().toLowerCase()
            );
            alBleDevice.setBleDevice(new BleDevice(device,
                    this.mContext,
                    alBleDevice,
                    BleEngageScanner.getSecurityVersion(advertisement.getSecurityVersion(ProtocolBlockType.ENGAGE))));
        } else if (krillReader.contains(advertisement.getDeviceType().toLowerCase())) {
            alBleDevice = new KrillDevice(device.getName(),
                    device.getAddress(),
                    advertisement.getSerialNumber(),
                    advertisement.getDeviceType().toLowerCase()
            );
            alBleDevice.setBleDevice(new BleDevice(device,
                    this.mContext,
                    alBleDevice,
                    BleEngageScanner.getSecurityVersion(advertisement.getSecurityVersion(ProtocolBlockType.ENGAGE))));
        } else if (marlin.contains(advertisement.getDeviceType().toLowerCase())) {
            alBleDevice = new MarlinDevice(device.getName(),
                    device.getAddress(),
                    advertisement.getSerialNumber(),
                    advertisement.getDeviceType().toLowerCase()
            );
            alBleDevice.setBleDevice(new BleDevice(device,
                    this.mContext,
                    alBleDevice,
                    BleEngageScanner.getSecurityVersion(advertisement.getSecurityVersion(ProtocolBlockType.ENGAGE))));
        } else if (uwe.contains(advertisement.getDeviceType().toLowerCase())) {
            alBleDevice = new UWEDevice(device.getName(),
                    device.getAddress(),
                    advertisement.getSerialNumber(),
                    advertisement.getDeviceType().toLowerCase()
            );
            alBleDevice.setBleDevice(new BleDevice(device,
                    this.mContext,
                    alBleDevice,
                    advertisement.getSecurityVersion(ProtocolBlockType.ENGAGE)));
        }  else if (argos.contains(advertisement.getDeviceType().toLowerCase())) {
            alBleDevice = new ArgosDevice(device.getName(),
                    device.getAddress(),
                    advertisement.getSerialNumber(),
                    advertisement.getDeviceType().toLowerCase()
            );
            alBleDevice.setBleDevice(new BleDevice(device,
                    this.mContext,
                    alBleDevice,
                    BleEngageScanner.getSecurityVersion(advertisement.getSecurityVersion(ProtocolBlockType.ENGAGE))));
        } else if (cte.contains(advertisement.getDeviceType().toLowerCase())) {
            alBleDevice = new CTEDevice(device.getName(),
                    device.getAddress(),
                    advertisement.getSerialNumber(),
                    advertisement.getDeviceType().toLowerCase()
            );
            alBleDevice.setBleDevice(new BleDevice(device,
                    this.mContext,
                    alBleDevice,
                    BleEngageScanner.getSecurityVersion(advertisement.getSecurityVersion(ProtocolBlockType.ENGAGE))));
        } else if (topaz.contains(advertisement.getDeviceType().toLowerCase())) {
            alBleDevice = new TopazDevice(device.getName(),
                    device.getAddress(),
                    advertisement.getSerialNumber(),
                    advertisement.getDeviceType().toLowerCase());
            alBleDevice.setBleDevice(new BleDevice(device, this.mContext, alBleDevice, BleEngageScanner.getSecurityVersion(advertisement.getSecurityVersion(ProtocolBlockType.ENGAGE))));
        } else if (rc05.contains(advertisement.getDeviceType().toLowerCase())) {
            alBleDevice = new RC05Device(device.getName(),
                    device.getAddress(),
                    advertisement.getSerialNumber(),
                    advertisement.getDeviceType().toLowerCase()
            );
            alBleDevice.setBleDevice(new BleDevice(device,
                    this.mContext,
                    alBleDevice,
                    BleEngageScanner.getSecurityVersion(advertisement.getSecurityVersion(ProtocolBlockType.ENGAGE))));
        } else {
            // A type found in none of the lists yields no device and no listener call.
            return;
        }

        // A commissioned advertisement reaches this listener only if the model reported by the
        // built device is also in one of the lists, compared in lowercase.
        if (advertisement.isCommissioned(ProtocolBlockType.ENGAGE) &&
                isCommissionableDevice(alBleDevice.getModel().toLowerCase())) {
            // Checking here avoids posting when nobody listens. The task still rereads the field,
            // because the listener can be replaced or cleared between post and run.
            if(bleScanCommissionedDevicesListener != null){
                scannerHandler.post(() -> {
                    BleScanCommissionedDevicesListener listener = bleScanCommissionedDevicesListener;
                    if (listener != null) {
                        listener.onBleDeviceFound(alBleDevice, null);
                    }
                });
            }
        }

        // The FDR and commissioned checks are independent, so an advertisement that reports both
        // flags is posted to both listeners.
        if (advertisement.isFDR(ProtocolBlockType.ENGAGE) &&
                isCommissionableDevice(alBleDevice.getModel().toLowerCase())) {
            if(bleScanFDRDevicesListener != null) {
                scannerHandler.post(() -> {
                    BleScanFDRDevicesListener listener = bleScanFDRDevicesListener;
                    if (listener != null) {
                        listener.onFDRDeviceFound(alBleDevice, null);
                    }
                });
            }
        }

        String deviceModel = alBleDevice.getModel().toLowerCase();
        // Only five families qualify for the reader listener. Gateway, krillReader, argos, topaz
        // and rc05 devices never reach it.
        boolean isCaptureBleDeviceSent = swordfish.contains(deviceModel) ||
                jaguar.contains(deviceModel) ||
                marlin.contains(deviceModel) ||
                cte.contains(deviceModel) ||
                uwe.contains(deviceModel);

        // A commissioned device in these families is posted here as well as to the commissioned
        // listener, so an object registered as both gets two calls.
        if (isCaptureBleDeviceSent && advertisement.isCommissioned(ProtocolBlockType.ENGAGE)){
            if(bleScanReaderDevicesListener != null) {
                scannerHandler.post(() -> {
                    BleScanReaderDevicesListener listener = bleScanReaderDevicesListener;
                    if (listener != null) {
                        listener.onReaderDeviceFound(alBleDevice, null);
                    }
                });
            }
        }
    }

    /**
     * Passing null stops new FDR posts. It also drops tasks already posted but not yet run, since
     * they read the field when they run.
     */
    public void setOnBleScanFDRListener(BleScanFDRDevicesListener bleScanFDRListener) {
        this.bleScanFDRDevicesListener = bleScanFDRListener;
    }

    /**
     * Sets the listener for the reader branch of onLeScan. Passing null disables it in the same
     * way.
     */
    public void setOnCapturedScanDeviceListener(BleScanReaderDevicesListener bleScanCaptureDeviceListener) {
        this.bleScanReaderDevicesListener = bleScanCaptureDeviceListener;
    }

    /**
     * Sets the commissioned-devices listener. Passing null disables it for new posts and for
     * pending ones.
     */
    public void setonBleScanDeviceListener(BleScanCommissionedDevicesListener bleScanDeviceListener) {
        this.bleScanCommissionedDevicesListener = bleScanDeviceListener;
    }
}
