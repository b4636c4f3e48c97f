package com.telmetia.orcalib.user.data;

import android.os.Parcel;

/**
 * A list item that can carry the access record granting it to a user or device.
 */
public abstract class AccessListItem extends ListItem {
    protected Access access;

    public AccessListItem() {
    }

    public AccessListItem(Parcel in) {
        super(in);
    }

    public abstract Access getAccess();

    public abstract void setAccess(Access access);
}
