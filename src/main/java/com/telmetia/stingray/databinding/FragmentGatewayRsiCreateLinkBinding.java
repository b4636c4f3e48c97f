/*
 * Holds typed references to the fragment_gateway_rsi_create_link layout: a RelativeLayout root
 * with a NumberPicker and a title TextView. inflate builds the tree and hands its root to bind,
 * which finds both views by ID. A missing view makes bind throw a NullPointerException naming that
 * ID.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class FragmentGatewayRsiCreateLinkBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final NumberPicker doorNumberPicker;

  @NonNull
  public final TextView textTitle;

  /**
   * Stores the arguments without checking them. Only bind ensures that neither view is null.
   */
  public FragmentGatewayRsiCreateLinkBinding(@NonNull RelativeLayout rootView,
      @NonNull NumberPicker doorNumberPicker, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.doorNumberPicker = doorNumberPicker;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGatewayRsiCreateLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGatewayRsiCreateLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters. When attachToParent is true it must be non-null,
    // because addView below is called on it.
    View root = inflater.inflate(R.layout.fragment_gateway_rsi_create_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGatewayRsiCreateLinkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The picker is looked up first, so if both views are missing, the error names
      // doorNumberPicker.
      id = R.id.doorNumberPicker;
      NumberPicker doorNumberPicker = ViewBindings.findChildViewById(rootView, id);
      if (doorNumberPicker == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after both lookups succeed, so a wrong root type
      // throws a ClassCastException after the ID checks.
      return new FragmentGatewayRsiCreateLinkBinding((RelativeLayout) rootView, doorNumberPicker,
          textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is built from the resource name of the ID held when the block was left.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
