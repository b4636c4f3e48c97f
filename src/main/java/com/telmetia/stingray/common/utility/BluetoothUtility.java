/*
 * Answers whether the default Bluetooth adapter is usable and whether the Android 12 (API 31)
 * nearby-device permissions are held. addBlePermissionRequests builds the list of permissions to
 * request.
 */
package com.telmetia.stingray.common.utility;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

public class BluetoothUtility {

    /**
     * Both adapter checks return false on a device with no Bluetooth adapter. This one uses
     * isEnabled(), and the next one compares the adapter state with STATE_ON.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.getState() == BluetoothAdapter.STATE_ON;
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public static boolean isBleNearbyPermissionGranted(Context context) {
        return context.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns an empty list below API 31 or when both permissions are already granted. Otherwise
     * it returns both permissions, even if only one of them is missing.
     */
    public static List<String> addBlePermissionRequests(Context context) {
        List<String> permissionRequestList = new ArrayList<>();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S
                && !isBleNearbyPermissionGranted(context)) {
            permissionRequestList.add(Manifest.permission.BLUETOOTH_CONNECT);
            permissionRequestList.add(Manifest.permission.BLUETOOTH_SCAN);
        }
        return permissionRequestList;
    }
}
