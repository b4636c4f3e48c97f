/*
 * Wraps the commission_need_help_fragment layout in a binding that holds only its
 * CoordinatorLayout root and no child views. inflate creates the tree, optionally adds it to a
 * parent, and passes it to bind, which only checks for null and casts.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.telmetia.stingray.R;

public final class CommissionNeedHelpFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  public CommissionNeedHelpFragmentBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommissionNeedHelpFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionNeedHelpFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a non-null parent only supplies layout params. When
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.commission_need_help_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionNeedHelpFragmentBinding bind(@NonNull View rootView) {
    // No child lookups happen, so this null check is the only validation. A root that is not a
    // CoordinatorLayout fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CommissionNeedHelpFragmentBinding((CoordinatorLayout) rootView);
  }
}
