/*
 * Binds the wizard_holder layout to typed final fields. Its ConstraintLayout root holds a top
 * layout, a pager, a divider, a guideline, a button layout, and left and right buttons. inflate
 * loads the layout and passes its root to bind. bind checks seven children by id and either
 * returns a filled instance or throws naming the first one missing. Callers read the fields after
 * bind and use getRoot as the host view.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.CustomViewPager;

public final class WizardHolderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout buttonLayout;

  /**
   * Typed as plain View, so the lookup accepts any view class under the divider id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatButton leftButton;

  @NonNull
  public final CustomViewPager pager;

  @NonNull
  public final AppCompatButton rightButton;

  @NonNull
  public final RelativeLayout topLayout;

  public WizardHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout buttonLayout, @NonNull View divider, @NonNull Guideline guideline,
      @NonNull AppCompatButton leftButton, @NonNull CustomViewPager pager,
      @NonNull AppCompatButton rightButton, @NonNull RelativeLayout topLayout) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.divider = divider;
    this.guideline = guideline;
    this.leftButton = leftButton;
    this.pager = pager;
    this.rightButton = rightButton;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WizardHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WizardHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root that bind expects. The parent, when
    // given, only contributes layout params here.
    View root = inflater.inflate(R.layout.wizard_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WizardHolderBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups decides which id is reported when several are absent: button_layout is
    // checked first and topLayout last.
    missingId: {
      id = R.id.button_layout;
      ConstraintLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.leftButton;
      AppCompatButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.pager;
      // findChildViewById infers its return type from the variable. A view with this id that is
      // not a CustomViewPager therefore fails with ClassCastException rather than the missing-view
      // exception.
      CustomViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.rightButton;
      AppCompatButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.topLayout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      return new WizardHolderBinding((ConstraintLayout) rootView, buttonLayout, divider, guideline,
          leftButton, pager, rightButton, topLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
