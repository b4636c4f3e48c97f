/*
 * Coordinates Wi-Fi setup for the current BLE device. It scans nearby networks through the
 * platform Wi-Fi manager, reads and writes Wi-Fi and host settings over BLE through the device
 * held by DeviceSettingsController, and keeps a short persisted list of saved network credentials.
 * Most state is static and shared through the lazily created singleton: the current SSID, the last
 * read WifiParameters and the registered IWifiController listeners, which receive scan results,
 * read and write completions and error codes. Each BLE read or write first registers this object
 * as the device's Wi-Fi listener, so results arrive in onReadWifi and onWriteWifi. Those callbacks
 * notify the listener list and then the single optional read or write callback.
 */
package com.telmetia.stingray.device.domain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.blecore.data.ConfigData;
import com.telmetia.blecore.data.WifiData;
import com.telmetia.blecore.data.parameters.WifiParameters;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.common.exception.UnAuthorizedException;
import com.telmetia.orcalib.common.mapper.ObjectMapper;
import com.telmetia.orcalib.device.domain.DeviceService;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.environment.AlStingrayEnvironment;
import com.telmetia.stingray.common.utility.PreferenceUtility;
import com.telmetia.stingray.common.utility.ValidationUtility;
import com.telmetia.stingray.device.data.HostConfig;
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility;
import com.telmetia.stingray.user.utility.AlAccountSettings;
import com.telmetia.wifimanager.generic.TelmetiaWifiManager;
import com.telmetia.wifimanager.generic.WifiManagerProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import kotlin.Lazy;

import org.apache.commons.lang3.StringUtils;
import org.koin.java.KoinJavaComponent;

/**
 * Besides the IWifiController listener list, it implements the BLE read/write callbacks itself.
 * The test-connection callback is left empty, so test results are not handled here.
 */
@SuppressWarnings("ServiceCallFromMainThread")
public class WifiController implements AlBleDevice.BleWifiListener, AlBleDevice.BleTestWifiListener {

    /**
     * Singleton created on first getInstance call. Instance fields such as selectedWifi,
     * wifiSwitchOn and returnFromWifiList are always read and written through it, so calls made on
     * another instance still touch the singleton's values.
     */
    public static WifiController instance;
    /**
     * Shared builder set by setWifiDataBuilder and consumed by writeWifi(Context, boolean). If
     * that write runs before a builder is set, it throws IllegalArgumentException.
     */
    public static WifiData.Builder wifiDataBuilder;
    public boolean wifiSwitchOn = false;
    /**
     * Static, so the flag set through setIsTestingWifiConnection on any instance is seen by all.
     */
    public static boolean isTestingWifiConnection = false;
    public WifiData selectedWifi;
    public boolean returnFromWifiList;
    /**
     * Resolved from Koin on the first getValue call. The write methods use it to check
     * SAVE_WIFI_CONFIG for the current role before doing anything else.
     */
    public Lazy<PermissionController> permissionController = KoinJavaComponent.inject(PermissionController.class);

    /**
     * setCurrentSSID stores this value for a null or empty SSID, and isWifiOn treats it (in any
     * letter case) as "no Wi-Fi".
     */
    public static final String SSID_OFF = "Off";
    /**
     * getSecurityType compares these tokens case-insensitively as substrings of a scan result's
     * capabilities string. Because "wpa" is also part of "wpa2", both match the same branch.
     */
    public static final String WIFI_SECURITY_TYPE_OPEN = "Open";
    public static final String WIFI_SECURITY_TYPE_WPA2 = "WPA2";
    public static final String WIFI_SECURITY_TYPE_PERSONAL = "prsnl";
    public static final String WIFI_SECURITY_TYPE_ENTERPRISE = "entrprs";
    public static final String WIFI_SECURITY_TYPE_WEP = "WEP";
    public static final String WIFI_SECURITY_TYPE_WPA = "WPA";
    public static final String WIFI_SECURITY_TYPE_WPA2_PEAP = "WPA2(PEAP)";
    public static final String WIFI_SECURITY_TYPE_PEAP = "EAP";

    /**
     * Codes sent to IWifiController.onError(int) through handleScanError. WIFI_HMAC_FAILED is also
     * used for a failed server call after a read, not only for scans.
     */
    public static final int WIFI_NOT_ENABLED = 1;
    public static final int WIFI_NO_NETWORKS = 2;
    public static final int WIFI_GENERIC_ERROR = 3;
    public static final int WIFI_HMAC_FAILED = 4;

    /**
     * Listeners receive scan results, read and write completions and errors. registerListener
     * keeps entries unique.
     */
    public static ArrayList<IWifiController> wifiControlListeners = new ArrayList<>();
    /**
     * Empty until a read or write sets it. After a read it holds an SSID or "Off", and writes set
     * it from the data before the BLE call.
     */
    public static String currentSSID = "";
    /**
     * Entries for the network picker built by createNetworkList. The device's current SSID comes
     * first and "Add Network..." is always last.
     */
    public static String[] networkList = new String[]{};
    /**
     * Replaced whenever a JSON list is parsed, and changed in place by buildNetworkList, so
     * callers holding the returned reference see those removals.
     */
    public static List<WifiData> wifiNetworkCredentialsList = new ArrayList<>();
    /**
     * Last WifiParameters taken from a read (null if none). onWriteWifi copies it into the device
     * config after a successful write.
     */
    public static WifiParameters wifiConfig;
    /**
     * Passed as isUiValidated by writeWifi(Context, boolean). When false, the saved credential
     * list is cleared instead of updated.
     */
    public static boolean shouldSaveNetwork = false;

    /**
     * True only when the device supports HMAC and either the account is not Engage-managed or the
     * config's general parameters have HmacEnable "T". Because && binds tighter than ||, the null
     * checks guard only the HmacEnable lookup. Example: a supported device, an Engage-managed
     * account and HmacEnable "F" gives false.
     */
    public final boolean hmacReady() {
        return DeviceSettingsController.getInstance().canDeviceSupportHmac() &&
                (AlAccountSettings.isNonEngageManaged() ||
                        null != DeviceSettingsController.getInstance().getConfigData() &&
                                null != DeviceSettingsController.getInstance().getConfigData().getGenParameters() &&
                                "T".equals(DeviceSettingsController.getInstance().getConfigData().getGenParameters().getHmacEnable()));
    }

    /*********************************
     * Start scan for WIFI networks summary
     * First check if the WIFI is on...if not notify the listeners with an error
     * Then, scan for the current networks available and save the data to a list
     * If no networks, notify the listeners with an error
     * If networks found, pass the list of networks to each listener
     *********************************/
    @SuppressLint("CheckResult")
    public void getAvailableNetworks(final Context context) {
        // If Wi-Fi is disabled, listeners get WIFI_NOT_ENABLED and no scan starts.
        TelmetiaWifiManager wifiManager = WifiManagerProvider.wifiManager();
        Boolean enabled = wifiManager.isWifiEnabled(context);
        if (!enabled) {
            handleScanError(WIFI_NOT_ENABLED);
        } else {
            // The scan runs on the io scheduler and results come back on the main thread, so
            // listener callbacks can touch the UI.
            wifiManager.scanResult(context)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<List<ScanResult>>() {
                        @Override
                        public void onSuccess(@io.reactivex.annotations.NonNull List<ScanResult> scanResults) {
                            // An empty result reports WIFI_NO_NETWORKS instead of handing
                            // listeners an empty list.
                            if (scanResults.isEmpty()) {
                                handleScanError(WIFI_NO_NETWORKS);
                            } else {
                                // Each listener gets its own list, rebuilt from the same scan
                                // results.
                                for (IWifiController controller : wifiControlListeners) {
                                    AlLog.d("Scan results = %s", scanResults.toString());
                                    final ArrayList<WifiData> networkList = new ArrayList();
                                    for (ScanResult scanResult : scanResults) {
                                        // Hidden networks with an empty SSID are skipped. Among
                                        // results sharing one SSID, only the first is kept, so its
                                        // security and signal level are the ones shown. Example:
                                        // two access points for "Office" yield one entry.
                                        if (!scanResult.SSID.isEmpty()) {
                                            String ssid = scanResult.SSID;
                                            boolean exists = false;
                                            for (WifiData data : networkList) {
                                                if (ssid.equals(data.getSSID())) {
                                                    exists = true;
                                                    break;
                                                }
                                            }

                                            if (!exists) {
                                                WifiData scannedInfo = new WifiData();
                                                scannedInfo.setSSID(scanResult.SSID);
                                                scannedInfo.setSecurity(getSecurityType(scanResult.capabilities));
                                                // With 5 levels, the signal level of each entry is a
                                                // bucket from 0 to 4 rather than the raw dBm value.
                                                scannedInfo.setSignalStrength(WifiManager.calculateSignalLevel(scanResult.level, 5));
                                                networkList.add(scannedInfo);
                                            }
                                        }
                                    }
                                    controller.onWifiScanResults(networkList);
                                }
                            }
                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                            // Any scan failure reaches listeners only as WIFI_GENERIC_ERROR. The
                            // throwable itself is just logged.
                            handleScanError(WIFI_GENERIC_ERROR);
                            AlLog.e(e);
                        }

                    });
        }
    }

    /*********************************
     * Pass the error code to every registered listener
     *********************************/
    public static void handleScanError(int errorCode) {
        // Shared by scan errors and the HMAC failure after a read. Every registered listener gets
        // the same code.
        for (IWifiController controller : wifiControlListeners) {
            controller.onError(errorCode);
        }
    }

    /**
     * Maps a capabilities string to 0, 1, 2 or 3. Any WPA, WPA2 or "prsnl" match gives 1, or 2 if
     * "wpa2(peap)" or "eap" also appears. Otherwise "entrprs" gives 2, "wep" gives 3, and anything
     * else or null gives 0. Examples: "[WPA2-PSK-CCMP][ESS]" gives 1, "[WPA2-EAP-CCMP]" gives 2,
     * "[WEP][ESS]" gives 3 and "[ESS]" gives 0.
     */
    public int getSecurityType(String strCapabilities) {
        if (strCapabilities != null) {
            if (strCapabilities.toLowerCase().contains(WIFI_SECURITY_TYPE_WPA2.toLowerCase()) ||
                    strCapabilities.toLowerCase().contains(WIFI_SECURITY_TYPE_PERSONAL.toLowerCase()) ||
                    strCapabilities.toLowerCase().contains(WIFI_SECURITY_TYPE_WPA.toLowerCase())) {
                return strCapabilities.toLowerCase().contains(WIFI_SECURITY_TYPE_WPA2_PEAP.toLowerCase()) || strCapabilities.toLowerCase().contains(WIFI_SECURITY_TYPE_PEAP.toLowerCase()) ? 2 : 1;
            } else if (strCapabilities.toLowerCase().contains(WIFI_SECURITY_TYPE_ENTERPRISE.toLowerCase())) {
                return 2;
            } else if (strCapabilities.toLowerCase().contains(WIFI_SECURITY_TYPE_WEP.toLowerCase())) {
                return 3;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Lazily creates the shared instance on first use. Every later call returns the same object.
     */
    public static WifiController getInstance() {
        if (instance == null) {
            instance = new WifiController();
        }

        return instance;
    }

    public WifiData.Builder getWifiDataBuilder() {
        return wifiDataBuilder;
    }

    public void setShouldSaveNetwork(boolean should) {
        shouldSaveNetwork = should;
    }

    public void setWifiDataBuilder(WifiData.Builder wifiDataBuilder) {
        // The field is static, so setting it through any instance replaces the one builder used by
        // writeWifi(Context, boolean).
        this.wifiDataBuilder = wifiDataBuilder;
    }

    public String getCurrentSSID() {
        return currentSSID;
    }

    /**
     * False for null, empty or "Off" in any case. onWriteWifi uses this to choose the lock mode it
     * writes into the config.
     */
    public boolean isWifiOn() {
        return null != currentSSID && !currentSSID.isEmpty() && !currentSSID.equalsIgnoreCase(SSID_OFF);
    }

    public boolean isTestingWifiConnection() {
        return isTestingWifiConnection;
    }

    public String[] getNetworkList() {
        return networkList;
    }

    /**
     * Builds the picker entries. Example: the device SSID "Lab" plus a stored list [Lab, Home]
     * gives ["Lab", "Home", "Add Network..."]. The stored copy of the device SSID is skipped, so
     * it appears once. The parsed JSON also replaces wifiNetworkCredentialsList as a side effect.
     */
    public void createNetworkList(String strWifiList, WifiParameters wifiParameters) {
        List<String> networkList = new ArrayList<>();

        if (null != wifiParameters && !TextUtils.isEmpty(wifiParameters.getSsid())) {
            networkList.add(wifiParameters.getSsid());
        }

        if (strWifiList != null && !strWifiList.isEmpty()) {
            Gson gson = new Gson();
            Type listOfWifi = new TypeToken<List<WifiData>>() {
            }.getType();
            // Gson builds the WifiData list from the stored JSON. A null result leaves the picker
            // with only the device SSID and "Add Network...".
            wifiNetworkCredentialsList = gson.fromJson(strWifiList, listOfWifi);

            if (null != wifiNetworkCredentialsList) {
                for (WifiData credential : wifiNetworkCredentialsList) {
                    if (null != wifiParameters && null != wifiParameters.getSsid()) {
                        if (!credential.getSSID().equals(wifiParameters.getSsid())) {
                            networkList.add(credential.getSSID());
                        }
                    } else {
                        networkList.add(credential.getSSID());
                    }
                }
            }
        }

        // The contains check stops a second "Add Network..." entry if a stored network carries
        // that name.
        if (!networkList.contains("Add Network...")) {
            networkList.add("Add Network...");
        }

        // Converts the Object[] from toArray into the String[] the static field holds.
        WifiController.networkList = Arrays.copyOf(networkList.toArray(), networkList.toArray().length, String[].class);
    }

    public List<WifiData> getWifiNetworkCredentialsList() {
        return wifiNetworkCredentialsList;
    }

    /**
     * Non-empty input is parsed and replaces the shared credential list, which is then returned.
     * Null or empty input returns a new empty list and leaves the shared list unchanged.
     */
    public List<WifiData> getWifiNetworkCredentialsList(String strWifiList) {
        if (strWifiList != null && !strWifiList.isEmpty()) {
            Gson gson = new Gson();
            Type listOfWifi = new TypeToken<List<WifiData>>() {
            }.getType();
            wifiNetworkCredentialsList = gson.fromJson(strWifiList, listOfWifi);
            return wifiNetworkCredentialsList;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Passes the active facility's default host address (or null if there is no facility), a flag
     * that is true unless the account is non-Engage-managed, and the given uri.
     */
    public HostConfig getDefaultHostConfig(String uri) {
        return HostConfig.getHostConfigFromAddress(EngageApplication.getActiveFacility() != null ? EngageApplication.getActiveFacility().getDefaultHostAddress() : null, AlAccountSettings.isNonEngageManaged() ? false : true, uri);
    }

    public HostConfig getHostConfig(String host) {
        HostConfig hostConfig = null;
        String url = EngageApplication.getActiveFacility() != null ? EngageApplication.getActiveFacility().getDefaultHostAddress() : "";
        // If URI parsing fails, these initial values are what the caller gets.
        hostConfig = new HostConfig(true, "", true);
        URI uri = null;

        try {
            if (null != url && !url.isEmpty()) {
                host = url;
            } else if (AlAccountSettings.isNonEngageManaged()) {
                host = "";
            }
            uri = new URI(host != null && !host.isEmpty() && !host.contains("://") ? "https://" + host : host);
        } catch (URISyntaxException e) {
            AlLog.e(e);
        }

        if (null != uri) {
            hostConfig.setServer(uri.getHost());
            // Only an explicit http scheme turns secure off. https, other schemes and a missing
            // scheme all leave it on.
            if (null != uri.getScheme() && uri.getScheme().equalsIgnoreCase("http")) {
                hostConfig.setSecure(false);
            } else {
                hostConfig.setSecure(true);
            }

            if (null != uri.getHost() && ValidationUtility.isValidIp(uri.getHost())) {
                hostConfig.setIp(true);
            } else {
                hostConfig.setIp(false);
            }
        }

        return hostConfig;
    }

    /**
     * Stores the rebuilt credential list and the switch state. A non-validated call clears the
     * shared list and stores an empty string with the switch off.
     */
    public void saveNetworkList(WifiData.Builder wifiDataBuilder, boolean isUiValidated) {
        if (wifiDataBuilder != null) {
            // Passes the shared credential list itself, so buildNetworkList's removals change
            // wifiNetworkCredentialsList directly.
            String strNetworkList = buildNetworkList(isUiValidated, wifiDataBuilder, getInstance().getWifiNetworkCredentialsList());
            AlDeviceSettingsUtility.setStoreWifiNetworkData(strNetworkList);
            AlDeviceSettingsUtility.setStoreWifiSwitch(isUiValidated);
        }
    }

    @NonNull
    public static String buildNetworkList(boolean isUiValidated, WifiData.Builder wifiDataBuilder, List<WifiData> masterList) {
        List<WifiData> list = new ArrayList();
        String savedNetwork = "";
        if (isUiValidated) {
            WifiData data = wifiDataBuilder.build();
            if (masterList != null) {
                List<WifiData> savedCredential = new ArrayList();
                int index = 0;

                int size;
                // Removes the first entry with the same SSID before inserting, so an edited
                // network replaces its old copy rather than appearing twice.
                for (size = masterList.size(); index < size; ++index) {
                    if (masterList.get(index).getSSID().equals(data.getSSID())) {
                        masterList.remove(index);
                        break;
                    }
                }

                int count = masterList.size();
                boolean save = false;
                // Keep at most five saved networks, newest first
                if (count < 5) {
                    save = true;
                } else if (masterList.size() == 5) {
                    masterList.remove(4);
                    save = true;
                }

                if (save) {
                    list.add(data);
                    savedCredential.addAll(list);
                    savedCredential.addAll(masterList);
                }

                savedNetwork = ObjectMapper.toJson(savedCredential);
            } else {
                list.add(data);
                savedNetwork = ObjectMapper.toJson(list);
            }
        } else {
            // This clears the static list, not masterList, though callers usually pass that same
            // list.
            wifiNetworkCredentialsList.clear();
        }

        return savedNetwork != null ? savedNetwork : "";
    }

    /*********************************
     * Set the flag to indicate if we're going to/returning from the Wifi network list
     *********************************/
    public void setReturnFromWifiList(boolean returnFromWifiList) {
        // Goes through getInstance so the flag lives on the singleton whichever instance is
        // called.
        getInstance().returnFromWifiList = returnFromWifiList;
    }

    public boolean isReturnFromWifiList() {
        return getInstance().returnFromWifiList;
    }

    public void setWifiSwitch(boolean wifiSwitchOn) {
        getInstance().wifiSwitchOn = wifiSwitchOn;
    }

    public boolean getWifiSwitch() {
        return getInstance().wifiSwitchOn;
    }

    /**
     * Overlays the non-null fields of wifiData onto the device config's current WifiParameters (or
     * a new one when that is null), so unset fields keep their earlier values. Config data must be
     * present. A null wifiData or an empty SSID returns null instead of parameters.
     */
    public WifiParameters wifiDataToParameter(WifiData wifiData) {
        WifiParameters wifiParameters = DeviceSettingsController.getInstance().getConfigData().getWifiPrmtrs();
        if (null == wifiParameters) {
            wifiParameters = new WifiParameters();
        }

        if (null != wifiData && !wifiData.getSSID().equals("")) {
            if (null != wifiData.getDiscoveryType()) {
                wifiParameters.setDscvryTyp(wifiData.getDiscoveryType());
            }

            if (null != wifiData.getKey()) {
                // The key is stored as its string form in the key-index field.
                wifiParameters.setKyIndx(wifiData.getKey().toString());
            }

            if (null != wifiData.getPassword()) {
                wifiParameters.setPsswd(wifiData.getPassword());
            }

            if (null != wifiData.getSecureConnection()) {
                wifiParameters.setScrCnn(wifiData.getSecureConnection());
            }

            if (null != wifiData.getSSID()) {
                wifiParameters.setSsid(wifiData.getSSID());
            }

            if (null != wifiData.getUserName()) {
                wifiParameters.setUsrNm(wifiData.getUserName());
            }

            if (null != wifiData.getSecurityValue()) {
                wifiParameters.setWifiSec(wifiData.getSecurityValue());
            }
        } else {
            wifiParameters = null;
        }

        return wifiParameters;
    }

    public void setSelectedWifi(WifiData selectedWifi) {
        getInstance().selectedWifi = selectedWifi;
    }

    public WifiData getSelectedWifi() {
        return getInstance().selectedWifi;
    }

    /**
     * Returns the first saved entry whose SSID equals ssid exactly, or null for no match or a null
     * or empty list. ssid must be non-null.
     */
    public WifiData getSavedNetworkDataOnMatch(String ssid, List<WifiData> wifiDataList) {
        if (null != wifiDataList && wifiDataList.size() > 0) {
            Iterator i = wifiDataList.iterator();

            while (i.hasNext()) {
                WifiData wifiData = (WifiData) i.next();
                if (ssid.equals(wifiData.getSSID())) {
                    return wifiData;
                }
            }
        }

        return null;
    }

    public boolean isValidIPAddress(WifiData wifiData) {
        return wifiData == null || !wifiData.getDiscoveryType().equalsIgnoreCase("ipAddr") || wifiData.getServer() == null || Patterns.IP_ADDRESS.matcher(wifiData.getServer()).matches();
    }

    public void resetWifiSSID() {
        // Clears to "" rather than "Off". Both make isWifiOn false, but only "" marks the SSID as
        // not read yet.
        currentSSID = "";
    }

    public WifiParameters getWifiConfig() {
        return wifiConfig;
    }

    /*********************************
     * Read Wifi data from the device
     *********************************/
    public void readAfterSavingWifi() {
        // Reads from whichever device DeviceSettingsController currently holds. With none, nothing
        // happens and no listener is told.
        AlBleDevice bleDevice = DeviceSettingsController.getInstance().getCurrBleDevice();

        if (bleDevice != null) {
            // Registering before the read makes the result arrive in onReadWifi. The temporary
            // session key from the application is used for the read.
            bleDevice.setOnBleWifiListener(this, EngageApplication.getInstance().getApplicationContext());
            bleDevice.readWifi(EngageApplication.getTempKey());
        }
    }

    /**
     * Removes the first entry with the same SSID, then persists the whole list. With no match, the
     * list is stored unchanged.
     */
    public void deleteNetwork(WifiData wifiData, List<WifiData> masterList) {
        int index = 0;
        for (int size = masterList.size(); index < size; ++index) {
            if (masterList.get(index).getSSID().equals(wifiData.getSSID())) {
                masterList.remove(index);
                break;
            }
        }
        AlDeviceSettingsUtility.setStoreWifiNetworkData(ObjectMapper.toJson(masterList));
    }

    /// region Observers
    public void registerListener(IWifiController iWifiController) {
        // Registering the same listener twice leaves one entry, so it gets each event once.
        if (!wifiControlListeners.contains(iWifiController)) {
            wifiControlListeners.add(iWifiController);
        }
    }

    public void unregisterListener(IWifiController iWifiController) {
        if (wifiControlListeners.size() > 0) {
            wifiControlListeners.remove(iWifiController);
        }
    }

    public void unregisterListeners() {
        wifiControlListeners.clear();
    }

    /// region Callbacks
    @Override
    public void onReadWifi(AlBleDevice connectedDevice, String readWifiResult, BleException exception) {
        // Listeners are only processed when at least one is registered and the device is non-null.
        // The single read callback at the end still runs in every case.
        if (null != wifiControlListeners && !wifiControlListeners.isEmpty()) {
            if (null != connectedDevice) {
                AlLog.d("Read Wifi Complete: %s", connectedDevice.toString());

                if (null != exception) {
                    AlLog.d("Read Wifi Error: %s", exception.toString());
                    // A BLE failure goes to listeners through handleError and skips all config and
                    // SSID updates.
                    handleError(exception);
                } else {

                    WifiParameters wifiConfig = null;
                    boolean hmacCallMade = false;
                    if (null != readWifiResult) {
                        // The branch is chosen by the type of the controller's current device,
                        // though the parsed data is read from the device passed in.
                        if (DeviceSettingsController.getInstance().getCurrBleDevice() instanceof GatewayDevice) {
                            DeviceSettingsController.getInstance().processJsonData(readWifiResult, connectedDevice);
                            // Gateway devices carry Wi-Fi settings inside their gateway info.
                            // Other devices carry them in the parsed ConfigData.
                            wifiConfig = connectedDevice.getGatewayConfig().getGatewayDeviceInfo().getWifiParameters();
                            setCurrentSSID(wifiConfig.getSsid());
                        } else {

                            DeviceSettingsController.getInstance().processJsonData(readWifiResult, connectedDevice);
                            ConfigData configData = DeviceSettingsController.getInstance().getConfigData();
                            if (null != configData) {
                                // When HMAC applies, the raw read result is sent to the server,
                                // and listeners are told only from its callbacks. wifiConfig stays
                                // null on this path, so the stored config becomes null and
                                // currentSSID is not updated.
                                if (hmacReady()) {
                                    AlLog.d("Can support HMAC: %s", connectedDevice.toString());
                                    hmacCallMade = true;
                                    // The settings controller's listeners are dropped before the
                                    // server call. The Wi-Fi listeners are kept.
                                    DeviceSettingsController.getInstance().unregisterListeners();
                                    DeviceService.INSTANCE.putHMACEnable(DeviceSettingsController.getInstance().getCurrWebDevice(), readWifiResult).subscribe(new DisposableCompletableObserver() {
                                        @Override
                                        public void onComplete() {
                                            AlLog.d("HMAC enable validation successful: ");
                                             if (null != wifiControlListeners && !wifiControlListeners.isEmpty()) {
                                                 for (IWifiController controller : wifiControlListeners) {
                                                      controller.onWifiControllerRead();
                                                 }
                                             }

                                        }

                                        @Override
                                        public void onError(@io.reactivex.annotations.NonNull Throwable error) {
                                            // A failed SSL peer check becomes a BleException so
                                            // listeners see it through onError(BleException).
                                            if (error instanceof SSLPeerUnverifiedException) {
                                                Exception encryptionError = new BleException("SSL peer verification failed");
                                                handleError(encryptionError);
                                            } else {
                                                String errorMsg = StringUtils.isNotBlank(error.getLocalizedMessage()) ? error.getLocalizedMessage() : "";
                                                AlLog.i("HMAC operation performed Exception = %s; Error = %b", error, errorMsg);
                                                // A message containing "does not support hmac." is
                                                // taken as success and listeners get
                                                // onWifiControllerRead. Any other failure sends
                                                // WIFI_HMAC_FAILED.
                                                int errorCode = errorMsg.contains("does not support hmac.") ? 412 : 0;
                                                if (errorCode == 412) {
                                                    AlLog.d("HMAC operation performed");
                                                    if (null != wifiControlListeners && !wifiControlListeners.isEmpty()) {
                                                        for (IWifiController controller : wifiControlListeners) {
                                                            controller.onWifiControllerRead();
                                                        }
                                                    }
                                                } else {
                                                    AlLog.w("HMAC operation failed");
                                                    if (null != wifiControlListeners && !wifiControlListeners.isEmpty()) {
                                                        handleScanError(WIFI_HMAC_FAILED);
                                                    }
                                                }
                                            }
                                        }
                                    });
                                } else if (configData.getWifiPrmtrs() != null) {
                                    // The device's own Wi-Fi parameters become the stored config
                                    // and set currentSSID (or "Off" if the SSID is empty).
                                    AlLog.d("Cant support HMAC: %s", connectedDevice.toString());
                                    wifiConfig = configData.getWifiPrmtrs();
                                    setCurrentSSID(wifiConfig.getSsid());
                                }
                            }
                        }
                        setWifiConfig(wifiConfig);
                    } else {
                        // A null result means the device has no Wi-Fi configured, so the stored
                        // config is cleared and the SSID shows "Off".
                        setWifiConfig(null);
                        setCurrentSSID(SSID_OFF);
                    }

                    // On the HMAC path listeners are notified from the server callback instead, so
                    // this guard keeps them from being told twice. It applies only when the
                    // server call was actually made.
                    if (!hmacCallMade) {
                        for (IWifiController controller : wifiControlListeners) {
                            controller.onWifiControllerRead();
                        }
                    }
                }
            }
        }

        // The single read callback runs after listener handling and does not wait for the HMAC
        // server call.
        if (onWifiReadListener != null) {
            onWifiReadListener.onWifiRead();
        }
    }

    @Override
    public void onWriteWifi(AlBleDevice connectedDevice, BleException exception) {
        // The lock-mode update and the single write callback below still run when there are no
        // listeners or the device is null.
        if (null != wifiControlListeners && !wifiControlListeners.isEmpty()) {
            if (null != connectedDevice) {
                AlLog.d("Write Wifi Complete: %s %s", connectedDevice.toString(), wifiControlListeners.size());

                if (null != exception) {
                    AlLog.d("Write Wifi Error: %s", exception.toString());
                    handleError(exception);
                } else {
                    // The device that answered becomes the controller's current BLE device. The
                    // last read Wi-Fi parameters are written into its config data.
                    DeviceSettingsController.getInstance().setCurrBleDevice(connectedDevice);
                    if (DeviceSettingsController.getInstance().getConfigData() != null) {
                        DeviceSettingsController.getInstance().getConfigData().setWifiPrmtrs(wifiConfig);
                    }

                    // a copy: a listener may unregister itself (commissioning goes on to its next step)
                    for (IWifiController controller : new ArrayList<>(wifiControlListeners)) {
                        controller.onWifiControllerWrite();
                    }
                }
            }
        }

        // Lock mode follows currentSSID, which writeWifi sets before the BLE write: "210" when
        // Wi-Fi counts as on, otherwise "200". This runs even after a failed write.
        ConfigData configData = DeviceSettingsController.getInstance().getConfigData();
        if (configData != null && configData.getLockPrmtrs() != null) {
            if (isWifiOn()) {
                configData.getLockPrmtrs().setLckMode("210");
            } else {
                configData.getLockPrmtrs().setLckMode("200");
            }
        }

        if (onWifiWriteListener != null) {
            onWifiWriteListener.onWifiWrite();
        }
    }

    @Override
    public void onTestWifi(AlBleDevice connectedDevice, int result, String uiMessage, String address, int port) {

    }
    /// endregion /// endregion

    /*********************************
     * UI update
     * @param bleException
     *********************************/
    public final void handleError(final Exception bleException) {
        // Only BleException instances reach listeners. Any other exception is dropped silently.
        if (bleException instanceof BleException) {
            if (null != wifiControlListeners && !wifiControlListeners.isEmpty()) {
                for (IWifiController controller : wifiControlListeners) {
                    controller.onError((BleException) bleException);
                }
            }
        }
    }

    public void setIsTestingWifiConnection(boolean isTesting) {
        // Writes the static flag, so all instances see the same value.
        this.isTestingWifiConnection = isTesting;
    }

    public void setCurrentSSID(String currentSSID) {
        // Null or empty becomes "Off" (the same as SSID_OFF), which makes isWifiOn false.
        if (null == currentSSID || currentSSID.isEmpty()) {
            WifiController.currentSSID = "Off";
        } else {
            WifiController.currentSSID = currentSSID;
        }
    }

    /*********************************
     * Write Wifi data to the device
     * @param data
     * @param tempSessionKey
     *********************************/
    public void writeWifi(WifiData data, byte[] tempSessionKey) {
        // Data, the session key and a current device are all required. If any is missing,
        // listeners get a BleException "Invalid parameters" and nothing is sent.
        AlBleDevice bleDevice = DeviceSettingsController.getInstance().getCurrBleDevice();

        if (null != data && null != tempSessionKey && null != bleDevice) {
            bleDevice.setOnBleWifiListener(this, EngageApplication.getInstance().getApplicationContext());
            // Along with the data and key, the current environment's TLS certificate is passed to
            // the device. The result arrives in onWriteWifi.
            bleDevice.writeWifi(data, tempSessionKey, AlStingrayEnvironment.getCurrent().getTlsCert());
        } else {
            handleError(new BleException("Invalid parameters"));
        }
    }

    /*********************************
     * Write host config data to the device
     * @param data
     * @param tempSessionKey
     *********************************/
    public void writeHostConfig(WifiData data, byte[] tempSessionKey) {
        AlBleDevice bleDevice = DeviceSettingsController.getInstance().getCurrBleDevice();

        // Same preconditions and error as writeWifi, but the device's host-config write is used.
        if (null != data && null != tempSessionKey && null != bleDevice) {
            bleDevice.setOnBleWifiListener(this, EngageApplication.getInstance().getApplicationContext());
            bleDevice.writeHostConfig(data, tempSessionKey, AlStingrayEnvironment.getCurrent().getTlsCert());
        } else {
            handleError(new BleException("Invalid parameters"));
        }
    }

    /**
     * Checks run in order: the role permission, a null builder, a null build result, then the
     * Operator block when the resource flag is on. Each failure throws before any state changes.
     * Example results: shouldWrite false always writes over BLE. shouldWrite true with an Open
     * network writes over BLE without saving. shouldWrite true with a secured network skips the
     * BLE write, saves the credentials and tells listeners the write finished.
     */
    public void writeWifi(WifiData.Builder wifiDataBuilder, boolean isUiValidated, Context context, boolean shouldWrite) throws IllegalArgumentException, UnAuthorizedException {
        if (!permissionController.getValue().hasPermission(PermissionController.Action.SAVE_WIFI_CONFIG, EngageApplication.getRole())) {
            throw new UnAuthorizedException(context.getResources().getString(R.string.ui_lockActionNotAllowed));
        }

        if (wifiDataBuilder == null) {
            throw new IllegalArgumentException(context.getResources().getString(R.string.ui_bleErrorInvalidWifiConfig));
        }

        WifiData data = wifiDataBuilder.build();

        if (data == null) {
            throw new IllegalArgumentException(context.getResources().getString(R.string.ui_bleErrorInvalidWifiConfig));
        }
        if (context.getResources().getBoolean(R.bool.exception_roleBased_permission) && EngageApplication.getProfile().getActiveAccount().getRoleName().equalsIgnoreCase("Operator")) {
            throw new UnAuthorizedException(context.getResources().getString(R.string.permission_denied));
        }

        // The SSID is set before the write so onWriteWifi's lock-mode choice already reflects the
        // new network.
        setCurrentSSID(data.getSSID());

        // Poke the lock
        if (!shouldWrite || data.getSecurityType().equalsIgnoreCase("Open")) {
            writeWifi(data, EngageApplication.getTempKey());
        }

        if (!data.getSecurityType().equalsIgnoreCase("Open")) {
            // General validation passed, write the data locally
            WifiData.Builder dataBuilderCopy = (WifiData.Builder) PreferenceUtility.copyObject(wifiDataBuilder);
            if (dataBuilderCopy != null) {
                String strNetworkList = buildNetworkList(isUiValidated, dataBuilderCopy, getInstance().getWifiNetworkCredentialsList());
                // A non-validated save returns "" after clearing the shared list, so nothing is
                // stored in that case.
                if (!TextUtils.isEmpty(strNetworkList)) {
                    AlDeviceSettingsUtility.setStoreWifiNetworkData(strNetworkList);
                    AlDeviceSettingsUtility.setStoreWifiSwitch(isUiValidated);
                }
            }

            if (shouldWrite) {
                // A copy is iterated so a listener that unregisters during the callback doesn't
                // alter the loop.
                for (IWifiController controller : new ArrayList<>(wifiControlListeners)) {
                    controller.onWifiControllerWrite();
                }
            }
        }
    }

    public void writeWifi(Context context, boolean shouldWrite) throws IllegalArgumentException, UnAuthorizedException {
        // Uses the builder from setWifiDataBuilder and shouldSaveNetwork as the validation flag.
        writeWifi(wifiDataBuilder, shouldSaveNetwork, context, shouldWrite);
    }

    /********************************************************
     * Build the host config data and send it to the device
     *******************************************************/
    public void writeHostConfig(WifiData.Builder wifiDataBuilder, Context context) throws IllegalArgumentException, UnAuthorizedException {
        // Same permission, null and role checks as writeWifi, but buildHostConfig is used and the
        // BLE write always happens.
        if (!permissionController.getValue().hasPermission(PermissionController.Action.SAVE_WIFI_CONFIG, EngageApplication.getRole())) {
            throw new UnAuthorizedException(context.getResources().getString(R.string.ui_lockActionNotAllowed));
        }

        if (wifiDataBuilder == null) {
            throw new IllegalArgumentException(context.getResources().getString(R.string.ui_bleErrorInvalidWifiConfig));
        }

        WifiData data = wifiDataBuilder.buildHostConfig();

        if (data == null) {
            throw new IllegalArgumentException(context.getResources().getString(R.string.ui_bleErrorInvalidWifiConfig));
        }
        if (context.getResources().getBoolean(R.bool.exception_roleBased_permission) && EngageApplication.getProfile().getActiveAccount().getRoleName().equalsIgnoreCase("Operator")) {
            throw new UnAuthorizedException(context.getResources().getString(R.string.permission_denied));
        }

        setCurrentSSID(data.getSSID());

        writeHostConfig(data, EngageApplication.getTempKey());
    }

    /**
     * Single-slot callbacks, separate from the listener list. They are called at the very end of
     * onReadWifi and onWriteWifi.
     */
    public OnWifiReadListener onWifiReadListener;
    public OnWifiWriteListener onWifiWriteListener;

    public void registerWifiReadListener(OnWifiReadListener onWifiReadListener) {
        // Replaces any earlier read callback. Only one is held at a time.
        this.onWifiReadListener = onWifiReadListener;
    }

    public void registerWifiWriteListener(OnWifiWriteListener onWifiWriteListener) {
        this.onWifiWriteListener = onWifiWriteListener;
    }

    public void unregisterWifiReadListener(OnWifiReadListener onWifiReadListener) {
        // The read callback is cleared only if it is still the same instance, so a stale
        // unregister can't remove a newer callback.
        if (this.onWifiReadListener == onWifiReadListener)
            this.onWifiReadListener = null;
    }

    public void unregisterWifiWriteListener(OnWifiWriteListener onWifiWriteListener) {
        // The write callback follows the same rule: it is cleared only if it is still the same
        // instance, so a stale unregister can't remove a newer callback.
        if (this.onWifiWriteListener == onWifiWriteListener)
            this.onWifiWriteListener = null;
    }

    public void setWifiConfig(WifiParameters wifiConfig) {
        // The field is static, so this replaces the config seen by every instance, including the
        // one onWriteWifi copies into the device config.
        this.wifiConfig = wifiConfig;
    }

    @FunctionalInterface
    public interface OnWifiReadListener {
        void onWifiRead();
    }

    @FunctionalInterface
    public interface OnWifiWriteListener {
        void onWifiWrite();
    }
}
