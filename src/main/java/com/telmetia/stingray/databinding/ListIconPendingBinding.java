/*
 * Holds typed references to the views of the list_icon_pending layout. inflate builds the view
 * tree and passes its root to bind. bind looks up the one required child and returns a binding, or
 * throws naming that child's id if it is absent.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class ListIconPendingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageItem;

  /**
   * This is not a separate child: bind assigns it the same LinearLayout as rootView.
   */
  @NonNull
  public final LinearLayout imageParent;

  public ListIconPendingBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageItem,
      @NonNull LinearLayout imageParent) {
    this.rootView = rootView;
    this.imageItem = imageItem;
    this.imageParent = imageParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListIconPendingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListIconPendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take parent's layout params. It is
    // added afterward only when attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.list_icon_pending, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListIconPendingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.imageItem;
      ImageView imageItem = ViewBindings.findChildViewById(rootView, id);
      if (imageItem == null) {
        break missingId;
      }

      // The root itself is cast here, so bind throws ClassCastException if the layout's top view
      // is not a LinearLayout.
      LinearLayout imageParent = (LinearLayout) rootView;

      return new ListIconPendingBinding((LinearLayout) rootView, imageItem, imageParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
