/*
 * Builds an object holding typed references to the views of the expanded device row, whose top
 * element is a CardView. Both inflate overloads inflate list_row_devices_expanded and hand the
 * root to bind, so all construction goes through bind. bind looks up each required child by id in
 * a fixed order and wraps the three included sub-layouts in their own binding classes. If any
 * child is absent it throws instead of returning, so an instance it returns has every field
 * filled.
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

public final class ListRowDevicesExpandedBinding implements ViewBinding {
  /**
   * Refers to the same object as cardView: bind passes the one root both as the layout root and as
   * the card, because the layout's top element is the card itself.
   */
  @NonNull
  public final CardView rootView;

  @NonNull
  public final CardView cardView;

  /**
   * Holds a binding for an included sub-layout rather than a plain view; callers reach the views
   * inside the include through that binding's own fields.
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

  public ListRowDevicesExpandedBinding(@NonNull CardView rootView, @NonNull CardView cardView,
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

  /**
   * This overload passes no parent, so the row gets no layout params from a container and stays
   * detached until the caller adds it somewhere.
   */
  @NonNull
  public static ListRowDevicesExpandedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListRowDevicesExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout params while the
    // returned view stays the row root; inflating with attach true would return the parent
    // instead.
    View root = inflater.inflate(R.layout.list_row_devices_expanded, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRowDevicesExpandedBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported
    int id;
    // A failed lookup breaks out of this labeled block to the throw below it, and the only normal
    // exit is the return at its end.
    missingId: {
      // If the view handed to bind is not a CardView, this cast fails with ClassCastException
      // before any child lookup runs.
      CardView cardView = (CardView) rootView;

      id = R.id.iconSelectLayout;
      // Lookups stop at the first missing view. For example, if itemDescription is present but
      // itemName is absent, id still holds R.id.itemName when the block is left, so only that view
      // is reported.
      View iconSelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconSelectLayout == null) {
        break missingId;
      }
      // The found include view is passed to the sub-binding's bind, which performs its own lookups
      // and can throw for views missing inside the include.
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
      ListOptionsBinding binding_listOptionsLayout = ListOptionsBinding.bind(listOptionsLayout);

      id = R.id.row_parent_layout;
      // The resource id is row_parent_layout while the field is rowParentLayout. Renaming the id
      // in the layout means changing this reference too.
      LinearLayout rowParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (rowParentLayout == null) {
        break missingId;
      }

      return new ListRowDevicesExpandedBinding((CardView) rootView, cardView, binding_iconSelectLayout,
          itemDescription, itemName, binding_listIconPendingLayout, binding_listOptionsLayout,
          rowParentLayout);
    }
    // getResourceName turns the numeric id into its full resource name so the message is readable;
    // it throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
