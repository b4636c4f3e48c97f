/*
 * Binds the item row of list_row_myteam_item: a LinearLayout root holding an expiration text, an
 * indicator image and a name text. Callers either inflate through the overloads or bind an
 * existing root. Both routes end in bind, which checks the three children in a fixed order. It
 * returns only when all three are found and otherwise throws naming the first that is missing.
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

public final class ListRowMyteamItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView expirationId;

  @NonNull
  public final ImageView imageIndicator;

  @NonNull
  public final TextView nameId;

  public ListRowMyteamItemBinding(@NonNull LinearLayout rootView, @NonNull TextView expirationId,
      @NonNull ImageView imageIndicator, @NonNull TextView nameId) {
    this.rootView = rootView;
    this.expirationId = expirationId;
    this.imageIndicator = imageIndicator;
    this.nameId = nameId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRowMyteamItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListRowMyteamItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied manually after inflating, so the view bound below is the row and
    // not its container.
    View root = inflater.inflate(R.layout.list_row_myteam_item, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; passing null together with true fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRowMyteamItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported
    int id;
    // id tracks the lookup in progress. If imageIndicator is absent, the block exits with id equal
    // to R.id.imageIndicator and nameId is never searched.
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

      id = R.id.nameId;
      TextView nameId = ViewBindings.findChildViewById(rootView, id);
      if (nameId == null) {
        break missingId;
      }

      // The LinearLayout cast is the last check; it happens only after every child lookup
      // succeeded.
      return new ListRowMyteamItemBinding((LinearLayout) rootView, expirationId, imageIndicator,
          nameId);
    }
    // Resolves the failing id to its resource name for the exception; an id unknown to the
    // resources makes this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
