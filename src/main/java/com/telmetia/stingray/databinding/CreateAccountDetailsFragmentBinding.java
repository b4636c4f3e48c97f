/*
 * Wraps the views of the create_account_details_fragment layout in one object: a CoordinatorLayout
 * root, several TextInputLayout wrappers, the EditText fields, a check box, two text views and a
 * LinearLayout. inflate creates the tree unattached, optionally adds it to the given parent, and
 * then calls bind. bind looks up fourteen children in a fixed order and builds the binding only if
 * every lookup succeeds. Otherwise it throws a NullPointerException naming the first id that was
 * missing.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.google.android.material.textfield.TextInputLayout;

public final class CreateAccountDetailsFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView alliancePartner;

  /**
   * Not looked up by id: bind fills it with the root view, so createAccountLayout and rootView
   * hold the same CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout createAccountLayout;

  /**
   * Holds a TextInputLayout, not an EditText, despite its name; the EditText fields are separate
   * lookups with their own ids.
   */
  @NonNull
  public final TextInputLayout emailInputEditText;

  @NonNull
  public final TextInputLayout firstNameInputEditText;

  @NonNull
  public final TextInputLayout lastNameInputEditText;

  @NonNull
  public final TextInputLayout passwordConfInputEditText;

  @NonNull
  public final TextInputLayout passwordInputEditText;

  @NonNull
  public final EditText registerEmailId;

  @NonNull
  public final EditText registerFirstNameId;

  @NonNull
  public final EditText registerLastNameId;

  @NonNull
  public final EditText registerPasswordId;

  @NonNull
  public final EditText registerVerifyPasswordId;

  @NonNull
  public final CheckBox tcCheckBox;

  @NonNull
  public final TextView termsText;

  @NonNull
  public final LinearLayout welcomeFragment;

  /**
   * Stores the references only; bind is the path that checks every view exists before calling
   * this.
   */
  public CreateAccountDetailsFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView alliancePartner, @NonNull CoordinatorLayout createAccountLayout,
      @NonNull TextInputLayout emailInputEditText,
      @NonNull TextInputLayout firstNameInputEditText,
      @NonNull TextInputLayout lastNameInputEditText,
      @NonNull TextInputLayout passwordConfInputEditText,
      @NonNull TextInputLayout passwordInputEditText, @NonNull EditText registerEmailId,
      @NonNull EditText registerFirstNameId, @NonNull EditText registerLastNameId,
      @NonNull EditText registerPasswordId, @NonNull EditText registerVerifyPasswordId,
      @NonNull CheckBox tcCheckBox, @NonNull TextView termsText,
      @NonNull LinearLayout welcomeFragment) {
    this.rootView = rootView;
    this.alliancePartner = alliancePartner;
    this.createAccountLayout = createAccountLayout;
    this.emailInputEditText = emailInputEditText;
    this.firstNameInputEditText = firstNameInputEditText;
    this.lastNameInputEditText = lastNameInputEditText;
    this.passwordConfInputEditText = passwordConfInputEditText;
    this.passwordInputEditText = passwordInputEditText;
    this.registerEmailId = registerEmailId;
    this.registerFirstNameId = registerFirstNameId;
    this.registerLastNameId = registerLastNameId;
    this.registerPasswordId = registerPasswordId;
    this.registerVerifyPasswordId = registerVerifyPasswordId;
    this.tcCheckBox = tcCheckBox;
    this.termsText = termsText;
    this.welcomeFragment = welcomeFragment;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateAccountDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateAccountDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards lets a non-null parent supply layout
    // params; with attachToParent true, parent must not be null or parent.addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.create_account_details_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateAccountDetailsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that was not
    // found. A successful pass returns from inside the block, so the code after it runs only after
    // a break.
    missingId: {
      // Lookups run in this fixed order, so when several views are missing only the first one in
      // this order is reported.
      id = R.id.alliancePartner;
      TextView alliancePartner = ViewBindings.findChildViewById(rootView, id);
      if (alliancePartner == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a CoordinatorLayout throws
      // ClassCastException only after alliancePartner has been found.
      CoordinatorLayout createAccountLayout = (CoordinatorLayout) rootView;

      id = R.id.emailInputEditText;
      TextInputLayout emailInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailInputEditText == null) {
        break missingId;
      }

      id = R.id.firstNameInputEditText;
      TextInputLayout firstNameInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (firstNameInputEditText == null) {
        break missingId;
      }

      id = R.id.lastNameInputEditText;
      TextInputLayout lastNameInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (lastNameInputEditText == null) {
        break missingId;
      }

      id = R.id.passwordConfInputEditText;
      TextInputLayout passwordConfInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordConfInputEditText == null) {
        break missingId;
      }

      id = R.id.passwordInputEditText;
      TextInputLayout passwordInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordInputEditText == null) {
        break missingId;
      }

      id = R.id.registerEmailId;
      EditText registerEmailId = ViewBindings.findChildViewById(rootView, id);
      if (registerEmailId == null) {
        break missingId;
      }

      id = R.id.registerFirstNameId;
      EditText registerFirstNameId = ViewBindings.findChildViewById(rootView, id);
      if (registerFirstNameId == null) {
        break missingId;
      }

      id = R.id.registerLastNameId;
      EditText registerLastNameId = ViewBindings.findChildViewById(rootView, id);
      if (registerLastNameId == null) {
        break missingId;
      }

      id = R.id.registerPasswordId;
      EditText registerPasswordId = ViewBindings.findChildViewById(rootView, id);
      if (registerPasswordId == null) {
        break missingId;
      }

      id = R.id.registerVerifyPasswordId;
      EditText registerVerifyPasswordId = ViewBindings.findChildViewById(rootView, id);
      if (registerVerifyPasswordId == null) {
        break missingId;
      }

      // The resource id is tc_checkBox while the field is tcCheckBox, so an error message shows
      // the resource spelling.
      id = R.id.tc_checkBox;
      CheckBox tcCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (tcCheckBox == null) {
        break missingId;
      }

      id = R.id.terms_text;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.welcome_fragment;
      LinearLayout welcomeFragment = ViewBindings.findChildViewById(rootView, id);
      if (welcomeFragment == null) {
        break missingId;
      }

      // Both rootView and createAccountLayout receive the same cast root object.
      return new CreateAccountDetailsFragmentBinding((CoordinatorLayout) rootView, alliancePartner,
          createAccountLayout, emailInputEditText, firstNameInputEditText, lastNameInputEditText,
          passwordConfInputEditText, passwordInputEditText, registerEmailId, registerFirstNameId,
          registerLastNameId, registerPasswordId, registerVerifyPasswordId, tcCheckBox, termsText,
          welcomeFragment);
    }
    // getResourceName returns the full package:type/entry form, so a failed check box lookup gives
    // a message ending in id/tc_checkBox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
