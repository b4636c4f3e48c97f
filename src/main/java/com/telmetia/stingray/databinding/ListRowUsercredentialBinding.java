/*
 * Binds the list_row_usercredential layout to typed fields. inflate builds the view tree and hands
 * its root to bind, which looks up the four required children and returns a binding that holds
 * them along with the RelativeLayout root. Both inflate overloads and a direct call to bind end in
 * the same lookup. bind returns a binding only when every child is present; otherwise it throws a
 * NullPointerException.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class ListRowUsercredentialBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView credentialIndicator;

  @NonNull
  public final ImageView imageUpdate;

  @NonNull
  public final TextView userCredentialName;

  @NonNull
  public final TextView userCredentialValue;

  public ListRowUsercredentialBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView credentialIndicator, @NonNull ImageView imageUpdate,
      @NonNull TextView userCredentialName, @NonNull TextView userCredentialValue) {
    this.rootView = rootView;
    this.credentialIndicator = credentialIndicator;
    this.imageUpdate = imageUpdate;
    this.userCredentialName = userCredentialName;
    this.userCredentialValue = userCredentialValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRowUsercredentialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListRowUsercredentialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for the root from parent
    // without attaching it. Attaching is done separately just below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.list_row_usercredential, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRowUsercredentialBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.credential_indicator;
      ImageView credentialIndicator = ViewBindings.findChildViewById(rootView, id);
      // The first missing view breaks out of the block, which skips the later lookups and names
      // only that one id. For example, if credential_indicator and userCredentialValue are both
      // absent, the message names credential_indicator.
      if (credentialIndicator == null) {
        break missingId;
      }

      id = R.id.imageUpdate;
      ImageView imageUpdate = ViewBindings.findChildViewById(rootView, id);
      if (imageUpdate == null) {
        break missingId;
      }

      id = R.id.userCredentialName;
      TextView userCredentialName = ViewBindings.findChildViewById(rootView, id);
      if (userCredentialName == null) {
        break missingId;
      }

      id = R.id.userCredentialValue;
      TextView userCredentialValue = ViewBindings.findChildViewById(rootView, id);
      if (userCredentialValue == null) {
        break missingId;
      }

      return new ListRowUsercredentialBinding((RelativeLayout) rootView, credentialIndicator,
          imageUpdate, userCredentialName, userCredentialValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
