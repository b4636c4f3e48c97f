/*
 * Binds the spinner_user_schedule layout with the same shape as SpinnerRowBinding: a LinearLayout
 * root doubling as spinnerRowGroup and one required TextView, cust_view. inflate delegates to
 * bind, which throws naming cust_view if it is absent.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class SpinnerUserScheduleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView custView;

  @NonNull
  public final LinearLayout spinnerRowGroup;

  /**
   * The parameters are root, group, then text view, unlike the field order; callers must pass
   * spinnerRowGroup second.
   */
  public SpinnerUserScheduleBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout spinnerRowGroup, @NonNull TextView custView) {
    this.rootView = rootView;
    this.custView = custView;
    this.spinnerRowGroup = spinnerRowGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerUserScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerUserScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout's root; the parent, if given, only supplies
    // layout params.
    View root = inflater.inflate(R.layout.spinner_user_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerUserScheduleBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.cust_view;
      // Searches only below the root, so cust_view must be a descendant.
      TextView custView = ViewBindings.findChildViewById(rootView, id);
      if (custView == null) {
        break missingId;
      }

      // The root itself serves as the group; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout spinnerRowGroup = (LinearLayout) rootView;

      return new SpinnerUserScheduleBinding((LinearLayout) rootView, spinnerRowGroup, custView);
    }
    // Turns cust_view's numeric id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
