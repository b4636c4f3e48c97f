/*
 * Wraps one BleDevice connection and turns app requests into BLE reads, writes and subscriptions,
 * then routes each outcome back to app listeners. Each request is tagged with an action string.
 * The attached BleDevice later calls the EngagePeripheralCallback methods here with that same
 * action, and a chain of case-insensitive comparisons picks the listener, mostly posted to the
 * main thread through the static handler. Listeners and the application Context are static, so
 * every instance shares them and the last setter wins. Payloads are built as TLV bytes or JSON.
 * Audit reading runs as a batch loop paced by two flags and RxJava subjects, and firmware over
 * access point mode starts a local web server whose address is written to the device.
 */
package com.telmetia.blecore.central.devices;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.telmetia.blecore.R;
import com.telmetia.blecore.central.BleDevice;
import com.telmetia.blecore.central.support.EngagePeripheralCallback;
import com.telmetia.blecore.central.support.WifiException;
import com.telmetia.blecore.data.ConfigData;
import com.telmetia.blecore.data.EdgeDeviceFirmwareUrl;
import com.telmetia.blecore.data.GatewayConfigData;
import com.telmetia.blecore.data.GatewayFirmwareUpdateWritePackage;
import com.telmetia.blecore.data.GatewayLinkingData;
import com.telmetia.blecore.data.TLV;
import com.telmetia.blecore.data.WifiData;
import com.telmetia.blecore.data.parameters.gateway.SiteSurveyStatusData;
import com.telmetia.blecore.json.LockAuditJson;
import com.telmetia.blecore.json.WifiWritePackage;
import com.telmetia.blecore.utility.WebServerUtility;
import com.telmetia.core.enums.BluetoothState;
import com.telmetia.core.exception.BleException;
import com.telmetia.core.operations.BlePeripheral;
import com.telmetia.core.operations.BluetoothStateChangeListener;
import com.telmetia.logging.AlLog;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Subclasses supply getDeviceType and getModelType. Name, UUID, model, the update flag and serial
 * form the parcelled identity, while bleDevice, config data and audit-session state exist only in
 * memory and are lost when the object goes through a Parcel.
 */
public abstract class AlBleDevice implements Parcelable, EngagePeripheralCallback {
    public static final String TOPAZ_MODELS = "MTB11/MTB15/MTKB15";
    public static final String RC05_MODELS = "RC11/RC15/RCK15";
    public static final String ARGOS = "RM/RU";
    public static final String KRILL = "MT20W";
    public static final String JAGUAR = "BE467/FE410";
    public static final String LE = "LEMB/LEMS/LEMD";
    public static final String NDE = "NDE";
    public static final String CTE = "CTE";
    public static final String GWE = "GWE";
    public static final String UWE = "XE360I/XE360B/XE360D";

    /**
     * Shared by all instances and replaced by every listener setter. getLocalIpAddress, the web
     * server start and every localized message read from it, so one setter must have run before
     * any of those paths.
     */
    public static Context mContext;
    /**
     * Both subjects are created afresh by each readAudits(byte[], boolean) call. The read-ack
     * subject drives the batch loop, and the delete-ack subject hands batches over after
     * deleteReadAudtis.
     */
    private PublishSubject<Boolean> auditsDeleteAckSub;
    private PublishSubject<Boolean> auditsReadAckSub;
    public PublishSubject<Integer> progressSubject;
    public PublishSubject<String> apConnectionSubject;
    /**
     * The live connection this object drives. Most operations first check that its UUID equals
     * getUUID() ignoring case, and return false or do nothing when it does not match.
     */
    public BleDevice bleDevice;
    /**
     * Watches the adapter from connect until disconnected, which unregisters it. Each connect
     * replaces it.
     */
    private BluetoothStateChangeListener bluetoothStateChangeListener;

    /**
     * Set only through updateConfig(GatewayConfigData); nothing in this class parses it.
     */
    public GatewayConfigData gatewayConfig = null;

    public static BleTestWifiListener bleTestWifiListener;

    /**
     * onConnected serves both outcomes: connected passes a null exception and connectFailed passes
     * the failure. onDisconnected is also used when a send fails with no action.
     */
    public interface BleConnectListener {
        void onConnected(AlBleDevice bleDevice, BleException exception);

        void onDisconnected(AlBleDevice bleDevice, BleException exception);

        void refreshToken(boolean initialize);
    }

    /**
     * Each step reports either data with a null exception or null data with an exception, never
     * both.
     */
    public interface BleCaptureListener {
        void onCaptureFirstStep(AlBleDevice bleDevice, byte[] dataReceived, BleException exception);

        void onCaptureSecondStep(AlBleDevice bleDevice, byte[] dataReceived, BleException exception);
    }

    public interface BleCredentialListener {
        void onSubscribeCredential(AlBleDevice bleDevice, BleException exception);

        void onSubscribeCredentialMessage(AlBleDevice bleDevice, byte[] dataReceived, BleException exception);
    }

    /**
     * Status arguments are the STATUS_ constants. In the calls made here, -1 fills the error code,
     * packet or percentage slot when no value applies.
     */
    public interface BleFirmwareListener {
        void onUpdateFirmwareUsingBLE(AlBleDevice bleDevice, String status, String message, int currentPacket, int totalPackages);

        void onUpdateFirmwareFromServer(AlBleDevice bleDevice, int errorCode, String status, String message, int percentComplete);

        void onUpdateFirmwareUsingAPMode(AlBleDevice bleDevice, int errorCode, String status, String message, int percentComplete);
    }

    public interface BleWifiListener {
        void onReadWifi(AlBleDevice bleDevice, String wifiData, BleException exception);

        void onWriteWifi(AlBleDevice bleDevice, BleException exception);
    }

    public interface BleConfigListener {
        void onReadConfig(AlBleDevice bleDevice, String configData, BleException exception);

        void onReadConfigAfterConnect(AlBleDevice bleDevice, String configData, BleException exception);

        void onWriteConfig(AlBleDevice bleDevice, BleException exception);

        void onWriteDoorName(AlBleDevice bleDevice, BleException exception);
    }

    public interface BleLinkListListener {
        void onLinkListFetched(AlBleDevice bleDevice, String fetchedLinkList, BleException exception);

        void onScanListFetched(AlBleDevice bleDevice, String fetchedScanList, BleException exception);

        void onLinkStatusRead(AlBleDevice bleDevice, GatewayLinkingData linkStatusData, BleException exception);
    }

    /**
     * onReadAudits gets the raw JSON text of each batch read. On a disconnect it gets null data
     * with an exception.
     */
    public interface BleDBAuditsListener {
        void onUpdateDatabaseFromServer(AlBleDevice bleDevice, int errorCode, String status, String message, int percentComplete);

        void onWriteDatabaseFile(AlBleDevice bleDevice, BleException exception);

        void onReadAudits(AlBleDevice bleDevice, @Nullable ArrayList<String> auditData, BleException exception);
    }

    /**
     * Takes the same argument order as onUpdateFirmwareFromServer, so both can share handling
     * code.
     */
    @FunctionalInterface
    public interface BleTestWifiListener {
        void onTestWifi(AlBleDevice bleDevice, int errorCode, String status, String message, int percentComplete);
    }

    @FunctionalInterface
    public interface BleCalibrateDPSListener {
        void onCalibrateDPS(AlBleDevice bleDevice, BleException exception);
    }

    @FunctionalInterface
    public interface BleRunDiagnosticsListener {
        void onRunDiagnostics(AlBleDevice bleDevice, BleException exception);
    }

    /**
     * From this class it is reached only on failure paths. Every call passes null data, except
     * onReceivedSurveyResults from the three-argument dataReceivedFailed, which carries the
     * partial result text.
     */
    public interface BleSiteSurveyListener {
        void onReceivedSiteSurveyStatus(AlBleDevice bleDevice, SiteSurveyStatusData siteSurveyStatus, BleException exception);

        void onSiteSurveyCanceled(AlBleDevice bleDevice, SiteSurveyStatusData canceledSurvey, BleException exception);

        void onReceivedSurveyResults(AlBleDevice bleDevice, String surveyResults, BleException exception);

        void onReceivedSiteSurveyProgress(AlBleDevice bleDevice, String percentComplete, BleException exception);

        void onSiteSurveyStarted(AlBleDevice bleDevice, SiteSurveyStatusData siteSurveyStatus, BleException exception);

        void onSiteSurveySubscribed(AlBleDevice bleDevice, String siteSurveyData, BleException exception);
    }

    /**
     * Action strings tag each request. The same string comes back in dataSent, dataReceived,
     * dataReceivedFailed, dataSentFailed and disconnected, where it is matched ignoring case, so
     * no two actions may differ only by case.
     */
    public final static String BLE_READ_CONFIG_AFTER_CONNECT = "intent.ble.wificonfig.read";
    public final static String BLE_DEBUG_LOGS = "intents.ble.debug.logs";
    public final static int AUDIT_BATCH_COUNT_PER_FETCH = 10;
    /**
     * Caps the target count in processReadAudits. With 500 audits stored on the device, one
     * session aims for 330.
     */
    public final static int MAX_AUDITS_PER_CALL = 330;
    /**
     * Matched only in disconnected, where it is reported the same way as a failed audit read.
     */
    public final static String BLE_DEL_AUDITS_AND_READ_ACK = "intent.ble.audit.delete";

    /**
     * Set by readAudits(byte[], boolean). It picks read mode "5" when true and "2" when false.
     */
    public boolean mIsAuditNoDeleteSupported;
    /**
     * The mode string sent with every follow-up audit read in the same session, including those
     * started by readAudits() and processReadAudits.
     */
    private String currentAuditsReadMode;
    /**
     * The first batch of the session, parsed. Later batches append their audits to its list. Null
     * means no batch has arrived yet, and auditsReceived sets it back to null.
     */
    private LockAuditJson mEntireAudit;
    /**
     * Set when the device reports code 0 with extra 67. A disconnect for an AP, gateway-AP, AP
     * turn-on or server firmware action then sees it, clears it and reports success instead of a
     * disconnect error.
     */
    public boolean disconnectBeforeFlashing = false;
    /**
     * While true, fw_progress percentages are not forwarded. dismissFirmwareProgress() sets it. An
     * AP turn-on success or a "firmware_from_server_initiated" event clears it.
     */
    public boolean dismissFirmwareProgress = false;

    public static final String BLE_READ_CONFIG = "intent.ble.config.read";
    public static final String BLE_WRITE_CONFIG = "intent.ble.config.write";

    public final static String BLE_READ_WIFI = "intent.ble.wifi.read";
    public static final String BLE_WRITE_WIFI = "intent.ble.wifi.write";

    public final static String BLE_UPDATE_FIRMWARE_BLE = "intents.ble.firmware.write";
    public final static String BLE_FLASH_FIRMWARE = "intents.ble.firmware.flash";

    public final static String BLE_UPDATE_FIRMWARE_AP = "intents.ble.webserver.ap";
    public final static String BLE_UPDATE_FIRMWARE_VIA_GATEWAY_AP = "intents.ble.update.firmware.via.gateway.ap";

    public final static String BLE_READ_AUDITS = "intents.ble.audits.read";

    public final static String BLE_UPDATE_FIRMWARE_FROM_SERVER = "intents.ble.download.firmware";
    public final static String BLE_UPDATE_DATABASE_FROM_SERVER = "intents.ble.database.update";

    public final static String BLE_WRITE_DATABASE = "intent.ble.database.write";
    public final static String BLE_TEST_WIFI = "intents.ble.wifi.test";

    public final static String BLE_TURN_ON_AP_GEN = "intents.ble.generic.turnOn.ap";
    public final static String BLE_TURN_ON_AP = "intents.ble.turnon.ap";

    public final static String BLE_TURN_OFF_AP_GEN = "intents.ble.generic.turnOff.ap";
    public final static String BLE_TURN_OFF_AP = "intents.ble.turnoff.ap";

    /**
     * These are characteristic names rather than actions. wroteCharacteristic and
     * wroteCharacteristicFailed match on them.
     */
    public final static String BLE_CHARACTERISTIC_NAME = "DoorName";

    public final static String BLE_CHARACTERISTIC_CALIBRATEDPS = "CalibrateDPS";
    public final static String BLE_RUN_DIAGNOSTICS = "intents.ble.diagnostics.run";

    public final static String BLE_FETCH_LINK_LIST = "intents.gateway.fetch.linklist";
    public final static String BLE_FETCH_SCAN_LIST = "intents.gateway.fetch.scanlist";
    public final static String BLE_GATEWAY_CREATE_LINK = "intents.gateway.createlink";
    public final static String BLE_GATEWAY_ABORT_LINK = "intents.gateway.abortlink";
    public final static String BLE_GATEWAY_LINK_STATUS = "intent.ble.gateway.linkstatus";

    public final static String BLE_GWE_SITE_SURVEY_CANCEL = "intents.ble.gateway.sitesurvey.cancelsurvey";
    public final static String BLE_GWE_SITE_SURVEY_PERCENT = "intents.ble.gateway.sitesurvey.percent";
    public final static String BLE_GWE_SITE_SURVEY_GET_RESULT = "intents.ble.gateway.sitesurvey.getresult";
    public final static String BLE_GWE_SITE_SURVEY_GET_STATUS = "intents.ble.gateway.sitesurvey.getstatus";
    public final static String BLE_GWE_SITE_SURVEY_START_SURVEY = "intents.ble.gateway.sitesurvey.startsurvey";
    public final static String BLE_GWE_SITE_SURVEY_SUBSCRIBE = "intents.ble.gateway.sitesurvey.subscribe";

    public static final String CANCEL = "cancel";
    public static final String STATUS_DISCONNECTED = "disconnected";
    public static final String STATUS_FAILURE = "failure";
    public static final String STATUS_INITIATE = "initiate";
    public static final String STATUS_IGNORE = "ignore";
    public static final String STATUS_UPDATE = "update";
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_SUCCESS_WC = "successWC";
    public static final String STATUS_CANCEL = "cancel";

    /**
     * Has two %s slots and is returned unchanged by getFirmwareLocation; callers fill in both
     * values.
     */
    public static final String FIRMWARE_LOCATION = "%s_%s";
    public static final String DEBUG_LOGS_TIMEOUT_EXCEPTION_CODE = "1";
    public static final String DEBUG_LOGS_GENERIC_EXCEPTION_CODE = "2";
    /**
     * Together with name, this is the identity used by equals and hashCode. It is also the value
     * compared with bleDevice's UUID before each operation.
     */
    private String UUID;
    private String name;
    private String model;
    private boolean update;
    /**
     * getSerialNumber uses only the first eight bytes.
     */
    private byte[] serial;

    /**
     * All listeners are static, so each callback goes to whichever listener was set last for every
     * instance. Most callbacks call them without a null check; only onDisconnected on a plain
     * disconnect checks. A listener must therefore be set before starting the matching operation.
     */
    public static BleLinkListListener bleLinkListListener;
    public static BleSiteSurveyListener bleSiteSurveyListener;

    public static BleConnectListener bleConnectListener;
    public static BleCaptureListener bleCaptureListener;
    public static BleCredentialListener bleCredentialListener;
    public static BleFirmwareListener bleFirmwareListener;
    public static BleConfigListener bleConfigListener;
    public static BleDBAuditsListener bleDBAuditsListener;
    public static BleWifiListener bleWifiListener;

    /**
     * Reset by each readAudits session so that deleteReadAudtis subscribes exactly once to the
     * fresh delete subject.
     */
    private boolean isDeleteAckSubRegistered = false;
    /**
     * These are the two halves markAuditStep pairs up: the read ack and the batch data. Either may
     * arrive first, since both paths call markAuditStep.
     */
    boolean auditsReadAckReceived = false;
    boolean auditBatchReadComplete = false;

    public static BleCalibrateDPSListener bleCalibrateDPSListener;
    public static BleRunDiagnosticsListener bleRunDiagnosticsListener;

    /**
     * Counts audits gathered in the session and is compared with bleDevice.getAuditCount() to
     * decide completion. It is zeroed only after a fully successful session.
     */
    private int readAuditCount = 0;
    /**
     * A copy of the device's audit count, refreshed on every audit data packet.
     */
    private int totalAuditCount = 0;
    public ConfigData config = null;
    /**
     * The raw JSON of each batch. It is locked on the list itself because dataReceived fills it
     * while posted or io-thread code empties it through takeRawAudits.
     */
    private ArrayList<String> rawAudits = new ArrayList<>();

    /**
     * Posts listener calls onto the main thread. All instances share one queue, and posts run in
     * the order they were made.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    public void setApConnectionSubject(PublishSubject<String> apConnectionSubject) {
        this.apConnectionSubject = apConnectionSubject;
    }

    public ConfigData getConfig() {
        return config;
    }

    public GatewayConfigData getGatewayConfig() {
        return gatewayConfig;
    }

    /**
     * The serial array is kept as given, not copied.
     */
    public AlBleDevice(String name, String uuid, byte[] serial, String model) {
        this.name = name;
        this.UUID = uuid;
        this.model = model;
        this.serial = serial;
    }

    public abstract String getDeviceType();

    public abstract String getModelType();

    public String getFirmwareLocation() {
        return FIRMWARE_LOCATION;
    }

    /**
     * Every setter also replaces the shared mContext with the application context of the one
     * passed in. That keeps a process-wide Context rather than, say, an Activity.
     */
    public static void setOnBleConnectListener(BleConnectListener bleConnectListener, Context context) {
        AlBleDevice.bleConnectListener = bleConnectListener;
        AlBleDevice.mContext = context.getApplicationContext();
    }

    public static void setOnBleCaptureListener(BleCaptureListener bleCaptureListener, Context context) {
        AlBleDevice.bleCaptureListener = bleCaptureListener;
        AlBleDevice.mContext = context.getApplicationContext();
    }

    public static void setOnCredentialListener(BleCredentialListener bleCredentialListener, Context context) {
        AlBleDevice.bleCredentialListener = bleCredentialListener;
        AlBleDevice.mContext = context.getApplicationContext();
    }

    public static void setOnBleFirmwareListener(BleFirmwareListener bleFirmwareListener, Context context) {
        AlBleDevice.bleFirmwareListener = bleFirmwareListener;
        AlBleDevice.mContext = context.getApplicationContext();
    }

    public static void setOnBleConfigListener(BleConfigListener bleConfigListener, Context context) {
        AlBleDevice.bleConfigListener = bleConfigListener;
        AlBleDevice.mContext = context.getApplicationContext();
    }

    public static void setTestWifiListener(BleTestWifiListener bleTestWifiListener, Context context) {
        AlBleDevice.bleTestWifiListener = bleTestWifiListener;
        AlBleDevice.mContext = context.getApplicationContext();
    }

    public static void setSiteSurveyListener(BleSiteSurveyListener bleSiteSurveyListener, Context context) {
        AlBleDevice.bleSiteSurveyListener = bleSiteSurveyListener;
        AlBleDevice.mContext = context.getApplicationContext();
    }

    public static void setOnBleLinkListListener(BleLinkListListener bleLinkListListener, Context context) {
        AlBleDevice.bleLinkListListener = bleLinkListListener;
        AlBleDevice.mContext = context.getApplicationContext();
    }

    /**
     * Writes the same static field as setOnBleLinkListListener, so the two setters replace each
     * other's listener.
     */
    public static void setOnBleGatewayLinkListListener(BleLinkListListener bleLinkListListener, Context context) {
        AlBleDevice.bleLinkListListener = bleLinkListListener;
        AlBleDevice.mContext = context.getApplicationContext();
    }


    public static void setOnBleRunDiagnosticsListener(BleRunDiagnosticsListener bleRunDiagnosticsListener, Context context) {
        AlBleDevice.bleRunDiagnosticsListener = bleRunDiagnosticsListener;
        AlBleDevice.mContext = context.getApplicationContext();
    }

    public static void setOnBleCalibrateDPSListener(BleCalibrateDPSListener bleCalibrateDPSListener, Context context) {
        AlBleDevice.bleCalibrateDPSListener = bleCalibrateDPSListener;
        AlBleDevice.mContext = context.getApplicationContext();
    }
    public static void setOnBleWifiListener(BleWifiListener bleWifiListener, Context context) {
        AlBleDevice.bleWifiListener = bleWifiListener;
        AlBleDevice.mContext = context.getApplicationContext();
    }

    public static void setOnBleDBAuditsListener(BleDBAuditsListener bleDBAuditsListener, Context context) {
        AlBleDevice.bleDBAuditsListener = bleDBAuditsListener;
        AlBleDevice.mContext = context.getApplicationContext();
    }

    public void setProgressSubject(PublishSubject<Integer> progressSubject) {
        this.progressSubject = progressSubject;
    }

    /**
     * Copies only the BleDevice reference from another wrapper, so both now drive the same
     * connection. Later calls still compare bleDevice's UUID with this object's own UUID.
     */
    public void getInstance(AlBleDevice alBleDevice) {
        this.bleDevice = alBleDevice.bleDevice;
    }

    /**
     * Starts connecting with this object's model and the key, then watches the adapter so that
     * Bluetooth being turned off is reported as a disconnect. Does nothing when no bleDevice is
     * attached.
     */
    public boolean connect(byte[] encryptKey) {
        if (bleDevice != null) {
            bleDevice.tryConnecting(getModel(), encryptKey);
            setBLEStateChangeListener();
        }
        return true;
    }

    /**
     * Any earlier listener is unregistered first, so repeated connects leave at most one
     * registered. Below API level S (31) the new listener is created but never registered, so
     * adapter-off events are not seen there.
     */
    private void setBLEStateChangeListener() {
        if (bluetoothStateChangeListener != null) {
            bluetoothStateChangeListener.unregister();
        }
        bluetoothStateChangeListener = new BluetoothStateChangeListener(mContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothStateChangeListener.register(state -> {
                // Only the OFF state acts. It calls disconnected with a null action, which posts
                // onDisconnected.
                if (state == BluetoothState.OFF && bleDevice != null) {
                    AlLog.d("User turned off ble. Device disconnected!!");
                    disconnected(bleDevice.getUUID(),null);
                }
            });
        }
    }

    /**
     * Same as the single-key connect but with master key, serial key and challenge. Returns false
     * only when no bleDevice is attached.
     */
    public boolean connect(byte[] masterKey, byte[] serialKey, byte[] challenge) {

        if (bleDevice != null) {
            bleDevice.tryConnecting(getModel(), masterKey, serialKey, challenge);
            setBLEStateChangeListener();
            return true;
        }

       return false;
    }

    /**
     * Returns false when no device is attached or the attached one has another UUID. The current
     * action is cleared first; in disconnected a null action maps to a plain onDisconnected
     * callback.
     */
    public boolean disconnect() {
        if (bleDevice == null) {
            return false;
        } else if (!bleDevice.getUUID().equalsIgnoreCase(getUUID())) {
            return false;
        } else {
            bleDevice.setCurrentAction(null);
            bleDevice.disconnect(false);
        }

        return true;
    }

    /**
     * Marks the action as STATUS_CANCEL before disconnecting. disconnected has no branch for the
     * "cancel" action, so a disconnect reported with it reaches no listener.
     */
    public boolean cancelCapture() {
        if (bleDevice == null) {
            return false;
        } else if (!bleDevice.getUUID().equalsIgnoreCase(getUUID())) {
            return false;
        } else {
            bleDevice.setCurrentAction(STATUS_CANCEL);
            bleDevice.disconnect(false);
        }

        return true;
    }

    /**
     * Requires bleDevice to be set; there is no null or UUID check here.
     */
    public void setDeviceActionNull() {
        bleDevice.setCurrentAction(null);
    }

    /**
     * Runs on a new thread so the BLE exchange does not block the caller. The listener hears of it
     * through captureFirstStepSuccess or captureFirstStepFailed. Unlike most calls, there is no
     * UUID check.
     */
    public void captureFirstStep(byte[] data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bleDevice != null) {
                    bleDevice.captureFirstStep(data, getModel());
                }
            }
        }).start();
    }

    /**
     * Same pattern as captureFirstStep. Results go to onCaptureSecondStep.
     */
    public void captureSecondStep(byte[] data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bleDevice == null) {
                    return;
                }
                bleDevice.captureSecondStep(data);
            }
        }).start();
    }

    public boolean subscribeCredential(byte[] encryptKey) {
        if (bleDevice == null) {
            return false;
        } else if (!bleDevice.getUUID().endsWith(getUUID())) {
            return false;
        } else {
            bleDevice.subscribeCredential(encryptKey);
        }

        return true;
    }

    /**
     * Streams a file from a URI. Returns bleDevice's own result, or false when the device is
     * missing or has another UUID. Callers here pass "firmware" or "json" as type.
     */
    public boolean writeData(@Nullable String bleAction, URI fileURI, byte[] encryptKey, String type) {
        if (bleDevice == null) {
            return false;
        } else if (!bleDevice.getUUID().equalsIgnoreCase(getUUID())) {
            return false;
        } else {
            return bleDevice.writeData(bleAction, fileURI, encryptKey, type);
        }
    }

    /**
     * Byte-array overload. Callers here pass "tlv", "json" or an AP-command type, and a null
     * payload for the AP turn-off commands.
     */
    public boolean writeData(@Nullable String bleAction, byte[] data, byte[] encryptKey, String type) {
        if (bleDevice == null) {
            return false;
        } else if (!bleDevice.getUUID().equalsIgnoreCase(getUUID())) {
            return false;
        } else {
            return bleDevice.writeData(bleAction, data, encryptKey, type);
        }
    }

    /**
     * Logs and returns false when there is no matching device. propertyName carries the read mode:
     * "1" for config and wifi reads, "2" or "5" for audits.
     */
    public boolean readData(@Nullable String bleAction, String propertyName, byte[] encryptKey) {
        if (bleDevice == null || !bleDevice.getUUID().equalsIgnoreCase(getUUID())) {
            AlLog.d("readData: bleDevice = %s", bleDevice);
            return false;
        } else {
            return bleDevice.readData(bleAction, propertyName, encryptKey);
        }
    }

    /**
     * Returns true once the device check passes. The outcome arrives in subscribeCharacteristic or
     * subscribeCharacteristicFailed.
     */
    public boolean subscribeCharacteristic(@Nullable String bleAction, byte[] encryptKey) {
        if (bleDevice == null) {
            return false;
        } else if (!bleDevice.getUUID().endsWith(getUUID())) {
            return false;
        } else {
            bleDevice.subscribeCharacteristic(bleAction, encryptKey);
        }

        return true;
    }

    /**
     * Reads link status by subscribing under BLE_GATEWAY_LINK_STATUS. Failures can return through
     * dataSentFailed, subscribeCharacteristicFailed or disconnected, each ending in
     * onLinkStatusRead with an exception.
     */
    public boolean readGatewayLinkStatus(byte[] encryptKey) {
        if (bleDevice == null) {
            return false;
        } else if (!bleDevice.getUUID().equalsIgnoreCase(getUUID())) {
            return false;
        } else {
            return bleDevice.subscribeGatewayLinkStatus(BLE_GATEWAY_LINK_STATUS, encryptKey);
        }
    }

    /**
     * Uses the characteristic name "LinkModeStatus", the same name the subscribe and unsubscribe
     * callbacks match on.
     */
    public boolean unsubscribeGatewayLinkStatus() {
        if (bleDevice == null) {
            return false;
        } else if (!bleDevice.getUUID().equalsIgnoreCase(getUUID())) {
            return false;
        } else {
            return bleDevice.unsubscribe("LinkModeStatus");
        }
    }

    /**
     * Requires bleDevice to be set; there is no null or UUID check.
     */
    public boolean linkStatusCharacteristicExists() {
        return bleDevice.characteristicExists("LinkModeStatus");
    }

    public boolean unsubscribeGatewaySiteSurvey() {
        if (bleDevice == null) {
            return false;
        } else if (!bleDevice.getUUID().equalsIgnoreCase(getUUID())) {
            return false;
        } else {
            return bleDevice.unsubscribe("SiteSurvey");
        }
    }

    /**
     * Writes the integer 1 to the CalibrateDPS characteristic. The result arrives in
     * wroteCharacteristic or wroteCharacteristicFailed and goes to bleCalibrateDPSListener. The
     * return value only says the write was issued.
     */
    public boolean calibrateDPS(byte[] encryptKey) {
        if (bleDevice == null) {
            return false;
        } else if (!bleDevice.getUUID().equalsIgnoreCase(getUUID())) {
            return false;
        } else {
            bleDevice.writeCharacteristic(BLE_CHARACTERISTIC_CALIBRATEDPS, 1, encryptKey);
        }

        return true;
    }

    /**
     * The result comes back by characteristic name through wroteCharacteristic or
     * wroteCharacteristicFailed and goes to onWriteDoorName.
     */
    public boolean writeDoorName(String doorName, byte[] encryptKey) {
        if (bleDevice == null) {
            return false;
        } else if (!bleDevice.getUUID().equalsIgnoreCase(getUUID())) {
            return false;
        } else {
            bleDevice.writeCharacteristic(BLE_CHARACTERISTIC_NAME, doorName, encryptKey);
        }

        return true;
    }

    /**
     * dataSent calls this once a BLE firmware transfer succeeds. A later disconnect under
     * BLE_FLASH_FIRMWARE is reported as a successful update.
     */
    public boolean flashFirmware() {
        if (bleDevice == null) {
            return false;
        } else if (!bleDevice.getUUID().equalsIgnoreCase(getUUID())) {
            return false;
        } else {
            return bleDevice.flashFirmware(BLE_FLASH_FIRMWARE);
        }
    }

    /**
     * Hands the version string to bleDevice and returns true once the device check passes.
     */
    public boolean setFirmareVersionHandler(String firmwareVersion) {
        if (bleDevice == null) {
            return false;
        } else if (!bleDevice.getUUID().equalsIgnoreCase(getUUID())) {
            return false;
        } else {
            bleDevice.setFirmwareVersionHandler(firmwareVersion);
        }

        return true;
    }

    /**
     * When isBypassServerVersion is true, the value 1 is set before the download starts, so it
     * applies to this download. Progress then arrives through dataSent(action, code, extra) under
     * BLE_UPDATE_FIRMWARE_FROM_SERVER.
     */
    public boolean updateFirmwareFromServer(String firmwareVersion, boolean isBypassServerVersion, byte[] encryptKey) {
        if (bleDevice == null) {
            return false;
        } else if (!bleDevice.getUUID().equalsIgnoreCase(getUUID())) {
            return false;
        } else {
            if (isBypassServerVersion) {
                bleDevice.setFirmwareDownloadFromServerValue((byte) 1);
            }

            return bleDevice.downloadFirmwareFromServer(BLE_UPDATE_FIRMWARE_FROM_SERVER);
        }
    }

    /**
     * Like updateFirmwareFromServer, but on a new thread, with the caller's own action string and
     * no bypass value. The result is not returned.
     */
    public void downloadFirmwareFromServer(String action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bleDevice == null) {
                    return;
                } else if (!bleDevice.getUUID().equalsIgnoreCase(getUUID())) {
                    return;
                } else {
                    bleDevice.downloadFirmwareFromServer(action);
                }
            }
        }).start();
    }

    /**
     * Starts a local web server and writes the host IP, a username, a password, the file path and
     * the port to the device. A random UUID without dashes is 32 hex characters. Returns false
     * without writing when the server reports port 0. True means the write was issued; the outcome
     * comes through dataSent and disconnected.
     */
    public boolean startWebServerAndUpdateFirmware(byte[] masterKey, String binFileUrl) {
        String deviceIp = getLocalIpAddress();
        String username = java.util.UUID
                .randomUUID()
                .toString().replaceAll("-", "");
        String password = java.util.UUID
                .randomUUID()
                .toString().replaceAll("-", "");

        // The path is sent with a leading slash, so fw.bin becomes /fw.bin.
        String firmwareUrl = "/" + binFileUrl;
        String port = "8080";
        // Port 8080 is requested, but the port reported back is the one sent to the device.
        int portNumber = WebServerUtility.startWebServer(mContext, Integer.parseInt(port));
        port = String.valueOf(portNumber);
        if (portNumber != 0) {
            AlLog.i("Starting Web Server with Configuration: " +
                    "\nHostIP = %s\nFirmwareUrl = %s\nPort = %s\n" +
                    "File Location = %s", deviceIp, firmwareUrl, port, binFileUrl);
            // tag, length and value of each setting are written one after another
            ByteArrayOutputStream updateFirmwareAPMode = new ByteArrayOutputStream();
            updateFirmwareAPMode.write(3);
            updateFirmwareAPMode.write(deviceIp.length());
            byte[] hostIp = deviceIp.getBytes(Charset.forName(StandardCharsets.UTF_8.name()));
            updateFirmwareAPMode.write(hostIp, 0, hostIp.length);
            updateFirmwareAPMode.write(4);
            updateFirmwareAPMode.write(username.length());
            byte[] user = username.getBytes(Charset.forName(StandardCharsets.UTF_8.name()));
            updateFirmwareAPMode.write(user, 0, user.length);
            updateFirmwareAPMode.write(5);
            updateFirmwareAPMode.write(password.length());
            byte[] pass = password.getBytes(Charset.forName(StandardCharsets.UTF_8.name()));
            updateFirmwareAPMode.write(pass, 0, pass.length);
            updateFirmwareAPMode.write(6);
            updateFirmwareAPMode.write(firmwareUrl.length());
            byte[] logPath = firmwareUrl.getBytes(Charset.forName(StandardCharsets.UTF_8.name()));
            updateFirmwareAPMode.write(logPath, 0, logPath.length);
            updateFirmwareAPMode.write(10);
            updateFirmwareAPMode.write(port.length());
            byte[] portNum = port.getBytes(Charset.forName(StandardCharsets.UTF_8.name()));
            updateFirmwareAPMode.write(portNum, 0, portNum.length);

            writeData(BLE_UPDATE_FIRMWARE_AP, updateFirmwareAPMode.toByteArray(), masterKey, "tlv");
            return true;
        }

        return false;
    }

    /**
     * Builds one JSON entry per model, pairing model.get(i) with binFileUrl.get(i) and
     * version.get(i). The other two lists need at least as many items as model, or get throws.
     * Download and implementation times are sent as "0". The JSON is built even when the server
     * reports port 0, but it is written only when the port is nonzero.
     */
    public boolean startWebServerAndUpdateFirmwareViaGateway
            (byte[] masterKey, ArrayList<String> binFileUrl, ArrayList<String> model,
             ArrayList<String> version) {
        String deviceIp = getLocalIpAddress();
        String port = "8080";
        int portNumber = WebServerUtility.startWebServer(mContext, Integer.parseInt(port));
        ArrayList<EdgeDeviceFirmwareUrl> edgeDeviceFirmwareUrlList = new ArrayList<>();
        for(int i= 0; i < model.size(); i++) {
            String firmwareUrl = "http://" + deviceIp + ":" + String.valueOf(portNumber) + "/" + binFileUrl.get(i);

            EdgeDeviceFirmwareUrl edgeDeviceFirmwareUrl = new EdgeDeviceFirmwareUrl();
            edgeDeviceFirmwareUrl.setFwurl(firmwareUrl);
            edgeDeviceFirmwareUrl.setFwDwnldTm("0");
            edgeDeviceFirmwareUrl.setFwImplTm("0");
            edgeDeviceFirmwareUrl.setMdl(model.get(i));
            edgeDeviceFirmwareUrl.setFwVer(version.get(i));

            edgeDeviceFirmwareUrlList.add(edgeDeviceFirmwareUrl);
        }
        GatewayFirmwareUpdateWritePackage gatewayFirmwareUpdatePackage = new GatewayFirmwareUpdateWritePackage();
        gatewayFirmwareUpdatePackage.setEdgeDeviceFirmwareUrls(edgeDeviceFirmwareUrlList);
        String gatewayFirmwareUpdatePackageJson = GatewayFirmwareUpdateWritePackage.toJson(gatewayFirmwareUpdatePackage);
        if (portNumber != 0) {
            writeData(BLE_UPDATE_FIRMWARE_VIA_GATEWAY_AP,
                    gatewayFirmwareUpdatePackageJson.getBytes(), masterKey, "json");
            return true;
        }

        return false;
    }

    /**
     * WifiManager packs the IPv4 address low byte first, so the lowest byte is printed first:
     * 0x0101A8C0 gives 192.168.1.1. An int of 0 gives 0.0.0.0. Requires mContext to be set.
     */
    private String getLocalIpAddress() {
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wm.getConnectionInfo().getIpAddress();
        return String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
    }

    /**
     * Sends no payload. dataSent for BLE_TURN_OFF_AP stops the web server and reports
     * STATUS_CANCEL.
     */
    public void turnOffAPMode(byte[] masterKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeData(BLE_TURN_OFF_AP, (byte[]) null, masterKey, "SwordFishData");
            }
        }).start();
    }

    /**
     * No branch in dataSent, dataSentFailed or disconnected matches BLE_TURN_OFF_AP_GEN, so its
     * outcome reaches no listener here.
     */
    public void turnOffApModeGeneric(byte[] masterKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeData(BLE_TURN_OFF_AP_GEN, (byte[]) null, masterKey, "SwordFishData");
            }
        }).start();
    }

    /**
     * On success, dataSent re-enables progress and reports STATUS_INITIATE. On failure,
     * dataSentFailed reports STATUS_FAILURE. A disconnect goes to the BLE_TURN_ON_AP branch of
     * disconnected.
     */
    public void turnOnAPMode(String ssid, String pwd, byte[] masterKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeData(BLE_TURN_ON_AP, buildApModeData(ssid, pwd), masterKey, "SwordFishData");
            }
        }).start();
    }

    /**
     * Sends the same payload as turnOnAPMode under the generic action, which no callback branch
     * here matches.
     */
    public void turnOnAPModeGeneric(String ssid, String pwd, byte[] masterKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeData(BLE_TURN_ON_AP_GEN, buildApModeData(ssid, pwd), masterKey, "SwordFishData");
            }
        }).start();
    }

    // SSID and password of the access point as TLV records
    private static byte[] buildApModeData(String ssid, String pwd) {
        ArrayList<TLV> wifiData = new ArrayList<>();
        TLV ssidObj = new TLV();
        TLV pwdObj = new TLV();
        // Tag 1 holds the SSID and tag 2 the password. Each length is the character count, so SSID
        // "Lab" has length 3.
        ssidObj.setTag(1);
        ssidObj.setLength(ssid.length());
        ssidObj.setValue(ssid.getBytes(Charset.forName(StandardCharsets.UTF_8.name())));
        pwdObj.setTag(2);
        pwdObj.setLength(pwd.length());
        pwdObj.setValue(pwd.getBytes(Charset.forName(StandardCharsets.UTF_8.name())));
        wifiData.add(ssidObj);
        wifiData.add(pwdObj);
        return TLV.formTlvDataFromList(wifiData);
    }

    /**
     * Writes a firmware file to the device over BLE, package by package. Progress arrives through
     * firmwareBLEUpdateProgress and the end through dataSent or dataSentFailed.
     */
    public void writeFirmwareOverBLE(URI fileLocation, byte[] masterKey) {
        // The boolean from writeData is dropped because the outcome arrives through callbacks.
        new Thread(() -> writeData(BLE_UPDATE_FIRMWARE_BLE, fileLocation, masterKey, "firmware")).start();
    }

    /**
     * The outcome goes to onWriteDatabaseFile from dataSent, dataSentFailed or disconnected.
     */
    public void writeDatabase(URI dbUri, byte[] masterKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeData(BLE_WRITE_DATABASE, dbUri, masterKey, "json");
            }
        }).start();
    }

    /**
     * Reports arrive through dataSent(action, code, extra) under BLE_TEST_WIFI: first
     * "test_wifi_initiated", then a numeric code, where code 0 with extra 6 means the connection
     * succeeded.
     */
    public void testWifi(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bleDevice == null) {
                    return;
                } else if (!bleDevice.getUUID().equalsIgnoreCase(getUUID())) {
                    return;
                } else {
                    bleDevice.testWifi(BLE_TEST_WIFI);
                }
            }
        }).start();
    }

    /**
     * Reports arrive under BLE_UPDATE_DATABASE_FROM_SERVER: "database_from_server_initiated", then
     * "db_download_progress", then success once db_progress or wc_progress reaches 100, or a
     * numeric result code.
     */
    public void updateDatabaseFromServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bleDevice == null) {
                    return;
                } else if (!bleDevice.getUUID().equalsIgnoreCase(getUUID())) {
                    return;
                } else {
                    bleDevice.updateDatabaseFromServer(BLE_UPDATE_DATABASE_FROM_SERVER);
                }
            }
        }).start();
    }

    /**
     * Site survey commands share tag 36 with a one-byte operation, as set by these methods: 1 get
     * status, 2 start, 3 subscribe, 4 get result, 5 cancel. Each runs on its own thread, so two
     * commands issued back to back may reach the device in either order.
     */
    public void subscribeGatewaySiteSurveyStatus(byte[] masterKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] sequence = {3};
                TLV sequences = new TLV();
                sequences.setTag(36);
                sequences.setValue(sequence);

                byte[] sData = TLV.formTlvData(sequences);

                writeData(BLE_GWE_SITE_SURVEY_SUBSCRIBE, sData, masterKey, "tlv");
            }
        }).start();
    }

    public void gatewayStartSiteSurvey(byte[] masterKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] sequence = {2};
                TLV sequences = new TLV();
                sequences.setTag(36);
                sequences.setValue(sequence);

                byte[] sData = TLV.formTlvData(sequences);

                writeData(BLE_GWE_SITE_SURVEY_START_SURVEY, sData, masterKey, "tlv");
            }
        }).start();
    }

    public void gatewayGetSiteSurveyStatus(byte[] masterKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] sequence = {1};
                TLV sequences = new TLV();
                sequences.setTag(36);
                sequences.setValue(sequence);

                byte[] sData = TLV.formTlvData(sequences);

                writeData(BLE_GWE_SITE_SURVEY_GET_STATUS, sData, masterKey, "tlv");
            }
        }).start();

    }

    public void gatewayCancelSiteSurvey(byte[] masterKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] sequence = {5};
                TLV sequences = new TLV();
                sequences.setTag(36);
                sequences.setValue(sequence);

                byte[] sData = TLV.formTlvData(sequences);

                writeData(BLE_GWE_SITE_SURVEY_CANCEL, sData, masterKey, "tlv");
            }
        }).start();
    }

    public void gatewayGetSiteSurveyResult(byte[] masterKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] sequence = {4};
                TLV sequences = new TLV();
                sequences.setTag(36);
                sequences.setValue(sequence);

                byte[] sData = TLV.formTlvData(sequences);

                writeData(BLE_GWE_SITE_SURVEY_GET_RESULT, sData, masterKey, "tlv");
            }
        }).start();
    }

    /**
     * Link commands use tag 32 for the operation and tag 33 for a one-byte door id. Operations are
     * 1 link list, 2 scan list, 3 create, 4 abort. Both TLVs are joined into one write.
     */
    public void gatewayCreateLink(byte[] masterKey, int doorId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<TLV> subscribeData = new ArrayList<>();
                byte[] sequence = {3};
                TLV sequences = new TLV();
                sequences.setTag(32);
                sequences.setValue(sequence);
                subscribeData.add(sequences);

                byte[] createLinkDoor = new byte[1];
                // The cast keeps the low 8 bits, so door 300 is sent as 44.
                createLinkDoor[0] = (byte) doorId;
                TLV createLinkDoorObj = new TLV();
                createLinkDoorObj.setTag(33);
                createLinkDoorObj.setValue(createLinkDoor);
                subscribeData.add(createLinkDoorObj);

                byte[] sData = TLV.formTlvDataFromList(subscribeData);
                writeData(BLE_GATEWAY_CREATE_LINK, sData, masterKey, "tlv");
            }
        }).start();
    }

    public void gatewayAbortLink(byte[] masterKey, int doorId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<TLV> subscribeData = new ArrayList<>();
                byte[] sequences = {4};
                TLV operationObj = new TLV();
                operationObj.setTag(32);
                operationObj.setValue(sequences);
                subscribeData.add(operationObj);

                byte[] linkListDoor = new byte[1];
                linkListDoor[0] = (byte) doorId;
                TLV doorObj = new TLV();
                doorObj.setTag(33);
                doorObj.setValue(linkListDoor);
                subscribeData.add(doorObj);

                byte[] sData = TLV.formTlvDataFromList(subscribeData);
                writeData(BLE_GATEWAY_ABORT_LINK, sData, masterKey, "tlv");
            }
        }).start();
    }

    /**
     * IP-mode create: the device id goes as UTF-8 text under tag 34 instead of a door byte under
     * tag 33.
     */
    public void gatewayCreateLinkIpMode(byte[] masterKey, String deviceId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<TLV> subscribeData = new ArrayList<>();
                byte[] sequence = {3};
                TLV sequences = new TLV();
                sequences.setTag(32);
                sequences.setValue(sequence);
                subscribeData.add(sequences);

                byte[] createLinkDeviceId = deviceId.getBytes(Charset.forName("UTF-8"));
                TLV createLinkDeviceIdObj = new TLV();
                createLinkDeviceIdObj.setTag(34);
                createLinkDeviceIdObj.setValue(createLinkDeviceId);
                subscribeData.add(createLinkDeviceIdObj);

                byte[] sData = TLV.formTlvDataFromList(subscribeData);
                writeData(BLE_GATEWAY_CREATE_LINK, sData, masterKey, "tlv");
            }
        }).start();
    }

    /**
     * IP-mode abort names the link by its id, as UTF-8 text under tag 35.
     */
    public void gatewayAbortLinkIpMode(byte[] masterKey, String linkId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<TLV> subscribeData = new ArrayList<>();
                byte[] sequences = {4};
                TLV operationObj = new TLV();
                operationObj.setTag(32);
                operationObj.setValue(sequences);
                subscribeData.add(operationObj);

                byte[] linkIdBytes = linkId.getBytes(Charset.forName("UTF-8"));
                TLV linkIdObj = new TLV();
                linkIdObj.setTag(35);
                linkIdObj.setValue(linkIdBytes);
                subscribeData.add(linkIdObj);

                byte[] sData = TLV.formTlvDataFromList(subscribeData);
                writeData(BLE_GATEWAY_ABORT_LINK, sData, masterKey, "tlv");
            }
        }).start();
    }

    /**
     * Failures reach onLinkListFetched from dataSentFailed, dataReceivedFailed or disconnected.
     */
    public void fetchLinkList(byte[] masterKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] sequence = {1};
                TLV sequences = new TLV();
                sequences.setTag(32);
                sequences.setValue(sequence);

                byte[] sData = TLV.formTlvData(sequences);
                writeData(BLE_FETCH_LINK_LIST, sData, masterKey, "tlv");
            }
        }).start();
    }

    /**
     * Failures reach onScanListFetched by the same three routes as fetchLinkList.
     */
    public void fetchGatewayScanList(byte[] masterKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] sequence = {2};
                TLV sequences = new TLV();
                sequences.setTag(32);
                sequences.setValue(sequence);

                byte[] sData = TLV.formTlvData(sequences);
                writeData(BLE_FETCH_SCAN_LIST, sData, masterKey, "tlv");
            }
        }).start();
    }

    /**
     * Sends the same fields and tags as startWebServerAndUpdateFirmware, built here as separate
     * TLV objects and joined in order, plus tag 12. Returns false without writing when the server
     * reports port 0. Fresh random values are made on each call.
     */
    public boolean fetchDebugLogs(byte[] masterKey, String binFileUrl) {

        String deviceIp = getLocalIpAddress();
        String username = java.util.UUID
                .randomUUID()
                .toString().replaceAll("-", "");
        String password = java.util.UUID
                .randomUUID()
                .toString().replaceAll("-", "");

        String logUrl = "/" + binFileUrl;
        String port = "8080";
        int portNumber = WebServerUtility.startWebServer(mContext, Integer.parseInt(port));
        port = String.valueOf(portNumber);
        if (portNumber != 0) {
            AlLog.i("Starting Web Server with Configuration: " +
                    "\nHostIP = %s\nFirmwareUrl = %s\nPort = %s\n" +
                    "File Location = %s", deviceIp, logUrl, port, binFileUrl);
            TLV hostIpObj = new TLV();
            TLV usernameObj = new TLV();
            TLV passwordObj = new TLV();
            TLV urlObj = new TLV();
            TLV portObj = new TLV();
            TLV typeObj = new TLV();
            hostIpObj.setTag(3);
            hostIpObj.setLength(deviceIp.length());
            hostIpObj.setValue(deviceIp.getBytes(StandardCharsets.UTF_8));
            usernameObj.setTag(4);
            usernameObj.setLength(username.length());
            usernameObj.setValue(username.getBytes(StandardCharsets.UTF_8));
            passwordObj.setTag(5);
            passwordObj.setLength(password.length());
            passwordObj.setValue(password.getBytes(StandardCharsets.UTF_8));
            urlObj.setTag(6);
            urlObj.setLength(logUrl.length());
            urlObj.setValue(logUrl.getBytes(StandardCharsets.UTF_8));
            portObj.setTag(10);
            portObj.setLength(port.length());
            portObj.setValue(port.getBytes(StandardCharsets.UTF_8));
            // Tag 12 holds the single character "1", so its length is 1.
            typeObj.setTag(12);
            typeObj.setLength(1);
            typeObj.setValue("1".getBytes(StandardCharsets.UTF_8));

            // The records are concatenated in fixed order: host, username, password, path, port,
            // type.
            ByteArrayOutputStream debugLogsData = new ByteArrayOutputStream();
            byte[] hostIp = TLV.formTlvData(hostIpObj);
            byte[] user = TLV.formTlvData(usernameObj);
            byte[] pass = TLV.formTlvData(passwordObj);
            byte[] logPath = TLV.formTlvData(urlObj);
            byte[] portNum = TLV.formTlvData(portObj);
            byte[] type = TLV.formTlvData(typeObj);
            debugLogsData.write(hostIp, 0, hostIp.length);
            debugLogsData.write(user, 0, user.length);
            debugLogsData.write(pass, 0, pass.length);
            debugLogsData.write(logPath, 0, logPath.length);
            debugLogsData.write(portNum, 0, portNum.length);
            debugLogsData.write(type, 0, type.length);

            writeData(BLE_DEBUG_LOGS, debugLogsData.toByteArray(), masterKey, "tlv");
            return true;
        }

       return false;
    }

    /**
     * Read mode "1". The text arrives in dataReceived under BLE_READ_CONFIG and goes to
     * onReadConfig. Errors reach the same method from dataReceivedFailed or disconnected.
     */
    public void readConfig(byte[] masterKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                readData(BLE_READ_CONFIG, "1", masterKey);
            }
        }).start();
    }

    /**
     * Performs the same read under its own action, so the result goes to onReadConfigAfterConnect
     * instead of onReadConfig.
     */
    public void readConfigAfterConnect(byte[] masterKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                readData(BLE_READ_CONFIG_AFTER_CONNECT, "1", masterKey);
            }
        }).start();
    }

    /**
     * The outcome goes to bleRunDiagnosticsListener from dataSent, dataSentFailed or disconnected.
     */
    public void runDiagnostics() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bleDevice == null) {
                    return;
                } else if (!bleDevice.getUUID().equalsIgnoreCase(getUUID())) {
                    return;
                } else {
                    bleDevice.runDiagnostics(BLE_RUN_DIAGNOSTICS);
                }
            }
        }).start();
    }

    /**
     * Read mode "1". The text reaches onReadWifi from dataReceived, or an error does from
     * dataReceivedFailed or disconnected.
     */
    public void readWifi(byte[] masterKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                readData(BLE_READ_WIFI, "1", masterKey);
            }
        }).start();
    }


    /**
     * Starts an audit read session. New subjects are made before the device check, so even a false
     * return replaces an earlier session's subjects. The ack subscriber and each data batch in
     * dataReceived both go through markAuditStep, and whichever completes the pair runs
     * processReadAudits.
     */
    public boolean readAudits(byte[] masterKey, boolean mIsAuditNoDeleteSupported) {
        isDeleteAckSubRegistered = false;

        auditsReadAckSub = PublishSubject.create();
        auditsDeleteAckSub = PublishSubject.create();
        if (bleDevice == null) {
            return false;
        } else if (!bleDevice.getUUID().equalsIgnoreCase(getUUID())) {
            return false;
        } else {
            // Subscribed before the subject reaches bleDevice and before the read starts, because
            // a PublishSubject passes on only items emitted after subscription. The subscriber
            // runs on an RxJava io thread.
            auditsReadAckSub.observeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean acknowledged) throws Exception {
                    // the lock acknowledged the read request; continue once the batch is complete too
                    if (markAuditStep(true)) {
                        processReadAudits();
                    }
                }
            });
            bleDevice.setIsAuditsBeingFetched(true);
            bleDevice.registerAuditsReadAck(auditsReadAckSub);
            this.mIsAuditNoDeleteSupported = mIsAuditNoDeleteSupported;
            currentAuditsReadMode = this.mIsAuditNoDeleteSupported ? "5": "2";
            return bleDevice.readAudits(BLE_READ_AUDITS, masterKey, this.mIsAuditNoDeleteSupported);
        }

    }


    /**
     * Refreshed from the device count on each audit packet, so it is 0 before the first packet.
     */
    public int getTotalAuditCount() {
        return totalAuditCount;
    }

    /**
     * Divides by 33 and rounds up: 70 audits give 3 batches, 66 give 2, and 0 give 0.
     */
    public int getTotalAuditBatches() {
        int total = BigDecimal.valueOf(totalAuditCount)
                .divide(BigDecimal.valueOf(33L), 0, RoundingMode.UP).intValue();

        return total;
    }

    /**
     * Continues a session with the next read using the session mode. When readAuditCount has
     * reached the device count, it instead completes the delete-ack subject if one was subscribed,
     * clears the action and reports success. Needs an earlier readAudits(byte[], boolean) call for
     * the mode and subjects.
     */
    public void readAudits() {
        if (readAuditCount >= bleDevice.getAuditCount()) {
            if (isDeleteAckSubRegistered) {
                auditsDeleteAckSub.onComplete();
            }
            bleDevice.setCurrentAction(null);
            auditsReceived(true);
        } else {
            bleDevice.setStateForReadingAudits();
            bleDevice.setIsAuditsBeingFetched(true);
            readData(BLE_READ_AUDITS,
                    currentAuditsReadMode, bleDevice.encryptKey);
        }
    }

    public void deleteReadAudtis() {
        // This subscribes only once per readAudits session; a repeated call only sends the delete
        // request again. Each delete ack takes the batches out of rawAudits for the listener. That
        // delivery runs on an io thread, not the main thread.
        if (!isDeleteAckSubRegistered) {
            auditsDeleteAckSub.observeOn(Schedulers.io()).subscribe(
                    new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean complete) throws Exception {
                            // Each delete ack hands over whatever batches are in rawAudits at that
                            // moment, possibly an empty list. bleDBAuditsListener must be set.
                            bleDBAuditsListener.onReadAudits(AlBleDevice.this, takeRawAudits(), null);
                        }
                    });
            bleDevice.subscribeToAuditDeleteAck(auditsDeleteAckSub);
            isDeleteAckSubRegistered = true;
        }
        bleDevice.deleteAudits();
    }

    /**
     * Fields are read in the same order writeToParcel writes them. serial is read back with
     * whatever length was parcelled.
     * bleDevice is not parcelled and must be attached again with setBleDevice.
     */
    public AlBleDevice(Parcel in) {
        name = in.readString();
        UUID = in.readString();
        model = in.readString();
        update = in.readByte() != 0;
        serial = in.createByteArray();
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    /**
     * Sends the JSON as bytes in the default charset and logs the full text. The outcome goes to
     * onWriteConfig from dataSent, dataSentFailed or disconnected.
     */
    public void writeConfig(final String configData, byte[] masterKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AlLog.i("Write BLE config: %s", configData);
                writeData
                        (BLE_WRITE_CONFIG, configData.getBytes(), masterKey, "json");
            }
        }).start();
    }

    /**
     * Host config and wifi writes share BLE_WRITE_WIFI, so both report through onWriteWifi. They
     * differ only in which JSON WifiWritePackage produces.
     */
    public void writeHostConfig(WifiData bleWifi, byte[] masterKey, int host) {
        new Thread(() -> {
            String wifiData = new WifiWritePackage(bleWifi, host).toHostConfigJson();
            AlLog.i("Write host config: %s", wifiData);
            writeData(BLE_WRITE_WIFI, wifiData.getBytes(), masterKey, "json");
        }).start();
    }

    /**
     * Same action and routing as writeHostConfig. Only a fixed line is logged, not the payload.
     */
    public void writeWifi(WifiData bleWifi, byte[] masterKey, int host) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String wifiData = new WifiWritePackage(bleWifi, host).toWifiJSON();
                AlLog.i("Write wifi config");
                writeData(BLE_WRITE_WIFI, wifiData.getBytes(), masterKey, "json");
            }
        }).start();

    }

    /**
     * Parses config JSON. When a config already exists, fromJson is called on it and its result is
     * kept. Buffer size is then taken from the device profile's extensions. If either is missing,
     * only an error is logged and the buffer size is left unchanged. Requires bleDevice to be set.
     */
    public void processJsonData(String configData) {
        if (config == null) {
            config = new ConfigData().fromJson(configData);
        } else {
            config = config.fromJson(configData);
        }
        if(null != config.deviceProfile && null != config.deviceProfile.getExtns()){
            bleDevice.setBufferSize(config.deviceProfile.getExtns());
        }else{
            AlLog.e("Device profile or extensions are null");
        }
    }

    /**
     * Returns false when either side is null or empty. Otherwise it compares with
     * getSerialNumber() ignoring case, so the argument must be in that encoded form.
     */
    public boolean isSerialNumber(String serialNumber) {
        if (TextUtils.isEmpty(serialNumber)) {
            return false;
        }
        String deviceSerialNumber = getSerialNumber();
        if (TextUtils.isEmpty(deviceSerialNumber)) {
            return false;
        }

        return deviceSerialNumber.equalsIgnoreCase(serialNumber);

    }

    /**
     * Builds 16 bytes: the first 8 stay zero, and serial bytes 0 to 7 fill positions 8 to 15.
     * Extra serial bytes are dropped, and a serial shorter than 8 bytes leaves all 16 zero. The
     * Base64 result is 24 characters with no line break. A null serial gives "", which
     * isSerialNumber treats as no match.
     */
    public String getSerialNumber() {
        if (serial == null) {
            return "";
        }
        byte[] temp = new byte[16];
        Arrays.fill(temp, (byte) 0);
        if (serial.length >= 8) {
            for (int i = 8; i < temp.length; i++) {
                temp[i] = serial[i - 8];
            }
        }
        return Base64.encodeToString(temp, Base64.NO_WRAP);
    }

    /**
     * Keeps the given reference as is, replacing any parsed config.
     */
    public void updateConfig(ConfigData configData) {
        this.config = configData;
    }

    public void updateConfig(GatewayConfigData configData) {
        this.gatewayConfig = configData;
    }

    /**
     * The base answer is true; the method is public and not final, so subclasses can change it.
     */
    public boolean supportsWifi() {
        return true;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public String getUUID() {
        return UUID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean needsUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public String getModel() {
        return model;
    }

    /**
     * Runs on a new thread with no null or UUID check, so bleDevice must be set.
     */
    public void stopDataTransfer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                bleDevice.stopDataTransfer();
            }
        }).start();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order must stay in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(UUID);
        dest.writeString(model);
        // The boolean goes as one byte and is read back as nonzero.
        dest.writeByte((byte) (update ? 1 : 0));
        // A null serial is written as eight zero bytes, so the reading constructor always gets a
        // serial back.
        if (serial != null) {
            dest.writeByteArray(serial);
        } else {
            dest.writeByteArray(new byte[8]);
        }
    }

    /**
     * Objects are equal when name and UUID match ignoring case; serial, model and bleDevice are
     * not compared. A null name or UUID on this object throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AlBleDevice)) {
            return false;
        } else {
            AlBleDevice alBleDevice = (AlBleDevice) obj;
            return this.name.equalsIgnoreCase(alBleDevice.name) &&
                    this.UUID.equalsIgnoreCase(alBleDevice.UUID);
        }
    }

    /**
     * Combines the two case-insensitive hashes so objects that equals accepts get the same code.
     * For example, "ab" and "AB" both hash to 31 * 97 + 98 = 3105.
     */
    @Override
    public int hashCode() {
        return 31 * caseInsensitiveHash(name) + caseInsensitiveHash(UUID);
    }

    // Hash that agrees with equalsIgnoreCase, character by character.
    private static int caseInsensitiveHash(String s) {
        int h = 0;
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
            }
        }
        return h;
    }

    /**
     * The failure is dropped here; no listener hears of it.
     */
    @Override
    public void readCharacteristicFailed(String characteristicName, BleException bleException) {

    }

    /**
     * All four capture callbacks post to the main thread and need bleCaptureListener to be set.
     */
    @Override
    public void captureFirstStepFailed(BleException bleException) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                bleCaptureListener.onCaptureFirstStep(AlBleDevice.this, null, bleException);
            }
        });
    }

    @Override
    public void captureFirstStepSuccess(byte[] dataReceived) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                bleCaptureListener.onCaptureFirstStep(AlBleDevice.this, dataReceived, null);
            }
        });
    }

    @Override
    public void captureSecondStepFailed(BleException bleException) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                bleCaptureListener.onCaptureSecondStep(AlBleDevice.this, null, bleException);
            }
        });
    }

    @Override
    public void captureSecondStepSuccess(byte[] dataReceived) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                bleCaptureListener.onCaptureSecondStep(AlBleDevice.this, dataReceived, null);
            }
        });
    }

    /**
     * Passes the flag unchanged to bleConnectListener on the main thread.
     */
    @Override
    public void refreshToken(boolean connect) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                bleConnectListener.refreshToken(connect);
            }
        });
    }

    /**
     * Routes read results by action. Config and wifi bytes become text with the default charset
     * and are posted to the main thread. Audit data is handled on the calling thread, where it is
     * collected and may start the next read. Actions without a branch are dropped.
     */
    @Override
    public void dataReceived(String propertyName, byte[] dataReceived) {
        if (propertyName.equalsIgnoreCase(BLE_READ_CONFIG)) {
            String config = new String(dataReceived);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleConfigListener.onReadConfig(AlBleDevice.this, config, null);
                }
            });
        } else if (propertyName.equalsIgnoreCase(BLE_READ_CONFIG_AFTER_CONNECT)) {
            String gatewayConfig = new String(dataReceived);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleConfigListener.onReadConfigAfterConnect(AlBleDevice.this, gatewayConfig, null);
                }
            });
        } else if (propertyName.equalsIgnoreCase(BLE_READ_WIFI)) {
            String wifi = new String(dataReceived);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleWifiListener.onReadWifi(AlBleDevice.this, wifi, null);
                }
            });
        }
        else if (propertyName.equalsIgnoreCase(BLE_READ_AUDITS)) {
            // Refreshed on every audit packet, including the short one that ends a session.
            totalAuditCount = bleDevice.getAuditCount();
            // A packet of one byte or less, or one arriving after readAuditCount has passed the
            // device count, ends the session through auditSetReadComplete. For the first batch of
            // a session, when mEntireAudit is null, the count test is skipped.
            if (dataReceived.length > 1 && (mEntireAudit == null
                    || readAuditCount <= bleDevice.getAuditCount())) {
                String audit = new String(dataReceived);
                synchronized (rawAudits) {
                    rawAudits.add(audit);
                }
                LockAuditJson auditObj;
                // The first batch adds its own count field. Later batches add the size of their
                // audit list and append that list to the first. A first batch with count 33
                // followed by a 33-audit batch leaves readAuditCount at 66.
                if (mEntireAudit == null) {
                    auditObj = LockAuditJson.fromJson(audit);
                    mEntireAudit = auditObj;
                    readAuditCount += mEntireAudit.getCount();
                } else {
                    auditObj = LockAuditJson.fromJson(audit);
                    mEntireAudit.getAudits().addAll(auditObj.getAudits());
                    readAuditCount += auditObj.getAudits().size();
                }
                // This is the data half of the pair. If the ack has already arrived, this thread
                // goes on to processReadAudits.
                if (markAuditStep(false)) {
                    processReadAudits();
                }
            } else {
                auditSetReadComplete();
            }
        }
    }

    // Records the ack (true) or the batch data (false). Only the call that completes the pair
    // gets true, and the pair is cleared for the next batch.
    private synchronized boolean markAuditStep(boolean ack) {
        // Synchronized on the instance because the ack comes on an io thread while data comes
        // through dataReceived.
        if (ack) {
            auditsReadAckReceived = true;
        } else {
            auditBatchReadComplete = true;
        }
        if (auditsReadAckReceived && auditBatchReadComplete) {
            auditsReadAckReceived = false;
            auditBatchReadComplete = false;
            return true;
        }
        return false;
    }

    // Takes the collected batches out of rawAudits as a list of their own.
    private ArrayList<String> takeRawAudits() {
        synchronized (rawAudits) {
            ArrayList<String> taken = new ArrayList<>(rawAudits);
            rawAudits.clear();
            return taken;
        }
    }

    /**
     * Process the last read audit object from the lock. To be executed once the lock
     * acknowledges the log read request and also confirms that current audit batch has
     * been read completely
     */
    final void processReadAudits() {
        // Clears both flags so the next batch needs a new ack and new data.
        auditBatchReadComplete = false;
        auditsReadAckReceived = false;
        // The target is the device count capped at MAX_AUDITS_PER_CALL: 120 stored audits give
        // 120, and 500 give 330.
        int toBeReadAuditCount = Math.min(bleDevice.getAuditCount(),
                MAX_AUDITS_PER_CALL);
        // Another read is sent only while a key is present, the first batch's count is below the
        // target, and fewer audits than the device holds have been read. Otherwise the session
        // ends. This relies on mEntireAudit having been set by a first batch.
        if (bleDevice.encryptKey != null && mEntireAudit.getCount() < toBeReadAuditCount
                && readAuditCount < bleDevice.getAuditCount()) {
            bleDevice.setIsAuditsBeingFetched(true);
            readData(BLE_READ_AUDITS, currentAuditsReadMode, bleDevice.encryptKey);
        } else {
            auditSetReadComplete();
        }
    }

    /**
     * Success means the whole device count was read: 40 of 40 is success, 33 of 40 is not. On a
     * partial read the counters are kept, so a later readAudits() continues from 33.
     */
    private void auditSetReadComplete() {
        bleDevice.setIsAuditsBeingFetched(false);
        auditsReceived(readAuditCount >= bleDevice.getAuditCount());
    }

    /**
     * On success the read-ack subject is completed, which ends its subscriber, and both counters
     * go to zero. In every case mEntireAudit is dropped, so the next packet starts a new first
     * batch.
     */
    private void auditsReceived(boolean auditSuccessfulReading) {
        mEntireAudit = null;
        bleDevice.setStateForReadingAudits();
        if (auditSuccessfulReading) {
            auditsReadAckSub.onComplete();
            bleDevice.setAuditCount(0);
            readAuditCount = 0;
        }
        // On the main thread the collected batches are taken out of rawAudits and handed to the
        // listener as a list of their own.
        handler.post(() -> {
            bleDBAuditsListener.onReadAudits(AlBleDevice.this, takeRawAudits(), null);
        });
    }

    /**
     * Maps a failed read to the listener method for its action, with null data. A null action or
     * one without a branch is dropped. The audit case passes rawAudits itself rather than a taken
     * copy, so the batches remain in the list afterwards.
     */
    @Override
    public void dataReceivedFailed(String propertyName, BleException bleException) {
        if (propertyName != null) {
            if (propertyName.equalsIgnoreCase(BLE_READ_CONFIG)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleConfigListener.onReadConfig(AlBleDevice.this, null, bleException);
                    }
                });
            } else if (propertyName.equalsIgnoreCase(BLE_READ_CONFIG_AFTER_CONNECT)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleConfigListener.onReadConfigAfterConnect(AlBleDevice.this, null, bleException);
                    }
                });
            } else if (propertyName.equalsIgnoreCase(BLE_READ_WIFI)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleWifiListener.onReadWifi(AlBleDevice.this, null, bleException);
                    }
                });
            } else if (propertyName.equalsIgnoreCase(BLE_READ_AUDITS)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleDBAuditsListener.onReadAudits(AlBleDevice.this, rawAudits, bleException);
                    }
                });
            } else if (propertyName.equalsIgnoreCase(BLE_FETCH_LINK_LIST)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleLinkListListener.onLinkListFetched(AlBleDevice.this, null, bleException);
                    }
                });
            } else if (propertyName.equalsIgnoreCase(BLE_FETCH_SCAN_LIST)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleLinkListListener.onScanListFetched(AlBleDevice.this, null, bleException);
                    }
                });
            } else if (propertyName.equalsIgnoreCase(BLE_GWE_SITE_SURVEY_GET_STATUS)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleSiteSurveyListener.onReceivedSiteSurveyStatus(AlBleDevice.this, null, bleException);
                    }
                });
            } else if (propertyName.equalsIgnoreCase(BLE_GWE_SITE_SURVEY_GET_RESULT)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleSiteSurveyListener.onReceivedSurveyResults(AlBleDevice.this, null, bleException);
                    }
                });
            } else if (propertyName.equalsIgnoreCase(BLE_GWE_SITE_SURVEY_PERCENT)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleSiteSurveyListener.onReceivedSiteSurveyProgress(AlBleDevice.this, null, bleException);
                    }
                });
            } else if (propertyName.equalsIgnoreCase(BLE_GWE_SITE_SURVEY_START_SURVEY)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleSiteSurveyListener.onSiteSurveyStarted(AlBleDevice.this, null, bleException);
                    }
                });
            } else if (propertyName.equalsIgnoreCase(BLE_GWE_SITE_SURVEY_CANCEL)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleSiteSurveyListener.onSiteSurveyCanceled(AlBleDevice.this, null, bleException);
                    }
                });
            } else if (propertyName.equalsIgnoreCase(BLE_GWE_SITE_SURVEY_SUBSCRIBE)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleSiteSurveyListener.onSiteSurveySubscribed(AlBleDevice.this, null, bleException);
                    }
                });
            }
        }
    }

    /**
     * Handles only a failed survey result read. The bytes become text and are passed with a new
     * BleException rather than the one given.
     */
    @Override
    public void dataReceivedFailed(String propertyName, byte[] dataReceived, BleException bleException) {
        if (BLE_GWE_SITE_SURVEY_GET_RESULT.equalsIgnoreCase(propertyName)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleSiteSurveyListener.onReceivedSurveyResults(AlBleDevice.this, new String(dataReceived), new BleException());
                }
            });
        }
    }

    /**
     * Handles a successful write, matched on its action. The BLE firmware case reports no success
     * here: it starts flashing at once and reports only failure, called directly on the current
     * thread rather than posted, when flashFirmware returns false.
     */
    @Override
    public void dataSent(String bleAction) {
        AlLog.d("Transfer Ok: %s", bleAction);
        if (bleAction.equalsIgnoreCase(BLE_WRITE_CONFIG)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleConfigListener.onWriteConfig(AlBleDevice.this, null);
                }
            });
        } else if (bleAction.equalsIgnoreCase(BLE_WRITE_WIFI)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleWifiListener.onWriteWifi(AlBleDevice.this, null);
                }
            });
        } else if (bleAction.equalsIgnoreCase(BLE_RUN_DIAGNOSTICS)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleRunDiagnosticsListener.onRunDiagnostics(AlBleDevice.this, null);
                }
            });
        } else if (bleAction.equalsIgnoreCase(BLE_WRITE_DATABASE)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleDBAuditsListener.onWriteDatabaseFile(AlBleDevice.this, null);
                }
            });
        } else if (bleAction.equalsIgnoreCase(BLE_TURN_ON_AP)) {
            // Re-enables fw_progress reporting for the AP flow this starts.
            dismissFirmwareProgress = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleFirmwareListener.onUpdateFirmwareUsingAPMode
                            (AlBleDevice.this, -1, STATUS_INITIATE,
                                    mContext.getString(R.string.ui_successTurnOnAPModeSwordfish), -1);
                }
            });
        }else if (bleAction.equalsIgnoreCase(BLE_UPDATE_FIRMWARE_AP)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleFirmwareListener.onUpdateFirmwareUsingAPMode
                            (AlBleDevice.this, -1, STATUS_UPDATE,
                                    mContext.getString(R.string.progress_initializing_download),-1);
                }
            });
        }else if (bleAction.equalsIgnoreCase(BLE_UPDATE_FIRMWARE_BLE)) {
            boolean enableFw = flashFirmware();
            if (!enableFw) {
                bleFirmwareListener.onUpdateFirmwareUsingBLE
                        (this, STATUS_FAILURE, mContext.getString(R.string.ui_bleErrorUpdatingFirmwareMessage),
                                -1, -1);
            }
        }else if (bleAction.equalsIgnoreCase(BLE_TURN_OFF_AP)) {
            // The local web server is stopped before the cancel is reported.
            WebServerUtility.stopWebServer();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleFirmwareListener.onUpdateFirmwareUsingAPMode(AlBleDevice.this,
                            -1, STATUS_CANCEL, "", -1);
                }
            });
        }
    }

    /**
     * A null action is treated as a lost connection and goes to onDisconnected. Gateway create,
     * abort and link-status failures all land in onLinkStatusRead. Both AP firmware actions report
     * STATUS_DISCONNECTED with the exception's message. Unlisted actions, including the config
     * read and generic AP commands, reach no listener here.
     */
    @Override
    public void dataSentFailed(String bleAction, BleException bleException) {
        AlLog.d("dataSentFailed: %s", bleAction);
        if (bleAction == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleConnectListener.onDisconnected(AlBleDevice.this, bleException);
                }
            });
        } else if (bleAction.equalsIgnoreCase(BLE_WRITE_WIFI)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleWifiListener.onWriteWifi(AlBleDevice.this, bleException);
                }
            });
        } else if (bleAction.equalsIgnoreCase(BLE_WRITE_CONFIG)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleConfigListener.onWriteConfig(AlBleDevice.this, bleException);
                }
            });
        } else if (bleAction.equalsIgnoreCase(BLE_RUN_DIAGNOSTICS)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleRunDiagnosticsListener.onRunDiagnostics(AlBleDevice.this, bleException);
                }
            });
        } else if (bleAction.equalsIgnoreCase(BLE_WRITE_DATABASE)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleDBAuditsListener.onWriteDatabaseFile(AlBleDevice.this, bleException);
                }
            });
        } else if (bleAction.equalsIgnoreCase(BLE_UPDATE_FIRMWARE_BLE)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleFirmwareListener.onUpdateFirmwareUsingBLE(AlBleDevice.this, STATUS_FAILURE,
                            bleException.getLocalizedMessage(), -1, -1);
                }
            });
        } else if (bleAction.equalsIgnoreCase(BLE_UPDATE_FIRMWARE_AP)
                || bleAction.equalsIgnoreCase(BLE_UPDATE_FIRMWARE_VIA_GATEWAY_AP)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleFirmwareListener.onUpdateFirmwareUsingAPMode(AlBleDevice.this, -1,
                            STATUS_DISCONNECTED, bleException.getLocalizedMessage(), -1);
                }
            });
        } else if (bleAction.equalsIgnoreCase(BLE_FETCH_LINK_LIST)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleLinkListListener.onLinkListFetched(AlBleDevice.this, null, bleException);
                }
            });
        } else if (bleAction.equalsIgnoreCase(BLE_FETCH_SCAN_LIST)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleLinkListListener.onScanListFetched(AlBleDevice.this, null, bleException);
                }
            });
        } else if (bleAction.equalsIgnoreCase(BLE_GATEWAY_ABORT_LINK)
                || bleAction.equalsIgnoreCase(BLE_GATEWAY_CREATE_LINK)
                || bleAction.equalsIgnoreCase(BLE_GATEWAY_LINK_STATUS)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleLinkListListener.onLinkStatusRead(AlBleDevice.this, null, bleException);
                }
            });
        } else if (bleAction.equalsIgnoreCase(BLE_TURN_ON_AP)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleFirmwareListener.onUpdateFirmwareUsingAPMode(AlBleDevice.this, -1,
                            STATUS_FAILURE, bleException.getLocalizedMessage(), -1);
                }
            });
        }
    }

    /**
     * Both outcomes of subscribing go to onSubscribeCredential, with a null exception for success.
     */
    @Override
    public void subscribeCredentialFailed(BleException bleException) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                bleCredentialListener.onSubscribeCredential(AlBleDevice.this, bleException);
            }
        });
    }

    @Override
    public void subscribeCredential() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                bleCredentialListener.onSubscribeCredential(AlBleDevice.this, null);
            }
        });
    }

    /**
     * Each message from the subscription is passed on. The exception overload below reports a
     * failed message with null data.
     */
    @Override
    public void subscribeCredentialMessage(byte[] dataReceived) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                bleCredentialListener.onSubscribeCredentialMessage(AlBleDevice.this, dataReceived, null);
            }
        });
    }

    @Override
    public void subscribeCredentialMessage(BleException bleException) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                bleCredentialListener.onSubscribeCredentialMessage(AlBleDevice.this, null, bleException);
            }
        });
    }

    /**
     * Unsubscribe outcomes are not forwarded to any listener.
     */
    @Override
    public void unsubscribeCredential() {

    }

    @Override
    public void unsubscribeCredentialFailed(BleException bleException) {

    }

    /**
     * Only logs; a successful subscription is not reported to any listener.
     */
    @Override
    public void subscribeCharacteristic(String characteristicName) {
        if (characteristicName.equalsIgnoreCase("LinkModeStatus")) {
            AlLog.d("Subscribed to gateway link status");
        } else if (characteristicName.equalsIgnoreCase("SiteSurvey")) {
            AlLog.d("Subscribed to gateway site survey");
        }
    }

    /**
     * Only link-status failures are forwarded. A site survey subscribe failure is dropped.
     */
    @Override
    public void subscribeCharacteristicFailed(String characteristicName, BleException bleException) {
        if (characteristicName.equalsIgnoreCase("LinkModeStatus")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleLinkListListener.onLinkStatusRead(AlBleDevice.this, null, bleException);
                }
            });

        }
    }

    /**
     * Messages from subscribed characteristics are not handled in this class.
     */
    @Override
    public void subscribeCharacteristicMessage(String characteristicName, byte[] dataReceived) {

    }

    @Override
    public void subscribeCharacteristicMessage(String characteristicName, BleException bleException) {

    }

    @Override
    public void unsubscribeCharacteristic(String characteristicName) {
        if (characteristicName.equalsIgnoreCase("LinkModeStatus")) {
            AlLog.d("Unsubscribed from gateway link status");
        } else if (characteristicName.equalsIgnoreCase("SiteSurvey")) {
            AlLog.d("Unsubscribed from gateway site survey");
        }
    }

    /**
     * Passes a new exception with a localized message, built with false as its first argument, in
     * place of the one received.
     */
    @Override
    public void unsubscribeCharacteristicFailed(String characteristicName, BleException bleException) {
        if (characteristicName.equalsIgnoreCase("LinkModeStatus")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleLinkListListener.onLinkStatusRead(AlBleDevice.this, null,
                            new BleException(false, mContext.getString(R.string.error_failedToReadLinkStatus)));
                }
            });

        }
    }

    /**
     * Matches on the characteristic name, not an action. Only CalibrateDPS and DoorName are
     * forwarded.
     */
    @Override
    public void wroteCharacteristic(String characteristicUUID) {
        AlLog.d("wroteCharacteristic: characteristic = %s ", characteristicUUID);
        if (characteristicUUID.equalsIgnoreCase(BLE_CHARACTERISTIC_CALIBRATEDPS)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleCalibrateDPSListener.onCalibrateDPS(AlBleDevice.this, null);
                }
            });
        } else if (characteristicUUID.equalsIgnoreCase(BLE_CHARACTERISTIC_NAME)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleConfigListener.onWriteDoorName(AlBleDevice.this, null);
                }
            });
        }
    }

    @Override
    public void wroteCharacteristicFailed(String characteristicName, BleException bleException) {
        AlLog.d("wroteCharacteristicFailed: characteristic = %s", characteristicName);
        if (characteristicName.equalsIgnoreCase(BLE_CHARACTERISTIC_CALIBRATEDPS)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleCalibrateDPSListener.onCalibrateDPS(AlBleDevice.this, bleException);
                }
            });
        } else if (characteristicName.equalsIgnoreCase(BLE_CHARACTERISTIC_NAME)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleConfigListener.onWriteDoorName(AlBleDevice.this, bleException);
                }
            });
        }
    }

    @Override
    public void wroteDescriptorFailed(String characteristicUUID, BleException bleException) {

    }

    /**
     * Reported through onConnected with the exception, the same method used for success.
     */
    @Override
    public void connectFailed(String deviceUUID, BleException bleException) {
        AlLog.i("Failed to connected to address: %s", deviceUUID);
        handler.post(new Runnable() {
            @Override
            public void run() {
                bleConnectListener.onConnected(AlBleDevice.this, bleException);
            }
        });
    }

    @Override
    public void connected(String deviceUUID) {
        AlLog.i("Connected to address: %s", deviceUUID);
        handler.post(new Runnable() {
            @Override
            public void run() {
                bleConnectListener.onConnected(AlBleDevice.this, null);
            }
        });
    }

    /**
     * Dispatches a disconnect by the action that accompanied it. The Bluetooth state listener is
     * unregistered first on every path. For AP, gateway-AP and AP turn-on actions, if code 67 set
     * disconnectBeforeFlashing earlier, the web server is stopped and success reported; otherwise
     * STATUS_DISCONNECTED with an error message. Other actions get their listener's error
     * callback.
     */
    @Override
    public void disconnected(String deviceUUID, String action) {

        if(bleDevice != null) {
            AlLog.i("Disconnected with address: %s and action: %s ", bleDevice.getUUID(), action);
        } else {
            AlLog.i("Good disconnect without current.");
        }
        if (bluetoothStateChangeListener != null) {
            bluetoothStateChangeListener.unregister();
        }
        if (action == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bleConnectListener != null) {
                        bleConnectListener.onDisconnected(AlBleDevice.this, null);
                    }
                }
            });
        } else if (action.equalsIgnoreCase(BLE_UPDATE_FIRMWARE_BLE)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleFirmwareListener.onUpdateFirmwareUsingBLE(AlBleDevice.this, STATUS_DISCONNECTED,
                            mContext.getString(R.string.ui_bleErrorUpdatingFirmwareMessage), -1, -1);
                }
            });
        } else if (action.equalsIgnoreCase(BLE_UPDATE_FIRMWARE_AP)) {
            // The flag is cleared here so that a later disconnect in another flow is not also
            // taken as success.
            if (disconnectBeforeFlashing) {
                disconnectBeforeFlashing = false;
                WebServerUtility.stopWebServer();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleFirmwareListener.onUpdateFirmwareUsingAPMode(AlBleDevice.this, -1,
                                STATUS_SUCCESS, mContext.getString(R.string.firmware_download_success), -1);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleFirmwareListener.onUpdateFirmwareUsingAPMode(AlBleDevice.this, -1,
                                STATUS_DISCONNECTED, mContext.getString(R.string.ui_bleErrorUpdatingFirmwareMessage), -1);
                    }
                });
            }
        } else if (action.equalsIgnoreCase(BLE_UPDATE_FIRMWARE_VIA_GATEWAY_AP)) {
            if (disconnectBeforeFlashing) {
                disconnectBeforeFlashing = false;
                WebServerUtility.stopWebServer();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleFirmwareListener.onUpdateFirmwareUsingAPMode(AlBleDevice.this, -1,
                                STATUS_SUCCESS, mContext.getString(R.string.firmware_download_success), -1);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleFirmwareListener.onUpdateFirmwareUsingAPMode(AlBleDevice.this, -1,
                                STATUS_DISCONNECTED, mContext.getString(R.string.ui_bleErrorUpdatingFirmwareMessage), -1);
                    }
                });
            }
        } else if (action.equalsIgnoreCase(BLE_FLASH_FIRMWARE)) {
            // After a BLE transfer, flashFirmware runs under this action, so a disconnect now
            // counts as a successful update.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleFirmwareListener.onUpdateFirmwareUsingBLE(AlBleDevice.this, STATUS_SUCCESS, mContext.getString(R.string.firmware_download_success), -1, -1);
                }
            });
        } else if (action.equalsIgnoreCase(BLE_TURN_ON_AP)) {
            if (disconnectBeforeFlashing) {
                disconnectBeforeFlashing = false;
                WebServerUtility.stopWebServer();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleFirmwareListener.onUpdateFirmwareUsingAPMode(AlBleDevice.this, -1,
                                STATUS_SUCCESS, mContext.getString(R.string.firmware_download_success), -1);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleFirmwareListener.onUpdateFirmwareUsingAPMode(AlBleDevice.this, -1,
                                STATUS_DISCONNECTED, mContext.getString(R.string.ui_bleErrorUpdatingFirmwareMessage), -1);
                    }
                });
            }
        } else if (action.equalsIgnoreCase(BLE_WRITE_CONFIG)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleConfigListener.onWriteConfig(AlBleDevice.this,
                            new BleException(true,
                                    mContext.getString(R.string.ui_bleErrorSaveConfig)));
                }
            });
        } else if (action.equalsIgnoreCase(BLE_WRITE_WIFI)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleWifiListener.onWriteWifi(AlBleDevice.this,
                            new BleException(true,
                                    mContext.getString(R.string.dialog_error_wifiSaveFailedMessage)));
                }
            });
        } else if (action.equalsIgnoreCase(BLE_READ_CONFIG)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleConfigListener.onReadConfig(AlBleDevice.this, null,
                            new BleException(true,
                                    mContext.getString(R.string.ui_bleErrorDisconnectReadingDataMessage)));
                }
            });
        } else if (action.equalsIgnoreCase(BLE_READ_CONFIG_AFTER_CONNECT)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleConfigListener.onReadConfigAfterConnect(AlBleDevice.this, null,
                            new BleException(true,
                                    mContext.getString(R.string.ui_bleErrorDisconnectReadingDataMessage)));
                }
            });
        } else if (action.equalsIgnoreCase(BLE_READ_WIFI)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleWifiListener.onReadWifi(AlBleDevice.this, null,
                            new BleException(true,
                                    mContext.getString(R.string.ui_bleErrorReadingWifiMessage)));
                }
            });
        } else if (action.equalsIgnoreCase(BLE_WRITE_DATABASE)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleDBAuditsListener.onWriteDatabaseFile(AlBleDevice.this,
                            new BleException(true,
                                    mContext.getString(R.string.ui_bleErrorUpdateDoorFile)));
                }
            });
        } else if (action.equalsIgnoreCase(BLE_READ_AUDITS)||action.equalsIgnoreCase(BLE_DEL_AUDITS_AND_READ_ACK)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleDBAuditsListener.onReadAudits(AlBleDevice.this, null, new BleException(true,
                            mContext.getString(R.string.ui_bleErrorReadingAuditsMessage)));
                }
            });
        } else if (action.equalsIgnoreCase(BLE_RUN_DIAGNOSTICS)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleRunDiagnosticsListener.onRunDiagnostics(AlBleDevice.this,
                            new BleException(true,
                                    mContext.getString(R.string.ui_bleErrorRunDiagnostics)));
                }
            });
        } else if (action.equalsIgnoreCase(BLE_UPDATE_FIRMWARE_FROM_SERVER)) {
            // The server firmware flow checks the same flag but has no local web server to stop.
            if (disconnectBeforeFlashing) {
                disconnectBeforeFlashing = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleFirmwareListener.onUpdateFirmwareFromServer(AlBleDevice.this, -1,
                                STATUS_SUCCESS, mContext.getString(R.string.firmware_download_success), -1);

                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleFirmwareListener.onUpdateFirmwareFromServer(AlBleDevice.this, -1,
                                STATUS_DISCONNECTED, mContext.getString(R.string.ui_bleErrorUpdatingFirmwareMessage), -1);
                    }
                });
            }
        } else if (action.equalsIgnoreCase(BLE_UPDATE_DATABASE_FROM_SERVER)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleDBAuditsListener.onUpdateDatabaseFromServer(AlBleDevice.this, -1,
                            STATUS_DISCONNECTED, mContext.getString(R.string.ui_bleErrorUpdateFromServer), -1);
                }
            });
        } else if (action.equalsIgnoreCase(BLE_TEST_WIFI)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleTestWifiListener.onTestWifi(AlBleDevice.this, -1,
                            STATUS_DISCONNECTED, mContext.getString(R.string.ui_bleErrorTestWifi), -1);
                }
            });
        } else if (action.equalsIgnoreCase(BLE_GWE_SITE_SURVEY_SUBSCRIBE)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleSiteSurveyListener.onSiteSurveySubscribed(AlBleDevice.this, null,
                            new BleException(true,
                                    mContext.getString(R.string.ui_bleErrorDisconnectReadingDataMessage)));
                }
            });
        } else if (action.equalsIgnoreCase(BLE_GWE_SITE_SURVEY_START_SURVEY)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleSiteSurveyListener.onSiteSurveyStarted(AlBleDevice.this, null,
                            new BleException(true,
                                    mContext.getString(R.string.ui_bleErrorDisconnectReadingDataMessage)));
                }
            });
        } else if (action.equalsIgnoreCase(BLE_GWE_SITE_SURVEY_GET_STATUS)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleSiteSurveyListener.onReceivedSiteSurveyStatus(AlBleDevice.this, null,
                            new BleException(true,
                                    mContext.getString(R.string.ui_bleErrorDisconnectReadingDataMessage)));
                }
            });
        } else if (action.equalsIgnoreCase(BLE_GWE_SITE_SURVEY_GET_RESULT)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleSiteSurveyListener.onReceivedSurveyResults(AlBleDevice.this, null,
                            new BleException(true,
                                    mContext.getString(R.string.ui_bleErrorDisconnectReadingDataMessage)));
                }
            });
        } else if (action.equalsIgnoreCase(BLE_GWE_SITE_SURVEY_PERCENT)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleSiteSurveyListener.onReceivedSiteSurveyProgress(AlBleDevice.this, null,
                            new BleException(true,
                                    mContext.getString(R.string.ui_bleErrorDisconnectReadingDataMessage)));
                }
            });
        } else if (action.equalsIgnoreCase(BLE_GWE_SITE_SURVEY_CANCEL)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleSiteSurveyListener.onSiteSurveyCanceled(AlBleDevice.this, null,
                            new BleException(true,
                                    mContext.getString(R.string.ui_bleErrorDisconnectReadingDataMessage)));
                }
            });
        } else if (action.equalsIgnoreCase(BLE_FETCH_LINK_LIST)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleLinkListListener.onLinkListFetched(AlBleDevice.this, null,
                            new BleException(true,
                                    mContext.getString(R.string.ui_bleErrorDisconnectReadingDataMessage)));
                }
            });
        } else if (action.equalsIgnoreCase(BLE_FETCH_SCAN_LIST)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleLinkListListener.onScanListFetched(AlBleDevice.this, null,
                            new BleException(true,
                                    mContext.getString(R.string.ui_bleErrorDisconnectReadingDataMessage)));
                }
            });
        } else if (action.equalsIgnoreCase(BLE_GATEWAY_CREATE_LINK)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleLinkListListener.onLinkStatusRead(AlBleDevice.this, null,
                            new BleException(true,
                                    mContext.getString(R.string.ui_bleErrorDisconnectReadingDataMessage)));
                }
            });
        } else if (action.equalsIgnoreCase(BLE_GATEWAY_ABORT_LINK)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleLinkListListener.onLinkStatusRead(AlBleDevice.this, null,
                            new BleException(true,
                                    mContext.getString(R.string.ui_bleErrorDisconnectReadingDataMessage)));
                }
            });
        } else if (action.equalsIgnoreCase(BLE_GATEWAY_LINK_STATUS)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleLinkListListener.onLinkStatusRead(AlBleDevice.this, null,
                            new BleException(true,
                                    mContext.getString(R.string.ui_bleErrorDisconnectReadingDataMessage)));
                }
            });
        }
    }

    /**
     * Suppresses fw_progress updates until an AP turn-on succeeds or a server download starts
     * again.
     */
    public void dismissFirmwareProgress() {
        dismissFirmwareProgress = true;
    }

    @Override
    public void readCharacteristic(String characteristicName, String characteristicValue) {

    }

    /**
     * Packet numbers pass through unchanged, for example 12 of 240. Other actions are ignored.
     */
    @Override
    public void firmwareBLEUpdateProgress(String action, int currentPacketNo, int totalPackets) {
        if (action.equalsIgnoreCase(BLE_UPDATE_FIRMWARE_BLE)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bleFirmwareListener.onUpdateFirmwareUsingBLE(AlBleDevice.this, STATUS_UPDATE,
                            mContext.getString(R.string.progress_downloading_firmware), currentPacketNo, totalPackets);
                }
            });
        }
    }

    /**
     * Only logs; no listener sees these reports.
     */
    @Override
    public void dataSent(String bleAction, String code) {
        AlLog.d("Transfer Ok! action = %s with extra = %s", bleAction, code);
    }

    /**
     * Handles status reports for server firmware, database update, AP firmware, gateway-AP
     * firmware and Wi-Fi test; other actions are only logged. code is either a named event or a
     * decimal number. The numeric path, fw_progress, db_progress and wc_progress parse text with
     * Integer.parseInt, which throws NumberFormatException on anything non-numeric.
     */
    @Override
    public void dataSent(String bleAction, String code, String dataTypeExtra) {
        AlLog.d("Transfer Ok! action = %s with extra = %s and code = %s", bleAction, code, dataTypeExtra);
        if (bleAction.equalsIgnoreCase(BLE_UPDATE_FIRMWARE_FROM_SERVER)
                || bleAction.equalsIgnoreCase(BLE_UPDATE_DATABASE_FROM_SERVER)
                || bleAction.equalsIgnoreCase(BLE_UPDATE_FIRMWARE_AP)
                || bleAction.equalsIgnoreCase(BLE_UPDATE_FIRMWARE_VIA_GATEWAY_AP)
                || bleAction.equalsIgnoreCase(BLE_TEST_WIFI)) {
            // Named events report to a fixed listener, whatever the action. Starting a server
            // firmware download also re-enables fw_progress reporting.
            if (code.equalsIgnoreCase("firmware_from_server_initiated")) {
                dismissFirmwareProgress = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleFirmwareListener.onUpdateFirmwareFromServer
                                (AlBleDevice.this, -1, STATUS_INITIATE,
                                        mContext.getString(R.string.progress_connecting_server), -1);
                    }
                });

            } else if (code.equalsIgnoreCase("test_wifi_initiated")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleTestWifiListener.onTestWifi
                                (AlBleDevice.this, -1, STATUS_INITIATE,
                                        mContext.getString(R.string.progress_connecting_server), -1);
                    }
                });

            } else if (code.equalsIgnoreCase("database_from_server_initiated")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleDBAuditsListener.onUpdateDatabaseFromServer
                                (AlBleDevice.this, -1, STATUS_INITIATE,
                                        mContext.getString(R.string.progress_connecting_server), -1);
                    }
                });

            } else if (code.equalsIgnoreCase("fw_progress")) {
                // The extra is a percentage passed as percentComplete, so "45" gives 45. AP and
                // gateway-AP actions go to onUpdateFirmwareUsingAPMode and the rest to
                // onUpdateFirmwareFromServer. Nothing is posted while dismissFirmwareProgress is
                // true.
                int status = Integer.parseInt(dataTypeExtra);
                if (!dismissFirmwareProgress) {
                    if (bleAction.equalsIgnoreCase(BLE_UPDATE_FIRMWARE_AP) ||
                            bleAction.equalsIgnoreCase(BLE_UPDATE_FIRMWARE_VIA_GATEWAY_AP)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                bleFirmwareListener.onUpdateFirmwareUsingAPMode
                                        (AlBleDevice.this, -1, STATUS_UPDATE,
                                                mContext.getString(R.string.progress_downloading_firmware), status);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                bleFirmwareListener.onUpdateFirmwareFromServer
                                        (AlBleDevice.this, -1, STATUS_UPDATE,
                                                mContext.getString(R.string.progress_downloading_firmware), status);
                            }
                        });
                    }
                }


            } else if (code.equalsIgnoreCase("db_progress")) {
                int status = Integer.parseInt(dataTypeExtra);
                // Only the final 100 for a database update is reported, as STATUS_SUCCESS;
                // intermediate values are dropped.
                if (status == 100 && bleAction.equalsIgnoreCase(BLE_UPDATE_DATABASE_FROM_SERVER)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bleDBAuditsListener.onUpdateDatabaseFromServer(AlBleDevice.this, -1,
                                    STATUS_SUCCESS, mContext.getString(R.string.ui_successUpdatingFromServer), -1);

                        }
                    });
                }
            } else if (code.equalsIgnoreCase("wc_progress")) {
                int status = Integer.parseInt(dataTypeExtra);
                // Works like db_progress but reports STATUS_SUCCESS_WC with the
                // write-characteristic message.
                if (status == 100 && bleAction.equalsIgnoreCase(BLE_UPDATE_DATABASE_FROM_SERVER)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bleDBAuditsListener.onUpdateDatabaseFromServer(AlBleDevice.this, -1,
                                    STATUS_SUCCESS_WC, mContext.getString(R.string.ui_successUpdatingWriteCharacteristic), -1);

                        }
                    });
                }
            } else if (code.equalsIgnoreCase("db_download_progress")) {
                // Reports STATUS_UPDATE with no percentage, and only for the database action.
                if (bleAction.equalsIgnoreCase(BLE_UPDATE_DATABASE_FROM_SERVER)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bleDBAuditsListener.onUpdateDatabaseFromServer(AlBleDevice.this, -1,
                                    STATUS_UPDATE, mContext.getString(R.string.progress_downloading_database), -1);

                        }
                    });
                }
            } else {
                // the code is a numeric response; 0 means the extra carries a progress code
                int errorCode = Integer.parseInt(code);
                String message = null;
                String status = null;
                // Maps the number to a status and message; STATUS_IGNORE skips the dispatch below.
                // Code 48 reports success, 50 reports an update with a retry message, 56 is
                // ignored, and any unlisted code such as 7 becomes a failure with the message
                // WifiException gives for it.
                switch (errorCode) {
                    case 0: {
                        int baudCode = Integer.parseInt(dataTypeExtra);
                        // Extra 6 is a success only for a Wi-Fi test. For any other action it is a
                        // failure with a null message.
                        if (baudCode == 6) {
                            if (bleAction.equalsIgnoreCase(BLE_TEST_WIFI)) {
                                status = STATUS_SUCCESS;
                                message = mContext.getString(R.string.ui_wifiConnectionSuccess);
                            } else {
                                status = STATUS_FAILURE;
                            }
                        } else if (baudCode == 66) {
                            // Extra 66 reports an update in progress.
                            status = STATUS_UPDATE;
                            message = mContext.getString(R.string.progress_updating_download);
                        } else {
                            // Extra 67 sets disconnectBeforeFlashing. For the gateway-AP action
                            // the flag is cleared at once and success posted. For other actions
                            // the link is closed here, and disconnected then sees the flag and
                            // reports success. Extra 67 and all other unlisted extras end as
                            // STATUS_IGNORE.
                            if (baudCode == 67) {
                                disconnectBeforeFlashing = true;
                                if (bleAction.equalsIgnoreCase(BLE_UPDATE_FIRMWARE_VIA_GATEWAY_AP)) {
                                    if (disconnectBeforeFlashing) {
                                        disconnectBeforeFlashing = false;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                bleFirmwareListener.onUpdateFirmwareUsingAPMode(AlBleDevice.this, -1,
                                                        STATUS_SUCCESS, mContext.getString(R.string.firmware_download_success), -1);
                                            }
                                        });
                                    } else {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                bleFirmwareListener.onUpdateFirmwareUsingAPMode(AlBleDevice.this, -1,
                                                        STATUS_DISCONNECTED, mContext.getString(R.string.ui_bleErrorUpdatingFirmwareMessage), -1);
                                            }
                                        });
                                    }
                                } else {
                                    bleDevice.disconnect(false);
                                }
                            }
                            status = STATUS_IGNORE;
                        }
                        break;
                    }
                    case 48:
                        status = STATUS_SUCCESS;
                        message = mContext.getString(R.string.ui_successUpdatingFromServer);
                        break;

                    case 50:
                        status = STATUS_UPDATE;
                        message = mContext.getString(R.string.ui_error_retryUpdateInProgress);
                        break;

                    case 56:
                        status = STATUS_IGNORE;
                        break;

                    default:
                        status = STATUS_FAILURE;
                        // WifiException turns the code into a message using the context, and the
                        // message is also logged as an error.
                        message = WifiException.getErrorMessage(errorCode, mContext);
                        AlLog.e(message);
                        break;
                }
                // Dispatches by action, passing the numeric code as errorCode and -1 for the
                // percentage. The message may be null, as with extra 6 outside a Wi-Fi test.
                if (!status.equals(STATUS_IGNORE)) {
                    if (bleAction.equalsIgnoreCase(BLE_UPDATE_FIRMWARE_AP) ||
                            bleAction.equalsIgnoreCase(BLE_UPDATE_FIRMWARE_VIA_GATEWAY_AP)) {
                        final String finalStatus = status;
                        final String finalMessage = message;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                bleFirmwareListener.onUpdateFirmwareUsingAPMode(AlBleDevice.this, errorCode, finalStatus, finalMessage, -1);
                            }
                        });
                    } else if (bleAction.equalsIgnoreCase(BLE_UPDATE_FIRMWARE_FROM_SERVER)) {
                        final String finalStatus = status;
                        final String finalMessage = message;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                bleFirmwareListener.onUpdateFirmwareFromServer(AlBleDevice.this, errorCode, finalStatus, finalMessage, -1);
                            }
                        });
                    } else if (bleAction.equalsIgnoreCase(BLE_UPDATE_DATABASE_FROM_SERVER)) {
                        final String finalStatus = status;
                        final String finalMessage = message;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                bleDBAuditsListener.onUpdateDatabaseFromServer(AlBleDevice.this, errorCode, finalStatus, finalMessage, -1);
                            }
                        });

                    } else if (bleAction.equalsIgnoreCase(BLE_TEST_WIFI)) {
                        final String finalStatus = status;
                        final String finalMessage = message;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                bleTestWifiListener.onTestWifi(AlBleDevice.this, errorCode, finalStatus, finalMessage, -1);
                            }
                        });

                    }
                }
            }
        }
    }
}
