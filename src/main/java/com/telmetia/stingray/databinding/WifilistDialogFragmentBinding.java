/*
 * Holds typed references to the LinearLayout root of wifilist_dialog_fragment and to its cancel
 * button, swipe-refresh container and RecyclerView. Inflation goes through inflate into bind. bind
 * resolves the three children by id and fails fast, naming the first one missing. Callers use
 * getRoot as the view to show.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;
import com.telmetia.stingray.common.utility.CustomSwipeRefreshLayout;

public final class WifilistDialogFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final CustomSwipeRefreshLayout swiperefresh;

  @NonNull
  public final RecyclerView wifiList;

  public WifilistDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelButton, @NonNull CustomSwipeRefreshLayout swiperefresh,
      @NonNull RecyclerView wifiList) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.swiperefresh = swiperefresh;
    this.wifiList = wifiList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifilistDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifilistDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root, not parent. When
    // attaching is asked for, addView does it afterwards.
    View root = inflater.inflate(R.layout.wifilist_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifilistDialogFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order: cancel_button, swiperefresh, wifiList. id is updated before each
    // one, so breaking out reports the id that failed.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      CustomSwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      id = R.id.wifiList;
      RecyclerView wifiList = ViewBindings.findChildViewById(rootView, id);
      if (wifiList == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's top view is not a LinearLayout.
      return new WifilistDialogFragmentBinding((LinearLayout) rootView, cancelButton, swiperefresh,
          wifiList);
    }
    // getResourceName turns the numeric id into a readable package:id/name string for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
