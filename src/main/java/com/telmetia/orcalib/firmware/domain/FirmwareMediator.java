/*
 * Starts firmware web requests and reports their outcomes as local broadcasts. Each request method
 * builds one WebPackage per item through the shared WebMediator.appService, sets its media types
 * and hands it to a task: WebRequestTask for a single package, FirmwareDownloadTask for an array.
 * The task's TaskCallback carries one of the action constants below and
 * WebMediator.localBroadcast. registerUpload subscribes a receiver to all of those actions. Every
 * request method returns true once execute has been called, so outcomes are read from broadcasts,
 * not from the return value.
 */
package com.telmetia.orcalib.firmware.domain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.auth.domain.WebMediator;
import com.telmetia.orcalib.common.appservice.support.FileWriter;
import com.telmetia.orcalib.common.appservice.support.TaskCallback;
import com.telmetia.orcalib.common.appservice.task.FirmwareDownloadTask;
import com.telmetia.orcalib.common.appservice.task.WebRequestTask;
import com.telmetia.orcalib.common.appservice.task.support.FirmwareMethods;
import com.telmetia.orcalib.common.environment.IAlOrcaEnvironment;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.firmware.data.FirmwareDownload;
import com.telmetia.webtransport.exception.WebException;
import com.telmetia.webtransport.support.WebPackage;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class FirmwareMediator extends WebMediator implements IFirmwareMediator {

    /**
     * These repeat the values of the same-named IFirmwareMediator constants, so a filter built
     * from either name matches; ORCA_FIRMWARE_LIST exists only in this class.
     */
    public static final String ORCA_SET_HAS_FIRMWARE_UPDATE = "intent.orca.firmware.update";
    public static final String ORCA_FIRMWARE_LIST = "intent.orca.firmware.list";
    public static final String ORCA_MODELS_FIRMWARE_LIST = "intent.orca.models.firmware.list";
    public static final String ORCA_FIRMWARE_DOWNLOAD = "intent.orca.firmware.download";
    /**
     * Inside this class, this instance field hides the interface constant of the same name; both
     * hold the same string.
     */
    public String ORCA_MULTIPLE_FIRMWARE_DOWNLOAD = "intent.orca.multiple.firmware.download";

    public Context context;

    public FirmwareMediator(Context context, IAlOrcaEnvironment orcaEnvironment) {
        super(context, orcaEnvironment);
        // Only the application context is kept, so the mediator does not hold on to the Context it
        // was given.
        this.context = context.getApplicationContext();
    }

    @Override
    public void registerUpload(final BroadcastReceiver receiver) {
        // One filter carries all five actions, so a single receiver gets every firmware result and
        // must tell them apart by the intent action.
        final IntentFilter firmwareFilter = new IntentFilter();
        firmwareFilter.addAction(ORCA_FIRMWARE_DOWNLOAD);
        firmwareFilter.addAction(ORCA_FIRMWARE_LIST);
        firmwareFilter.addAction(ORCA_MODELS_FIRMWARE_LIST);
        firmwareFilter.addAction(ORCA_SET_HAS_FIRMWARE_UPDATE);
        firmwareFilter.addAction(ORCA_MULTIPLE_FIRMWARE_DOWNLOAD);
        // The receiver goes on the same WebMediator.localBroadcast instance that each TaskCallback
        // below is given.
        WebMediator.localBroadcast.registerReceiver(receiver, firmwareFilter);
    }

    @Override
    public boolean setHasFirmwareUpdate(final AlWebDevice device, String firmwareId) throws WebException {
        // A null device throws NullPointerException here, before any request is built.
        AlLog.d("setHasFirmwareUpdate: %s", device.toString());

        // The request URL comes from the device's own link named scheduleFirmwareUpdate.
        final WebPackage pack = WebMediator.appService.getWebPackage(
            device.getLinkURL("scheduleFirmwareUpdate"), "add");

        // A null package is reported through WebException.throwInvalidRequestExption before any
        // field of pack is touched.
        if (pack == null) {
            WebException.throwInvalidRequestExption();
        }

        pack.acceptType = "application/json;version=2";
        pack.contentType = "application/json;version=2";

        // The body names only the firmware; for a firmwareId of F1, pack.content becomes
        // {"firmware":"F1"}.
        JsonObject content = new JsonObject();
        content.addProperty("firmware", firmwareId);
        pack.content = content.toString();


        // Unlike the list and download requests, this callback gets no FirmwareMethods handler.
        final WebRequestTask task = new WebRequestTask(
            new TaskCallback(ORCA_SET_HAS_FIRMWARE_UPDATE,
                WebMediator.localBroadcast), this.context );

        task.execute(pack);

        return true;
    }

    @Override
    public boolean getFirmwareList(String model) throws WebException {

        // The single model string is the only path argument of the FirmwareList request.
        final WebPackage pack = WebMediator.appService.getWebPackage( "FirmwareList",
            "data", new String[] { model }, null, false);

        if (pack == null) {
            WebException.throwInvalidRequestExption();
        }

        pack.acceptType = "application/json;version=2";

        final WebRequestTask task = new WebRequestTask(
            new TaskCallback(ORCA_FIRMWARE_LIST,
                WebMediator.localBroadcast, new FirmwareMethods.FirmwareList()), this.context );
        task.execute(pack);

        return true;
    }

    @Override
    public boolean getModelsFirmwareList(ArrayList<String> models) throws WebException {

        // The array has one slot per model; an empty list still creates and executes a task with
        // zero packages.
        final WebPackage[] webPackages = new WebPackage[models.size()];

        for (int i=0; i < models.size(); i++) {
            final WebPackage pack = WebMediator.appService.getWebPackage( "FirmwareList",
                    "data", new String[] { models.get(i) }, null, false);

            // A null package for any model raises before the task exists, so no request is sent
            // for any model.
            if (pack == null) {
                WebException.throwInvalidRequestExption();
            }

            pack.acceptType = "application/json;version=2";
            webPackages[i] = pack;
        }

        // A single task receives the whole array and reports under ORCA_MODELS_FIRMWARE_LIST.
        final FirmwareDownloadTask task = new FirmwareDownloadTask(
                new TaskCallback(ORCA_MODELS_FIRMWARE_LIST,
                        WebMediator.localBroadcast, new FirmwareMethods.ModelsFirmwareList()), this.context );
        task.execute(webPackages);

        return true;
    }

    @Override
    public boolean downloadFirmwareWithLink(String link, String fileLocation) throws WebException {
        // The link is used as given, through the no-auth package builder.
        final WebPackage pack = WebMediator.appService.getWebPackageNoAuth(link,
                "data");

        if (pack == null) {
            AlLog.wtf("Download Firmware Pack was null");
            WebException.throwInvalidRequestExption();
        }

        // The response body is streamed into the file at fileLocation instead of being kept in
        // memory.
        pack.fileToStreamResponseInto = fileLocation;
        pack.acceptType = "application/octet-stream;version=2";

        // Because the old file is deleted before the task starts,
        // isLatestFirmwareAvailable(fileLocation) returns false until the new download writes that
        // file.
        pack.context = this.context;
        // Delete existing firmware if necessary
        FileWriter.deleteFile(this.context, fileLocation);
        // Start download
        final WebRequestTask task = new WebRequestTask(
                new TaskCallback(ORCA_FIRMWARE_DOWNLOAD,
                        WebMediator.localBroadcast, new FirmwareMethods.FirmwareDownload()), this.context );
        task.execute(pack);

        return true;
    }

    @Override
    public boolean downloadMultipleFirmwaresWithLinks(ArrayList<FirmwareDownload> firmwareDownloads) throws WebException {

        // One package per FirmwareDownload, in list order; each entry supplies both the link and
        // the target file.
        final WebPackage[] webPackages = new WebPackage[firmwareDownloads.size()];

        for (int i=0; i < firmwareDownloads.size(); i++) {
            final WebPackage pack = WebMediator.appService.getWebPackageNoAuth
                    (firmwareDownloads.get(i).getFirmwareLinkURL(),
                            "data");

            // Target files for earlier entries have already been deleted when a later entry's
            // package comes back null, and no download starts.
            if (pack == null) {
                AlLog.wtf("Download Firmware Pack was null");
                WebException.throwInvalidRequestExption();
            }

            pack.fileToStreamResponseInto = firmwareDownloads.get(i).getFirmwareLocation();
            pack.acceptType = "application/octet-stream;version=2";

            pack.context = this.context;
            // Delete existing firmware if necessary
            FileWriter.deleteFile(this.context, firmwareDownloads.get(i).getFirmwareLocation());

            webPackages[i] = pack;
        }

        // Start download
        final FirmwareDownloadTask task = new FirmwareDownloadTask(
                new TaskCallback(ORCA_MULTIPLE_FIRMWARE_DOWNLOAD,
                        WebMediator.localBroadcast, new FirmwareMethods.MultipleFirmwareDownload()), this.context );
        // One task downloads all packages; the action used is this class's instance field, which
        // holds the same value as the interface constant.
        task.execute(webPackages);

        return true;
    }


    @Override
    public boolean isLatestFirmwareAvailable(String fileLocation) {
        // Checks only that a file exists at the given location; it does not compare versions.
        return FileWriter.isFileExists(this.context, fileLocation);
    }

}
