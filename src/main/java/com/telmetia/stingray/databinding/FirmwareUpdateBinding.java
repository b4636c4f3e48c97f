/*
 * Holds references to the views of the firmware_update layout: two buttons, three text views, an
 * image, two progress bars, a guideline and the layout containers around them, under a
 * CoordinatorLayout root. inflate builds the layout and passes it to bind. bind looks up each
 * child by id in a fixed order and builds the binding only when every lookup succeeds; the root
 * itself is reused as coordinatorLayout. The first absent id stops the lookups and raises an
 * exception that names it.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class FirmwareUpdateBinding implements ViewBinding {

    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final AppCompatButton buttonSendLink;

    @NonNull
    public final AppCompatTextView captureSuccessMessage;

    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final AppCompatTextView currentVersion;

    @NonNull
    public final AppCompatImageView deviceIcon;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final ProgressBar loadingPanel;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RelativeLayout relativeLayout;

    @NonNull
    public final AppCompatTextView statusMessage;

    @NonNull
    public final AppCompatButton updateButton;

    /**
     * Stores each view as given; bind passes the root twice, once as rootView and once as
     * coordinatorLayout.
     */
    public FirmwareUpdateBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppCompatButton buttonSendLink,
            @NonNull AppCompatTextView captureSuccessMessage,
            @NonNull ConstraintLayout constraintLayout,
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull AppCompatTextView currentVersion, @NonNull AppCompatImageView deviceIcon,
            @NonNull Guideline guideline, @NonNull ProgressBar loadingPanel,
            @NonNull ProgressBar progressBar, @NonNull RelativeLayout relativeLayout,
            @NonNull AppCompatTextView statusMessage, @NonNull AppCompatButton updateButton) {
        this.rootView = rootView;
        this.buttonSendLink = buttonSendLink;
        this.captureSuccessMessage = captureSuccessMessage;
        this.constraintLayout = constraintLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.currentVersion = currentVersion;
        this.deviceIcon = deviceIcon;
        this.guideline = guideline;
        this.loadingPanel = loadingPanel;
        this.progressBar = progressBar;
        this.relativeLayout = relativeLayout;
        this.statusMessage = statusMessage;
        this.updateButton = updateButton;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the root to parent only when attachToParent is true,
        // then resolves the child views through bind.
        View root = inflater.inflate(R.layout.firmware_update, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FirmwareUpdateBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup assigns id before searching, so a break leaves id at the missing view. For
        // example, if the update button is absent, the ten earlier lookups have succeeded, id
        // holds R.id.update_button, and the message names that resource.
        missingId: {
            id = R.id.buttonSendLink;
            AppCompatButton buttonSendLink = ViewBindings.findChildViewById(rootView, id);
            if (buttonSendLink == null) {
                break missingId;
            }

            id = R.id.captureSuccessMessage;
            AppCompatTextView captureSuccessMessage = ViewBindings.findChildViewById(rootView, id);
            if (captureSuccessMessage == null) {
                break missingId;
            }

            id = R.id.constraintLayout;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            // The root is used as coordinatorLayout without a lookup; like the cast passed as
            // rootView, this fails with ClassCastException if the root is another type.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            id = R.id.current_version;
            AppCompatTextView currentVersion = ViewBindings.findChildViewById(rootView, id);
            if (currentVersion == null) {
                break missingId;
            }

            id = R.id.device_icon;
            AppCompatImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
            if (deviceIcon == null) {
                break missingId;
            }

            id = R.id.guideline;
            // The guideline is looked up like any other child, so the layout must include it under
            // this id or bind throws.
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.loadingPanel;
            ProgressBar loadingPanel = ViewBindings.findChildViewById(rootView, id);
            if (loadingPanel == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.relativeLayout;
            RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
            if (relativeLayout == null) {
                break missingId;
            }

            id = R.id.status_message;
            AppCompatTextView statusMessage = ViewBindings.findChildViewById(rootView, id);
            if (statusMessage == null) {
                break missingId;
            }

            id = R.id.update_button;
            AppCompatButton updateButton = ViewBindings.findChildViewById(rootView, id);
            if (updateButton == null) {
                break missingId;
            }

            // Reached only after all eleven lookups return views, so every argument passed here is
            // non-null.
            return new FirmwareUpdateBinding((CoordinatorLayout) rootView, buttonSendLink,
                    captureSuccessMessage, constraintLayout, coordinatorLayout, currentVersion,
                    deviceIcon, guideline, loadingPanel, progressBar, relativeLayout, statusMessage,
                    updateButton);
        }
        // getResourceName turns the numeric id into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
