/*
 * Binds the views of the host configuration layout into one object of final fields, so callers
 * reach each widget without repeated lookups. Both inflate overloads build the view tree and hand
 * its root to bind. bind looks up every required child by id in a fixed order and stops at the
 * first one absent, throwing with that id's resource name. The three edit fields, their three
 * TextInputLayout wrappers and three divider views are all required, and the root must be a
 * ConstraintLayout.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.google.android.material.textfield.TextInputLayout;

public final class HostconfigurationFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final AppCompatEditText editCaServerUrl;

  @NonNull
  public final AppCompatEditText editLockWifiServer;

  @NonNull
  public final AppCompatEditText editWebsocketIpServerUrl;

  @NonNull
  public final TextInputLayout textInputLayoutEditCaServerUrl;

  @NonNull
  public final TextInputLayout textInputLayoutEditLockWifiServer;

  @NonNull
  public final TextInputLayout textInputLayoutEditWebsocketIpServerUrl;

  /**
   * Stores the given views without checking them. Only bind checks that each one exists, so a
   * direct caller must supply non-null views itself.
   */
  public HostconfigurationFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider1, @NonNull View divider2, @NonNull View divider3,
      @NonNull AppCompatEditText editCaServerUrl, @NonNull AppCompatEditText editLockWifiServer,
      @NonNull AppCompatEditText editWebsocketIpServerUrl,
      @NonNull TextInputLayout textInputLayoutEditCaServerUrl,
      @NonNull TextInputLayout textInputLayoutEditLockWifiServer,
      @NonNull TextInputLayout textInputLayoutEditWebsocketIpServerUrl) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.editCaServerUrl = editCaServerUrl;
    this.editLockWifiServer = editLockWifiServer;
    this.editWebsocketIpServerUrl = editWebsocketIpServerUrl;
    this.textInputLayoutEditCaServerUrl = textInputLayoutEditCaServerUrl;
    this.textInputLayoutEditLockWifiServer = textInputLayoutEditLockWifiServer;
    this.textInputLayoutEditWebsocketIpServerUrl = textInputLayoutEditWebsocketIpServerUrl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HostconfigurationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets default layout params and is not attached to anything;
    // the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HostconfigurationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater uses parent only to build layout params and never attaches the
    // view; attaching happens once, below, when asked. If attachToParent is true, parent must not
    // be null or addView throws.
    View root = inflater.inflate(R.layout.hostconfiguration_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HostconfigurationFragmentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // The block exits in one of two ways. It returns a full binding once all nine lookups succeed,
    // or it breaks to the error path with id still holding the id that failed.
    missingId: {
      // Lookups run in field order, so only the first missing view is reported. For example, with
      // divider2 and editCaServerUrl both absent, the message names divider2.
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.editCaServerUrl;
      // The result type is inferred from the variable. A view with this id but of another class
      // fails here with a ClassCastException, not the missing-view error.
      AppCompatEditText editCaServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (editCaServerUrl == null) {
        break missingId;
      }

      id = R.id.editLockWifiServer;
      AppCompatEditText editLockWifiServer = ViewBindings.findChildViewById(rootView, id);
      if (editLockWifiServer == null) {
        break missingId;
      }

      id = R.id.editWebsocketIpServerUrl;
      AppCompatEditText editWebsocketIpServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (editWebsocketIpServerUrl == null) {
        break missingId;
      }

      id = R.id.textInputLayout_editCaServerUrl;
      TextInputLayout textInputLayoutEditCaServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutEditCaServerUrl == null) {
        break missingId;
      }

      id = R.id.textInputLayout_editLockWifiServer;
      TextInputLayout textInputLayoutEditLockWifiServer = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutEditLockWifiServer == null) {
        break missingId;
      }

      id = R.id.textInputLayout_editWebsocketIpServerUrl;
      TextInputLayout textInputLayoutEditWebsocketIpServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutEditWebsocketIpServerUrl == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout; any other root type
      // throws ClassCastException.
      return new HostconfigurationFragmentBinding((ConstraintLayout) rootView, divider1, divider2,
          divider3, editCaServerUrl, editLockWifiServer, editWebsocketIpServerUrl,
          textInputLayoutEditCaServerUrl, textInputLayoutEditLockWifiServer,
          textInputLayoutEditWebsocketIpServerUrl);
    }
    // getResourceName returns the full package:type/entry form of the id rather than the bare
    // entry name, and the thrown NullPointerException appends it to the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
