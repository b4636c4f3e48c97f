/*
 * Gateway device model for the BLE central. dataReceived routes each incoming action string to a
 * listener callback posted on the shared handler: config reads, link and scan lists, link status
 * and site-survey updates. It also drives a debug-log download, reporting progress on
 * progressSubject and guarded by a 30-second timeout. dataSent turns write confirmations into
 * config or AP-mode and firmware-progress callbacks, or into emissions on apConnectionSubject.
 * fileCount and totalLogs carry debug-log state between tag messages: tag 14 sets the total and
 * resets the count before the per-file tag 12 messages are counted against it.
 */
package com.telmetia.blecore.central.devices;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmetia.blecore.R;
import com.telmetia.blecore.data.GatewayConfigData;
import com.telmetia.blecore.data.GatewayLinkingData;
import com.telmetia.blecore.data.parameters.gateway.SiteSurveyStatusData;
import com.telmetia.blecore.utility.WebServerUtility;
import com.telmetia.core.operations.support.HexConverter;
import com.telmetia.logging.AlLog;

import io.reactivex.plugins.RxJavaPlugins;

import java.net.URI;
import java.util.Arrays;

public class GatewayDevice extends AlBleDevice {
    /**
     * Android rebuilds parcelled instances through this creator, which calls the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<GatewayDevice> CREATOR = new Parcelable.Creator<GatewayDevice>() {
        public GatewayDevice createFromParcel(Parcel parcel) {
            return new GatewayDevice(parcel);
        }

        public GatewayDevice[] newArray(int size) {
            return new GatewayDevice[size];
        }
    };
    /**
     * Debug-log files received so far in the current fetch. Tag 14 resets it to zero and each tag
     * 12 adds one.
     */
    public int fileCount = 0;
    /**
     * Number of debug-log files announced by tag 14. Both the percentage and the decision to
     * re-arm the timeout compare fileCount against it.
     */
    public int totalLogs = 0;

    /**
     * A single instance, so removeTimeOut can cancel the same Runnable that setTimeOut scheduled.
     */
    private Runnable debugLogsTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onDebugLogsTimeout();
        }
    };

    private void onDebugLogsTimeout() {
        AlLog.d("Timeout completed");
        // Installs a process-wide RxJava error handler that only logs. An error RxJava cannot
        // deliver, for example because progressSubject has already terminated, goes to the log
        // instead of RxJava's default handling. It replaces any handler set elsewhere.
        RxJavaPlugins.setErrorHandler(throwable -> {
            if (throwable != null){
                AlLog.d(throwable.getLocalizedMessage());
            }
        });
        // Fails the debug-log progress stream with the timeout code, so subscribers stop waiting.
        progressSubject.onError(new Exception(DEBUG_LOGS_TIMEOUT_EXCEPTION_CODE));
    }

    // Turns ASCII digit bytes into a string of their numeric values
    private String convertByteToFormattedString(byte[] bytes) {
        // Sized for exactly three digits; the callers pass payload bytes 2 to 4. For example,
        // bytes 48, 52, 50 give digits 0, 4, 2 and the string "042", with the leading zero kept.
        int[] digits = new int[3];
        for (int i = 0; i < bytes.length; i++) {
            // Subtracting 48, the code of the character '0', turns each ASCII digit into its
            // value.
            digits[i] = bytes[i] - 48;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            builder.append(String.valueOf(digits[i]));
        }
        return builder.toString();
    }

    public GatewayDevice(String address, String name, byte[] scanRecord, String serial) {
        super(address, name, scanRecord, serial);
    }

    private GatewayDevice(Parcel parcel) {
        super(parcel);
    }

    public void writeFirmwareOverBLE(URI uri, byte[] data) {
        // BLE firmware writes are not available for this device, so any call throws.
        throw new UnsupportedOperationException();
    }

    public boolean updateFirmwareFromServer(final String firmwareVersion, final boolean flag, final byte[] key) {
        // No server firmware update is started; the caller gets false.
        return false;
    }

    public void dataReceived(final String action, final byte[] data) {
        // Final so the posted Runnable can capture it. Only the link-status branch assigns it.
        final GatewayLinkingData linkingData;
        // Each listener call is posted to the shared handler, so it runs on that handler's thread.
        // new String decodes the payload with the platform default charset.
        if (action.equalsIgnoreCase("intent.ble.config.read")) {
            AlBleDevice.handler.post(new Runnable() {
                public void run() {
                    AlBleDevice.bleConfigListener.onReadConfig(GatewayDevice.this, new String(data), null);
                }
            });
        } else if (action.equalsIgnoreCase("intent.ble.wificonfig.read")) {
            AlBleDevice.handler.post(new Runnable() {
                public void run() {
                    AlBleDevice.bleConfigListener.onReadConfigAfterConnect(GatewayDevice.this, new String(data), null);
                }
            });
        } else if (action.equalsIgnoreCase(BLE_READ_WIFI)) {
            // Wi-Fi read results are handled by the base class.
            super.dataReceived(action, data);
        }

        // These checks are separate ifs, not part of the chain above, so an action handled above
        // is still tested against the link-list, survey and debug-log checks.
        if (action.equalsIgnoreCase("intents.gateway.fetch.linklist")) {
            AlBleDevice.handler.post(new Runnable() {
                public void run() {
                    AlBleDevice.bleLinkListListener.onLinkListFetched(GatewayDevice.this, new String(data), null);
                }
            });
        }

        if (action.equalsIgnoreCase("intents.gateway.fetch.scanlist")) {
            AlBleDevice.handler.post(new Runnable() {
                public void run() {
                    AlBleDevice.bleLinkListListener.onScanListFetched(GatewayDevice.this, new String(data), null);
                }
            });
        } else {
            // Reached for every action except the scan list. It acts only on the link-status and
            // site-survey actions.
            SiteSurveyStatusData surveyStatus;
            if (action.equalsIgnoreCase("intent.ble.gateway.linkstatus")) {
                linkingData = GatewayLinkingData.resolveLinkStatus(data);
                AlBleDevice.handler.post(new Runnable() {
                    public void run() {
                        AlBleDevice.bleLinkListListener.onLinkStatusRead(GatewayDevice.this, linkingData, null);
                    }
                });
            } else if (action.equalsIgnoreCase("intents.ble.gateway.sitesurvey.getstatus")) {
                surveyStatus = SiteSurveyStatusData.resolveSurveyStatusData(data);
                AlBleDevice.handler.post(new Runnable() {
                    public void run() {
                        AlBleDevice.bleSiteSurveyListener.onReceivedSiteSurveyStatus(GatewayDevice.this, surveyStatus, null);
                    }
                });
            } else if (action.equalsIgnoreCase("intents.ble.gateway.sitesurvey.getresult")) {
                AlBleDevice.handler.post(new Runnable() {
                    public void run() {
                        AlBleDevice.bleSiteSurveyListener.onReceivedSurveyResults(GatewayDevice.this, new String(data), null);
                    }
                });
            } else if (action.equalsIgnoreCase("intents.ble.gateway.sitesurvey.percent")) {
                AlBleDevice.handler.post(new Runnable() {
                    public void run() {
                        // Payload bytes 2 to 4 are read as three ASCII digits, so '0', '7', '5'
                        // give the progress string "075".
                        AlBleDevice.bleSiteSurveyListener.onReceivedSiteSurveyProgress(GatewayDevice.this, convertByteToFormattedString(Arrays.copyOfRange(data, 2, 5)), null);
                    }
                });
            } else if (action.equalsIgnoreCase("intents.ble.gateway.sitesurvey.startsurvey")) {
                surveyStatus = SiteSurveyStatusData.resolveSurveyStatusData(data);
                AlBleDevice.handler.post(new Runnable() {
                    public void run() {
                        AlBleDevice.bleSiteSurveyListener.onSiteSurveyStarted(GatewayDevice.this, surveyStatus, null);
                    }
                });
            } else if (action.equalsIgnoreCase("intents.ble.gateway.sitesurvey.cancelsurvey")) {
                surveyStatus = SiteSurveyStatusData.resolveSurveyStatusData(data);
                AlBleDevice.handler.post(new Runnable() {
                    public void run() {
                        AlBleDevice.bleSiteSurveyListener.onSiteSurveyCanceled(GatewayDevice.this, surveyStatus, null);
                    }
                });
            } else if (action.equalsIgnoreCase("intents.ble.gateway.sitesurvey.subscribe")) {
                AlBleDevice.handler.post(new Runnable() {
                    public void run() {
                        // Uses the same three-digit decoding of bytes 2 to 4 as the progress
                        // message.
                        AlBleDevice.bleSiteSurveyListener.onSiteSurveySubscribed(GatewayDevice.this, convertByteToFormattedString(Arrays.copyOfRange(data, 2, 5)), null);
                    }
                });
            }
        }
        if (action.equalsIgnoreCase("intents.ble.debug.logs")) {
            // The first payload byte, converted by HexConverter, selects the step. The cases
            // expect two-character strings such as "02".
            switch (HexConverter.bytesToString(new byte[]{data[0]})) {
                case "02":
                    // Tag 02 restarts the 30-second timeout without changing the count.
                    bleDevice.removeTimeOut(debugLogsTimeoutRunnable);
                    bleDevice.setTimeOut(debugLogsTimeoutRunnable, 30000);
                    break;
                case "12":
                    // Received log File data for nth file
                    bleDevice.removeTimeOut(debugLogsTimeoutRunnable);
                    fileCount++;
                    // Integer percentage after this file. For the 3rd of 4 files, 3 * 100 / 4 =
                    // 75.
                    int percent = (fileCount) * 100 / totalLogs;
                    progressSubject.onNext(percent);
                    // Byte 2 is converted to hex text and parsed back to its unsigned value. Any
                    // non-zero status fails the progress stream, and the lines below still run.
                    int status = Integer.parseInt(HexConverter.bytesToString(new byte[]{data[2]}), 16);
                    if (status > 0){
                        progressSubject.onError(new Exception(DEBUG_LOGS_GENERIC_EXCEPTION_CODE));
                    }
                    // The timeout is re-armed only while files remain, so none is set after the
                    // last file.
                    if (fileCount < totalLogs) {
                        bleDevice.setTimeOut(debugLogsTimeoutRunnable, 30000);
                    }
                    break;
                case "13":
                    // Completed fetching debug logs
                    bleDevice.removeTimeOut(debugLogsTimeoutRunnable);
                    progressSubject.onComplete();
                    AlLog.d("All logs fetched");
                    break;
                case "14":
                    // Byte 2 is the announced file count; for example, a byte shown as "0A" parses
                    // to 10. The count then restarts and the first timeout is armed.
                    totalLogs = Integer.parseInt(HexConverter.bytesToString(new byte[]{data[2]}), 16);
                    fileCount = 0;
                    bleDevice.setTimeOut(debugLogsTimeoutRunnable, 30000);
                    AlLog.d("Initiating logs fetch");
                    break;
                default:
                    AlLog.d("Unknown tag received for debug logs: " + HexConverter.bytesToString(new byte[]{data[0]}));
            }
        }
    }

    public void processJsonData(String jsonStr) {
        // The first JSON builds a fresh GatewayConfigData. Later JSON goes through fromJson on the
        // existing object, and whatever it returns replaces the field.
        if(gatewayConfig == null){
            gatewayConfig = new GatewayConfigData().fromJson(jsonStr);
        }else{
            gatewayConfig = gatewayConfig.fromJson(jsonStr);
        }
    }

    public void dataSent(final String action) {
        if(action.equalsIgnoreCase("intent.ble.config.write")) {
            AlBleDevice.handler.post(new Runnable() {
                public void run() {
                    AlBleDevice.bleConfigListener.onWriteConfig(GatewayDevice.this, null);
                }
            });
        } else if(action.equalsIgnoreCase("intents.ble.turnon.ap")) {
            this.dismissFirmwareProgress = false;
            AlBleDevice.handler.post(new Runnable() {
                public void run() {
                    AlBleDevice.bleFirmwareListener.onUpdateFirmwareUsingAPMode(GatewayDevice.this, -1, "initiate", mContext.getString(R.string.ui_successTurnOnAPModeGateway), -1);
                }
            });
        } else if(!action.equalsIgnoreCase("intents.ble.webserver.ap") && !action.equalsIgnoreCase("intents.ble.update.firmware.via.gateway.ap")) {
            if(action.equalsIgnoreCase("intents.ble.turnoff.ap")) {
                // The local web server is stopped before the cancel callback is posted.
                WebServerUtility.stopWebServer();
                AlBleDevice.handler.post(new Runnable() {
                    public void run() {
                        AlBleDevice.bleFirmwareListener.onUpdateFirmwareUsingAPMode(GatewayDevice.this, -1, "cancel", "", -1);
                    }
                });
            } else if(action.equalsIgnoreCase("intents.ble.generic.turnOn.ap")) {
                // The generic AP actions only emit on apConnectionSubject and trigger no listener
                // callback.
                apConnectionSubject.onNext("initiate");
            } else if(action.equalsIgnoreCase("intents.ble.generic.turnOff.ap")) {
                apConnectionSubject.onNext("cancel");
            } else if(action.equalsIgnoreCase(BLE_WRITE_WIFI)) {
                // The base class handles Wi-Fi write confirmations; any other action does nothing
                // here.
                super.dataSent(action);
            }
        } else {
            AlBleDevice.handler.post(new Runnable() {
                public void run() {
                    AlBleDevice.bleFirmwareListener.onUpdateFirmwareUsingAPMode(GatewayDevice.this, -1, "update", mContext.getString(R.string.progress_initializing_download), -1);
                }
            });
        }
    }

    public static String getDeviceModel() {
        return "gwe";
    }

    public String getDeviceType() {
        return "gwe";
    }

    public boolean supportsWifi() {
        return false;
    }

    public String getModelType() {
        return "gwe";
    }

    public String getFirmwareLocation() {
        // Returns a pattern with two %s placeholders rather than a finished name.
        return "%s_%s";
    }

    public enum GatewayMode {
        RsiMode,
        IpMode,
        IpClientMode,
        Unknown;
    }

    public enum GatewaySupportedFeatures {
        rsiMode,
        ipServerMode,
        ipClientMode,
        lockFwUpgrade;
    }

    public enum IpMode {
        zeroConf,
        staticIP,
        dhcp,
        unknown;
    }
}
