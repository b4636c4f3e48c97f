/*
 * Binds the site_detail_fragment layout to typed fields that are set once and never reassigned.
 * inflate builds the view tree from the layout resource and passes its root to bind. bind looks up
 * each required child by id, wraps the included progress-bar view in its own ProgressBarBinding,
 * and builds the holder. Callers can inflate a new tree or call bind on one that already exists;
 * both routes end in bind, so the same missing-view check applies. The root must be a
 * CoordinatorLayout, because bind casts it without a type check.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class SiteDetailFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final SwitchCompat daylightSavingSwitch;

  @NonNull
  public final TextView hostConfigurationTextView;

  /**
   * Holds a binding for the included progress-bar layout rather than a raw view, so that layout's
   * own children are reached through it.
   */
  @NonNull
  public final ProgressBarBinding progressBarLayout;

  @NonNull
  public final TextView readerSettingsTextView;

  @NonNull
  public final TextView siteDefaultsTextView;

  @NonNull
  public final Spinner siteTypePicker;

  @NonNull
  public final EditText textSiteName;

  @NonNull
  public final TextView textSiteRole;

  @NonNull
  public final Spinner timeZonePicker;

  /**
   * Only stores the references it is given and does no lookups, so bind is the path that ensures
   * none of them is null.
   */
  public SiteDetailFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SwitchCompat daylightSavingSwitch, @NonNull TextView hostConfigurationTextView,
      @NonNull ProgressBarBinding progressBarLayout, @NonNull TextView readerSettingsTextView,
      @NonNull TextView siteDefaultsTextView, @NonNull Spinner siteTypePicker,
      @NonNull EditText textSiteName, @NonNull TextView textSiteRole,
      @NonNull Spinner timeZonePicker) {
    this.rootView = rootView;
    this.daylightSavingSwitch = daylightSavingSwitch;
    this.hostConfigurationTextView = hostConfigurationTextView;
    this.progressBarLayout = progressBarLayout;
    this.readerSettingsTextView = readerSettingsTextView;
    this.siteDefaultsTextView = siteDefaultsTextView;
    this.siteTypePicker = siteTypePicker;
    this.textSiteName = textSiteName;
    this.textSiteRole = textSiteRole;
    this.timeZonePicker = timeZonePicker;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiteDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root gets no layout params from a container; use the
    // three-argument form when the view will be placed in a known parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiteDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: the parent, when given, only supplies layout params for
    // the root. Attaching is done separately below, so bind receives the layout's own root rather
    // than the parent that inflate would return on attach.
    View root = inflater.inflate(R.layout.site_detail_fragment, parent, false);
    if (attachToParent) {
      // Callers that pass attachToParent as true must also supply a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiteDetailFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each lookup stores its id before searching, and a null result breaks out of the block so the
    // code after it can name the absent id; lookups run in order, so when several are missing only
    // the first is reported.
    missingId: {
      id = R.id.daylightSavingSwitch;
      SwitchCompat daylightSavingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (daylightSavingSwitch == null) {
        break missingId;
      }

      id = R.id.hostConfigurationTextView;
      TextView hostConfigurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (hostConfigurationTextView == null) {
        break missingId;
      }

      id = R.id.progressBarLayout;
      View progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }
      // The include is wrapped only after its root view was found, so the nested bind never
      // receives null.
      ProgressBarBinding binding_progressBarLayout = ProgressBarBinding.bind(progressBarLayout);

      id = R.id.readerSettingsTextView;
      TextView readerSettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (readerSettingsTextView == null) {
        break missingId;
      }

      id = R.id.siteDefaultsTextView;
      TextView siteDefaultsTextView = ViewBindings.findChildViewById(rootView, id);
      if (siteDefaultsTextView == null) {
        break missingId;
      }

      id = R.id.siteTypePicker;
      Spinner siteTypePicker = ViewBindings.findChildViewById(rootView, id);
      if (siteTypePicker == null) {
        break missingId;
      }

      id = R.id.textSiteName;
      EditText textSiteName = ViewBindings.findChildViewById(rootView, id);
      if (textSiteName == null) {
        break missingId;
      }

      id = R.id.textSiteRole;
      TextView textSiteRole = ViewBindings.findChildViewById(rootView, id);
      if (textSiteRole == null) {
        break missingId;
      }

      id = R.id.timeZonePicker;
      Spinner timeZonePicker = ViewBindings.findChildViewById(rootView, id);
      if (timeZonePicker == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException if the
      // layout's root is not a CoordinatorLayout.
      return new SiteDetailFragmentBinding((CoordinatorLayout) rootView, daylightSavingSwitch,
          hostConfigurationTextView, binding_progressBarLayout, readerSettingsTextView,
          siteDefaultsTextView, siteTypePicker, textSiteName, textSiteRole, timeZonePicker);
    }
    // getResourceName turns the numeric id into its package:type/name form, so an absent time-zone
    // picker gives a message ending in id/timeZonePicker.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
