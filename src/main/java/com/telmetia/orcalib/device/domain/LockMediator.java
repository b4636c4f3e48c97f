/*
 * Sends lock and access requests to the web service without waiting for replies. Each request
 * method checks its arguments, gets a WebPackage from the inherited appService, sets the JSON
 * media types and body, and runs it in a WebRequestTask. A TaskCallback ties each task to an
 * intent action on the inherited localBroadcast, often with a return handler from LockMethods,
 * AuditMethods or UserMethods. The register methods subscribe a BroadcastReceiver to groups of
 * those actions, so a caller learns a request's outcome only through a receiver registered for the
 * matching action string. The boolean results only mean that a task was handed its packages; a
 * true value says nothing about the server's answer.
 */
package com.telmetia.orcalib.device.domain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.R;
import com.telmetia.orcalib.audit.data.AuditRequest;
import com.telmetia.orcalib.audit.data.AuditSortRequest;
import com.telmetia.orcalib.auth.domain.WebMediator;
import com.telmetia.orcalib.commission.domain.ILockCommisionMediator;
import com.telmetia.orcalib.common.appservice.support.TaskCallback;
import com.telmetia.orcalib.common.appservice.task.WebRequestTask;
import com.telmetia.orcalib.common.appservice.task.support.AuditMethods;
import com.telmetia.orcalib.common.appservice.task.support.LockMethods;
import com.telmetia.orcalib.common.appservice.task.support.UserMethods;
import com.telmetia.orcalib.common.environment.IAlOrcaEnvironment;
import com.telmetia.orcalib.common.exception.UnAuthorizedException;
import com.telmetia.orcalib.common.mapper.ObjectMapper;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.data.AlWebDeviceMetadata;
import com.telmetia.orcalib.device.data.DeviceType;
import com.telmetia.orcalib.device.data.EnableSchedule;
import com.telmetia.orcalib.device.data.GrantAccess;
import com.telmetia.orcalib.device.data.Holiday;
import com.telmetia.orcalib.device.data.Schedule;
import com.telmetia.orcalib.user.data.ListItem;
import com.telmetia.orcalib.user.data.User;
import com.telmetia.orcalib.user.data.UserSchedule;
import com.telmetia.webtransport.exception.WebException;
import com.telmetia.webtransport.support.URLWrapper;
import com.telmetia.webtransport.support.WebPackage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One object serves three mediator interfaces: commissioning, access and lock calls. All of them
 * share the appService and localBroadcast inherited from WebMediator and the application context
 * stored below, so a receiver registered through any of the register methods sees the actions
 * raised by every request method.
 */
public class LockMediator extends WebMediator implements ILockCommisionMediator, IAccessMediator, ILockMediator {

    /**
     * Operation name passed to getWebPackage for every request that changes existing data: lock
     * update, access reschedule, the PutHmacOrca and PutHmacEnable calls, and metadata update.
     */
    private static final String UPDATE = "update";
    
    /**
     * Resolves the localized messages used in the exceptions below and is passed to each
     * WebRequestTask and to the return handlers that take a context.
     */
    public Context context;

    public LockMediator(Context context, IAlOrcaEnvironment env) {
        super(context, env);
        // Only the application context is kept, so the mediator holds no reference to the
        // shorter-lived Activity or Service that may have been passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean add(AlWebDevice device) throws IllegalArgumentException, WebException {
        // A null device and a device that already has a "self" link are both rejected. Only a
        // device the server has not yet assigned a link counts as new, so an existing lock is
        // never posted a second time.
        if (device == null) {
            // lock to add was not found
            throw new IllegalArgumentException(context.getString(R.string.exception_lock_not_found));
        }
        if (!TextUtils.isEmpty(device.getLinkURL("self"))) {
            //not a new lock, don't try to add
            throw new IllegalArgumentException(context.getString(R.string.exception_existing_lock));
        }


        //prep the request
        WebPackage pack = appService.getWebPackage("Devices", "add", new String[]{}, null, false);
        // A null package is logged and then reported through
        // WebException.throwInvalidRequestExption before any header is set. The same guard follows
        // almost every package lookup in this class.
        if (pack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }

        // Both media types carry version=2, so the body that is sent and the reply that is
        // accepted use the same version of the JSON format.
        pack.acceptType = "application/json;version=2";
        pack.contentType = "application/json;version=2";
        pack.content = device.mapToJson();

        // The reply for this add is handled by LockReturn and announced as intent.orca.lock.add,
        // which registerList, registerUpdate and registerCommission all subscribe to.
        TaskCallback callback = new TaskCallback("intent.orca.lock.add",
                localBroadcast, new LockMethods.LockReturn(context));

        //execute the request
        new WebRequestTask(callback, context).execute(pack);
        AlLog.i("Finished calling add");
        return true;
    }

    @Override
    public boolean addSelfCommissionDevice(AlWebDevice device) throws IllegalArgumentException, WebException {
        // The device must be non-null here because its self link is read before anything else.
        // Apart from the SelfCommissionDevice resource, the request matches add, and it uses the
        // same action and handler, so receivers cannot tell the two apart by action alone.
        if (!TextUtils.isEmpty(device.getLinkURL("self"))) {
            //not a new lock, don't try to add
            throw new IllegalArgumentException(context.getString(R.string.exception_existing_lock));
        }

        //prep the request
        WebPackage pack = appService.getWebPackage("SelfCommissionDevice", "add", new String[]{}, null, false);

        if (pack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }

        pack.acceptType = "application/json;version=2";
        pack.contentType = "application/json;version=2";
        pack.content = device.mapToJson();

        TaskCallback callback = new TaskCallback("intent.orca.lock.add",
                 localBroadcast, new LockMethods.LockReturn(context));

        //execute the request
        new WebRequestTask(callback, context).execute(pack);
        AlLog.i("Finished calling addSelfCommissionDevice");
        return true;
    }

    @Override
    public boolean clone(String role, AlWebDevice device, String captureName)
            throws IllegalArgumentException, WebException, UnAuthorizedException {
        // The Operator check applies only when the exception_roleBased_permission resource is
        // true, and it ignores case, so "operator" is refused as well. When the flag is set, role
        // must be non-null.
        if (context.getResources().getBoolean(R.bool.exception_roleBased_permission)
                && role.equalsIgnoreCase("Operator")) {
            // operators may not clone when role based permissions are enforced
            throw new UnAuthorizedException(context.getResources().getString(R.string.permission_denied));
        }

        // The device only has to carry a non-empty id. The request itself is built from the
        // URI-encoded capture name alone, and the device is not used after this check.
        if (device == null || device.getId() == null || device.getId().equalsIgnoreCase("")) {
            // lock to clone was not found
            throw new IllegalArgumentException(context.getString(R.string.exception_clone_lock_not_found));
        }

        //prep the request
        WebPackage pack = appService.getWebPackage("Capture", "add", new String[]{}, Uri.encode(captureName), false);
        if (pack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }

        // No content type is set because this package carries no body.
        pack.acceptType = "application/json;version=2";

        // Of the register methods, only registerCommission subscribes to
        // intent.orca.lockclone.add.
        TaskCallback callback = new TaskCallback("intent.orca.lockclone.add",
                localBroadcast, new LockMethods.LockReturn(context));

        //execute the request
        new WebRequestTask(callback, context).execute(pack);
        return true;
    }

    @Override
    public boolean delete(ArrayList<AlWebDevice> devices) throws IllegalArgumentException, WebException {
        // A null or empty list is rejected, so at least one DELETE request is always built.
        if (devices == null || devices.size() == 0) {
            // no lock to delete
            throw new IllegalArgumentException(context.getString(R.string.exception_no_lock_to_delete));
        }

        // Slot i holds the DELETE for device i. Every slot is filled before the task runs, and all
        // the deletions go out in one task and are announced under one action with no return
        // handler.
        WebPackage[] packs = new WebPackage[devices.size()];
        for (int i = 0; i < devices.size(); i++) {
            AlWebDevice device = devices.get(i);
            // The URL comes from each device's own self link, so each device in the list must
            // already have one.
            WebPackage pack = appService.getWebPackage(device.getLinkURL("self"), "delete");

            if (pack == null) {
                AlLog.wtf("Pack was null");
                WebException.throwInvalidRequestExption();
            }

            pack.acceptType = "application/json;version=2";
            packs[i] = pack;
        }

        TaskCallback callback = new TaskCallback("intent.orca.lock.delete",
                localBroadcast);

        //execute the request
        new WebRequestTask(callback, context).execute(packs);
        return true;
    }

    @Deprecated
    @Override
    public boolean get(AlWebDevice device) throws IllegalArgumentException, WebException {
        // The lock is read again through its self link, and the result comes back through
        // LockReturn on intent.orca.lock.get.
        if (device == null || TextUtils.isEmpty(device.getLinkURL("self"))) {
            // lock was not found
            throw new IllegalArgumentException(context.getString(R.string.exception_lock_not_found));
        }

        //prep the request
        WebPackage pack = appService.getWebPackage(device.getLinkURL("self"), "get");
        if (pack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }

        pack.acceptType = "application/json;version=2";

        TaskCallback callback = new TaskCallback("intent.orca.lock.get",
                 localBroadcast, new LockMethods.LockReturn(context));

        //execute the request
        new WebRequestTask(callback, context).execute(pack);
        return true;
    }

    @Override
    public boolean getList() throws IllegalArgumentException, WebException,
            Exception {
        // Without authentication a plain Exception is thrown asking the user to log in again, and
        // no request is built.
        if (appService.getAuthentication() == null) {
            throw new Exception("Please log back in.");
        }
        // One list request asks for a page size of 5000. The supported lock types are handed to
        // LockListReturn together with the reply.
        WebPackage pack = appService.getWebPackage("Devices", "list", new String[]{"5000"}, null, false);
        if (pack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }

        pack.acceptType = "application/json;version=2";

        TaskCallback callback = new TaskCallback("intent.orca.lock.list",
                localBroadcast,
                new LockMethods.LockListReturn(context,DeviceType.getSupportedLockTypes()));

        //execute the request
        new WebRequestTask(callback, context).execute(pack);

        return true;
    }

    @Override
    public boolean getList(String itemsPerPage) throws Exception {
        if (appService.getAuthentication() == null) {
            throw new Exception("Please log back in.");
        }
        // The page size is passed on exactly as the caller gives it. The reply goes to
        // DeviceListReturn, unlike the overload without arguments, but on the same
        // intent.orca.lock.list action, so one receiver gets the results of both.
        WebPackage pack = appService.getWebPackage("Devices", "list", new String[]{itemsPerPage}, null, false);
        if (pack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }

        pack.acceptType = "application/json;version=2";

        TaskCallback callback = new TaskCallback("intent.orca.lock.list",
                localBroadcast,
                new LockMethods.DeviceListReturn(context,DeviceType.getSupportedLockTypes()));

        //execute the request
        new WebRequestTask(callback, context).execute(pack);

        return true;
    }

    @Override
    public boolean getDevicesNextPage(String nextLink) throws Exception {

        if (appService.getAuthentication() == null) {
            throw new Exception("Please log back in.");
        }

        // A Devices list package is built first, with a page size of 40, to get its method and
        // headers. Its URL is then replaced by the caller's link, so the request goes to nextLink.
        WebPackage pack = appService.getWebPackage("Devices", "list", new String[]{"40"}, null, false);
        if (pack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }

        // The whole next-page link string supplied by the caller becomes the request URL.
        URLWrapper link = new URLWrapper(nextLink);

        pack.setUrl(link);

        pack.acceptType = "application/json;version=2";

        TaskCallback callback = new TaskCallback("intent.orca.lock.list",
                localBroadcast,
                new LockMethods.DeviceListReturn(context,DeviceType.getSupportedLockTypes()));

        //execute the request
        new WebRequestTask(callback, context).execute(pack);

        return true;
    }

    @Override
    public boolean getDevicesUpdate(String nextLink) throws Exception {

        if (appService.getAuthentication() == null) {
            throw new Exception("Please log back in.");
        }

        // This matches getDevicesNextPage step for step except for the action.
        // intent.orca.devices.patchlist lets a receiver tell an update pass apart from plain
        // paging, and registerDeviceList and registerCommission subscribe to both actions.
        WebPackage pack = appService.getWebPackage("Devices", "list", new String[]{"40"}, null, false);
        if (pack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }

        URLWrapper link = new URLWrapper(nextLink);

        pack.setUrl(link);

        pack.acceptType = "application/json;version=2";

        TaskCallback callback = new TaskCallback("intent.orca.devices.patchlist",
                localBroadcast,
                new LockMethods.DeviceListReturn(context,DeviceType.getSupportedLockTypes()));

        //execute the request
        new WebRequestTask(callback, context).execute(pack);

        return true;
    }

    @Override
    public boolean getLockAudits(AlWebDevice device, AuditRequest.AuditType type, int page)
            throws IllegalArgumentException, WebException {
        // The device must have a self link even though only its id is sent. The body limits the
        // audit query to this one device id.
        if (device == null || TextUtils.isEmpty(device.getLinkURL("self"))) {
            // lock was not found
            throw new IllegalArgumentException(
                    context.getString(R.string.exception_lock_not_found));
        }

        //prep the request
        WebPackage pack = appService.getWebPackage("Audits", "data", null, null, false);

        if (pack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }

        AuditRequest auditRequest = new AuditRequest();
        ArrayList<String> devices = new ArrayList<String>();
        devices.add(device.getId());
        auditRequest.setDevices(devices);

        // The pattern has no zone suffix, so the GMT time zone set on the next line makes both
        // dates UTC wall-clock times. The start is the current time minus
        // DateUtils.WEEK_IN_MILLIS, which is 604,800,000 milliseconds.
        SimpleDateFormat sdf =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The start below is exactly seven days before the end taken here.
        String utc = sdf.format(new Date());
        // audits of the last seven days
        auditRequest.setStartDate(sdf.format(new Date(System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS)));
        auditRequest.setEndDate(utc);
        // Every event type is requested. For ACTIVITIES the query is narrowed to the "Credential
        // Audits" category. Any other type leaves the categories unset.
        auditRequest.setAuditEventType(AuditRequest.AUDIT_EVENT_ALL);
        if (type == AuditRequest.AuditType.ACTIVITIES) {
            ArrayList<String> eventCategories = new ArrayList<>();
            eventCategories.add("Credential Audits");
            auditRequest.setAuditEventCategoryKeys(eventCategories);
        }

        // Results are sorted on AuditDateTime in descending order, so the first page holds the
        // newest events.
        AuditSortRequest sortRequest = new AuditSortRequest();
        sortRequest.setFieldName(AuditSortRequest.SortFieldNameValues.AuditDateTime.toString());
        sortRequest.setSortDir(AuditSortRequest.AuditSortDirValues.desc.toString());
        ArrayList<AuditSortRequest> list = new ArrayList<AuditSortRequest>();
        list.add(sortRequest);
        auditRequest.setOrderBy(list);
        auditRequest.setPage(page);
        // Pages hold 200 entries each. The caller moves through older events by raising page on
        // later calls.
        auditRequest.setItems(200);

        pack.acceptType = "application/json;version=2";
        pack.content = auditRequest.mapToJson();
        pack.contentType = "application/json;version=2";

        // Only ACTIVITIES selects the activity action. Any other type, including null, makes the
        // comparison false and selects intent.orca.lockauditdiag.list.
        String intentAction = type == AuditRequest.AuditType.ACTIVITIES ? "intent.orca.lockauditact.list" :
                "intent.orca.lockauditdiag.list";

        TaskCallback callback = new TaskCallback(
                intentAction,
                 localBroadcast, new AuditMethods.LockAuditReturn());

        //execute the request
        new WebRequestTask(callback, context).execute(pack);
        return true;
    }

    @Override
    public String getHostDomain() {
        // Both host getters just pass appService's values through.
        return appService.getHostDomain();
    }

    @Override
    public boolean getHostSecure() {
        return appService.getHostSecured();
    }

    @Override
    public void registerDeviceList(BroadcastReceiver receiver) {
        // One receiver gets both plain list pages and update passes, because both list actions are
        // in this filter.
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent.orca.lock.list");
        filter.addAction("intent.orca.devices.patchlist");
        localBroadcast.registerReceiver(receiver, filter);
    }

    @Override
    public void registerList(BroadcastReceiver receiver) {
        // Each string here must match a callback's action character for character. This set
        // includes delete, access, schedule, holiday, names, HMAC and metadata results, but not
        // the clone, serial-number or list actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent.orca.lock.get");
        filter.addAction("intent.orca.lock.delete");
        filter.addAction("intent.orca.lock.add");
        filter.addAction("intent.orca.lockauditact.list");
        filter.addAction("intent.orca.lockauditdiag.list");
        filter.addAction("intent.orca.lock.access.list");
        filter.addAction("intent.orca.lock.access.add");
        filter.addAction("intent.orca.lock.access.delete");
        // The three leading spaces are part of the action string. They match the string given to
        // the callback in updateLockAccess, so changing one without the other stops delivery.
        filter.addAction("   intent.orca.lock.access.add_delete");
        filter.addAction("intent.orca.lock.update");
        filter.addAction("intent.orca.lock.database");
        filter.addAction("intent.orca.lock.schedulelist");
        filter.addAction("intent.orca.lock.allschedulelist");
        // The action name is spelled "updatechedulelist", exactly as in the callback of
        // updateLockSchedules, and the two must stay identical.
        filter.addAction("intent.orca.lock.updatechedulelist");
        filter.addAction("intent.orca.lock.holidaylist");
        filter.addAction("intent.orca.lock.allholidaylist");
        filter.addAction("intent.orca.lock.updateholidaylist");
        filter.addAction("intent.orca.allUserScheduleList");
        filter.addAction("intent.orca.device.names");
        filter.addAction("intent.orca.lock.puthmacenable");
        filter.addAction("intent.orca.lock.metadata.update");
        localBroadcast.registerReceiver(receiver, filter);
    }

    @Override
    public void registerUpdate(BroadcastReceiver receiver) {
        // Only the add and update actions are subscribed, so a receiver here sees add,
        // addSelfCommissionDevice, update and getDatabase's siblings only where they share those
        // two actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent.orca.lock.add");
        filter.addAction("intent.orca.lock.update");
        localBroadcast.registerReceiver(receiver, filter);
    }

    @Override
    public void registerCommission(BroadcastReceiver receiver) {
        // This is the only filter with the clone and serial-number actions, so commissioning
        // screens get lock lists, updates, HMAC results and device names through a single
        // receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent.orca.lockclone.add");
        filter.addAction("intent.orca.lock.get");
        filter.addAction("intent.orca.lock.database");
        filter.addAction("intent.orca.lock.list");
        filter.addAction("intent.orca.lock.update");
        filter.addAction("intent.orca.lock.add");
        filter.addAction("intent.orca.lock.listsnum");
        filter.addAction("intent.orca.lock.metadata.update");
        filter.addAction("intent.orca.device.names");
        filter.addAction("intent.orca.lock.puthmacenable");
        filter.addAction("intent.orca.devices.patchlist");
        localBroadcast.registerReceiver(receiver, filter);
    }

    @Override
    public boolean update(AlWebDevice device) throws IllegalArgumentException, WebException {
        // The whole device is sent as JSON to its own self link using the UPDATE operation, and
        // the reply comes back through LockReturn on intent.orca.lock.update.
        if (device == null || TextUtils.isEmpty(device.getLinkURL("self"))) {
            // lock was not found
            throw new IllegalArgumentException(
                    context.getString(R.string.exception_lock_not_found));
        }

        //prep the request
        WebPackage pack = appService.getWebPackage(device.getLinkURL("self"), UPDATE);
        if (pack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }

        pack.acceptType = "application/json;version=2";
        pack.contentType = "application/json;version=2";
        pack.content = device.mapToJson();

        TaskCallback callback = new TaskCallback("intent.orca.lock.update",
                localBroadcast, new LockMethods.LockReturn(context));

        //execute the request
        new WebRequestTask(callback, context).execute(pack);
        AlLog.i("Finished calling update");
        return true;
    }

    @Override
    public boolean getAccess(AlWebDevice device) throws IllegalArgumentException, WebException {
        // check parameter
        if (device == null || TextUtils.isEmpty(device.getLinkURL("self"))) {
            // lock was not found
            throw new IllegalArgumentException(context.getString(R.string.exception_user_not_found));
        }

        // prep the request
        WebPackage userPack = appService.getWebPackage("User", "list",
                new String[]{}, null, false);
        if (userPack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }
        userPack.acceptType = "application/json;version=2";

        // The access package is built from the device's "access" link with a list operation, so it
        // reads only this device's grants.
        WebPackage accessPack = appService.getWebPackageLink(device.getLinkURL("access"), "list",
                false);
        if (accessPack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }
        accessPack.acceptType = "application/json;version=2";

        WebPackage schedulePack = appService.getWebPackage("UserSchedule", "list", null, null, false);
        if (schedulePack == null) {
            WebException.throwInvalidRequestExption();
        }
        schedulePack.acceptType = "application/json;version=2";

        // All three lists share one callback, and LockAccessReturn handles the task's result for
        // intent.orca.lock.access.list.
        TaskCallback callback =
                new TaskCallback("intent.orca.lock.access.list",
                         localBroadcast, new LockMethods.LockAccessReturn());

        // execute the request
        WebRequestTask task = new WebRequestTask(callback, context);
        // The UserAccessMatch method is set before execute so that it is in place when the task
        // runs. The task receives the user list, the device access list and the user schedules in
        // that order.
        task.setMethod(new LockMethods.UserAccessMatch());
        task.execute(userPack, accessPack, schedulePack);
        return true;
    }

    @Override
    public boolean addAccess(AlWebDevice alWebDevice, User selectedUser,
                             UserSchedule selectedSchedule)
            throws IllegalArgumentException, WebException {

        // The device and the user must both have self links. selectedSchedule is not checked here,
        // but getContent reads its self link, so it must be non-null.
        if (alWebDevice == null || TextUtils.isEmpty(alWebDevice.getLinkURL("self")) ||
                selectedUser == null || TextUtils.isEmpty(selectedUser.getLinkURL("self"))) {
            // lock or user was not found
            throw new IllegalArgumentException(
                    context.getString(R.string.exception_lock_not_found));
        }

        //prep the request
        WebPackage pack = appService.getWebPackage("access", "add", new String[]{}, null, false);
        if (pack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }

        pack.acceptType = "application/json;version=2";
        // Unlike most requests here, the body is declared as plain application/json without a
        // version, while the reply is still accepted as version 2.
        pack.contentType = "application/json";
        pack.content = getContent(alWebDevice, selectedUser, selectedSchedule);

        TaskCallback callback = new TaskCallback("intent.orca.lock.access.add",
                localBroadcast, new LockMethods.AccessReturn());

        //execute the request
        new WebRequestTask(callback, context).execute(pack);
        return true;
    }

    @Override
    public boolean updateLockAccess(AlWebDevice device,
                                    ArrayList<User> users,
                                    UserSchedule selectedSchedule)
            throws IllegalArgumentException, WebException {
        // selectedSchedule must be non-null whenever any user is selected, because both the
        // reschedule and add paths read its self link.
        if (device == null || TextUtils.isEmpty(device.getLinkURL("self"))) {
            // lock was not found
            throw new IllegalArgumentException(context.getString(R.string.exception_lock_not_found));
        }

        if (users == null || users.size() == 0) {
            // no users given
            throw new IllegalArgumentException(context.getString(R.string.exception_user_not_found));
        }

        // The array is sized to the user count. Users that need no request leave no entry, so only
        // the filled part is executed.
        WebPackage webPacks[] = new WebPackage[users.size()];

        int index = 0;
        for (User user : users) {
            WebPackage webPack = null;
            // There is at most one package per user, in list order. A selected user with existing access
            // gets a reschedule, a selected user without access gets an add, and a deselected user
            // with access gets a delete.
            if (user.isSelected()) {
                if (user.getAccess() != null) {
                    // update reschedule
                    String linkUrl = user.getAccess().getLinkURL("self") + "/reschedule";
                    webPack = appService.getWebPackage(linkUrl, UPDATE);
                    // The body pairs the new schedule's link with the timestamp read from the
                    // existing access, so the access record's current timestamp goes back to the
                    // server unchanged.
                    String timestamp = user.getAccess().getTimestamp();
                    GrantAccess grantAccess = new GrantAccess();
                    grantAccess.setSchedule(selectedSchedule.getLinkURL("self"));
                    grantAccess.setTimeStamp(timestamp);
                    webPack.content = ObjectMapper.toJson(grantAccess);
                } else {
                    // add new access
                    webPack = appService.getWebPackage("access",
                            "add", new String[]{}, null, false);
                    webPack.content = getContent(device, user, selectedSchedule);
                }
                // The plain JSON content type is set for both the reschedule and add bodies.
                // Delete packages carry no body and get no content type.
                webPack.contentType = "application/json";
            } else {
                // delete access
                if (user.getAccess() != null) {
                    webPack = appService.getWebPackage(
                            user.getAccess().getLinkURL("self"), "delete");
                } else {
                    // never had access, nothing to remove
                    continue;
                }
            }

            // A missing package aborts the whole batch here before any request is sent.
            if (webPack == null) {
                AlLog.wtf("Pack was null");
                throw new IllegalArgumentException("Something went wrong.");
            }

            webPack.acceptType = "application/json;version=2";

            // index advances only for users that produced a package, so it ends as the count of
            // requests to send.
            webPacks[index++] = webPack;
        }

        // UserReturn handles the batch, and the leading spaces in the action match the filter in
        // registerList.
        TaskCallback callback = new TaskCallback("   intent.orca.lock.access.add_delete",
                 localBroadcast, new UserMethods.UserReturn());

        //execute the request
        new WebRequestTask(callback, context).execute(Arrays.copyOf(webPacks, index));
        return true;
    }

    /**
     * Builds the GrantAccess body from the self links of the device, the user and the schedule.
     * All three arguments must be non-null.
     */
    public static String getContent(AlWebDevice device, User user, UserSchedule selectedSchedule) {
        GrantAccess ga = new GrantAccess();
        ga.setDevice(device.getLinkURL("self"));
        ga.setUser(user.getLinkURL("self"));
        ga.setSchedule(selectedSchedule.getLinkURL("self"));
        return ObjectMapper.toJson(ga);
    }

    @Override
    public boolean getLockListFromSerialNum(String de, String program, String serialNum)
            throws IllegalArgumentException, WebException {
        // The path arguments are passed in this order: de, program, serialNum and the fixed "2".
        // Unlike getList, there is no authentication check, and the result goes to
        // LockListSNumReturn on intent.orca.lock.listsnum.
        WebPackage pack = appService.getWebPackage("LockListSnum", "list",
                new String[]{de, program, serialNum, "2"}, null, false);
        if (pack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }

        pack.acceptType = "application/json;version=2";

        TaskCallback callback = new TaskCallback("intent.orca.lock.listsnum",
                localBroadcast, new LockMethods.LockListSNumReturn());

        //execute the request
        new WebRequestTask(callback, context).execute(pack);

        return true;
    }

    @Override
    public boolean getAllUserSchedules() throws WebException {
        // All user schedules are fetched with no filter, and the result is announced on
        // intent.orca.allUserScheduleList through AllUserSchedulesReturn.
        WebPackage pack = appService.getWebPackage("UserSchedule", "list",
                new String[]{}, null, false);
        if (pack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }

        pack.acceptType = "application/json;version=2";

        TaskCallback callback = new TaskCallback("intent.orca.allUserScheduleList",
                 localBroadcast, new LockMethods.AllUserSchedulesReturn());

        //execute the request
        new WebRequestTask(callback, context).execute(pack);
        return true;
    }

    @Override
    public boolean getAllSchedules() throws IllegalArgumentException, WebException {
        // prep the request
        WebPackage pack =
                appService.getWebPackage("EventSchedules", "get", new String[]{}, null, false);
        if (pack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }
        pack.acceptType = "application/json;version=2";

        TaskCallback callback = new TaskCallback("intent.orca.lock.allschedulelist",
                localBroadcast, new LockMethods.AllSchedulesReturn());

        // execute the request
        new WebRequestTask(callback, context).execute(pack);
        return true;
    }

    @Override
    public boolean getAllHolidays() throws IllegalArgumentException, WebException {
        // prep the request
        WebPackage pack =
                appService.getWebPackage("HolidaySchedules", "list", new String[]{}, null, false);
        if (pack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }

        pack.acceptType = "application/json;version=2";

        TaskCallback callback = new TaskCallback("intent.orca.lock.allholidaylist",
                localBroadcast, new LockMethods.AllHolidaysReturn());

        // execute the request
        new WebRequestTask(callback, context).execute(pack);
        return true;
    }

    @Override
    public boolean getLockSchedules(AlWebDevice alWebDevice) throws IllegalArgumentException,
            WebException {
        // check parameter
        if (alWebDevice == null || TextUtils
                .isEmpty(alWebDevice.getLinkURL("deviceeventschedules"))) {
            // lock was not found
            throw new IllegalArgumentException(context.getString(R.string.exception_lock_not_found));
        }

        //prep the request
        WebPackage pack = appService.getWebPackage(alWebDevice.getLinkURL("deviceeventschedules"), "get");

        if (pack == null) {
            AlLog.wtf("Add Access Pack was null");
            WebException.throwInvalidRequestExption();
        }

        pack.acceptType = "application/json;version=2";

        TaskCallback callback = new TaskCallback("intent.orca.lock.schedulelist",
                 localBroadcast, new LockMethods.LockSchedulesReturn());

        //execute the request
        new WebRequestTask(callback, context).execute(pack);
        return true;
    }

    @Override
    public boolean updateLockSchedules(AlWebDevice alWebDevice,
                                       ArrayList<Schedule> selectedSchedules)
            throws IllegalArgumentException, WebException {
        // check parameter
        if (alWebDevice == null || TextUtils
                .isEmpty(alWebDevice.getLinkURL("self"))) {
            // lock was not found
            throw new IllegalArgumentException(context.getString(R.string.exception_lock_not_found));
        }

        // An empty list is rejected, so the batch always has at least one request.
        if (selectedSchedules == null || selectedSchedules.size() == 0) {
            // no schedules given
            throw new IllegalArgumentException(context.getString(R.string.exception_empty_schedule));
        }
        // Each schedule yields either an add or a delete, or the loop throws. So index ends equal
        // to the array length, and the whole array is executed.
        WebPackage webPacks[] = new WebPackage[selectedSchedules.size()];

        int index = 0;
        for (Schedule selectSchedule : selectedSchedules) {
            WebPackage webPack = null;
            if (selectSchedule.isSelected()) {
                // A selected schedule gets associated with the device through an EnableSchedule
                // body. A deselected one is removed through its deletedeviceeventschedule link.
                webPack = appService.getWebPackage("DeviceEventSchedules", "add", new String[]{}, null, false);
                webPack.content = getContent(alWebDevice, selectSchedule);
                webPack.contentType = "application/json;version=2";
            } else {
                // delete schedule
                webPack = appService.getWebPackage(
                        selectSchedule.getLinkURL("deletedeviceeventschedule"), "delete");
            }

            if (webPack == null) {
                AlLog.wtf("Pack was null");
                throw new IllegalArgumentException("Something went wrong.");
            }

            webPack.acceptType = "application/json;version=2";

            webPacks[index++] = webPack;
        }

        // The batch result carries no return handler. It is only announced on the action as it is
        // spelled here.
        TaskCallback callback = new TaskCallback("intent.orca.lock.updatechedulelist",
                 localBroadcast);

        //execute the request
        new WebRequestTask(callback, context).execute(webPacks);
        return true;
    }

    @Deprecated
    @Override
    public boolean getDatabase(String hmac, AlWebDevice device)
            throws IllegalArgumentException, WebException {
        // Passing false makes the timestamp come from the device's database link, not from the
        // fixed "0".
        return getDatabase(hmac, device, false);
    }

    @Override
    public boolean getDeviceNames()
            throws Exception {
        // The device names are listed, and the result goes to DeviceNamesListReturn on
        // intent.orca.device.names.
        WebPackage pack = appService.getWebPackage("DeviceNames", "list", new String[]{}, null, false);
        if (pack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }

        pack.acceptType = "application/json;version=2";

        TaskCallback callback = new TaskCallback("intent.orca.device.names", localBroadcast,
                new LockMethods.DeviceNamesListReturn()
        );

        //execute the request
        new WebRequestTask(callback, context).execute(pack);
        return true;
    }

    @Override
    @Deprecated
    public boolean getDatabase(String hmac, AlWebDevice device, boolean isPutHmacFirst)
            throws IllegalArgumentException, WebException {
        if (device == null) {
            throw new IllegalArgumentException(context.getString(R.string.exception_lock_not_found));
        }

        // A null HMAC is replaced by "{}", an empty JSON object, so the request always has a JSON
        // body.
        if (hmac == null) {
            hmac = "{}";
        }

        // The timestamp stays "0" when isPutHmacFirst is true. Otherwise it is read from the
        // database link, which must then be present.
        String max_audit = "0";
        if (!isPutHmacFirst) {
            // timestamp is taken from the database link
            String selfUrl = device.getLinkURL("database");
            // "Timestamp=" is ten characters long, so adding 10 starts the substring just after
            // the equals sign. A link ending in "Timestamp=1500" yields "1500", which is the text
            // up to the end of the link.
            max_audit = selfUrl.substring(selfUrl.indexOf("Timestamp=") + 10, selfUrl.length());
        }
        AlLog.d("Sending HMAC Put to ORCA %s; timestamp = %s", hmac, max_audit);
        //prep the request
        WebPackage pack = appService.getWebPackage("PutHmacOrca", UPDATE,
                new String[]{device.getId(), max_audit}, null, false);

        if (pack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }

        pack.acceptType = "application/json;version=2";
        pack.contentType = "application/json;version=2";
        pack.content = hmac;

        // LockDatabase receives the device along with the context, so the reply on
        // intent.orca.lock.database is handled for this particular lock.
        TaskCallback callback = new TaskCallback("intent.orca.lock.database",
                localBroadcast,
                new LockMethods.LockDatabase(context, device));

        //execute the request
        new WebRequestTask(callback, context).execute(pack);
        return true;
    }

    @Override
    @Deprecated
    public boolean putHmacEnable(String hmac, AlWebDevice device)
            throws IllegalArgumentException, WebException {
        // Only the device id goes into the path. The HMAC is sent as the body exactly as given,
        // with no "{}" default as in getDatabase.
        if (device == null) {
            throw new IllegalArgumentException(context.getString(R.string.exception_lock_not_found));
        }
        AlLog.d("Sending validation %s", hmac);
        //prep the request
        WebPackage pack = appService.getWebPackage("PutHmacEnable", UPDATE,
                new String[]{device.getId()}, null, false);

        if (pack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }

        pack.acceptType = "application/json;version=2";
        pack.contentType = "application/json;version=2";
        pack.content = hmac;

        // The resolved URL and HTTP method are logged before execution, so the request that is
        // actually built can be checked in the logs.
        AlLog.i("putHmacEnable: Pack URL = %s; Method = %s", pack.getUrl(), pack.httpMethod);

        TaskCallback callback = new TaskCallback("intent.orca.lock.puthmacenable",
                localBroadcast,
                new LockMethods.HmacDataReturn());

        //execute the request
        new WebRequestTask(callback, context).execute(pack);
        return true;
    }

    @Override
    public boolean getLockHolidays(AlWebDevice alWebDevice) throws IllegalArgumentException,
            WebException {

        // check parameter
        if (alWebDevice == null || TextUtils
                .isEmpty(alWebDevice.getLinkURL("self"))) {
            // lock was not found
            throw new IllegalArgumentException(context.getString(R.string.exception_lock_not_found));
        }

        //prep the request
        WebPackage pack = appService.getWebPackage(alWebDevice.getLinkURL("deviceholidayschedules"),
                "get");

        if (pack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }

        pack.acceptType = "application/json;version=2";

        TaskCallback callback = new TaskCallback("intent.orca.lock.holidaylist",
                 localBroadcast, new LockMethods.LockHolidaysReturn());

        //execute the request
        new WebRequestTask(callback, context).execute(pack);
        return true;
    }

    @Override
    public boolean updateLockHolidays(AlWebDevice alWebDevice,
                                      ArrayList<Holiday> selectedHolidays)
            throws IllegalArgumentException, WebException {
        // check parameter
        if (alWebDevice == null || TextUtils
                .isEmpty(alWebDevice.getLinkURL("self"))) {
            // lock was not found
            throw new IllegalArgumentException(context.getString(R.string.exception_lock_not_found));
        }

        if (selectedHolidays == null || selectedHolidays.size() == 0) {
            // no holidays given
            throw new IllegalArgumentException(context.getString(R.string.exception_empty_holiday));
        }
        // Every holiday either yields a package or throws, so index ends at the list size, and the
        // whole array is executed.
        WebPackage webPacks[] = new WebPackage[selectedHolidays.size()];

        int index = 0;
        for (Holiday selectedHoliday : selectedHolidays) {
            WebPackage webPack = null;
            // Selected holidays are associated with the device. Deselected ones are deleted through
            // their delete link; one without it fails the update before anything is sent.
            if (selectedHoliday.isSelected()) {
                // add holiday
                webPack = appService.getWebPackage("DeviceHolidaySchedules",
                        "add", new String[]{}, null, false);
                // Selected holidays use the same EnableSchedule association body as schedules,
                // through the ListItem overload of getContent.
                webPack.content = getContent(alWebDevice, selectedHoliday);
                webPack.contentType = "application/json;version=2";
            } else {
                // delete holiday

                if (!TextUtils.isEmpty(selectedHoliday
                        .getLinkURL("deletedeviceholidayschedule"))) {
                    webPack = appService.getWebPackage(
                            selectedHoliday.getLinkURL("deletedeviceholidayschedule"),
                            "delete");
                }
            }

            if (webPack == null) {
                AlLog.wtf("Pack was null");
                throw new IllegalArgumentException("Something went wrong.");
            }

            webPack.acceptType = "application/json;version=2";

            webPacks[index++] = webPack;
        }

        // As with schedules, the batch has no return handler and is only announced on
        // intent.orca.lock.updateholidaylist.
        TaskCallback callback = new TaskCallback("intent.orca.lock.updateholidaylist",
                 localBroadcast);

        //execute the request
        new WebRequestTask(callback, context).execute(webPacks);
        return true;
    }

    /**
     * Schedules and holidays both come through this ListItem overload. The body pairs the device's
     * self link with the item's self link as the item to associate.
     */
    public static String getContent(AlWebDevice device, ListItem scheduleOrHoliday) {
        EnableSchedule es = new EnableSchedule();
        es.setDevice(device.getLinkURL("self"));
        es.setItemToAssociate(scheduleOrHoliday.getLinkURL("self"));
        return ObjectMapper.toJson(es);
    }

    @Override
    @Deprecated
    public boolean updateMetadata(AlWebDevice alWebDevice, String metadata) throws IllegalArgumentException, WebException {
        // The link that is checked, metadata, is also the request URL, and the request goes out
        // with the UPDATE operation.
        if (alWebDevice == null || TextUtils.isEmpty(alWebDevice.getLinkURL("metadata"))) {
            // lock was not found
            throw new IllegalArgumentException(context.getString(R.string.exception_lock_not_found));
        }

        //prep the request
        WebPackage pack = appService.getWebPackage(alWebDevice.getLinkURL("metadata"), UPDATE);
        if (pack == null) {
            AlLog.wtf("Pack was null");
            WebException.throwInvalidRequestExption();
        }

        // The body copies the device's current firmware version, mode, position, line voltages and
        // profile, so these values are sent again along with the new metadata string.
        AlWebDeviceMetadata deviceMetadata = new AlWebDeviceMetadata(alWebDevice.getCurrentFirmwareVersion(),
                alWebDevice.getDeviceMode(),
                alWebDevice.getLongitude(),
                alWebDevice.getLatitude(),
                alWebDevice.getCurrentLineVMain(),
                alWebDevice.getCurrentLineVPower(),
                alWebDevice.getDvcProfile(),
                metadata);

        pack.acceptType = "application/json;version=2";
        pack.contentType = "application/json;version=2";
        pack.content = deviceMetadata.mapToJson();

        // The log line serializes the metadata a second time, so it shows the same JSON that was
        // placed in the body.
        AlLog.d("AlWebDeviceMetadata Update: %s", deviceMetadata.mapToJson());

        // LockReturn handles the reply, which is announced on intent.orca.lock.metadata.update.
        // registerList and registerCommission both subscribe to that action.
        TaskCallback callback = new TaskCallback("intent.orca.lock.metadata.update",
                localBroadcast, new LockMethods.LockReturn(context));

        //execute the request
        new WebRequestTask(callback, context).execute(pack);
        AlLog.i("Finished calling Metadata update");
        return true;
    }
}
