/*
 * Contract for cloning a source device under a new name for a DUID, with receivers attached
 * through registerCommission.
 */
package com.telmetia.orcalib.commission.domain;

import android.content.BroadcastReceiver;

import com.telmetia.orcalib.common.data.Mediator;
import com.telmetia.orcalib.common.exception.UnAuthorizedException;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.webtransport.exception.WebException;

public interface ILockCommisionMediator extends Mediator {
	public boolean clone(String duid, AlWebDevice sourceDevice, String name) throws IllegalArgumentException, WebException, UnAuthorizedException;
	
	public static final String ORCA_LOCK_CLONE = "intent.orca.lockclone.add";
	public void registerCommission(BroadcastReceiver breceiver);
	/**
	 * Has the same signature as WebMediator.unregister, so a WebMediator subclass meets it by
	 * inheritance.
	 */
	public void unregister(BroadcastReceiver breceiver);
}
