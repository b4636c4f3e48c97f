/*
 * Wraps the views of the create_account_password_fragment layout: a LinearLayout root, a text
 * view, two TextInputLayout wrappers and two EditText fields. inflate builds the tree unattached,
 * optionally adds it to the parent, and passes it to bind. bind checks five children in order and
 * reuses the root as welcomeFragment. A missing child ends in a NullPointerException that names
 * its id.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.google.android.material.textfield.TextInputLayout;

public final class CreateAccountPasswordFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView alliancePartner;

  @NonNull
  public final TextInputLayout passwordConfInputEditText;

  @NonNull
  public final TextInputLayout passwordInputEditText;

  @NonNull
  public final EditText registerPasswordId;

  @NonNull
  public final EditText registerVerifyPasswordId;

  /**
   * Same object as rootView; bind takes it from the root rather than looking it up by id.
   */
  @NonNull
  public final LinearLayout welcomeFragment;

  public CreateAccountPasswordFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView alliancePartner,
      @NonNull TextInputLayout passwordConfInputEditText,
      @NonNull TextInputLayout passwordInputEditText, @NonNull EditText registerPasswordId,
      @NonNull EditText registerVerifyPasswordId, @NonNull LinearLayout welcomeFragment) {
    this.rootView = rootView;
    this.alliancePartner = alliancePartner;
    this.passwordConfInputEditText = passwordConfInputEditText;
    this.passwordInputEditText = passwordInputEditText;
    this.registerPasswordId = registerPasswordId;
    this.registerVerifyPasswordId = registerVerifyPasswordId;
    this.welcomeFragment = welcomeFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateAccountPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateAccountPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards lets a non-null parent supply layout
    // params; attachToParent true needs a non-null parent, or parent.addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.create_account_password_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateAccountPasswordFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out leaves id pointing at the
    // missing view; reaching the return skips the throw entirely.
    missingId: {
      // Lookups run in this order, so if several views are missing only the first one listed here
      // is reported.
      id = R.id.alliancePartner;
      TextView alliancePartner = ViewBindings.findChildViewById(rootView, id);
      if (alliancePartner == null) {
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

      // The welcome fragment is the root layout itself
      LinearLayout welcomeFragment = (LinearLayout) rootView;

      // A root that is not a LinearLayout fails at the earlier cast, after all five lookups
      // succeeded, so a missing child is always reported before a wrong root type.
      return new CreateAccountPasswordFragmentBinding((LinearLayout) rootView, alliancePartner,
          passwordConfInputEditText, passwordInputEditText, registerPasswordId,
          registerVerifyPasswordId, welcomeFragment);
    }
    // getResourceName yields the package:id/entry form, so a failed registerPasswordId lookup
    // gives a message ending in id/registerPasswordId.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
