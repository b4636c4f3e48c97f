/*
 * Holds direct references to the views of the device_row layout: a CardView root holding an icon
 * image and a name text. inflate builds the layout and passes it to bind. bind looks up each
 * required child by id and either returns a binding or throws, naming the first id it could not
 * find.
 */
package com.telmetia.stingray.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetia.stingray.R;

public final class DeviceRowBinding implements ViewBinding {

    @NonNull
    public final CardView rootView;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView itemName;

    public DeviceRowBinding(@NonNull CardView rootView, @NonNull CardView cardView,
            @NonNull ImageView iconImage, @NonNull TextView itemName) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.iconImage = iconImage;
        this.itemName = itemName;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceRowBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and leaves adding to the explicit addView below, which runs
        // only when attachToParent is true.
        View root = inflater.inflate(R.layout.device_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceRowBinding bind(@NonNull View rootView) {
        // The root is the card itself, so rootView and cardView hold the same object; a root that
        // is not a CardView fails this cast.
        CardView cardView = (CardView) rootView;

        int id;
        // A failed lookup breaks out of the labelled block while id still holds the id that was
        // not found. For example, a missing name text leaves id as R.id.itemName for the message.
        missingId: {
            id = R.id.iconImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.itemName;
            TextView itemName = ViewBindings.findChildViewById(rootView, id);
            if (itemName == null) {
                break missingId;
            }

            return new DeviceRowBinding((CardView) rootView, cardView, iconImage, itemName);
        }
        // getResourceName turns the numeric id into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
