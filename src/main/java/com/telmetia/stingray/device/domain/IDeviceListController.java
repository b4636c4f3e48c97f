/*
 * Declares the events and actions a device list controller handles: scan start and completion,
 * newly found in-range devices, fetched or updated web device lists, sync requests and completion,
 * and deletions. It also covers taps on list items, the floating action button and the more menu,
 * plus stopping the scan and clearing in-range devices.
 */
package com.telmetia.stingray.device.domain;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.core.exception.BleException;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.stingray.device.data.DeviceState;

import java.util.List;

/**
 * Device Controller interface
 */
public interface IDeviceListController {
    void onNewInRangeDeviceFound(AlWebDevice newDevice);

    /**
     * Event fired when we first start the scan.
     * @param exception A bluetooth state error, if it occurred.
     */
    void onScanStarted(BleException exception);
    void onScanCompleted();

    void onSyncSelected(AlBleDevice bleDevice, AlWebDevice alWebDevice);
    void onMoreClicked(AlWebDevice deviceSelected);
    void onGetWebDevices(List<AlWebDevice> devices, Exception exception);
    void onItemClick(DeviceState deviceState);
    void onFABClick();
    void onDevicesDeleted(List<AlWebDevice> deletedDevices);
    void onSyncComplete();
    void onUpdateAccessLevels(AlWebDevice deviceSelected);
    void stopScanForDevices();
    void clearInRangeDevices();
    void onGetDevicesUpdate(List<AlWebDevice> webDevices);
}
