/*
 * Gives typed access to four child views of the wifi_connection_test_fragment layout under a
 * RelativeLayout root. It uses the same flow: inflate builds the tree and may attach it to a
 * parent. bind looks up each ID in name order and builds the binding only when all are present,
 * otherwise it throws with the first missing ID's resource name.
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

public final class WifiConnectionTestFragmentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView successFailureMessage;

  @NonNull
  public final TextView successFailureText;

  @NonNull
  public final Button testWifiButton;

  @NonNull
  public final TextView title;

  /**
   * testWifiButton comes first here, ahead of rootView, unlike the field order. The call in bind
   * passes arguments in this same order.
   */
  public WifiConnectionTestFragmentBinding(@NonNull Button testWifiButton,
      @NonNull RelativeLayout rootView, @NonNull TextView successFailureMessage,
      @NonNull TextView successFailureText, @NonNull TextView title) {
    this.rootView = rootView;
    this.successFailureMessage = successFailureMessage;
    this.successFailureText = successFailureText;
    this.testWifiButton = testWifiButton;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiConnectionTestFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiConnectionTestFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wifi_connection_test_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiConnectionTestFragmentBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out to the throw, with id still holding the ID that was not found.
    missingId: {
      id = R.id.successFailureMessage;
      TextView successFailureMessage = ViewBindings.findChildViewById(rootView, id);
      if (successFailureMessage == null) {
        break missingId;
      }

      id = R.id.successFailureText;
      TextView successFailureText = ViewBindings.findChildViewById(rootView, id);
      if (successFailureText == null) {
        break missingId;
      }

      id = R.id.testWifiButton;
      Button testWifiButton = ViewBindings.findChildViewById(rootView, id);
      if (testWifiButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all four lookups succeed. A different root
      // class throws ClassCastException here.
      return new WifiConnectionTestFragmentBinding(testWifiButton, (RelativeLayout) rootView,
          successFailureMessage, successFailureText, title);
    }
    // This is reached only through a break and reports the full resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
