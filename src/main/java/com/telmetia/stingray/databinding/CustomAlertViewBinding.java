/*
 * Binds the custom_alert_view layout, a CardView root with a single AppCompatImageView child.
 * inflate never lets the inflater attach the view. bind either wraps the root with the found image
 * view or throws with the id's resource name.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class CustomAlertViewBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final AppCompatImageView imageViewCloseAlert;

  public CustomAlertViewBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageView imageViewCloseAlert) {
    this.rootView = rootView;
    this.imageViewCloseAlert = imageViewCloseAlert;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomAlertViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomAlertViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies LayoutParams for the CardView, while attachment is left to
    // the addView call below.
    View root = inflater.inflate(R.layout.custom_alert_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomAlertViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The field name is camel case but the resource id keeps its underscores, so an error
      // message names imageView_close_alert.
      id = R.id.imageView_close_alert;
      AppCompatImageView imageViewCloseAlert = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCloseAlert == null) {
        break missingId;
      }

      return new CustomAlertViewBinding((CardView) rootView, imageViewCloseAlert);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
