/*
 * Wraps the commission_verify_wifi_fragment layout and holds its two buttons, guideline, image,
 * description text and root as typed final fields. Inflation goes through the overloads into bind,
 * which checks five children in a fixed order. bind then either constructs the binding or throws,
 * naming the first absent ID. The root is kept only as rootView, with no second field for it.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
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
public final class CommissionVerifyWifiFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * connectedBtn and disconnnectBtn share a type, so the constructor cannot catch their arguments
   * being swapped; keep the positional order.
   */
  @NonNull
  public final AppCompatButton connectedBtn;

  @NonNull
  public final AppCompatButton disconnnectBtn;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatImageView mt20Reader;

  @NonNull
  public final AppCompatTextView textDescription;

  /**
   * All parameters are positional and already resolved; bind is the caller that makes sure none of
   * them is absent.
   */
  public CommissionVerifyWifiFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatButton connectedBtn, @NonNull AppCompatButton disconnnectBtn,
      @NonNull Guideline guideline, @NonNull AppCompatImageView mt20Reader,
      @NonNull AppCompatTextView textDescription) {
    this.rootView = rootView;
    this.connectedBtn = connectedBtn;
    this.disconnnectBtn = disconnnectBtn;
    this.guideline = guideline;
    this.mt20Reader = mt20Reader;
    this.textDescription = textDescription;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommissionVerifyWifiFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionVerifyWifiFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent adds the view to parent here, and parent must then be non-null.
    // Inflating with attach set to false still lets parent shape the layout parameters.
    View root = inflater.inflate(R.layout.commission_verify_wifi_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionVerifyWifiFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order connectedBtn, disconnnectBtn, guideline, mt20Reader,
      // textDescription, and id tracks the current one so that a break reports it.
      id = R.id.connectedBtn;
      AppCompatButton connectedBtn = ViewBindings.findChildViewById(rootView, id);
      if (connectedBtn == null) {
        break missingId;
      }

      id = R.id.disconnnectBtn;
      AppCompatButton disconnnectBtn = ViewBindings.findChildViewById(rootView, id);
      if (disconnnectBtn == null) {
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

      id = R.id.textDescription;
      AppCompatTextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      // The root is cast only here, after every child has been found, so a wrong root type shows
      // up as a ClassCastException once all five children exist.
      return new CommissionVerifyWifiFragmentBinding((CoordinatorLayout) rootView, connectedBtn,
          disconnnectBtn, guideline, mt20Reader, textDescription);
    }
    // getResourceName gives, for example, a name ending in ":id/mt20Reader" when that image is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
