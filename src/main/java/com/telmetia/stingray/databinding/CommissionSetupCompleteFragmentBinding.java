/*
 * Binds the commission_setup_complete_fragment layout, rooted at a CoordinatorLayout, to fields
 * for its success message, guideline and reader image. inflate creates the tree and calls bind,
 * which looks up three child ids in order and throws naming the first missing one. The root is
 * stored both as rootView and as coordinatorLayout.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class CommissionSetupCompleteFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatTextView captureSuccessMessage;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView mt20Reader;

  public CommissionSetupCompleteFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatTextView captureSuccessMessage,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull Guideline guideline,
      @NonNull ImageView mt20Reader) {
    this.rootView = rootView;
    this.captureSuccessMessage = captureSuccessMessage;
    this.coordinatorLayout = coordinatorLayout;
    this.guideline = guideline;
    this.mt20Reader = mt20Reader;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommissionSetupCompleteFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionSetupCompleteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a non-null parent only supplies layout params. attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.commission_setup_complete_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionSetupCompleteFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks to the error path with id still holding the id just tried, so
    // only the first missing view is named.
    missingId: {
      id = R.id.captureSuccessMessage;
      AppCompatTextView captureSuccessMessage = ViewBindings.findChildViewById(rootView, id);
      if (captureSuccessMessage == null) {
        break missingId;
      }

      // Cast rather than looked up, since this field is the root itself; a non-CoordinatorLayout
      // root throws ClassCastException.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.mt20Reader;
      // Held as ImageView, so any ImageView subclass in the layout satisfies it.
      ImageView mt20Reader = ViewBindings.findChildViewById(rootView, id);
      if (mt20Reader == null) {
        break missingId;
      }

      return new CommissionSetupCompleteFragmentBinding((CoordinatorLayout) rootView,
          captureSuccessMessage, coordinatorLayout, guideline, mt20Reader);
    }
    // Example: with guideline missing, captureSuccessMessage is found and id stays R.id.guideline.
    // Its resource name is then appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
