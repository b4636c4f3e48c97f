/*
 * Binds the link wizard's door-number step to typed fields for its title, description, number
 * picker and three guidelines. The one-argument inflate delegates to the three-argument one. That
 * overload inflates the layout detached, adds it to the parent only on request, then calls bind.
 * bind checks the six children in field order and constructs the instance only if all exist.
 * Otherwise it throws, naming the first missing view's resource.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class FragmentGweLinkWizardDoorNumberBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Guidelines are required exactly like the visible views, so removing any of the three from the
   * layout makes bind throw, whether or not a caller reads the field.
   */
  @NonNull
  public final Guideline bottomHorizontalGuide;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final NumberPicker doorNumberPicker;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final Guideline vertLeftGuideline;

  @NonNull
  public final Guideline vertRightGuideline;

  /**
   * Stores the references as given, with no checks. Values built through bind are all non-null
   * views from the same inflated tree.
   */
  public FragmentGweLinkWizardDoorNumberBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Guideline bottomHorizontalGuide, @NonNull AppCompatTextView description,
      @NonNull NumberPicker doorNumberPicker, @NonNull AppCompatTextView title,
      @NonNull Guideline vertLeftGuideline, @NonNull Guideline vertRightGuideline) {
    this.rootView = rootView;
    this.bottomHorizontalGuide = bottomHorizontalGuide;
    this.description = description;
    this.doorNumberPicker = doorNumberPicker;
    this.title = title;
    this.vertLeftGuideline = vertLeftGuideline;
    this.vertRightGuideline = vertRightGuideline;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGweLinkWizardDoorNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGweLinkWizardDoorNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout's root. A non-null parent only
    // provides layout params at this point.
    View root = inflater.inflate(R.layout.fragment_gwe_link_wizard_door_number, parent, false);
    // attachToParent set to true with a null parent fails at addView, so a parent must accompany
    // that flag.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGweLinkWizardDoorNumberBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its ID in id, so a break leaves the ID of the missing view for the
    // error message below.
    missingId: {
      id = R.id.bottomHorizontalGuide;
      Guideline bottomHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.doorNumberPicker;
      NumberPicker doorNumberPicker = ViewBindings.findChildViewById(rootView, id);
      if (doorNumberPicker == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.vertLeftGuideline;
      Guideline vertLeftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (vertLeftGuideline == null) {
        break missingId;
      }

      id = R.id.vertRightGuideline;
      Guideline vertRightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (vertRightGuideline == null) {
        break missingId;
      }

      // The root itself is not searched for; it is cast, so a non-CoordinatorLayout top element
      // throws ClassCastException once all six lookups pass.
      return new FragmentGweLinkWizardDoorNumberBinding((CoordinatorLayout) rootView,
          bottomHorizontalGuide, description, doorNumberPicker, title, vertLeftGuideline,
          vertRightGuideline);
    }
    // Example: if the guideline and description are found but doorNumberPicker is not, id holds
    // R.id.doorNumberPicker and the message ends with its resource name, of the form
    // package:id/doorNumberPicker.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
