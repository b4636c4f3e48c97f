/*
 * Binds the device-linking completion screen to typed fields for its two buttons, message text,
 * guideline and image. The root is exposed both as rootView and coordinatorLayout. inflate returns
 * a detached root, attaches it if asked, and passes it to bind. bind finds the five children in
 * field order and constructs the instance only when all are present. Otherwise it throws, naming
 * the first missing view's resource.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class FragmentGweLinkingCompleteBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton buttonFinish;

  @NonNull
  public final AppCompatButton buttonLinkAnotherDevice;

  /**
   * Refers to the same view as rootView. bind takes it by casting the root, so the layout needs no
   * separate ID for it.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final AppCompatTextView detailedMessage;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imageView;

  /**
   * Stores the given references without checks. The two CoordinatorLayout arguments are the same
   * root object when built through bind.
   */
  public FragmentGweLinkingCompleteBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatButton buttonFinish, @NonNull AppCompatButton buttonLinkAnotherDevice,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull AppCompatTextView detailedMessage,
      @NonNull Guideline guideline, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.buttonFinish = buttonFinish;
    this.buttonLinkAnotherDevice = buttonLinkAnotherDevice;
    this.coordinatorLayout = coordinatorLayout;
    this.detailedMessage = detailedMessage;
    this.guideline = guideline;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGweLinkingCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGweLinkingCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the layout's own root is returned. The optional parent just
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_gwe_linking_complete, parent, false);
    // A true flag with a null parent fails at addView, so callers must supply a parent to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGweLinkingCompleteBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its ID in id first, so a break leaves the missing view's ID for the
    // message after the block.
    missingId: {
      id = R.id.buttonFinish;
      AppCompatButton buttonFinish = ViewBindings.findChildViewById(rootView, id);
      if (buttonFinish == null) {
        break missingId;
      }

      id = R.id.buttonLinkAnotherDevice;
      AppCompatButton buttonLinkAnotherDevice = ViewBindings.findChildViewById(rootView, id);
      if (buttonLinkAnotherDevice == null) {
        break missingId;
      }

      // The cast comes after both buttons are found but before the other lookups. A
      // non-CoordinatorLayout root thus throws ClassCastException ahead of any later missing-view
      // error.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.detailedMessage;
      AppCompatTextView detailedMessage = ViewBindings.findChildViewById(rootView, id);
      if (detailedMessage == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // ImageView is the declared type, so any ImageView subclass under this ID is accepted, while
      // another view class fails the cast.
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new FragmentGweLinkingCompleteBinding((CoordinatorLayout) rootView, buttonFinish,
          buttonLinkAnotherDevice, coordinatorLayout, detailedMessage, guideline, imageView);
    }
    // Example: if every other view is present but imageView is not, id equals R.id.imageView and
    // the message reads Missing required view with ID: followed by a name of the form
    // package:id/imageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
