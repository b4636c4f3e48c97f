/*
 * Binds the list_row_devices layout, a CardView root whose children include three nested layouts.
 * For each nested layout, bind finds its root view by id and passes it to that layout's own
 * binding class, keeping the resulting binding instead of a plain View. It also resolves two
 * TextViews and a LinearLayout. The constructor stores everything, and the nested bindings give
 * access to their views through their own fields.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class ListRowDevicesBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  /**
   * The same object as rootView, since bind uses the root itself for this field.
   */
  @NonNull
  public final CardView cardView;

  /**
   * A binding object rather than a View; its views are reached through its own fields or getRoot.
   */
  @NonNull
  public final ListIconSelectBinding iconSelectLayout;

  @NonNull
  public final TextView itemDescription;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final ListIconPendingBinding listIconPendingLayout;

  @NonNull
  public final ListOptionsBinding listOptionsLayout;

  @NonNull
  public final LinearLayout rowParentLayout;

  public ListRowDevicesBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ListIconSelectBinding iconSelectLayout, @NonNull TextView itemDescription,
      @NonNull TextView itemName, @NonNull ListIconPendingBinding listIconPendingLayout,
      @NonNull ListOptionsBinding listOptionsLayout, @NonNull LinearLayout rowParentLayout) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.iconSelectLayout = iconSelectLayout;
    this.itemDescription = itemDescription;
    this.itemName = itemName;
    this.listIconPendingLayout = listIconPendingLayout;
    this.listOptionsLayout = listOptionsLayout;
    this.rowParentLayout = rowParentLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRowDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and no parent-derived layout params are applied to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListRowDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so bind gets the CardView root. addView requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.list_row_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRowDevicesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup is needed and id is not updated for this step. A root that is not a CardView
      // throws ClassCastException here.
      CardView cardView = (CardView) rootView;

      id = R.id.iconSelectLayout;
      // Found as a plain View, because its type is only checked by the nested bind below.
      View iconSelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconSelectLayout == null) {
        break missingId;
      }
      // The nested bind can throw its own exception for an id inside that view. That exception
      // does not pass through missingId, so the later lookups in this method never run.
      ListIconSelectBinding binding_iconSelectLayout = ListIconSelectBinding.bind(iconSelectLayout);

      id = R.id.itemDescription;
      TextView itemDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription == null) {
        break missingId;
      }

      id = R.id.itemName;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.listIconPendingLayout;
      View listIconPendingLayout = ViewBindings.findChildViewById(rootView, id);
      if (listIconPendingLayout == null) {
        break missingId;
      }
      ListIconPendingBinding binding_listIconPendingLayout = ListIconPendingBinding.bind(listIconPendingLayout);

      id = R.id.listOptionsLayout;
      View listOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (listOptionsLayout == null) {
        break missingId;
      }
      // ListOptionsBinding.bind casts this view to LinearLayout and looks up more and sync beneath
      // it. A failure there propagates out of this method naming more or sync.
      ListOptionsBinding binding_listOptionsLayout = ListOptionsBinding.bind(listOptionsLayout);

      id = R.id.row_parent_layout;
      LinearLayout rowParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (rowParentLayout == null) {
        break missingId;
      }

      return new ListRowDevicesBinding((CardView) rootView, cardView, binding_iconSelectLayout,
          itemDescription, itemName, binding_listIconPendingLayout, binding_listOptionsLayout,
          rowParentLayout);
    }
    // Covers only lookups made directly in this method. Ids inside the nested layouts are reported
    // by their own bind calls.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
