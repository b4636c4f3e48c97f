/*
 * Represents one scheduled device event as a function name and a time of day, both strings, mapped
 * by Gson and passed between Android components as a Parcelable. The getters return display forms
 * rather than the stored values, while toString and the parcel keep the raw ones.
 */
package com.telmetia.orcalib.device.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.common.mapper.GsonMappedObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Events extends GsonMappedObject implements Parcelable {

	private String function;
	private String time;

	public Events() {
		function = "";
		time = "";
	}
	
	/**
	 * Case-insensitive mapping: secure becomes Lock, passage becomes Unlock, and any other value
	 * is returned exactly as stored.
	 */
	public String getFunction() {

		switch (function.toLowerCase()) {
		case "secure":
			return "Lock";
			
		case "passage":
			return "Unlock";
		
		default:
			return function;
		}
	}

	/**
	 * Reads time as 24-hour HH:mm:ss and reformats it as 12-hour, so 14:05:00 gives 2:05 PM. If
	 * parsing fails, the error is logged and the current time is formatted instead.
	 */
	public String getTime() {

		SimpleDateFormat parser = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
		Date formattedTime = new Date();
		try {
			formattedTime = parser.parse(time);
		} catch (ParseException e) {
			AlLog.e(e);
		}
		SimpleDateFormat formatter = new SimpleDateFormat("h:mm a", Locale.ENGLISH);

		return formatter.format(formattedTime);
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public void setTime(String time) {
		this.time = time;
	}

	// Overridden methods
	// ==================================================

	@Override
	public String toString(){
		StringBuilder description = new StringBuilder();
		description.append("function: " + function + " ");
		description.append("time: " + time);

		return description.toString();
	}

	// Parcelable constructor, writeToParcel method, CREATOR for Parcelable
	public Events(Parcel parcel) {
		readFromParcel(parcel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Writes function then time, and readFromParcel reads them back in that same order.
		dest.writeString(function);
		dest.writeString(time);

	}

	public static final Creator<Events> CREATOR = new Creator<Events>() {
		@Override
		public Events createFromParcel(Parcel parcel) {
			return new Events(parcel);
		}

		@Override
		public Events[] newArray(int size) {
			return new Events[size];
		}
	};

	private void readFromParcel(Parcel parcel) {
		function = parcel.readString();
		time = parcel.readString();
	}

	@Override
	public void AddExcludeFieldNames() {

	}

}
