/*
 * Holds the device, user, schedule and timestamp of an access grant as plain strings, with
 * matching getters and setters and no checks on any value.
 */
package com.telmetia.orcalib.device.data;

public class GrantAccess {


	private String Device;


	private String timeStamp;
	private String User;

	private String Schedule;

	public String getDevice(){return Device;}
	public String getSchedule() {
		return Schedule;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public String getUser() {
		return User;
	}

	public void setDevice(String val){Device = val;}
	public void setSchedule(String val){Schedule = val;}
	public void setTimeStamp(String val){timeStamp = val;}
	public void setUser(String val) {
		User = val;
	}




}
