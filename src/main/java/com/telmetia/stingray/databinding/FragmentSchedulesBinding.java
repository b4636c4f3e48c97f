/*
 * Holds typed references to the views of the fragment_schedules layout: two switch rows, each with
 * an inner row and an outer layout, a checklist header, and two included layouts, a device list
 * and a progress bar. The two included layouts are kept as their own binding objects. Both inflate
 * methods end in bind, which checks each id in turn and wraps the included views in their
 * bindings. If an id cannot be found, bind throws NullPointerException naming the first one. The
 * root must be a LinearLayout.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class FragmentSchedulesBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout dogOnNextExit;

  @NonNull
  public final LinearLayout dogOnNextExitLayout;

  /**
   * This is the binding of the included device list layout, not a view, and bind builds it from
   * the view with id listDevicesLayout.
   */
  @NonNull
  public final ListDevicesBinding listDevicesLayout;

  @NonNull
  public final LinearLayout lockFirstManIn;

  @NonNull
  public final LinearLayout lockFirstManInLayout;

  /**
   * This is likewise a binding of an included layout, built from the view with id
   * progressBarLayout.
   */
  @NonNull
  public final ProgressBarBinding progressBarLayout;

  @NonNull
  public final LinearLayout scheduleCheckListHeader;

  @NonNull
  public final SwitchCompat switchDogOnNextExit;

  @NonNull
  public final SwitchCompat switchFirstManIn;

  public FragmentSchedulesBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dogOnNextExit, @NonNull LinearLayout dogOnNextExitLayout,
      @NonNull ListDevicesBinding listDevicesLayout, @NonNull LinearLayout lockFirstManIn,
      @NonNull LinearLayout lockFirstManInLayout, @NonNull ProgressBarBinding progressBarLayout,
      @NonNull LinearLayout scheduleCheckListHeader, @NonNull SwitchCompat switchDogOnNextExit,
      @NonNull SwitchCompat switchFirstManIn) {
    this.rootView = rootView;
    this.dogOnNextExit = dogOnNextExit;
    this.dogOnNextExitLayout = dogOnNextExitLayout;
    this.listDevicesLayout = listDevicesLayout;
    this.lockFirstManIn = lockFirstManIn;
    this.lockFirstManInLayout = lockFirstManInLayout;
    this.progressBarLayout = progressBarLayout;
    this.scheduleCheckListHeader = scheduleCheckListHeader;
    this.switchDogOnNextExit = switchDogOnNextExit;
    this.switchFirstManIn = switchFirstManIn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSchedulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSchedulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that root is the LinearLayout that bind casts. Attaching is done by hand and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_schedules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSchedulesBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Every failed lookup jumps to the error path after this block, and reaching the return inside
    // it means all nine ids were found.
    missingId: {
      id = R.id.dogOnNextExit;
      LinearLayout dogOnNextExit = ViewBindings.findChildViewById(rootView, id);
      if (dogOnNextExit == null) {
        break missingId;
      }

      id = R.id.dogOnNextExitLayout;
      LinearLayout dogOnNextExitLayout = ViewBindings.findChildViewById(rootView, id);
      if (dogOnNextExitLayout == null) {
        break missingId;
      }

      // Included layouts are fetched as plain Views because only their bindings are stored.
      id = R.id.listDevicesLayout;
      View listDevicesLayout = ViewBindings.findChildViewById(rootView, id);
      if (listDevicesLayout == null) {
        break missingId;
      }
      // This wrap comes after the null check, since ListDevicesBinding.bind takes a non-null view.
      ListDevicesBinding binding_listDevicesLayout = ListDevicesBinding.bind(listDevicesLayout);

      id = R.id.lockFirstManIn;
      LinearLayout lockFirstManIn = ViewBindings.findChildViewById(rootView, id);
      if (lockFirstManIn == null) {
        break missingId;
      }

      id = R.id.lockFirstManInLayout;
      LinearLayout lockFirstManInLayout = ViewBindings.findChildViewById(rootView, id);
      if (lockFirstManInLayout == null) {
        break missingId;
      }

      id = R.id.progressBarLayout;
      View progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }
      // The same pattern applies here: the lookup and the null check come first, then the wrap
      // into ProgressBarBinding.
      ProgressBarBinding binding_progressBarLayout = ProgressBarBinding.bind(progressBarLayout);

      id = R.id.scheduleCheckListHeader;
      LinearLayout scheduleCheckListHeader = ViewBindings.findChildViewById(rootView, id);
      if (scheduleCheckListHeader == null) {
        break missingId;
      }

      id = R.id.switchDogOnNextExit;
      SwitchCompat switchDogOnNextExit = ViewBindings.findChildViewById(rootView, id);
      if (switchDogOnNextExit == null) {
        break missingId;
      }

      // id keeps the last id tried, so if both switches are absent, the message names
      // switchDogOnNextExit, which is checked first.
      id = R.id.switchFirstManIn;
      SwitchCompat switchFirstManIn = ViewBindings.findChildViewById(rootView, id);
      if (switchFirstManIn == null) {
        break missingId;
      }

      // The root is cast without an earlier type check, so a top-level element other than
      // LinearLayout throws ClassCastException here.
      return new FragmentSchedulesBinding((LinearLayout) rootView, dogOnNextExit,
          dogOnNextExitLayout, binding_listDevicesLayout, lockFirstManIn, lockFirstManInLayout,
          binding_progressBarLayout, scheduleCheckListHeader, switchDogOnNextExit,
          switchFirstManIn);
    }
    // The id saved at the failed step becomes a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
