/*
 * Binds the MyAccountDetailFragment fields for email, names, password, token refresh, logout,
 * fingerprint toggle and progress views by id inside the given root view. Each lookup throws if
 * its view is absent or has a different type, so the layout must contain all nine. unbind clears
 * the same nine fields and releases the target.
 */
package com.telmetia.stingray.user.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class MyAccountDetailFragment_ViewBinding implements Unbinder {
  public MyAccountDetailFragment target;

  @UiThread
  public MyAccountDetailFragment_ViewBinding(MyAccountDetailFragment target, View source) {
    this.target = target;

    // The two name fields are bound as EditText, while the other text items are bound as TextView.
    target.textEmail = Utils.findRequiredViewAsType(source, R.id.myAccountEmail, "field 'textEmail'", TextView.class);
    target.editFirstName = Utils.findRequiredViewAsType(source, R.id.myAccountFirstName, "field 'editFirstName'", EditText.class);
    target.editLastName = Utils.findRequiredViewAsType(source, R.id.myAccountLastName, "field 'editLastName'", EditText.class);
    target.textPassword = Utils.findRequiredViewAsType(source, R.id.myAccountChangePasswordTextViewId, "field 'textPassword'", TextView.class);
    target.textRefreshToken = Utils.findRequiredViewAsType(source, R.id.myAccountRefreshTokenTextViewId, "field 'textRefreshToken'", TextView.class);
    target.textLogout = Utils.findRequiredViewAsType(source, R.id.myAccountLogoutTextViewId, "field 'textLogout'", TextView.class);
    // The fingerprint container and the progress parent are bound as LinearLayout, so those ids
    // must be LinearLayouts in the layout.
    target.mContainerFingerprintAuthentication = Utils.findRequiredViewAsType(source, R.id.container_fingerprint_authentication, "field 'mContainerFingerprintAuthentication'", LinearLayout.class);
    target.fingerprintOnOffText = Utils.findRequiredViewAsType(source, R.id.fingerprintOnOffText, "field 'fingerprintOnOffText'", TextView.class);
    target.progressBarParent = Utils.findRequiredViewAsType(source, R.id.progressBar_parent, "field 'progressBarParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is taken and cleared before the fields, so a repeated unbind throws instead of
    // clearing twice.
    MyAccountDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field lets the views be released after the fragment's view goes away.
    target.textEmail = null;
    target.editFirstName = null;
    target.editLastName = null;
    target.textPassword = null;
    target.textRefreshToken = null;
    target.textLogout = null;
    target.mContainerFingerprintAuthentication = null;
    target.fingerprintOnOffText = null;
    target.progressBarParent = null;
  }
}
