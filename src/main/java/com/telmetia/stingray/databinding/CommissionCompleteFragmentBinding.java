/*
 * View binding for commission_complete_fragment: a CoordinatorLayout root with a button to add
 * another lock, a finish button, a guideline and an image. bind finds the four children by id in
 * declaration order and reuses the root as the coordinatorLayout field. It then builds the
 * binding, or throws a NullPointerException naming the first id it could not find.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class CommissionCompleteFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton buttonAddAnotherLock;

  @NonNull
  public final AppCompatButton buttonFinish;

  /**
   * The same object as rootView; bind passes the root for both.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imageView;

  public CommissionCompleteFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatButton buttonAddAnotherLock, @NonNull AppCompatButton buttonFinish,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull Guideline guideline,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.buttonAddAnotherLock = buttonAddAnotherLock;
    this.buttonFinish = buttonFinish;
    this.coordinatorLayout = coordinatorLayout;
    this.guideline = guideline;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommissionCompleteFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionCompleteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.commission_complete_fragment, parent, false);
    // attachToParent true needs a non-null parent, since the root is added with addView after
    // inflating with attach false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionCompleteFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.buttonAddAnotherLock;
      AppCompatButton buttonAddAnotherLock = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddAnotherLock == null) {
        break missingId;
      }

      id = R.id.buttonFinish;
      AppCompatButton buttonFinish = ViewBindings.findChildViewById(rootView, id);
      if (buttonFinish == null) {
        break missingId;
      }

      // The root itself serves as coordinatorLayout, so it is never looked up and cannot be
      // reported missing.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // rootView and coordinatorLayout both receive the same cast root.
      return new CommissionCompleteFragmentBinding((CoordinatorLayout) rootView,
          buttonAddAnotherLock, buttonFinish, coordinatorLayout, guideline, imageView);
    }
    // Runs only after a break; id still holds the last id tried, e.g. R.id.imageView when only
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
