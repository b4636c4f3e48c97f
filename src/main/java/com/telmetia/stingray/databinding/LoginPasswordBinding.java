/*
 * Holds typed references to the views of the login_password layout, which LoginFragmentBinding
 * also binds through its include. The inflate overloads build the layout and pass its root to
 * bind. bind finds each required child, stops at the first absent one, and hands the results to
 * the constructor. The root must be a ConstraintLayout, because bind casts it to that type.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.google.android.material.textfield.TextInputLayout;

public final class LoginPasswordBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout conatinerloginInButton;

  @NonNull
  public final AppCompatEditText editLoginPassword;

  @NonNull
  public final AppCompatEditText editLoginUser;

  @NonNull
  public final TextInputLayout emailTextInputLayout;

  @NonNull
  public final AppCompatTextView forgotPasswordText;

  @NonNull
  public final ProgressBar loginCircularProgress;

  @NonNull
  public final AppCompatTextView loginContainerText;

  /**
   * Same object as rootView once bind has run, because bind fills it by casting the root.
   */
  @NonNull
  public final ConstraintLayout passwordLayout;

  @NonNull
  public final TextInputLayout passwordTextInputLayout;

  /**
   * Assigns the fields without validation; bind is the path that checks each view exists.
   */
  public LoginPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout conatinerloginInButton,
      @NonNull AppCompatEditText editLoginPassword, @NonNull AppCompatEditText editLoginUser,
      @NonNull TextInputLayout emailTextInputLayout,
      @NonNull AppCompatTextView forgotPasswordText,
      @NonNull ProgressBar loginCircularProgress,
      @NonNull AppCompatTextView loginContainerText,
      @NonNull ConstraintLayout passwordLayout,
      @NonNull TextInputLayout passwordTextInputLayout) {
    this.rootView = rootView;
    this.conatinerloginInButton = conatinerloginInButton;
    this.editLoginPassword = editLoginPassword;
    this.editLoginUser = editLoginUser;
    this.emailTextInputLayout = emailTextInputLayout;
    this.forgotPasswordText = forgotPasswordText;
    this.loginCircularProgress = loginCircularProgress;
    this.loginContainerText = loginContainerText;
    this.passwordLayout = passwordLayout;
    this.passwordTextInputLayout = passwordTextInputLayout;
  }

  /**
   * Returns the root as ConstraintLayout, narrowing ViewBinding's View type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attachToRoot as false, so the parent only provides layout parameters and bind
    // receives the layout's own root instead of the parent.
    View root = inflater.inflate(R.layout.login_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs both after inflate here and from LoginFragmentBinding.bind on the included view, so the
   * same checks apply on both paths; a found view of the wrong class fails with ClassCastException
   * at its assignment.
   */
  @NonNull
  public static LoginPasswordBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    // A break leaves this block with id set to the lookup that just failed; getting to the return
    // means none failed.
    missingId: {
      id = R.id.conatinerloginInButton;
      LinearLayout conatinerloginInButton = ViewBindings.findChildViewById(rootView, id);
      if (conatinerloginInButton == null) {
        break missingId;
      }

      id = R.id.editLoginPassword;
      AppCompatEditText editLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (editLoginPassword == null) {
        break missingId;
      }

      id = R.id.editLoginUser;
      AppCompatEditText editLoginUser = ViewBindings.findChildViewById(rootView, id);
      if (editLoginUser == null) {
        break missingId;
      }

      id = R.id.emailTextInputLayout;
      TextInputLayout emailTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailTextInputLayout == null) {
        break missingId;
      }

      id = R.id.forgotPasswordText;
      AppCompatTextView forgotPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordText == null) {
        break missingId;
      }

      id = R.id.loginCircularProgress;
      ProgressBar loginCircularProgress = ViewBindings.findChildViewById(rootView, id);
      if (loginCircularProgress == null) {
        break missingId;
      }

      id = R.id.loginContainerText;
      AppCompatTextView loginContainerText = ViewBindings.findChildViewById(rootView, id);
      if (loginContainerText == null) {
        break missingId;
      }

      // Cast rather than searched for; throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout passwordLayout = (ConstraintLayout) rootView;

      id = R.id.passwordTextInputLayout;
      TextInputLayout passwordTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordTextInputLayout == null) {
        break missingId;
      }

      return new LoginPasswordBinding((ConstraintLayout) rootView, conatinerloginInButton,
          editLoginPassword, editLoginUser, emailTextInputLayout, forgotPasswordText,
          loginCircularProgress, loginContainerText, passwordLayout, passwordTextInputLayout);
    }
    // Only reachable after a break, so id is the missing view's; getResourceName renders it as
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
