/*
 * Binds a single network row layout. Its LinearLayout root holds an inner networkItem container,
 * the name and save text views, and a progress bar inside its own parent layout. bind checks five
 * children in order and throws with the first missing id's name. Apart from that check, the
 * binding only holds references to those views.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class SelectNetworkItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout networkItem;

  @NonNull
  public final TextView networkName;

  @NonNull
  public final TextView networkSave;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * In ProgressBarBinding, progressBarParent is the root itself. Here it is a child found by the
   * progressBar_parent id, so it is a different view from rootView.
   */
  @NonNull
  public final LinearLayout progressBarParent;

  public SelectNetworkItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout networkItem, @NonNull TextView networkName,
      @NonNull TextView networkSave, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout progressBarParent) {
    this.rootView = rootView;
    this.networkItem = networkItem;
    this.networkName = networkName;
    this.networkSave = networkSave;
    this.progressBar = progressBar;
    this.progressBarParent = progressBarParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectNetworkItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectNetworkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation ignores attachToParent and then attaches through addView only when the flag is
    // set. For that case, parent must be non-null.
    View root = inflater.inflate(R.layout.select_network_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectNetworkItemBinding bind(@NonNull View rootView) {
    int id;
    // Each id is recorded before its search, so a break leaves id naming the first absent view,
    // for example networkSave if the name and the save view are both missing.
    missingId: {
      id = R.id.networkItem;
      LinearLayout networkItem = ViewBindings.findChildViewById(rootView, id);
      if (networkItem == null) {
        break missingId;
      }

      id = R.id.networkName;
      TextView networkName = ViewBindings.findChildViewById(rootView, id);
      if (networkName == null) {
        break missingId;
      }

      id = R.id.networkSave;
      TextView networkSave = ViewBindings.findChildViewById(rootView, id);
      if (networkSave == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // This id is the same progress_bar used by ProgressBarBinding, but the field here is typed
      // as a plain ProgressBar. Because ContentLoadingProgressBar extends ProgressBar, either
      // widget satisfies this assignment.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressBar_parent;
      LinearLayout progressBarParent = ViewBindings.findChildViewById(rootView, id);
      if (progressBarParent == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only once all five children have been found.
      return new SelectNetworkItemBinding((LinearLayout) rootView, networkItem, networkName,
          networkSave, progressBar, progressBarParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
