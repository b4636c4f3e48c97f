/*
 * Binds the credential_fragment_list layout, whose CoordinatorLayout root holds an empty-state
 * TextView, a RecyclerView, a SwipeRefreshLayout and a title TextView. inflate builds the tree
 * without attaching it, adds it to the parent only on request, and hands the root to bind. bind
 * looks the four children up one after another and stops at the first that is absent.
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

public final class CredentialFragmentListBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final TextView textAddCredentialTitle;

  public CredentialFragmentListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView emptyText, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swiperefresh, @NonNull TextView textAddCredentialTitle) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.recyclerView = recyclerView;
    this.swiperefresh = swiperefresh;
    this.textAddCredentialTitle = textAddCredentialTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CredentialFragmentListBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and no attachment, so the caller must place
    // getRoot() in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CredentialFragmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.credential_fragment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CredentialFragmentListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in declaration order and break at the first miss. If both emptyText and
    // recyclerView are absent, the error names only emptyText.
    missingId: {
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

      id = R.id.textAddCredentialTitle;
      TextView textAddCredentialTitle = ViewBindings.findChildViewById(rootView, id);
      if (textAddCredentialTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast requires the layout's root to be a
      // CoordinatorLayout.
      return new CredentialFragmentListBinding((CoordinatorLayout) rootView, emptyText, recyclerView,
          swiperefresh, textAddCredentialTitle);
    }
    // getResourceName gives the full package:type/entry name, so a missing swiperefresh is
    // reported as a name ending in id/swiperefresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
