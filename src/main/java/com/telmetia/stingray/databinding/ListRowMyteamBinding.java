/*
 * Holds typed references to the views of the list_row_myteam row, whose root is a LinearLayout.
 * Both inflate overloads inflate that layout and pass the root to bind. bind finds five children
 * by id in a fixed order and then builds the binding. At the first child it cannot find, it throws
 * with that child's resource name instead.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class ListRowMyteamBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView expirationId;

  @NonNull
  public final ImageView imageIndicator;

  @NonNull
  public final LinearLayout myteamLabel;

  @NonNull
  public final TextView nameId;

  @NonNull
  public final TextView roleName;

  public ListRowMyteamBinding(@NonNull LinearLayout rootView, @NonNull TextView expirationId,
      @NonNull ImageView imageIndicator, @NonNull LinearLayout myteamLabel,
      @NonNull TextView nameId, @NonNull TextView roleName) {
    this.rootView = rootView;
    this.expirationId = expirationId;
    this.imageIndicator = imageIndicator;
    this.myteamLabel = myteamLabel;
    this.nameId = nameId;
    this.roleName = roleName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRowMyteamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListRowMyteamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the row picks up its layout params. The row is attached by hand
    // below so that the value handed to bind is the row root and not the parent.
    View root = inflater.inflate(R.layout.list_row_myteam, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRowMyteamBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported
    int id;
    // Any null lookup leaves this block with id set to the view that was missing. Lookups after
    // that one are skipped, so a layout lacking both nameId and roleName reports only nameId.
    missingId: {
      id = R.id.expirationId;
      TextView expirationId = ViewBindings.findChildViewById(rootView, id);
      if (expirationId == null) {
        break missingId;
      }

      id = R.id.imageIndicator;
      ImageView imageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageIndicator == null) {
        break missingId;
      }

      id = R.id.myteamLabel;
      LinearLayout myteamLabel = ViewBindings.findChildViewById(rootView, id);
      if (myteamLabel == null) {
        break missingId;
      }

      id = R.id.nameId;
      TextView nameId = ViewBindings.findChildViewById(rootView, id);
      if (nameId == null) {
        break missingId;
      }

      id = R.id.roleName;
      TextView roleName = ViewBindings.findChildViewById(rootView, id);
      if (roleName == null) {
        break missingId;
      }

      // The cast runs after all five lookups succeed, so a root that is not a LinearLayout fails
      // here with ClassCastException rather than with the missing-view message.
      return new ListRowMyteamBinding((LinearLayout) rootView, expirationId, imageIndicator,
          myteamLabel, nameId, roleName);
    }
    // Converts the id left by the failed step into a name such as package:id/entry for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
