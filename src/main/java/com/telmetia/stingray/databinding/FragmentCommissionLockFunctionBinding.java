/*
 * Gives typed references to the views of the fragment_commission_lock_function layout, whose root
 * is a CoordinatorLayout. Both inflate overloads end in bind, which looks up the four required
 * child views by ID in a fixed order. If all four are found it builds the binding; otherwise it
 * throws, naming the first ID that was not found.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class FragmentCommissionLockFunctionBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Guideline bottomHorizontalGuide;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatTextView labelHeading;

  @NonNull
  public final RecyclerView recyclerLockFunction;

  public FragmentCommissionLockFunctionBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Guideline bottomHorizontalGuide, @NonNull Guideline guideline,
      @NonNull AppCompatTextView labelHeading, @NonNull RecyclerView recyclerLockFunction) {
    this.rootView = rootView;
    this.bottomHorizontalGuide = bottomHorizontalGuide;
    this.guideline = guideline;
    this.labelHeading = labelHeading;
    this.recyclerLockFunction = recyclerLockFunction;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommissionLockFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no layout params from a container and is attached
    // nowhere, so the caller must add getRoot() to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommissionLockFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params here; the
    // explicit addView below does the attaching, which means a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_commission_lock_function, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommissionLockFunctionBinding bind(@NonNull View rootView) {
    // id always holds the ID tried most recently, so after a failed lookup breaks out of the block
    // it still identifies the missing view for the error message.
    int id;
    missingId: {
      id = R.id.bottomHorizontalGuide;
      Guideline bottomHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.label_heading;
      AppCompatTextView labelHeading = ViewBindings.findChildViewById(rootView, id);
      if (labelHeading == null) {
        break missingId;
      }

      id = R.id.recyclerLockFunction;
      RecyclerView recyclerLockFunction = ViewBindings.findChildViewById(rootView, id);
      if (recyclerLockFunction == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a CoordinatorLayout; any other root type
      // fails here with a ClassCastException, and only after all four children have been found.
      return new FragmentCommissionLockFunctionBinding((CoordinatorLayout) rootView,
          bottomHorizontalGuide, guideline, labelHeading, recyclerLockFunction);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full name, so a
    // missing heading is reported with a name ending in id/label_heading rather than a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
