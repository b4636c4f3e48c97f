/*
 * Binds the header row of list_row_myteam_header, which has a LinearLayout root, a label container
 * and a role text. Inflation goes through the inflate overloads into bind. bind resolves the two
 * children in order and throws with the first missing id's name.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class ListRowMyteamHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout myteamLabel;

  @NonNull
  public final TextView roleName;

  public ListRowMyteamHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout myteamLabel, @NonNull TextView roleName) {
    this.rootView = rootView;
    this.myteamLabel = myteamLabel;
    this.roleName = roleName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRowMyteamHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListRowMyteamHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the row root is what gets bound; the parent, if given, only
    // provides layout params.
    View root = inflater.inflate(R.layout.list_row_myteam_header, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRowMyteamHeaderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported
    int id;
    // The label block ends either in the return or, through a break, in the throw. For example, a
    // missing roleName leaves id equal to R.id.roleName after myteamLabel was found.
    missingId: {
      id = R.id.myteamLabel;
      LinearLayout myteamLabel = ViewBindings.findChildViewById(rootView, id);
      if (myteamLabel == null) {
        break missingId;
      }

      id = R.id.roleName;
      TextView roleName = ViewBindings.findChildViewById(rootView, id);
      if (roleName == null) {
        break missingId;
      }

      // Casting the root to LinearLayout assumes this header layout; binding some other view type
      // fails here with ClassCastException.
      return new ListRowMyteamHeaderBinding((LinearLayout) rootView, myteamLabel, roleName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
