/*
 * Holds the shared device list state: web devices fetched page by page, the accessible subset with
 * a pending update, and BLE devices seen in range paired with their web records. Lookups pair
 * devices by serial number. Page results arrive through updateDevicesData, which also asks the
 * controller for the next page. Patch results are merged by updatePatchData, and scan results
 * enter through getInRangeWebDevice. As an uncaught-exception handler it adds list sizes to crash
 * reports before passing them on.
 */
package com.telmetia.stingray.common.data;

import android.content.Context;
import android.util.Log;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.common.data.PageInfo;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.stingray.common.utility.BluetoothUtility;
import com.telmetia.stingray.device.domain.DeviceListController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceListModel extends BaseExceptionClass {
    public static final String MINIMUM_DEVICE_REQUEST = "40";
    public static DeviceListModel instance;
    public ArrayList<AlWebDevice> webDevices;
    /**
     * Accessible devices with an update pending; rebuilt from webDevices by updateDevicesData and
     * updatePatchData.
     */
    public ArrayList<AlWebDevice> webDevicesWithPendingDB;
    public ArrayList<AlBleDevice> alBleDevicesInRange;
    public ArrayList<AlWebDevice> webInRangeDevices; // Order sync with alBleDevicesInRange. Contains AlWebDevice of all in range alBleDevicesInRange
    public PageInfo devicesPageInfo;
    public String devicesPatchLink;

    /**
     * Compared by areAllPagesRetrieved; both counters start at zero, so that check is true before
     * any count is set.
     */
    public int totalPagesExpected;
    public int totalPagesRetrieved;


    public DeviceListModel() {
        webDevices = new ArrayList<>();
        this.webDevicesWithPendingDB = new ArrayList<>();
        alBleDevicesInRange = new ArrayList<>();
        webInRangeDevices = new ArrayList<>();
        devicesPatchLink = "";


    }

    public static DeviceListModel getInstance() {
        if (instance == null) {
            instance = new DeviceListModel();
        }
        return instance;
    }

    public void addToWebDevices(AlWebDevice device) {
        webDevices.add(device);
    }

    public boolean areAllPagesRetrieved() {
        return totalPagesExpected == totalPagesRetrieved;
    }

    /**
     * Both lists are cleared together because webInRangeDevices is filled alongside
     * alBleDevicesInRange.
     */
    public void clearBleDeviceScanList() {
        alBleDevicesInRange.clear();
        webInRangeDevices.clear();
    }

    /**
     * Page counters and devicesPageInfo are left unchanged; only the lists and the patch link are
     * reset.
     */
    public void clearData() {
        webDevices.clear();
        webDevicesWithPendingDB.clear();
        alBleDevicesInRange.clear();
        devicesPatchLink = "";
        webInRangeDevices.clear();
    }

    /**
     * Linear search by serial number; returns the first match, or null when either argument is
     * null or nothing matches.
     */
    public AlWebDevice deviceInSite(ArrayList<AlWebDevice> thesedevices, AlBleDevice bleDevice) {
        if (thesedevices != null && bleDevice != null) {
            for (AlWebDevice mDevice : thesedevices) {
                if (mDevice.getSerialNumber().equals(bleDevice.getSerialNumber())) {
                    return mDevice;
                }
            }
        }

        return null;
    }

    public ArrayList<AlBleDevice> getAlBleDevicesInRange() {
        return alBleDevicesInRange;
    }

    public String getDevicesPatchLink() {
        return devicesPatchLink;
    }

    public ArrayList<AlWebDevice> getDevicesWithPendingDB() {
        return webDevicesWithPendingDB;
    }

    /**
     * Keeps the input order and leaves the input list unchanged; the result is an ArrayList, which
     * is what lets updatePatchData cast it.
     */
    public List<AlWebDevice> getDevicesWithUpdate(List<AlWebDevice> devicelist) {
        List<AlWebDevice> devicesHasUpdate = new ArrayList<>();
        for (AlWebDevice device : devicelist) {
            if (device.isHasUpdate() && device.isAccessibleDevice())
                devicesHasUpdate.add(device);
        }
        return devicesHasUpdate;
    }

    public AlBleDevice getInRangeBleDevice(AlWebDevice webdevice) {
        if (webdevice != null && alBleDevicesInRange != null) {
            for (AlBleDevice bledevice : alBleDevicesInRange) {
                if (webdevice.getSerialNumber().equals(bledevice.getSerialNumber())) {
                    return bledevice;
                }
            }
        }
        return null;
    }

    /**
     * A scanned device is registered only if Bluetooth is on, its serial is not yet in
     * alBleDevicesInRange and a web device with that serial exists; then both lists grow, the BLE
     * device takes the web name and webInRangeDevices is re-sorted. Example: scanning serial S1
     * twice returns its web device the first time and null the second.
     */
    public AlWebDevice getInRangeWebDevice(AlBleDevice bledevice) {
        if (BluetoothUtility.isBluetoothOn()) {
            boolean newDevice = true;
            for (AlBleDevice mBleDevice : alBleDevicesInRange) {
                if (bledevice.getSerialNumber().equals(mBleDevice.getSerialNumber())) {
                    newDevice = false;
                    break;
                }
            }
            if (newDevice) {
                for (AlWebDevice mWebDevice : webDevices) {
                    if (mWebDevice.getSerialNumber().equals(bledevice.getSerialNumber())) {
                        webInRangeDevices.add(mWebDevice);
                        alBleDevicesInRange.add(bledevice);
                        bledevice.setName(mWebDevice.getName());
                        Collections.sort(webInRangeDevices);
                        return mWebDevice;
                    }
                }
            }
        } else {
            AlLog.e("Device found even when BLE was off");
        }

        return null;
    }

    public int getTotalPagesExpected() {
        return totalPagesExpected;
    }

    public int getTotalPagesRetrieved() {
        return totalPagesRetrieved;
    }

    public ArrayList<AlWebDevice> getWebDevices() {
        return webDevices;
    }

    public ArrayList<AlWebDevice> getWebInRangeDevices() {
        return webInRangeDevices;
    }

    public boolean isWebDeviceInRange(AlWebDevice webDevice) {
        if (webDevice != null && alBleDevicesInRange != null) {
            for (AlBleDevice bleDevice : alBleDevicesInRange) {
                if (webDevice.getSerialNumber().equals(bleDevice.getSerialNumber()))
                    return true;
            }
        }
        return false;
    }

    public boolean isWebDeviceListEmpty() {
        return webDevices.isEmpty();
    }

    /**
     * Runs on a new thread and returns at once. If removing from the pending list changed it and
     * webDevices is not empty, matching serials leave webInRangeDevices; matching serials then
     * leave webDevices, unless webInRangeDevices is null and the early return skips that.
     */
    public void removeDevicesFromDataModel(final ArrayList<AlWebDevice> devicesWithUpdate) {
        new Thread(() -> {
            if (webDevicesWithPendingDB.removeAll(devicesWithUpdate) && !isWebDeviceListEmpty()) {
                if (webInRangeDevices == null) return;
                removeDevicesFromDataModel(devicesWithUpdate, webInRangeDevices);
            }
            removeDevicesFromDataModel(devicesWithUpdate, webDevices);
        }).start();
    }

    /**
     * listToBeRemoved is the list that gets modified: for each device in originallist the first
     * entry with the same serial is removed. Iterating a copy keeps this working when both
     * arguments are the same list. Example: originallist [A, B] and listToBeRemoved [B, C, A]
     * leaves [C] and returns true.
     */
    public boolean removeDevicesFromDataModel(ArrayList<AlWebDevice> originallist, ArrayList<AlWebDevice> listToBeRemoved) {
        ArrayList<AlWebDevice> listCopy = new ArrayList<>();
        listCopy.addAll(originallist);
        boolean hasRemoved = false;
        for (AlWebDevice device : listCopy) {
            for (int i = 0; i < listToBeRemoved.size(); i++) {
                AlWebDevice tobeRemovedDevice = listToBeRemoved.get(i);
                if (tobeRemovedDevice.getSerialNumber().equals(device.getSerialNumber())) {
                    listToBeRemoved.remove(i);
                    hasRemoved = true;
                    break;
                }
            }
        }
        return hasRemoved;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes through either reference
     * affect both; the other list setters below behave the same way.
     */
    public void setAlBleDevicesInRange(ArrayList<AlBleDevice> foundMobileDevices) {
        this.alBleDevicesInRange = foundMobileDevices;
    }

    public void setDeviceData(PageInfo rqDevicesPageInfo, String rqDevicesPatchLink) {
        this.devicesPageInfo = rqDevicesPageInfo;
        this.devicesPatchLink = rqDevicesPatchLink;
    }

    public void setDevicesPatchLink(String rqDevicesPatchLink) {
        this.devicesPatchLink = rqDevicesPatchLink;
    }

    public void setTotalPagesExpected(int totalPagesExpected) {
        this.totalPagesExpected = totalPagesExpected;
    }

    public void setTotalPagesRetrieved(int totalPagesRetrieved) {
        this.totalPagesRetrieved = totalPagesRetrieved;
    }

    /**
     * An empty list takes all new devices; otherwise each new device replaces an entry equal to it
     * by removal and re-adding at the end, so updated devices move to the back and the list is not
     * re-sorted.
     */
    public void setWebDevices(List<AlWebDevice> newdevices) {
        if (webDevices.isEmpty()) {
            webDevices.addAll(newdevices);
        } else {
            for (AlWebDevice device : newdevices) {
                webDevices.remove(device);
                webDevices.add(device);
            }
        }
    }

    public void setWebDevicesWithPendingDB(ArrayList<AlWebDevice> webDevicesWithPendingDB) {
        this.webDevicesWithPendingDB = webDevicesWithPendingDB;
    }

    public void setWebInRangeDevices(ArrayList<AlWebDevice> webInRangeDevices) {
        this.webInRangeDevices = webInRangeDevices;
    }

    /**
     * More pages exist only when the page info is present and names a next page.
     */
    public boolean shouldFetchMoreDevices(PageInfo pageInfo) {
        return pageInfo != null && pageInfo.getNextPage() != null;
    }

    /**
     * Logs the list sizes, then hands the captured default handler a new Exception whose message
     * carries those sizes and the original stack trace, in place of the original throwable.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        AlLog.e(e, "Dev: saving deviceList model data due to crash %s;\nwebDevices size = %d;\nalBleDevicesInRange size = %s ", e.getClass(), this.webDevices.size(), this.alBleDevicesInRange.size());
        String message = " Dev:   saving devicelist model data due to crash " + e.getClass()
                + "\nwebdevices size:  " + this.webDevices.size() +
                "\nalBleDevicesInRange size:  " + this.alBleDevicesInRange.size()
                + "\nexception:  " + Log.getStackTraceString(e);
        super.uncaughtException(t, new Exception(message));
    }

    /**
     * Stores the page data, rebuilds the pending list from all of webDevices, and when the page
     * info names a next page asks the controller to fetch it.
     */
    public void updateDevicesData(PageInfo rqPageInfo, String rqDevicesPatchLink, Context context) {
        this.devicesPageInfo = rqPageInfo;
        this.devicesPatchLink = rqDevicesPatchLink;
        this.webDevicesWithPendingDB.clear();
        for (AlWebDevice device : webDevices)
            if (device.isHasUpdate() && device.isAccessibleDevice())
                webDevicesWithPendingDB.add(device);
        if (shouldFetchMoreDevices(devicesPageInfo)) {
            DeviceListController.getInstance().getDevicesNextPage(devicesPageInfo.getNextPage(), context);
        }
    }

    /**
     * Merges by serial: a deleted match is removed, a live match replaces the entry at its index,
     * an unknown live device is appended and an unknown deleted one ignored; then the list is
     * sorted and the pending list rebuilt. Example: webDevices [A, B] with results [B deleted, C]
     * becomes [A, C]. A null or empty result changes nothing, not even the page info.
     */
    public void updatePatchData(List<AlWebDevice> rqDevicesFinished, PageInfo rqDevicesPageInfo, String rqDevicesPatchLink) {
        if (rqDevicesFinished != null && rqDevicesFinished.size() > 0) {
            this.devicesPageInfo = rqDevicesPageInfo;
            this.devicesPatchLink = rqDevicesPatchLink;
            synchronized (webDevices) {
                webDevicesWithPendingDB.clear();
                // Emptying the BLE list makes every device count as new again in
                // getInRangeWebDevice on the next scan.
                alBleDevicesInRange.clear();
                for (int i = 0; i < rqDevicesFinished.size(); i++) {
                    boolean match = false;
                    for (int j = 0; j < webDevices.size(); j++) {
                        if (rqDevicesFinished.get(i).getSerialNumber().equals(webDevices.get(j).getSerialNumber())) {
                            if (rqDevicesFinished.get(i).isDeleted()) {
                                // The removal is followed at once by break, so no shifted index is
                                // visited.
                                webDevices.remove(webDevices.get(j));
                            } else {
                                webDevices.set(j, rqDevicesFinished.get(i));
                            }
                            match = true;
                            break;
                        }
                    }
                    if (!match && !rqDevicesFinished.get(i).isDeleted()) {
                        webDevices.add(rqDevicesFinished.get(i));
                    }
                }
                Collections.sort(webDevices);

                this.webDevicesWithPendingDB = (ArrayList<AlWebDevice>) getDevicesWithUpdate(webDevices);

            }
        }
    }
}
