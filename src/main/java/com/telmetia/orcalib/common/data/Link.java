/*
 * Parcelable link holding a rel and an href string. It extends GsonMappedObject so it can be
 * mapped to JSON, and it adds no excluded fields of its own. The parcel writer and reader both
 * move rel first, then href, so the two orders must stay matched.
 */
package com.telmetia.orcalib.common.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telmetia.orcalib.common.mapper.GsonMappedObject;

public class Link extends GsonMappedObject implements Parcelable {


    private String href;
    private String rel;

    public Link() {
        rel = "";
        href = "";
    }

    public Link(String rel, String href) {
        this.rel = rel;
        this.href = href;
    }

    /**
     * Both fields start as empty strings before the parcel is read, but readString can still leave
     * them null if null was written.
     */
    public Link(Parcel in) {
        this.rel = "";
        this.href = "";
        readFromParcel(in);
    }

    /**
     * Adds nothing, so when mapping, only the base class's own list field is excluded.
     */
    @Override
    public void AddExcludeFieldNames() {

    }

    private void readFromParcel(Parcel in) {

        rel = in.readString();
        href = in.readString();
    }

    public String getHref() {
        return href;
    }

    public String getRel() {
        return rel;
    }

    /**
     * Null or empty input is stored as an empty string, so the getter does not return null after
     * this setter. The two-argument constructor does no such check.
     */
    public void setHref(String href) {
        if (TextUtils.isEmpty(href)) {
            this.href = "";
        } else {
            this.href = href;
        }
    }

    public void setRelation(String rel) {
        if (TextUtils.isEmpty(rel)) {
            this.rel = "";
        } else {
            this.rel = rel;
        }
    }

    /**
     * Example: rel "self" and href "/a" give "href : /a,rel: self,".
     */
    @Override
    public String toString() {
        StringBuilder outputString = new StringBuilder();
        outputString
                .append("href : ")
                .append(href)
                .append(",")
                .append("rel: ")
                .append(rel)
                .append(",");
        return outputString.toString();
    }

    public static final Creator<Link> CREATOR = new Creator<Link>() {

        @Override
        public Link createFromParcel(Parcel in) {
            return new Link(in) {
                @Override
                public int describeContents() {
                    return 0;
                }
            };

        }


        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }

    };

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Writes rel before href, the order readFromParcel expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rel);
        dest.writeString(href);
    }




}
