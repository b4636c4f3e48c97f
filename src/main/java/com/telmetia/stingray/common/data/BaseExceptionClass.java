/*
 * Wraps the default uncaught-exception handler captured at construction, forwarding each uncaught
 * throwable to it and logging, rather than rethrowing, any Exception the forwarding itself throws.
 */
package com.telmetia.stingray.common.data;

import com.telmetia.logging.AlLog;

import java.lang.Thread.UncaughtExceptionHandler;

public class BaseExceptionClass implements Thread.UncaughtExceptionHandler {
    public final UncaughtExceptionHandler defaultHandler;

    public BaseExceptionClass() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            defaultHandler.uncaughtException(t, e);
        } catch (Exception s) {
            AlLog.e(s, "Exception Logger failed!");
        }
    }
}
