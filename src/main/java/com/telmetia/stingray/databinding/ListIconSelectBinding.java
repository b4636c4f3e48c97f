/*
 * Holds typed references to the views of the list_icon_select layout, whose root is a
 * RelativeLayout. inflate builds the tree and hands its root to bind. bind looks up three children
 * in a fixed order and stops at the first one it cannot find, reporting that id in a
 * NullPointerException. The container field reuses the root rather than a child.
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

public final class ListIconSelectBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout iconBack;

  /**
   * This aliases rootView: bind stores the cast root here, so changes to it change the whole item.
   */
  @NonNull
  public final RelativeLayout iconContainer;

  @NonNull
  public final RelativeLayout iconFront;

  @NonNull
  public final ImageView iconProfile;

  @NonNull
  public final TextView iconText;

  public ListIconSelectBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout iconBack,
      @NonNull RelativeLayout iconContainer, @NonNull RelativeLayout iconFront,
      @NonNull ImageView iconProfile, @NonNull TextView iconText) {
    this.rootView = rootView;
    this.iconBack = iconBack;
    this.iconContainer = iconContainer;
    this.iconFront = iconFront;
    this.iconProfile = iconProfile;
    this.iconText = iconText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListIconSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListIconSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the parent's layout params still apply. It is added
    // only when attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.list_icon_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListIconSelectBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each break leaves this block with id still holding the failed lookup. For example, if
    // icon_back and icon_front are found but icon_profile is not, the message names icon_profile
    // and icon_text is never searched.
    missingId: {
      id = R.id.icon_back;
      RelativeLayout iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      // If the layout's top view is not a RelativeLayout, this cast throws ClassCastException
      // before any later lookup runs.
      RelativeLayout iconContainer = (RelativeLayout) rootView;

      id = R.id.icon_front;
      RelativeLayout iconFront = ViewBindings.findChildViewById(rootView, id);
      if (iconFront == null) {
        break missingId;
      }

      id = R.id.icon_profile;
      ImageView iconProfile = ViewBindings.findChildViewById(rootView, id);
      if (iconProfile == null) {
        break missingId;
      }

      id = R.id.icon_text;
      TextView iconText = ViewBindings.findChildViewById(rootView, id);
      if (iconText == null) {
        break missingId;
      }

      return new ListIconSelectBinding((RelativeLayout) rootView, iconBack, iconContainer,
          iconFront, iconProfile, iconText);
    }
    // getResourceName turns the last id tried into its full package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
