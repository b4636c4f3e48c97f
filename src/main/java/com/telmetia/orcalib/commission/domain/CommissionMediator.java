/*
 * Sends a device's capture data to the Capture controller and lets receivers hear the outcome
 * under ORCA_CAPTURE. capture splits the raw bytes, Base64-encodes the parts into a CapturePackage
 * and hands a JSON request to WebRequestTask. register attaches receivers to the shared broadcast
 * manager.
 */
package com.telmetia.orcalib.commission.domain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Base64;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.auth.domain.WebMediator;
import com.telmetia.orcalib.commission.data.CapturePackage;
import com.telmetia.orcalib.common.appservice.support.TaskCallback;
import com.telmetia.orcalib.common.appservice.task.WebRequestTask;
import com.telmetia.orcalib.common.environment.IAlOrcaEnvironment;
import com.telmetia.orcalib.common.mapper.ObjectMapper;
import com.telmetia.webtransport.support.WebPackage;

import java.util.Arrays;

public class CommissionMediator extends WebMediator {
	public static final String ORCA_CAPTURE = "intent.orca.capture";
	public Context context;
	
	public CommissionMediator(Context context, IAlOrcaEnvironment environment) {
		super(context, environment);
		this.context = context.getApplicationContext();
	}
	
	/**
	 * Returns false when no package can be built, for example when there is no auth token. True
	 * means only that the request was handed off. Data of 20 bytes gives a 16-byte serial number
	 * and a 4-byte payload; 16 bytes or fewer throws.
	 */
	public boolean capture(String duid, byte[] data, String device) throws IllegalArgumentException
	{
		AlLog.i("length of data in capture: %d", data.length);
		if(data.length <= 16)
			throw new IllegalArgumentException("Invalid capture data received");
		
		AlLog.d("CAPTURE DATA: %s", new String(Base64.encode(data, Base64.NO_WRAP)));
		
		// first 16 bytes are the serial number, the rest is the payload
		byte[] serialNumber = Arrays.copyOfRange(data, 0, 16);
		byte[] payload = Arrays.copyOfRange(data, 16, data.length);
		
		CapturePackage  cp = new CapturePackage();
		cp.DUID = new String(Base64.encode(duid.getBytes(), Base64.NO_WRAP));
		cp.SerialNumber = new String(Base64.encode(serialNumber, Base64.NO_WRAP));
		cp.Payload = new String(Base64.encode(payload, Base64.NO_WRAP));

		// An empty device string leaves the package's device field unset.
		if(!device.isEmpty()) {
			cp.device = device;
		}
		
		WebPackage pack = appService.getWebPackage(CommissionMediator.CAPTURE, "add", null, null, false);
		if(pack==null) return false;
		
		pack.acceptType = "application/json;version=2";
		pack.contentType = "application/json;version=2";
		pack.content = ObjectMapper.toJson(cp);
		
		AlLog.d("Pack set");
		
		// The callback gets ORCA_CAPTURE and the shared manager, which matches the filter that
		// register sets up.
		new WebRequestTask(new TaskCallback(ORCA_CAPTURE, localBroadcast), context).execute(new WebPackage[]{pack});
		
		return true;
	}
	
	public void register(BroadcastReceiver breceiver)
	{
		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction(ORCA_CAPTURE);

		localBroadcast.registerReceiver(breceiver, ifilter);
	}
}
