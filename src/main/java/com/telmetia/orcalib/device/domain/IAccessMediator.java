/*
 * Contract for user access on devices: fetching all user schedules, reading a device's access
 * list, and adding or updating user access with a schedule. The string constants are intent action
 * names and extra keys. Callers attach a BroadcastReceiver with registerList and detach it with
 * unregister.
 */
package com.telmetia.orcalib.device.domain;

import android.content.BroadcastReceiver;

import com.telmetia.orcalib.common.data.Mediator;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.user.data.User;
import com.telmetia.orcalib.user.data.UserSchedule;
import com.telmetia.webtransport.exception.WebException;

import java.util.ArrayList;

public interface IAccessMediator extends Mediator {

    /**
     * Intent Ids
     */
    String ORCA_ALL_USER_SCHEDULE_LIST = "intent.orca.allUserScheduleList";
    String ORCA_EXTRA_USER_SCHEDULE_LIST = "intent.extra.userScheduleList";
    String ORCA_LOCK_ACCESS_LIST = "intent.orca.lock.access.list";
    String ORCA_EXTRA_ACCESS_LIST = "intent.extra.accessList";
    /**
     * Holds the same string as ORCA_EXTRA_ACCESS_LIST, so the two keys address one and the same
     * intent extra.
     */
    String ORCA_EXTRA_ACCESS = "intent.extra.accessList";
    String ORCA_LOCK_ACCESS_ADDREMOVE = "   intent.orca.lock.access.add_delete";
    String ORCA_ACCESS_ADD = "intent.orca.lock.access.add";
    String ORCA_ACCESS_DELETE = "intent.orca.lock.access.delete";
    String ORCA_EXTRA_USER = "intent.extra.user";
    String ORCA_EXTRA_DEVICE_ACCESS_LIST = "intent.extra.deviceAccessList";

    String ACCESS_TYPE_QUERY_PARAMETER = "accessType";
    String DEVICES_ACCESS_TYPE = "0";

    boolean getAllUserSchedules() throws WebException;

    /**
     * Callers must handle IllegalArgumentException as well as WebException.
     */
    boolean getAccess(AlWebDevice device) throws IllegalArgumentException, WebException;

    /**
     * One UserSchedule goes with the whole list of users in a single call.
     */
    boolean updateLockAccess(AlWebDevice lock, ArrayList<User> usersToSend, UserSchedule userSchedule) throws WebException;

    /**
     * Grants access to a single user on one device, in contrast to updateLockAccess, which takes a
     * list of users.
     */
    boolean addAccess(AlWebDevice device, User user, UserSchedule userSchedule) throws IllegalArgumentException, WebException;

    void registerList(final BroadcastReceiver receiver);

    void unregister(BroadcastReceiver receiver);

}
