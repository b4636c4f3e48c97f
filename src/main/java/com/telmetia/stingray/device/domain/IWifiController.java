/*
 * Callbacks for Wi-Fi work: read and write completion, scan results, and errors given as an
 * integer code or a BleException.
 */
package com.telmetia.stingray.device.domain;

import com.telmetia.blecore.data.WifiData;
import com.telmetia.core.exception.BleException;

import java.util.List;

public interface IWifiController {

    void onWifiControllerRead();

    void onWifiScanResults(List<WifiData> wifiDataList);

    void onWifiControllerWrite();

    void onError(int errorCode);

    void onError(BleException bleException);
}
