/*
 * Holds direct references to the views of the wizard_strike_fragment layout so callers avoid
 * repeated id lookups. Either inflate overload reads the layout and hands the root to bind, which
 * finds each required child by id and builds the holder. The root CoordinatorLayout is stored
 * twice, as rootView and as coordinatorLayout. If a required child is missing, bind throws a
 * NullPointerException that names the id.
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

public final class WizardStrikeFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatTextView CTEStrikeTextView3;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RecyclerView listComponentTypes;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  public WizardStrikeFragmentBinding(@NonNull AppCompatTextView CTEStrikeTextView3,
      @NonNull CoordinatorLayout rootView, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull RecyclerView listComponentTypes, @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.CTEStrikeTextView3 = CTEStrikeTextView3;
    this.coordinatorLayout = coordinatorLayout;
    this.listComponentTypes = listComponentTypes;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WizardStrikeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WizardStrikeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached so that the returned view is the layout root and
    // not the parent, which is what bind expects; attaching is then done by hand.
    View root = inflater.inflate(R.layout.wizard_strike_fragment, parent, false);
    // A caller passing attachToParent true must also pass a non-null parent, or addView fails with
    // a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WizardStrikeFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this labelled block leaves id
    // holding the first id not found, for the error below.
    missingId: {
      id = R.id.CTE_strikeTextView3;
      AppCompatTextView CTEStrikeTextView3 = ViewBindings.findChildViewById(rootView, id);
      if (CTEStrikeTextView3 == null) {
        break missingId;
      }

      // The root itself must be a CoordinatorLayout; any other root type makes this cast throw
      // ClassCastException before the remaining lookups run.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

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

      // rootView and coordinatorLayout receive the same object, so getRoot() and coordinatorLayout
      // always return the same view.
      return new WizardStrikeFragmentBinding(CTEStrikeTextView3, (CoordinatorLayout) rootView,
          coordinatorLayout, listComponentTypes, swiperefresh);
    }
    // getResourceName gives the full name in Android's package:type/entry form, which makes the
    // message point at the exact id that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
