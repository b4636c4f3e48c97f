/*
 * Inflates the commission_failure_fragment layout and holds typed references to its
 * CoordinatorLayout root and nine views beneath it, among them four text views, a button, an image
 * view, a ConstraintLayout and a ViewSwitcher. The inflate overloads pass the inflated root to
 * bind, which resolves the nine ids in a fixed order and then builds the binding. If any id is
 * absent, no binding is made and a NullPointerException naming that id is thrown.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class CommissionFailureFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton btnReenterWifi;

  @NonNull
  public final AppCompatTextView detailedFailureMessage;

  @NonNull
  public final AppCompatTextView failureDetail;

  @NonNull
  public final AppCompatTextView failureHeader;

  @NonNull
  public final ConstraintLayout failureLayout;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatImageView mt20Reader;

  @NonNull
  public final AppCompatTextView needHelpText;

  @NonNull
  public final ViewSwitcher viewSwitcher;

  /**
   * Stores the views as given without checks; bind is the path that makes sure each one exists.
   */
  public CommissionFailureFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatButton btnReenterWifi,
      @NonNull AppCompatTextView detailedFailureMessage,
      @NonNull AppCompatTextView failureDetail, @NonNull AppCompatTextView failureHeader,
      @NonNull ConstraintLayout failureLayout, @NonNull Guideline guideline,
      @NonNull AppCompatImageView mt20Reader, @NonNull AppCompatTextView needHelpText,
      @NonNull ViewSwitcher viewSwitcher) {
    this.rootView = rootView;
    this.btnReenterWifi = btnReenterWifi;
    this.detailedFailureMessage = detailedFailureMessage;
    this.failureDetail = failureDetail;
    this.failureHeader = failureHeader;
    this.failureLayout = failureLayout;
    this.guideline = guideline;
    this.mt20Reader = mt20Reader;
    this.needHelpText = needHelpText;
    this.viewSwitcher = viewSwitcher;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommissionFailureFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there is nothing to attach to, so the three-argument form is called with
    // attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionFailureFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false makes inflate return the layout's root itself, which bind expects; the parent,
    // when given, is used only for layout params here.
    View root = inflater.inflate(R.layout.commission_failure_fragment, parent, false);
    // Attaching separately keeps root as the returned view either way; a null parent here fails at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionFailureFragmentBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the error below can name the missing view.
    int id;
    // If, say, btn_reenter_wifi and failureHeader were both absent, the first lookup breaks out,
    // id stays R.id.btn_reenter_wifi, and only that one is named; the remaining lookups never run.
    missingId: {
      id = R.id.btn_reenter_wifi;
      AppCompatButton btnReenterWifi = ViewBindings.findChildViewById(rootView, id);
      if (btnReenterWifi == null) {
        break missingId;
      }

      id = R.id.detailedFailureMessage;
      AppCompatTextView detailedFailureMessage = ViewBindings.findChildViewById(rootView, id);
      if (detailedFailureMessage == null) {
        break missingId;
      }

      id = R.id.failureDetail;
      AppCompatTextView failureDetail = ViewBindings.findChildViewById(rootView, id);
      if (failureDetail == null) {
        break missingId;
      }

      id = R.id.failureHeader;
      AppCompatTextView failureHeader = ViewBindings.findChildViewById(rootView, id);
      if (failureHeader == null) {
        break missingId;
      }

      id = R.id.failureLayout;
      // failureLayout is typed as ConstraintLayout, so a view with this id of another class throws
      // ClassCastException rather than breaking out.
      ConstraintLayout failureLayout = ViewBindings.findChildViewById(rootView, id);
      if (failureLayout == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.mt20Reader;
      AppCompatImageView mt20Reader = ViewBindings.findChildViewById(rootView, id);
      if (mt20Reader == null) {
        break missingId;
      }

      id = R.id.needHelpText;
      AppCompatTextView needHelpText = ViewBindings.findChildViewById(rootView, id);
      if (needHelpText == null) {
        break missingId;
      }

      id = R.id.viewSwitcher;
      ViewSwitcher viewSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (viewSwitcher == null) {
        break missingId;
      }

      // The root cast here throws ClassCastException if the layout's top view is not a
      // CoordinatorLayout.
      return new CommissionFailureFragmentBinding((CoordinatorLayout) rootView, btnReenterWifi,
          detailedFailureMessage, failureDetail, failureHeader, failureLayout, guideline,
          mt20Reader, needHelpText, viewSwitcher);
    }
    // Reached only through a break, with id holding the first view not found; the name is resolved
    // from the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
