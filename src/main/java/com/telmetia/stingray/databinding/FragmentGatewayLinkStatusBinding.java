/*
 * Holds typed references to the fragment_gateway_link_status layout: a RelativeLayout root with an
 * abort Button and three TextViews. inflate builds the tree and hands its root to bind. bind looks
 * up each view by ID and throws, naming the first missing ID, so a binding it returns holds all
 * four views.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class FragmentGatewayLinkStatusBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button buttonAbort;

  @NonNull
  public final TextView linkInstruction;

  @NonNull
  public final TextView linkStatus;

  @NonNull
  public final TextView textlinkMode;

  /**
   * Unlike the constructor's field order, buttonAbort comes before rootView in the parameter list.
   * Positional callers must pass the button first, and bind follows that order.
   */
  public FragmentGatewayLinkStatusBinding(@NonNull Button buttonAbort,
      @NonNull RelativeLayout rootView, @NonNull TextView linkInstruction, @NonNull TextView linkStatus,
      @NonNull TextView textlinkMode) {
    this.rootView = rootView;
    this.buttonAbort = buttonAbort;
    this.linkInstruction = linkInstruction;
    this.linkStatus = linkStatus;
    this.textlinkMode = textlinkMode;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGatewayLinkStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGatewayLinkStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. The parent only supplies layout parameters, and the optional
    // addView below does the attaching, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_gateway_link_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGatewayLinkStatusBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the view that was not
    // found.
    missingId: {
      id = R.id.buttonAbort;
      Button buttonAbort = ViewBindings.findChildViewById(rootView, id);
      if (buttonAbort == null) {
        break missingId;
      }

      id = R.id.linkInstruction;
      TextView linkInstruction = ViewBindings.findChildViewById(rootView, id);
      if (linkInstruction == null) {
        break missingId;
      }

      id = R.id.linkStatus;
      TextView linkStatus = ViewBindings.findChildViewById(rootView, id);
      if (linkStatus == null) {
        break missingId;
      }

      id = R.id.textlinkMode;
      TextView textlinkMode = ViewBindings.findChildViewById(rootView, id);
      if (textlinkMode == null) {
        break missingId;
      }

      // The RelativeLayout cast of the root happens only after all four lookups pass. A different
      // root type then throws a ClassCastException.
      return new FragmentGatewayLinkStatusBinding(buttonAbort, (RelativeLayout) rootView,
          linkInstruction, linkStatus, textlinkMode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name of the first ID whose lookup returned null. Later
    // IDs are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
