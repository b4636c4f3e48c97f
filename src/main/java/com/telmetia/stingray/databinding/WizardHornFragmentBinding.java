/*
 * Gives typed access to the wizard_horn_fragment layout: a CoordinatorLayout root with a text
 * view, a RecyclerView and a SwipeRefreshLayout. inflate sends the inflated root to bind. bind
 * resolves the three children by id, in the order text view, list, refresh layout, and throws
 * naming the first one absent. The same root object is stored in rootView and coordinatorLayout.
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

public final class WizardHornFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatTextView CTEHornTextView3;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RecyclerView listComponentTypes;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  /**
   * bind passes one CoordinatorLayout as both the second and third arguments, so the two fields
   * are identical whenever the object is built through bind.
   */
  public WizardHornFragmentBinding(@NonNull AppCompatTextView CTEHornTextView3,
      @NonNull CoordinatorLayout rootView, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull RecyclerView listComponentTypes, @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.CTEHornTextView3 = CTEHornTextView3;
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
  public static WizardHornFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WizardHornFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root rather than parent. addView below handles
    // attaching.
    View root = inflater.inflate(R.layout.wizard_horn_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WizardHornFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.CTE_hornTextView3;
      AppCompatTextView CTEHornTextView3 = ViewBindings.findChildViewById(rootView, id);
      if (CTEHornTextView3 == null) {
        break missingId;
      }

      // The root needs no search. Casting here throws ClassCastException for any other root type,
      // after the text view lookup has already passed.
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

      return new WizardHornFragmentBinding(CTEHornTextView3, coordinatorLayout,
          coordinatorLayout, listComponentTypes, swiperefresh);
    }
    // Reached only by a break. For example, a missing list yields a message ending in
    // package:id/list_component_types.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
