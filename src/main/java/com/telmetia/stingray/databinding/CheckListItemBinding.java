/*
 * View binding for check_list_item, a row whose RelativeLayout root holds two images plus a title
 * and a subtitle text. bind looks up the four children by id in a fixed order and uses the root
 * itself as rowSelector. inflate creates the row and passes it through bind, so a layout missing
 * any child fails with a NullPointerException naming the first missing id.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class CheckListItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imageCheckItem;

  @NonNull
  public final ImageView imageIndicator;

  /**
   * The same object as rootView; bind assigns the root to both fields.
   */
  @NonNull
  public final RelativeLayout rowSelector;

  @NonNull
  public final TextView subTitleCheck;

  @NonNull
  public final TextView titleCheck;

  public CheckListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageCheckItem,
      @NonNull ImageView imageIndicator, @NonNull RelativeLayout rowSelector,
      @NonNull TextView subTitleCheck, @NonNull TextView titleCheck) {
    this.rootView = rootView;
    this.imageCheckItem = imageCheckItem;
    this.imageIndicator = imageIndicator;
    this.rowSelector = rowSelector;
    this.subTitleCheck = subTitleCheck;
    this.titleCheck = titleCheck;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; when attachToParent is true the row is added
    // afterwards, so the parent must then be non-null.
    View root = inflater.inflate(R.layout.check_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckListItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.imageCheckItem;
      ImageView imageCheckItem = ViewBindings.findChildViewById(rootView, id);
      if (imageCheckItem == null) {
        break missingId;
      }

      id = R.id.imageIndicator;
      ImageView imageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageIndicator == null) {
        break missingId;
      }

      // rowSelector is the root view itself, so it needs no lookup and cannot be missing; only the
      // cast can fail, if the root is not a RelativeLayout.
      RelativeLayout rowSelector = (RelativeLayout) rootView;

      // The layout ids here are snake_case (sub_title_check, title_check) while the fields are
      // camelCase, so a search for the field name will not find the id.
      id = R.id.sub_title_check;
      TextView subTitleCheck = ViewBindings.findChildViewById(rootView, id);
      if (subTitleCheck == null) {
        break missingId;
      }

      id = R.id.title_check;
      TextView titleCheck = ViewBindings.findChildViewById(rootView, id);
      if (titleCheck == null) {
        break missingId;
      }

      return new CheckListItemBinding((RelativeLayout) rootView, imageCheckItem, imageIndicator,
          rowSelector, subTitleCheck, titleCheck);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
