/*
 * Binds the commission_mt20w_failure_information layout, rooted at a CoordinatorLayout, to typed
 * fields for its buttons, texts, guidelines, layouts and beep radio group. inflate builds the tree
 * without letting the inflater attach it, optionally adds it to a parent, then calls bind. bind
 * resolves twelve child ids in a fixed order and fails on the first one absent. rootView and
 * coordinatorLayout end up holding the same root object, so either can be used.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

/**
 * Fields are final and set only by the constructor, so a binding always describes one inflated
 * tree.
 */
public final class CommissionMt20wFailureInformationBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton callSupportButton;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Held as a plain View, so the layout entry with this id may be any view type.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextSwitcher failureScreenTextSwitcher;

  @NonNull
  public final AppCompatTextView faqText;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final AppCompatButton moreButton;

  @NonNull
  public final ConstraintLayout moreInfoLayout;

  @NonNull
  public final LinearLayout moreLayout;

  @NonNull
  public final AppCompatRadioButton radioButtonOnce;

  @NonNull
  public final AppCompatRadioButton radioButtonTwice;

  @NonNull
  public final RadioGroup radioGroupMt20wBeeps;

  /**
   * Takes every view explicitly; bind passes the root twice, once as rootView and once as
   * coordinatorLayout.
   */
  public CommissionMt20wFailureInformationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatButton callSupportButton,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull View divider,
      @NonNull TextSwitcher failureScreenTextSwitcher, @NonNull AppCompatTextView faqText,
      @NonNull Guideline guideline, @NonNull Guideline guideline2,
      @NonNull AppCompatButton moreButton, @NonNull ConstraintLayout moreInfoLayout,
      @NonNull LinearLayout moreLayout, @NonNull AppCompatRadioButton radioButtonOnce,
      @NonNull AppCompatRadioButton radioButtonTwice,
      @NonNull RadioGroup radioGroupMt20wBeeps) {
    this.rootView = rootView;
    this.callSupportButton = callSupportButton;
    this.coordinatorLayout = coordinatorLayout;
    this.divider = divider;
    this.failureScreenTextSwitcher = failureScreenTextSwitcher;
    this.faqText = faqText;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.moreButton = moreButton;
    this.moreInfoLayout = moreInfoLayout;
    this.moreLayout = moreLayout;
    this.radioButtonOnce = radioButtonOnce;
    this.radioButtonTwice = radioButtonTwice;
    this.radioGroupMt20wBeeps = radioGroupMt20wBeeps;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommissionMt20wFailureInformationBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created detached, with no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommissionMt20wFailureInformationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never requested from the inflater; a given parent only supplies layout params.
    // Passing attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.commission_mt20w_failure_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommissionMt20wFailureInformationBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id still
    // holding the id that was last tried.
    missingId: {
      id = R.id.callSupportButton;
      // findChildViewById returns its match typed to the variable's class, so a view of an
      // incompatible type under this id throws ClassCastException at the assignment instead of
      // reaching the null check.
      AppCompatButton callSupportButton = ViewBindings.findChildViewById(rootView, id);
      if (callSupportButton == null) {
        break missingId;
      }

      // This field is the root itself, so no id lookup is needed. The cast throws
      // ClassCastException if the layout root is some other type.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.failureScreenTextSwitcher;
      TextSwitcher failureScreenTextSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (failureScreenTextSwitcher == null) {
        break missingId;
      }

      id = R.id.faqText;
      AppCompatTextView faqText = ViewBindings.findChildViewById(rootView, id);
      if (faqText == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.moreButton;
      AppCompatButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.moreInfoLayout;
      ConstraintLayout moreInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreInfoLayout == null) {
        break missingId;
      }

      id = R.id.moreLayout;
      LinearLayout moreLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreLayout == null) {
        break missingId;
      }

      id = R.id.radioButtonOnce;
      AppCompatRadioButton radioButtonOnce = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonOnce == null) {
        break missingId;
      }

      id = R.id.radioButtonTwice;
      AppCompatRadioButton radioButtonTwice = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonTwice == null) {
        break missingId;
      }

      id = R.id.radioGroupMt20wBeeps;
      RadioGroup radioGroupMt20wBeeps = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupMt20wBeeps == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null.
      return new CommissionMt20wFailureInformationBinding((CoordinatorLayout) rootView,
          callSupportButton, coordinatorLayout, divider, failureScreenTextSwitcher, faqText,
          guideline, guideline2, moreButton, moreInfoLayout, moreLayout, radioButtonOnce,
          radioButtonTwice, radioGroupMt20wBeeps);
    }
    // Example: if moreButton is absent, the earlier lookups succeed and id still equals
    // R.id.moreButton here. The message then ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
