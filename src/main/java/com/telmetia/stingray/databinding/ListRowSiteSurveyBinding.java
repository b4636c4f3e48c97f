/*
 * Binds the site survey row of list_row_site_survey: a ConstraintLayout root with a device name
 * text and an ArcProgress gauge from the circleprogress library. Both inflate overloads end in
 * bind. bind checks the two children in order and builds the binding, or throws naming the first
 * missing id.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.github.lzyzsd.circleprogress.ArcProgress;

public final class ListRowSiteSurveyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView deviceName;

  /**
   * Typed as ArcProgress from the circleprogress library, so the layout must declare that widget
   * under this id or the lookup's assignment fails with a cast error.
   */
  @NonNull
  public final ArcProgress signalStrength;

  public ListRowSiteSurveyBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView deviceName, @NonNull ArcProgress signalStrength) {
    this.rootView = rootView;
    this.deviceName = deviceName;
    this.signalStrength = signalStrength;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRowSiteSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListRowSiteSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind receives the row root; parent only affects layout params.
    View root = inflater.inflate(R.layout.list_row_site_survey, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRowSiteSurveyBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported
    int id;
    // A missing deviceName stops here with id set to R.id.deviceName, and signalStrength is then
    // not checked.
    missingId: {
      id = R.id.deviceName;
      AppCompatTextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.signalStrength;
      ArcProgress signalStrength = ViewBindings.findChildViewById(rootView, id);
      if (signalStrength == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after both children are found.
      return new ListRowSiteSurveyBinding((ConstraintLayout) rootView, deviceName, signalStrength);
    }
    // The failing id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
