/*
 * Binds the device list screen: a swipe-to-refresh RecyclerView, an empty-state text, a header row
 * with a label, a progress bar and an included custom snackbar, all under a CoordinatorLayout
 * root. Both inflate overloads build the tree and pass its root to bind. bind checks seven ids in
 * the order of the fields, turns the snackbar view into its own binding, and throws naming the
 * first id that is not found.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class ListDevicesBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Holds the snackbar's binding, not its root view.
   */
  @NonNull
  public final SnackbarCustomBinding customSnackbar;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final LinearLayout headerFreeTrailLayout;

  @NonNull
  public final TextView headerLabel;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ProgressBar settingsConnectionProgress;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  /**
   * Takes the views as given with no checks. Only bind verifies that each exists, so direct
   * callers must pass real views in this parameter order.
   */
  public ListDevicesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SnackbarCustomBinding customSnackbar, @NonNull TextView emptyText,
      @NonNull LinearLayout headerFreeTrailLayout, @NonNull TextView headerLabel,
      @NonNull RecyclerView recyclerView, @NonNull ProgressBar settingsConnectionProgress,
      @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.customSnackbar = customSnackbar;
    this.emptyText = emptyText;
    this.headerFreeTrailLayout = headerFreeTrailLayout;
    this.headerLabel = headerLabel;
    this.recyclerView = recyclerView;
    this.settingsConnectionProgress = settingsConnectionProgress;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false so that the view is never attached twice; attaching happens only
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.list_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListDevicesBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // The block ends either in the return once all seven lookups pass, or in a break with id set
    // to the failing lookup.
    missingId: {
      id = R.id.custom_snackbar;
      View customSnackbar = ViewBindings.findChildViewById(rootView, id);
      if (customSnackbar == null) {
        break missingId;
      }
      // Runs before the other six lookups, so an error raised inside SnackbarCustomBinding.bind
      // surfaces ahead of any missing header, list or progress view.
      SnackbarCustomBinding binding_customSnackbar = SnackbarCustomBinding.bind(customSnackbar);

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.header_free_trail_Layout;
      LinearLayout headerFreeTrailLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerFreeTrailLayout == null) {
        break missingId;
      }

      id = R.id.header_label;
      TextView headerLabel = ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.settingsConnectionProgress;
      // A child with this id that is not a ProgressBar throws ClassCastException at this
      // assignment rather than taking the missing-view path.
      ProgressBar settingsConnectionProgress = ViewBindings.findChildViewById(rootView, id);
      if (settingsConnectionProgress == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      // Requires a CoordinatorLayout root, or the cast throws ClassCastException.
      return new ListDevicesBinding((CoordinatorLayout) rootView, binding_customSnackbar, emptyText,
          headerFreeTrailLayout, headerLabel, recyclerView, settingsConnectionProgress,
          swiperefresh);
    }
    // Reports only the first missing id. For example, if header_label and swiperefresh are both
    // absent, the message names header_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
