/*
 * Binds the list_options layout. Its LinearLayout root doubles as optionsView, and it also holds
 * the more and sync TextViews. ListRowDevicesBinding calls bind on the view it finds under
 * listOptionsLayout, so this bind also runs as part of building a device row.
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

public final class ListOptionsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView more;

  @NonNull
  public final LinearLayout optionsView;

  @NonNull
  public final TextView sync;

  /**
   * The parameter order differs from the field order: optionsView comes second here, though the
   * field is declared after more.
   */
  public ListOptionsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout optionsView,
      @NonNull TextView more, @NonNull TextView sync) {
    this.rootView = rootView;
    this.more = more;
    this.optionsView = optionsView;
    this.sync = sync;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so bind receives the layout root. addView needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.list_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListOptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.more;
      TextView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      // optionsView needs no lookup because it is the root itself. id is not updated for it, and
      // rootView and optionsView end up as the same object. A root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout optionsView = (LinearLayout) rootView;

      id = R.id.sync;
      TextView sync = ViewBindings.findChildViewById(rootView, id);
      if (sync == null) {
        break missingId;
      }

      return new ListOptionsBinding((LinearLayout) rootView, optionsView, more, sync);
    }
    // Reached only when more or sync is not found; id still holds that view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
