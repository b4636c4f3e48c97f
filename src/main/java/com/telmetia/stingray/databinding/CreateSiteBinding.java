/*
 * Wraps the views of the create_site layout: a ConstraintLayout root with two guidelines, text
 * inputs, labels, a switch and two CustomSpinner pickers. inflate builds the tree unattached,
 * optionally adds it to the parent, and hands it to bind. bind looks up twelve children in a fixed
 * order and constructs the binding only if all are found. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.CustomSpinner;
import com.google.android.material.textfield.TextInputLayout;

public final class CreateSiteBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Guidelines are looked up and required like any other child, so removing one from the layout
   * makes bind throw.
   */
  @NonNull
  public final Guideline bottomHorizontalGuide;

  @NonNull
  public final TextInputLayout customerNameInputEditText;

  @NonNull
  public final AppCompatTextView labelHeading;

  @NonNull
  public final AppCompatTextView labelTitle;

  @NonNull
  public final AppCompatEditText registerCompanyName;

  @NonNull
  public final SwitchCompat registerDaylightSavingSwitch;

  @NonNull
  public final AppCompatEditText registerSiteNameId;

  /**
   * Only the id and type of this CustomSpinner are checked here; its items are filled elsewhere.
   */
  @NonNull
  public final CustomSpinner registerSiteTypePicker;

  @NonNull
  public final CustomSpinner registerTimeZonePicker;

  @NonNull
  public final TextInputLayout siteConfInputEditText;

  @NonNull
  public final TextView textView;

  @NonNull
  public final Guideline topHorizontalGuide;

  /**
   * Stores the references only; bind is the path that checks every one exists before calling this.
   */
  public CreateSiteBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline bottomHorizontalGuide, @NonNull TextInputLayout customerNameInputEditText,
      @NonNull AppCompatTextView labelHeading, @NonNull AppCompatTextView labelTitle,
      @NonNull AppCompatEditText registerCompanyName,
      @NonNull SwitchCompat registerDaylightSavingSwitch,
      @NonNull AppCompatEditText registerSiteNameId,
      @NonNull CustomSpinner registerSiteTypePicker, @NonNull CustomSpinner registerTimeZonePicker,
      @NonNull TextInputLayout siteConfInputEditText, @NonNull TextView textView,
      @NonNull Guideline topHorizontalGuide) {
    this.rootView = rootView;
    this.bottomHorizontalGuide = bottomHorizontalGuide;
    this.customerNameInputEditText = customerNameInputEditText;
    this.labelHeading = labelHeading;
    this.labelTitle = labelTitle;
    this.registerCompanyName = registerCompanyName;
    this.registerDaylightSavingSwitch = registerDaylightSavingSwitch;
    this.registerSiteNameId = registerSiteNameId;
    this.registerSiteTypePicker = registerSiteTypePicker;
    this.registerTimeZonePicker = registerTimeZonePicker;
    this.siteConfInputEditText = siteConfInputEditText;
    this.textView = textView;
    this.topHorizontalGuide = topHorizontalGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateSiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateSiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards lets a non-null parent supply layout
    // params; attachToParent true needs a non-null parent or parent.addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.create_site, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateSiteBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first, so a break leaves the missing view's id in place; a successful
    // pass returns inside the block and never reaches the throw.
    missingId: {
      // The twelve lookups run in this order, so when several views are missing only the earliest
      // here is reported.
      id = R.id.bottomHorizontalGuide;
      Guideline bottomHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.customerNameInputEditText;
      TextInputLayout customerNameInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (customerNameInputEditText == null) {
        break missingId;
      }

      // The resource id is label_heading while the field is labelHeading, so the error message
      // uses the resource spelling.
      id = R.id.label_heading;
      AppCompatTextView labelHeading = ViewBindings.findChildViewById(rootView, id);
      if (labelHeading == null) {
        break missingId;
      }

      id = R.id.label_title;
      AppCompatTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      id = R.id.registerCompanyName;
      AppCompatEditText registerCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (registerCompanyName == null) {
        break missingId;
      }

      id = R.id.registerDaylightSavingSwitch;
      SwitchCompat registerDaylightSavingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (registerDaylightSavingSwitch == null) {
        break missingId;
      }

      id = R.id.registerSiteNameId;
      AppCompatEditText registerSiteNameId = ViewBindings.findChildViewById(rootView, id);
      if (registerSiteNameId == null) {
        break missingId;
      }

      id = R.id.registerSiteTypePicker;
      CustomSpinner registerSiteTypePicker = ViewBindings.findChildViewById(rootView, id);
      if (registerSiteTypePicker == null) {
        break missingId;
      }

      id = R.id.registerTimeZonePicker;
      CustomSpinner registerTimeZonePicker = ViewBindings.findChildViewById(rootView, id);
      if (registerTimeZonePicker == null) {
        break missingId;
      }

      id = R.id.siteConfInputEditText;
      TextInputLayout siteConfInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (siteConfInputEditText == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.topHorizontalGuide;
      Guideline topHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (topHorizontalGuide == null) {
        break missingId;
      }

      // The root is cast only after all twelve lookups, so a missing child is reported before a
      // non-ConstraintLayout root causes ClassCastException.
      return new CreateSiteBinding((ConstraintLayout) rootView, bottomHorizontalGuide,
          customerNameInputEditText, labelHeading, labelTitle, registerCompanyName,
          registerDaylightSavingSwitch, registerSiteNameId, registerSiteTypePicker,
          registerTimeZonePicker, siteConfInputEditText, textView, topHorizontalGuide);
    }
    // getResourceName returns the package:id/entry form, so a failed time zone picker lookup gives
    // a message ending in id/registerTimeZonePicker.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
