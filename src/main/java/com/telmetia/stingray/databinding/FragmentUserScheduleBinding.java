/*
 * Binds the user schedule layout: inflate builds a LinearLayout tree, and bind looks up ten
 * required child views by ID in a fixed order and keeps them in final fields for the caller. The
 * progress bar child is an included layout, so it is wrapped in its own ProgressBarBinding rather
 * than kept as a plain View. Inside the labeled missingId block, any lookup that returns null
 * breaks out with id still holding the failing resource, so the thrown message names exactly which
 * view is absent.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class FragmentUserScheduleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout freeTrialHeaderLayout;

  @NonNull
  public final ImageView greyIndicator;

  @NonNull
  public final TextView headerLabel;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView listLabel;

  /**
   * Wrapper for the included progress bar layout; the views inside it are reached through this
   * binding, not through rootView.
   */
  @NonNull
  public final ProgressBarBinding progressBarLayout;

  @NonNull
  public final TextView scheduleHint;

  @NonNull
  public final TextView scheduleLabel;

  @NonNull
  public final Spinner scheduleList;

  @NonNull
  public final Button selectAllButton;

  public FragmentUserScheduleBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout freeTrialHeaderLayout, @NonNull ImageView greyIndicator,
      @NonNull TextView headerLabel, @NonNull RecyclerView list, @NonNull TextView listLabel,
      @NonNull ProgressBarBinding progressBarLayout, @NonNull TextView scheduleHint,
      @NonNull TextView scheduleLabel, @NonNull Spinner scheduleList,
      @NonNull Button selectAllButton) {
    this.rootView = rootView;
    this.freeTrialHeaderLayout = freeTrialHeaderLayout;
    this.greyIndicator = greyIndicator;
    this.headerLabel = headerLabel;
    this.list = list;
    this.listLabel = listLabel;
    this.progressBarLayout = progressBarLayout;
    this.scheduleHint = scheduleHint;
    this.scheduleLabel = scheduleLabel;
    this.scheduleList = scheduleList;
    this.selectAllButton = selectAllButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attachment, the returned root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the parent only supplies layout params; the add is done
    // separately below, and a true flag with a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_user_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserScheduleBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves the ID of the first missing view. For
    // example, if schedule_hint is absent, the six views already found are dropped and the message
    // names schedule_hint.
    missingId: {
      id = R.id.freeTrialHeaderLayout;
      LinearLayout freeTrialHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (freeTrialHeaderLayout == null) {
        break missingId;
      }

      id = R.id.grey_indicator;
      ImageView greyIndicator = ViewBindings.findChildViewById(rootView, id);
      if (greyIndicator == null) {
        break missingId;
      }

      id = R.id.header_label;
      TextView headerLabel = ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.list_label;
      TextView listLabel = ViewBindings.findChildViewById(rootView, id);
      if (listLabel == null) {
        break missingId;
      }

      id = R.id.progress_bar_layout;
      View progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }
      // Only the include's root is checked for null here; the views inside it are bound by
      // ProgressBarBinding.
      ProgressBarBinding binding_progressBarLayout = ProgressBarBinding.bind(progressBarLayout);

      id = R.id.schedule_hint;
      TextView scheduleHint = ViewBindings.findChildViewById(rootView, id);
      if (scheduleHint == null) {
        break missingId;
      }

      id = R.id.schedule_label;
      TextView scheduleLabel = ViewBindings.findChildViewById(rootView, id);
      if (scheduleLabel == null) {
        break missingId;
      }

      id = R.id.schedule_list;
      Spinner scheduleList = ViewBindings.findChildViewById(rootView, id);
      if (scheduleList == null) {
        break missingId;
      }

      id = R.id.select_all_button;
      Button selectAllButton = ViewBindings.findChildViewById(rootView, id);
      if (selectAllButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException instead of the missing-ID error.
      return new FragmentUserScheduleBinding((LinearLayout) rootView, freeTrialHeaderLayout,
          greyIndicator, headerLabel, list, listLabel, binding_progressBarLayout, scheduleHint,
          scheduleLabel, scheduleList, selectAllButton);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
