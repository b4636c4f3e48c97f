package com.telmetia.orcalib.common.appservice.task.support;

import android.content.Context;
import android.content.Intent;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.common.appservice.support.DeviceCallbackMethod;
import com.telmetia.orcalib.common.appservice.support.FileWriter;
import com.telmetia.orcalib.common.appservice.support.WebResult;
import com.telmetia.orcalib.common.data.PageInfo;
import com.telmetia.orcalib.common.mapper.ObjectMapper;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.data.DeviceType;
import com.telmetia.orcalib.device.data.Holiday;
import com.telmetia.orcalib.device.data.LockCloneList;
import com.telmetia.orcalib.device.data.Schedule;
import com.telmetia.orcalib.user.data.Access;
import com.telmetia.orcalib.user.data.User;
import com.telmetia.orcalib.user.data.UserSchedule;
import com.telmetia.webtransport.exception.WebException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Groups the lock callbacks. Each one writes its parsed return into the intent extras under fixed
 * keys.
 */
public class LockMethods {

	/**
	 * Method only logs the returned hmac data.
	 * 
	 */
	public static class HmacDataReturn implements CallbackMethod {
		@Override
		public void processReturn(Intent intent, String result) throws WebException {
			// Nothing is added to the intent; the return is only logged.
			AlLog.d("Calling out Hmac Object : %s", result);
		}
	}

	/**
	 * Lock list return that also puts the pagination and patch set headers into the extras.
	 */
	public static class DeviceListReturn extends LockListReturn implements DeviceCallbackMethod {
		/**
		 * Filtering by device type comes from LockListReturn; this class only adds the header
		 * extras.
		 */
		public DeviceListReturn(Context context, DeviceType... deviceTypes) {
			super(context, deviceTypes);
		}

		@Override
		public void processHeaderInfo(Intent intent, WebResult result) {
			Map<String, List<String>> headerMap = result.responseHeader;
			if(headerMap != null) {
				// Only the first value of each header is used. A missing header or unparsable page
				// info leaves that extra unset.
				List<String> pagination = headerMap.get("X-Pagination");
				if(pagination != null && pagination.size() > 0) {
					PageInfo pageInfo = ObjectMapper.jsonToPageInfo(pagination.get(0));
					if(pageInfo != null) {
						intent.putExtra("intent.orca.devices.pageinfo", pageInfo);
					}
				}
				List<String> patchSet = headerMap.get("X-Engage-PatchSet");
				if(patchSet != null && patchSet.size() > 0) {
					intent.putExtra("intent.orca.devices.patchinfo", patchSet.get(0));
				}
			}
		}
	}

	/**
	 * Method converts the device names data and updates extras with the device names for later
	 * retrieval.
	 * 
	 */
	public static class DeviceNamesListReturn implements CallbackMethod {
		@Override
		public void processReturn(Intent intent, String result) throws WebException {
			AlLog.d("Calling out Names of the devices");
			intent.putExtra("intent.extra.device.names", ObjectMapper.jsonToDeviceNames(result));
		}
	}

	/**
	 * Method converts the data to a lock list based on serial number. Update extras with the lockList
	 * for later retrieval.
	 * 
	 */
	public static class LockListSNumReturn implements CallbackMethod {
		@Override
		public void processReturn(Intent intent, String result) throws WebException {
			LockCloneList lockListSNum = ObjectMapper.jsonToLockListSNum(result);
			AlLog.d("Calling out lock list based on Serial Num");
			intent.putExtra("intent.extra.locklist", lockListSNum);
		}
	}
	
	/**
	 * Method converts the data file return from the site to a list of user schedules.
	 * Update extras for later retrieval.
	 * 
	 */
	public static class AllUserSchedulesReturn implements CallbackMethod {
		@Override
		public void processReturn(Intent intent, String result) throws WebException {
			ArrayList<UserSchedule> userSchedules = ObjectMapper.jsonToUserScheduleList(result);
			AlLog.d("Calling get user schedules");
			
			intent.putExtra("intent.extra.userScheduleList", userSchedules);
		}
	}
	
	/**
	 * Method converts the data file return from the site to a list of associated holidays.
	 * Update extras for later retrieval.
	 * 
	 */
	public static class AllHolidaysReturn implements CallbackMethod {
		@Override
		public void processReturn(Intent intent, String result) throws WebException {
			ArrayList<Holiday> allHolidays = ObjectMapper.jsonToHolidayList(result);
			AlLog.d("Calling get lock holidays");
			// Parsing matches LockHolidaysReturn, but the extra key differs, so callers tell the
			// two requests apart by key.
			intent.putExtra("intent.orca.lock.allholidaylist", allHolidays);
		}
	}
	
	
	/**
	 * Method converts the data file return from the site to a list of associated holidays.
	 * Update extras for later retrieval.
	 * 
	 */
	public static class LockHolidaysReturn implements CallbackMethod {
		@Override
		public void processReturn(Intent intent, String result) throws WebException {
			ArrayList<Holiday> lockHolidays = ObjectMapper.jsonToHolidayList(result);
			AlLog.d("Calling get lock holidays");
			intent.putExtra("intent.orca.lock.holidaylist", lockHolidays);
		}
	}

	/**
	 * Method converts the data file return from the site to a list of associated schedules.
	 * Update extras for later retrieval.
	 * 
	 */
	public static class AllSchedulesReturn implements CallbackMethod {
		@Override
		public void processReturn(Intent intent, String result) throws WebException {
			ArrayList<Schedule> allSchedules = ObjectMapper.jsonToScheduleList(result);
			AlLog.d("Calling get lock schedules");
			// Parsing matches LockSchedulesReturn, but the extra key differs, so callers tell the
			// two requests apart by key.
			intent.putExtra("intent.orca.lock.allschedulelist", allSchedules);
		}
	}
	
	/**
	 * Method converts the data file return from the site to a list of associated schedules.
	 * Update extras for later retrieval.
	 * 
	 */
	public static class LockSchedulesReturn implements CallbackMethod {
		@Override
		public void processReturn(Intent intent, String result) throws WebException {
			ArrayList<Schedule> lockSchedules = ObjectMapper.jsonToScheduleList(result);
			AlLog.d("Calling get lock schedules");
			intent.putExtra("intent.orca.lock.schedulelist", lockSchedules);
		}
	}
	
	/**
	 * Method converts the data file return from the site to a list of associated users.
	 * Update extras for later retrieval.
	 * 
	 */
	public static class LockAccessReturn implements CallbackMethod {
		@Override
		public void processReturn(Intent intent, String result) throws WebException {
			// Return a list of the users in the list
			ArrayList<User> userList = ObjectMapper.jsonToUserList(result);
			intent.putExtra("intent.extra.deviceAccessList", userList);
		}
	}

	/**
	 * Method converts the data file return from the site to an access.
	 * Update extras for later retrieval.
	 * 
	 */
	public static class AccessReturn implements CallbackMethod {
		@Override
		public void processReturn(Intent intent, String result) throws WebException {
			Access access = ObjectMapper.jsonToAccess(result);
			AlLog.d("Calling put extra lock name");
			intent.putExtra("intent.extra.accessList", access);
		}
	}


	/**
	 * Method takes in three lists that come in as a return from the web. First a user list,
	 * whose hrefs are matched to the user hrefs in the second list, which is the access list.
	 * Matching users and accesses are marked as selected and linked together. The third list
	 * is used to match up the user schedule with each matched access. Once all of these are
	 * matched up, converts the user list to a string and returns it up to the requester.
	 * 
	 */
	public static class UserAccessMatch implements WebMethod{
		@Override
		public String processRequest(ArrayList<String> results) throws WebException {
			// Exactly three bodies are required, in this order: users, accesses, user schedules.
			if (results.size() < 3 || results.size() > 3) {
				WebException.throwInvalidRequestExption();
			}
			// get the users, accesses and user schedules
			ArrayList<User> users = ObjectMapper.jsonToUserList(results.get(0));
			ArrayList<Access> access = ObjectMapper.jsonToAccessList(results.get(1));
			ArrayList<UserSchedule> userSchedules = ObjectMapper.jsonToUserScheduleList(results.get(2));
			// A user and an access match when the user's "self" link equals the access's "user"
			// link, ignoring case. If several accesses match one user, the last one stays
			// attached, but all of them are marked selected.
			for(int x = 0; x < users.size(); x++){
				for(Access a : access){
					if(users.get(x).getLinkURL("self").equalsIgnoreCase(a.getLinkURL("user"))){
						users.get(x).setSelected(true);
						users.get(x).setAccess(a);
						a.setSelected(true);
						for(UserSchedule sched : userSchedules){
							// A schedule matches on its "self" link against the access's
							// "userschedule" link. If several match, the last one stays attached.
							if(sched.getLinkURL("self").equalsIgnoreCase(a.getLinkURL("userschedule"))){
								a.setUserSchedule(sched);
							}
						}
					}
				}
			}
			// Only the users are serialized; accesses and schedules travel inside them.
			String lockList = ObjectMapper.toJson(users);
			AlLog.d("final return: %s", lockList);

			return lockList;
		}
	}


	/**
	 * Method converts the data file returned from the web to a list of locks. Once there, the
	 * list of locks is filtered to include all of the defined DeviceType elements in the constructor.
	 * If none are provided, then none are sent back (empty list);
	 */
	public static class LockListReturn implements CallbackMethod{

        /**
         * any list of DeviceType values that are request to do filtering
         */
        public final List<DeviceType> mDeviceTypes;

        /**
         * LockListReturn constructor.
         * @param context The application context
         * @param deviceTypes the list of DeviceType to filter the list by
         */
        public LockListReturn(Context context, DeviceType... deviceTypes){
            context.getApplicationContext();
            // Arrays.asList gives a fixed-size list backed by the given array. Passing no types
            // gives an empty list; an explicit null array gives null.
            if (deviceTypes != null) {
                mDeviceTypes = Arrays.asList(deviceTypes);
            } else {
                mDeviceTypes = null;
            }
        }

		/**
         * Filters the incoming list by the provided device entries in the
         * constructor
         */
		@Override
		public void processReturn(Intent intent, String result) throws WebException {
            //converts to a list of devices;
			ArrayList<AlWebDevice> locks = ObjectMapper.jsonToLockList(result);

            //creates a filtered list, then filters based on the provided device types
            ArrayList<AlWebDevice> filtered = new ArrayList<>();
            for (AlWebDevice lock : locks) {
                // Only devices whose type is in mDeviceTypes are kept. With a null or empty type
                // list the extra still gets an empty list.
                if (mDeviceTypes != null && mDeviceTypes.contains(lock.getDeviceType())) {
                    filtered.add(lock);
                }
            }

            // Add this lockList to the intent
			intent.putExtra("intent.extra.locklist", filtered);
		}
	}

	/**
	 * Method converts the data file return from the site to a lock, then clears its dirty bit.
	 * Updates extras with the lock
	 */
	public static class LockReturn implements CallbackMethod{

        /**
         * LockReturn constructor
         * @param context the application context
         */
        public LockReturn(Context context){
            context.getApplicationContext();
        }

		/**
         * Method adds the final piece of the json return to the intent, the AlWebDevice
         * returned from the site.
		 */
		@Override
		public void processReturn(Intent intent, String result) throws WebException {
			//Convert to a lock Object
			AlWebDevice lock = ObjectMapper.jsonToLock(result);

			//mark the lock as clean
			lock.setDirty(false);

			AlLog.d("Lock : %s", lock.toString());
			intent.putExtra("intent.extra.lock", lock);
		}
	}

	/**
	 * Method writes the data returned from the site to a lock data file. Updates extras with the
	 * name of the written file, or "" if the data was empty, and with the associated lock.
	 */
	public static class LockDatabase implements CallbackMethod {
        /**
         * the provided application context for file writing
         */
		public Context context;
        /**
         * The lock the returned data belongs to
         */
		public AlWebDevice lock;

        /**
         * LockDatabase constructor
         * @param context the application context
         * @param lock the lock the returned data belongs to
         */
		public LockDatabase(Context context, AlWebDevice lock){
			this.context = context;
			this.lock = lock;
		}

        /**
         * Writes the incoming data to the lock data file, if it has content, and puts the file name
         * and the lock into the intent extras for later retrieval
         * @param result the data returned from the site
         * @throws WebException if the file could not be written
         */
		@Override
		public void processReturn(Intent intent, String result) throws WebException {
			// Write the file if it has content and write into it
			String fileName = "";
			// Empty data writes no file and leaves the file name as "". For a lock with id 42 the
			// file is "42.eng".
			if(result.length() != 0) {
				fileName = FileWriter.writeDataFile(context, lock.getId() + ".eng", result);
				if (fileName == null) {
					// A null file name from the writer is reported as an invalid request.
					WebException.throwInvalidRequestExption();
				}
			}
			AlLog.d("Calling put extra file name");
			intent.putExtra("intent.extra.filename", fileName);
			// The lock is always put, even when no file was written.
			intent.putExtra("intent.extra.lock", lock);
		}
	}
}
