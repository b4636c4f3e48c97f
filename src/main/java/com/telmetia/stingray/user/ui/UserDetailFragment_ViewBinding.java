/*
 * Binds the UserDetailFragment fields for name, email, dates, the accessibility switch, the
 * pending-credential image, two list layouts and a progress view by id inside the given root view.
 * Each lookup throws if its view is absent or has a different type. unbind clears the stored
 * fields and can run only once.
 */
package com.telmetia.stingray.user.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class UserDetailFragment_ViewBinding implements Unbinder {
  public UserDetailFragment target;

  @UiThread
  public UserDetailFragment_ViewBinding(UserDetailFragment target, View source) {
    this.target = target;

    Utils.findRequiredViewAsType(source, R.id.textEditUserTitle, "field 'title'", TextView.class);
    // The name and email fields are bound as EditText, and the activation and expiration fields as
    // TextView.
    target.editFirstName = Utils.findRequiredViewAsType(source, R.id.editUserFirstName, "field 'editFirstName'", EditText.class);
    target.editLastName = Utils.findRequiredViewAsType(source, R.id.editUserLastName, "field 'editLastName'", EditText.class);
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.editUserEmail, "field 'editEmail'", EditText.class);
    target.textActivation = Utils.findRequiredViewAsType(source, R.id.textUserActivationDate, "field 'textActivation'", TextView.class);
    target.textExpiration = Utils.findRequiredViewAsType(source, R.id.textUserExpirationDate, "field 'textExpiration'", TextView.class);
    // The switch must be a SwitchCompat and the alert image an ImageView, or the lookup throws.
    target.switchAdaEnabled = Utils.findRequiredViewAsType(source, R.id.userADAEnabled, "field 'switchAdaEnabled'", SwitchCompat.class);
    target.credentialPendingAlertImage = Utils.findRequiredViewAsType(source, R.id.imageUpdate, "field 'credentialPendingAlertImage'", ImageView.class);
    // These two layouts are bound as plain View with no type cast, so any view type under these
    // ids is accepted.
    target.layoutUserCredentialList = Utils.findRequiredView(source, R.id.layoutUserCredentials, "field 'layoutUserCredentialList'");
    target.layoutUserLockList = Utils.findRequiredView(source, R.id.layoutUserLockList, "field 'layoutUserLockList'");
    target.progressBarParent = Utils.findRequiredViewAsType(source, R.id.progressBar_parent, "field 'progressBarParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared first, so a second unbind throws IllegalStateException.
    UserDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each stored view reference is set to null so the fragment keeps no views after unbinding.
    target.editFirstName = null;
    target.editLastName = null;
    target.editEmail = null;
    target.textActivation = null;
    target.textExpiration = null;
    target.switchAdaEnabled = null;
    target.credentialPendingAlertImage = null;
    target.layoutUserCredentialList = null;
    target.layoutUserLockList = null;
    target.progressBarParent = null;
  }
}
