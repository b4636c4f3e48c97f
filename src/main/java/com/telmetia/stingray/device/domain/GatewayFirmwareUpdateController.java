/*
 * Fetches firmware records and downloads firmware files through FirmwareService, and hands each
 * result to one registered listener on the Android main thread. Callers get the shared instance,
 * call registerListener, then start a download or a lookup. Each call subscribes separately and
 * reports once: either a result with a null exception, or a null result with an exception. Errors
 * are remapped: an SSL peer verification failure keeps its type but gets a fixed message, and any
 * other throwable becomes a plain Exception that carries only its localized message.
 */
package com.telmetia.stingray.device.domain;

import android.content.Context;
import android.text.TextUtils;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.firmware.data.Firmware;
import com.telmetia.orcalib.firmware.data.FirmwareDownload;
import com.telmetia.orcalib.firmware.domain.FirmwareService;
import com.telmetia.stingray.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

public class GatewayFirmwareUpdateController {

    /**
     * Filled by getInstance on first use, which then returns this same object to every later
     * caller.
     */
    public static GatewayFirmwareUpdateController instance = null;

    /**
     * On success the exception argument is null. On failure the result argument is null and the
     * exception is not null.
     */
    public interface OnFirmwareUpdateViaGatewayListener {

        void onFirmwareFileDownloaded(HashMap<String, String> fileDownloaded, Exception cause);

        void onGetLatestFirmwareAvailable(ArrayList<Firmware> models, Exception cause);
    }

    /**
     * Only one listener is kept. Registering another replaces it, and results that arrive while it
     * is null are dropped.
     */
    public OnFirmwareUpdateViaGatewayListener listener;

    public static GatewayFirmwareUpdateController getInstance() {

        if (instance == null) {
            instance = new GatewayFirmwareUpdateController();
        }

        return instance;
    }

    /**
     * Downloads the given firmware files.
     *
     * @param context           context used to resolve the generic error message
     * @param firmwareDownloads files to download
     */
    public void downloadMultipleFirmwareFilesWithLinks(final Context context, final ArrayList<FirmwareDownload> firmwareDownloads) {
        // Results are observed on the main thread, so the listener callbacks run there.
        FirmwareService.INSTANCE.downloadMultipleFiles(context, firmwareDownloads)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Map<String, String>>() {
                    @Override
                    public void onSuccess(final Map<String, String> fileDownloaded) {

                        if (listener != null) {
                            listener.onFirmwareFileDownloaded((HashMap<String, String>) fileDownloaded, null);
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {

                        final Exception exception;

                        // Only this error path logs the throwable. The latest-firmware error path
                        // does not.
                        AlLog.d(e);

                        // A new exception is built in both branches, so the original stack trace
                        // and cause are not passed on. Only the SSL type, or otherwise the message
                        // text, survives.
                        if (e instanceof SSLPeerUnverifiedException) {
                            exception = new SSLPeerUnverifiedException("SSL peer verification failed");
                        } else {
                            exception = new Exception(e.getLocalizedMessage());
                        }

                        if (listener != null) {
                            // A throwable whose localized message is null or empty reaches the
                            // listener as the generic error string from resources. Otherwise the
                            // listener gets the mapped exception.
                            listener.onFirmwareFileDownloaded(null, TextUtils.isEmpty(exception.getMessage()) ?
                                    new Exception(context.getString(R.string.ui_wifi_generic_error)) :
                                    exception);
                        }
                    }
                });
    }

    /**
     * Gets the latest firmware records available on the server.
     */
    public void getLatestFirmwareAvailable() {
        FirmwareService.INSTANCE.getAllLatestFirmwares()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<ArrayList>() {
                    @Override
                    public void onSuccess(final ArrayList firmwareModels) {

                        if (listener != null) {
                            listener.onGetLatestFirmwareAvailable(firmwareModels, null);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        final Exception exception;

                        if (e instanceof SSLPeerUnverifiedException) {
                            exception = new SSLPeerUnverifiedException("SSL peer verification failed");
                        } else {
                            // Unlike the download path, a null or empty message is passed on as it
                            // is, with no fallback to the generic error string.
                            exception = new Exception(e.getLocalizedMessage());
                        }

                        if (listener != null) {
                            listener.onGetLatestFirmwareAvailable(null, exception);
                        }
                    }
                });
    }

    /**
     * Sets listener to watch callbacks.
     *
     * @param listener callback receiver
     */
    public void registerListener(OnFirmwareUpdateViaGatewayListener listener) {
        // Replaces any earlier listener. Passing null stops delivery of later results.
        this.listener = listener;
    }
}
