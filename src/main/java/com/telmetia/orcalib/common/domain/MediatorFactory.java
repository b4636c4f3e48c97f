/*
 * Turns a MEDIATOR constant into the matching Mediator, built from the application context of the
 * given Context together with the given environment. The result is typed as the bare Mediator
 * interface, which declares no methods, so callers cast it to the mediator type they asked for.
 */
package com.telmetia.orcalib.common.domain;

import android.content.Context;

import com.telmetia.orcalib.auth.domain.LoginMediator;
import com.telmetia.orcalib.common.data.Mediator;
import com.telmetia.orcalib.common.environment.IAlOrcaEnvironment;
import com.telmetia.orcalib.device.domain.LockMediator;
import com.telmetia.orcalib.firmware.domain.FirmwareMediator;
import com.telmetia.orcalib.lookup.domain.LookupMediator;

public final class MediatorFactory {

    public static Mediator getMediator(MEDIATOR m, Context context, IAlOrcaEnvironment orcaEnvironment) {
        Mediator mediator = null;
        // Switching on a null m throws NullPointerException before any mediator is built.
        switch (m) {
            // LOCK_COMMISSION has no body of its own and falls through to LOCK, so both produce a
            // LockMediator.
            case LOCK_COMMISSION:
            case LOCK: mediator = new LockMediator(context.getApplicationContext(), orcaEnvironment); break;
            case FIRMWARE: mediator = new FirmwareMediator(context.getApplicationContext(), orcaEnvironment); break;
            // LOOKUP is obtained through LookupMediator.getInstance, while the other cases
            // construct a new mediator on every call.
            case LOOKUP: mediator = LookupMediator.getInstance(context.getApplicationContext(), orcaEnvironment); break;
            case LOGIN: mediator = new LoginMediator(context.getApplicationContext(), orcaEnvironment); break;
        }

        return mediator;
    }

    public enum MEDIATOR {
        FIRMWARE,
        LOCK_COMMISSION,
        LOCK,
        LOGIN,
        LOOKUP
    }
}
