/*
 * Contract for lock and device operations: listing, reading, adding, updating and deleting
 * devices, self-commissioning, holiday and schedule lists, device databases, metadata, paged and
 * patched device lists, serial-number lookup, audits, device names and an HMAC setting. The string
 * constants are intent action names and extra keys. Callers attach receivers through registerList,
 * registerUpdate or registerDeviceList, and unregister is the only detach method declared.
 */
package com.telmetia.orcalib.device.domain;

import android.content.BroadcastReceiver;

import com.telmetia.orcalib.audit.data.AuditRequest;
import com.telmetia.orcalib.common.data.Mediator;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.data.Holiday;
import com.telmetia.orcalib.device.data.Schedule;
import com.telmetia.webtransport.exception.WebException;

import java.util.ArrayList;

public interface ILockMediator extends Mediator {

    /**
     * Intent Ids
     */
    String ORCA_LOCK_LIST = "intent.orca.lock.list";
    String ORCA_LOCK_LIST_SNUM = "intent.orca.lock.listsnum";
    /**
     * Extra key that goes with the list actions above, not an action of its own.
     */
    String ORCA_EXTRA_LOCK_LIST = "intent.extra.locklist";
    String ORCA_LOCK_ADD = "intent.orca.lock.add";
    String ORCA_EXTRA_LOCK = "intent.extra.lock";
    String ORCA_LOCK_DELETE = "intent.orca.lock.delete";
    String ORCA_LOCK_UPDATE = "intent.orca.lock.update";
    String ORCA_LOCK_GET = "intent.orca.lock.get";
    String ORCA_ALL_HOLIDAY_LIST = "intent.orca.lock.allholidaylist";
    String ORCA_ALL_SCHEDULE_LIST = "intent.orca.lock.allschedulelist";
    String ORCA_LOCK_HOLIDAY_LIST = "intent.orca.lock.holidaylist";
    String ORCA_LOCK_SCHEDULE_LIST = "intent.orca.lock.schedulelist";
    String ORCA_LOCK_UPDATE_SCHEDULE = "intent.orca.lock.updatechedulelist";
    String ORCA_LOCK_UPDATE_HOLIDAY = "intent.orca.lock.updateholidaylist";
    /**
     * Same value as IFirmwareMediator.ORCA_EXTRA_FIRMWARE_LIST, so either constant reads the same
     * extra.
     */
    String ORCA_EXTRA_FIRMWARE_LIST = "intent.extra.firmwarelist";
    String ORCA_LOCK_AUDIT_DIAGNOSTICS_LIST = "intent.orca.lockauditdiag.list";
    String ORCA_EXTRA_LOCK_AUDIT = "intent.extra.lockaudit";
    String ORCA_LOCK_AUDIT_ACTIVITY_LIST = "intent.orca.lockauditact.list";
    String ORCA_LOCK_DATABASE = "intent.orca.lock.database";
    String ORCA_LOCK_METADATA_UPDATE = "intent.orca.lock.metadata.update";
    String ORCA_PUT_HMAC_ENABLE = "intent.orca.lock.puthmacenable";
    String ORCA_DEVICES_PATCH_LIST = "intent.orca.devices.patchlist";
    String ORCA_DEVICES_PAGE_INFO = "intent.orca.devices.pageinfo";
    String ORCA_DEVICES_PATCH_INFO = "intent.orca.devices.patchinfo";
    String ORCA_DEVICE_NAMES_LIST = "intent.orca.device.names";
    /**
     * Action for audit paging, which pairs with the page argument of getLockAudits.
     */
    String ORCA_AUDITS_PAGE_INFO = "intent.orca.audits.page.info";
    String ORCA_EXTRA_DEVICE_NAMES = "intent.extra.device.names";

    String getHostDomain();

    boolean getHostSecure();

    void registerList(final BroadcastReceiver receiver);

    boolean get(AlWebDevice device) throws IllegalArgumentException, WebException;

    /**
     * This overload takes an explicit uri and declares the broad Exception, unlike most methods
     * here.
     */
    boolean getList(String uri) throws Exception;

    /**
     * Overload with no uri; it declares Exception on top of the two specific exceptions.
     */
    boolean getList() throws IllegalArgumentException, WebException, Exception;

    boolean add(AlWebDevice device) throws IllegalArgumentException, WebException;

    boolean update(AlWebDevice device) throws IllegalArgumentException, WebException;

    /**
     * Deletes a list of devices in a single call, not one device at a time.
     */
    boolean delete(ArrayList<AlWebDevice> devices) throws IllegalArgumentException, WebException;


    /**
     * Declared separately from add, so self-commissioned devices have their own entry point.
     */
    boolean addSelfCommissionDevice(AlWebDevice device) throws IllegalArgumentException, WebException;

    boolean getAllHolidays() throws IllegalArgumentException, WebException;

    boolean getAllSchedules() throws IllegalArgumentException, WebException;

    boolean getLockHolidays(AlWebDevice device) throws IllegalArgumentException,
        WebException;

    boolean getLockSchedules(AlWebDevice device) throws IllegalArgumentException, WebException;

    boolean updateLockSchedules(AlWebDevice device,
        ArrayList<Schedule> schedules) throws IllegalArgumentException, WebException;

    boolean updateLockHolidays(AlWebDevice device,
        ArrayList<Holiday> holidays) throws IllegalArgumentException, WebException;

    void registerUpdate(final BroadcastReceiver receiver);

    boolean getDatabase(String host, AlWebDevice device)
        throws IllegalArgumentException, WebException;

    /**
     * Same as the two-argument overload plus the isNewCommission flag.
     */
    boolean getDatabase(String host, AlWebDevice device, boolean isNewCommission)
        throws IllegalArgumentException,  WebException;

    /**
     * The metadata to send is passed as a prebuilt String, not as an object.
     */
    boolean updateMetadata(AlWebDevice device, String sendData)
        throws IllegalArgumentException, WebException;

    /**
     * getDevicesUpdate and getDevicesNextPage both take a patchInfo string rather than a device.
     */
    boolean getDevicesUpdate(String patchInfo) throws Exception;

    boolean getDevicesNextPage(String patchInfo) throws Exception;

    /**
     * A third registration method, separate from registerList and registerUpdate.
     */
    void registerDeviceList(final BroadcastReceiver receiver);

    void unregister(BroadcastReceiver receiver);

    /**
     * Looks locks up by serial number, lock model and firmware version, given as three separate
     * strings.
     */
    boolean getLockListFromSerialNum(String se, String lockModel, String fwver)
        throws IllegalArgumentException, WebException;

    /**
     * page selects which page of audits of the given AuditRequest.AuditType to fetch.
     */
    boolean getLockAudits(AlWebDevice lock, AuditRequest.AuditType auditType, int page)
        throws IllegalArgumentException, WebException;

    boolean getDeviceNames() throws Exception;

    /**
     * enable is passed as a String, not a boolean.
     */
    boolean putHmacEnable(String enable, AlWebDevice device)
        throws IllegalArgumentException, WebException;

}
