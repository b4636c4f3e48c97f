/*
 * Holds typed references to the views of the list_item_bleconnect layout, rooted at a
 * RelativeLayout. inflate creates the tree and passes it to bind. bind finds three children by id
 * in order and throws at the first one missing. The background field is the root itself, not a
 * separate view.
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

public final class ListItemBleconnectBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imageIndicator;

  @NonNull
  public final TextView textIndicator;

  @NonNull
  public final TextView textTitle;

  /**
   * This is the same object as rootView, so anything set on it, such as a background, applies to
   * the whole row.
   */
  @NonNull
  public final RelativeLayout viewBackground;

  public ListItemBleconnectBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageIndicator, @NonNull TextView textIndicator,
      @NonNull TextView textTitle, @NonNull RelativeLayout viewBackground) {
    this.rootView = rootView;
    this.imageIndicator = imageIndicator;
    this.textIndicator = textIndicator;
    this.textTitle = textTitle;
    this.viewBackground = viewBackground;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBleconnectBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBleconnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false keeps the parent's layout params for the root. The manual addView
    // runs only when attachToParent is true, so parent must not be null then.
    View root = inflater.inflate(R.layout.list_item_bleconnect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBleconnectBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The lookup order decides which id is reported. If both textIndicator and textTitle are
      // absent, only textIndicator is named, because the first break ends the search.
      id = R.id.imageIndicator;
      ImageView imageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageIndicator == null) {
        break missingId;
      }

      id = R.id.textIndicator;
      TextView textIndicator = ViewBindings.findChildViewById(rootView, id);
      if (textIndicator == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // This cast reuses the root and throws ClassCastException if the layout's top view is not a
      // RelativeLayout.
      RelativeLayout viewBackground = (RelativeLayout) rootView;

      return new ListItemBleconnectBinding((RelativeLayout) rootView, imageIndicator, textIndicator,
          textTitle, viewBackground);
    }
    // id here is whichever lookup failed last, rendered as its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
