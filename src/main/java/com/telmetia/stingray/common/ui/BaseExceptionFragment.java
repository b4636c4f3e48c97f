/*
 * Hands uncaught exceptions to the default handler that was installed when the fragment was
 * constructed. If that handler throws, the failure is logged through AlLog.wtf.
 */
package com.telmetia.stingray.common.ui;

import com.telmetia.logging.AlLog;

/**
 * Base fragment for any fragment that needs default exception handling.
 */

public class BaseExceptionFragment extends BaseFragment implements Thread.UncaughtExceptionHandler
{
    // Fields
    public final Thread.UncaughtExceptionHandler defaultHandler;

    // Constructor
    public BaseExceptionFragment()
    {
        super();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        try
        {
            defaultHandler.uncaughtException(thread, ex);
        }
        catch (Exception e)
        {
            AlLog.wtf(e, "Exception Logger failed!");
        }
    }
}
