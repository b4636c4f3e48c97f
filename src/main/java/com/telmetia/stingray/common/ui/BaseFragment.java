/*
 * Shared helpers for app fragments: greying out and disabling views, hiding the soft keyboard,
 * checking the network and reporting errors, forwarding progress calls to the host, configuring
 * the action bar, and mapping device type codes to display names. Each instance owns a
 * CompositeDisposable that is cleared when its view is destroyed. onViewCreated reports the
 * fragment to the app's analytics unless its class carries ExcludeAnalytics. The progress helpers
 * check the host type first and do nothing when it is not a BaseActivity.
 */
package com.telmetia.stingray.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.BaseDrawerActivity;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.FragmentHandler;
import com.telmetia.stingray.common.utility.NetworkUtility;
import com.telmetia.webtransport.exception.WebException;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base fragment for any fragment that needs default fragment handling.
 */

public class BaseFragment extends Fragment
{
    // Fields
    public static final String LAYOUT_ID = "layoutId";
    /**
     * Created once per instance and cleared, not disposed, in onDestroyView, so subscriptions
     * added for one view end with it while the container stays usable for the next view.
     */
    public CompositeDisposable compositeDisposable;

    /**
     * Set by callers through setFragmentHandler; this class only stores and returns it.
     */
    public FragmentHandler fragmentHandler;

    // Constructor
    public BaseFragment()
    {
        compositeDisposable = new CompositeDisposable();
    }

    public static BaseFragment newInstance()
    {
        return new BaseFragment();
    }

    /**
     * Change active state of label and button pair
     */
    public void activateLabelAndButtonView(Boolean active, View label, View button)
    {
        // Only button is null-checked, so label must be non-null whenever button is. Inactive
        // pairs drop to half opacity, and only the button is disabled while the label stays
        // enabled.
        if (button != null)
        {
            if (active)
            {
                label.setAlpha(1f);
                button.setAlpha(1f);
                button.setEnabled(true);
            }
            else
            {
                label.setAlpha(0.5f);
                button.setAlpha(0.5f);
                button.setEnabled(false);
            }
        }
    }

    /**
     * Change active state of a view row
     */
    public void activateViewRow(Boolean active, View row)
    {
        // A null row is ignored; an inactive row is half transparent and disabled.
        if (row != null)
        {
            if (active)
            {
                row.setAlpha(1f);
                row.setEnabled(true);
            }
            else
            {
                row.setAlpha(0.5f);
                row.setEnabled(false);
            }
        }
    }

    public void dismissProgress()
    {
        // Does nothing when the host is not a BaseActivity, including when the fragment is
        // detached and getActivity returns null.
        if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).dismissProgress();
        }
    }

    public void enableView(View view, boolean enable)
    {
        if (view != null)
        {
            view.setEnabled(enable);
            view.setFocusable(enable);
            view.setClickable(enable);
            // The background is set to fully transparent in both states, so any background color
            // or drawable the view had is replaced.
            view.setBackgroundColor(0x00000000);
            view.setAlpha(enable ? 1f : 0.5f);
        }
    }

    // Enable or disable each of the activity's views with the given ids
    public void enableView(int[] viewIds, boolean enable)
    {
        if (viewIds != null && getActivity() != null)
        {
            for (int viewId : viewIds)
            {
                // Ids not found in the activity's view tree are skipped; each found view gets the
                // same treatment as enableView(View, boolean).
                if (getActivity().findViewById(viewId) != null)
                {
                    getActivity().findViewById(viewId).setEnabled(enable);
                    getActivity().findViewById(viewId).setFocusable(enable);
                    getActivity().findViewById(viewId).setClickable(enable);
                    getActivity().findViewById(viewId).setBackgroundColor(0x00000000);
                    getActivity().findViewById(viewId).setAlpha(enable ? 1f : 0.5f);
                }
            }
        }
    }

    public String getDeviceDisplayName(String deviceTypeName)
    {
        // Determine the device display name
        String typeName = deviceTypeName;

        // Each branch accepts the localized resource string or raw type codes, compared ignoring
        // case, and returns the localized name. Example: "LEB" matches the "leb" code and yields
        // ui_device_types_le. An input that matches no branch is returned unchanged.
        if (getResources().getString(R.string.ui_device_types_nde).equalsIgnoreCase(typeName) || typeName.equalsIgnoreCase("nde"))
        {
            typeName = getString(R.string.ui_device_types_nde);
        }
        else if (getResources().getString(R.string.ui_device_types_le).equalsIgnoreCase(typeName) || typeName.equalsIgnoreCase("le") || typeName.equalsIgnoreCase("leb"))
        {
            typeName = getString(R.string.ui_device_types_le);
        }
        else if (getResources().getString(R.string.ui_device_types_mt20w).equalsIgnoreCase(typeName) || typeName.equalsIgnoreCase("mt20w"))
        {
            typeName = getString(R.string.ui_device_types_mt20w);
        }
        else if (getResources().getString(R.string.ui_device_types_argos).equalsIgnoreCase(typeName) || typeName.equalsIgnoreCase("rmru"))
        {
            typeName = getString(R.string.ui_device_types_argos);
        }
        else if (getResources().getString(R.string.ui_controlLocks).equalsIgnoreCase(typeName) || typeName.equalsIgnoreCase("control") || typeName.equalsIgnoreCase("controlb"))
        {
            // Matches ui_controlLocks or the control codes but returns a different resource,
            // select_control_lock_label.
            typeName = getString(R.string.select_control_lock_label);
        }
        else if (getString(R.string.ui_device_types_cte).equalsIgnoreCase(typeName))
        {
            // Reached only when the input equals this resource string ignoring case; unlike the
            // other branches, no raw code is accepted.
            typeName = getString(R.string.ui_device_types_cte);
        }
        else if (getString(R.string.ui_device_types_topaz).equalsIgnoreCase(typeName)
            || typeName.equalsIgnoreCase("mtb11")
            || typeName.equalsIgnoreCase("mtkb15")
            || typeName.equalsIgnoreCase("mtb15"))
        {
            typeName = getString(R.string.ui_device_types_topaz);
        }
        return typeName;
    }

    public FragmentHandler getFragmentHandler()
    {
        return fragmentHandler;
    }

    public void hideKeyboard()
    {
        // Casts the host directly, so any non-null host must be a BaseActivity. Returns quietly
        // when detached or when no view has focus, since the window token comes from the focused
        // view.
        BaseActivity activity = (BaseActivity) getActivity();

        if (activity == null)
        {
            return;
        }

        // Hide keyboard
        View view = activity.getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    // Hide the keyboard when the merge lock name field loses focus
    public void hideKeyboard(View view, boolean hasFocus)
    {
        // Only the editLockNameMerge view losing focus hides the keyboard; any other view, or a
        // focus gain, is ignored.
        if (view.getId() == R.id.editLockNameMerge && !hasFocus)
        {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    // Test the network and report error upon failure
    public boolean isNetworkAvailable(boolean reportError)
    {
        boolean available = true;

        // Returns false without a connection; when reportError is set, progress is dismissed and a
        // NO_INTERNET_CONNECTION WebException is shown through showError.
        if (!NetworkUtility.isNetworkAvailable(getContext()))
        {
            available = false;

            if (reportError)
            {
                dismissProgress();
                showError(new WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION));
            }
        }

        return available;
    }

    public boolean isNetworkAvailable()
    {
        return isNetworkAvailable(true);
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        compositeDisposable.clear();
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState)
    {
        // We have an annotation we apply to classes that we don't want analytics tracking, in this case
        // we won't do tracking.
        if (!this.getClass().isAnnotationPresent(ExcludeAnalytics.class))
        {
            EngageApplication.getInstance().getAnalyticsInstance().trackFragment(this);
        }
    }

    public void setFragmentHandler(FragmentHandler handler)
    {
        fragmentHandler = handler;
    }

    public void setProgress()
    {
        if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).setProgress();
        }
    }

    public void setProgress(String statusMessage)
    {
        if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).setProgress(statusMessage);
        }
    }

    /**
     * Configures the Action Bar
     *
     * @param enable Enable/disable the Action Bar
     * @param title  The title of the page
     */
    public void setupActionBar(boolean enable, String title)
    {
        // Check if the activity is an AppCompatActivity
        if (getActivity() instanceof AppCompatActivity)
        {
            // Nothing happens when the host is not an AppCompatActivity or has no support action
            // bar.
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null)
            {
                if (enable)
                {
                    // Enable the Action bar
                    actionBar.show();

                    // Set the title display
                    actionBar.setTitle(title);
                    actionBar.setDisplayShowTitleEnabled(true);

                    // Setup the back button
                    actionBar.setDisplayHomeAsUpEnabled(true);

                    // Remove the Action Bar shadow (drop shadow)
                    actionBar.setElevation(0);

                    // The drawer indicator is only ever turned on here; hiding the bar leaves the
                    // indicator as it was.
                    if (getActivity() instanceof BaseDrawerActivity)
                    {
                        // Display the menu hamburger icon for a drawer layout
                        ((BaseDrawerActivity) getActivity()).setDrawerIndicator(true);
                    }
                }
                else
                {
                    // Disable the Action bar
                    actionBar.hide();
                }
            }
        }
    }

    public void showError(Throwable t)
    {
        showError(t, null);
    }

    public void showError(Throwable t, @Nullable DialogInterface.OnClickListener okOnClickListener)
    {
        // Progress is dismissed first. BaseActivity hosts show the error themselves; any other
        // host, including null when detached, goes to DialogUtility with the throwable cast to
        // Exception.
        FragmentActivity activity = getActivity();

        dismissProgress();

        if (activity instanceof BaseActivity)
        {
            ((BaseActivity) activity).showError(t, okOnClickListener);
        }
        else
        {
            DialogUtility.showError(activity, (Exception) t, okOnClickListener);
        }
    }

    /**
     * Toggle child views
     */
    public void toggleChildViews(View view, boolean enable)
    {
        // Sets the enabled flag on the view and then, depth first, on every descendant; alpha,
        // focus and clickability are left as they are.
        view.setEnabled(enable);

        if (view instanceof ViewGroup)
        {
            // Recursive call as need be
            ViewGroup viewGroup = (ViewGroup) view;

            for (int i = 0; i < viewGroup.getChildCount(); i += 1)
            {
                toggleChildViews(viewGroup.getChildAt(i), enable);
            }
        }
    }

    /**
     * Toggle the text input layout's error text so that it's visible or hidden
     */
    public void toggleTextInputLayoutError(TextInputLayout textInputLayoutLayout, boolean toggleError, @Nullable String errorMessage)
    {
        if (textInputLayoutLayout == null) return;

        // The enabled state is set before the message, and the message is passed as given, so a
        // null message clears the error text.
        textInputLayoutLayout.setErrorEnabled(toggleError);
        textInputLayoutLayout.setError(errorMessage);
    }

    /**
     * Toggle text input layouts' errors so that it's visible or hidden
     */
    public void toggleTextInputLayoutErrors(TextInputLayout[] textInputLayoutArray, boolean toggleError, @Nullable String errorMessage)
    {
        if (textInputLayoutArray == null) return;

        // Null entries are skipped by toggleTextInputLayoutError's own null check.
        for (TextInputLayout textInputLayoutLayout : textInputLayoutArray)
        {
            toggleTextInputLayoutError(textInputLayoutLayout, toggleError, errorMessage);
        }
    }

    /**
     * Toggle a view's invisibility
     */
    public void toggleViewVisibility(View view)
    {
        // isShown is also false when an ancestor is hidden, so a view under a hidden parent is set
        // VISIBLE here; INVISIBLE keeps the view's layout space.
        view.setVisibility(view.isShown() ? View.INVISIBLE : View.VISIBLE);
    }

    public void triggerSlideOutAnimation(View view)
    {
        final Animation animationSlideOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_out_right);
        // The 300 ms duration and the 300 ms delay before GONE must stay equal, so the view leaves
        // the layout as the slide ends.
        animationSlideOut.setDuration(300);
        view.startAnimation(animationSlideOut);
        view.postOnAnimationDelayed(() -> view.setVisibility(View.GONE), 300);
    }

    public void vibrate(int milliseconds)
    {
        // Does nothing when detached or when no vibrator service is returned.
        if (getActivity() != null)
        {
            Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) v.vibrate(milliseconds);
        }
    }
}
