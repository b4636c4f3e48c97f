/*
 * Requests lookup lists from the web service and routes each result to app receivers by action
 * name. Each single-list method asks LookUpDownloadUtility for a WebPackage, marks it as accepting
 * JSON and starts a LookupTask. Its LookupTaskCallback carries an action name, the shared
 * WebMediator.localBroadcast and the one LookupUtility. The register methods subscribe receivers
 * to those same action names. loadAllLookUpValues instead batches every list into one LookupTask,
 * and getSiteSoftwareList takes its package from appService and runs a WebRequestTask. Callers
 * obtain the shared instance through getInstance before requesting lists or registering receivers.
 */
package com.telmetia.orcalib.lookup.domain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.telmetia.orcalib.auth.domain.WebMediator;
import com.telmetia.orcalib.common.appservice.support.LookupTaskCallback;
import com.telmetia.orcalib.common.appservice.support.TaskCallback;
import com.telmetia.orcalib.common.appservice.task.LookupTask;
import com.telmetia.orcalib.common.appservice.task.WebRequestTask;
import com.telmetia.orcalib.common.appservice.task.support.LookupMethods;
import com.telmetia.orcalib.common.environment.IAlOrcaEnvironment;
import com.telmetia.orcalib.lookup.data.LookUpType;
import com.telmetia.webtransport.exception.WebException;
import com.telmetia.webtransport.support.WebPackage;

import java.util.Arrays;

/**
 * Keeps lookup requests and receiver subscriptions together on top of WebMediator, whose static
 * localBroadcast and appService it uses directly.
 */
public class LookupMediator extends WebMediator implements ILookupMediator {

    /* =========================================================================== */
    /*                                  fields                                     */
    /* =========================================================================== */

    public LookupUtility lookupUtility;
    /**
     * Application context passed to every task this class starts; it is taken from the constructor
     * argument because the instance is kept in a static field and outlives any single screen.
     */
    public Context context;
    /**
     * Shared instance, created lazily by getInstance and held for as long as the class stays
     * loaded.
     */
    public static ILookupMediator mLookupMediator;


    /* =========================================================================== */
    /*                                constructors                                 */
    /* =========================================================================== */

    public LookupMediator(Context context, IAlOrcaEnvironment env) {
        super(context, env);
        // The utility receives the context exactly as passed in; this one utility is then handed
        // to every LookupTaskCallback, so all lookup tasks share it.
        lookupUtility = new LookupUtility(context);
        this.context = context.getApplicationContext();
    }

    /* =========================================================================== */
    /*                             Static Functions                                */
    /* =========================================================================== */

    public synchronized static ILookupMediator getInstance(Context context, IAlOrcaEnvironment alOrcaEnv) {

        // The method is synchronized, so concurrent first calls create only one instance. Once it
        // exists the arguments are ignored: a later call with another context or environment still
        // returns the first instance.
        if (mLookupMediator == null) {
            mLookupMediator = new LookupMediator(context, alOrcaEnv);
        }

        return mLookupMediator;
    }

    /* =========================================================================== */
    /*                              Public Interface                               */
    /* =========================================================================== */

    @Override
    public boolean getListADARelockDelay() {
        // Starts an asynchronous download of one list and reports only whether a task was started.
        // False means LookUpDownloadUtility gave no package and nothing was sent; true says
        // nothing about whether the download later succeeds. The name in the one-slot array pairs
        // by position with the single package passed to execute.
        String webServiceName = "ADARelockDelay";
        String[] webServNameArr = new String[1];

        WebPackage webPackage = LookUpDownloadUtility.getListADARelockDelay();

        webServNameArr[0] = webServiceName;

        // Checked after the name is stored, so a null package leaves no task running for this
        // call.
        if (webPackage == null) {
            return false;
        }

        // Set on the package before execution so the request asks for JSON.
        webPackage.acceptType = "application/json";

        // The result of this list is tagged with the adarelockdelay action, which receivers
        // subscribe to through registerLockList.
        new LookupTask(new LookupTaskCallback("intent.engage.adarelockdelay.list", WebMediator.localBroadcast, lookupUtility), webServNameArr, context).execute(webPackage);
        
        return true;

    }

    @Override
    public boolean getListAutoUnlockFunction() {
        // Same steps as getListADARelockDelay; its action sits in the registerList filter with the
        // credential and lock lists.
        String webServiceName = "AutoUnlockFunction";
        String[] webServNameArr = new String[1];

        WebPackage webPackage = LookUpDownloadUtility.getListAutoUnlockFunction();

        webServNameArr[0] = webServiceName;

        if (webPackage == null) {
            return false;
        }

        webPackage.acceptType = "application/json";

        new LookupTask(new LookupTaskCallback("intent.engage.autounlockfunction.list", WebMediator.localBroadcast, lookupUtility), webServNameArr, context).execute(webPackage);
        
        return true;
    }

    @Override
    public boolean getListCredentialFunction() {
        // Follows the single-list pattern; the credentialfunction action is in the registerList
        // filter.
        String webServiceName = "CredentialFunction";
        String[] webServNameArr = new String[1];

        WebPackage webPackage = LookUpDownloadUtility.getListCredentialFunction();

        webServNameArr[0] = webServiceName;

        if (webPackage == null) {
            return false;
        }

        webPackage.acceptType = "application/json";

        new LookupTask(new LookupTaskCallback("intent.engage.credentialfunction.list", WebMediator.localBroadcast, lookupUtility), webServNameArr, context).execute(webPackage);
        
        return true;
    }

    @Override
    public boolean getListCredentialType() {
        // Follows the single-list pattern; the credentialtype action is also in the registerList
        // filter, so one receiver there gets all five lists of that group.
        String webServiceName = "CredentialType";
        String[] webServNameArr = new String[1];

        WebPackage webPackage = LookUpDownloadUtility.getListCredentialType();

        webServNameArr[0] = webServiceName;

        if (webPackage == null) {
            return false;
        }

        webPackage.acceptType = "application/json";

        new LookupTask(new LookupTaskCallback("intent.engage.credentialtype.list", WebMediator.localBroadcast, lookupUtility), webServNameArr, context).execute(webPackage);
        
        return true;

    }

    @Override
    public boolean getListDevicePdfUrls() {
        // Single-list request for DevicePdfUrls; its action is subscribed only through
        // registerPdfUrls.
        String webServiceName = "DevicePdfUrls";
        String[] webServNameArr = new String[1];

        WebPackage webPackage = LookUpDownloadUtility.getListDevicePdfUrls();

        webServNameArr[0] = webServiceName;

        if (webPackage == null) {
            return false;
        }

        webPackage.acceptType = "application/json";

        new LookupTask(new LookupTaskCallback("intent.engage.devicepdfurls.list", WebMediator.localBroadcast, lookupUtility), webServNameArr, context).execute(webPackage);

        return true;
    }

    @Override
    public boolean getListFailMode() {
        // Single-list request whose failmode action belongs to the registerLockList group.
        String webServiceName = "FailMode";
        String[] webServNameArr = new String[1];

        WebPackage webPackage = LookUpDownloadUtility.getListFailMode();

        webServNameArr[0] = webServiceName;

        if (webPackage == null) {
            return false;
        }

        webPackage.acceptType = "application/json";

        new LookupTask(new LookupTaskCallback("intent.engage.failmode.list", WebMediator.localBroadcast, lookupUtility), webServNameArr, context).execute(webPackage);
        
        return true;
    }

    @Override
    public boolean getListLockFunction() {
        // Single-list request; the lockfunction action is heard by receivers added through
        // registerList.
        String webServiceName = "LockFunction";
        String[] webServNameArr = new String[1];

        WebPackage webPackage = LookUpDownloadUtility.getListLockFunction();

        webServNameArr[0] = webServiceName;

        if (webPackage == null) {
            return false;
        }

        webPackage.acceptType = "application/json";

        new LookupTask(new LookupTaskCallback("intent.engage.lockfunction.list", WebMediator.localBroadcast, lookupUtility), webServNameArr, context).execute(webPackage);
        
        return true;
    }

    @Override
    public boolean getListLockType() {
        // Single-list request; the locktype action is heard by receivers added through
        // registerList.
        String webServiceName = "LockType";
        String[] webServNameArr = new String[1];

        WebPackage webPackage = LookUpDownloadUtility.getListLockType();

        webServNameArr[0] = webServiceName;

        if (webPackage == null) {
            return false;
        }

        webPackage.acceptType = "application/json";

        new LookupTask(new LookupTaskCallback("intent.engage.locktype.list", WebMediator.localBroadcast, lookupUtility), webServNameArr, context).execute(webPackage);
        
        return true;
    }

    @Override
    public boolean getListOperatorRole() {
        // Single-list request whose operatorrole action is subscribed only through
        // registerMyTeamList.
        String webServiceName = "OperatorRole";
        String[] webServNameArr = new String[1];

        WebPackage webPackage = LookUpDownloadUtility.getListOperatorRole();

        webServNameArr[0] = webServiceName;

        if (webPackage == null) {
            return false;
        }

        webPackage.acceptType = "application/json";

        new LookupTask(new LookupTaskCallback("intent.engage.operatorrole.list", WebMediator.localBroadcast, lookupUtility), webServNameArr, context).execute(webPackage);
        
        return true;
    }

    @Override
    public boolean getListProppedDoor() {
        // Single-list request; the proppeddoor action belongs to the registerLockList group.
        String webServiceName = "ProppedDoor";
        String[] webServNameArr = new String[1];

        WebPackage webPackage = LookUpDownloadUtility.getListProppedDoor();

        webServNameArr[0] = webServiceName;

        if (webPackage == null) {
            return false;
        }

        webPackage.acceptType = "application/json";

        new LookupTask(new LookupTaskCallback("intent.engage.proppeddoor.list", WebMediator.localBroadcast, lookupUtility), webServNameArr, context).execute(webPackage);
        
        return true;
    }

    @Override
    public boolean getListReaderSensitivity() {
        // The readersensitivity action appears in both registerLockList and
        // registerReaderSensitivity, so either subscription receives this list.
        String webServiceName = "ReaderSensitivity";
        String[] webServNameArr = new String[1];

        WebPackage webPackage = LookUpDownloadUtility.getListReaderSensitivity();

        webServNameArr[0] = webServiceName;

        if (webPackage == null) {
            return false;
        }

        webPackage.acceptType = "application/json";

        new LookupTask(new LookupTaskCallback("intent.engage.readersensitivity.list", WebMediator.localBroadcast, lookupUtility), webServNameArr, context).execute(webPackage);

        return true;
    }

    @Override
    public boolean getListRelockDelay() {
        // Separate from the ADA relock delay request, with its own service name and action; both
        // actions are in the registerLockList filter.
        String webServiceName = "RelockDelay";
        String[] webServNameArr = new String[1];

        WebPackage webPackage = LookUpDownloadUtility.getListRelockDelay();

        webServNameArr[0] = webServiceName;

        if (webPackage == null) {
            return false;
        }

        webPackage.acceptType = "application/json";

        new LookupTask(new LookupTaskCallback("intent.engage.relockdelay.list", WebMediator.localBroadcast, lookupUtility), webServNameArr, context).execute(webPackage);
        
        return true;

    }

    @Override
    public boolean getListSiteType() {
        // The service name is spelled Sitetype, the same as slot 12 in loadAllLookUpValues, while
        // the utility method is getListSitetype. Its action is heard through
        // registerMyAccountList.
        String webServiceName = "Sitetype";
        String[] webServNameArr = new String[1];

        WebPackage webPackage = LookUpDownloadUtility.getListSitetype();

        webServNameArr[0] = webServiceName;

        if (webPackage == null) {
            return false;
        }

        webPackage.acceptType = "application/json";

        new LookupTask(new LookupTaskCallback("intent.engage.sitetype.list", WebMediator.localBroadcast, lookupUtility), webServNameArr, context).execute(webPackage);
        
        return true;
    }

    @Override
    public boolean getListTimeZone() {
        // The Timezone name matches slot 11 of loadAllLookUpValues; the timezone action reaches
        // receivers through registerMyAccountList together with sitetype.
        String webServiceName = "Timezone";
        String[] webServNameArr = new String[1];

        WebPackage webPackage = LookUpDownloadUtility.getListTimeZone();

        webServNameArr[0] = webServiceName;

        if (webPackage == null) {
            return false;
        }

        webPackage.acceptType = "application/json";

        new LookupTask(new LookupTaskCallback("intent.engage.timezone.list", WebMediator.localBroadcast, lookupUtility), webServNameArr, context).execute(webPackage);
        
        return true;
    }

    /**
     * Unlike the single-list methods, a missing package is reported by throwing rather than by
     * returning false. The request runs in a WebRequestTask whose TaskCallback uses
     * LookupMethods.SiteSoftwareReturn instead of LookupUtility, and receivers get the result
     * through registerSiteOptions.
     */
    @Override
    public boolean getSiteSoftwareList() throws IllegalArgumentException, WebException {

        // A single fixed parameter, the string "1", is passed to appService with the SiteSoftware
        // service name and the list operation; it is not built from any argument.
        String[] params = {"1"};

        // Get the web package
        WebPackage webPackage = WebMediator.appService.getWebPackage("SiteSoftware", "list", params, null, true);

        // If no web package is returned then throw an exception
        if (webPackage == null) {
            throw new IllegalArgumentException("Web Request Package is null");
        }

        // Specify the accept type
        webPackage.acceptType = "application/json";

        // Create the web request task
        new WebRequestTask(new TaskCallback("intent.engage.sitesw.list",
                                            WebMediator.localBroadcast, new LookupMethods.SiteSoftwareReturn()),
                           context).execute(webPackage);

        // every things went ok
        return true;
    }

    @Override
    public void loadAllLookUpValues() {
        // Loads every lookup list in one LookupTask instead of one task per list. Slot i of
        // webServiceNames must name the list fetched in block i below, because the two arrays stay
        // paired by index all the way into the task. Adding a list means adding a name and a block
        // and raising both sizes of 22 together.
        String[] webServiceNames = new String[22];
        webServiceNames[0] = "ADARelockDelay";
        webServiceNames[1] = "AutoUnlockFunction";
        webServiceNames[2] = "CredentialFunction";
        webServiceNames[3] = "CredentialType";
        webServiceNames[4] = "FailMode";
        webServiceNames[5] = "ReaderSensitivity";
        webServiceNames[6] = "LockFunction";
        webServiceNames[7] = "LockType";
        webServiceNames[8] = "OperatorRole";
        webServiceNames[9] = "ProppedDoor";
        webServiceNames[10] = "RelockDelay";
        webServiceNames[11] = "Timezone";
        webServiceNames[12] = "Sitetype";
        webServiceNames[13] = "DevicePdfUrls";
        webServiceNames[14] = "BlePerformance";
        webServiceNames[15] = "BleCredentialRange";
        // Slots 16 to 21 take their names from LookUpType rather than from literals, in the same
        // order as the six LED and format blocks at the end.
        webServiceNames[16] = LookUpType.STANDBY_LED_COLOR.getValue();
        webServiceNames[17] = LookUpType.STANDBY_LED_STATE.getValue();
        webServiceNames[18] = LookUpType.CREDENTIAL_READ_LED.getValue();
        webServiceNames[19] = LookUpType.KEYPAD_OUTPUT_FORMAT.getValue();
        webServiceNames[20] = LookUpType.KEYPAD_FACILITY_CODE.getValue();
        webServiceNames[21] = LookUpType.READER_OUTPUT_FORMAT.getValue();

        // Each package keeps the slot of its name. Null packages are dropped together with their
        // names before the task starts, so every package stays paired with its own name.
        int currentIndex = 0;
        // Sized like webServiceNames; slots left unset stay null until compactLookups removes
        // them.
        WebPackage[] webPackageArr = new WebPackage[22];
        // The first block writes slot 0 without incrementing. Each later block increments
        // currentIndex before its null check, so the index moves on even when a package is
        // missing. Example: if getListCredentialFunction returns null, slot 2 stays null while
        // CredentialType still lands in slot 3.
        WebPackage webPackage = LookUpDownloadUtility.getListADARelockDelay();

        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        webPackage = LookUpDownloadUtility.getListAutoUnlockFunction();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        webPackage = LookUpDownloadUtility.getListCredentialFunction();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        webPackage = LookUpDownloadUtility.getListCredentialType();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        webPackage = LookUpDownloadUtility.getListFailMode();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        webPackage = LookUpDownloadUtility.getListReaderSensitivity();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        webPackage = LookUpDownloadUtility.getListLockFunction();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        webPackage = LookUpDownloadUtility.getListLockType();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        webPackage = LookUpDownloadUtility.getListOperatorRole();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        webPackage = LookUpDownloadUtility.getListProppedDoor();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        webPackage = LookUpDownloadUtility.getListRelockDelay();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        webPackage = LookUpDownloadUtility.getListTimeZone();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        webPackage = LookUpDownloadUtility.getListSitetype();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        webPackage = LookUpDownloadUtility.getListDevicePdfUrls();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        // BlePerformance and BleCredentialRange have no single-list method in this class and are
        // requested only here.
        webPackage = LookUpDownloadUtility.getListBlePerformance();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        webPackage = LookUpDownloadUtility.getListBleCredentialrange();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        webPackage = LookUpDownloadUtility.getListStandbyLedColor();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        webPackage = LookUpDownloadUtility.getListStandbyLedState();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        webPackage = LookUpDownloadUtility.getListCredentialReadLed();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        webPackage = LookUpDownloadUtility.getListKeypadOutputFormat();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        webPackage = LookUpDownloadUtility.getListKeypadFacilityCode();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        // The last block leaves currentIndex at 21, the final slot of both arrays.
        webPackage = LookUpDownloadUtility.getListReaderOutputFormat();
        currentIndex++;
        if (webPackage != null) {
            webPackageArr[currentIndex] = webPackage;
        }

        // Compaction moves names and packages together. Example: with slots 2 and 14 null, kept is
        // 20, CredentialType moves from slot 3 to slot 2, and both arrays are cut to their first
        // 20 entries.
        int kept = compactLookups(webPackageArr, webServiceNames);
        // This callback gets only the LookupUtility, with no action name or broadcaster, unlike
        // the single-list calls. If every package is null, kept is 0 and the task still starts
        // with two empty arrays.
        new LookupTask(new LookupTaskCallback(this.lookupUtility), Arrays.copyOf(webServiceNames, kept), this.context).execute(Arrays.copyOf(webPackageArr, kept));
    }

    /**
     * Compacts both arrays in place in one pass and keeps their order. Because kept never exceeds
     * i, each write goes to a slot already read and no entry is lost. Entries from index kept
     * onward are left as they were, so only the first kept entries mean anything. names must be at
     * least as long as packages.
     */
    private static int compactLookups(WebPackage[] packages, String[] names) {
        int kept = 0;
        for (int i = 0; i < packages.length; i++) {
            if (packages[i] != null) {
                packages[kept] = packages[i];
                names[kept] = names[i];
                kept++;
            }
        }
        return kept;
    }

    @Override
    public void registerList(BroadcastReceiver broadcastReceiver) {

        // Groups the auto-unlock, credential function, credential type, lock function and lock
        // type actions, so one receiver hears all five single-list results.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent.engage.autounlockfunction.list");
        intentFilter.addAction("intent.engage.credentialfunction.list");
        intentFilter.addAction("intent.engage.credentialtype.list");
        intentFilter.addAction("intent.engage.lockfunction.list");
        intentFilter.addAction("intent.engage.locktype.list");

        // The receiver stays registered on the shared localBroadcast until it is unregistered
        // there.
        localBroadcast.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void registerLockList(BroadcastReceiver broadcastReceiver) {

        // Lock-behaviour group: the ADA relock delay, fail mode, relock delay, propped door and
        // reader sensitivity actions.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent.engage.adarelockdelay.list");
        intentFilter.addAction("intent.engage.failmode.list");
        intentFilter.addAction("intent.engage.relockdelay.list");
        intentFilter.addAction("intent.engage.proppeddoor.list");
        intentFilter.addAction("intent.engage.readersensitivity.list");

        localBroadcast.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void registerMyAccountList(BroadcastReceiver broadcastReceiver) {

        // Account group: the timezone and sitetype actions.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent.engage.timezone.list");
        intentFilter.addAction("intent.engage.sitetype.list");

        localBroadcast.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void registerMyTeamList(BroadcastReceiver broadcastReceiver) {

        IntentFilter intentFilter = new IntentFilter();
        // Only the operatorrole action, the one used by getListOperatorRole.
        intentFilter.addAction("intent.engage.operatorrole.list");

        localBroadcast.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void registerPdfUrls(BroadcastReceiver broadcastReceiver) {
        IntentFilter intentFilter = new IntentFilter();

        // Only the action used by getListDevicePdfUrls.
        intentFilter.addAction("intent.engage.devicepdfurls.list");

        localBroadcast.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void registerReaderSensitivity(BroadcastReceiver broadcastReceiver) {
        // Subscribes to reader sensitivity alone, which registerLockList also covers, for
        // receivers that need just that list.
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("intent.engage.readersensitivity.list");

        localBroadcast.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void registerSiteOptions(BroadcastReceiver broadcastReceiver) {
        IntentFilter intentFilter = new IntentFilter();

        // sitesw is the action given to the TaskCallback in getSiteSoftwareList, so this is how a
        // receiver gets the site software result.
        intentFilter.addAction("intent.engage.sitesw.list");

        localBroadcast.registerReceiver(broadcastReceiver, intentFilter);
    }
}
