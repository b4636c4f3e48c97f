/*
 * Binds the firmware_update_softap layout, whose root is a CoordinatorLayout, to typed fields for
 * its title and message texts, three guidelines and a top view. The one-argument inflate delegates
 * to the three-argument one, which inflates and then calls bind; bind searches for each child in a
 * fixed order and stops at the first one missing.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class FirmwareUpdateSoftapBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Guideline bottomHorizontalGuide;

  /**
   * Holds the same object as rootView; bind casts the root rather than searching for it by ID.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatTextView labelTitle;

  @NonNull
  public final AppCompatTextView messageInfo;

  @NonNull
  public final Guideline topHorizontalGuide;

  @NonNull
  public final View wizardTop;

  public FirmwareUpdateSoftapBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Guideline bottomHorizontalGuide, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull Guideline guideline, @NonNull AppCompatTextView labelTitle,
      @NonNull AppCompatTextView messageInfo, @NonNull Guideline topHorizontalGuide,
      @NonNull View wizardTop) {
    this.rootView = rootView;
    this.bottomHorizontalGuide = bottomHorizontalGuide;
    this.coordinatorLayout = coordinatorLayout;
    this.guideline = guideline;
    this.labelTitle = labelTitle;
    this.messageInfo = messageInfo;
    this.topHorizontalGuide = topHorizontalGuide;
    this.wizardTop = wizardTop;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FirmwareUpdateSoftapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FirmwareUpdateSoftapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params taken from parent;
    // the root is added to parent only when attachToParent is set.
    View root = inflater.inflate(R.layout.firmware_update_softap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FirmwareUpdateSoftapBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block turns every missing child into one exit path: break skips the constructor
    // call and falls through to the throw, which reports whichever ID id held at that moment.
    missingId: {
      id = R.id.bottomHorizontalGuide;
      Guideline bottomHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomHorizontalGuide == null) {
        break missingId;
      }

      // The root itself fills the coordinatorLayout slot, so no lookup happens here; a root that
      // is not a CoordinatorLayout fails this cast with ClassCastException before any further
      // child is checked.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.label_title;
      AppCompatTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      id = R.id.message_info;
      AppCompatTextView messageInfo = ViewBindings.findChildViewById(rootView, id);
      if (messageInfo == null) {
        break missingId;
      }

      id = R.id.topHorizontalGuide;
      Guideline topHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (topHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.wizardTop;
      View wizardTop = ViewBindings.findChildViewById(rootView, id);
      if (wizardTop == null) {
        break missingId;
      }

      return new FirmwareUpdateSoftapBinding((CoordinatorLayout) rootView, bottomHorizontalGuide,
          coordinatorLayout, guideline, labelTitle, messageInfo, topHorizontalGuide, wizardTop);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // names the XML ID, for example message_info when that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
