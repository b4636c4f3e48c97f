/*
 * Binds the site_sw_options layout: a ConstraintLayout root holding two guidelines, a heading and
 * a title label, a RecyclerView, a message container and an included progress bar. inflate creates
 * the tree and delegates to bind, which resolves the seven children in lookup order and throws
 * with the resource name of the first one absent. Guidelines are looked up like any other view, so
 * removing one from the layout makes binding fail even though it draws nothing.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class SiteSwOptionsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline bottomHorizontalGuide;

  @NonNull
  public final AppCompatTextView labelHeading;

  @NonNull
  public final AppCompatTextView labelTitle;

  /**
   * Only the list view is held here; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView listDeviceTypes;

  /**
   * Binding for the included progress-bar layout, giving typed access to its inner views.
   */
  @NonNull
  public final ProgressBarBinding progressBarLayout;

  @NonNull
  public final LinearLayout swOptionsMsg;

  @NonNull
  public final Guideline topHorizontalGuide;

  /**
   * Stores references as given without any lookups; bind is the path that ensures each is
   * non-null.
   */
  public SiteSwOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline bottomHorizontalGuide, @NonNull AppCompatTextView labelHeading,
      @NonNull AppCompatTextView labelTitle, @NonNull RecyclerView listDeviceTypes,
      @NonNull ProgressBarBinding progressBarLayout, @NonNull LinearLayout swOptionsMsg,
      @NonNull Guideline topHorizontalGuide) {
    this.rootView = rootView;
    this.bottomHorizontalGuide = bottomHorizontalGuide;
    this.labelHeading = labelHeading;
    this.labelTitle = labelTitle;
    this.listDeviceTypes = listDeviceTypes;
    this.progressBarLayout = progressBarLayout;
    this.swOptionsMsg = swOptionsMsg;
    this.topHorizontalGuide = topHorizontalGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiteSwOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiteSwOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the layout's root; the parent, if given, only supplies
    // layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.site_sw_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiteSwOptionsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run bottom guide, heading, title, list, progress bar, message, top guide; when
    // several views are absent only the earliest in this order is named in the error.
    missingId: {
      id = R.id.bottomHorizontalGuide;
      Guideline bottomHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.label_heading;
      AppCompatTextView labelHeading = ViewBindings.findChildViewById(rootView, id);
      if (labelHeading == null) {
        break missingId;
      }

      id = R.id.label_title;
      AppCompatTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      id = R.id.list_device_types;
      RecyclerView listDeviceTypes = ViewBindings.findChildViewById(rootView, id);
      if (listDeviceTypes == null) {
        break missingId;
      }

      id = R.id.progressBarLayout;
      View progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }
      // The include is wrapped only after its view is found, so ProgressBarBinding.bind never
      // receives null.
      ProgressBarBinding binding_progressBarLayout = ProgressBarBinding.bind(progressBarLayout);

      id = R.id.sw_options_msg;
      LinearLayout swOptionsMsg = ViewBindings.findChildViewById(rootView, id);
      if (swOptionsMsg == null) {
        break missingId;
      }

      id = R.id.topHorizontalGuide;
      Guideline topHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (topHorizontalGuide == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new SiteSwOptionsBinding((ConstraintLayout) rootView, bottomHorizontalGuide,
          labelHeading, labelTitle, listDeviceTypes, binding_progressBarLayout, swOptionsMsg,
          topHorizontalGuide);
    }
    // Converts the failing id into its full resource name for the message; an id unknown to the
    // resources would throw Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
