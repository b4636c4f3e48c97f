/*
 * Binds the list_site_options layout to typed fields: the LinearLayout root and two TextViews.
 * inflate creates the views and passes the root to bind, which looks up only the two TextViews and
 * throws a NullPointerException naming the first one that is missing.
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

public final class ListSiteOptionsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView makeActive;

  @NonNull
  public final TextView more;

  /**
   * optionsView is never looked up; bind sets it to the root itself, so it and rootView refer to
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout optionsView;

  public ListSiteOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout optionsView, @NonNull TextView makeActive,
      @NonNull TextView more) {
    this.rootView = rootView;
    this.makeActive = makeActive;
    this.more = more;
    this.optionsView = optionsView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListSiteOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListSiteOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_site_options, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSiteOptionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.makeActive;
      TextView makeActive = ViewBindings.findChildViewById(rootView, id);
      if (makeActive == null) {
        break missingId;
      }

      id = R.id.more;
      TextView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      // The root doubles as optionsView, so both this cast and the one below need a LinearLayout
      // root or they throw ClassCastException.
      LinearLayout optionsView = (LinearLayout) rootView;

      return new ListSiteOptionsBinding((LinearLayout) rootView, optionsView, makeActive, more);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
