/*
 * Holds a device name together with the event and holiday schedules tied to it.
 */
package com.telmetia.orcalib.device.data;

public class EnableSchedule {


	public String device;


	public String eventSchedule;
	public String holidaySchedule;

	public String getDevice(){return device;}
	public String getEventSchedule() {
		return eventSchedule;
	}
	public String getHolidaySchedule() {
		return holidaySchedule;
	}
	
	public void setDevice(String val){device = val;}
	public void setEventSchedule(String val){eventSchedule = val;}
	public void setHolidaySchedule(String val){holidaySchedule = val;}

	/**
	 * Routes by case-sensitive substring. Text containing event goes to eventSchedule and is
	 * checked first; otherwise text containing holiday goes to holidaySchedule. Anything else
	 * changes nothing, and null throws NullPointerException.
	 */
	public void setItemToAssociate(String scheduleSelected) {
		if(scheduleSelected.contains("event")){
			this.eventSchedule = scheduleSelected;
		}
		else if(scheduleSelected.contains("holiday")){
			this.holidaySchedule = scheduleSelected;
		}
	}

}
