/*
 * Binds the link wizard's scanned-device list layout to typed fields for its heading, guidelines,
 * list, empty view, progress indicator, swipe layout and view switcher. inflate creates a detached
 * root, attaches it on request, and passes it to bind. bind checks nine children and reuses the
 * root as the coordinatorLayout field. Mixing app IDs with two framework IDs, it builds the
 * instance only when every lookup succeeds, and otherwise it throws with the missing view's
 * resource name.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class FragmentGweLinkWizardScannedListBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Guideline bottomHorizontalGuide;

  /**
   * The same object as rootView. bind fills it by casting the root instead of by a lookup, so it
   * needs no ID of its own in the layout.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ScrollView empty;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final AppCompatTextView labelHeading;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final ViewSwitcher switcher;

  @NonNull
  public final Guideline topHorizontalGuide;

  /**
   * Takes the root twice, once as rootView and once as coordinatorLayout. bind passes the same
   * cast root for both.
   */
  public FragmentGweLinkWizardScannedListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Guideline bottomHorizontalGuide, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ScrollView empty, @NonNull TextView emptyText,
      @NonNull AppCompatTextView labelHeading, @NonNull RecyclerView list,
      @NonNull ProgressBar progressIndicator, @NonNull SwipeRefreshLayout swiperefresh,
      @NonNull ViewSwitcher switcher, @NonNull Guideline topHorizontalGuide) {
    this.rootView = rootView;
    this.bottomHorizontalGuide = bottomHorizontalGuide;
    this.coordinatorLayout = coordinatorLayout;
    this.empty = empty;
    this.emptyText = emptyText;
    this.labelHeading = labelHeading;
    this.list = list;
    this.progressIndicator = progressIndicator;
    this.swiperefresh = swiperefresh;
    this.switcher = switcher;
    this.topHorizontalGuide = topHorizontalGuide;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGweLinkWizardScannedListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGweLinkWizardScannedListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout's root. A non-null parent only
    // lends layout params.
    View root = inflater.inflate(R.layout.fragment_gwe_link_wizard_scanned_list, parent, false);
    // Attaching calls addView on parent directly, so parent must be non-null when this flag is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGweLinkWizardScannedListBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so when a break leaves this block, id names the view that
    // was missing.
    missingId: {
      id = R.id.bottomHorizontalGuide;
      Guideline bottomHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomHorizontalGuide == null) {
        break missingId;
      }

      // This cast runs right after the first guideline is found and before the other lookups. A
      // root that is not a CoordinatorLayout therefore throws ClassCastException even if later
      // children are also missing.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // id now holds a framework ID, so a failure here is reported in the android package's
      // namespace rather than the app's.
      id = android.R.id.empty;
      ScrollView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.label_heading;
      AppCompatTextView labelHeading = ViewBindings.findChildViewById(rootView, id);
      if (labelHeading == null) {
        break missingId;
      }

      id = android.R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      ProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      // Bound as the androidx SwipeRefreshLayout, so the view with ID swiperefresh must be that
      // class or a subclass of it.
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      id = R.id.switcher;
      ViewSwitcher switcher = ViewBindings.findChildViewById(rootView, id);
      if (switcher == null) {
        break missingId;
      }

      id = R.id.topHorizontalGuide;
      Guideline topHorizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (topHorizontalGuide == null) {
        break missingId;
      }

      // The root is cast again for rootView. It is the same object already stored in
      // coordinatorLayout.
      return new FragmentGweLinkWizardScannedListBinding((CoordinatorLayout) rootView,
          bottomHorizontalGuide, coordinatorLayout, empty, emptyText, labelHeading, list,
          progressIndicator, swiperefresh, switcher, topHorizontalGuide);
    }
    // Example: when the RecyclerView is missing, id equals android.R.id.list, getResourceName
    // returns android:id/list, and the message ends with that text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
