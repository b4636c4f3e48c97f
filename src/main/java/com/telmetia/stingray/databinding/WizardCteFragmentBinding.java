/*
 * Binds the wizard_cte_fragment layout to typed fields: a CoordinatorLayout root holding a title
 * text view, a RecyclerView and a SwipeRefreshLayout. Either inflate overload feeds the inflated
 * root to bind. bind casts the root, resolves the three children by id in order, and throws naming
 * the first absent id. rootView and coordinatorLayout end up as the same object.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class WizardCteFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final AppCompatTextView cteComponentTitle;

  @NonNull
  public final RecyclerView listComponentTypes;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  /**
   * Parameter order is title, root, coordinatorLayout. Callers other than bind must keep to this
   * order, since both layout arguments share one type and a swap would still compile.
   */
  public WizardCteFragmentBinding(@NonNull AppCompatTextView cteComponentTitle,
      @NonNull CoordinatorLayout rootView, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull RecyclerView listComponentTypes, @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.cteComponentTitle = cteComponentTitle;
    this.listComponentTypes = listComponentTypes;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WizardCteFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WizardCteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the call returns the layout root. attachToParent is honoured separately
    // by addView.
    View root = inflater.inflate(R.layout.wizard_cte_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WizardCteFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails with ClassCastException
      // before any missing child is reported.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
      id = R.id.cte_component_title;
      AppCompatTextView cteComponentTitle = ViewBindings.findChildViewById(rootView, id);
      if (cteComponentTitle == null) {
        break missingId;
      }

      id = R.id.list_component_types;
      RecyclerView listComponentTypes = ViewBindings.findChildViewById(rootView, id);
      if (listComponentTypes == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      return new WizardCteFragmentBinding(cteComponentTitle, coordinatorLayout,
          coordinatorLayout, listComponentTypes, swiperefresh);
    }
    // Reached only by a break. id then holds the id of the child that was null, for example
    // cte_component_title if the title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
