/*
 * Contract for firmware operations: flagging a device for a firmware update, listing firmware for
 * one or several models, downloading one or several firmware files to given locations, and
 * checking whether a downloaded file is present. The string constants are intent action names and
 * extra keys. Callers attach a receiver with registerUpload and detach it with unregister.
 */
package com.telmetia.orcalib.firmware.domain;

import android.content.BroadcastReceiver;

import com.telmetia.orcalib.common.data.Mediator;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.firmware.data.FirmwareDownload;
import com.telmetia.webtransport.exception.WebException;

import java.util.ArrayList;

public interface IFirmwareMediator extends Mediator {

    /**
     * Firmware Ids
     */
    String ORCA_EXTRA_FIRMWARE_LIST = "intent.extra.firmwarelist";
    /**
     * Extra keys for per-family firmware lists, kept separate from the generic
     * ORCA_EXTRA_FIRMWARE_LIST.
     */
    String ORCA_EXTRA_CTE_FIRMWARE_LIST = "intent.extra.cte.firmwarelist";
    String ORCA_EXTRA_LE_FIRMWARE_LIST = "intent.extra.le.firmwarelist";
    String ORCA_EXTRA_EXITDEV_FIRMWARE_LIST = "intent.extra.exitdev.firmwarelist";
    String ORCA_EXTRA_CONTROL_FIRMWARE_LIST = "intent.extra.control.firmwarelist";
    String ORCA_EXTRA_NDE_FIRMWARE_LIST = "intent.extra.nde.firmwarelist";
    String ORCA_MODELS_FIRMWARE_LIST = "intent.orca.models.firmware.list";
    String ORCA_FIRMWARE_DOWNLOAD = "intent.orca.firmware.download";
    String ORCA_EXTRA_FIRMWARE_DOWNLOAD = "intent.extra.firmwaredownload";
    /**
     * Extra keys for per-family firmware downloads, alongside the generic
     * ORCA_EXTRA_FIRMWARE_DOWNLOAD.
     */
    String ORCA_EXTRA_CTE_FIRMWARE_DOWNLOAD = "intent.extra.cte.firmwaredownload";
    String ORCA_EXTRA_BE467_FIRMWARE_DOWNLOAD = "intent.extra.be467.firmwaredownload";
    String ORCA_EXTRA_LE_FIRMWARE_DOWNLOAD = "intent.extra.le.firmwaredownload";
    String ORCA_EXTRA_RMRU_FIRMWARE_DOWNLOAD = "intent.extra.rmru.firmwaredownload";
    String ORCA_EXTRA_NDE_FIRMWARE_DOWNLOAD = "intent.extra.nde.firmwaredownload";
    String ORCA_SET_HAS_FIRMWARE_UPDATE = "intent.orca.firmware.update";
    /**
     * Extra keys for the latest firmware version and its link.
     */
    String ORCA_EXTRA_LATEST_FIRMWARE_VERSION = "intent.extra.firmware.version";
    String ORCA_EXTRA_LATEST_FIRMWARE_LINK = "intent.extra.firmware.link";
    String ORCA_MULTIPLE_FIRMWARE_DOWNLOAD = "intent.orca.multiple.firmware.download";

    boolean setHasFirmwareUpdate(AlWebDevice lock, String firmwareID)
            throws WebException;

    boolean getFirmwareList(String modelAndType) throws WebException;

    /**
     * Multi-model counterpart of getFirmwareList, taking several model strings in one call.
     */
    boolean getModelsFirmwareList(ArrayList<String> modelsAndTypes) throws WebException;

    boolean downloadFirmwareWithLink(String link, String fileLocation) throws
            WebException;

    /**
     * Each FirmwareDownload supplies both the link to fetch and the file location to write to.
     */
    boolean downloadMultipleFirmwaresWithLinks(ArrayList<FirmwareDownload> firmwareDownloads) throws
            WebException;

    /**
     * Despite the parameter name, FirmwareMediator treats this argument as a file location and
     * checks only that the file exists.
     */
    boolean isLatestFirmwareAvailable(String lockType);

    /**
     * Registration is the only way to receive results, because the request methods return only a
     * boolean.
     */
    void registerUpload(BroadcastReceiver receiver);

    void unregister(BroadcastReceiver receiver);

}
