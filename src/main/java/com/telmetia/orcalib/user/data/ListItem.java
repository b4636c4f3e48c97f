/*
 * Base for server-backed entries in selectable lists. It carries an id, a location, typed links, a
 * name, a timestamp, selection state and alerts, and builds on the Gson mapping base. The id is
 * derived lazily from the last path segment of the location, and the location can be filled from
 * the link whose relation is "self"; getId, setLinks and the parcel constructor all rely on that
 * chain. Subclasses that parcel their parent fields call super.writeToParcel and super(in) first,
 * so this layout forms the front of their parcels.
 */
package com.telmetia.orcalib.user.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmetia.orcalib.common.annotation.Exclude;
import com.telmetia.orcalib.common.data.Link;
import com.telmetia.orcalib.common.mapper.GsonMappedObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

public abstract class ListItem extends GsonMappedObject implements Parcelable {

    // Indicates if the list item was originally selected
    @Exclude
    public boolean originallySelected;

    @Exclude
    public String id;

    @Exclude
    public String location;
    /**
     * Serialized under the JSON key "active".
     */
    @SerializedName("active")
    public boolean selected;
    @Exclude
    public ArrayList<Link> links = new ArrayList<>();
    public String timestamp;
    @Exclude
    public Boolean pendingIndicator = false;
    public String name;
    public String roleName;

    @Exclude
    public ArrayList<Alerts> alerts = new ArrayList<>();

    /**
     * Date-time pattern with quoted separators and a literal T between the date and the time.
     */
    public static final String DATETIMEFORMAT = "yyyy'-'MM'-'dd'T'HH':'mm':'ss";

    public static final String TIMEFORMAT = "HH':'mm':'ss";

    public ListItem() {
    }

    @Override
    public void AddExcludeFieldNames() {
        // Adds to the exclusion list inherited from the Gson mapping base.
        excludedFieldNames.add("selected");
        excludedFieldNames.add("links");
    }

    public void addLink(Link link) {
        links.add(link);
    }

    public ArrayList<Alerts> getAlerts() {
        return alerts;
    }

    /**
     * Resolves the id lazily and caches it in the field. It takes the text after the last slash of
     * location or, when no location is known, of the "self" link, which is then also stored as
     * location. A location ending in "/42" gives "42". With no slash the whole string is used,
     * since lastIndexOf returns -1 and the substring starts at 0. Without either source the id
     * stays null.
     */
    public String getId() {
        if (id == null && location != null) {
            id = location.substring(location.lastIndexOf("/") + 1);
        } else if (id == null && !getLinkURL("self").isEmpty()) {
            setLocation(getLinkURL("self"));
            id = location.substring(location.lastIndexOf("/") + 1);
        }
        return id;
    }

    /**
     * Returns the href of the first link whose relation matches, ignoring case, and skips null
     * links and null relations. With no links or no match the result is an empty string.
     */
    public String getLinkURL(String rel) {
        String href = "";
        if (links != null && links.size() > 0) {
            for (Link l : links) {
                if (l != null && l.getRel() != null && l.getRel().equalsIgnoreCase(rel)) {
                    href = l.getHref();
                    break;
                }
            }
        }

        return href;
    }

    public ArrayList<Link> getLinks() {
        return links;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public Boolean getPendingIndicator() {
        return pendingIndicator;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isOriginallySelected() {
        return originallySelected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAlerts(ArrayList<Alerts> alerts) {
        this.alerts = alerts;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Keeps the given list object itself and takes the location from any "self" link; if there are
     * several, the last one wins. An id that is already set is kept, because getId only derives
     * one when the field is null.
     */
    public void setLinks(ArrayList<Link> links) {

        this.links = links;
        for (int i = 0; i < links.size(); i++) {
            if (links.get(i).getRel() != null && links.get(i).getRel().equalsIgnoreCase("self")) {
                location = links.get(i).getHref();
                id = this.getId();
            }
        }
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginallySelected(boolean originallySelected) {
        this.originallySelected = originallySelected;
    }

    public void setPendingIndicator(Boolean pendingIndicator) {
        this.pendingIndicator = pendingIndicator;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSelected(boolean enabled) {
        selected = enabled;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Orders by name ignoring case, using the default locale; both names must be non-null.
     */
    public static final Comparator<ListItem> DEFAULT_COMPARATOR = (o1, o2) -> {
        String name1 = o1.getName();
        String name2 = o2.getName();

        return name1.toLowerCase(Locale.getDefault()).compareTo(name2.toLowerCase(Locale.getDefault()));
    };


    /*
     * Parcelable support
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {

        // The leading int tells the reader which branch follows. A positive count means a typed
        // link list, from which id and location are rebuilt. Zero means id and location follow as
        // plain strings.
        if (links != null && links.size() > 0) {
            out.writeInt(links.size());
            out.writeTypedList(links);
        } else {
            // no links: a zero count tells the reader that id and location follow
            out.writeInt(0);
            // getId may derive and cache the id here before it is written.
            String temp = getId();
            if (temp != null)
                out.writeString(temp);
            else {
                out.writeString("false");
            }
            temp = location;
            if (temp != null)
                out.writeString(temp);
            else {
                out.writeString("");
            }
        }

        // Null name and timestamp are written as empty strings, so they come back as "" rather
        // than null.
        if (name != null)
            out.writeString(name);
        else {
            out.writeString("");
        }

        if (timestamp != null)
            out.writeString(timestamp);
        else {
            out.writeString("");
        }

        out.writeByte((byte) (selected ? 1 : 0));
    }




    /**
     * Updates the href of every link whose relation matches, ignoring case, and appends a new link
     * only when none matched. The location field itself is not changed.
     */
    public void setLocation(String rel, String href) {

        boolean foundLink = false;
        for (Link l : links) {
            if (l.getRel() != null && l.getRel().equalsIgnoreCase(rel)) {
                l.setHref(href);
                foundLink = true;
            }
        }

        if (!foundLink) {
            Link myLink = new Link();
            myLink.setHref(href);
            myLink.setRelation(rel);
            links.add(myLink);

        }
    }

    public ListItem(Parcel in) {
        // Mirrors writeToParcel. The count only selects the branch, because createTypedArrayList
        // reads the list's own length.
        if (in.readInt() > 0) {

            links = in.createTypedArrayList(Link.CREATOR);
            for (Link l : links) {
                if (l != null && l.getRel() != null && l.getRel().equalsIgnoreCase("self")) {
                    location = l.getHref();
                }
                // getId runs once per link, but once it finds a value it caches it, and later
                // passes keep that value.
                id = this.getId();
            }


        } else {
            id = in.readString();
            location = in.readString();
        }

        name = in.readString();
        timestamp = in.readString();
        selected = in.readByte() != 0;
    }
}
