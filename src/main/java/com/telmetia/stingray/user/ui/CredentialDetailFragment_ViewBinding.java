/*
 * Binds the fields of a CredentialDetailFragment to the views with these ids inside the given root
 * view, and clears them again on unbind. Each lookup throws if its view is missing or has the
 * wrong type.
 */
package com.telmetia.stingray.user.ui;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.stingray.R;

public class CredentialDetailFragment_ViewBinding implements Unbinder {
  public CredentialDetailFragment target;

  @UiThread
  public CredentialDetailFragment_ViewBinding(CredentialDetailFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.textCredentialTitle, "field 'title'", TextView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.textCredentialName, "field 'textName'", TextView.class);
    target.textValue = Utils.findRequiredViewAsType(source, R.id.textCredentialValue, "field 'textValue'", TextView.class);
    target.spinnerFunction = Utils.findRequiredViewAsType(source, R.id.spinnerCredentialFunction, "field 'spinnerFunction'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding works once: the target is cleared first, so a second call throws
    // IllegalStateException.
    CredentialDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views it no longer shows.
    target.title = null;
    target.textName = null;
    target.textValue = null;
    target.spinnerFunction = null;
  }
}
