/*
 * Wraps the commission_turn_interior_lever_fragment layout so callers reach its views through
 * typed final fields instead of repeated lookups. Both inflate overloads build the view tree and
 * pass its root to bind, which resolves each required child by ID and constructs the instance.
 * bind also works on a tree that was inflated elsewhere.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

/**
 * A view binding class for convenience that contains hard references to views with IDs and
 * utility functions like inflate providing a marked improvement over findViewById.
 */
public final class CommissionTurnInteriorLeverFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Refers to the same object as rootView, because bind casts the root into this field instead of
   * searching for a child.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final AppCompatImageView deviceImage;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatTextView textDescription;

  public CommissionTurnInteriorLeverFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull AppCompatImageView deviceImage,
      @NonNull Guideline guideline, @NonNull AppCompatTextView textDescription) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.deviceImage = deviceImage;
    this.guideline = guideline;
    this.textDescription = textDescription;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommissionTurnInteriorLeverFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionTurnInteriorLeverFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout parameters for that
    // parent. A true attachToParent then adds the view here, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.commission_turn_interior_lever_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionTurnInteriorLeverFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another type fails with ClassCastException
      // rather than with the missing-view error.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.deviceImage;
      AppCompatImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.textDescription;
      AppCompatTextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      return new CommissionTurnInteriorLeverFragmentBinding((CoordinatorLayout) rootView,
          coordinatorLayout, deviceImage, guideline, textDescription);
    }
    // id still holds the ID of the first view not found, checked in the order deviceImage,
    // guideline, textDescription. For example, a missing guideline yields a message ending in
    // ":id/guideline".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
