/*
 * Keeps one shared controller for the BLE lock, reader or gateway being configured, and moves its
 * settings between three places: the JSON config read over BLE, the AlWebDevice record kept for
 * the web service, and the JSON written back to the device. A session starts with connect; a
 * successful connection asks the device for its config, and updateDeviceSettingsConfig then parses
 * that JSON, copies fields into the web record, posts metadata and, for HMAC-capable types, calls
 * the HMAC enable endpoint before reporting onConnected. Saving runs the other way: updateDevice
 * pushes the web record and, when the device is connected and not HMAC-capable, writeConfigToLock
 * sends config to the device, and the write callback reads it back. State lives in the static
 * instance (current devices, listeners, save and sync flags, the last config JSON), and several
 * callbacks reach it through getInstance rather than this.
 */
package com.telmetia.stingray.device.domain;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.central.devices.ArgosDevice;
import com.telmetia.blecore.central.devices.CTEDevice;
import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.blecore.central.devices.KrillDevice;
import com.telmetia.blecore.central.devices.MarlinDevice;
import com.telmetia.blecore.central.devices.SwordfishDevice;
import com.telmetia.blecore.data.ConfigData;
import com.telmetia.blecore.data.ConfigDataWrite;
import com.telmetia.blecore.data.GatewayConfigData;
import com.telmetia.blecore.data.GatewayConfigDataWrite;
import com.telmetia.blecore.data.parameters.ConfigurationParameters;
import com.telmetia.blecore.data.parameters.DeviceProfile;
import com.telmetia.blecore.data.parameters.FirmwareParameters;
import com.telmetia.blecore.data.parameters.ReaderParameters;
import com.telmetia.blecore.data.parameters.RsiParameters;
import com.telmetia.blecore.data.parameters.gateway.GatewayWriteConfig;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;
import com.telmetia.logging.event.AlEventType;
import com.telmetia.orcalib.common.mapper.DeviceTypeAdaptor;
import com.telmetia.orcalib.common.mapper.ObjectMapper;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.data.DeviceNames;
import com.telmetia.orcalib.device.data.DeviceType;
import com.telmetia.orcalib.device.domain.DeviceService;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.FormatUtility;
import com.telmetia.stingray.common.utility.LocationUtility;
import com.telmetia.stingray.common.utility.StingrayConstants;
import com.telmetia.stingray.common.utility.ValidationUtility;
import com.telmetia.stingray.common.utility.VersionUtility;
import com.telmetia.stingray.device.ListDevicesActivity;
import com.telmetia.stingray.device.data.MarlinModel;
import com.telmetia.stingray.device.data.UWEModel;
import com.telmetia.stingray.device.devicedetails.DeviceDetailsViewModel;
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility;
import com.telmetia.stingray.user.utility.AlAccountSettings;
import com.telmetia.webtransport.exception.WebException;
import com.telmetia.wifimanager.generic.WifiManagerProvider;
import com.google.gson.JsonSyntaxException;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;


/**
 * Implements the config, calibrate and diagnostics listener interfaces so that connect can
 * register this object for all three kinds of BLE callback; currBleDevice, bleDeviceState and
 * mContext are inherited from BleConnector.
 */
public class DeviceSettingsController extends BleConnector implements AlBleDevice.BleConfigListener, AlBleDevice.BleCalibrateDPSListener, AlBleDevice.BleRunDiagnosticsListener
{
    /**
     * Compared case-insensitively with EngageApplication.getRole() in hmacOperation; an operator
     * session ends the connection without pushing the web record.
     */
    public static final String ROLE_OPERATOR = "Operator";
    public static final String DOG_ON_NEXT_EXIT = "dogOnNextExit";

    /**
     * Created on the first getInstance call. Many paths set state through getInstance() rather
     * than this, so the flags they touch land on this shared object.
     */
    public static DeviceSettingsController instance;
    public static final String FIRST_PERSON_IN = "firstpersonin";

    /**
     * The single main listener for connection, error, diagnostics and save events. Most callbacks
     * check it for null before use, so events with no listener are dropped.
     */
    public DeviceConfigListener listener;
    public DeviceNamesListener namesListener;

    public Activity mActivity;
    /**
     * Held weakly so the shared controller does not keep a closed activity in memory; read only
     * through currentActivity.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Cache written by every getCurrDeviceType call. writeConfigToLock reads the field directly,
     * so its value comes from the last call, such as the one canDeviceSupportHmac makes inside
     * processJsonData.
     */
    public DeviceType currDeviceType;
    public AlWebDevice currWebDevice;
    public LocationUtility locationUtility;
    /**
     * Only updateWebDevice reads this flag; it decides whether the Swordfish firmware check
     * applies to the mi14443 setting.
     */
    public boolean isCaptureMode;

    /**
     * Set by hmacOperation when a non-operator role must also push the web record; updateDevice
     * clears it and either ends the session or, if it is false, goes on to write the device.
     */
    public boolean mSamSave;
    /**
     * Keys are the web-side fail-mode names and values are the BLE codes; the map is cleared and
     * refilled on every lookup.
     */
    public HashMap<String, String> battFailModeMap;

    /**
     * Refilled by each getReaderSensitivity call that has a non-null argument; keys are display
     * names and values are BLE codes.
     */
    public HashMap<String, String> readerSensitivityMap;

    /**
     * Contents depend on the current device type; initLockTypes rebuilds the map before every
     * lookup.
     */
    public HashMap<String, String> lockTypeMap;

    public ArrayList<DeviceNames> deviceNames;

    /**
     * Extra save observers notified after the main listener; the list allows duplicates.
     */
    public ArrayList<SaveListener> saveListeners;

    /**
     * Set true on connect when the device profile lists the jsonhmac extension but HMAC is
     * reported off; cleared at the start of each managed connect and on metadata failure.
     */
    public boolean mNeedsDoorSync;
    /**
     * Static, so the flag is shared across instances; processJsonData only sets it to true and
     * nothing in this class sets it back.
     */
    public static Boolean hmacActive = false;
    /**
     * Set and cleared together with mNeedsDoorSync under the same conditions.
     */
    public boolean mNeedSave;

    /**
     * Device and raw JSON captured in the managed connect path of onReadConfigAfterConnect, then
     * parsed and handed to updateDeviceSettingsConfig.
     */
    public AlBleDevice mDevice;
    /**
     * savedJson holds the last JSON passed to updateDeviceSettingsConfig, and putHmacEnable sends
     * it with the HMAC enable request.
     */
    public String mConfigJson, savedJson ;
    /**
     * The phone's Wi-Fi network before it joined a lock's access point; resetWifi rejoins it.
     */
    public String reconnectWifiSSID;

    /**
     * Starts with an UNKNOWN type, empty maps and lists, and both sync flags false; it does not
     * register itself as the shared instance.
     */
    public DeviceSettingsController()
    {
        this.currDeviceType = DeviceType.UNKNOWN;
        this.currWebDevice = null;
        this.isCaptureMode = false;
        this.battFailModeMap = new HashMap<>();
        this.readerSensitivityMap = new HashMap<>();
        this.lockTypeMap = new HashMap<>();
        this.deviceNames = new ArrayList<>();
        this.saveListeners = new ArrayList<>();
        this.mNeedsDoorSync = false;
        this.mNeedSave = false;
    }

    /**
     * Lazily creates the shared controller on first use; every later call returns that same
     * object.
     */
    public static DeviceSettingsController getInstance()
    {
        if (instance == null)
        {
            instance = new DeviceSettingsController();
        }

        return instance;
    }

    /**
     * A null names listener keeps the one already set; the main listener is then handled by the
     * two-argument overload.
     */
    public void registerListeners(DeviceConfigListener listener, DeviceNamesListener namesListener, Context context)
    {
        if (namesListener != null)
        {
            this.namesListener = namesListener;
        }

        registerListeners(listener, context);
    }

    /**
     * A null listener leaves the current one in place, so unregisterListeners is the only way to
     * clear it.
     */
    public void registerListeners(DeviceConfigListener listener, Context context)
    {
        if (listener != null)
        {
           this.listener = listener;
        }
    }

    /**
     * Drops both the main and names listeners; saveListeners is left as it is.
     */
    public void unregisterListeners()
    {
        if (listener != null)
        {
            listener = null;
        }

        if (namesListener != null)
        {
            namesListener = null;
        }
    }

    /**
     * Null is ignored; adding the same listener twice makes it receive each save event twice.
     */
    public void registerSaveListener(SaveListener listener)
    {
        if (listener != null)
        {
            saveListeners.add(listener);
        }
    }

    /**
     * List.remove drops only the first matching entry, so a listener added twice needs two calls.
     */
    public void unregisterSaveListener(SaveListener saveListener)
    {
        saveListeners.remove(saveListener);
    }

    /**
     * Replaces the contents of the controller's own list; a null argument leaves it empty.
     */
    public void setDeviceNames(List<DeviceNames> names)
    {
        deviceNames.clear();
        if (names != null)
        {
            deviceNames.addAll(names);
        }
    }

    /**
     * Returns the live list, so changes made by the caller change the controller's names.
     */
    public List<DeviceNames> getDeviceNames()
    {
        return deviceNames;
    }

    /**
     * Sets the inherited field that getConfigData, getDeviceProfile, getCurrDeviceType and the
     * write paths all read.
     */
    public void setCurrBleDevice(AlBleDevice bleDevice)
    {
        currBleDevice = bleDevice;
    }

    public AlBleDevice getCurrBleDevice()
    {
        return currBleDevice;
    }

    public void setCurrWebDevice(AlWebDevice webDevice)
    {
        currWebDevice = webDevice;
    }

    public AlWebDevice getCurrWebDevice()
    {
        return currWebDevice;
    }

    public void setLocationUtility(LocationUtility locationUtility) {
        this.locationUtility = locationUtility;
    }

    public void setIsCaptureMode(boolean isCaptureMode)
    {
        this.isCaptureMode = isCaptureMode;
    }

    public boolean isCaptureMode() { return isCaptureMode; }

    /**
     * Returns the lock config of the current BLE device, or null when no device is set.
     */
    public ConfigData getConfigData()
    {
        if (currBleDevice != null)
        {
            return currBleDevice.getConfig();
        }

        return null;
    }

    public boolean getSamSave()
    {
        return mSamSave;
    }

    public boolean getNeedsDoorSync()
    {
        return mNeedsDoorSync;
    }

    public boolean getNeedSave()
    {
        return mNeedSave;
    }


    public void setNeedsDoorSync(boolean needsDoorSync)
    {
        this.mNeedsDoorSync = needsDoorSync;
    }

    public void setNeedSave(boolean needSave)
    {
        this.mNeedSave = needSave;
    }

    /**
     * Returns gateway config only for GatewayDevice instances; any other device type gives null.
     */
    public GatewayConfigData getGatewayConfigData()
    {
        if (currBleDevice instanceof GatewayDevice)
        {
            return currBleDevice.getGatewayConfig();
        }
        return null;
    }

    /**
     * The gateway's link (host) mode as its config reports it: RSI, IP or IP client; null without
     * gateway parameters.
     */
    public static GatewayDevice.GatewayMode linkingModeOf(GatewayConfigData configData)
    {
        // A missing level at any depth gives null, and writeConfigToLock for gateways then sets
        // neither RSI nor IP config.
        if (configData == null || configData.getGatewayDeviceInfo() == null
            || configData.getGatewayDeviceInfo().getGatewayParameters() == null) {
            return null;
        }
        return configData.getGatewayDeviceInfo().getGatewayParameters().getHostProtocol();
    }

    /**
     * Reads through the shared instance; null for non-gateway devices or incomplete gateway
     * config.
     */
    public GatewayDevice.GatewayMode getGatewayHostProtocol()
    {
        GatewayConfigData configData = getInstance().getGatewayConfigData();
        if(configData != null) {
            return linkingModeOf(configData);
        }
        return null;
    }

    /**
     * A gateway with gateway config takes its profile from the gateway device info, which must not
     * be null. A gateway without gateway config falls back to the lock config, and no device or no
     * config gives null.
     */
    public DeviceProfile getDeviceProfile()
    {
        if (currBleDevice != null)
        {
            if(currBleDevice instanceof GatewayDevice &&  currBleDevice.getGatewayConfig() != null )
            {
                return currBleDevice.getGatewayConfig().getGatewayDeviceInfo().getDeviceProfile();
            }
            else if (currBleDevice.getConfig() != null)
            {
                return currBleDevice.getConfig().getDeviceProfile();
            }
        }

        return null;
    }

    /**
     * Recomputed on every call: it resets to UNKNOWN, then the first DeviceTypeAdaptor list that
     * contains the lowercased model decides. For example, a model found in no list stays UNKNOWN.
     * The result is also stored in currDeviceType.
     */
    public DeviceType getCurrDeviceType()
    {
        currDeviceType = DeviceType.UNKNOWN;

        if (currBleDevice != null)
        {
            String model = currBleDevice.getModel();

            if (DeviceTypeAdaptor.swordfish.contains(model.toLowerCase()))
            {
                currDeviceType = DeviceType.SWORDFISH_LOCK;
            }
            else if (DeviceTypeAdaptor.jaguar.contains(model.toLowerCase()))
            {
                currDeviceType = DeviceType.JAGUAR_LOCK;
            }
            else if (DeviceTypeAdaptor.krill.contains(model.toLowerCase()))
            {
                currDeviceType = DeviceType.KRILL_READER;
            }
            else if (DeviceTypeAdaptor.gateway.contains(model.toLowerCase()))
            {
                currDeviceType = DeviceType.GATEWAY;
            }
            else if (DeviceTypeAdaptor.raven.contains(model.toLowerCase()))
            {
                currDeviceType = DeviceType.RAVEN_READER;
            }
            else if (DeviceTypeAdaptor.marlin.contains(model.toLowerCase()))
            {
                currDeviceType = DeviceType.MARLIN;
            }
            else if (DeviceTypeAdaptor.argos.contains(model.toLowerCase()))
            {
                currDeviceType = DeviceType.ARGOS;
            }
            else if (DeviceTypeAdaptor.cte.contains(model.toLowerCase()))
            {
                currDeviceType = DeviceType.CTE;
            }
            else if (DeviceTypeAdaptor.rc05.contains(model.toLowerCase()))
            {
                currDeviceType = DeviceType.RC05;
            }
            else if (DeviceTypeAdaptor.uwe.contains(model.toLowerCase()))
            {
                currDeviceType = DeviceType.UWE;
            }
        }

        return currDeviceType;
    }

    /**
     * Only updates the inherited state field and sends nothing over BLE; it lets callers line the
     * state up with events seen elsewhere.
     */
    public void setConnectionStatus(boolean connectionStatus)
    {
        if (connectionStatus)
        {
            bleDeviceState = eConnectionState.CONNECTED;
        }
        else {
            bleDeviceState = eConnectionState.DISCONNECTED;
        }
    }

    /**
     * Does nothing without a current device. Otherwise it registers this object for config,
     * diagnostics and calibration callbacks, keeps the activity weakly, and connects using the
     * application context so the connection does not hold the activity.
     */
    public void connect(Activity activity)
    {
        if (currBleDevice != null)
        {
            AlBleDevice.setOnBleConfigListener(this, activity);
            AlBleDevice.setOnBleRunDiagnosticsListener(this, activity);
            AlBleDevice.setOnBleCalibrateDPSListener(this, activity);
            activityRef = new WeakReference<>(activity);
            connectDevice(activity.getApplicationContext(), currBleDevice);
        }
    }

    /**
     * Connects again to the current device, from the activity of the last connect.
     */
    public void retryBleConnection()
    {
        // Nothing happens when the last connect's activity is gone, finishing or destroyed.
        Activity activity = currentActivity();
        if (activity != null)
        {
            // The state is reset to NONE before reconnecting, so the earlier connection's state is
            // not carried over.
            bleDeviceState = eConnectionState.NONE;
            connect(activity);
        }
    }

    /**
     * Returns null for a cleared reference or a finishing or destroyed activity, so UI updates
     * from BLE callbacks skip screens that are closing.
     */
    private Activity currentActivity()
    {
        Activity activity = activityRef != null ? activityRef.get() : null;
        return activity != null && !activity.isFinishing() && !activity.isDestroyed() ? activity : null;
    }

    /**
     * Sends a disconnect unless the state is already DISCONNECTED; a call while DISCONNECTING
     * sends another request.
     */
    public void disconnect()
    {
        if (currBleDevice != null && bleDeviceState != eConnectionState.DISCONNECTED)
        {
            currBleDevice.disconnect();
            // Marked DISCONNECTING right after the request is made.
            bleDeviceState = eConnectionState.DISCONNECTING;
        }
    }

    @Override
    public void onConnected(AlBleDevice device, BleException exception)
    {
        // BleConnector handles the event first, so its state is updated before this method reacts.
        super.onConnected(device, exception);

        if (exception == null)
        {
            // The device is stored before the config read starts, so getConfigData and
            // getCurrDeviceType refer to it once config arrives.
            setCurrBleDevice(device);
            // Starts the post-connect config read with the app's temporary key.
            device.readConfigAfterConnect(EngageApplication.getTempKey());

            Activity activity = currentActivity();
            if (activity instanceof ListDevicesActivity)
            {
                ((ListDevicesActivity) activity).updateConnectionStatus(true);
            }
        }
        else
            {
            // On failure, both the error report and the list screen's status update happen only
            // when a main listener is set.
            if (listener != null)
            {
                AlLog.e(exception, "onDeviceConfigError");
                listener.onDeviceConfigError(exception);
                Activity activity = currentActivity();
                if (activity instanceof ListDevicesActivity)
                {
                    ((ListDevicesActivity) activity).updateConnectionStatus(false);
                }
            }
        }
    }

    @Override
    public void onDisconnected(AlBleDevice device, BleException exception)
    {
        super.onDisconnected(device, exception);

        // The listener hears about the disconnect before the list screen is updated.
        if (listener != null)
        {
            listener.onDisconnected();
        }

        Activity activity = currentActivity();
        if (activity instanceof ListDevicesActivity)
        {
           ((ListDevicesActivity) activity).updateConnectionStatus(false);
        }
    }

    /**
     * The main listener is told first, then each save listener in the order added. The flag is
     * true after a device config read and false after saves that stop at the web service.
     */
    public final void notifySaveListeners(boolean samSaveDevice)
    {
        if (listener != null)
        {
            listener.onDeviceSave(samSaveDevice);
        }

        for(SaveListener l : saveListeners)
        {
            if (l != null)
            {
                l.onDeviceSave(samSaveDevice);
            }
        }
    }

	/**
	 * Reports the failure as an UnsupportedOperationException carrying a localized message, which
	 * needs mContext set whenever a listener is present.
	 */
	public final void handleEmptyConfigFromBle() {
		AlLog.e("ConfigData from CurrentBleDevice is Null! ");
		if (listener != null) {
			listener.onDeviceConfigError(new UnsupportedOperationException(mContext.getString(R.string.ui_configDataUnavailableError)));
		}
	}


    /**
     * The exception argument is not checked; only whether configJson is valid JSON decides the
     * path. Save listeners are told with true in both cases.
     */
    @Override
    public void onReadConfig(AlBleDevice device, String configJson, BleException exception)
    {
        if (ValidationUtility.isValidJson(configJson)) {
            updateDeviceSettingsConfig(device, configJson);
        } else {
            handleEmptyConfigFromBle();
        }

        notifySaveListeners(true);
    }

    @Override
    public void onReadConfigAfterConnect(AlBleDevice device, String configJson, BleException exception)
    {
        // The managed path runs only when the account is not non-Engage-managed and the listener
        // is a DeviceDetailsViewModel; every other case falls to the plain validation branch
        // below.
        if(!AlAccountSettings.isNonEngageManaged() && listener instanceof DeviceDetailsViewModel) {
            mConfigJson = configJson;
            mDevice = device;
            // Without a web device that has a self link, this path logs and stops; no listener
            // callback fires.
            if (currWebDevice == null || TextUtils.isEmpty(currWebDevice.getLinkURL("self"))) {
                AlLog.e(new IllegalArgumentException(mContext.getString(R.string.exception_lock_not_found)));
                return;
            }
            // Makes the device list controller and the shared instance point at the same web
            // record before it is updated.
            DeviceListController.getInstance().setCurrentWebDevice(currWebDevice);
            DeviceSettingsController.getInstance().setCurrWebDevice(currWebDevice);
            // Runs before mDevice.processJsonData, so it copies whatever config currBleDevice held
            // before this JSON is parsed.
            updateWebDevice();
            try {
                // Malformed JSON is reported as missing config, and the device is not stored.
                mDevice.processJsonData(mConfigJson);
            } catch (JsonSyntaxException ex)
            {
                handleEmptyConfigFromBle();
                return;
            }
            // Stores the parsed device so the lookups below read its new config.
            setCurrBleDevice(mDevice);
            ConfigData configData = mDevice.getConfig();
            // A gateway has no lock ConfigData, so it goes straight to updateDeviceSettingsConfig
            // with its gateway config.
            if (configData == null && mDevice instanceof GatewayDevice && mDevice.getGatewayConfig() != null) {
                // A gateway's config is its GatewayConfigData (no lock ConfigData, no lock HMAC).
                updateDeviceSettingsConfig(mDevice, mConfigJson);
            } else if (configData == null) {
                handleEmptyConfigFromBle();
            } else {
                AlLog.d("device config: %s", configData.toString());
                boolean hmacEnabled = false;
                if (configData.getDeviceProfile() != null) {
                    // Looks for an extension named jsonhmac in any letter case; the first match is
                    // enough.
                    for ( DeviceProfile.ExtensionType extn :  configData.getDeviceProfile().getExtns()) {
                        AlLog.d("device profile ble: %s%s", extn.getName(), extn.getName().toLowerCase().equals("jsonhmac"));
                        if("jsonhmac".equalsIgnoreCase(extn.getName()))
                        {
                            hmacEnabled = true;
                            break;
                        }
                    }
                }
                // Both flags are cleared for every managed connect so values from an earlier
                // device do not remain.
                DeviceSettingsController.getInstance().setNeedsDoorSync(false);
                DeviceSettingsController.getInstance().setNeedSave(false);


                if (hmacEnabled) {
                    // HMAC counts as off when hmacEnable is "f" in any case, or when gen
                    // parameters or the value are missing. For example, "F" gives off and both
                    // flags become true, "T" gives on and they stay false.
                    boolean isHMACOff = (configData.getGenParameters() != null && configData.getGenParameters().getHmacEnable() != null)
                            ? "f".equalsIgnoreCase(configData.getGenParameters().getHmacEnable()) : true;
                    AlLog.d("is hmac off ? : %b", isHMACOff);
                    if (isHMACOff) {
                        DeviceSettingsController.getInstance().setNeedsDoorSync(true);
                        DeviceSettingsController.getInstance().setNeedSave(true);
                    }
                }
                try {
                    // updateDeviceSettingsConfig parses the same JSON again through
                    // processJsonData, so a syntax error there is also reported as missing config.
                    updateDeviceSettingsConfig(mDevice, mConfigJson);
                } catch (JsonSyntaxException ex)
                {
                    handleEmptyConfigFromBle();
                }

            }
        }
        else {
            // Unmanaged accounts, and screens other than device details, skip the HMAC flag
            // detection and only need valid JSON.
            if (ValidationUtility.isValidJson(configJson)) {
                updateDeviceSettingsConfig(device, configJson);
            } else {
                handleEmptyConfigFromBle();
            }
        }
    }

    @Override
    public void onWriteConfig(AlBleDevice device, BleException exception)
    {
        // Reads config back after every write callback, whether or not the exception is set.
        device.readConfig(EngageApplication.getTempKey());
    }

    @Override
    public void onWriteDoorName(AlBleDevice device, BleException exception)
    {

    }

    /**
     * Rejoins, once, the Wi-Fi network the phone used before it joined a lock's access point.
     */
    public void resetWifi()
    {
        // The stored SSID is taken and cleared before reconnecting, so a second call does nothing
        // even if the first attempt fails or mContext is null.
        String ssid = reconnectWifiSSID;
        reconnectWifiSSID = null;
        if (ssid != null && mContext != null)
        {
            // Passes a 20L timeout argument; the outcome is only logged, and no listener is told.
            WifiManagerProvider.wifiManager().connectToOpen(mContext, ssid, 20L).subscribe(
                    () -> AlLog.i("Reconnected to %s", ssid),
                    throwable -> AlLog.e(throwable, "Failed to reconnect to %s", ssid));
        }
    }

    /**
     * No-op without a current device; the result comes back through onCalibrateDPS, which connect
     * registered.
     */
    public void calibrateDps()
    {
        if (currBleDevice != null)
        {
            currBleDevice.calibrateDPS(EngageApplication.getTempKey());
        }
    }

    /**
     * No-op without a current device; the result comes back through onRunDiagnostics, which
     * connect registered.
     */
    public void runDiagnostics()
    {
        if (currBleDevice != null)
        {
            currBleDevice.runDiagnostics();
        }
    }

    @Override
    public void onCalibrateDPS(AlBleDevice device, BleException bleException)
    {
        // With no listener or no device the event is dropped, and no analytics event is tracked
        // either.
        if (listener != null && device != null)
        {
            if (bleException != null)
            {
                // Failures are tracked, logged and passed to the listener as a config error;
                // success calls onCalibrateDPS.
                AlLog.trackEvent(AlEventType.FAILURE, "Calibrate Door Position", "Calibrate Door Position");
                AlLog.e(bleException, "Calibrate DPS Error");
                listener.onDeviceConfigError(bleException);
            }
            else {
                AlLog.trackEvent(AlEventType.SUCCESS, "Calibrate Door Position", "Calibrate Door Position");
                listener.onCalibrateDPS();
            }
        }
    }

    @Override
    public void onRunDiagnostics(AlBleDevice device, BleException bleException)
    {
        if (listener != null && device != null)
        {
            if (bleException != null)
            {
                // Same pattern as calibration: failures become a config error, success calls
                // onRunDiagnostics.
                AlLog.e(bleException, "Run Diagnostics Error" );
                AlLog.trackEvent(AlEventType.FAILURE, "Run Diagnostics", "Run Diagnostics");
                listener.onDeviceConfigError(bleException);
            }
            else {
                AlLog.trackEvent(AlEventType.SUCCESS, "Run Diagnostics", "Run Diagnostics");
                listener.onRunDiagnostics();
            }
        }
    }

    /**
     * Three web names map to BLE codes, for example "Unsecure" to "safe"; the map is cleared
     * first, so the entries are the same on every call.
     */
    public final void initBleBatteryFailModes()
    {
        battFailModeMap.clear();
        battFailModeMap.put("AsIs", "asIs");
        battFailModeMap.put("Secure", "sec");
        battFailModeMap.put("Unsecure", "safe");
    }

    /**
     * "Secure" gives "sec"; an unknown or null name gives null.
     */
    public String getBleBattFailMode(String failMode)
    {
        initBleBatteryFailModes();
        return battFailModeMap.get(failMode);
    }

    /**
     * Reverse lookup by scanning the values: "safe" gives "Unsecure". A null or unknown code gives
     * the empty string, not null.
     */
    public String getOrcaBattFailMode(String bleFailMode)
    {
        String s = "";

        if (bleFailMode != null)
        {
            initBleBatteryFailModes();

            for (Map.Entry<String, String> entry : battFailModeMap.entrySet())
            {
                if (entry.getValue().equals(bleFailMode) )
                {
                    s = entry.getKey();
                    break;
                }
            }
        }

        return s;
    }

    /**
     * Reverse lookup from a BLE code to a display name: "max" gives "Max", and an unknown or null
     * code gives "".
     */
    public String getReaderSensitivity(String bleSensitivity)
    {
        String s = "";

        if (bleSensitivity != null)
        {
            readerSensitivityMap.clear();
            readerSensitivityMap.put("Normal", "norm");
            readerSensitivityMap.put("High", "high");
            readerSensitivityMap.put("Max", "max");

            for (Map.Entry<String, String> entry : readerSensitivityMap.entrySet())
            {
                if (entry.getValue().equals(bleSensitivity))
                {
                    s = entry.getKey();
                    break;
                }
            }
        }

        return s;
    }

    /**
     * Refreshes the device type first and needs currWebDevice set, because its model is read.
     * Model "ndeb" or a Marlin, CTE or UWE device gets four types, RC05 gets six, and every other
     * type gets only Storeroom.
     */
    public final void initLockTypes()
    {
        lockTypeMap.clear();
        getCurrDeviceType();

        if ("ndeb".equalsIgnoreCase(currWebDevice.getModel())
            || DeviceType.MARLIN == currDeviceType || DeviceType.CTE == currDeviceType || DeviceType.UWE == currDeviceType)
        {
            lockTypeMap.put("Storeroom", "strm");
            lockTypeMap.put("Office", "office");
            lockTypeMap.put("Apartment", "apt");
            lockTypeMap.put("Privacy", "prvcy");
        }
        else if ( DeviceType.RC05 ==  currDeviceType)
        {
            lockTypeMap.put("Storeroom", "strm");
            lockTypeMap.put("Office", "office");
            lockTypeMap.put("Apartment", "apt");
            lockTypeMap.put("Dorm", "dorm");
            lockTypeMap.put("Classroom", "clsrm");
            lockTypeMap.put("Privacy", "prvcy");
        }
        else
            {
            lockTypeMap.put("Storeroom", "strm");
        }
    }

    /**
     * Forward lookup from web name to BLE code: on an RC05 "Classroom" gives "clsrm", while on a
     * Marlin it gives null because the map has no such entry.
     */
    public String getBleLockType(String orcaLockType)
    {
        initLockTypes();
        return  lockTypeMap.get(orcaLockType);
    }

    /**
     * Reverse lookup from a BLE code to a web name. For example "apt" on a Marlin gives
     * "Apartment", "Apt" gives "", and the literal "storeroom" gives "Storeroom".
     */
    public String getOrcaLockType(String bleLockType)
    {
        String s = "";

        if (bleLockType != null)
        {
            initLockTypes();

            for (Map.Entry<String, String> entry : lockTypeMap.entrySet())
            {
                // A code matches an entry only if it is all lowercase; otherwise only the literal
                // "storeroom" is recognised, on the first entry checked.
                if ( bleLockType.toLowerCase().equals(bleLockType) && entry.getValue().equals(bleLockType) )
                {
                    s = entry.getKey();
                    break;
                }
                else if ( bleLockType.equals("storeroom") )
                {
                    s = "Storeroom";
                    break;
                }
            }
        }

        return s;
    }

    /**
     * Copies device config into the web record, field by field. A null field leaves the web value
     * unchanged, and nothing happens when there is no config or no web device.
     */
    public void updateWebDevice()
    {
        ConfigData configData = getConfigData();
        if (configData == null)
        {
            return;
        }

        ConfigurationParameters lockPrams = configData.getLockPrmtrs();
        ReaderParameters readerPrams = configData.getRdrPrmtrs();
        FirmwareParameters fwPrams = configData.getFwVerPrmtrs();

        if (currWebDevice != null)
        {
            if (lockPrams != null)
            {
                if (lockPrams.getName() != null)
                {
                    currWebDevice.setName(lockPrams.getName());
                }

                if (lockPrams.getAdaRelockDelay() != null)
                {
                    currWebDevice.setAdaRelockDelay(lockPrams.getAdaRelockDelay());
                }

                if (lockPrams.getRelockDelay() != null)
                {
                    currWebDevice.setRelockDelay(lockPrams.getRelockDelay());
                }

                if (lockPrams.getDoorPropDelay() != null)
                {
                    currWebDevice.setProppedDoorTrigger(lockPrams.getDoorPropDelay());
                }

                // Translated from a BLE code to a web name; an unknown code becomes "".
                if (lockPrams.getBatteryFailMode() != null)
                {
                    currWebDevice.setFailMode(getOrcaBattFailMode(lockPrams.getBatteryFailMode()));
                }

                if (lockPrams.getHardwareCfg() != null)
                {
                    currWebDevice.setHardwareConfig(lockPrams.getHardwareCfg());
                }

                // Translated through the device-type-dependent lock map; an unknown or mixed-case
                // code becomes "".
                if (lockPrams.getType() != null)
                {
                    currWebDevice.setLockType(getOrcaLockType(lockPrams.getType()));
                }

                if (lockPrams.getBlinkIntLed() != null)
                {
                    currWebDevice.setBlinkLed(lockPrams.getBlinkIntLed());
                }

                if (lockPrams.getRapidBlink() != null)
                {
                    currWebDevice.setRapidBlink(lockPrams.getRapidBlink());
                }

                if (lockPrams.getDoorPropDelayEnable() != null)
                {
                    currWebDevice.setDoorPropDelayEnable(lockPrams.getDoorPropDelayEnable());
                }

                if (lockPrams.getAntiTailgateEnable() != null)
                {
                    currWebDevice.setAntiTailgateEnable(lockPrams.getAntiTailgateEnable());
                }

                if (lockPrams.getAuditIDEn() != null)
                {
                    currWebDevice.setAuditIDEn(lockPrams.getAuditIDEn());
                }

                // Communication mode is copied only from Krill readers.
                if (lockPrams.getCommunicationMode() != null && currBleDevice instanceof KrillDevice )
                {
                    currWebDevice.setCommunicationMode(lockPrams.getCommunicationMode());
                }

                if (lockPrams.getBlockConstructionModeEnabled() != null)
                {
                    currWebDevice.setBlockConstructionModeEnabled(lockPrams.getBlockConstructionModeEnabled());
                }

                if (lockPrams.getDpsEnable() != null)
                {
                    currWebDevice.setDpsEnable(lockPrams.getDpsEnable());
                }

                if (lockPrams.getAuditIDEn() != null)
                {
                    currWebDevice.setAuditIDEn(lockPrams.getAuditIDEn());
                }

                if (lockPrams.getDogOnNextExit() != null)
                {
                    currWebDevice.setDogOnNextExit(lockPrams.getDogOnNextExit());
                }

                if (lockPrams.getBleCredRange() != null)
                {
                    currWebDevice.setBleCredentialRange(lockPrams.getBleCredRange());
                }

                if (lockPrams.getBlePerformance() != null)
                {
                    currWebDevice.setBlePerformance(lockPrams.getBlePerformance());
                }

                if (lockPrams.getBleCredEnabled() != null)
                {
                    currWebDevice.setBleCredEnabled(lockPrams.getBleCredEnabled());
                }

                if (lockPrams.getAsmEnabled() != null)
                {
                    currWebDevice.setAsmEnabled(lockPrams.getAsmEnabled());
                }

                if (lockPrams.getAsmKey() != null)
                {
                    currWebDevice.setAsmKey(lockPrams.getAsmKey());
                }

                if (lockPrams.getNetworkTimeout() != null)
                {
                    currWebDevice.setNetworkTimeout(lockPrams.getNetworkTimeout());
                }

                if (lockPrams.getPacsIdentifier() != null)
                {
                    currWebDevice.setPacsIdentifier(lockPrams.getPacsIdentifier());
                }

                if (lockPrams.getTamperBeep() != null)
                {
                    currWebDevice.setTamperBeep(lockPrams.getTamperBeep());
                }

                if (lockPrams.getTamperFail() != null)
                {
                    currWebDevice.setTamperFail(lockPrams.getTamperFail());
                }

                if (lockPrams.getTamperSensitivity() != null)
                {
                    currWebDevice.setTamperSensitivity(lockPrams.getTamperSensitivity());
                }

                if (lockPrams.getTwoFactorTimeout() != null)
                {
                    currWebDevice.setTwoFactorTimeout(lockPrams.getTwoFactorTimeout());
                }

                if (lockPrams.getAuxRelay() != null)
                {
                    currWebDevice.setAuxRelay(lockPrams.getAuxRelay());
                }

                if (lockPrams.getStrikeSelect() != null)
                {
                    currWebDevice.setStrikeSelect(lockPrams.getStrikeSelect());
                }

                if (lockPrams.getDpsShntTm() != null)
                {
                    currWebDevice.setDPSShntTime(lockPrams.getDpsShntTm());
                }

                if (lockPrams.getAutoOpDlyTm() != null)
                {
                    currWebDevice.setAutoOpDelayTime(lockPrams.getAutoOpDlyTm());
                }
            }

            if (readerPrams != null)
            {
                if (readerPrams.getBeeperEnabled() != null)
                {
                    currWebDevice.setBeeper(readerPrams.getBeeperEnabled());
                }

                if (readerPrams.getReaderSensitivity() != null)
                {
                    currWebDevice.setReaderSensitivity(readerPrams.getReaderSensitivity());
                }

                if (readerPrams.getiClsUID40b() != null)
                {
                    currWebDevice.setiClsUID40b(readerPrams.getiClsUID40b());
                }

                if (readerPrams.getiClsSec() != null)
                {
                    currWebDevice.setiClsSec(readerPrams.getiClsSec());
                }

                if (readerPrams.getMi14443() != null )
                {
                    // Swordfish devices in capture mode with firmware data go through the version
                    // check; all other devices copy mi14443 directly.
                    if (currBleDevice instanceof SwordfishDevice
                            && fwPrams != null && isCaptureMode()) {
                        // Only a result of 1 from VersionUtility.compareStatic against "2.8.00"
                        // copies the device value. Any other result sets mi14443 false, but only
                        // when uid14443 is true; otherwise the web value is left alone.
                        if (VersionUtility.compareStatic(fwPrams.getMainFirmware(), "2.8.00") == 1) {
                            currWebDevice.setMi14443(readerPrams.getMi14443());
                        } else {
                            if (readerPrams.getUid14443() != null && readerPrams.getUid14443() == Boolean.TRUE) {
                                currWebDevice.setMi14443(Boolean.FALSE);
                            }

                        }

                    }
                    else
                    {
                        currWebDevice.setMi14443(readerPrams.getMi14443());
                    }
                }

                if (readerPrams.getNoc14443() != null)
                {
                    // Same rule as mi14443 for Swordfish devices with firmware data, but capture
                    // mode is not required.
                    if (currBleDevice instanceof SwordfishDevice
                            && fwPrams != null)
                    {
                        if ((VersionUtility.compareStatic(fwPrams.getMainFirmware(), "2.8.00") == 1)) {

                            currWebDevice.setNoc14443(readerPrams.getNoc14443());
                        }
                        else {

                            if (readerPrams.getUid14443() != null && readerPrams.getUid14443() == Boolean.TRUE) {
                                currWebDevice.setNoc14443(Boolean.FALSE);
                            }
                        }
                    }
                    else
                    {
                        currWebDevice.setNoc14443(readerPrams.getNoc14443());
                    }
                }

                if (readerPrams.getProxConfAWID() != null)
                {
                    currWebDevice.setProxConfAWID(readerPrams.getProxConfAWID());
                }

                if (readerPrams.getProxConfGE4001() != null)
                {
                    currWebDevice.setProxConfGE4001(readerPrams.getProxConfGE4001());
                }

                if (readerPrams.getProxConfGE4002() != null)
                {
                    currWebDevice.setProxConfGE4002(readerPrams.getProxConfGE4002());
                }

                if (readerPrams.getProxConfGECASI() != null)
                {
                    currWebDevice.setProxGECASI(readerPrams.getProxConfGECASI());
                }

                if (readerPrams.getProxConfHID() != null)
                {
                    currWebDevice.setProxConfHID(readerPrams.getProxConfHID());
                }

                if (readerPrams.getUid14443() != null)
                {
                    currWebDevice.setUid14443(readerPrams.getUid14443());
                }

                if (readerPrams.getUid15693() != null)
                {
                    currWebDevice.setUid15693(readerPrams.getUid15693());
                }

                if (readerPrams.getMip14443() != null)
                {
                    currWebDevice.setMip14443(readerPrams.getMip14443());
                }

                if (readerPrams.getStandbyLedColor() != null)
                {
                    currWebDevice.setStandbyLedColor(readerPrams.getStandbyLedColor());
                }

                if (readerPrams.getStandbyLedState() != null)
                {
                    currWebDevice.setStandbyLedState(readerPrams.getStandbyLedState());
                }

                if (readerPrams.getCredentialReadLed() != null)
                {
                    currWebDevice.setCredentialReadLed(readerPrams.getCredentialReadLed());
                }

                if (readerPrams.getKeypadOutputFormat() != null)
                {
                    currWebDevice.setKeypadOutputFormat(readerPrams.getKeypadOutputFormat());
                }

                if (readerPrams.getKeypadFacilityCode() != null)
                {
                    currWebDevice.setKeypadFacilityCode(readerPrams.getKeypadFacilityCode());
                }

                if (readerPrams.getReaderOutputFormat() != null)
                {
                    currWebDevice.setReaderOutputFormat(readerPrams.getReaderOutputFormat());
                }

                if (readerPrams.getIClsFormat() != null)
                {
                    currWebDevice.setIClsFormat(readerPrams.getIClsFormat());
                }

                if (readerPrams.getBacklightTimeout() != null)
                {
                    currWebDevice.setBacklightTimeout(readerPrams.getBacklightTimeout());
                }

                if (readerPrams.getKeystrokeTimeout() != null)
                {
                    currWebDevice.setKeystrokeTimeout(readerPrams.getKeystrokeTimeout());
                }

                if (readerPrams.getPinEnabled() != null)
                {
                    currWebDevice.setPinEnabled(readerPrams.getPinEnabled());
                }

                if (readerPrams.getPinLength() != null)
                {
                    currWebDevice.setPinLength(readerPrams.getPinLength());
                }
            }

            // Firmware parameters give only the main firmware version to the web record.
            if (fwPrams != null)
            {
                if (fwPrams.getMainFirmware() != null)
                {
                    currWebDevice.setCurrentFirmwareVersion(fwPrams.getMainFirmware());
                }
            }
        }
    }

    /**
     * Copies the web record back into the device config objects, the reverse of updateWebDevice.
     * Most fields are copied with no null check, so a null web value replaces the device value.
     * The result is held locally until writeConfigToLock sends it.
     */
    public void updateConfigFromWeb()
    {
        ConfigData configData = getConfigData();
        if (configData == null)
        {
            return;
        }

        ConfigurationParameters lockPrams = configData.getLockPrmtrs();
        ReaderParameters readerPrams = configData.getRdrPrmtrs();

        if (currWebDevice != null)
        {
            if (lockPrams != null)
            {
                lockPrams.setAdaRelockDelay(currWebDevice.getAdaRelockDelay());
                lockPrams.setRelockDelay(currWebDevice.getRelockDelay());
                lockPrams.setDoorPropDelay(currWebDevice.getProppedDoorTrigger());
                lockPrams.setAntiTailgateEnable(currWebDevice.getAntiTailgateEnable());
                lockPrams.setDoorPropDelayEnable(currWebDevice.getDoorPropDelayEnable());

                // DPS enable is copied only for CTE devices.
                if(getCurrBleDevice() instanceof CTEDevice){
                    lockPrams.setDpsEnable(currWebDevice.getDpsEnable());
                }

                // Block construction mode is copied only for CTE, Marlin, Swordfish and Argos
                // devices.
                if(getCurrBleDevice() instanceof CTEDevice ||
                        getCurrBleDevice() instanceof MarlinDevice ||
                        getCurrBleDevice() instanceof SwordfishDevice ||
                        getCurrBleDevice() instanceof ArgosDevice
                ){
                    lockPrams.setBlockConstructionModeEnabled(currWebDevice.getBlockConstructionModeEnabled());
                }

                // Web names are turned back into BLE codes; a fail mode missing from the map
                // becomes null in the config.
                lockPrams.setBatteryFailMode(getBleBattFailMode(currWebDevice.getFailMode()));
                lockPrams.setBlinkIntLed(currWebDevice.getBlinkLed());
                lockPrams.setRapidBlink(currWebDevice.getRapidBlink());
                // The lock id is always the web record's unique device id.
                lockPrams.setLockId(currWebDevice.getUniqueDeviceId());
                // The lock type goes through the device-type-dependent map, so a type that is not
                // offered for this device becomes null.
                lockPrams.setType(getBleLockType(currWebDevice.getLockType()));
                lockPrams.setHardwareCfg(currWebDevice.getHardwareConfig());
                lockPrams.setBleCredEnabled(currWebDevice.getBleCredEnabled());
                lockPrams.setBleCredRange(currWebDevice.getBleCredentialRange());
                lockPrams.setBlePerformance(currWebDevice.getBlePerformance());
                lockPrams.setAsmEnabled(currWebDevice.getAsmEnabled());
                lockPrams.setAsmKey(currWebDevice.getAsmKey());
                lockPrams.setNetworkTimeout(currWebDevice.getNetworkTimeout());
                lockPrams.setPacsIdentifier(currWebDevice.getPacsIdentifier());
                lockPrams.setTamperBeep(currWebDevice.getTamperBeep());
                lockPrams.setTamperFail(currWebDevice.getTamperFail());
                lockPrams.setTamperSensitivity(currWebDevice.getTamperSensitivity());
                lockPrams.setTwoFactorTimeout(currWebDevice.getTwoFactorTimeout());

            }

            if (readerPrams != null)
            {
                // Reader settings are copied one for one; sensitivity is copied raw here and in
                // updateWebDevice, without the name mapping in getReaderSensitivity.
                readerPrams.setBeeperEnabled(currWebDevice.getBeeper());
                readerPrams.setiClsUID40b(currWebDevice.getiClsUID40b());
                readerPrams.setiClsSec(currWebDevice.getiClsSec());
                readerPrams.setMi14443(currWebDevice.getMi14443());
                readerPrams.setNoc14443(currWebDevice.getNoc14443());
                readerPrams.setProxConfAWID(currWebDevice.getProxConfAWID());
                readerPrams.setProxConfGECASI(currWebDevice.getProxGECASI());

                readerPrams.setProxConfGE4001(currWebDevice.getProxConfGE4001());
                readerPrams.setProxConfGE4002(currWebDevice.getProxConfGE4002());

                readerPrams.setProxConfHID(currWebDevice.getProxConfHID());
                readerPrams.setUid14443(currWebDevice.getUid14443());
                readerPrams.setUid15693(currWebDevice.getUid15693());
                readerPrams.setMip14443(currWebDevice.getMip14443());

                readerPrams.setReaderSensitivity(currWebDevice.getReaderSensitivity());
                readerPrams.setStandbyLedColor(currWebDevice.getStandbyLedColor());
                readerPrams.setStandbyLedState(currWebDevice.getStandbyLedState());
                readerPrams.setCredentialReadLed(currWebDevice.getCredentialReadLed());
                readerPrams.setKeypadOutputFormat(currWebDevice.getKeypadOutputFormat());
                readerPrams.setKeypadFacilityCode(currWebDevice.getKeypadFacilityCode());
                readerPrams.setReaderOutputFormat(currWebDevice.getReaderOutputFormat());
                readerPrams.setIClsFormat(currWebDevice.getIClsFormat());
                readerPrams.setBacklightTimeout(currWebDevice.getBacklightTimeout());
                readerPrams.setKeystrokeTimeout(currWebDevice.getKeystrokeTimeout());
                readerPrams.setPinEnabled(currWebDevice.getPinEnabled());
                readerPrams.setPinLength(currWebDevice.getPinLength());
            }

        }
    }

    /**
     * Gateway version of updateWebDevice: it copies the device name, main firmware and device
     * profile JSON, and needs the web record, gateway config and gateway device info.
     */
    public void updateGatewayWebDevice()
    {
        GatewayConfigData configData = getGatewayConfigData();
        if (currWebDevice != null && configData != null && configData.getGatewayDeviceInfo() != null)
        {

            if (configData.getGatewayDeviceInfo().getGatewayParameters() != null)
            {
                currWebDevice.setName(configData.getGatewayDeviceInfo().getGatewayParameters().getDeviceName());
            }
            if (configData.getGatewayDeviceInfo().getFirmwareParameters() != null)
            {
                currWebDevice.setCurrentFirmwareVersion(configData.getGatewayDeviceInfo().getFirmwareParameters().getMainFirmware());
            }
            // The profile comes from getDeviceProfile, which reads the gateway device info for
            // gateways; a missing profile clears the web value.
            if (getInstance().getDeviceProfile() != null)
            {
                currWebDevice.setDvcProfile(getInstance().getDeviceProfile().toJSON());
            }
            else {
                currWebDevice.setDvcProfile(null);
            }
        }
    }

    /**
     * Copies the lock mode only when it is not null; an empty string is still copied here, unlike
     * in updateDeviceSettingsConfig.
     */
    public void updateWebDeviceMode()
    {
            ConfigData configData = getConfigData();
            if (configData == null)
            {
                return;
            }

            ConfigurationParameters lockPrams = configData.getLockPrmtrs();

            if (currWebDevice != null && lockPrams != null)
            {
                if (lockPrams.getLckMode() != null)
                {
                    currWebDevice.setDeviceMode(lockPrams.getLckMode());
                }
            }
    }

    /**
     * True when any capability key contains "schedule" in any case, such as "weeklySchedules"; the
     * values are not read.
     */
    public boolean isDeviceHasSchedules(AlWebDevice webDevice)
    {
        if (webDevice != null) {
            HashMap<String, Object> capabilities = webDevice.getCapabilities();
            if (capabilities != null) {
                for (String capability : capabilities.keySet()) {
                    if (capability.toLowerCase().contains("schedule")) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Same key scan as isDeviceHasSchedules, looking for "holiday".
     */
    public boolean isDeviceHasHolidays(AlWebDevice webDevice)
    {
        if (webDevice != null) {
            HashMap<String, Object> capabilities = webDevice.getCapabilities();
            if (capabilities != null) {
                for (String capability : capabilities.keySet()) {
                    if (capability.toLowerCase().contains("holiday")) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * True for any non-empty capabilities map, whatever it contains.
     */
    public boolean isDeviceHasCapabilities(AlWebDevice webDevice)
    {
        if (webDevice != null) {
            HashMap<String, Object> capabilities = webDevice.getCapabilities();
            return capabilities != null && (capabilities.size() > 0);
        }

        return false;
    }

    /**
     * Every type except Argos, Krill and gateway counts as supporting user access, UNKNOWN
     * included.
     */
    public boolean isDeviceUserAccessSupported()
    {
        return getCurrDeviceType() != null && !getCurrDeviceType().equals(DeviceType.ARGOS)
                && !getCurrDeviceType().equals(DeviceType.KRILL_READER)
                && !getCurrDeviceType().equals(DeviceType.GATEWAY);
    }

    /**
     * Defaults to the remote-monitor model; a component key "undog" in any case switches it to the
     * remote-undog model.
     */
    public String getDeviceModel(AlWebDevice webDevice)
    {
            String model = ArgosDevice.MODEL_REMOTE_MONITOR;

            if (webDevice == null) {
                    return model;
            }

            HashMap<String, Object> componentsList = webDevice.getComponents();
            if (componentsList == null)
            {
                return model;
            }

            for (String component : componentsList.keySet()) {
                    if("undog".equalsIgnoreCase(component))
                    {
                        model = ArgosDevice.MODEL_REMOTE_UNDOG;
                        break;
                    }
            }

            return model;
    }

    /**
     * True when the "wifitest" capability is "1" or "2", or when the current BLE type is Swordfish
     * or Marlin, even if capabilities is null. The value must be a String for the cast to succeed.
     */
    public boolean isDeviceHavingWifiTestCapabilities(Map<String, Object> capabilities)
    {
            if ( (capabilities != null && capabilities.containsKey("wifitest") &&
                  (((String) capabilities.get("wifitest")).contentEquals("2")||((String) capabilities.get("wifitest")).contentEquals("1"))
                 )||
                getCurrDeviceType().equals(DeviceType.SWORDFISH_LOCK)||
                getCurrDeviceType().equals(DeviceType.MARLIN)
            )
            {
                return true;

            }

            return false;
    }

    /**
     * Needs the "getauditnoerase" component set to "1" and a non-Engage-managed account; no web
     * device or no components gives false.
     */
    public boolean isDeviceAuditsNoDeleteSupported()
    {
        if (currWebDevice != null) {
            HashMap<String, Object> components = currWebDevice.getComponents();
            if (components != null)
                return components.containsKey("getauditnoerase") &&
                        components.get("getauditnoerase").equals("1") && AlAccountSettings.isNonEngageManaged();
        }

        return false;
    }

    /**
     * Same test as the no-argument overload, applied to the given web device.
     */
    public boolean isDeviceAuditsNoDeleteSupported(AlWebDevice webDevice) {
        if (webDevice != null) {
            HashMap<String, Object> components = webDevice.getComponents();
            if (components != null)
                return components.containsKey("getauditnoerase") &&
                        components.get("getauditnoerase").equals("1") && AlAccountSettings.isNonEngageManaged();
        }

        return false;
    }

    /**
     * Needs a non-null map; true only when "delauditcmd" is present and equals "1".
     */
    public boolean isAuditDeleteCapabiltyAvailable( HashMap<String, Object> capabilities)
    {
        return  (capabilities.containsKey("delauditcmd") &&
                capabilities.get("delauditcmd").equals("1"));
    }

    /**
     * Counts a device as sensor-only unless its profile lists an "undog" extension; a null device
     * or profile also gives true.
     */
    public boolean isDeviceSensorOnly(AlWebDevice webDevice)
    {
        if (webDevice != null)
        {
            com.telmetia.orcalib.device.data.DeviceProfile deviceProfile = webDevice.getDvcProfile();
            if (deviceProfile != null && deviceProfile.getExtns() != null)
            {
                for (com.telmetia.orcalib.device.data.DeviceProfile.ExtensionType extension : deviceProfile.getExtns())
                {
                    if ("undog".equalsIgnoreCase(extension.getName()))
                    {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public HIDCompatibility isIClassHIDSupported()
    {
        // Only Swordfish and Marlin web records are checked, using the web record's own type. A
        // missing "iclasshid" component gives UNAVAILABLE, "1" gives SUPPORTED, and any other
        // value gives NOT_SUPPORTED.
        if ((currWebDevice != null) && (currWebDevice.getDeviceType() == DeviceType.SWORDFISH_LOCK || currWebDevice.getDeviceType() == DeviceType.MARLIN))
        {
            if (currWebDevice.getComponents() != null)
            {
                Object supported = currWebDevice.getComponents().get("iclasshid");
                if (supported == null)
                {
                    return HIDCompatibility.UNAVAILABLE;
                }
                else if (supported.equals("1"))
                {
                    return HIDCompatibility.SUPPORTED;
                }
                else
                {
                    return HIDCompatibility.NOT_SUPPORTED;
                }
            }
        }

        return HIDCompatibility.UNAVAILABLE;
    }

    /**
     * This method fetches the default exclusion list for the selected OrcaConfigData type
     *
     * @param deviceType {@link DeviceType}
     * @return List<String>
     */
    public List<String> getExclusionList(DeviceType deviceType)
    {
        // Types with no list of their own, such as Marlin or gateway, get an empty list. The
        // method always returns a new ArrayList, which the cast in writeConfigToLock depends on.
        List<String> exclusionList = new ArrayList<>();

        if (deviceType == DeviceType.ARGOS)
        {
            exclusionList.addAll(Arrays.asList(StingrayConstants.getArgosExclusionLists()));
        }
        else if (deviceType == DeviceType.SWORDFISH_LOCK)
        {
            exclusionList.addAll(Arrays.asList(StingrayConstants.getSwordFishExclusionList()));
        }
        else if (deviceType == DeviceType.CTE)
        {
            exclusionList.addAll(Arrays.asList(StingrayConstants.getCteExclusionList()));
        }
        else if (deviceType == DeviceType.JAGUAR_LOCK)
        {
            exclusionList.addAll(Arrays.asList(StingrayConstants.getJaguarExclusionList()));
        }
        else if (deviceType == DeviceType.KRILL_READER)
        {
            exclusionList.addAll(Arrays.asList(StingrayConstants.getKrillExclusionList()));
        }
        else if (deviceType == DeviceType.TOPAZ)
        {
            exclusionList.addAll(Arrays.asList(StingrayConstants.getTopazExclusionList()));
        }
        else if(deviceType == DeviceType.RC05)
        {
            exclusionList.addAll(Arrays.asList(StingrayConstants.getRc05ExclusionList()));
        }
        else if( deviceType == DeviceType.UWE)
        {
            exclusionList.addAll(Arrays.asList(StingrayConstants.getUweExclusionList()));
        }

        return exclusionList;
    }

    /**
     * Matches any key containing "blecred" in any case, then reads the value under the lowercased
     * key and needs it to be the String "1".
     */
    public boolean isDeviceSupportBleCredential(Map<String, Object> capabilities)
    {
        if (capabilities != null)
        {
            for (String capability : capabilities.keySet())
            {
                if (capability.toLowerCase().contains("bleCred".toLowerCase()) && ((String) capabilities.get(capability.toLowerCase())).contentEquals("1"))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same key and value test as the BLE credential check, for "cnstrblock".
     */
    public boolean isDeviceSupportBlockConstructionMode(Map<String, Object> capabilities)
    {
        if (capabilities != null)
        {
            for (String capability : capabilities.keySet())
            {
                if (capability.toLowerCase().contains("cnstrBlock".toLowerCase()) && ((String) capabilities.get(capability.toLowerCase())).contentEquals("1"))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Looks for ipClientMode among the gateway's feature names; gateway device info must not be
     * null once configData is present.
     */
    public boolean isGatewayIpClientModeSupported(GatewayConfigData gatewayConfigData){
        if(gatewayConfigData != null && gatewayConfigData.getGatewayDeviceInfo().getGatewayFeatureList() != null){
            return Arrays.asList(gatewayConfigData.getGatewayDeviceInfo().getGatewayFeatureList()).contains(GatewayDevice.GatewaySupportedFeatures.ipClientMode.toString());
        }
        return false;
    }

    /**
     * The key must equal "ipSecProfileSupported" ignoring case, and the value read under the
     * lowercased key must equal "1".
     */
    public boolean isGatewayIpSecProfileSupported(Map<String, Object> capabilities)
    {
        if (capabilities != null)
        {
            for (String capability : capabilities.keySet())
            {
                if (capability.equalsIgnoreCase("ipSecProfileSupported") && capabilities.get(capability.toLowerCase()).equals("1"))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same exact-key test as the IPsec check, for "debugLogsviaMAPP".
     */
    public boolean isGatewaySendDeviceLogsSupported(Map<String, Object> capabilities)
    {
        if (capabilities != null)
        {
            for (String capability : capabilities.keySet())
            {
                if (capability.equalsIgnoreCase("debugLogsviaMAPP") && capabilities.get(capability.toLowerCase()).equals("1"))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Substring key test for "gwesitesurvey", the same as the BLE credential check.
     */
    public boolean isGatewaySiteSurveySupported(Map<String, Object> capabilities)
    {
        if (capabilities != null)
        {
            for (String capability : capabilities.keySet())
            {
                if (capability.toLowerCase().contains("gweSiteSurvey".toLowerCase()) && ((String) capabilities.get(capability.toLowerCase())).contentEquals("1"))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reads the web record's components map, not its capabilities, looking for a key containing
     * "usbmode" with the value "1".
     */
    public boolean isUsbCommunicationModeSupported(AlWebDevice orcaDevice)
    {
        if (orcaDevice != null && orcaDevice.getComponents() != null)
        {
            Map<String, Object> capabilities = orcaDevice.getComponents();
            for (String capability : capabilities.keySet())
            {
                if (capability.toLowerCase().contains("usbMode".toLowerCase()) && ((String) capabilities.get(capability.toLowerCase())).contentEquals("1"))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Parses the JSON into the given device, updates the static HMAC flag, and passes the device's
     * Wi-Fi SSID, or null when there is none, to WifiController. Null JSON or a null device does
     * nothing.
     */
    public void processJsonData(String json, AlBleDevice device)
    {
        if (json != null && device != null)
        {
            AlLog.d("processJsonData: Device Config = %s", json);
            device.processJsonData(json);

            // HMAC becomes active only for HMAC-capable types whose config has HMAC data and whose
            // hmacEnable is exactly "T". The HMAC data and value are read from the shared
            // instance's current device, which may differ from the device argument.
            if (canDeviceSupportHmac()) {
             if(device.getConfig() != null &&
                device.getConfig().getGenParameters() != null &&
                !hmacActive &&
                DeviceSettingsController.getInstance().getConfigData() != null &&
                DeviceSettingsController.getInstance().getConfigData().getHmacData() != null &&
                "T".equals(DeviceSettingsController.getInstance().getConfigData().getGenParameters().getHmacEnable()) )
                    hmacActive = true;
             }

            // A config with no Wi-Fi parameters clears the current SSID in WifiController.
            String currentSSID = (device.getConfig() != null &&
                    device.getConfig().getWifiPrmtrs() != null)?
                    device.getConfig().getWifiPrmtrs().getSsid() : null;
            WifiController.getInstance().setCurrentSSID(currentSSID);
        }
    }

    /**
     * Update internal config on custom application side, need to send to lock to take effect
     *
     * @param configData {@link ConfigData}
     */
    public void updateConfigData(ConfigData configData)
    {
        if ((configData != null) && (this.currBleDevice != null))
        {
            this.currBleDevice.updateConfig(configData);
        }
    }

    /**
     * Write custom application side ConfigData to lock
     *
     * @param configData Custom Orca Data to write to a lock
     */
    public void writeConfigToLock(final ConfigData configData)
    {
        if ((this.currBleDevice != null) && (configData != null))
        {
            // Builds the BLE write payload, with short BLE key names, from the lock, reader and
            // RSI parameter groups; a missing group leaves its fields unset.
            ConfigDataWrite config = new ConfigDataWrite();

            ConfigurationParameters orcaClrPm = configData.getLockPrmtrs();

            if (orcaClrPm != null)
            {
                config.config.model = orcaClrPm.getModel();
                config.config.name = orcaClrPm.getName();
                config.config.ada = orcaClrPm.getAdaRelockDelay();
                config.config.battFail = orcaClrPm.getBatteryFailMode();
                config.config.blinkIntLed = orcaClrPm.getBlinkIntLed();
                config.config.doorProp = orcaClrPm.getDoorPropDelay();
                config.config.dstEnable = orcaClrPm.getDaylightSavingsEnabled();
                config.config.dstEnd = orcaClrPm.getDaylightSavingsEnd();
                config.config.dstStart = orcaClrPm.getDaylightSavingsStart();
                config.config.firstManIn = orcaClrPm.getFirstManIn();
                config.config.fwDwnldTm = orcaClrPm.getFirmwareDownloadTime();
                config.config.fwImplTm = orcaClrPm.getFirmwareImplementationTime();
                config.config.fwurl = orcaClrPm.getFirmwareUrl();
                config.config.rapidBlink = orcaClrPm.getRapidBlink();
                config.config.relock = orcaClrPm.getRelockDelay();
                config.config.rtcTime = orcaClrPm.getClockTime();
                config.config.type = orcaClrPm.getType();
                config.config.doorPropEn = orcaClrPm.getDoorPropDelayEnable();
                config.config.immRelockEn = orcaClrPm.getAntiTailgateEnable();
                config.config.blkCnstr = orcaClrPm.getBlockConstructionModeEnabled();
                config.config.dpsEn = orcaClrPm.getDpsEnable();
                config.config.commMode = orcaClrPm.getCommunicationMode();

                // The lock id comes from the web record; the init timestamp is set only in USB
                // communication mode.
                if (currWebDevice != null) {
                    config.config.lockId = currWebDevice.getUniqueDeviceId();
                    // Uses the last-connected time, or the created time when that is empty, and
                    // converts it from "yyyy-MM-dd'T'HH:mm:ss" to "yyyyMMddHHmmss".
                    if("usb".equalsIgnoreCase(orcaClrPm.getCommunicationMode()))
                    config.config.initTS = FormatUtility.getDateString(TextUtils.isEmpty(currWebDevice.getLastConnectedDateTime()) ? currWebDevice.getCreatedDateTime() : currWebDevice.getLastConnectedDateTime(),
                            "yyyy-MM-dd'T'HH:mm:ss", "yyyyMMddHHmmss", Locale.getDefault());

                }

                config.config.dneEn                    = orcaClrPm.getDogOnNextExit();
                config.config.blePerf = orcaClrPm.getBlePerformance();
                config.config.asmEn = orcaClrPm.getAsmEnabled();
                config.config.asmKey = orcaClrPm.getAsmKey();
                config.config.ntwkTO = orcaClrPm.getNetworkTimeout();
                config.config.pacsId = orcaClrPm.getPacsIdentifier();
                config.config.tmprBp = orcaClrPm.getTamperBeep();
                config.config.tamperFail = orcaClrPm.getTamperFail();
                config.config.tmprSens = orcaClrPm.getTamperSensitivity();
                config.config.twoFctrTO = orcaClrPm.getTwoFactorTimeout();
                config.config.bleCredEn = orcaClrPm.getBleCredEnabled();
                config.config.bleCredRng = orcaClrPm.getBleCredRange();
            }

            ReaderParameters rdrClr = configData.getRdrPrmtrs();
            if (rdrClr != null)
            {
                config.config.bprEn = rdrClr.getBeeperEnabled();
                config.config.mi14443 = rdrClr.getMi14443();
                config.config.mip14443 = rdrClr.getMip14443();
                config.config.iClsUID40b = rdrClr.getiClsUID40b();
                config.config.iClassSec = rdrClr.getiClsSec();
                config.config.noc14443 = rdrClr.getNoc14443();
                config.config.proxConfAWID = rdrClr.getProxConfAWID();
                config.config.proxConfGE4001 = rdrClr.getProxConfGE4001();
                config.config.proxConfGE4002 = rdrClr.getProxConfGE4002();
                config.config.proxConfGECASI = rdrClr.getProxConfGECASI();
                config.config.proxConfHID = rdrClr.getProxConfHID();
                config.config.uid14443 = rdrClr.getUid14443();
                config.config.uid15693 = rdrClr.getUid15693();
                config.config.rdrSense = rdrClr.getReaderSensitivity();
                config.config.ledStbyColor = rdrClr.getStandbyLedColor();
                config.config.ledStbyState = rdrClr.getStandbyLedState();
                config.config.ledCredRd = rdrClr.getCredentialReadLed();
                config.config.keypadOutput = rdrClr.getKeypadOutputFormat();
                config.config.kpFclCode = rdrClr.getKeypadFacilityCode();
                config.config.rdrOutput = rdrClr.getReaderOutputFormat();
                config.config.iClsFrmt = rdrClr.getIClsFormat();
                config.config.bckLghtTmOut = rdrClr.getBacklightTimeout();
                config.config.keystrokeTO = rdrClr.getKeystrokeTimeout();
                config.config.pinEn = rdrClr.getPinEnabled();
                config.config.pinLength = rdrClr.getPinLength();
            }

            // These four values are fixed and written on every call, whatever configData contains.
            config.config.cntrlDecTimeout = 50;
            config.config.credSecNum = 1;
            config.config.groupIds = new Integer[]{0};
            config.config.jagSectors = 4;

            RsiParameters rsiPrmtrs = configData.getRsiPrmtrs();
            if(rsiPrmtrs != null) {
                config.rsiConfigs.autoPrg = rsiPrmtrs.getPurgeUnused();
                config.rsiConfigs.cacheMemBts = rsiPrmtrs.getCacheMemoryBitsPerCard();
                config.rsiConfigs.cacheMemMd = rsiPrmtrs.getCacheMode();
                config.rsiConfigs.ipbLedBlink = rsiPrmtrs.getIpbLedBlink();
                config.rsiConfigs.ipbLongPress = rsiPrmtrs.getIpbLongPress();
                config.rsiConfigs.ipbOfflineCfg = rsiPrmtrs.getIpbOfflineCfgEnable();
                config.rsiConfigs.ipbOnlineCfg = rsiPrmtrs.getIpbOnlineCfgEnable();
                config.rsiConfigs.relockMethod = rsiPrmtrs.getRelockMethod();
                config.rsiConfigs.rsiCommFailSfMd = rsiPrmtrs.getCommFailureMode();
                config.rsiConfigs.rsiFrstDly = rsiPrmtrs.getFirstDelay();
                config.rsiConfigs.rsiRtryTm = rsiPrmtrs.getRetryTimes();
                config.rsiConfigs.rsiSubqtDly = rsiPrmtrs.getSubsequentDelay();
                config.rsiConfigs.rsiHrtbtTm = rsiPrmtrs.getHeartbeatTime();
                config.rsiConfigs.pinReqMode = rsiPrmtrs.getPinRequiredMode();
                config.rsiConfigs.maxCacheEntries = rsiPrmtrs.getMaxCacheEntries();
                config.rsiConfigs.rsiApmType = rsiPrmtrs.getRsiApmType();
                config.rsiConfigs.rsiRdrType = rsiPrmtrs.getRsiRdrType();
                config.rsiConfigs.renInquiry = rsiPrmtrs.getRenInquiry();
                config.rsiConfigs.clrCache = rsiPrmtrs.getClrCache();
                config.rsiConfigs.dnyAccs = rsiPrmtrs.getDnyAccs();
            }

            // Serialises with the exclusion list for currDeviceType, the type cached by the last
            // getCurrDeviceType call.
            String jsonString = config.toJSON((ArrayList<String>) getExclusionList(currDeviceType));

            AlLog.d("Write Config json = %s", jsonString);

            // Writes with the temporary key; onWriteConfig then reads config back from the device.
            currBleDevice.writeConfig(jsonString, EngageApplication.getTempKey());
        }
    }


    public void writeConfigToLock(final GatewayConfigData configData)
    {
        // configData must carry gateway device info, which is read without a null check.
        if ((this.currBleDevice != null) && (configData != null))
        {
            GatewayConfigDataWrite config = new GatewayConfigDataWrite();
            // The host protocol decides which mode-specific block goes into the payload.
            GatewayDevice.GatewayMode hostProtocol = linkingModeOf(configData);
            GatewayWriteConfig write = new GatewayWriteConfig(hostProtocol);

            write.setGenGatewayConfig(configData.getGatewayDeviceInfo().getGatewayParameters());

            // The gateway clock is set to the phone's current time in the default locale on every
            // write.
            String rtcTime = FormatUtility.getDateTimeStringUtility(
                    new Date(),
                    "yyyyMMddHHmmss",
                    Locale.getDefault(),
                    false);

            write.getGenGatewayConfig().setRtcTime(rtcTime);
            write.getGenGatewayConfig().setDstEnable("true"); // DST will be enable by default for gateway devices
            // The DST end and start values are fixed literals sent unchanged on every gateway
            // write.
            write.getGenGatewayConfig().setDstEnd("B012");
            write.getGenGatewayConfig().setDstStart("3022");

            // RSI mode sends the RSI block, IP and IP client modes send the IP block, and a null
            // or other mode sends neither.
            if (hostProtocol == GatewayDevice.GatewayMode.RsiMode)
            {
                write.setGatewayRsiModeConfig(configData.getGatewayDeviceInfo().getGatewayRsiModeConfig());
            }
            else if (hostProtocol == GatewayDevice.GatewayMode.IpMode || hostProtocol == GatewayDevice.GatewayMode.IpClientMode)
            {
                write.setGatewayIpModeConfig(configData.getGatewayDeviceInfo().getGatewayIpModeConfig());
                // The IP interface is always sent enabled as "eth0", whatever the read config
                // said.
                write.getGatewayIpModeConfig().setInterfaceEnable("T");
                write.getGatewayIpModeConfig().setInterfaceId("eth0");
            }


            config.setGatewayConfig(write);

            String jsonString = config.toJSON();

            AlLog.d("Write Config json = %s",jsonString);
            currBleDevice.writeConfig(jsonString, EngageApplication.getTempKey());
        }
    }


    /**
     * Find DeviceName index from the available list
     *
     * @param name String
     * @return return found position else 0
     */
    public int getMatchingNameIndex(final String name, List<DeviceNames> deviceNames)
    {
        // Compares names exactly and case-sensitively, and returns the first matching position.
        for (int position = 0; position < deviceNames.size(); position++)
        {
            if (deviceNames.get(position).getDeviceName().equals(name))
            {
                return position;
            }
        }

        return 0;
    }


    @FunctionalInterface
    public interface DeviceNamesListener
    {
        void onGetDeviceNames(Exception e);
    }

    /**
     * Called with true after a device config read and with false after a save that stops at the
     * web service.
     */
    @FunctionalInterface
    public interface SaveListener
    {
        void onDeviceSave(boolean samSave);
    }

    /**
     * Extends SaveListener so notifySaveListeners can reach the main listener through
     * onDeviceSave.
     */
    public interface DeviceConfigListener extends SaveListener
    {
        void onConnected();
        void onDisconnected();
        void onDeviceConfigError(Exception e);
        void onCalibrateDPS();
        void onRunDiagnostics();

    }

    /**
     * HID iClass enablement capability
     */
    public enum HIDCompatibility
    {
        /**
         * iClass HID is supported
         */
        SUPPORTED,
        /**
         * iClass HID is not supported
         */
        NOT_SUPPORTED,
        /**
         * iClass HID information lock support is unavailable
         */
        UNAVAILABLE
    }

    /**
     * Pushes currWebDevice to the web service. On success it either ends an HMAC save (mSamSave),
     * writes config to a connected device that is not HMAC-capable, or notifies save listeners
     * with false.
     */
    public  void updateDevice()
    {
        AlLog.i("AlWebDevice Update. Calling update Orca AlWebDevice with: %s", ObjectMapper.toJson(currWebDevice));
        // Without a self link there is nothing to update, so the pending save flag is dropped and
        // no listener is told.
        if(currWebDevice == null || TextUtils.isEmpty(currWebDevice.getLinkURL("self"))){
            AlLog.e(new IllegalArgumentException(mContext.getString(R.string.exception_lock_not_found)));
            mSamSave = false;
            return;
        }


        DeviceService.INSTANCE.updateDevice(currWebDevice)
                .subscribe(new DisposableSingleObserver<AlWebDevice>()
                {
                    @Override
                    public void onSuccess(AlWebDevice webDevice)
                    {

                            AlLog.i("Device written to web successfully %s", getSamSave());
                            // The server's returned record replaces the local one before any
                            // further step reads it.
                            setCurrWebDevice(webDevice);

                            // An HMAC save from hmacOperation ends here: the flag is cleared, the
                            // listener is told it is connected, and both listeners are dropped.
                            if (getSamSave())
                            {
                                mSamSave = false;
                                if (listener != null)
                                {
                                    listener.onConnected();
                                }
                                unregisterListeners();
                            }
                            else if (currBleDevice != null
                                    && (getConfigData() != null || getGatewayConfigData() != null) && isConnected())
                            {
                                AlLog.i("AlBLEDevice Update:Calling update ORCA AlWebDevice with: %s", currBleDevice.toString());
                                // Devices that are not HMAC-capable get the updated config written
                                // over BLE, gateway config first when present; HMAC-capable
                                // devices only notify save listeners.
                                if(!canDeviceSupportHmac()) {
                                    if (getGatewayConfigData() != null) {
                                        writeConfigToLock(getGatewayConfigData());
                                    } else {
                                        AlLog.d("Writing configs: %s", getConfigData());
                                        writeConfigToLock(getConfigData());
                                    }
                                }
                                else
                                {
                                    notifySaveListeners(false);
                                }
                            }
                            else
                            {
                                notifySaveListeners(false);
                            }

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // SSL peer failures are reported as a new exception with a fixed message;
                        // any other error becomes a WebException carrying its localized message.
                        Exception ex = e instanceof SSLPeerUnverifiedException ? new SSLPeerUnverifiedException("SSL peer verification failed") : new WebException(e.getLocalizedMessage());
                        AlLog.e(ex, "onDeviceConfigError");

                        if (listener != null)
                        {
                            listener.onDeviceConfigError(ex);
                        }
                        else
                            {
                            AlLog.e("Listener is null");
                        }

                    }
                });
    }

    // Operators only finish the connection; other roles also push the device to the web.
    private void hmacOperation()
    {
        // Accounts that are not non-Engage-managed only notify save listeners with false.
        if (!AlAccountSettings.isNonEngageManaged()) {
            notifySaveListeners(false);
            return;
        }

        // Any role other than operator, in any letter case, sets mSamSave and pushes the web
        // record.
        mSamSave = !ROLE_OPERATOR.equalsIgnoreCase(EngageApplication.getRole());
        if (getSamSave()) {
            // A web device with a self link is needed; without one the save flag is dropped and
            // only an error is logged.
            if (currWebDevice != null && !TextUtils.isEmpty(currWebDevice.getLinkURL("self"))) {
                DeviceListController.getInstance().setCurrentWebDevice(currWebDevice);
                getInstance().setCurrWebDevice(currWebDevice);
                updateWebDevice();
                updateDevice();
            } else {
                mSamSave = false;
                AlLog.e(new IllegalArgumentException(mContext.getString(R.string.exception_lock_not_found)));
            }
        } else {
            if (listener != null)
                listener.onConnected();
            unregisterListeners();
        }
    }

    private void putHmacEnable()
    {
        // Without a self link the failure goes to the listener as a config error, and no request
        // is sent.
        if (currWebDevice == null || TextUtils.isEmpty(currWebDevice.getLinkURL("self"))) {
            IllegalArgumentException ex = new IllegalArgumentException(mContext.getString(R.string.exception_lock_not_found));
            AlLog.e(ex, "onDeviceConfigError");
            if (listener != null)
                listener.onDeviceConfigError(ex);
            else
                AlLog.e("Listener is null");
            return;
        }

        // Sends the last saved config JSON along with the web device.
        DeviceService.INSTANCE.putHMACEnable(currWebDevice, savedJson).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                // Non-Engage-managed accounts go on to hmacOperation; others only report
                // connected.
                if (AlAccountSettings.isNonEngageManaged()) {
                    hmacOperation();
                    return;
                }

                if (listener != null)
                    listener.onConnected();
            }

            @Override
            public void onError(Throwable e) {
                AlLog.e(e);
                int errCode = 000;
                // An SSL failure goes to the listener only when one is set; with no listener it
                // falls through to the message checks below.
                if (listener != null && e instanceof SSLPeerUnverifiedException)
                    listener.onDeviceConfigError(new SSLPeerUnverifiedException("SSL peer verification failed"));
                else {
                    boolean error = true;
                    AlLog.d("Device Settings controller. Exception = %s; error = %b", e, error);

                    if (error) {
                        // An error message containing "does not support hmac." counts as done, and
                        // the flow carries on through hmacOperation.
                        if (e.getLocalizedMessage() != null && e.getLocalizedMessage().contains("does not support hmac.")) {
                            errCode = 412;
                        }
                        if (errCode == 412) {
                            AlLog.d("HMAC operation performed");
                            hmacOperation();
                            return;
                        }

                        // Any other error shows error code 6 on the list screen and marks it
                        // disconnected, if that screen is current.
                        AlLog.w("HMAC operation failed");
                        Activity activity = currentActivity();
                        if (activity instanceof ListDevicesActivity) {
                            ((ListDevicesActivity) activity).showErrorCall(6, "");
                            ((ListDevicesActivity) activity).setDisconnectedFromLock();
                        }
                    }
                }
            }
        });
    }

    /**
     * Parses the JSON, records it in savedJson, updates the web record and posts metadata to the
     * web service. The metadata result then picks putHmacEnable, hmacOperation or a plain
     * onConnected. Gateways update only their firmware version; other devices also update mode and
     * line voltages.
     */
    public final void updateDeviceSettingsConfig(AlBleDevice device, String configJson)
    {
        processJsonData(configJson, device);
        // Stored on the shared instance because putHmacEnable later sends this JSON.
        getInstance().savedJson = configJson;
        // Only non-Engage-managed accounts copy the full config into the web record here.
        if(AlAccountSettings.isNonEngageManaged()) {
            if (device instanceof GatewayDevice) {
                updateGatewayWebDevice();
            } else {
                updateWebDevice();
            }
        }
        AlBleDevice bleDevice = getCurrBleDevice();
        AlWebDevice webDevice = getCurrWebDevice();

        if (webDevice != null && bleDevice != null) {

            if (!(bleDevice instanceof GatewayDevice)) {

                ConfigData configData = getInstance().getConfigData();
                // A non-gateway device with no lock config stops here without any listener
                // callback.
                if (configData == null) {
                    return;
                }

                if (configData.getFwVerPrmtrs() != null) {
                    webDevice.setCurrentFirmwareVersion(configData.getFwVerPrmtrs().getMainFirmware());
                }

                // An empty lock mode leaves the web value unchanged.
                if (configData.getLockPrmtrs() != null && !TextUtils.isEmpty(configData.getLockPrmtrs().getLckMode())) {
                    webDevice.setDeviceMode(configData.getLockPrmtrs().getLckMode());
                }

                if (configData.getLinePrmtrs() != null) {
                    if (configData.getLinePrmtrs().getLineVMain() != null) {
                        webDevice.setCurrentLineVMain(configData.getLinePrmtrs().getLineVMain());
                    }

                    if (configData.getLinePrmtrs().getLineVPower() != null) {
                        webDevice.setCurrentLineVPower(configData.getLinePrmtrs().getLineVPower());
                    }
                }
            } else {

                GatewayConfigData gatewayConfigData = getInstance().getGatewayConfigData();

                if (gatewayConfigData != null) {
                    webDevice.setCurrentFirmwareVersion(gatewayConfigData.getMainFirmware());
                }

            }

            // The device profile is always written, so a missing profile clears the web value.
            String dvcProfileJSONString = getInstance().getDeviceProfile() != null ? getInstance().getDeviceProfile().toJSON() : null;
            webDevice.setDvcProfile(dvcProfileJSONString);
            // Metadata posting needs a metadata link; without one the method logs and stops, and
            // no listener callback fires.
            if (currWebDevice == null || TextUtils.isEmpty(currWebDevice.getLinkURL("metadata"))) {
                AlLog.e(new IllegalArgumentException(mContext.getString(R.string.exception_lock_not_found)));
                return;
            }

            //Set the location
            if (locationUtility != null) {
                // Location is attached only when a LocationUtility was set.
                currWebDevice.setLatitude(locationUtility.getLatitude());
                currWebDevice.setLongitude(locationUtility.getLongitude());
            }
            // The reader serial number from the BLE device is sent with the metadata update.
            String serialNo = AlDeviceSettingsUtility.getReaderSerialNumber(bleDevice);

            DeviceService.INSTANCE.updateMetadata(currWebDevice, serialNo)
                    .subscribe(new DisposableSingleObserver<AlWebDevice>() {
                        @Override
                        public void onSuccess(AlWebDevice updatedWebDevice) {

                            // Managed device-details sessions enable HMAC only when the device
                            // reports hmacEnable exactly "T"; otherwise they report connected.
                            if(!AlAccountSettings.isNonEngageManaged() && listener instanceof DeviceDetailsViewModel) {
                                currWebDevice = updatedWebDevice;
                                DeviceListController.getInstance().setCurrentWebDevice(currWebDevice);
                                DeviceSettingsController.getInstance().setCurrWebDevice(currWebDevice);

                                if (DeviceSettingsController.getInstance().canDeviceSupportHmac() &&
                                        DeviceSettingsController.getInstance().getConfigData() != null &&
                                        DeviceSettingsController.getInstance().getConfigData().getGenParameters() != null &&
                                        "T".equals(DeviceSettingsController.getInstance().getConfigData().getGenParameters().getHmacEnable()))
                                {
                                    putHmacEnable();
                                    return;
                                }

                                if (listener != null)
                                    listener.onConnected();
                            }
                            else {

                                currWebDevice = updatedWebDevice;
                                DeviceListController.getInstance().setCurrentWebDevice(currWebDevice);
                                DeviceSettingsController.getInstance().setCurrWebDevice(currWebDevice);

                                // Other sessions enable HMAC when the type supports it and either
                                // the account is non-Engage-managed or hmacEnable is "T". For
                                // example, a Swordfish in a non-Engage-managed account calls
                                // putHmacEnable, while a Krill reader, which is not HMAC-capable,
                                // goes straight to onConnected.
                                if (DeviceSettingsController.getInstance().canDeviceSupportHmac() && (AlAccountSettings.isNonEngageManaged() ||
                                    (
                                        DeviceSettingsController.getInstance().getConfigData() != null &&
                                        DeviceSettingsController.getInstance().getConfigData().getGenParameters() != null &&
                                        "T".equals(DeviceSettingsController.getInstance().getConfigData().getGenParameters().getHmacEnable())
                                    )
                                   )
                                )
                                {
                                    putHmacEnable();
                                }
                                else {
                                        if (DeviceSettingsController.getInstance().canDeviceSupportHmac()) {
                                            hmacOperation();
                                        }
                                        else {
                                            if (listener != null)
                                                listener.onConnected();
                                        }
                                }
                                }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // In managed device-details sessions a metadata failure still lets the
                            // connection finish, with the save and sync flags cleared.
                            if(!AlAccountSettings.isNonEngageManaged() && listener instanceof DeviceDetailsViewModel) {
                                mSamSave = false;
                                DeviceSettingsController.getInstance().setNeedsDoorSync(false);
                                DeviceSettingsController.getInstance().setNeedSave(false);
                                if (listener != null)
                                    listener.onConnected();
                            }
                            else
                            {
                                // Other sessions wrap the error the same way updateDevice does and
                                // report it as a config error.
                                Exception ex = e instanceof SSLPeerUnverifiedException ? new SSLPeerUnverifiedException("SSL peer verification failed") : new WebException(e.getLocalizedMessage());
                                AlLog.e(ex, "onDeviceConfigError");
                                if (listener != null)
                                    listener.onDeviceConfigError(ex);
                                else
                                    AlLog.e("Listener is null");
                            }
                        }
                    });
        }
    }

    /**
     * Every type except Krill and gateway counts as HMAC-capable, UNKNOWN included; the call also
     * refreshes currDeviceType.
     */
    public boolean canDeviceSupportHmac() {
        return  (getCurrDeviceType() != null
                && !getCurrDeviceType().equals(DeviceType.KRILL_READER)
                && !getCurrDeviceType().equals(DeviceType.GATEWAY) );
    }

    /**
     * Matches the LEMS or LEBMS model names in any case; null gives false.
     */
    public boolean isLems(String model){
        return model!= null && (MarlinModel.LEMS.toString().equalsIgnoreCase(model)|| MarlinModel.LEBMS.toString().equalsIgnoreCase(model));
    }

    /**
     * Matches the XE360I model name in any case; null gives false.
     */
    public boolean isXE360i(String model){
        return model!= null && UWEModel.XE360I.toString().equalsIgnoreCase(model);
    }
}
