/*
 * Holds typed references to the fragment_site_cannot_be_created layout, a ConstraintLayout root
 * with a guideline and a message text view. Whether the layout is inflated here or an existing
 * view is passed in, the work ends in bind. bind looks up the two ids in order and builds the
 * object, or throws NullPointerException naming the first id that is absent.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class FragmentSiteCannotBeCreatedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A Guideline is an invisible positioning helper of ConstraintLayout, and it is bound here even
   * though it draws nothing.
   */
  @NonNull
  public final Guideline topHorizontalGuide;

  @NonNull
  public final AppCompatTextView tvMessage;

  public FragmentSiteCannotBeCreatedBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline topHorizontalGuide, @NonNull AppCompatTextView tvMessage) {
    this.rootView = rootView;
    this.topHorizontalGuide = topHorizontalGuide;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSiteCannotBeCreatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSiteCannotBeCreatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that root is the ConstraintLayout itself, which bind casts. Attaching is
    // done by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_site_cannot_be_created, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSiteCannotBeCreatedBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // If both views are missing, the exception names topHorizontalGuide because it is checked
      // first.
      id = R.id.topHorizontalGuide;
      Guideline topHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (topHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      AppCompatTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The root is cast without an earlier type check, so a top-level element other than
      // ConstraintLayout fails here with ClassCastException.
      return new FragmentSiteCannotBeCreatedBinding((ConstraintLayout) rootView, topHorizontalGuide,
          tvMessage);
    }
    // The id left by the failed lookup is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
