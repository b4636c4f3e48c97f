/*
 * Binds the account screen layout, whose CoordinatorLayout root holds the fingerprint controls,
 * the name and email fields, several action text views and a nested progress bar layout. bind
 * resolves fourteen child views by id in a fixed order and fails at the first absent one, naming
 * that id's resource. The progress bar child is wrapped in its own ProgressBarBinding, so its
 * views are reached through progressBarLayout. The inflate overloads only create the root and hand
 * it to bind.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class MyaccountFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout containerFingerprintAuthentication;

  @NonNull
  public final TextView fingerprintOnOffText;

  @NonNull
  public final TextView myAccountChangePasswordTextViewId;

  @NonNull
  public final TextView myAccountDeleteTextViewId;

  @NonNull
  public final TextView myAccountEmail;

  @NonNull
  public final TextView myAccountEmailTextViewId;

  /**
   * Because this field is typed EditText, a view of another type under myAccountFirstName makes
   * bind fail with ClassCastException at the assignment, not with the missing-id error. The same
   * applies to myAccountLastName.
   */
  @NonNull
  public final EditText myAccountFirstName;

  @NonNull
  public final TextView myAccountFirstNameTextViewId;

  @NonNull
  public final EditText myAccountLastName;

  @NonNull
  public final TextView myAccountLastNameTextViewId;

  @NonNull
  public final TextView myAccountLogoutTextViewId;

  @NonNull
  public final TextView myAccountMyInformationHeaderId;

  @NonNull
  public final TextView myAccountRefreshTokenTextViewId;

  /**
   * This holds a nested binding rather than a view. Its root is reached as
   * progressBarLayout.getRoot() and its bar as progressBarLayout.progressBar.
   */
  @NonNull
  public final ProgressBarBinding progressBarLayout;

  /**
   * The constructor only stores the references and checks nothing. The guarantee that every view
   * exists comes from bind, not from this constructor.
   */
  public MyaccountFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout containerFingerprintAuthentication,
      @NonNull TextView fingerprintOnOffText,
      @NonNull TextView myAccountChangePasswordTextViewId,
      @NonNull TextView myAccountDeleteTextViewId, @NonNull TextView myAccountEmail,
      @NonNull TextView myAccountEmailTextViewId, @NonNull EditText myAccountFirstName,
      @NonNull TextView myAccountFirstNameTextViewId, @NonNull EditText myAccountLastName,
      @NonNull TextView myAccountLastNameTextViewId,
      @NonNull TextView myAccountLogoutTextViewId,
      @NonNull TextView myAccountMyInformationHeaderId,
      @NonNull TextView myAccountRefreshTokenTextViewId,
      @NonNull ProgressBarBinding progressBarLayout) {
    this.rootView = rootView;
    this.containerFingerprintAuthentication = containerFingerprintAuthentication;
    this.fingerprintOnOffText = fingerprintOnOffText;
    this.myAccountChangePasswordTextViewId = myAccountChangePasswordTextViewId;
    this.myAccountDeleteTextViewId = myAccountDeleteTextViewId;
    this.myAccountEmail = myAccountEmail;
    this.myAccountEmailTextViewId = myAccountEmailTextViewId;
    this.myAccountFirstName = myAccountFirstName;
    this.myAccountFirstNameTextViewId = myAccountFirstNameTextViewId;
    this.myAccountLastName = myAccountLastName;
    this.myAccountLastNameTextViewId = myAccountLastNameTextViewId;
    this.myAccountLogoutTextViewId = myAccountLogoutTextViewId;
    this.myAccountMyInformationHeaderId = myAccountMyInformationHeaderId;
    this.myAccountRefreshTokenTextViewId = myAccountRefreshTokenTextViewId;
    this.progressBarLayout = progressBarLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyaccountFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyaccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; a true value is honoured only by the
    // addView below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.myaccount_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyaccountFragmentBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block replaces fourteen separate throws. Each failed check breaks out with id
    // still set to the view just searched, and the shared code after the block turns that id into
    // the error message.
    missingId: {
      id = R.id.container_fingerprint_authentication;
      LinearLayout containerFingerprintAuthentication = ViewBindings.findChildViewById(rootView, id);
      if (containerFingerprintAuthentication == null) {
        break missingId;
      }

      id = R.id.fingerprintOnOffText;
      TextView fingerprintOnOffText = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintOnOffText == null) {
        break missingId;
      }

      id = R.id.myAccountChangePasswordTextViewId;
      TextView myAccountChangePasswordTextViewId = ViewBindings.findChildViewById(rootView, id);
      if (myAccountChangePasswordTextViewId == null) {
        break missingId;
      }

      id = R.id.myAccountDeleteTextViewId;
      TextView myAccountDeleteTextViewId = ViewBindings.findChildViewById(rootView, id);
      if (myAccountDeleteTextViewId == null) {
        break missingId;
      }

      id = R.id.myAccountEmail;
      // This field is typed TextView, unlike the two name fields, so bind accepts any TextView
      // under this id.
      TextView myAccountEmail = ViewBindings.findChildViewById(rootView, id);
      if (myAccountEmail == null) {
        break missingId;
      }

      id = R.id.myAccountEmailTextViewId;
      TextView myAccountEmailTextViewId = ViewBindings.findChildViewById(rootView, id);
      if (myAccountEmailTextViewId == null) {
        break missingId;
      }

      id = R.id.myAccountFirstName;
      EditText myAccountFirstName = ViewBindings.findChildViewById(rootView, id);
      if (myAccountFirstName == null) {
        break missingId;
      }

      id = R.id.myAccountFirstNameTextViewId;
      TextView myAccountFirstNameTextViewId = ViewBindings.findChildViewById(rootView, id);
      if (myAccountFirstNameTextViewId == null) {
        break missingId;
      }

      id = R.id.myAccountLastName;
      EditText myAccountLastName = ViewBindings.findChildViewById(rootView, id);
      if (myAccountLastName == null) {
        break missingId;
      }

      id = R.id.myAccountLastNameTextViewId;
      TextView myAccountLastNameTextViewId = ViewBindings.findChildViewById(rootView, id);
      if (myAccountLastNameTextViewId == null) {
        break missingId;
      }

      id = R.id.myAccountLogoutTextViewId;
      TextView myAccountLogoutTextViewId = ViewBindings.findChildViewById(rootView, id);
      if (myAccountLogoutTextViewId == null) {
        break missingId;
      }

      id = R.id.myAccountMyInformationHeaderId;
      TextView myAccountMyInformationHeaderId = ViewBindings.findChildViewById(rootView, id);
      if (myAccountMyInformationHeaderId == null) {
        break missingId;
      }

      id = R.id.myAccountRefreshTokenTextViewId;
      TextView myAccountRefreshTokenTextViewId = ViewBindings.findChildViewById(rootView, id);
      if (myAccountRefreshTokenTextViewId == null) {
        break missingId;
      }

      id = R.id.progressBarLayout;
      // This view is looked up as a plain View because its concrete type and contents are checked
      // by ProgressBarBinding.bind.
      View progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }
      // The nested bind casts this view to LinearLayout and searches beneath it for progress_bar.
      // If progress_bar is absent, it throws its own NullPointerException, which names
      // progress_bar rather than an id from this layout, and no outer binding is returned.
      ProgressBarBinding binding_progressBarLayout = ProgressBarBinding.bind(progressBarLayout);

      // The root is cast only after every lookup has succeeded, so a missing child is reported
      // before a root of the wrong type could throw ClassCastException.
      return new MyaccountFragmentBinding((CoordinatorLayout) rootView,
          containerFingerprintAuthentication, fingerprintOnOffText,
          myAccountChangePasswordTextViewId, myAccountDeleteTextViewId, myAccountEmail,
          myAccountEmailTextViewId, myAccountFirstName, myAccountFirstNameTextViewId,
          myAccountLastName, myAccountLastNameTextViewId, myAccountLogoutTextViewId,
          myAccountMyInformationHeaderId, myAccountRefreshTokenTextViewId,
          binding_progressBarLayout);
    }
    // This runs only after a break, so id always holds the last id that was searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
