/*
 * Binds the spinner_row layout: a LinearLayout root exposed both as rootView and as
 * spinnerRowGroup, with one required TextView child. inflate delegates to bind, which throws with
 * cust_view's resource name if that child is absent.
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

public final class SpinnerRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView custView;

  @NonNull
  public final LinearLayout spinnerRowGroup;

  /**
   * The parameter order is root, group, text view, which differs from the field order; callers
   * must pass spinnerRowGroup second.
   */
  public SpinnerRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout spinnerRowGroup,
      @NonNull TextView custView) {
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
  public static SpinnerRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spinner_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerRowBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.cust_view;
      // findChildViewById searches below the root, so cust_view must be a descendant and not the
      // root itself.
      TextView custView = ViewBindings.findChildViewById(rootView, id);
      if (custView == null) {
        break missingId;
      }

      // The group is the root itself; it is taken only after the child lookup, so a missing view
      // is reported before any cast.
      LinearLayout spinnerRowGroup = (LinearLayout) rootView;

      return new SpinnerRowBinding((LinearLayout) rootView, spinnerRowGroup, custView);
    }
    // Reached only when cust_view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
