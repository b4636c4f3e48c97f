/*
 * Gives detail screens a common save flow and lifecycle wiring on top of BaseFragment. The host
 * context is kept as a BaseActivity on attach, and error strings get defaults in onCreate.
 * Subclass broadcasts are registered in onStart and unregistered in onDestroyView, and the options
 * menu is disabled while progress shows. Subclasses supply validate and updateObject, which save
 * runs in that order.
 */
package com.telmetia.stingray.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Lifecycle;

import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.MainActivity;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.DialogUtility;

/**
 * Base fragment for detail screens that validate and save an object.
 */

public abstract class BaseDetailFragment extends BaseFragment
{
    // Fields
    public static final String OBJECT = "Object";
    public static final String EXISTING = "Existing";
    public static final String PENDING_CREDENTIAL = "PendingCredential";
    /**
     * Assigned in onAttach by casting the host context, so the host must be a BaseActivity;
     * getActionBar and onPrepareOptionsMenu read it without a null check.
     */
    public BaseActivity activity = null;
    public boolean existing;
    public String saveErrorTitle;
    public String saveErrorMessage;
    /**
     * True between registerBroadcasts and the matching unRegisterBroadcasts, so repeated onStart
     * calls register only once per view.
     */
    private boolean broadcastsRegistered = false;

    public ActionBar getActionBar()
    {
        return activity.getSupportActionBar();
    }

    // Check if current state is the Resumed state
    public Boolean isCurrentStateResumed()
    {
        // Reads the view lifecycle, so call it only while the fragment has a view; AndroidX throws
        // from getViewLifecycleOwner otherwise.
        return getViewLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED;
    }

    public void displayDialogOnPermissionsChanged()
    {
        // The dialog is skipped only when the host is a MainActivity in SignupState; any other
        // host gets it, and tapping OK finishes the host activity.
        if (!(getActivity() instanceof MainActivity) || ((MainActivity) getActivity()).getCurrentState() != MainActivity.LoginState.SignupState)
        {
            DialogUtility.showError(getActivity(), getString(R.string.generic_error), getString(R.string.ui_permission_error), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context)
    {
        activity = (BaseActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Only null values are replaced, so a subclass may set its own title or message before
        // onCreate runs.
        if (saveErrorTitle == null)
        {
            saveErrorTitle = getString(R.string.generic_failure);
        }

        if (saveErrorMessage == null)
        {
            saveErrorMessage = getString(R.string.ui_toastSubmit_baseDetailFragment);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (broadcastsRegistered)
        {
            broadcastsRegistered = false;
            unRegisterBroadcasts();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Disable the action bar menu while progress is shown
        menu.setGroupEnabled(0, !activity.isProgressShown());

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (!broadcastsRegistered)
        {
            broadcastsRegistered = true;
            registerBroadcasts();
        }
    }

    public abstract void registerBroadcasts();

    public abstract void unRegisterBroadcasts();

    public abstract void updateObject(Context context);

    public abstract boolean validate(Context context);

    // Validates the fields and, if valid, hides the keyboard and updates the object
    public boolean save(Context context)
    {
        boolean success = false;

        // Returns true exactly when validate passes; on failure neither hideKeyboard nor
        // updateObject runs, so the object is left untouched.
        if (validate(context))
        {
            success = true;
            hideKeyboard();
            updateObject(context);
        }

        return success;
    }
}
