/*
 * Binds a device options list screen: a swipe-to-refresh RecyclerView, an empty-state text and an
 * included custom snackbar, all under a CoordinatorLayout root. bind finds each child by id in the
 * order of the fields and wraps the snackbar view in its own binding. It throws, naming the first
 * id that is not found.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class ListDeviceOptionsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Holds a binding object rather than a view, so the snackbar's widgets are reached through its
   * fields.
   */
  @NonNull
  public final SnackbarCustomBinding customSnackbar;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  public ListDeviceOptionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SnackbarCustomBinding customSnackbar, @NonNull TextView emptyText,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.customSnackbar = customSnackbar;
    this.emptyText = emptyText;
    this.recyclerView = recyclerView;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListDeviceOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListDeviceOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches afterwards only when asked; passing attachToParent true with
    // a null parent throws in addView.
    View root = inflater.inflate(R.layout.list_device_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListDeviceOptionsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.custom_snackbar;
      View customSnackbar = ViewBindings.findChildViewById(rootView, id);
      if (customSnackbar == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any failure raised by SnackbarCustomBinding.bind
      // comes ahead of a missing emptyText, recyclerView or swiperefresh.
      SnackbarCustomBinding binding_customSnackbar = SnackbarCustomBinding.bind(customSnackbar);

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      // Requires a CoordinatorLayout root, or the cast throws ClassCastException.
      return new ListDeviceOptionsBinding((CoordinatorLayout) rootView, binding_customSnackbar,
          emptyText, recyclerView, swiperefresh);
    }
    // Names the id of the lookup that broke out, which is the first of the four that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
