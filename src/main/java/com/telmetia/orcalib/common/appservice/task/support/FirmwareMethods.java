package com.telmetia.orcalib.common.appservice.task.support;

import android.content.Intent;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.common.mapper.ObjectMapper;
import com.telmetia.orcalib.firmware.data.Firmware;
import com.telmetia.webtransport.exception.WebException;

import java.util.ArrayList;

/**
 * Groups the firmware callbacks. Each one writes its results into the intent extras under fixed
 * keys.
 */
public class FirmwareMethods {

	/**
	 * Method converts the firmware data as a JSON to a list associated to the request.
	 * Update the extra with the list for later retrieval.
	 * 
	 */
	public static class FirmwareList implements CallbackMethod {
		@Override
		public void processReturn(Intent intent, String result) throws WebException {
			ArrayList<Firmware> firmwareList = ObjectMapper.jsonToFirmwareList(result);
			intent.putExtra("intent.extra.firmwarelist", firmwareList);
		}
	}

	/**
	 * Method converts each firmware data JSON to a list and stores it in the extra
	 * matching the device type of its first entry.
	 * 
	 */
	public static class ModelsFirmwareList implements ListCallbackMethod {

		@Override
		public void processReturn(Intent intent, ArrayList<String> results) throws WebException {
			// Each JSON string goes to an extra picked by the device type of its first entry,
			// compared ignoring case. Empty lists, a null first entry and unknown types add
			// nothing. Two lists of one type leave the later one in the extra.
			for(int i=0; i<results.size(); i++){
				ArrayList<Firmware> firmwareList = ObjectMapper.jsonToFirmwareList(results.get(i));
				if(firmwareList != null && !firmwareList.isEmpty()) {
					if(firmwareList.get(0) != null && firmwareList.get(0).getDeviceType().equalsIgnoreCase("nde")){
						intent.putExtra("intent.extra.nde.firmwarelist", firmwareList);
					} else if(firmwareList.get(0) != null && firmwareList.get(0).getDeviceType().equalsIgnoreCase("le")){
						intent.putExtra("intent.extra.le.firmwarelist", firmwareList);
					} else if(firmwareList.get(0) != null && firmwareList.get(0).getDeviceType().equalsIgnoreCase("be467")){
						intent.putExtra("intent.extra.control.firmwarelist", firmwareList);
					} else if(firmwareList.get(0) != null && firmwareList.get(0).getDeviceType().equalsIgnoreCase("rmru")){
						intent.putExtra("intent.extra.exitdev.firmwarelist", firmwareList);
					} else if(firmwareList.get(0) != null && firmwareList.get(0).getDeviceType().equalsIgnoreCase("cte")){
						intent.putExtra("intent.extra.cte.firmwarelist", firmwareList);
					}
				}
			}
		}
	}

	/**
	 * Method directly passes the download location it receives to the extra
	 * for later retrieval by user.
	 * 
	 */
	public static class FirmwareDownload implements CallbackMethod {
		@Override
		public void processReturn(Intent intent, String result) throws WebException {
			AlLog.d("returned firmware file = %s", result);
			if (result == null) {
				WebException.throwInvalidRequestExption();
			}
			intent.putExtra("intent.extra.firmwaredownload", result);
		}
	}

	/**
	 * Method directly passes the download locations it receives to the extras
	 * for later retrieval by user. Each location is sorted by the type of device that the
	 * firmware is for, and each sent back individually.
	 * 
	 */
	public static class MultipleFirmwareDownload implements ListCallbackMethod {
		@Override
		public void processReturn(Intent intent, ArrayList<String> results) throws WebException {
			// Each location is routed by a substring of the location itself, not by parsed
			// firmware data.
			for (int i = 0; i < results.size(); i++) {
				String data = results.get(i);
				AlLog.d("returned firmware file = %s", data);
				if (data == null) {
					WebException.throwInvalidRequestExption();
				}

				// The checks run in this order and the first match wins. A location containing
				// "nde" never reaches the "le" branch, and any location containing "le" never
				// reaches the later ones.
				if(data.contains("nde")){
					intent.putExtra("intent.extra.nde.firmwaredownload", data);	
				} else if(data.contains("le")){
					intent.putExtra("intent.extra.le.firmwaredownload", data);	
				} else if(data.contains("be467")){
					intent.putExtra("intent.extra.be467.firmwaredownload", data);	
				} else if(data.contains("cte")){
					intent.putExtra("intent.extra.cte.firmwaredownload", data);	
				} else if(data.contains("rmru")){
					intent.putExtra("intent.extra.rmru.firmwaredownload", data);	
				}

			}
		}
	}

	/**
	 * Method converts the firmware data into a list of Firmware and only uses the first
	 * entry, putting its link and version into the extras for later retrieval
	 * 
	 */
	public static class LatestFirmware implements CallbackMethod {
		@Override
		public void processReturn(Intent intent, String result) throws WebException {
			// Only the first entry is used; a missing or empty list fails as an invalid request.
			ArrayList<Firmware> firmwareList = ObjectMapper.jsonToFirmwareList(result);
			if (firmwareList == null || firmwareList.isEmpty()) {
				WebException.throwInvalidRequestExption();
			}
			// The link stored is the entry's "self" link.
			intent.putExtra("intent.extra.firmware.link", firmwareList.get(0).getLinkURL("self"));
			intent.putExtra("intent.extra.firmware.version", firmwareList.get(0).getVersion());
		}
	}
}
